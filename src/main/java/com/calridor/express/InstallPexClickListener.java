/*
 * Answers a dialog button by closing the dialog and sending the user to the store listing for
 * PexInstallChecker.PACKAGE_NAME. It tries a market link first and falls back to the web listing
 * when that link cannot be handled.
 */
package com.calridor.express;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * The com.calridor.express.InstallPexClickListener: opens the store page of
 * the external editor package, on the web when no store app is installed.
 */
class InstallPexClickListener implements DialogInterface.OnClickListener {
	final ExpressActivity activity;

	InstallPexClickListener(ExpressActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The dialog is dismissed first, so it is gone whichever of the two links opens.
		dialog.dismiss();
		try {
			activity.startActivity(new Intent(Intent.ACTION_VIEW,
					Uri.parse("market://details?id=" + PexInstallChecker.PACKAGE_NAME)));
		} catch (ActivityNotFoundException e) {
			// The market scheme needs an app that handles it. Without one, startActivity throws
			// ActivityNotFoundException, and the same listing is opened as an https link instead.
			activity.startActivity(new Intent(Intent.ACTION_VIEW,
					Uri.parse("https://play.google.com/store/apps/details?id=" + PexInstallChecker.PACKAGE_NAME)));
		}
	}
}
