/*
 * Publishes to Facebook after the caller fills the content through the setters and calls
 * performPublish. That call stores the callback, checks the active session, and either hands the
 * post to the Facebook app or records a pending action. The action is posted now if the publish
 * permission is held, or else after a permission request. mPendingAction is the state shared
 * between performPublish, handlePendingAction and the session status callback. The forwarded
 * lifecycle calls let UiLifecycleHelper deliver session changes to that callback. Every path ends
 * in answer, which tells the latest callback.
 */
package com.dalsavia.games.social.impl;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;

import com.dalsavia.games.social.impl.facebook.FacebookScope;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Publishes for the active Facebook session: a feed story (message, link, picture, caption,
 * description) or a photo with its message. Without the publish permission the action waits while
 * the permission is asked, and runs once it is granted. When the Facebook app can share, the post is
 * handed to it instead. The caller's callback gets FB_POST_OG: SUCCESS with {"data":{"id":...}} once the
 * post is made ({"data":{}} once it is handed to the app), else FAILED. The host activity's lifecycle
 * calls come through FacebookV2.
 */
public class FBV2Post {

	/**
	 * NONE means nothing waits for permission; handlePendingAction resets to it before posting, so
	 * a later token update cannot post twice.
	 */
	public enum PendingAction {
		NONE, POST_FEED, POST_PHOTO
	}

	private static final String TAG = "FBV2Post";
	private static final String PUBLISH_PERMISSION = FacebookScope.FB_PUBLISH_ACTIONS.getPermission();

	private final Activity mActivity;
	private final UiLifecycleHelper mUiLifecycleHelper;
	private PendingAction mPendingAction = PendingAction.NONE;
	/**
	 * Replaced on every performPublish, so only one publish should be in flight; answer always
	 * reports to the most recent caller.
	 */
	private MobiusResponseCallback mResponseCallback;

	private String mMessage;
	private String mLink;
	private String mPicLink;
	private String mCaption;
	private String mDescription;
	private Bitmap mImage;

	/**
	 * Runs the waiting action once the publish permission arrives; a refused permission drops it.
	 */
	private final Session.StatusCallback mCallback = new Session.StatusCallback() {
		@Override
		public void call(Session session, SessionState state, Exception exception) {
			// Only the token-update state, which follows a permission grant, is acted on, and only
			// while an action waits; other session changes are ignored.
			if (mPendingAction != PendingAction.NONE && state == SessionState.OPENED_TOKEN_UPDATED) {
				if (session.getPermissions().contains(PUBLISH_PERMISSION)) {
					handlePendingAction();
				} else {
					Log.d(TAG, "Publish permission not granted: " + mPendingAction + " dropped");
					mPendingAction = PendingAction.NONE;
					// A refused permission fails the publish with FB_POST_OG_FAILED and an empty
					// data object.
					answer(new IllegalStateException("Publish permission not granted"), null);
				}
			}
		}
	};

	public FBV2Post(Activity activity) {
		mActivity = activity;
		// The helper delivers session status changes to mCallback, which is why the host
		// activity's lifecycle and activity results must reach this object.
		mUiLifecycleHelper = new UiLifecycleHelper(activity, mCallback);
	}

	void setMessage(String message) {
		mMessage = message;
	}

	void setLink(String link) {
		mLink = link;
	}

	void setPicLink(String picLink) {
		mPicLink = picLink;
	}

	void setCaption(String caption) {
		mCaption = caption;
	}

	void setDescription(String description) {
		mDescription = description;
	}

	void setImage(Bitmap image) {
		mImage = image;
	}

	void performPublish(PendingAction action, boolean canPresentShareDialog, MobiusResponseCallback callback) {
		mResponseCallback = callback;
		Session session = Session.getActiveSession();
		if (session == null || !session.isOpened()) {
			Log.d(TAG, "No open Facebook session: nothing is published");
			// Without an open session the caller is answered at once with FAILED, and no pending
			// action is recorded.
			answer(new IllegalStateException("User is not signed in to facebook"), null);
		} else if (canPresentShareDialog) {
			shareWithFacebookApp(action);
			// SUCCESS with {"data":{}} is sent right after the share activity starts, before the
			// user has actually shared.
			answer(null, null);
		} else {
			// Stored before the permission check so the status callback can find the action after
			// the grant.
			mPendingAction = action;
			if (session.getPermissions().contains(PUBLISH_PERMISSION)) {
				handlePendingAction();
			} else {
				// The permission result comes back through onActivityResult to the helper and then
				// to mCallback.
				session.requestNewPublishPermissions(new Session.NewPermissionsRequest(mActivity,
						Arrays.asList(PUBLISH_PERMISSION)).setCallback(mCallback));
			}
		}
	}

	private void handlePendingAction() {
		PendingAction action = mPendingAction;
		// Cleared before the request is built so the pending state is gone even while the request
		// is running.
		mPendingAction = PendingAction.NONE;
		Bundle params = new Bundle();
		params.putString("message", mMessage);
		String path;
		if (action == PendingAction.POST_PHOTO) {
			// A photo post sends the bitmap and message only; the feed fields are not used on this
			// path.
			params.putParcelable("picture", mImage);
			path = "me/photos";
		} else {
			// Fields never set are put as null values in the bundle.
			params.putString("link", mLink);
			params.putString("picture", mPicLink);
			params.putString("caption", mCaption);
			params.putString("description", mDescription);
			path = "me/feed";
		}
		Request request = new Request(Session.getActiveSession(), path, params, HttpMethod.POST, new Request.Callback() {
			@Override
			public void onCompleted(Response response) {
				Log.d(TAG, "Publish response : " + response.toString());
				if (response.getError() != null) {
					answer(response.getError().getException(), null);
				} else {
					// The Graph reply's "id" becomes the post id, so a reply with id "123" is
					// answered as {"data":{"id":"123"}}.
					answer(null, (String) response.getGraphObject().getProperty("id"));
				}
			}
		});
		Request.executeBatchAsync(request);
	}

	private void answer(Exception error, String postId) {
		JSONObject payload = new JSONObject();
		try {
			// A null postId gives an empty data object, used for failures and the Facebook-app
			// path.
			payload.put("data", postId == null ? new JSONObject() : new JSONObject().put("id", postId));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		mResponseCallback.onCompleted(Mobius.cretaeSocialResoponse(MobiusResponseType.FB_POST_OG,
				error == null ? MobiusResponse.ResponseStatus.SUCCESS : MobiusResponse.ResponseStatus.FAILED,
				error == null ? MobiusResponseCode.FB_POST_OG_SUCCESS : MobiusResponseCode.FB_POST_OG_FAILED, payload, error));
	}

	private void shareWithFacebookApp(PendingAction action) {
		// setPackage limits the intent to the Facebook app; startActivity throws
		// ActivityNotFoundException when that app is not installed.
		Intent intent = new Intent(Intent.ACTION_SEND).setPackage("com.facebook.katana");
		if (action == PendingAction.POST_PHOTO) {
			// The bitmap is saved to the device's media store with the message as title and
			// description, and the returned content URI string is shared.
			String path = MediaStore.Images.Media.insertImage(mActivity.getContentResolver(), mImage, mMessage, mMessage);
			intent.setType("image/*").putExtra(Intent.EXTRA_STREAM, Uri.parse(path));
		} else {
			// A feed share hands over only the link as plain text; message, caption, description
			// and picture link are not sent.
			intent.setType("text/plain").putExtra(Intent.EXTRA_TEXT, mLink);
		}
		mActivity.startActivity(intent);
	}

	void onCreate(Bundle savedInstanceState) {
		// Each lifecycle method below only forwards to UiLifecycleHelper, which keeps the Facebook
		// session in step with the host activity.
		mUiLifecycleHelper.onCreate(savedInstanceState);
	}

	void onResume() {
		mUiLifecycleHelper.onResume();
	}

	void onActivityResult(int requestCode, int resultCode, Intent data) {
		mUiLifecycleHelper.onActivityResult(requestCode, resultCode, data);
	}

	void onSaveInstanceState(Bundle outState) {
		mUiLifecycleHelper.onSaveInstanceState(outState);
	}

	void onPause() {
		mUiLifecycleHelper.onPause();
	}

	void onDestroy() {
		mUiLifecycleHelper.onDestroy();
	}
}
