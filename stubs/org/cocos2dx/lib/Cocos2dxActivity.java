package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the Cocos2d-x engine's Cocos2dxActivity: not the real engine. There is no GL
 * surface or C++ side here; events queued for the GL thread run in order on the main looper.
 */
public class Cocos2dxActivity extends Activity {

	private final Handler mGLHandler = new Handler(Looper.getMainLooper());

	public void runOnGLThread(final Runnable pRunnable) {
		mGLHandler.post(pRunnable);
	}
}
