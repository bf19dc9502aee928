/*
 * Tells whether PACKAGE_NAME is installed by asking the package manager for its package info and
 * treating a failed lookup as absent.
 */
package com.calridor.express;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * The com.calridor.express.PexInstallChecker: whether the external editor
 * package is installed.
 */
final class PexInstallChecker {
	static final String PACKAGE_NAME = "com.calridor.express";

	/**
	 * Only static members are used, and the private constructor keeps instances from being made.
	 */
	private PexInstallChecker() {
	}

	static boolean isInstalled(Context context) {
		try {
			context.getPackageManager().getPackageInfo(PACKAGE_NAME, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
