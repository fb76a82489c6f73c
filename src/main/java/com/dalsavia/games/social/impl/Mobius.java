/*
 * Gives a game one entry point to Facebook, Google Plus, a BSB login, push messages and key-value
 * stores. The static init reads configuration once into static fields. A Mobius instance built
 * from an activity owns the per-network objects that onCreate creates, and the lifecycle methods
 * pass calls on to them. Facebook and Google Plus logins sign into BSB first and start the
 * network's own login only after that succeeds, reporting through SocialNetworkListener. Most data
 * calls check initialization and sign-in first; if a check fails they answer the callback at once
 * with a FAILED MobiusResponse, while the Google Plus game-service calls throw instead.
 */
package com.dalsavia.games.social.impl;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.widget.Toast;

import com.dalsavia.games.social.SocialNetworkID;
import com.dalsavia.games.social.exceptions.IllegalLoginStateException;
import com.dalsavia.games.social.exceptions.IncompleteConfigException;
import com.dalsavia.games.social.exceptions.UserStorageNotInitializedException;
import com.dalsavia.games.social.impl.bsbprofile.BSBProfileUser;
import com.dalsavia.games.social.impl.facebook.FBConfig;
import com.dalsavia.games.social.impl.facebook.FBUser;
import com.dalsavia.games.social.impl.facebook.FacebookScope;
import com.dalsavia.games.social.impl.gplus.GPlusConfig;
import com.dalsavia.games.social.impl.gplus.GPlusUser;
import com.dalsavia.games.social.store.GameCommonStore;
import com.dalsavia.games.social.store.GameUserStore;
import com.dalsavia.games.social.store.StatsObject;
import com.dalsavia.games.social.store.StorageException;
import com.dalsavia.games.social.store.StorageSpaceException;
import com.dalsavia.games.social.store.StoreFactory;
import com.dalsavia.games.social.userstorage.UserStorageClient;
import com.dalsavia.games.social.util.ConfigManager;
import com.dalsavia.games.social.util.NetConnection;
import com.dalsavia.games.util.FacebookFriendsPickerDialog;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Main facade class to the api. All access to the social networks go through this facade
 *
 */
public class Mobius {

	/**
	 * Set to true only by init, under the class lock, and never reset, so configuration is read at
	 * most once per process.
	 */
	private static boolean initialized = false;

	/**
	 * Built from the package name plus mGCMRefreshServiceIntentSuffix during init, and null until
	 * then.
	 */
	private static String mGCMRefreshServiceIntentName = null;
	private static String mGCMRefreshServiceIntentSuffix = "_gcm_refresh_token";

	/**
	 * Static configuration values filled by populateValueFromConfig; they stay null until init has
	 * run.
	 */
	static volatile String mGameId = null;
	static volatile String mStorageBasePath = null;

	static volatile String mFbAppId = null;
	static volatile String mFbAppSecrete = null;
	static volatile String mFacebookNamespace = null;
	/**
	 * Read from configuration at init. onCreate copies it into the Google Plus object as its
	 * connect-on-start flag.
	 */
	static boolean mOnStartGooglePlusSignin = false;
	/**
	 * Starts as the sign-in status stored by ConfigManager and is set to true when a Google Plus
	 * login succeeds.
	 */
	private static boolean mSignedIntoGoogle = false;
	private static Context mAppContext = null;

	/**
	 * Static and shared by every instance: each construction through the Builder overwrites it.
	 * Dialogs, network checks and intents all use the most recently built activity.
	 */
	private static Activity mCurrentActivity = null;

	/**
	 * Per-instance network objects. onCreate creates the Facebook and Google Plus ones, so until
	 * then they are null and each network call checks for that.
	 */
	FacebookV2 mFacebook = null;
	FBUser mFBUser = null;
	GPlusNew mGPlus = null;
	GPlusUser mGPlusUser = null;
	String mGoogleClientId = null;
	String mGoogleApiKey = null;

	/**
	 * Created once by the first onCreate on this instance and then kept, unlike mFacebook and
	 * mGPlus, which are replaced on every onCreate.
	 */
	BSB mBSB = null;
	BSBProfileUser mBSBUser = null;

	String mGoogleProjectId = null;

	private Mobius() {

	}

	/**
	 * Private constructor
	 * 
	 * @param iActivity
	 */
	private Mobius(Activity iActivity) {
		// The activity goes into a static field, so building a second Mobius changes the activity
		// the first one uses as well.
		mCurrentActivity = iActivity;
	}

	/**
	 * Initializes the API. This method configures using the configuration parameters provides in the AndroidManifest.
	 * 
	 * @param iContext
	 * @throws IncompleteConfigException
	 *             if any of the configuration parameters are not supplied
	 */
	public static void init(Context iContext) throws IncompleteConfigException {

		// The lock makes concurrent first calls read the configuration only once. If
		// populateValueFromConfig throws, initialized stays false and a later call tries again.
		synchronized (Mobius.class) {

			if (!initialized) {
				populateValueFromConfig(iContext);
				initialized = true;
			}
		}
	}

	/**
	 * Reads the various configuration parameters from the AndroidManifest file and populates them into the corresponding fields
	 * 
	 * @param iContext
	 *            a Context using which we get the metadata from theAndroidManifest
	 * @throws IncompleteConfigException
	 *             if any of the configuration parameters are not supplied
	 */
	private static void populateValueFromConfig(Context iContext) throws IncompleteConfigException {
		// The application context of the first successful init() is kept for store access and
		// sign-in status for the rest of the process. onCreate passes its activity here.
		mAppContext = iContext.getApplicationContext();

		// Each value comes from the manifest metadata through ConfigManager; the declared
		// IncompleteConfigException leaves this method from any of these reads and aborts init.
		mFbAppId = ConfigManager.getString(mAppContext, ConfigVariable.FB_APP_ID);
		mFbAppSecrete = ConfigManager.getString(mAppContext, ConfigVariable.FB_APP_SECRET);
		mSignedIntoGoogle = ConfigManager.getSignedInStatusOf(mAppContext, SocialNetworkID.SNID_GPLUS);
		mOnStartGooglePlusSignin = ConfigManager.getBoolean(mAppContext, ConfigVariable.ON_START_GP_SIGN_IN);

		mGameId = ConfigManager.getString(mAppContext, ConfigVariable.GAME_ID);
		mStorageBasePath = ConfigManager.getString(mAppContext, ConfigVariable.STORE_BASEPATH);

		// GCM Refresh Intent
		mGCMRefreshServiceIntentName = (new StringBuilder()).append(iContext.getPackageName()).append(mGCMRefreshServiceIntentSuffix).toString();
	}

	/**
	 * Returns null before init. Afterwards it returns, for package "a.b", the name
	 * "a.b_gcm_refresh_token".
	 */
	static String getGCMRefreshServiceIntentName() {

		return mGCMRefreshServiceIntentName;
	}

	/**
	 * Built on each call from the current mGameId, so before init it appends the text "null"
	 * (StringBuilder appends null that way). With game id "g7" it yields "refresh_token_g7".
	 */
	static String getGCMRefreshServiceIntentvalue() {

		return (new StringBuilder()).append("refresh_token_").append(mGameId).toString();
	}

	/**
	 * A Builder class used to instantiate the Mobius object
	 */
	public static class Builder {
		private Activity mActivity = null;

		public Builder(Activity iActivity) {
			mActivity = iActivity;

		}

		/**
		 * Each build creates a new Mobius and makes mActivity the shared current activity for all
		 * instances.
		 */
		public Mobius build() {
			return new Mobius(mActivity);
		}

	}

	/**
	 * Wraps a result into a MobiusResponse. A null payload gives a response whose JSON is empty.
	 * Otherwise the JSON gets responseType, responseStatus, errorMessage, statusCode and the
	 * payload's "data" value. Callers therefore pass a payload shaped like {"data": {...}}, which
	 * getNullJSON builds.
	 */
	public static MobiusResponse cretaeSocialResoponse(MobiusResponseType iResType, MobiusResponse.ResponseStatus iResStatus,
			MobiusResponseCode iResCode, final JSONObject iResponsePayload, Exception iError) {

		MobiusResponse _response = null;
		if (null == iResponsePayload) {
			JSONObject jobj = new JSONObject();
			_response = new MobiusResponse(iResStatus, iResType, iError, jobj);
		} else {
			JSONObject jobj = new JSONObject();
			try {

				if (iResponsePayload.has("data")) {
					/*
					 * Response in this flow from callbacks of Facebook SDK is: null or { "data": {...} } data, isn't already encoded in the form of a JSONObject, to avoid looping through the {...} data we use
					 * get() to get the JSOnObject {...} and then put it inside the nw JSONObject (jObj) constructed, with the key "data"
					 */
				}

				jobj.put("responseType", iResType.toString());
				jobj.put("responseStatus", iResStatus.toString());
				jobj.put("errorMessage", iResCode.getMessage());
				jobj.put("statusCode", iResCode.getCode());
				/*
				 * Facebook SDK callback returns JSON of format { "data": {...} }
				 */
				jobj.put("data", iResponsePayload.get("data"));

			} catch (JSONException ex) {
				// A payload with no "data" key ends here after the four header keys have been put,
				// so the response still carries status and code but no data.
				ex.printStackTrace();
			}
			_response = new MobiusResponse(iResStatus, iResType, iError, jobj);
		}

		return _response;
	}

	static Activity getCurrentActivity() {
		return mCurrentActivity;
	}

	/**
	 * Handles BSB login when signing into a social network. After the BSB login the callback is invoked. This method checks whether iLoginStatus is SUCCESS or FAILED. If it receives a SUCCESS, then it
	 * performs the standard login on the social network, otherwise the parent network's listener is notified of the failure.
	 * 
	 * 
	 * @param iParentNetwork
	 *            the parent social network
	 */
	private void handleBSBLogin(final SocialNetwork iParentNetwork) {

		// Without a BSB object the parent network's own listener gets the failure, and no login is
		// started on either side.
		if (null == mBSB) {
			iParentNetwork.getSocialNetworkListener().onLogin(iParentNetwork, LoginStatus.FAILED,
					new IllegalStateException("BSB is not initialized"));
		} else {
			// This replaces whatever listener BSB had. It chains the logins, so the parent network
			// is asked to log in only from inside the BSB login callback.
			mBSB.setSocialNetworkListener(new SocialNetworkListener() {

				@Override
				public void onLogin(SocialNetwork iNetwork, LoginStatus iLoginStatus, Exception iError) {

					// Only FAILED stops the chain; any other status counts as success and goes on
					// to the parent login. On failure the BSB network, not the parent, is passed
					// as the network argument.
					if (iLoginStatus.equals(LoginStatus.FAILED)) {
						Log.d("Mobius", "BSB Login Failed. Calling parent Network's onLogin with error : " + iParentNetwork.toString());
						iParentNetwork.getSocialNetworkListener().onLogin(iNetwork, iLoginStatus, iError);

					} else {
						Log.i("Mobius", "BSB Login Complete. Login to " + iParentNetwork.toString());
						// The parent's own listener, set by the caller before handleBSBLogin,
						// receives the outcome of this second login.
						iParentNetwork.login();
					}
				}
			});
			// login to BSB
			mBSB.login();
		}
	}

	/**
	 * Logs into BSB alone. The checks run in order: missing BSB object, then missing init, then no
	 * network. The first one that fails is reported to the listener, with mBSB, possibly null, as
	 * the network argument.
	 */
	public void doBSBLogin(final SocialNetworkListener iBSBLoginListener) {
		Log.d("Mobius", "doBSbLogin");
		if (mBSB == null) {
			iBSBLoginListener.onLogin(mBSB, LoginStatus.FAILED, new IllegalStateException("BSB is not initialized"));
		} else if (!initialized) {
			iBSBLoginListener.onLogin(mBSB, LoginStatus.FAILED, new IllegalStateException("Mobius is not initialized"));
		} else if (!NetConnection.haveNetworkConnection(mCurrentActivity)) {
			Log.d("RefreshTokenService", "Internet Connection Not Available. return");
			Exception e = new IllegalStateException("Unknown Host Exception");
			iBSBLoginListener.onLogin(mBSB, LoginStatus.FAILED, e);
		} else {
			// This overwrites any chaining listener left by handleBSBLogin, so only the caller's
			// listener sees this login.
			mBSB.setSocialNetworkListener(iBSBLoginListener);
			mBSB.login();
		}
	}

	/**
	 * Answers synchronously with FAILED if Mobius is not initialized or BSB is missing or signed
	 * out. Otherwise the BSB object fetches the user and answers the callback itself.
	 */
	public void getBSBUserAsync(MobiusResponseCallback iResponseCallback) {

		MobiusResponse _response = null;
		JSONObject payload = null;
		try {
			// A {"data": {}} payload lets cretaeSocialResoponse copy the data key instead of
			// dropping it.
			payload = new JSONObject().put("data", new JSONObject());
		} catch (JSONException ex) {
			ex.printStackTrace();
		}

		Exception _mobiusNotInt = null;
		Exception _bsbNotSignedIn = null;
		if (!initialized) {

			_mobiusNotInt = new NonInitException(MobiusResponseCode.MOBIUS_NOT_INITIALIZED.getMessage());
			_response = cretaeSocialResoponse(MobiusResponseType.BSB_GET_USER, MobiusResponse.ResponseStatus.FAILED,
					MobiusResponseCode.MOBIUS_NOT_INITIALIZED, payload, _mobiusNotInt);
			iResponseCallback.onCompleted(_response);

		} else if ((mBSB == null) || (!mBSB.isLoggedIn())) {

			_bsbNotSignedIn = new IllegalLoginStateException(MobiusResponseCode.MOBIUS_NOT_INITIALIZED.getMessage());
			_response = cretaeSocialResoponse(MobiusResponseType.BSB_GET_USER, MobiusResponse.ResponseStatus.FAILED,
					MobiusResponseCode.BSB_NOT_SIGNED_IN, payload, _bsbNotSignedIn);
			iResponseCallback.onCompleted(_response);
		} else {
			mBSB.getCurrentUserAync(iResponseCallback);
		}

	}

	public void getCanonicalIDsOf(List<String> lstRNIDs, MobiusResponseCallback iCallback) {
		// No init check is made here. The storage client gets mStorageBasePath as it stands, which
		// is null before init, and the async task reports to iCallback.
		UserStorageClient usc = new UserStorageClient(mStorageBasePath);
		RequestCannonicalIdAsync request = new RequestCannonicalIdAsync(lstRNIDs, iCallback, usc);
		request.execute();

	}

	public void sendGCMMessage(List<String> iBSBIds, Map<String, String> iData, MobiusResponseCallback iCallback) {

		// The sender runs as an async task tied to the shared current activity and answers through
		// iCallback.
		GCMMessageSender gcmMsgSender = new GCMMessageSender(mCurrentActivity, iBSBIds, iData, iCallback);
		gcmMsgSender.execute();
	}

	/**
	 * Installs the Facebook config and a wrapping listener before handleBSBLogin starts the chain.
	 * When BSB succeeds and calls mFacebook.login(), this listener is already in place.
	 */
	private void handleFacebookLogin(final FBConfig iFBConfig, final SocialNetworkListener iFBLoginListener) {

		mFacebook.setFBConfig(iFBConfig);

		mFacebook.setSocialNetworkListener(new SocialNetworkListener() {

			// Belongs to this one listener object, so each doFBLogin call can request publish
			// permissions once.
			private boolean publishPermissionRequested = false;

			@Override
			public void onLogin(SocialNetwork iNetwork, LoginStatus iLoginStatus, Exception iError) {

				if (iLoginStatus.equals(LoginStatus.FAILED)) {
					iFBLoginListener.onLogin(iNetwork, iLoginStatus, iError);
				} else {
					List<FacebookScope> _publishScope = iFBConfig.getPublishPermissions();
					// The first successful login with publish scopes requested is not reported
					// yet. Publish permissions are requested instead, and the next callback,
					// whatever its status, goes to the caller. With no publish scopes, the first
					// success is reported directly.
					if (!_publishScope.isEmpty() && !publishPermissionRequested) {
						publishPermissionRequested = true;
						mFacebook.requestPublishPermissions();
					} else {
						iFBLoginListener.onLogin(iNetwork, iLoginStatus, iError);
					}
				}
			}
		});

		// Facebook login only starts after BSB login succeeds; a BSB failure goes straight to the
		// Facebook listener.
		handleBSBLogin(mFacebook);

	}

	/**
	 * Returns false before init or before onCreate has created the Facebook object.
	 */
	public boolean isFBSignedIn() {

		boolean _isLoggedIn = false;
		if (initialized) {
			if (mFacebook != null)
				_isLoggedIn = mFacebook.signedIn();
		}

		return _isLoggedIn;

	}

	/**
	 * Refuses when not initialized, before onCreate, or offline, reporting FAILED to the listener.
	 * Otherwise it builds the config from the app id read at init and the requested scopes.
	 */
	public void doFBLogin(List<FacebookScope> iFBScopes, SocialNetworkListener iFBLoginListener) {

		if (!initialized || (mFacebook == null)) {
			Exception _error = new IllegalStateException(
					"Either Mobius is not initialized or Facebook Object is not started. Did you miss to call Mobius.onStart in onStart()");
			iFBLoginListener.onLogin(mFacebook, LoginStatus.FAILED, _error);
		} else if (!NetConnection.haveNetworkConnection(mCurrentActivity)) {
			Log.d("RefreshTokenService", "Internet Connection Not Available. return");
			Exception e = new IllegalStateException("Unknown Host Exception");
			iFBLoginListener.onLogin(mFacebook, LoginStatus.FAILED, e);
		} else {
			FBConfig _fbConfig = new FBConfig(mFbAppId, mFbAppSecrete, iFBScopes);
			handleFacebookLogin(_fbConfig, iFBLoginListener);
		}
	}

	/**
	 * Fetches the raw user. It keeps the parsed FBUser in mFBUser, which getFBUserId reads, and
	 * hands it to SocialUserLoaderAsync, which combines it with BSB and answers iLoaderCallback.
	 */
	public void getFBUserAsync(final MobiusResponseCallback iLoaderCallback) {

		if ((initialized == false) || (mFacebook == null) || (false == mFacebook.signedIn())) {

			Exception _error = new IllegalStateException(
					"Either Mobius is not initialized or Facebook Object is not started. Did you miss to call Mobius.onStart in onStart()");

			JSONObject payload = null;
			try {

				payload = new JSONObject().put("data", new JSONObject());
			} catch (JSONException ex) {
				ex.printStackTrace();
			}
			MobiusResponse _socialRes = cretaeSocialResoponse(MobiusResponseType.FB_GET_USER, MobiusResponse.ResponseStatus.FAILED,
					MobiusResponseCode.FB_USER_NOT_FETCHED, payload, _error);

			iLoaderCallback.onCompleted(_socialRes);
		} else {

			mFacebook.getCurrentUserAsync(new MobiusResponseCallback() {

				@Override
				public void onCompleted(MobiusResponse iResponse) {

					/*
					 * Response in this flow from callbacks of Facebook SDK is: { "data": {...} } pull the {...} from iResponse.data object
					 */
					try {
						JSONObject json = iResponse.getData();
						Log.d("Mobius", "Get FB User Response " + json.toString());
						// The Facebook response nests the user under "data", so only that inner
						// object is parsed. A missing key throws here and is handled below.
						mFBUser = mFacebook.getUser(json.getJSONObject("data"));
					} catch (Exception e) {
						e.printStackTrace();
						mFBUser = null;
					}

					// If parsing throws, no user is kept and iLoaderCallback gets FB_USER_NOT_FETCHED.
					if (null == mFBUser) {
						Log.d("Mobius", "Fetched FB User is Null. Returning from here");
						iLoaderCallback.onCompleted(cretaeSocialResoponse(MobiusResponseType.FB_GET_USER, MobiusResponse.ResponseStatus.FAILED,
								MobiusResponseCode.FB_USER_NOT_FETCHED, getNullJSON(), new IllegalStateException("Fetched FB User is Null")));
						return;
					}
					Log.d("Mobius", "Get FB User " + mFBUser.toString());
					// Runs only with a non-null user. The loader task answers the caller; this
					// callback does not.
					new SocialUserLoaderAsync(iLoaderCallback, mFBUser, mFacebook, mBSB).execute();

				}
			});
		}
	}

	/**
	 * No init or sign-in check is made here. Any exception while building or showing the dialog is
	 * reported to iCallback as FB_FRIENDS_NOT_FETCHED, carrying that exception. Otherwise the
	 * dialog itself answers iCallback.
	 */
	public void getInvitableFacebookPickerDialog(MobiusResponseCallback iCallback) {
		FacebookFriendsPickerDialog _dialog = null;
		try {
			_dialog = new FacebookFriendsPickerDialog(mCurrentActivity, FacebookFriendsPickerDialog.FacebookFriendPickerType.INVITABLE_FRIENDS, iCallback);
			_dialog.show();
		} catch (Exception e) {

			e.printStackTrace();

			JSONObject payload = null;
			try {

				payload = new JSONObject().put("data", new JSONObject());
			} catch (JSONException ex) {
				ex.printStackTrace();
			}
			MobiusResponse _socialRes = cretaeSocialResoponse(MobiusResponseType.FB_GET_USER, MobiusResponse.ResponseStatus.FAILED,
					MobiusResponseCode.FB_FRIENDS_NOT_FETCHED, payload, e);

			iCallback.onCompleted(_socialRes);
		}

	}

	/**
	 * Same handling as getInvitableFacebookPickerDialog, but the dialog lists friends who already
	 * use the app.
	 */
	public void getInAppFacebookPickerDialog(MobiusResponseCallback iCallback) {
		FacebookFriendsPickerDialog _dialog = null;
		try {
			_dialog = new FacebookFriendsPickerDialog(mCurrentActivity, FacebookFriendsPickerDialog.FacebookFriendPickerType.IN_APP_FRIENDS, iCallback);
			_dialog.show();
		} catch (Exception e) {

			e.printStackTrace();

			JSONObject payload = null;
			try {

				payload = new JSONObject().put("data", new JSONObject());
			} catch (JSONException ex) {
				ex.printStackTrace();
			}
			MobiusResponse _socialRes = cretaeSocialResoponse(MobiusResponseType.FB_GET_USER, MobiusResponse.ResponseStatus.FAILED,
					MobiusResponseCode.FB_FRIENDS_NOT_FETCHED, payload, e);

			iCallback.onCompleted(_socialRes);
		}

	}

	/**
	 * With no Facebook sign-in, the callback gets FB_FRIENDS_NOT_FETCHED at once. Otherwise the
	 * Facebook object answers it.
	 */
	public void getFBInvitableFriendsAsync(MobiusResponseCallback ifriendsCallback) {

		if ((initialized == false) || (mFacebook == null) || (false == mFacebook.signedIn())) {
			Exception _error = new IllegalStateException(
					"Either Mobius is not initialized or Facebook Object is not started. Did you miss to call Mobius.onStart in onStart()");
			JSONObject payload = null;
			try {

				payload = new JSONObject().put("data", new JSONObject());
			} catch (JSONException ex) {
				ex.printStackTrace();
			}
			MobiusResponse _socialRes = cretaeSocialResoponse(MobiusResponseType.FB_GET_USER, MobiusResponse.ResponseStatus.FAILED,
					MobiusResponseCode.FB_FRIENDS_NOT_FETCHED, payload, _error);
			ifriendsCallback.onCompleted(_socialRes);
		} else {
			mFacebook.getInvitableFriendsAsync(ifriendsCallback);
		}
	}

	/**
	 * Same guard as the invitable list, but failure is reported with FB_APP_FRIENDS_NOT_FETCHED.
	 */
	public void getFBInAppFriendsAsync(MobiusResponseCallback ifriendsCallback) {

		if ((initialized == false) || (mFacebook == null) || (false == mFacebook.signedIn())) {

			Exception _error = new IllegalStateException(
					"Either Mobius is not initialized or Facebook Object is not started. Did you miss to call Mobius.onStart in onStart()");
			JSONObject payload = null;
			try {

				payload = new JSONObject().put("data", new JSONObject());
			} catch (JSONException ex) {
				ex.printStackTrace();
			}
			MobiusResponse _socialRes = cretaeSocialResoponse(MobiusResponseType.FB_GET_USER, MobiusResponse.ResponseStatus.FAILED,
					MobiusResponseCode.FB_APP_FRIENDS_NOT_FETCHED, payload, _error);
			ifriendsCallback.onCompleted(_socialRes);
		} else {
			mFacebook.getAppFriendsAsync(ifriendsCallback);
		}

	}

	/**
	 * Null until getFBUserAsync has parsed a user, and null again after a fetch whose parsing
	 * failed.
	 */
	public String getFBUserId() {
		return (mFBUser != null) ? mFBUser.getNid() : null;
	}

	/**
	 * Requires Facebook sign-in. The bundle is passed on as given, and the Facebook object answers
	 * iCallback.
	 */
	public void sendFBRequest(Bundle iReuestBundle, MobiusResponseCallback iCallback) {

		if ((initialized == false) || (mFacebook == null) || (false == mFacebook.signedIn())) {
			Exception _error = new IllegalStateException(
					"Either Mobius is not initialized or Facebook Object is not started. Did you miss to call Mobius.onStart in onStart()");
			JSONObject payload = null;
			try {

				payload = new JSONObject().put("data", new JSONObject());
			} catch (JSONException ex) {
				ex.printStackTrace();
			}
			MobiusResponse _socialRes = cretaeSocialResoponse(MobiusResponseType.FB_REQUEST, MobiusResponse.ResponseStatus.FAILED,
					MobiusResponseCode.FB_REQUEST_SEND_FAILED, payload, _error);
			iCallback.onCompleted(_socialRes);
		} else {
			mFacebook.sendRequest(iReuestBundle, iCallback);
		}

	}

	public void getAllFBRequestData(MobiusResponseCallback iCallback) {

		if ((initialized == false) || (mFacebook == null) || (false == mFacebook.signedIn())) {
			Exception _error = new IllegalStateException(
					"Either Mobius is not initialized or Facebook Object is not started. Did you miss to call Mobius.onStart in onStart()");
			JSONObject payload = null;
			try {

				payload = new JSONObject().put("data", new JSONObject());
			} catch (JSONException ex) {
				ex.printStackTrace();
			}
			MobiusResponse _socialRes = cretaeSocialResoponse(MobiusResponseType.FB_REQUEST, MobiusResponse.ResponseStatus.FAILED,
					MobiusResponseCode.FB_REQUEST_GET_DATA_FAILED, payload, _error);
			iCallback.onCompleted(_socialRes);
		} else {
			mFacebook.getAllRequestData(iCallback);
		}

	}

	/**
	 * Both overloads share one guard and differ only in taking one request id or a list of them.
	 */
	public void deleteFBRequest(String iRequestId, MobiusResponseCallback iCallback) {

		if ((initialized == false) || (mFacebook == null) || (false == mFacebook.signedIn())) {

			Exception _error = new IllegalStateException(
					"Either Mobius is not initialized or Facebook Object is not started. Did you miss to call Mobius.onStart in onStart()");
			JSONObject payload = null;
			try {

				payload = new JSONObject().put("data", new JSONObject());
			} catch (JSONException ex) {
				ex.printStackTrace();
			}
			MobiusResponse _socialRes = cretaeSocialResoponse(MobiusResponseType.FB_REQUEST, MobiusResponse.ResponseStatus.FAILED,
					MobiusResponseCode.FB_REQUEST_GET_DATA_FAILED, payload, _error);
			iCallback.onCompleted(_socialRes);
		} else {
			mFacebook.deleteRequest(iRequestId, iCallback);
		}
	}

	public void deleteFBRequest(List<String> iRequestId, MobiusResponseCallback iCallback) {

		if ((initialized == false) || (mFacebook == null) || (false == mFacebook.signedIn())) {
			Exception _error = new IllegalStateException(
					"Either Mobius is not initialized or Facebook Object is not started. Did you miss to call Mobius.onStart in onStart()");
			JSONObject payload = null;
			try {

				payload = new JSONObject().put("data", new JSONObject());
			} catch (JSONException ex) {
				ex.printStackTrace();
			}
			MobiusResponse _socialRes = cretaeSocialResoponse(MobiusResponseType.FB_REQUEST, MobiusResponse.ResponseStatus.FAILED,
					MobiusResponseCode.FB_REQUEST_GET_DATA_FAILED, payload, _error);
			iCallback.onCompleted(_socialRes);
		} else {
			mFacebook.deleteRequest(iRequestId, iCallback);
		}

	}

	@Deprecated
	private void postFBOGStory(Bundle iFBOGParams, MobiusResponseCallback iCallback) {

		if (!isFBSignedIn()) {
			Log.d("Mobius", "Please sign into Facebook");
		} else {
			mFacebook.postOGStory(iFBOGParams, iCallback);
		}
	}

	public void fbPostFeed(String iIcon, String iMessage, String iDescription, String iLink, String iCaption, MobiusResponseCallback iCallback) {

		if ((initialized == false) || (mFacebook == null) || (false == mFacebook.signedIn())) {
			Exception _error = new IllegalStateException(
					"Either Mobius is not initialized or Facebook Object is not started. Did you miss to call Mobius.onStart in onStart()");
			JSONObject payload = null;
			try {

				payload = new JSONObject().put("data", new JSONObject());
			} catch (JSONException ex) {
				ex.printStackTrace();
			}
			MobiusResponse _socialRes = cretaeSocialResoponse(MobiusResponseType.FB_REQUEST, MobiusResponse.ResponseStatus.FAILED,
					MobiusResponseCode.FB_REQUEST_GET_DATA_FAILED, payload, _error);
			iCallback.onCompleted(_socialRes);
		} else {
			mFacebook.postFeed(iIcon, iMessage, iDescription, iLink, iCaption, iCallback);
		}

	}

	/**
	 * Must run on the UI thread, since it shows a ProgressDialog and creates and executes an
	 * AsyncTask. The user cannot dismiss the dialog, and onPostExecute cancels it on both
	 * outcomes, then answers FB_POST_OG: SUCCESS once the share or the url is opened, else FAILED.
	 */
	public void fbPostImage(final Bitmap iImage, final String iUrl, final MobiusResponseCallback iMobiusCallback) {

		// The dialog is created and shown before the task starts, so it is visible while the image
		// is stored.
		ProgressDialog pdia = null;
		// API level 11 and up get a Holo light dialog theme through the wrapper; older levels use
		// the activity's own theme.
		if (android.os.Build.VERSION.SDK_INT >= 11) {
			pdia = new ProgressDialog(new ContextThemeWrapper(mCurrentActivity, android.R.style.Theme_Holo_Light_Dialog));
		} else {
			pdia = new ProgressDialog(mCurrentActivity);
		}
		pdia.setMessage("Loading...");
		pdia.setCancelable(false);
		pdia.show();
		final ProgressDialog dialog = pdia;

		// The task fills intent and bmpUri on a background thread. onPostExecute reads them on the
		// UI thread, and AsyncTask orders these two steps.
		AsyncTask<String, Void, Boolean> _fbOGPostTask = new AsyncTask<String, Void, Boolean>() {

			private Intent intent;
			private Uri bmpUri;

			@Override
			protected void onPostExecute(Boolean result) {
				super.onPostExecute(result);

				dialog.cancel();
				if (result) {
					// Starts either the share pinned to the matching app or the url view chosen in
					// doInBackground.
					mCurrentActivity.startActivity(intent);
				} else {
					Toast.makeText(mCurrentActivity, "Can't post on facebook", Toast.LENGTH_SHORT).show();
				}
				iMobiusCallback.onCompleted(cretaeSocialResoponse(MobiusResponseType.FB_POST_OG,
						result ? MobiusResponse.ResponseStatus.SUCCESS : MobiusResponse.ResponseStatus.FAILED,
						result ? MobiusResponseCode.FB_POST_OG_SUCCESS : MobiusResponseCode.FB_POST_OG_FAILED, getNullJSON(), null));

			}

			@Override
			protected Boolean doInBackground(String... params) {

				try {

					// The bitmap is written to the shared media store on every call, even when the
					// url view is used later. A failure to insert surfaces as an exception and
					// makes the task return false.
					String pathofBmp = MediaStore.Images.Media.insertImage(mCurrentActivity.getContentResolver(), iImage, "title", null);
					bmpUri = Uri.parse(pathofBmp);

					intent = new Intent(Intent.ACTION_SEND);

					intent.setType("image/*");
					intent.putExtra(Intent.EXTRA_STREAM, bmpUri);
					boolean facebookAppFound = false;
					// Of all activities that can receive an image share, the first whose package
					// name starts with the given prefix is pinned as the target.
					List<ResolveInfo> matches = mCurrentActivity.getPackageManager().queryIntentActivities(intent, 0);
					for (ResolveInfo info : matches) {
						if (info.activityInfo.packageName.toLowerCase().startsWith("com.facebook.katana")) {
							intent.setPackage(info.activityInfo.packageName);
							facebookAppFound = true;
							break;
						}
					}

					// no Facebook app installed: open the given url instead
					if (!facebookAppFound) {
						intent = new Intent(Intent.ACTION_VIEW, Uri.parse(iUrl));

					}

				} catch (Exception e) {
					e.printStackTrace();
					return false;

				}

				// True means an intent is ready: either the pinned share or the url view.
				return true;

			}
		};

		// The string argument is not read by doInBackground.
		_fbOGPostTask.execute("");
	}

	/**
	 * Does nothing before onCreate. mFBUser is left as it is.
	 */
	public void signOutFB() {
		if (mFacebook != null)
			mFacebook.signOut();
	}

	/**
	 * getIdentifier returns 0 when the package has no resource of that name and type; iClassName
	 * is the resource type, such as "drawable".
	 */
	private int getResourceIdByName(String iClassName, String iResourceName) {

		String packageName = mCurrentActivity.getPackageName();
		Resources res = mCurrentActivity.getResources();
		return res.getIdentifier(iResourceName, iClassName, packageName);
	}

	/**
	 * False before init or onCreate; otherwise the Google Plus object's own state.
	 */
	public boolean isGPlusSignedIn() {

		boolean _isLoggedIn = false;
		if ((initialized == false) || (mGPlus == null)) {
			Log.d("Mobius", "returning false as not initialized or GPlus in NULL");
			_isLoggedIn = false;
		} else
			_isLoggedIn = mGPlus.isSignedIn();

		return _isLoggedIn;
	}

	public void doGPlusLogin(final SocialNetworkListener iGPlusLoginListener) {

		new GPlusConfig(mGoogleClientId, mGoogleApiKey, mGoogleProjectId);

		if (initialized == false || (mGPlus == null)) {
			Exception _error = new IllegalStateException(
					"Either Mobius is not initialized or Google Plus Object is not started. Did you miss to call Mobius.onSatart in onStart()");
			iGPlusLoginListener.onLogin(mGPlus, LoginStatus.FAILED, _error);
		} else if (!NetConnection.haveNetworkConnection(mCurrentActivity)) {
			Log.d("RefreshTokenService", "Internet Connection Not Available. return");
			Exception e = new IllegalStateException("Unknown Host Exception");
			iGPlusLoginListener.onLogin(mGPlus, LoginStatus.FAILED, e);
		} else {
			// The wrapper stores a successful sign-in through ConfigManager and in
			// mSignedIntoGoogle before passing every result on. onCreate reads the stored status
			// to reconnect at start.
			mGPlus.setSocialNetworkListener(new SocialNetworkListener() {

				@Override
				public void onLogin(SocialNetwork iNetwork, LoginStatus iLoginStatus, Exception iError) {
					if (iLoginStatus.equals(LoginStatus.SUCCESS)) {
						ConfigManager.setSignedInStatusOf(mAppContext, SocialNetworkID.SNID_GPLUS, true);
						mSignedIntoGoogle = true;
					}
					iGPlusLoginListener.onLogin(iNetwork, iLoginStatus, iError);

				}
			});
			// The requested service must be LOGIN before the chain starts, because the later user
			// and friends calls switch it to other values.
			mGPlus.setRequestedService(GPlusNew.RequestedServices.LOGIN);
			mGPlus.enableDebugLog(true);
			// As with Facebook, the Google Plus login runs only after BSB login succeeds.
			handleBSBLogin(mGPlus);
		}

	}

	/**
	 * Refuses with GP_USER_NOT_FETCHED when not signed in. Otherwise it fetches the user, keeps it
	 * in mGPlusUser for getGPlusUserId, and lets SocialUserLoaderAsync answer.
	 */
	public void getGPlusUser(final MobiusResponseCallback iResponseCallback) {

		if ((initialized == false) || (mGPlus == null) || (!mGPlus.isSignedIn())) {
			Exception _error = new IllegalStateException(
					"Either Mobius is not initialized or Google Plus Object is not started. Did you miss to call Mobius.onSatart in onStart()");
			MobiusResponse _socialRes = cretaeSocialResoponse(MobiusResponseType.GP_GET_USER, MobiusResponse.ResponseStatus.FAILED,
					MobiusResponseCode.GP_USER_NOT_FETCHED, getNullJSON(), _error);
			iResponseCallback.onCompleted(_socialRes);
		} else {
			// Sets the requested service to USER_INFO for this fetch; the setting stays until
			// another call changes it.
			mGPlus.setRequestedService(GPlusNew.RequestedServices.USER_INFO);
			mGPlus.getCurrentUserAsync(new MobiusResponseCallback() {

				@Override
				public void onCompleted(MobiusResponse iResponse) {
					Log.d("Mobius", "Get Goole Plus User Response callback response " + iResponse.getData().toString());
					try {
						/*
						 * Response upon sign-in flow from callbacks of Google Plus SDK is: { "data": {...}, ... } pull the {...} from iResponse.data object
						 */
						JSONObject json = iResponse.getData();
						Log.d("Mobius", "Get Goole Plus User Response " + json.get("data").toString());
						// The user is nested under "data", as with Facebook. Only JSONException is
						// caught here, so other parse errors go to the caller of this callback.
						mGPlusUser = mGPlus.getUser(json.getJSONObject("data"));

					} catch (JSONException e) {
						e.printStackTrace();
						mGPlusUser = null;
					}
					// A null user is answered GP_GET_USER FAILED by the loader.
					Log.d("Mobius", "Google get GPlus User " + mGPlusUser);
					new SocialUserLoaderAsync(iResponseCallback, mGPlusUser, mGPlus, mBSB).execute();
				}
			});

		}
	}

	public void getGPlusFriendsAsync(MobiusResponseCallback iResponseCallback) {

		if ((initialized == false) || (mGPlus == null) || (!mGPlus.isSignedIn())) {
			if (mGPlus != null && !mGPlus.isSignedIn())
				Log.d("Mobius", "GPlus get In app friends. NOT Signed into G+ ");
			Exception _error = new IllegalStateException(
					"Either Mobius is not initialized or Google Plus Object is not started. Did you miss to call Mobius.onSatart in onStart()");
			MobiusResponse _socialRes = cretaeSocialResoponse(MobiusResponseType.GP_GET_USER, MobiusResponse.ResponseStatus.FAILED,
					MobiusResponseCode.GP_USER_NOT_FETCHED, getNullJSON(), _error);
			iResponseCallback.onCompleted(_socialRes);
		} else {
			// Switches the requested service to USER_FRIEND_INFO before asking for friends; the
			// Google Plus object answers the callback.
			mGPlus.setRequestedService(GPlusNew.RequestedServices.USER_FRIEND_INFO);
			mGPlus.getFriendsAsync(iResponseCallback);

		}

	}

	public String getGPlusUserId() {

		return (mGPlusUser != null) ? mGPlusUser.getNid() : null;

	}

	/**
	 * Same guard as getGPlusFriendsAsync, but it does not change the requested service.
	 */
	public void getGPlusInAppFriend(MobiusResponseCallback iResponseCallback) {

		if ((initialized == false) || (mGPlus == null) || (!mGPlus.isSignedIn())) {
			if (mGPlus != null && !mGPlus.isSignedIn())
				Log.d("Mobius", "GPlus get In app friends. NOT Signed into G+ ");
			Exception _error = new IllegalStateException(
					"Either Mobius is not initialized or Google Plus Object is not started. Did you miss to call Mobius.onSatart in onStart()");
			MobiusResponse _socialRes = cretaeSocialResoponse(MobiusResponseType.GP_GET_USER, MobiusResponse.ResponseStatus.FAILED,
					MobiusResponseCode.GP_USER_NOT_FETCHED, getNullJSON(), _error);
			iResponseCallback.onCompleted(_socialRes);
		} else {
			mGPlus.getInAppFriends(iResponseCallback);

		}
	}

	/**
	 * This call and the four leaderboard and achievement calls after it throw an unchecked
	 * IllegalStateException, instead of using a callback, when Google Plus is not signed in.
	 * Callers should check isGPlusSignedIn first.
	 */
	public void submitGPlusLeaderBoardScore(String iLeaderBoardId, int iScore) {

		if ((initialized == false) || (mGPlus == null) || (!mGPlus.isSignedIn())) {
			throw new IllegalStateException(
					"Either Mobius is not initialized or Google Plus Object is not started. Did you miss to call Mobius.onSatart in onStart()");
		} else {
			mGPlus.submitLeaderBoardScore(iLeaderBoardId, iScore);

		}
	}

	public void displayGPlusLeaderboard(String iLeaderBoardName) {

		if ((initialized == false) || (mGPlus == null) || (!mGPlus.isSignedIn())) {
			throw new IllegalStateException(
					"Either Mobius is not initialized or Google Plus Object is not started. Did you miss to call Mobius.onSatart in onStart()");
		} else {
			mGPlus.displayLeaderBoard(iLeaderBoardName);

		}
	}

	public void displayAllGPlusLeaderboard() {

		if ((initialized == false) || (mGPlus == null) || (!mGPlus.isSignedIn())) {
			throw new IllegalStateException(
					"Either Mobius is not initialized or Google Plus Object is not started. Did you miss to call Mobius.onSatart in onStart()");
		} else {
			mGPlus.displayAllLeaderboards();

		}

	}

	public void unlockGPlusAchivement(String iAchivementName) {

		if ((initialized == false) || (mGPlus == null) || (!mGPlus.isSignedIn())) {
			throw new IllegalStateException(
					"Either Mobius is not initialized or Google Plus Object is not started. Did you miss to call Mobius.onSatart in onStart()");
		} else {
			mGPlus.unlockAchivement(iAchivementName);

		}
	}

	public void displayGPlusAchivements() {

		if ((initialized == false) || (mGPlus == null) || (!mGPlus.isSignedIn())) {
			throw new IllegalStateException(
					"Either Mobius is not initialized or Google Plus Object is not started. Did you miss to call Mobius.onSatart in onStart()");
		} else {
			mGPlus.displayAchivements();

		}
	}

	public void signOutGPlus() {

		if (mGPlus != null)
			mGPlus.signOut();
	}

	/**
	 * Must run before any network or store call, since it runs init with this activity and creates
	 * the Facebook and Google Plus objects. Each call makes fresh network objects, so login state
	 * held in the old objects is dropped.
	 */
	public void onCreate(Activity iActivity, Bundle iSavedInstanceState) throws IncompleteConfigException {

		Log.d("Mobius", "onCreate");
		init(iActivity);

		// The BSB object survives repeated onCreate calls on the same instance.
		if (mBSB == null)
			mBSB = new BSB(iActivity);

		mFacebook = new FacebookV2(iActivity);
		mGPlus = new GPlusNew(iActivity);
		// Connect-on-start is true if configuration asks for it or if an earlier Google Plus login
		// stored a signed-in status. Example: config false, stored status true, result true.
		mGPlus.setConnectOnStart(mOnStartGooglePlusSignin);
		if (ConfigManager.getSignedInStatusOf(iActivity, SocialNetworkID.SNID_GPLUS))
			mGPlus.setConnectOnStart(true);

		// The saved state is given to the new Facebook object right after it is created.
		mFacebook.onCreate(iSavedInstanceState);

		scheduleGCMRefreshService(iActivity);

	}

	private void scheduleGCMRefreshService(final Activity iActivity) {

	}

	/**
	 * Resume, save-state, pause and destroy go to Facebook only; start and stop go to Google Plus
	 * only.
	 */
	public void onResume() {
		Log.d("Mobius", "onResume");

		if (mFacebook != null)
			mFacebook.onResume();
	}

	/**
	 * Google Plus receives the activity here, which may differ from the one this instance was
	 * built with.
	 */
	public void onStart(Activity iActivity) {
		Log.d("Mobius", "onStart");
		if (mGPlus != null)
			mGPlus.onStart(iActivity);
	}

	/**
	 * Both network objects receive every result; requestCode is not checked here.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		Log.d("Mobius", "onActivityResult");
		if (mFacebook != null)
			mFacebook.onActivityResult(requestCode, resultCode, data);

		if (mGPlus != null)
			mGPlus.onActivityResult(requestCode, resultCode, data);
	}

	public void onSaveInstanceState(Bundle iOutState) {

		Log.d("Mobius", "onSaveInstanceState");
		if (mFacebook != null)
			mFacebook.onSaveInstanceState(iOutState);
	}

	public void onPause() {
		Log.d("Mobius", "onPause");
		if (mFacebook != null)
			mFacebook.onPause();
	}

	public void onStop() {
		Log.d("Mobius", "onStop");
		if (mGPlus != null)
			mGPlus.onStop();
	}

	public void onDestroy() {
		Log.d("Mobius", "onDestroy");
		if (mFacebook != null)
			mFacebook.onDestroy();
	}

	/**
	 * The user store comes from mAppContext, which init sets, so store calls belong after onCreate
	 * or init.
	 */
	public void setGameUserData(String iKey, String iData, boolean iIsLocallySaveable) throws IncompleteConfigException, UserStorageNotInitializedException,
			StorageException, StorageSpaceException {

		GameUserStore guStore = StoreFactory.getUserGameStore(mAppContext);
		guStore.set(iKey, iData, iIsLocallySaveable);
	}

	public void setGameUserData(Map<String, String> iKeyAndData, boolean iIsLocallySaveable) throws IncompleteConfigException, UserStorageNotInitializedException {

		GameUserStore guStore = StoreFactory.getUserGameStore(mAppContext);
		guStore.mset(iKeyAndData, iIsLocallySaveable);
	}

	/**
	 * The two overloads without a flag pass true for iIsLocallySaveable.
	 */
	public void setGameUserData(String iKey, String iData) throws IncompleteConfigException, UserStorageNotInitializedException, StorageException,
			StorageSpaceException {

		// default value for isLocalSaveable is TRUE
		setGameUserData(iKey, iData, true);
	}

	public void setGameUserData(Map<String, String> iKeyAndData) throws IncompleteConfigException, UserStorageNotInitializedException {

		setGameUserData(iKeyAndData, true);
	}

	public String getGameUserData(String iKey, String iDefault) throws IncompleteConfigException, UserStorageNotInitializedException {

		GameUserStore guStore = StoreFactory.getUserGameStore(mAppContext);
		return guStore.get(iKey, iDefault);
	}

	public Map<String, String> getGameUserData(List<String> iKeys) throws IncompleteConfigException, UserStorageNotInitializedException, StorageException {

		GameUserStore guStore = StoreFactory.getUserGameStore(mAppContext);
		return guStore.mget(iKeys);
	}

	/**
	 * Store lookup errors are reported to the callback at once as GU_GET_FAIL, with the exception.
	 * Otherwise the store answers it asynchronously.
	 */
	public void getGameUserDataAsync(List<String> iKeys, MobiusResponseCallback iStoreGetCallback) {

		GameUserStore guStore;
		try {
			guStore = StoreFactory.getUserGameStore(mAppContext);
		} catch (IncompleteConfigException e) {
			e.printStackTrace();
			MobiusResponse response = cretaeSocialResoponse(MobiusResponseType.GU_GET_ASYNC, MobiusResponse.ResponseStatus.FAILED, MobiusResponseCode.GU_GET_FAIL,
					getNullJSON(), e);
			iStoreGetCallback.onCompleted(response);
			return;
		} catch (UserStorageNotInitializedException e) {
			e.printStackTrace();
			MobiusResponse response = cretaeSocialResoponse(MobiusResponseType.GU_GET_ASYNC, MobiusResponse.ResponseStatus.FAILED, MobiusResponseCode.GU_GET_FAIL,
					getNullJSON(), e);
			iStoreGetCallback.onCompleted(response);
			return;
		}
		// Only reached once the store has been obtained; the store answers iStoreGetCallback.
		guStore.getValuesAsync(iKeys, iStoreGetCallback);
	}

	public String getGameCommonData(String iKey, String iDefault) throws IncompleteConfigException {

		GameCommonStore gcStore = StoreFactory.getGameCommonStore(mAppContext);
		return gcStore.get(iKey, iDefault);
	}

	public Map<String, String> getGameCommonData(List<String> iKeys) throws IncompleteConfigException {

		GameCommonStore gcStore = StoreFactory.getGameCommonStore(mAppContext);
		return gcStore.mget(iKeys);
	}

	/**
	 * Only the store lookup can fail here: IncompleteConfigException becomes GC_GET_FAIL on the
	 * callback.
	 */
	public void getGameCommonDataAsync(List<String> iKeys, MobiusResponseCallback iStoreGetCallback) {

		GameCommonStore gameCommonStore;
		try {
			gameCommonStore = StoreFactory.getGameCommonStore(mAppContext);
		} catch (IncompleteConfigException e) {
			e.printStackTrace();
			MobiusResponse response = cretaeSocialResoponse(MobiusResponseType.GC_GET_ASYNC, MobiusResponse.ResponseStatus.FAILED, MobiusResponseCode.GC_GET_FAIL,
					getNullJSON(), e);
			iStoreGetCallback.onCompleted(response);
			return;
		}
		gameCommonStore.getValuesAsync(iKeys, iStoreGetCallback);
	}

	/**
	 * Same error handling as getGameCommonDataAsync, but it asks the store for all values.
	 */
	public void getAllGameCommonDataAsync(List<String> iKeys, MobiusResponseCallback iStoreGetCallback) {

		GameCommonStore gameCommonStore;
		try {
			gameCommonStore = StoreFactory.getGameCommonStore(mAppContext);
		} catch (IncompleteConfigException e) {
			e.printStackTrace();
			MobiusResponse response = cretaeSocialResoponse(MobiusResponseType.GC_GET_ASYNC, MobiusResponse.ResponseStatus.FAILED, MobiusResponseCode.GC_GET_FAIL,
					getNullJSON(), e);
			iStoreGetCallback.onCompleted(response);
			return;
		}
		gameCommonStore.getAllValuesAsync(iKeys, iStoreGetCallback);
	}

	/**
	 * Passes false as the second argument, unlike the user-data overloads, which default to true.
	 */
	public void addStatsLog(StatsObject statstoStore) throws IncompleteConfigException, StorageException, StorageSpaceException {

		StoreFactory.getStatsStore(mAppContext).set(statstoStore, false);
	}

	/**
	 * Builds {"data": {}}, the minimal payload cretaeSocialResoponse expects. put with a literal
	 * key and a JSONObject value does not throw, so the result is never null in practice.
	 */
	private JSONObject getNullJSON() {
		JSONObject payload = null;
		try {

			payload = new JSONObject().put("data", new JSONObject());
		} catch (JSONException ex) {
			ex.printStackTrace();
		}
		return payload;
	}

}
