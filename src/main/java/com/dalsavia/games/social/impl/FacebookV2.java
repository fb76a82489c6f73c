/*
 * Connects a game's social layer to Facebook through the SDK's Session and Request classes. It
 * logs a user in with read permissions, asks for publish permissions, loads the signed-in profile
 * and friend lists, sends, lists and deletes app requests, and publishes Open Graph stories, feed
 * posts and photos. Login outcomes flow through one session status callback, which reports to the
 * SocialNetworkListener only while login or requestPublishPermissions has left a pending flag set.
 * Most Graph calls run asynchronously and hand the caller's response callback a payload with a
 * "data" key. The host activity must forward its lifecycle calls starting with onCreate,
 * setFBConfig must run before login or any permission check, and the current profile is cached in
 * memory and in a UserStore.
 */
package com.dalsavia.games.social.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;

import com.dalsavia.games.social.SocialNetworkID;
import com.dalsavia.games.social.SocialUser;
import com.dalsavia.games.social.SocialUserAttribute;
import com.dalsavia.games.social.exceptions.IllegalLoginStateException;
import com.dalsavia.games.social.exceptions.IncompleteConfigException;
import com.dalsavia.games.social.impl.facebook.FBConfig;
import com.dalsavia.games.social.impl.facebook.FBListener;
import com.dalsavia.games.social.impl.facebook.FBUser;
import com.dalsavia.games.social.impl.facebook.FacebookScope;
import com.dalsavia.games.social.store.StorageException;
import com.dalsavia.games.social.store.StorageSpaceException;
import com.dalsavia.games.social.store.UserStore;
import com.dalsavia.games.social.util.ConfigManager;
import com.dalsavia.games.social.util.Logger;
import com.dalsavia.games.social.util.UserKey;
import com.dalsavia.games.social.util.UserTokens;
import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.FacebookRequestError;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.RequestBatch;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionLoginBehavior;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.facebook.model.GraphObject;
import com.facebook.model.GraphUser;
import com.facebook.widget.FacebookDialog;
import com.facebook.widget.WebDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each instance is bound to one activity, but signed-in state lives in the SDK's static active
 * Session, so every instance in the process sees the same login.
 */
public class FacebookV2 implements SocialNetwork {

    /**
     * Serves as the id returned by getNetworkId and is the network argument passed to UserKey,
     * UserTokens and the UserStore lookup; the log tag below is built from the same enum name.
     */
    private static final String NETWORK_ID = SocialNetworkID.SNID_FACEBOOK.getName();
    private static final String TAG = SocialNetworkID.SNID_FACEBOOK.getName();

    /**
     * Sent with the publish-permission request; its activity result comes back through
     * onActivityResult, which the UiLifecycleHelper hands to the active session.
     */
    private static final int REAUTH_ACTIVITY_CODE = 100;

    /**
     * Read once in the constructor; used to build each new login session and to format the access
     * token in getToken.
     */
    private String mApplicationId = null;

    /**
     * In-memory profile cache filled by getCurrentUser and cleared by logout and signOut;
     * getCurrentUserAsync neither reads nor writes it.
     */
    private SocialUser mCurrentUser = null;
    /**
     * Held for callers through getFBListener and setFBListener.
     */
    private FBListener mFBListener = null;

    /**
     * Receives each login and permission outcome; login, requestPublishPermissions and the session
     * callback call it without a null check, so it must be set before any of them runs.
     */
    private SocialNetworkListener mSNListener;
    /**
     * Built on the application context rather than the activity; getCurrentUser reads this
     * network's stored nid from it and writes fetched profiles back.
     */
    private UserStore mUserStorage = null;

    /**
     * Pending-request flags: login sets the first and requestPublishPermissions the second, and
     * the session callback clears both when it reports, so a state change reaches the listener
     * only while one is set. A failed close without an exception leaves them set, so a later
     * opened state still reports.
     */
    private boolean mSignInRequested = false;
    private boolean mPublishPermissionRequested = false;

    /**
     * Static, so setFBConfig on any instance changes it for all; login, hasPublishPermission,
     * requestPublishPermissions and the opened-session handler dereference it for permission
     * lists, so it must be set before any of them runs.
     */
    private static FBConfig mFBConfig = null;
    /**
     * Built around mSessionStatusCallback, so session changes it delivers from lifecycle calls and
     * activity results reach the same callback that login and requestPublishPermissions attach.
     */
    private UiLifecycleHelper mUiLifecycleHelper = null;

    /**
     * Null until onCreate builds it; postFeed and postImage check for null, while onResume,
     * onPause, onActivityResult, onSaveInstanceState and onDestroy call it directly, so onCreate
     * must run first.
     */
    FBV2Post mFBPost;

    void setSocialNetworkListener(final SocialNetworkListener listener) {
        this.mSNListener = listener;
    }

    /**
     * The host activity: it builds sessions and dialogs, supplies config lookups and share-dialog
     * checks, and is what getContext returns.
     */
    private Activity mActivity;
    private boolean isLoginFailed = false;

    /**
     * If the app-id lookup throws IncompleteConfigException, construction stops and neither the
     * store nor the lifecycle helper is created.
     */
    FacebookV2(Activity activity) throws IncompleteConfigException {
        this.mActivity = activity;
        mApplicationId = ConfigManager.getString(activity, ConfigVariable.FB_APP_ID);
        mUserStorage = new UserStore(activity.getApplicationContext());
        // Field initializers run before the constructor body, so mSessionStatusCallback, though
        // declared below, is already set when it is handed to the helper here.
        mUiLifecycleHelper = new UiLifecycleHelper(activity, mSessionStatusCallback);
    }

    /**
     * Assigns the static field, so the config is shared by every instance, not just this one.
     */
    void setFBConfig(FBConfig fbConfig) {
        this.mFBConfig = fbConfig;
    }

    /**
     * Single handler for every session transition, whether raised by login, by a permission
     * request or by the lifecycle helper; it reports only when a request is pending, and a null
     * session is only logged.
     */
    Session.StatusCallback mSessionStatusCallback = new Session.StatusCallback() {

        @Override
        public void call(Session inSession, SessionState inState, Exception inException) {
            Log.i(TAG, "Session callback session state : " + inState.toString());
            if (inException != null) {
                inException.printStackTrace();
            }
            if (inSession == null) {
                if (inException != null) {
                    inException.printStackTrace();
                }
            } else {
                // States not listed, such as OPENING or CLOSED, fall to the default branch and
                // report nothing.
                switch (inState) {
                    case CLOSED_LOGIN_FAILED:
                        // The listener hears of each failure that carries an exception while a
                        // request is pending, and the request is then over. A session closed
                        // before it opened carries none.
                        isLoginFailed = true;
                        if (inException != null) {
                            Log.d(TAG, "Error CLOSE_LOGIN_FAILED");
                            // Both flags are cleared before the listener runs, so a listener that
                            // starts a new request from inside onLogin sets its flag afresh
                            // instead of having it wiped afterwards.
                            if (mSignInRequested || mPublishPermissionRequested) {
                                mSignInRequested = false;
                                mPublishPermissionRequested = false;
                                mSNListener.onLogin(FacebookV2.this, LoginStatus.FAILED, inException);
                            }
                        }
                        break;
                    case OPENED:
                    // OPENED ends a fresh login; OPENED_TOKEN_UPDATED is what an already open
                    // session reports after new permissions are granted, so both finish through
                    // the same check.
                    case OPENED_TOKEN_UPDATED:
                        onSessionOpenedOrOpenedTokenUpdated(inSession);
                        break;
                    // A cached token was loaded but the session is not open yet, so signedIn is
                    // still false and nothing is reported.
                    case CREATED_TOKEN_LOADED:
                        Logger.logd(TAG, "No need to inform the caller that sign in has been completed");
                        break;
                    default:
                        break;
                }
            }
        }
    };

    /**
     * Reports the pending request once. With no publish permissions configured the result is
     * SUCCESS; otherwise it is SUCCESS only if the granted permissions contain every configured
     * one. For example, configured [A] with granted [B, C] gives
     * SUCCESS_WITH_INCOMPLETE_PERMISSION, while granted [A, B] gives SUCCESS. Since login asks
     * only for read permissions, a plain login reports incomplete permission whenever publish
     * permissions are configured but not yet granted.
     */
    private void onSessionOpenedOrOpenedTokenUpdated(Session inSession) {
        if (mSignInRequested || mPublishPermissionRequested) {
            Logger.logd(TAG, "We need to inform the caller that sign in has been completed");
            mSignInRequested = false;
            mPublishPermissionRequested = false;
            List<String> perms = inSession.getPermissions();
            List<String> publishPermission = FacebookScope.toListOfString(mFBConfig.getPublishPermissions());
            if(publishPermission.isEmpty()) {
                Log.v(TAG, "onLogin");
                mSNListener.onLogin(FacebookV2.this, LoginStatus.SUCCESS, null);
            } else {
                Log.v(TAG, "onNewPermissiosn");
                if (perms.containsAll(publishPermission)) {
                    mSNListener.onLogin(FacebookV2.this, LoginStatus.SUCCESS, null);
                } else {
                    mSNListener.onLogin(FacebookV2.this, LoginStatus.SUCCESS_WITH_INCOMPLETE_PERMISSION, null);
                }
            }
        } else {
            Logger.logd(TAG, "No need to inform the caller that sign in has been completed");
        }
    }

    /**
     * True only when an active session exists and is open; a session that is created, opening,
     * token-loaded or closed counts as signed out.
     */
    public boolean signedIn() {
        Session activeSession = Session.getActiveSession();
        if (activeSession != null) {
            Log.d(TAG, "Session state : " + activeSession.getState().toString());
        }
        return activeSession != null && activeSession.isOpened();
    }

    @Override
    public void login() {
        // Already open: reports SUCCESS at once and starts no new session.
        if (signedIn()) {
            mSNListener.onLogin(this, LoginStatus.SUCCESS, null);
        } else {
            // Set before opening so that whenever the callback later reports OPENED or a failure,
            // the request is already marked pending.
            mSignInRequested = true;
            Session openSession = Session.getActiveSession();
            // A session that exists but is not open, such as one in CREATED_TOKEN_LOADED, is
            // closed before a new one replaces it as the active session.
            if (openSession != null && !openSession.isClosed()) {
                openSession.close();
            }

            // A fresh session for the configured app id; its open request asks only for read
            // permissions, because publish permissions are requested separately by
            // requestPublishPermissions.
            Session session = new Session.Builder(mActivity).setApplicationId(mApplicationId).build();
            Session.OpenRequest openRequest = new Session.OpenRequest(mActivity);
            openRequest = openRequest.setPermissions(FacebookScope.toListOfString(mFBConfig.getReadPermissions()));
            // Tries single sign-on through the installed Facebook app first and falls back to the
            // web login dialog.
            openRequest = openRequest.setLoginBehavior(SessionLoginBehavior.SSO_WITH_FALLBACK);
            openRequest = openRequest.setCallback(mSessionStatusCallback);
            // Made active before opening so signedIn, the Graph requests and the lifecycle helper
            // all refer to this new session.
            Session.setActiveSession(session);

            try {
                Log.v(TAG, "Opening Session");
                session.openForRead(openRequest);
            } catch (Exception e) {
                Log.v(TAG, "Excepotion in logging in : " + e.getMessage());
                Session.setActiveSession(null);
                mSNListener.onLogin(this, LoginStatus.FAILED, e);
            }
        }
    }

    /**
     * True only when signed in, at least one publish permission is configured and all configured
     * ones are granted; an empty configured list gives false here, while the session callback
     * treats the same empty list as full success.
     */
    boolean hasPublishPermission() {
        if (signedIn()) {
            List<String> perms = Session.getActiveSession().getPermissions();
            final List<String> publishPermission = FacebookScope.toListOfString(mFBConfig.getPublishPermissions());
            if (publishPermission != null && !publishPermission.isEmpty() && perms.containsAll(publishPermission)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Reports FAILED at once when signed out and SUCCESS at once when every publish permission is
     * already granted. Otherwise it asks the open session for the configured publish permissions;
     * the answer arrives through onActivityResult with REAUTH_ACTIVITY_CODE, the session reports
     * its new state, and the callback sends the outcome to the listener.
     */
    public void requestPublishPermissions() {
        if (!signedIn()) {
            mSNListener.onLogin(this, LoginStatus.FAILED, new Exception("User is not signed in to facebook"));
        } else {
            if (hasPublishPermission()) {
                mSNListener.onLogin(this, LoginStatus.SUCCESS, null);
            } else {
                mPublishPermissionRequested = true;
                List<String> publishPermission = FacebookScope.toListOfString(mFBConfig.getPublishPermissions());
                Session.NewPermissionsRequest newPermissionsRequest = new Session.NewPermissionsRequest(mActivity,
                        publishPermission).setRequestCode(REAUTH_ACTIVITY_CODE).setCallback(mSessionStatusCallback);
                // Synchronous failures from the SDK, whatever their type, are reported to the
                // listener as FAILED with the thrown exception.
                try {
                    Session.getActiveSession().requestNewPublishPermissions(newPermissionsRequest);
                } catch (UnsupportedOperationException e) {
                    e.printStackTrace();
                    mSNListener.onLogin(FacebookV2.this, LoginStatus.FAILED, e);
                } catch (Exception e) {
                    e.printStackTrace();
                    mSNListener.onLogin(FacebookV2.this, LoginStatus.FAILED, e);
                }
            }
        }
    }

    /**
     * Logout current facebook user.
     */
    public void logout() {

        // Only an open session is closed, and its cached token is cleared with it. The UserStore
        // entry is kept, but while this closed session stays active getCurrentUser throws before
        // it reaches the store.
        if (Session.getActiveSession() != null && Session.getActiveSession().isOpened()) {
            Session.getActiveSession().closeAndClearTokenInformation();
        }
        // Dropping the cache sends the next getCurrentUser back to the store or the Graph.
        mCurrentUser = null;
    }

    /**
     * Shorthand that keeps the value's case as received.
     */
    private String getStringFromJson(JSONObject inUserJson, String inKey) {
        return getStringFromJson(inUserJson, inKey, false);
    }

    /**
     * Returns null when the key is missing or cannot be read as a string, instead of throwing;
     * with inLowerCase the value is lower-cased under English rules, so "Male" becomes "male"
     * whatever the device locale.
     */
    private String getStringFromJson(JSONObject inUserJson, String inKey, boolean inLowerCase) {
        String value = null;
        try {
            value = inUserJson.getString(inKey);
            if (inLowerCase) {
                value = value.toLowerCase(Locale.ENGLISH);
            }
        } catch (Exception e) {
            value = null;
        }
        return value;
    }

    /**
     * (non-Javadoc)
     * 
     * @see com.dalsavia.games.social.impl.SocialNetwork#getCurrentUser ()
     */
    @Override
    public SocialUser getCurrentUser() throws IllegalLoginStateException {
        // A session that exists but is closed, as after logout or signOut, always ends here with
        // an exception, even when the store still holds a user. With no active session at all this
        // check is skipped and the store can still answer.
        if (Session.getActiveSession() != null && Session.getActiveSession().isClosed()) {
            throw new IllegalLoginStateException("User is not signed in.");
        }
        // Sources are tried in order: memory cache, then the stored user whose nid is recorded for
        // this network, then a live Graph call.
        if (mCurrentUser != null) {
            return mCurrentUser;
        } else {
            if (mUserStorage != null) {
                String userNid = mUserStorage.getNid(NETWORK_ID);
                if (userNid != null) {
                    Logger.logi(TAG, "Returning Current User from local storage");
                    // The stored user is returned without filling mCurrentUser, so each later call
                    // reads the store again until a Graph fetch succeeds.
                    return mUserStorage.get(userNid);
                }
            }
        }

        // Reached only when neither the cache nor the store yielded a user.
        if (!signedIn()) {
            Logger.logd(TAG, "User is not signed into facebook.");
            throw new IllegalLoginStateException("User is not signed in.");
        }

        // signed in user
        SocialUser signedInUser = null;
        Request usrRequest = new Request(Session.getActiveSession(), "me");
        // Blocks the calling thread until the Graph answers, so this method belongs on a
        // background thread.
        final Response response = Request.executeAndWait(usrRequest);
        // Null when the Graph call failed; the method then caches and returns null instead of
        // throwing.
        GraphUser user = response.getGraphObjectAs(GraphUser.class);
        if (user != null) {
            JSONObject userJson = user.getInnerJSONObject();
            Log.i(TAG, userJson.toString());
            String id = getStringFromJson(userJson, "id");
            // Turns the Graph id into this network's nid through UserKey; the app-friend parser
            // uses the same call, so nids from both compare directly.
            String nid = UserKey.getUserNidFromUserId(id, NETWORK_ID);
            String firstName = user.getFirstName();
            String middleName = user.getMiddleName();
            String lastName = user.getLastName();
            String birthdate = getStringFromJson(userJson, "birthday");
            String nickname = user.getUsername();
            String email = getStringFromJson(userJson, "email");
            String gender = getStringFromJson(userJson, "gender");
            // Built from the Graph id rather than read from the response.
            String imgUrl = getImageUrl(id);
            List<String> lsToken = new ArrayList<String>();
            // Holds exactly one entry, the formatted access token of the session that was just
            // used.
            lsToken.add(getToken());

            Map<SocialUserAttribute, Object> userAttrs = new HashMap<SocialUserAttribute, Object>();
            userAttrs.put(SocialUserAttribute.USER_FNAME, firstName);
            userAttrs.put(SocialUserAttribute.USER_MNAME, middleName);
            userAttrs.put(SocialUserAttribute.USER_LNAME, lastName);
            userAttrs.put(SocialUserAttribute.USER_GENDER, gender);
            userAttrs.put(SocialUserAttribute.USER_EMAIL, email);
            userAttrs.put(SocialUserAttribute.USER_BIRTHDATE, birthdate);
            userAttrs.put(SocialUserAttribute.USER_NICK, nickname);
            userAttrs.put(SocialUserAttribute.USER_NID, nid);
            // Friends are not fetched here, so the profile starts with an empty friend list.
            userAttrs.put(SocialUserAttribute.USER_FRIENDS, new ArrayList<String>());
            userAttrs.put(SocialUserAttribute.USER_TOKEN, lsToken);
            userAttrs.put(SocialUserAttribute.USER_IMAGE_URL, imgUrl);

            signedInUser = getUser(nid, userAttrs);
        } else {
            Logger.logd(TAG, "Response from facebook while getting user info*********");
            Logger.logd(TAG, "Response : " + response.toString());
        }
        mCurrentUser = signedInUser;
        // Storage failures are only logged; the fetched user is still cached and returned.
        if (mUserStorage != null && mCurrentUser != null) {
            try {
                mUserStorage.set(mCurrentUser);
            } catch (StorageException e) {
                e.printStackTrace();
            } catch (StorageSpaceException e) {
                e.printStackTrace();
            }
        }
        return mCurrentUser;
    }

    /**
     * Non-blocking form of the Graph part of getCurrentUser: it does not check sign-in and neither
     * reads nor fills the memory cache or the store. The callback gets FB_GET_USER with SUCCESS
     * and the user under "data" when a profile comes back, or FAILED with an empty "data" object
     * and the response's exception.
     */
    void getCurrentUserAsync(final MobiusResponseCallback responseCallback) {

        Request usrRequest = new Request(Session.getActiveSession(), "me");
        usrRequest.setCallback(new Request.Callback() {

            @Override
            public void onCompleted(Response response) {
                GraphUser user = response.getGraphObjectAs(GraphUser.class);
                if (user != null) {
                    JSONObject userJson = user.getInnerJSONObject();
                    Log.i(TAG, userJson.toString());
                    String id = getStringFromJson(userJson, "id");
                    String nid = UserKey.getUserNidFromUserId(id, NETWORK_ID);
                    String firstName = user.getFirstName();
                    String middleName = user.getMiddleName();
                    String lastName = user.getLastName();
                    String birthdate = getStringFromJson(userJson, "birthday");
                    String nickname = user.getUsername();
                    String email = getStringFromJson(userJson, "email");
                    String gender = getStringFromJson(userJson, "gender");
                    String imgUrl = getImageUrl(id);
                    List<String> lsToken = new ArrayList<String>();
                    lsToken.add(getToken());

                    Map<SocialUserAttribute, Object> userAttrs = new HashMap<SocialUserAttribute, Object>();
                    userAttrs.put(SocialUserAttribute.USER_FNAME, firstName);
                    userAttrs.put(SocialUserAttribute.USER_MNAME, middleName);
                    userAttrs.put(SocialUserAttribute.USER_LNAME, lastName);
                    userAttrs.put(SocialUserAttribute.USER_GENDER, gender);
                    userAttrs.put(SocialUserAttribute.USER_EMAIL, email);
                    userAttrs.put(SocialUserAttribute.USER_BIRTHDATE, birthdate);
                    userAttrs.put(SocialUserAttribute.USER_NICK, nickname);
                    userAttrs.put(SocialUserAttribute.USER_NID, nid);
                    userAttrs.put(SocialUserAttribute.USER_FRIENDS, new ArrayList<String>());
                    userAttrs.put(SocialUserAttribute.USER_TOKEN, lsToken);
                    userAttrs.put(SocialUserAttribute.USER_IMAGE_URL, imgUrl);

                    // The static getUser always builds an FBUser, so this cast holds.
                    FBUser signedInUser = (FBUser) getUser(nid, userAttrs);

                    JSONObject jobj = new JSONObject();
                    try {
                        jobj.put("data", signedInUser.toJsonObject());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    MobiusResponse mobiusRes = Mobius.cretaeSocialResoponse(MobiusResponseType.FB_GET_USER,
                            MobiusResponse.ResponseStatus.SUCCESS, MobiusResponseCode.FB_USER_FETCHED, jobj, null);
                    responseCallback.onCompleted(mobiusRes);

                } else {
                    Logger.logd(TAG, "Response from facebook while getting user info*********");
                    Logger.logd(TAG, "Response : " + response.toString());
                    MobiusResponse mobiusRes = Mobius.cretaeSocialResoponse(MobiusResponseType.FB_GET_USER,
                            MobiusResponse.ResponseStatus.FAILED, MobiusResponseCode.FB_USER_FETCHED, getNullJSON(),
                            response.getError().getException());
                    responseCallback.onCompleted(mobiusRes);

                }

            }
        });
        // Returns at once; the callback runs when the response arrives.
        Request.executeBatchAsync(usrRequest);
    }

    /**
     * The session's access token formatted by UserTokens together with the network and app ids;
     * null when signed out.
     */
    private String getToken() {
        return signedIn() ? UserTokens.getFormattedToken(Session.getActiveSession().getAccessToken(), NETWORK_ID,
                mApplicationId) : null;
    }

    /**
     * For a Graph id such as 42 the result is the Graph host followed by /42/picture; a null id
     * gives null rather than a path containing "null".
     */
    private String getImageUrl(String inId) {
        String imgUrl = null;
        if (inId != null) {
            imgUrl = "https://graph.facebook.com/" + inId + "/picture";
        }
        return imgUrl;
    }

    /** (non-Javadoc)
	 * @see com.dalsavia.games.social.impl.SocialNetwork#getNetworkId()
	 */
	@Override
	public String getNetworkId() {
		return NETWORK_ID;
	}

	@Override
	public SocialNetworkListener getSocialNetworkListener() {
		return mSNListener;
	}

	@Override
	public Context getContext() {
		return mActivity;
	}

    /**
     * Rebuilds an FBUser from a JSON object keyed nid, fname, mname, lname, email, birthdate,
     * gender, fbRequestToken, nickName and imageUrl, plus the arrays aliases, token and friendIds.
     * Missing string keys become null, a missing or non-array list becomes an empty list, and a
     * bad element stops its loop while keeping the elements read before it.
     */
    FBUser getUser(JSONObject inUserJson) {

        String nid = getStringFromJson(inUserJson, "nid");
        String fName = getStringFromJson(inUserJson, "fname");
        String mName = getStringFromJson(inUserJson, "mname");
        String lName = getStringFromJson(inUserJson, "lname");
        String email = getStringFromJson(inUserJson, "email");
        String bdate = getStringFromJson(inUserJson, "birthdate");
        String gender = getStringFromJson(inUserJson, "gender");
        String fbRequestToken = getStringFromJson(inUserJson, "fbRequestToken");
        String nickName = getStringFromJson(inUserJson, "nickName");
        String imageUrl = getStringFromJson(inUserJson, "imageUrl");
        List<String> lstAliases = new ArrayList<String>();

        final List<String> lstToken = new ArrayList<String>();

        List<String> lstFriendIds = new ArrayList<String>();

        // Each array is read in its own try, so one bad list does not discard the others.
        try {
            JSONArray aliases = inUserJson.getJSONArray("aliases");
            for (int i = 0; i < aliases.length(); i++) {
                lstAliases.add(aliases.getString(i));
            }
        } catch (Exception e) {

        }


        try {
            JSONArray tokens = inUserJson.getJSONArray("token");
            for (int i = 0; i < tokens.length(); i++) {
                lstToken.add(tokens.getString(i));
            }
        } catch (Exception e) {

        }

        try {
            JSONArray friendIds = inUserJson
                    .getJSONArray("friendIds");
            for (int i = 0; i < friendIds.length(); i++) {
                lstFriendIds.add(friendIds.getString(i));
            }
        } catch (Exception e) {

        }

        // FBUser argument order is nid, first, middle, last, nickname, birthdate, gender, email,
        // friend ids, tokens, image URL, aliases and request token; nickname comes before
        // birthdate, unlike the local variable order above.
        return new FBUser(nid, fName, mName, lName, nickName, bdate, gender, email, lstFriendIds, lstToken,
                imageUrl, lstAliases, fbRequestToken);
    }

    /**
     * Builds an FBUser from the attribute map alone; any absent key yields null, so profiles built
     * in this class get null aliases, and app friends also get null friend and token lists. A
     * value of the wrong type throws ClassCastException.
     */
    public static SocialUser getUser(final String inUserId, final Map<SocialUserAttribute, Object> inUserAttrs) {

        return new FBUser((String) inUserAttrs.get(SocialUserAttribute.USER_NID), (String) inUserAttrs
                .get(SocialUserAttribute.USER_FNAME), (String) inUserAttrs.get(SocialUserAttribute.USER_MNAME),
                (String) inUserAttrs.get(SocialUserAttribute.USER_LNAME), (String) inUserAttrs
                        .get(SocialUserAttribute.USER_NICK), (String) inUserAttrs.get(SocialUserAttribute.USER_BIRTHDATE),
                (String) inUserAttrs.get(SocialUserAttribute.USER_GENDER), (String) inUserAttrs
                        .get(SocialUserAttribute.USER_EMAIL), (List<String>) inUserAttrs.get(SocialUserAttribute.USER_FRIENDS),
                (List<String>) inUserAttrs.get(SocialUserAttribute.USER_TOKEN), (String) inUserAttrs
                        .get(SocialUserAttribute.USER_IMAGE_URL), (List<String>) inUserAttrs
                        .get(SocialUserAttribute.USER_ALIASES));
    }

	public FBListener getFBListener() {
		return mFBListener;
	}

	public void setFBListener(FBListener inListener) {
		mFBListener = inListener;
	}

    /**
     * Parses the invitable-friends response. Each entry's Graph id goes into the request-token
     * slot while the user id is left null; names are copied and the picture URL comes from
     * picture.data.url. A response without a data array yields an empty list, and entries that are
     * not objects are skipped.
     */
    private List<SocialUser> getInvitableFriendListFromGraphObject(GraphObject inGraphObject) {
        List<SocialUser> lstFriends = new ArrayList<SocialUser>();
        JSONObject friendsJson = inGraphObject.getInnerJSONObject();

        JSONArray array;
        try {
            array = friendsJson.getJSONArray("data");
        } catch (JSONException e) {
            e.printStackTrace();
            return lstFriends;
        }

        for (int i = 0; i < array.length(); i++) {
            JSONObject userJson = null;
            try {
                userJson = array.getJSONObject(i);
            } catch (JSONException e) {
                e.printStackTrace();
                continue;
            }
            String fbRequestId = getStringFromJson(userJson, "id");
            String id = null;
            String fname = getStringFromJson(userJson, "first_name");
            String mname = getStringFromJson(userJson, "middle_name");
            String lname = getStringFromJson(userJson, "last_name");
            // Stays an empty string, not null, when the nested picture object is missing or shaped
            // differently.
            String picUrl = "";
            String username = getStringFromJson(userJson, "name");
            try {
                JSONObject pictureObj = userJson.getJSONObject("picture");
                JSONObject obj = (JSONObject) pictureObj.get("data");
                picUrl = (String) obj.get("url");
            } catch (Exception e) {
                e.printStackTrace();
            }


            SocialUser user = new FBUser(id, fname, mname, lname, username, null, null, null, null, null, picUrl, null,
                    fbRequestId);

            lstFriends.add(user);
        }
        return lstFriends;
    }

    /**
     * Keeps only entries whose installed flag is true; an entry without that field makes
     * getBoolean throw and is skipped too. For example, data [{id 1, installed true}, {id 2,
     * installed false}, {id 3}] gives one user, with its nid derived from id 1.
     */
    private List<SocialUser> getAppFriendListFromGraphObject(GraphObject inGraphObject) {
        List<SocialUser> lstFriends = new ArrayList<SocialUser>();
        JSONObject friendsJson = inGraphObject.getInnerJSONObject();

        JSONArray array;
        try {
            array = friendsJson.getJSONArray("data");
        } catch (JSONException e) {
            e.printStackTrace();
            return lstFriends;
        }

        for (int i = 0; i < array.length(); i++) {
            JSONObject userJson = null;
            try {
                userJson = array.getJSONObject(i);
                if (!userJson.getBoolean("installed")) {
                    continue;
                }
            } catch (JSONException e) {
                continue;
            }
            String id = getStringFromJson(userJson, "id");
            String nid = UserKey.getUserNidFromUserId(id, NETWORK_ID);
            String fname = getStringFromJson(userJson, "first_name");
            String mname = getStringFromJson(userJson, "middle_name");
            String lname = getStringFromJson(userJson, "last_name");
            // Gender is lower-cased here, unlike in getCurrentUser, which stores it as the Graph
            // sends it.
            String gender = getStringFromJson(userJson, "gender", true);
            String username = getStringFromJson(userJson, "name");
            String email = getStringFromJson(userJson, "email");
            String birthday = getStringFromJson(userJson, "birthday");
            // Picture URL is built from the id, not taken from the response.
            String picUrl = getImageUrl(id);

            Map<SocialUserAttribute, Object> userAttrs = new HashMap<SocialUserAttribute, Object>();
            userAttrs.put(SocialUserAttribute.USER_FNAME, fname);
            userAttrs.put(SocialUserAttribute.USER_MNAME, mname);
            userAttrs.put(SocialUserAttribute.USER_LNAME, lname);
            userAttrs.put(SocialUserAttribute.USER_GENDER, gender);
            userAttrs.put(SocialUserAttribute.USER_EMAIL, email);
            userAttrs.put(SocialUserAttribute.USER_NICK, username);
            userAttrs.put(SocialUserAttribute.USER_NID, nid);
            userAttrs.put(SocialUserAttribute.USER_IMAGE_URL, picUrl);
            userAttrs.put(SocialUserAttribute.USER_BIRTHDATE, birthday);

            SocialUser user = getUser(nid, userAttrs);

            lstFriends.add(user);
        }
        return lstFriends;
    }

    /**
     * Lists friends who can be invited. Needs an active session, since its access token is read
     * before the request is built. A response with no graph object yields FB_FRIENDS_NOT_FETCHED
     * with an empty "data" array and the error's exception; otherwise SUCCESS with each user's
     * toJsonObject form in the "data" array.
     */
    void getInvitableFriendsAsync(final MobiusResponseCallback responseCallback) {

        Bundle params = new Bundle();
        // Only these fields are requested; picture yields the nested object the parser reads its
        // URL from.
        params.putString("fields", "first_name,id,last_name,middle_name,name,picture");
        params.putString("access_token", Session.getActiveSession().getAccessToken());

        Request frndsRequest = new Request(Session.getActiveSession(), "me/invitable_friends", params, HttpMethod.GET);
        frndsRequest.setCallback(new Request.Callback() {

            @Override
            public void onCompleted(Response response) {
                Log.i(TAG, "fetched friends : " + response.toString());
                List<SocialUser> lstFriends = new ArrayList<SocialUser>();
                if (response != null) {
                    Log.d(TAG, "Invitable Friends " + response.toString());
                    GraphObject friendsGraph = response.getGraphObjectAs(GraphObject.class);
                    if (friendsGraph == null) {

                        JSONObject jobj = new JSONObject();
                        try {
                            jobj.put("data", new JSONArray());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        FacebookException ex = response.getError().getException();

                        MobiusResponse mobiusResponse = Mobius.cretaeSocialResoponse(
                                MobiusResponseType.FB_GET_FRIENDS, MobiusResponse.ResponseStatus.FAILED,
                                MobiusResponseCode.FB_FRIENDS_NOT_FETCHED, jobj, ex);

                        responseCallback.onCompleted(mobiusResponse);
                        return;
                    }
                    lstFriends = getInvitableFriendListFromGraphObject(friendsGraph);
                }

                JSONArray jarray = new JSONArray();
                for (SocialUser user : lstFriends) {
                    jarray.put(user.toJsonObject());
                }
                JSONObject jobj = new JSONObject();
                try {
                    jobj.put("data", jarray);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Log.d(TAG, "FREINDS LIST : " + jobj.toString());
                MobiusResponse mobiusResponse = Mobius.cretaeSocialResoponse(MobiusResponseType.FB_GET_FRIENDS,
                        MobiusResponse.ResponseStatus.SUCCESS, MobiusResponseCode.FB_FRIENDS_FETCHED, jobj, null);

                responseCallback.onCompleted(mobiusResponse);
            }
        });
        Request.executeBatchAsync(frndsRequest);
    }

    /**
     * When signed out the callback gets FB_NOT_SIGNED_IN at once.
     */
    void getAppFriendsAsync(final MobiusResponseCallback responseCallback) {
        if (!signedIn()) {
            responseCallback.onCompleted(Mobius.cretaeSocialResoponse(MobiusResponseType.FB_GET_FRIENDS,
                    MobiusResponse.ResponseStatus.FAILED, MobiusResponseCode.FB_NOT_SIGNED_IN, getNullJSON(),
                    new IllegalLoginStateException("User is not signed in.")));
            return;
        }
        Bundle params = new Bundle();
        // installed is requested because the parser keeps only friends who have the app; results
        // are then wrapped the same way as in getInvitableFriendsAsync.
        params.putString("fields", "id,first_name,last_name,name,gender,birthday,email,installed");
        params.putString("access_token", Session.getActiveSession().getAccessToken());

        Request frndsRequest = new Request(Session.getActiveSession(), "me/friends", params, HttpMethod.GET);
        frndsRequest.setCallback(new Request.Callback() {

            @Override
            public void onCompleted(Response response) {

                List<SocialUser> lstFriends = new ArrayList<SocialUser>();

                if (response != null) {
                    Log.d(TAG, "app friends fb response " + response);
                    GraphObject friendsGraph = response.getGraphObjectAs(GraphObject.class);
                    if (friendsGraph == null) {
                        JSONObject jobj = new JSONObject();
                        try {
                            jobj.put("data", new JSONArray());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        FacebookException ex = response.getError().getException();
                        MobiusResponse mobiusResponse = Mobius.cretaeSocialResoponse(
                                MobiusResponseType.FB_GET_FRIENDS, MobiusResponse.ResponseStatus.FAILED,
                                MobiusResponseCode.FB_FRIENDS_NOT_FETCHED, jobj, ex);

                        responseCallback.onCompleted(mobiusResponse);
                        return;
                    }

                    lstFriends = getAppFriendListFromGraphObject(friendsGraph);
                }

                JSONArray jarray = new JSONArray();
                for (SocialUser user : lstFriends) {
                    jarray.put(user.toJsonObject());
                }
                JSONObject jobj = new JSONObject();
                try {
                    jobj.put("data", jarray);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Log.d(TAG, "FREINDS LIST : " + jobj.toString());
                MobiusResponse mobiusResponse = Mobius.cretaeSocialResoponse(MobiusResponseType.FB_GET_FRIENDS,
                        MobiusResponse.ResponseStatus.SUCCESS, MobiusResponseCode.FB_FRIENDS_FETCHED, jobj, null);

                responseCallback.onCompleted(mobiusResponse);
            }
        });

        Request.executeBatchAsync(frndsRequest);
    }

    /* APP Request Interface */

    void sendRequest(Bundle params, final MobiusResponseCallback callback) {
        // Signed out: the callback gets FAILED at once with a null payload, not the empty "data"
        // object used elsewhere.
        if (!signedIn()) {
            Log.d(TAG, "User is not signed in. Please ask user to sign in to facebook.");
            MobiusResponse response = Mobius.cretaeSocialResoponse(MobiusResponseType.FB_REQUEST,
                    MobiusResponse.ResponseStatus.FAILED, MobiusResponseCode.FB_NOT_SIGNED_IN, null, new IllegalStateException(
                            MobiusResponseCode.FB_NOT_SIGNED_IN.getMessage()));
            callback.onCompleted(response);
            return;
        }

        // Create the request dialog
        WebDialog requestsDialog = (new WebDialog.RequestsDialogBuilder(mActivity, Session.getActiveSession(), params))
                .setOnCompleteListener(new WebDialog.OnCompleteListener() {
                    @Override
                    public void onComplete(Bundle values, FacebookException error) {
                        // Cancellation maps to FB_REQUEST_CANCELLED and any other dialog error to
                        // FB_REQUEST_NETWOK_ERROR, both with an empty "data" object.
                        if (error != null) {
                            if (error instanceof FacebookOperationCanceledException) {
                                MobiusResponse response = Mobius.cretaeSocialResoponse(
                                        MobiusResponseType.FB_REQUEST, MobiusResponse.ResponseStatus.FAILED,
                                        MobiusResponseCode.FB_REQUEST_CANCELLED, getNullJSON(), error);
                                callback.onCompleted(response);
                            } else {
                                MobiusResponse response = Mobius.cretaeSocialResoponse(
                                        MobiusResponseType.FB_REQUEST, MobiusResponse.ResponseStatus.FAILED,
                                        MobiusResponseCode.FB_REQUEST_NETWOK_ERROR, getNullJSON(), error);
                                callback.onCompleted(response);
                            }
                        } else {
                            // SUCCESS needs the "request" value the dialog returns; the payload is
                            // then {"data":{"requestId": id}}, and without it the outcome is
                            // reported as cancelled.
                            final String requestId = values.getString("request");
                            if (requestId != null) {
                                JSONObject jobj = new JSONObject();
                                try {
                                    jobj.put("requestId", requestId);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                JSONObject payload = new JSONObject();
                                try {
                                    payload.put("data", jobj);
                                } catch (JSONException e1) {
                                    e1.printStackTrace();
                                }

                                MobiusResponse response = Mobius.cretaeSocialResoponse(MobiusResponseType.FB_REQUEST,
                                        MobiusResponse.ResponseStatus.SUCCESS, MobiusResponseCode.FB_REQUEST_SENT, payload, error);

                                callback.onCompleted(response);
                            } else {
                                MobiusResponse response = Mobius.cretaeSocialResoponse(
                                        MobiusResponseType.FB_REQUEST, MobiusResponse.ResponseStatus.FAILED,
                                        MobiusResponseCode.FB_REQUEST_CANCELLED, getNullJSON(), error);

                                callback.onCompleted(response);
                            }
                        }
                    }
                }).build();
        // Shows a dialog, so sendRequest must be called on the UI thread.
        requestsDialog.show();
    }

    /**
     * Fetches the user's pending app requests. When the graph object has a data property, that
     * value is sent under "data" with FB_REQUEST_GET_DATA_SUCCESS; when it lacks data and an error
     * is present, or no graph object came back, the result is FB_REQUEST_GET_DATA_FAILED with an
     * empty "data" object and the error's exception.
     */
    void getAllRequestData(final MobiusResponseCallback callback) {
        Request request = new Request(Session.getActiveSession(), "me/apprequests", null, HttpMethod.GET);
        request.setCallback(new Request.Callback() {
            // Lives on this call's own callback object, so each fetch starts with hasError false.
            boolean hasError = false;

            @Override
            public void onCompleted(Response response) {
                Object dataval = null;
                Log.d(TAG, "fetch request data " + response.toString());
                GraphObject responseObject = response.getGraphObject();
                FacebookRequestError error = response.getError();

                if (responseObject != null) {
                    if (responseObject.getProperty("data") != null) {
                        Log.d(TAG, "Graph Object Data for Requests " + responseObject.getProperty("data"));
                        dataval = (JSONArray) responseObject.getProperty("data");
                    } else if (error != null) {
                        hasError = true;
                        dataval = new JSONObject();
                    }
                } else {
                    hasError = true;
                    dataval = new JSONObject();
                }

                JSONObject jobj = null;
                try {
                    jobj = new JSONObject();
                    // When the graph object had neither data nor an error, dataval is still null;
                    // put with a null value removes the key, so SUCCESS is sent with an empty
                    // object.
                    jobj.put("data", dataval);
                } catch (JSONException e) {

                    e.printStackTrace();
                }
                if (!hasError) {
                    MobiusResponse mobiusResponse = Mobius.cretaeSocialResoponse(MobiusResponseType.FB_REQUEST,
                            MobiusResponse.ResponseStatus.SUCCESS, MobiusResponseCode.FB_REQUEST_GET_DATA_SUCCESS,
                            jobj, null);

                    callback.onCompleted(mobiusResponse);
                } else {
                    MobiusResponse mobiusResponse = Mobius.cretaeSocialResoponse(MobiusResponseType.FB_REQUEST,
                            MobiusResponse.ResponseStatus.FAILED, MobiusResponseCode.FB_REQUEST_GET_DATA_FAILED, jobj,
                            error.getException());

                    callback.onCompleted(mobiusResponse);
                }

            }
        });
        Request.executeBatchAsync(request);
    }

    /**
     * Deletes one request by sending DELETE to its id path. Success gives FB_REQUEST_DELETED with
     * {"data":{"deleteRequestIds":[id]}}; failure gives FB_REQUEST_NOT_DELETED with an empty
     * "data" object and the error's exception.
     */
    void deleteRequest(final String inRequestId, final MobiusResponseCallback responseCallback) {
        Request request = new Request(Session.getActiveSession(), inRequestId, null, HttpMethod.DELETE, new Request.Callback() {

            @Override
            public void onCompleted(Response response) {
                JSONObject payload = new JSONObject();
                if (response.getError() != null) {
                    try {
                        payload = new JSONObject().put("data", new JSONObject());
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }

                    FacebookException ex = response.getError().getException();

                    MobiusResponse mobiusResponse = Mobius.cretaeSocialResoponse(
                            MobiusResponseType.FB_DELETE_REQUEST, MobiusResponse.ResponseStatus.FAILED,
                            MobiusResponseCode.FB_REQUEST_NOT_DELETED, payload, ex);

                    responseCallback.onCompleted(mobiusResponse);
                } else {
                    JSONObject data = new JSONObject();
                    JSONArray deletedIds = new JSONArray();
                    deletedIds.put(inRequestId);
                    try {
                        data.put("deleteRequestIds", deletedIds);
                        payload = new JSONObject().put("data", data);
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                    MobiusResponse mobiusResponse = Mobius.cretaeSocialResoponse(
                            MobiusResponseType.FB_DELETE_REQUEST, MobiusResponse.ResponseStatus.SUCCESS,
                            MobiusResponseCode.FB_REQUEST_DELETED, payload, null);

                    responseCallback.onCompleted(mobiusResponse);
                }

            }
        });
        Request.executeBatchAsync(request);

    }

    /**
     * All deletes go out in one batch. When the last one is answered the callback gets the deleted
     * ids as {"data":{"deleteRequestIds":[...]}}, or FB_REQUEST_NOT_DELETED if any delete failed.
     */
    void deleteRequest(final List<String> requestIds, final MobiusResponseCallback callback) {
        Request req;
        RequestBatch requestBatch = new RequestBatch();
        final JSONArray deletedIds = new JSONArray();
        // One-element arrays let the per-request callbacks, which can capture only final locals,
        // share a failure slot and an answer counter. Only the last failure seen is kept, so a
        // batch with several failures reports one exception.
        final FacebookException[] failure = new FacebookException[1];
        final int[] answered = new int[1];
        for (final String requestId : requestIds) {
            req = new Request(Session.getActiveSession(), requestId, null, HttpMethod.DELETE, new Request.Callback() {

                @Override
                public void onCompleted(Response response) {
                    if (response.getError() != null) {
                        failure[0] = response.getError().getException();
                    } else {
                        // Only successful ids are listed; for ids a, b and c where b fails, the
                        // final payload lists a and c in the order their answers arrived, and the
                        // status is FAILED with b's exception.
                        deletedIds.put(requestId);
                    }
                    // Every callback but the last returns here; the one that brings the count up
                    // to the list size builds and sends the single result.
                    if (++answered[0] < requestIds.size()) {
                        return;
                    }
                    // Starts from {"data":{}}, so the id array can be added under data.
                    JSONObject payload = getNullJSON();
                    try {
                        payload.getJSONObject("data").put("deleteRequestIds", deletedIds);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    callback.onCompleted(failure[0] != null
                            ? Mobius.cretaeSocialResoponse(MobiusResponseType.FB_DELETE_REQUEST, MobiusResponse.ResponseStatus.FAILED,
                                    MobiusResponseCode.FB_REQUEST_NOT_DELETED, payload, failure[0])
                            : Mobius.cretaeSocialResoponse(MobiusResponseType.FB_DELETE_REQUEST, MobiusResponse.ResponseStatus.SUCCESS,
                                    MobiusResponseCode.FB_REQUEST_DELETED, payload, null));
                }
            });
            requestBatch.add(req);
        }
        requestBatch.executeAsync();
    }

    /**
     * Posts an Open Graph action. It fails at once with FB_POST_OG_FAILED when publish permissions
     * are not all granted, when the bundle has no non-blank "action", or when the app namespace is
     * not configured. Success gives FB_POST_OG_SUCCESS with {"data":{"id": action id}}.
     */
    void postOGStory(Bundle storyBundle, final MobiusResponseCallback responseCallback) {
        if (!hasPublishPermission()) {

            Log.i(TAG, "User does not have publish permission");
            Log.i(TAG, "Ask User for publish permission");
            Exception e = new IllegalStateException("User Doesn't have publish permission");
            MobiusResponse response = Mobius.cretaeSocialResoponse(MobiusResponseType.FB_POST_OG,
                    MobiusResponse.ResponseStatus.FAILED, MobiusResponseCode.FB_POST_OG_FAILED, getNullJSON(), e);
            responseCallback.onCompleted(response);

        } else {
            String action = storyBundle.getString("action");
            // StringUtils.isBlank treats null, empty and whitespace-only values alike.
            if (StringUtils.isBlank(action)) {
                Log.i(TAG, "action field is blank in story bundle");
                Exception e = new IllegalStateException("action field is not specified in story bundle parameter");
                MobiusResponse response = Mobius.cretaeSocialResoponse(MobiusResponseType.FB_POST_OG,
                        MobiusResponse.ResponseStatus.FAILED, MobiusResponseCode.FB_POST_OG_FAILED, getNullJSON(), e);
                responseCallback.onCompleted(response);

                return;
            }
            // The action names the Graph path, so it is removed before the rest of the bundle is
            // sent as POST parameters; the caller's bundle is changed by this call.
            storyBundle.remove("action");

            String namespace = null;
            try {
                namespace = ConfigManager.getString(mActivity, ConfigVariable.FB_APP_NAMESPACE);
            } catch (IncompleteConfigException e) {
                e.printStackTrace();
                MobiusResponse response = Mobius.cretaeSocialResoponse(MobiusResponseType.FB_POST_OG,
                        MobiusResponse.ResponseStatus.FAILED, MobiusResponseCode.FB_POST_OG_FAILED, getNullJSON(), e);
                responseCallback.onCompleted(response);
                return;
            }

            // For namespace "mygame" and action "defeat" the path is me/mygame:defeat.
            final String ogReqUri = "me/" + namespace + ":" + action;
            Request postOGRequest = new Request(Session.getActiveSession(), ogReqUri, storyBundle, HttpMethod.POST,
                    new Request.Callback() {

                        @Override
                        public void onCompleted(Response response) {
                            FacebookRequestError error = response.getError();
                            if (error != null) {
                                Log.e(TAG, "Sending OG Story Failed: " + error.getErrorMessage());
                                Exception e = error.getException();
                                MobiusResponse mobiusResponse = Mobius.cretaeSocialResoponse(MobiusResponseType.FB_POST_OG,
                                        MobiusResponse.ResponseStatus.FAILED, MobiusResponseCode.FB_POST_OG_FAILED, getNullJSON(), e);
                                responseCallback.onCompleted(mobiusResponse);

                            } else {
                                // The new action's id is read from the response's id property.
                                String ogActionID = (String) response.getGraphObject().getProperty("id");
                                Log.i(TAG, "OG Action ID: " + ogActionID);

                                JSONObject jobj = new JSONObject();
                                try {
                                    jobj.put("id", ogActionID);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                JSONObject payload = new JSONObject();
                                try {
                                    payload.put("data", jobj);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                MobiusResponse mobiusResponse = Mobius.cretaeSocialResoponse(MobiusResponseType.FB_POST_OG,
                                        MobiusResponse.ResponseStatus.SUCCESS, MobiusResponseCode.FB_POST_OG_SUCCESS, payload, null);

                                responseCallback.onCompleted(mobiusResponse);
                            }
                        }
                    });
            Request.executeBatchAsync(postOGRequest);
        }
    }

    /**
     * Requires onCreate to have built mFBPost; otherwise the callback gets FB_POST_OG_FAILED. The
     * second argument tells the post object whether the native share dialog can be shown.
     */
    void postFeed(String image, String message, String description, String link, String caption,
            final MobiusResponseCallback callback) {

        if (mFBPost == null) {
            Log.d(TAG, "Post Object is not created. Perhaps you have missed to call onCreate");
            callback.onCompleted(Mobius.cretaeSocialResoponse(MobiusResponseType.FB_POST_OG, MobiusResponse.ResponseStatus.FAILED,
                    MobiusResponseCode.FB_POST_OG_FAILED, getNullJSON(), new IllegalStateException("Post Object is not created")));
        } else {
            // mFBPost is reused across calls and each call sets only its own fields, so values
            // from an earlier postFeed, such as caption or link, stay on the object when postImage
            // runs.
            mFBPost.setCaption(caption);
            mFBPost.setDescription(description);
            mFBPost.setPicLink(image);
            mFBPost.setLink(link);
            mFBPost.setMessage(message);
            mFBPost.performPublish(FBV2Post.PendingAction.POST_FEED,
                    FacebookDialog.canPresentShareDialog(mActivity, FacebookDialog.ShareDialogFeature.SHARE_DIALOG), callback);
        }
    }

    /**
     * Same precondition as postFeed; sets only the image and message before publishing as a photo.
     */
    void postImage(Bitmap image, String message, MobiusResponseCallback callback) {

        if (mFBPost == null) {
            Log.d(TAG, "Post Object is not created. Perhaps you have missed to call onCreate");
            callback.onCompleted(Mobius.cretaeSocialResoponse(MobiusResponseType.FB_POST_OG, MobiusResponse.ResponseStatus.FAILED,
                    MobiusResponseCode.FB_POST_OG_FAILED, getNullJSON(), new IllegalStateException("Post Object is not created")));
        } else {
            mFBPost.setImage(image);
            mFBPost.setMessage(message);
            // Whether the native photo-share dialog can be shown is checked on each call and
            // passed along.
            mFBPost.performPublish(FBV2Post.PendingAction.POST_PHOTO,
                    FacebookDialog.canPresentShareDialog(mActivity, FacebookDialog.ShareDialogFeature.PHOTOS), callback);
        }
    }

    /**
     * Unlike logout, closes the active session whatever its state and clears its token; the store
     * entry is kept.
     */
    void signOut() {
        if (Session.getActiveSession() != null) {
            Session.getActiveSession().closeAndClearTokenInformation();
        }
        mCurrentUser = null;
    }

    /**
     * Builds {"data":{}}, the empty payload used by most failure responses; put cannot fail for a
     * fixed key and an object value, so the null return is not reached in practice.
     */
    private JSONObject getNullJSON() {
        JSONObject payload = null;
        try {
            payload = new JSONObject().put("data", new JSONObject());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        return payload;
    }

    /**
     * Must run from the activity's onCreate before any other lifecycle method, since they call
     * mFBPost directly; each call builds a fresh post object and lets the helper restore session
     * state from the saved bundle.
     */
    void onCreate(Bundle savedInstanceState) {
         /* Create Post */
        mFBPost = new FBV2Post(mActivity);

        if (mUiLifecycleHelper != null) {
            mUiLifecycleHelper.onCreate(savedInstanceState);
        }
        mFBPost.onCreate(savedInstanceState);
    }

    /**
     * Forwards to the helper and then to the post object, the same order every lifecycle method
     * uses.
     */
    void onResume() {
        if (mUiLifecycleHelper != null) {
            mUiLifecycleHelper.onResume();
        }

        mFBPost.onResume();
    }

    /**
     * Login, permission and share-dialog results arrive here; the helper passes them to the active
     * session, which then fires mSessionStatusCallback, so without this forwarding login and
     * requestPublishPermissions may never report.
     */
    void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mUiLifecycleHelper != null) {
            mUiLifecycleHelper.onActivityResult(requestCode, resultCode, data);
        }
        mFBPost.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Lets the helper save session state into the bundle that onCreate later restores from.
     */
    void onSaveInstanceState(Bundle outState) {
        if (mUiLifecycleHelper != null) {
            mUiLifecycleHelper.onSaveInstanceState(outState);
        }
        mFBPost.onSaveInstanceState(outState);
    }

    void onPause() {
        if (mUiLifecycleHelper != null) {
            mUiLifecycleHelper.onPause();
        }
        mFBPost.onPause();
    }

    void onDestroy() {
        if (mUiLifecycleHelper != null) {
            mUiLifecycleHelper.onDestroy();
        }
        mFBPost.onDestroy();
    }

}
