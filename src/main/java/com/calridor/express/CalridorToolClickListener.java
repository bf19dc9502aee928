/*
 * Click handler for the tool button. With no current image it does nothing; otherwise it sets the
 * activity's flag, creates a new SaveManager and starts saving to the file at the activity's
 * imagePath.
 */
package com.calridor.express;

import android.net.Uri;
import android.view.View;

import com.calridor.framework.AppFramework;
import com.calridor.output.SaveManager;

import java.io.File;

/**
 * The com.calridor.express.CalridorToolClickListener: saves the edited image
 * at the largest preset size (index 2) and marks the save for the external editor, which
 * ExpressActivity.exportFile then launches.
 */
class CalridorToolClickListener implements View.OnClickListener {
	final ExpressActivity activity;

	CalridorToolClickListener(ExpressActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (AppFramework.getInstance().getCurrentImage() == null)
			return;
		// The flag is set before startSave, so it is already true whenever the save reports back.
		activity.openInEditor = true;
		activity.exporter = new SaveManager(activity);
		activity.exporter.startSave(AppFramework.getInstance().getCurrentImage(), 0, 2,
				Uri.fromFile(new File(activity.imagePath)));
	}
}
