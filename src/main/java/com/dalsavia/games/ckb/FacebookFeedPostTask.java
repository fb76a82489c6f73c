/*
 * Holds the five feed fields given at construction and, when run, posts them with
 * cricketbaap.mobius.fbPostFeed. The reply is only logged, so nothing reaches cricketbaap.
 */
package com.dalsavia.games.ckb;

import android.util.Log;

import com.dalsavia.games.social.impl.MobiusResponse;
import com.dalsavia.games.social.impl.MobiusResponseCallback;

class FacebookFeedPostTask implements Runnable {

	/**
	 * The fields are final, so a task posts the same values each time it is run.
	 */
	private final String image;
	private final String message;
	private final String description;
	private final String link;
	private final String caption;

	FacebookFeedPostTask(String image, String message, String description,
			String link, String caption) {
		this.image = image;
		this.message = message;
		this.description = description;
		this.link = link;
		this.caption = caption;
	}

	@Override
	public void run() {
		// Arguments go in constructor order: image, message, description, link, caption.
		cricketbaap.mobius.fbPostFeed(image, message, description, link,
				caption, new MobiusResponseCallback() {

					@Override
					public void onCompleted(MobiusResponse response) {
						Log.d("FacebookFeed", "Response : "
								+ response.getData().toString());
					}
				});
	}
}
