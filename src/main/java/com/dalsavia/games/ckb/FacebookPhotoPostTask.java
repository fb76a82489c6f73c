/*
 * Keeps a bitmap and a message and, when run, uploads them with cricketbaap.mobius.fbPostImage.
 * The reply is only logged under cricketbaap.TAG.
 */
package com.dalsavia.games.ckb;

import android.graphics.Bitmap;
import android.util.Log;

import com.dalsavia.games.social.impl.MobiusResponse;
import com.dalsavia.games.social.impl.MobiusResponseCallback;

class FacebookPhotoPostTask implements Runnable {

	private final Bitmap img;
	private final String message;

	FacebookPhotoPostTask(Bitmap img, String message) {
		this.img = img;
		this.message = message;
	}

	@Override
	public void run() {
		cricketbaap.mobius.fbPostImage(img, message,
				new MobiusResponseCallback() {

					@Override
					public void onCompleted(MobiusResponse response) {

						// Any exception while reading the reply, such as one from a null data
						// object, is caught here, so only its stack trace is printed.
						try {
							Log.d(cricketbaap.TAG, " sharePhotoOnFB Response : "
									+ response.getData().toString());
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}
}
