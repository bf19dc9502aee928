/*
 * Starts a save of the framework's current image to the file at activity.imagePath, using a new
 * SaveManager that it stores on the activity as exporter.
 */
package com.calridor.express;

import android.net.Uri;
import android.view.View;

import com.calridor.framework.AppFramework;
import com.calridor.output.SaveManager;

import java.io.File;

/**
 * The com.calridor.express.SaveClickListener: saves the edited image (mode 0,
 * save) after asking for the size (index 3 opens the size chooser). The result comes back through
 * ExpressActivity.exportFile.
 */
class SaveClickListener implements View.OnClickListener {
	final ExpressActivity activity;

	SaveClickListener(ExpressActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// With no image loaded the click does nothing, so no exporter is created and the earlier
		// one stays in place.
		if (AppFramework.getInstance().getCurrentImage() == null)
			return;
		activity.openInEditor = false;
		activity.exporter = new SaveManager(activity);
		// The current image is read again here and passed with a file URI built from imagePath, so
		// the save targets the path held there.
		activity.exporter.startSave(AppFramework.getInstance().getCurrentImage(), 0, 3,
				Uri.fromFile(new File(activity.imagePath)));
	}
}
