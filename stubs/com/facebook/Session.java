// Stand-in for the Facebook Android SDK 3.x (com.facebook.Session): not the real library. There is no
// login screen: a login or permission request is answered on the main thread, as a user approving it
// would, for the user "me" of the stand-in graph (GraphStore).
package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * A Facebook login. It opens with the permissions asked for, less those the graph's user declines;
 * it fails when the graph has no user. Every state change goes to the callbacks given to it.
 */
public class Session {

	private static Session activeSession;

	private final String applicationId;
	private SessionState state = SessionState.CREATED;
	private final List<String> permissions = new ArrayList<String>();
	private String accessToken;
	private final List<StatusCallback> callbacks = new ArrayList<StatusCallback>();
	private final Handler handler = new Handler(Looper.getMainLooper());

	private Session(String applicationId) {
		this.applicationId = applicationId;
	}

	public static Session getActiveSession() {
		return activeSession;
	}

	public static void setActiveSession(Session session) {
		activeSession = session;
	}

	public boolean isOpened() {
		return state == SessionState.OPENED || state == SessionState.OPENED_TOKEN_UPDATED;
	}

	public boolean isClosed() {
		return state == SessionState.CLOSED || state == SessionState.CLOSED_LOGIN_FAILED;
	}

	public SessionState getState() {
		return state;
	}

	public List<String> getPermissions() {
		return new ArrayList<String>(permissions);
	}

	public String getAccessToken() {
		return accessToken;
	}

	public void openForRead(final OpenRequest request) {
		if (state != SessionState.CREATED) {
			throw new UnsupportedOperationException("Session: an attempt was made to open a session that is not new (" + state + ").");
		}
		for (String permission : request.permissions) {
			// Only the publish prefix is checked here; the SDK also refuses manage permissions and
			// other publish ones, such as ads_management, when opening for read.
			if (permission.startsWith("publish")) {
				throw new FacebookException("Cannot ask a publish permission (" + permission + ") when opening for read");
			}
		}
		state = SessionState.OPENING;
		addCallback(request.callback);
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (state != SessionState.OPENING) {
					return;
				}
				if (GraphStore.get("me") == null) {
					change(SessionState.CLOSED_LOGIN_FAILED, new FacebookException("Log in attempt failed: no user in the graph"));
				} else {
					accessToken = UUID.randomUUID().toString().replace("-", "");
					grant(request.permissions);
					change(SessionState.OPENED, null);
				}
			}
		});
	}

	public void requestNewPublishPermissions(final NewPermissionsRequest request) {
		if (!isOpened()) {
			throw new UnsupportedOperationException("Session: an attempt was made to request new permissions for a session that is not open.");
		}
		// Unlike the SDK, this stub does not refuse read permissions asked for here, and no login
		// screen is shown.
		addCallback(request.callback);
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (isOpened()) {
					grant(request.permissions);
					change(SessionState.OPENED_TOKEN_UPDATED, null);
				}
			}
		});
	}

	/** A session closed before it opened ends as a failed login. */
	public void close() {
		if (!isClosed()) {
			change(isOpened() ? SessionState.CLOSED : SessionState.CLOSED_LOGIN_FAILED, null);
		}
	}

	public void closeAndClearTokenInformation() {
		accessToken = null;
		permissions.clear();
		close();
	}

	void addCallback(StatusCallback callback) {
		if (callback != null && !callbacks.contains(callback)) {
			callbacks.add(callback);
		}
	}

	void removeCallback(StatusCallback callback) {
		callbacks.remove(callback);
	}

	private void grant(List<String> asked) {
		for (String permission : asked) {
			if (!permissions.contains(permission) && !GraphStore.declines(permission)) {
				permissions.add(permission);
			}
		}
	}

	private void change(SessionState newState, Exception error) {
		state = newState;
		// Callbacks run at once on the caller's thread, so close() reaches them before it returns;
		// the SDK posts each call to the session's handler instead.
		for (StatusCallback callback : new ArrayList<StatusCallback>(callbacks)) {
			callback.call(this, newState, error);
		}
	}

	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	public static final class Builder {

		private String applicationId;

		/**
		 * The context is ignored: the SDK reads an unset application id from the app's manifest,
		 * while this stub leaves it null.
		 */
		public Builder(Context context) {
		}

		public Builder setApplicationId(String applicationId) {
			this.applicationId = applicationId;
			return this;
		}

		public Session build() {
			return new Session(applicationId);
		}
	}

	public static final class OpenRequest {

		private List<String> permissions = new ArrayList<String>();
		private StatusCallback callback;

		public OpenRequest(Activity activity) {
		}

		public OpenRequest setPermissions(List<String> permissions) {
			this.permissions = permissions;
			return this;
		}

		public OpenRequest setLoginBehavior(SessionLoginBehavior loginBehavior) {
			return this;
		}

		public OpenRequest setCallback(StatusCallback callback) {
			this.callback = callback;
			return this;
		}
	}

	public static final class NewPermissionsRequest {

		private final List<String> permissions;
		private StatusCallback callback;

		public NewPermissionsRequest(Activity activity, List<String> permissions) {
			this.permissions = permissions;
		}

		public NewPermissionsRequest setRequestCode(int requestCode) {
			return this;
		}

		public NewPermissionsRequest setCallback(StatusCallback callback) {
			this.callback = callback;
			return this;
		}
	}
}
