/*
 * Shows a centered friend-picker dialog that loads either invitable Facebook friends or friends
 * who have installed the app, and reports the friends the user selects through a
 * MobiusResponseCallback. onCreate sizes the window, starts the asynchronous Graph API request
 * that matches the picker type, and wires up the done button, the search toggle and the search
 * filter. The request callback fills friendsList and builds the adapter; the search filter and the
 * done button both read from these later. The search filter replaces the adapter on each
 * keystroke. A failed fetch or a press of the done button sends a response to the callback and
 * dismisses the dialog.
 */
package com.dalsavia.games.util;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.dalsavia.games.social.SocialNetworkID;
import com.dalsavia.games.social.SocialUser;
import com.dalsavia.games.social.SocialUserAttribute;
import com.dalsavia.games.social.impl.FacebookV2;
import com.dalsavia.games.social.impl.Mobius;
import com.dalsavia.games.social.impl.MobiusResponse;
import com.dalsavia.games.social.impl.MobiusResponseCallback;
import com.dalsavia.games.social.impl.MobiusResponseCode;
import com.dalsavia.games.social.impl.MobiusResponseType;
import com.dalsavia.games.social.impl.facebook.FBUser;
import com.dalsavia.games.social.util.UserKey;
import com.facebook.FacebookException;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.model.GraphObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FacebookFriendsPickerDialog extends Dialog {
	private String TAG = "FacebookFriendsPickerDialog";
	private Activity activity;
	private MobiusResponseCallback responseCallback;
	/**
	 * Flipped on each search-button click to swap the title text for the search box and back.
	 */
	private boolean isSearchShown = false;
	private FacebookFriendPickerType pickerType;
	/**
	 * Full, unfiltered result of the last fetch. The search filter always matches against this
	 * list, never against the filtered adapter contents.
	 */
	protected List<SocialUser> friendsList;
	/**
	 * Null until a fetch succeeds, then replaced on every search keystroke. The done button reads
	 * the selection from whichever adapter is current.
	 */
	protected FacebookFriendPickListAdapter adapter;
	private ListView listView;
	/**
	 * Network name passed to UserKey when deriving the nid of in-app friends.
	 */
	private static final String NETWORK_ID = SocialNetworkID.SNID_FACEBOOK.getName();

	public enum FacebookFriendPickerType {
		INVITABLE_FRIENDS,
		IN_APP_FRIENDS
	}

	public FacebookFriendsPickerDialog(Activity activity, FacebookFriendPickerType pickerType, MobiusResponseCallback responseCallback) {
		super(activity);
		this.activity = activity;
		this.responseCallback = responseCallback;
		this.pickerType = pickerType;

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(Utils.getResourceIdByName(activity, "layout", "friends_pick_dialog"));
		// The dialog takes 85% of the display width and 80% of its height. For a 1080x1920 display
		// that gives width 918 and height 1920 - 384 = 1536.
		Display display = ((WindowManager) activity.getSystemService(activity.WINDOW_SERVICE)).getDefaultDisplay();
		int width = display.getWidth();
		int height = display.getHeight();
		height = (int) (height - (height * 0.20));
		Window window = getWindow();
		WindowManager.LayoutParams wlp = window.getAttributes();
		wlp.gravity = Gravity.CENTER;
		wlp.width = (int) (width * 0.85);
		window.setAttributes(wlp);
		Log.d(TAG, "height : " + height + " width : " + width);
		// setLayout applies the reduced height together with the width; the attributes set above
		// carry only gravity and width.
		getWindow().setLayout(wlp.width, height);
		// Looked up before the fetch starts because the request callback sets its adapter.
		listView = (ListView) findViewById(Utils.getResourceIdByName(activity, "id", "friendsList"));
		if (pickerType.equals(FacebookFriendPickerType.INVITABLE_FRIENDS)) {
			fetchInvitableFriendsAndLoad();
		} else if (pickerType.equals(FacebookFriendPickerType.IN_APP_FRIENDS)) {
			fetchAppFriendsAndLoad();
		}

		// These run right after the request is queued. The listeners exist before any data
		// arrives, so the search and done handlers must cope with an empty friendsList or a null
		// adapter.
		setDoneButtonClickListener();
		setSearchButtonClickListener();
		setSearchTextListener();
	}

	private void setSearchTextListener() {
		EditText inputSearch = (EditText) findViewById(Utils.getResourceIdByName(activity, "id", "searchEditText"));
		/**
		 * Enabling Search Filter
		 */
		inputSearch.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence cs, int start, int before, int count) {
				// When user changed the Text
				int textlength = cs.length();
				List<SocialUser> tempSocialUserList = new ArrayList<SocialUser>();
				if (friendsList != null && friendsList.size() > 0) {

					for (SocialUser friend : friendsList) {
						String name = friend.getFirstName() + " " + friend.getLastName();
						// A name shorter than the query cannot contain it, so it is skipped
						// without the substring test.
						if (textlength <= name.length()) {
							if (name.toLowerCase().contains(cs.toString().toLowerCase()))
								tempSocialUserList.add(friend);
						}
					}
					// Selections are read from the adapter on screen, so they carry over into each
					// rebuilt adapter.
					List<SocialUser> selectedUsers = adapter.getSelectedUsers();
					List<FacebookSocialUser> facebookSocialUsers = new ArrayList<FacebookSocialUser>();
					for (SocialUser socialUser : selectedUsers) {
						FacebookSocialUser facebookSocialUser = new FacebookSocialUser(socialUser);
						facebookSocialUser.setSelected(true);
						facebookSocialUsers.add(facebookSocialUser);
					}
					for (SocialUser socialUser : tempSocialUserList) {
						// Keeps a match that is already listed as selected from appearing a second
						// time.
						if (!selectedUsers.contains(socialUser)) {
							FacebookSocialUser facebookSocialUser = new FacebookSocialUser(socialUser);
							facebookSocialUsers.add(facebookSocialUser);
						}
					}
					// Each keystroke replaces the adapter, and the done button reads this new one.
					adapter = new FacebookFriendPickListAdapter(activity, facebookSocialUsers);
					listView.setAdapter(adapter);

				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

	}

	private void setSearchButtonClickListener() {
		findViewById(Utils.getResourceIdByName(activity, "id", "searchView")).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (!isSearchShown) {
					findViewById(Utils.getResourceIdByName(activity, "id", "chooseFriendsText")).setVisibility(View.GONE);
					findViewById(Utils.getResourceIdByName(activity, "id", "searchEditText")).setVisibility(View.VISIBLE);
					// Focus moves to the search box before showSoftInput so the keyboard targets
					// it.
					findViewById(Utils.getResourceIdByName(activity, "id", "searchEditText")).requestFocus();
					InputMethodManager mgr = (InputMethodManager) activity.getSystemService(activity.INPUT_METHOD_SERVICE);
					mgr.showSoftInput(findViewById(Utils.getResourceIdByName(activity, "id", "searchEditText")), InputMethodManager.SHOW_IMPLICIT);
					isSearchShown = true;
				} else {
					findViewById(Utils.getResourceIdByName(activity, "id", "chooseFriendsText")).setVisibility(View.VISIBLE);
					findViewById(Utils.getResourceIdByName(activity, "id", "searchEditText")).setVisibility(View.GONE);
					InputMethodManager mgr = (InputMethodManager) activity.getSystemService(activity.INPUT_METHOD_SERVICE);
					// Hides the keyboard using the search box's window token once the box is gone.
					mgr.hideSoftInputFromWindow(findViewById(Utils.getResourceIdByName(activity, "id", "searchEditText")).getApplicationWindowToken(), 0);
					isSearchShown = false;
				}
			}
		});

	}

	private void setDoneButtonClickListener() {
		findViewById(Utils.getResourceIdByName(activity, "id", "doneButton")).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Set just before the callback is invoked. If the callback itself throws, the
				// catch block does not call it a second time.
				boolean answered = false;
				try {
					JSONObject jobj = null;
					// The success payload is {"data": [...]}, with one toJsonObject entry for each
					// selected user.
					List<SocialUser> selectedFriendsList = adapter.getSelectedUsers();
					JSONArray jarray = new JSONArray();
					for (SocialUser socialUser : selectedFriendsList) {
						jarray.put(socialUser.toJsonObject());
					}
					jobj = new JSONObject();
					try {
						jobj.put("data", jarray);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					Log.d(TAG, "FREINDS LIST : " + jobj.toString());
					MobiusResponse response = null;
					// The response type mirrors the picker type, so the caller can tell which list
					// the selection came from.
					if (pickerType.equals(FacebookFriendPickerType.INVITABLE_FRIENDS)) {
						response = Mobius.cretaeSocialResoponse(MobiusResponseType.FB_PICKER_GET_FRIENDS, MobiusResponse.ResponseStatus.SUCCESS, MobiusResponseCode.FB_FRIENDS_FETCHED, jobj, null);
					} else if (pickerType.equals(FacebookFriendPickerType.IN_APP_FRIENDS)) {
						response = Mobius.cretaeSocialResoponse(MobiusResponseType.FB_PICKER_GET_APP_FRIENDS, MobiusResponse.ResponseStatus.SUCCESS, MobiusResponseCode.FB_FRIENDS_FETCHED, jobj, null);
					}
					answered = true;
					responseCallback.onCompleted(response);
					// Any exception, including one thrown before the fetch has created an adapter,
					// gives the caller a FAILED response whose "data" is an empty JSON object, unless
					// the callback itself threw. The dialog closes either way.
					FacebookFriendsPickerDialog.this.dismiss();
				} catch (Exception e) {
					JSONObject jobj = null;
					try {
						jobj = new JSONObject().put("data", new JSONObject());
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
					MobiusResponse response = null;
					// Failure responses carry the caught exception, so the caller can see why the
					// selection was not delivered.
					if (pickerType.equals(FacebookFriendPickerType.INVITABLE_FRIENDS)) {
						response = Mobius.cretaeSocialResoponse(MobiusResponseType.FB_PICKER_GET_FRIENDS, MobiusResponse.ResponseStatus.FAILED, MobiusResponseCode.FB_FRIENDS_NOT_FETCHED, jobj, e);
					} else if (pickerType.equals(FacebookFriendPickerType.IN_APP_FRIENDS)) {
						response = Mobius.cretaeSocialResoponse(MobiusResponseType.FB_PICKER_GET_APP_FRIENDS, MobiusResponse.ResponseStatus.FAILED, MobiusResponseCode.FB_FRIENDS_NOT_FETCHED, jobj, e);
					}
					if (!answered) {
						responseCallback.onCompleted(response);
					}
					e.printStackTrace();
					FacebookFriendsPickerDialog.this.dismiss();
				}

			}
		});

	}

	private void fetchInvitableFriendsAndLoad() {
		((ProgressBar) findViewById(Utils.getResourceIdByName(activity, "id", "progressBar"))).setVisibility(View.VISIBLE);
		findViewById(Utils.getResourceIdByName(activity, "id", "searchView")).setVisibility(View.INVISIBLE);
		findViewById(Utils.getResourceIdByName(activity, "id", "friendsList")).setVisibility(View.INVISIBLE);
		Bundle params = new Bundle();
		// These fields feed getInvitableFriendListFromGraphObject: names, id and the picture
		// object.
		params.putString("fields", "first_name,id,last_name,middle_name,name,picture");
		// The session's access token is sent both as a parameter and through the session the
		// request is built with.
		params.putString("access_token", Session.getActiveSession().getAccessToken());
		Request fetchFbFriendsRequest = new Request(Session.getActiveSession(), "me/invitable_friends", params, HttpMethod.GET);
		fetchFbFriendsRequest.setCallback(new Request.Callback() {
			public void onCompleted(final Response response) {
				Log.i(TAG, "fetched friends : " + response.toString());
				// Reset before parsing, so a failed fetch leaves an empty list rather than an
				// older one.
				friendsList = new ArrayList<SocialUser>();
				if (response != null) {
					Log.d(TAG, "Invitable Friends " + response.toString());
					GraphObject fbUsers = response.getGraphObjectAs(GraphObject.class);
					// With no graph object the request is treated as failed. The caller gets
					// FAILED with "data" set to an empty array and the request's exception, and a
					// toast shows that exception's message before the dialog closes.
					if (fbUsers == null) {
						JSONObject jobj = new JSONObject();
						try {
							jobj.put("data", new JSONArray());
						} catch (JSONException e) {
							e.printStackTrace();
						}
						FacebookException e = response.getError().getException();
						MobiusResponse socailResponse = Mobius.cretaeSocialResoponse(MobiusResponseType.FB_PICKER_GET_FRIENDS, MobiusResponse.ResponseStatus.FAILED, MobiusResponseCode.FB_FRIENDS_NOT_FETCHED, jobj, e);
						responseCallback.onCompleted(socailResponse);
						Toast.makeText(activity, e.getMessage(), Toast.LENGTH_SHORT).show();
						FacebookFriendsPickerDialog.this.dismiss();
					} else {
						// On success the friends are wrapped unselected in FacebookSocialUser, the
						// hidden views are shown, and the new adapter becomes the one the search
						// filter and done button use.
						friendsList = getInvitableFriendListFromGraphObject(fbUsers);
						((ProgressBar) findViewById(Utils.getResourceIdByName(activity, "id", "progressBar"))).setVisibility(View.GONE);
						findViewById(Utils.getResourceIdByName(activity, "id", "searchView")).setVisibility(View.VISIBLE);
						findViewById(Utils.getResourceIdByName(activity, "id", "friendsList")).setVisibility(View.VISIBLE);
						List<FacebookSocialUser> facebokSocialUsers = new ArrayList<FacebookSocialUser>();
						for (SocialUser socialUser : friendsList) {
							FacebookSocialUser facebookSocialUser = new FacebookSocialUser(socialUser);
							facebokSocialUsers.add(facebookSocialUser);
						}
						adapter = new FacebookFriendPickListAdapter(activity, facebokSocialUsers);
						listView.setAdapter(adapter);
					}
				}
			}
		});
		// Returns at once; the callback above does all further work when the response arrives.
		Request.executeBatchAsync(fetchFbFriendsRequest);
	}

	/**
	 * Follows the same flow as the invitable fetch, but queries the user's friends and reports
	 * failures as FB_PICKER_GET_APP_FRIENDS.
	 */
	private void fetchAppFriendsAndLoad() {
		((ProgressBar) findViewById(Utils.getResourceIdByName(activity, "id", "progressBar"))).setVisibility(View.VISIBLE);
		findViewById(Utils.getResourceIdByName(activity, "id", "searchView")).setVisibility(View.INVISIBLE);
		findViewById(Utils.getResourceIdByName(activity, "id", "friendsList")).setVisibility(View.INVISIBLE);
		Bundle params = new Bundle();
		// "installed" is requested because getAppFriendListFromGraphObject drops every friend for
		// whom it is not true.
		params.putString("fields", "id,first_name,last_name,name,gender,birthday,email,installed");
		params.putString("access_token", Session.getActiveSession().getAccessToken());
		Request fetchFbFriendsRequest = new Request(Session.getActiveSession(), "me/friends", params, HttpMethod.GET);
		fetchFbFriendsRequest.setCallback(new Request.Callback() {
			public void onCompleted(final Response response) {
				Log.i(TAG, "fetched friends : " + response.toString());
				friendsList = new ArrayList<SocialUser>();
				if (response != null) {
					Log.d(TAG, "Invitable Friends " + response.toString());
					GraphObject fbUsers = response.getGraphObjectAs(GraphObject.class);
					if (fbUsers == null) {
						JSONObject jobj = new JSONObject();
						try {
							jobj.put("data", new JSONArray());
						} catch (JSONException e) {
							e.printStackTrace();
						}
						FacebookException e = response.getError().getException();
						MobiusResponse socailResponse = Mobius.cretaeSocialResoponse(MobiusResponseType.FB_PICKER_GET_APP_FRIENDS, MobiusResponse.ResponseStatus.FAILED, MobiusResponseCode.FB_FRIENDS_NOT_FETCHED, jobj, e);
						responseCallback.onCompleted(socailResponse);
						Toast.makeText(activity, e.getMessage(), Toast.LENGTH_SHORT).show();
						FacebookFriendsPickerDialog.this.dismiss();
					} else {
						friendsList = getAppFriendListFromGraphObject(fbUsers);
						((ProgressBar) findViewById(Utils.getResourceIdByName(activity, "id", "progressBar"))).setVisibility(View.GONE);
						findViewById(Utils.getResourceIdByName(activity, "id", "searchView")).setVisibility(View.VISIBLE);
						findViewById(Utils.getResourceIdByName(activity, "id", "friendsList")).setVisibility(View.VISIBLE);
						List<FacebookSocialUser> facebokSocialUsers = new ArrayList<FacebookSocialUser>();
						for (SocialUser socialUser : friendsList) {
							FacebookSocialUser facebookSocialUser = new FacebookSocialUser(socialUser);
							facebokSocialUsers.add(facebookSocialUser);
						}
						adapter = new FacebookFriendPickListAdapter(activity, facebokSocialUsers);
						listView.setAdapter(adapter);
					}
				}
			}
		});
		Request.executeBatchAsync(fetchFbFriendsRequest);
	}

	private List<SocialUser> getInvitableFriendListFromGraphObject(GraphObject fbUsersGraphObject) {
		// Returns an empty list when the response has no "data" array, and skips any entry that is
		// not a JSON object.
		List<SocialUser> fbUserList = new ArrayList<SocialUser>();
		JSONObject json = fbUsersGraphObject.getInnerJSONObject();
		JSONArray jsonArray = null;
		try {
			jsonArray = json.getJSONArray("data");
		} catch (JSONException e) {
			e.printStackTrace();
			return fbUserList;
		}
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject userJson;
			try {
				userJson = jsonArray.getJSONObject(i);
			} catch (JSONException e) {
				e.printStackTrace();
				continue;
			}
			// For invitable friends the returned id is kept as the request token, and the nid is
			// left null.
			String requestToken = getStringFromJson(userJson, "id");
			String nid = null;
			String fname = getStringFromJson(userJson, "first_name");
			String mname = getStringFromJson(userJson, "middle_name");
			String lname = getStringFromJson(userJson, "last_name");
			String imageUrl = "";
			String username = getStringFromJson(userJson, "name");

			// Follows picture.data.url. If any step is missing or has the wrong type, imageUrl
			// keeps its initial value and the friend is still added.
			try {
				JSONObject picture = userJson.getJSONObject("picture");
				JSONObject jsonObject = (JSONObject) picture.get("data");
				imageUrl = (String) jsonObject.get("url");
			} catch (Exception e) {
				e.printStackTrace();
			}

			FBUser fbUser = new FBUser(nid, fname, mname, lname, username, null, null, null, null, null, imageUrl, null, requestToken);
			fbUserList.add(fbUser);
		}
		return fbUserList;
	}

	private List<SocialUser> getAppFriendListFromGraphObject(GraphObject fbUsersGraphObject) {
		// Returns an empty list when "data" is absent. An entry is skipped when it is not an
		// object, lacks "installed", or has "installed" false.
		List<SocialUser> fbUserList = new ArrayList<SocialUser>();
		JSONObject json = fbUsersGraphObject.getInnerJSONObject();
		JSONArray jsonArray = null;
		try {
			jsonArray = json.getJSONArray("data");
		} catch (JSONException e) {
			e.printStackTrace();
			return fbUserList;
		}
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject userJson;
			try {
				userJson = jsonArray.getJSONObject(i);
				boolean isFriendInstalledApp = userJson.getBoolean("installed");
				if(!isFriendInstalledApp) {
					continue;
				}
			} catch (JSONException e) {
				continue;
			}
			
			String id = getStringFromJson(userJson, "id");
			// The nid is derived from the Graph id and the network name, and it also keys the user
			// built below.
			String userNid = UserKey.getUserNidFromUserId(id, NETWORK_ID);
			String fname = getStringFromJson(userJson, "first_name");
			String mname = getStringFromJson(userJson, "middle_name");
			String lname = getStringFromJson(userJson, "last_name");
			// Gender is lowercased; the other string fields are stored as returned.
			String gender = getStringFromJson(userJson, "gender", true);
			String nick = getStringFromJson(userJson, "name");
			String email = getStringFromJson(userJson, "email");
			String birthdate = getStringFromJson(userJson, "birthday");
			// The picture URL is built from the id rather than read from the response.
			String imageUrl = getImageUrl(id);
			// Fields missing from the JSON are stored as null values instead of being left out of
			// the map.
			Map<SocialUserAttribute, Object> userAttributes = new HashMap<SocialUserAttribute, Object>();
			userAttributes.put(SocialUserAttribute.USER_FNAME, fname);
			userAttributes.put(SocialUserAttribute.USER_MNAME, mname);
			userAttributes.put(SocialUserAttribute.USER_LNAME, lname);
			userAttributes.put(SocialUserAttribute.USER_GENDER, gender);
			userAttributes.put(SocialUserAttribute.USER_EMAIL, email);
			userAttributes.put(SocialUserAttribute.USER_NICK, nick);
			userAttributes.put(SocialUserAttribute.USER_NID, userNid);
			userAttributes.put(SocialUserAttribute.USER_IMAGE_URL, imageUrl);
			userAttributes.put(SocialUserAttribute.USER_BIRTHDATE, birthdate);
			// FacebookV2.getUser turns the nid and the attribute map into the SocialUser that is
			// listed.
			fbUserList.add(FacebookV2.getUser(userNid, userAttributes));
		}
		return fbUserList;
	}

	/**
	 * Appends the id and "/picture" to the Graph API base address; a null id yields null.
	 */
	private String getImageUrl(String id) {
		String imageUrl = null;
		if (id != null) {
			imageUrl = "https://graph.facebook.com/" + id + "/picture";
		}
		return imageUrl;
	}

	/**
	 * Reads without lowercasing.
	 */
	private String getStringFromJson(JSONObject json, String key) {
		return getStringFromJson(json, key, false);
	}

	/**
	 * Any exception while reading, such as a missing key, yields null instead of propagating.
	 * Lowercasing uses Locale.ENGLISH so the result does not depend on the device locale.
	 */
	private String getStringFromJson(JSONObject json, String key, boolean isLower) {
		String value;
		try {
			value = json.getString(key);
			if (isLower) {
				value = value.toLowerCase(Locale.ENGLISH);
			}
		} catch (Exception e) {
			value = null;
		}
		return value;
	}
}
