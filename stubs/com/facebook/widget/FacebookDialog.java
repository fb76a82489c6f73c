// Stand-in for the Facebook Android SDK 3.x (com.facebook.widget.FacebookDialog): not the real library.
package com.facebook.widget;

import android.content.Context;
import android.content.pm.PackageManager;

public class FacebookDialog {

	public enum ShareDialogFeature {
		SHARE_DIALOG, PHOTOS
	}

	/** The native share dialog is the Facebook app's: it can be shown when that app is installed. */
	public static boolean canPresentShareDialog(Context context, ShareDialogFeature... features) {
		try {
			context.getPackageManager().getPackageInfo("com.facebook.katana", 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
