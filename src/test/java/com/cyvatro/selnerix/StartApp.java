/*
 * Launches the app as the launcher would and follows each activity that finishes itself on to the
 * activity it started. A dialog shown along the way is accepted and the screen's back view is
 * clicked. It stops at the first activity that stays open, waits for its texts, prints them and
 * saves a picture of it. show() builds and prints each activity, and print() writes the non-empty
 * texts of a view tree.
 */
package com.cyvatro.selnerix;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.cyvatro.selnerix.activity.MainActivityTest;
import com.selnerix.android.StandIn;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.FileOutputStream;

/**
 * The start: runs the stand-in server, then the application and the launcher activity the
 * manifest declares, as a first run. It accepts the agreement and skips the introduction as a
 * user would, waits for the main screen's entries, prints the texts of each screen and writes
 * target/start-screen.png. Run with: mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @BeforeClass
    public static void server() throws Exception {
        StandIn.start();
    }

    @Test
    public void start() throws Exception {
        // The query is restricted to this app's package, and the first activity that resolves is
        // taken as the launcher.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(launch, 0).get(0);
        launch.setClassName(launcher.activityInfo.packageName, launcher.activityInfo.name);
        Activity activity = show(launch);
        // An activity that finishes during setup has handed off to the next started one, so the
        // loop continues until an activity stays open.
        while (activity.isFinishing()) {
            Intent next = shadowOf(activity).getNextStartedActivity();
            activity = show(next);
            AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                print("Dialog", dialog.getWindow().getDecorView());
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
                shadowOf(Looper.getMainLooper()).idle();
                // Presses the screen's own back view after the dialog is accepted, which can
                // finish it and let the loop move on.
                activity.findViewById(R.id.back).performClick();
            }
        }
        View root = activity.getWindow().getDecorView();
        // More than 8 texts is taken as the sign that the main screen's entries have loaded.
        StandIn.idleUntil(() -> MainActivityTest.texts(root).size() > 8);
        print(activity.getClass().getSimpleName(), root);
        // The decor view is drawn at its laid-out size into a bitmap of the same size.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen written to target/start-screen.png");
    }

    private static Activity show(Intent intent) throws ClassNotFoundException {
        // asSubclass throws if the named class is not an Activity.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        print(type.getSimpleName(), activity.getWindow().getDecorView());
        return activity;
    }

    private static void print(String title, View root) {
        System.out.println("== " + title);
        for (String text : MainActivityTest.texts(root)) {
            if (!text.isEmpty()) {
                System.out.println("  " + text);
            }
        }
    }
}
