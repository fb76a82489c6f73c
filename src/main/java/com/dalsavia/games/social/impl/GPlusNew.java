/*
 * Adapts a GameHelper sign-in session to the SocialNetwork interface and serves Google Plus and
 * Play Games requests over its API client. Every data request first checks that the client is
 * connected and otherwise answers at once with a FAILED MobiusResponse whose payload is
 * {"data":{}}. Friend and player lists are loaded on AsyncTasks that block on await, and each
 * result is delivered as a MobiusResponse whose "data" holds the user JSON. The shared
 * mRequestedService field decides whether sign-in results reach the listener (only LOGIN) and
 * whether user entries include the account email (only USER_INFO), so callers set it before
 * login() or getCurrentUserAsync. Leaderboard and achievement screens are started from
 * Mobius.getCurrentActivity().
 */
package com.dalsavia.games.social.impl;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.dalsavia.games.social.SocialNetworkID;
import com.dalsavia.games.social.SocialUser;
import com.dalsavia.games.social.exceptions.IllegalLoginStateException;
import com.dalsavia.games.social.impl.MobiusResponse.ResponseStatus;
import com.dalsavia.games.social.impl.gplus.GPlusUser;
import com.dalsavia.games.social.util.UserKey;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.Player;
import com.google.android.gms.games.PlayerBuffer;
import com.google.android.gms.games.Players;
import com.google.android.gms.games.Players.LoadPlayersResult;
import com.google.android.gms.games.leaderboard.Leaderboards;
import com.google.android.gms.games.leaderboard.Leaderboards.SubmitScoreResult;
import com.google.android.gms.plus.People;
import com.google.android.gms.plus.Plus;
import com.google.android.gms.plus.model.people.Person;
import com.google.android.gms.plus.model.people.PersonBuffer;
import com.google.example.games.basegameutils.GameHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GPlusNew extends GameHelper implements SocialNetwork {

	private static final String TAG = "GPlusNew"; 
	/**
	 * Used as the network part when building user ids through UserKey, for both people and
	 * players.
	 */
	private static final String NETWORK_ID = SocialNetworkID.SNID_GPLUS.getName();
	private Activity mActivity = null;
	private SocialNetworkListener mSocialNetworkListener = null;
	/**
	 * Set by callers before a request and cleared once that request is handled; null means nothing
	 * is pending.
	 */
	private RequestedServices mRequestedService = null;
	
	public enum RequestedServices {LOGIN , USER_INFO , USER_FRIEND_INFO };
	
	/**
	 * Request codes passed to startActivityForResult, so the current Mobius activity sees them in
	 * its result callback.
	 */
	private int REQUEST_LEADERBOARD = 4001;
	private int REQUEST_ALL_LEADERBOARD = 4002;

	private int REQUEST_ACHIVEMENTS = 4003;
	
	
	

	GPlusNew(Activity activity)
	{
		// GameHelper client flags
		super(activity, 7);
		mActivity =activity ;
		// Registers the listener during construction, so sign-in outcomes from GameHelper reach it
		// from the first connection attempt on.
		setup(mGameHelperListener);
	}
	
	/**
	 * Forwards GameHelper outcomes to the social listener only when a LOGIN was requested;
	 * sign-ins that were not requested as LOGIN notify nobody.
	 */
	GameHelper.GameHelperListener mGameHelperListener = new GameHelper.GameHelperListener() {

		@Override
		public void onSignInFailed() {
			if((mSocialNetworkListener != null) && (getRequestedService() == RequestedServices.LOGIN)){
				// Cleared before the callback runs, so a listener that starts a new request from
				// onLogin keeps its own setting.
				mRequestedService = null;
				mSocialNetworkListener.onLogin(GPlusNew.this, LoginStatus.FAILED, new Exception("Login Failed"));
			}
		}

		@Override
		public void onSignInSucceeded() {
			
			if((mSocialNetworkListener != null) && (getRequestedService() == RequestedServices.LOGIN)){
				mRequestedService = null;
				mSocialNetworkListener.onLogin(GPlusNew.this, LoginStatus.SUCCESS, null);
			}
			
		}
	}	; 
	
	
	
	RequestedServices getRequestedService()
	{
		return mRequestedService;
	}
	
	 /**
	  * Must be called with LOGIN before login() for the outcome to reach the listener, or with
	  * USER_INFO before getCurrentUserAsync to get the email filled in.
	  */
	 void setRequestedService(RequestedServices requestedService)
	{
		this.mRequestedService = requestedService;
	}
	
	 void setSocialNetworkListener(SocialNetworkListener listener)
	{
		this.mSocialNetworkListener = listener;
	}
	
	
	@Override
	public Context getContext() {
		// Returns the application context rather than the activity, so holders do not keep the
		// activity alive.
		return mActivity.getApplicationContext();
	}
	
	@Override
	public void login() {
		// Only starts the sign-in flow; the outcome arrives later through mGameHelperListener.
		beginUserInitiatedSignIn();
	}
	
	private SocialUser createSocialUserFrom(Person person)
	{
		// Builds the user id from the Plus person id and NETWORK_ID through UserKey, the same
		// scheme PlayersLoader uses for player ids.
		String id = UserKey.getUserNidFromUserId(person.getId(), NETWORK_ID);
		String firstName = null;
		String middleName = null;
		String lastName = null ;
		if(person.getName() != null)
		{
			firstName = person.getName().getGivenName() ;
			middleName = person.getName().getMiddleName();
			lastName = person.getName().getFamilyName();
		}
		String birthday = person.getBirthday();
		String username = person.getDisplayName();
		String gender = null;
        
		// Gender stays null when the person has none or it matches none of the three checked
		// values.
		if(person.hasGender() && person.getGender() == Person.Gender.MALE ) gender = "male";
		else if(person.hasGender() && person.getGender() == Person.Gender.FEMALE ) gender = "female";
		else if(person.hasGender() && person.getGender() == Person.Gender.OTHER ) gender = "other";
		
		String email = null;
		// The account email is added only while USER_INFO is pending; friends built with any other
		// setting get null.
		if( (mRequestedService != null) && mRequestedService.equals(RequestedServices.USER_INFO))
			email = Plus.AccountApi.getAccountName(getApiClient());
		// Friend ids, tokens and aliases always start empty here; the Plus person supplies none of
		// them.
		List<String> friendIds = new ArrayList<String>();
		
		List<String> token = new ArrayList<String>();
		String imageUrl = person.getImage().getUrl();
		List<String> aliases = new ArrayList<String>();
		return new GPlusUser(id, firstName, middleName, lastName, username, birthday , gender, email,
				friendIds, token , imageUrl, aliases);
	}
	
	
	@Override
	public SocialUser getCurrentUser() throws IllegalLoginStateException {
		// Always throws; callers must use getCurrentUserAsync, which reports through a callback.
		throw new RuntimeException("Does not exist. Use the one with callback instead.");
	}

	@Override
	public String getNetworkId() {
		return NETWORK_ID;
	}

	@Override
	public SocialNetworkListener getSocialNetworkListener() {
		return mSocialNetworkListener;
	}
	
	/**
	 * The task builds the friend list on a worker thread and reports from onPostExecute, so the
	 * callback runs on the UI thread.
	 */
	private void loadVisiblePeople(final MobiusResponseCallback responseCallback) {
		new AsyncTask<Void, Void, Void>() {
			Collection<String> ids = new ArrayList<>();
			List<SocialUser> friendsList = new ArrayList<SocialUser>();
			com.google.android.gms.common.api.Status resultStatus = null;

			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				// An empty list covers three cases with one failure code: client not connected,
				// failed load status, and zero visible people.
				if(friendsList.size() <= 0){
					Log.d(TAG, "Some error has occurred during frineds fetch");
					Exception e = new Exception("Error while fetching friends");
					MobiusResponse response = Mobius.cretaeSocialResoponse(MobiusResponseType.GP_GET_FRIENDS, ResponseStatus.FAILED, MobiusResponseCode.GP_FRIENDS_NOT_FETCHED, getNullJSON(), e);
					responseCallback.onCompleted(response);
				}
				else{
					JSONArray jarray = new JSONArray();
					for(int i=0 ;i<friendsList.size() ; i++)
						jarray.put(friendsList.get(i).toJsonObject());
					JSONObject jobj = new JSONObject();
					try {
						jobj.put("data", jarray);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					MobiusResponse response = Mobius.cretaeSocialResoponse(MobiusResponseType.GP_GET_FRIENDS, ResponseStatus.SUCCESS, MobiusResponseCode.GP_FRIENDS_FETCHED, jobj, null);
					responseCallback.onCompleted(response);
				}
			}

			@Override
			protected Void doInBackground(Void... params) {
				Log.d(TAG, "GPlus user Friends Detail Fetch started !!!");
				// Checked again on the worker thread because the connection can drop between
				// scheduling and running.
				if(getApiClient().isConnected()  == false)
				{
					Log.d(TAG, "Friends detials. Not connected");
					return null ;
				}
				
				
				// Passing null asks for the first page of visible people; await blocks, which is
				// only allowed off the UI thread.
				PendingResult<People.LoadPeopleResult> result = Plus.PeopleApi.loadVisible(getApiClient(),  null);
				People.LoadPeopleResult pplResult = result.await();
				Log.d(TAG, "Status : " + pplResult.getStatus().toString());
				if(pplResult.getStatus().isSuccess())
				{
					Log.d(TAG, "Friends Data Loaded");
					PersonBuffer frndsBfr = pplResult.getPersonBuffer();
					try{
						 final int count = frndsBfr.getCount();			
						 for(int i=0 ;i < count ; i++)
						 {
							 	Person p = frndsBfr.get(i);
						        ids.add(p.getId());
						        
						        friendsList.add(createSocialUserFrom(p));
						 }
					}
					finally{
						// The buffer is closed in finally so it is released even when building a
						// user throws.
						frndsBfr.close();
					}
				}
				else
				{
					Log.d(TAG, "Friends Detailed Data Not Loaded");
					resultStatus = pplResult.getStatus();
				}
				// The result is released on both success and failure paths once the buffer has
				// been read.
				pplResult.release();
				
				return null;
			}
		}.execute();
	}
	
	private void loadPeople(final Collection<String> frinedsIds) {
	    Log.d(TAG, "Fetched friends IDS are : " + frinedsIds.toString());
	    Log.d(TAG, "Now fetching their details");
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				Log.d(TAG, "GPlus user Friends Detail Fetch started !!!");
				if(getApiClient().isConnected()  == false)
				{
					Log.d(TAG, "Friends detials. Not connected");
					return null ;
				}
				
				
				PendingResult<People.LoadPeopleResult> result = Plus.PeopleApi.load(getApiClient(),  frinedsIds );
				People.LoadPeopleResult pplResult = result.await();
				Log.d(TAG, "Status : " + pplResult.getStatus().toString());
				if(pplResult.getStatus().isSuccess())
				{
					Log.d(TAG, "Friends Detailed Data Loaded");
				}
				else
				{
					Log.d(TAG, "Friends Detailed Data Not Loaded");
				}
				pplResult.release();
				
				return null;
			}
		}.execute();
	}
	
	/**
	 * When connected, the outcome arrives later through the task; when not, the FAILED response is
	 * delivered before this method returns.
	 */
	public void getFriendsAsync(final MobiusResponseCallback responseCallback)
	{
		if(getApiClient().isConnected())
		{
			loadVisiblePeople(responseCallback);
			// Cleared as soon as the task is started, not when it finishes, while
			// createSocialUserFrom reads this field on the worker thread.
			setRequestedService( null );
		}
		else
		{
			IllegalStateException e = new IllegalStateException("User is not signed in to Google Plus");
			MobiusResponse response = Mobius.cretaeSocialResoponse(MobiusResponseType.GP_GET_FRIENDS, ResponseStatus.FAILED, MobiusResponseCode.GP_FRIENDS_NOT_FETCHED, getNullJSON(), e);
			responseCallback.onCompleted(response);
		}
		
	}
	
	public void getCurrentUserAsync(MobiusResponseCallback responseCallback)
	{
		Log.d(TAG, "fetching Current user Info");
		// Runs synchronously on the calling thread and invokes the callback before returning, on
		// every path.
		if(getApiClient().isConnected()  == true)
		{
			Log.d(TAG, "Google Api Client is already connected. Just getting the user info");
			// Can return null, for example when profile data is not available, which is reported
			// as GP_USER_NOT_FETCHED.
			Person person = Plus.PeopleApi.getCurrentPerson(getApiClient());
			if (person == null) {
				IllegalStateException e = new IllegalStateException("getCurrentPerson returned null!");
				MobiusResponse response = Mobius.cretaeSocialResoponse(MobiusResponseType.GP_GET_USER, ResponseStatus.FAILED, MobiusResponseCode.GP_USER_NOT_FETCHED, getNullJSON(), e);
				responseCallback.onCompleted(response);
			}
			else {
				// The cast holds because createSocialUserFrom always builds a GPlusUser.
				GPlusUser currentUser =(GPlusUser) createSocialUserFrom(person);
				Log.d(TAG, "The GPlus User Info : " + currentUser.toString());
				JSONObject jobj = new JSONObject();
				try {
					jobj.put("data", currentUser.toJsonObject());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				MobiusResponse response = Mobius.cretaeSocialResoponse(MobiusResponseType.GP_GET_USER, ResponseStatus.SUCCESS, MobiusResponseCode.GP_USER_FETCHED, jobj, null);
				responseCallback.onCompleted(response);
				// The pending request is cleared only on success; on failure it stays set for a
				// later attempt.
				setRequestedService(null);
			}
		}
		else
		{
			IllegalStateException e = new IllegalStateException("User is not signed in to Google Plus");
			MobiusResponse response = Mobius.cretaeSocialResoponse(MobiusResponseType.GP_GET_USER, ResponseStatus.FAILED, MobiusResponseCode.GP_USER_NOT_FETCHED, getNullJSON(), e);
			responseCallback.onCompleted(response);
		}
		
	}
	/**
	 * Reports connected players of this game rather than Plus circles; the work and the callback
	 * both happen in PlayersLoader.
	 */
	public void getInAppFriends(MobiusResponseCallback responseCallback)
	{
		if(getApiClient().isConnected()  == false)
		{
			 IllegalStateException e = new IllegalStateException("User is not signed in to Google Plus");
			 MobiusResponse response = Mobius.cretaeSocialResoponse(MobiusResponseType.GP_GET_APP_FRIENDS, ResponseStatus.FAILED, MobiusResponseCode.GP_APP_FRIENDS_NOT_FETCHED, getNullJSON(), e);
			 responseCallback.onCompleted(response);

		}
		else
		{
			 Log.d(TAG,  "Starting to load connected players");
			 new PlayersLoader(responseCallback).execute();
		}
	}
	
	 /**
	  * Does nothing and reports nothing when not connected; the caller never learns whether the
	  * score was accepted.
	  */
	 public void submitLeaderBoardScore( String leaderBoardId , int score )
	 {
		 if(getApiClient().isConnected())
		 {
			 Log.d(TAG, "Submitting score : " + score);
			 Games.Leaderboards.submitScore(getApiClient(),
                   leaderBoardId, score);
			 
			 // The immediate submission's status is only logged from its result callback.
			 PendingResult<SubmitScoreResult> submitScoreResult = Games.Leaderboards.submitScoreImmediate(getApiClient(), leaderBoardId, score);
			 submitScoreResult.setResultCallback(new ResultCallback<Leaderboards.SubmitScoreResult>() {

				@Override
				public void onResult(SubmitScoreResult submitScoreResult) {
					com.google.android.gms.common.api.Status st = submitScoreResult.getStatus();
					Log.d(TAG, "Submit score status " + st.toString() );
				}
				 
			 });
		 }
	 }
	 
	 public void displayLeaderBoard(String leaderBoardId)
	 {
		 if(getApiClient().isConnected())
		 {
			 // Silently does nothing while disconnected; the chosen board's screen is started from
			 // the current Mobius activity.
			 Mobius.getCurrentActivity().startActivityForResult(Games.Leaderboards.getLeaderboardIntent(getApiClient(),
	                    leaderBoardId), 
	                    REQUEST_LEADERBOARD) ;
		 }
	 }
	 
	 public void displayAllLeaderboards()
	 {
		 if(getApiClient().isConnected())
		 {
			 // Same as displayLeaderBoard but opens the list of every leaderboard of the game.
			 Mobius.getCurrentActivity().startActivityForResult(Games.Leaderboards.getAllLeaderboardsIntent(getApiClient()),
	                    REQUEST_ALL_LEADERBOARD);
		 }
	 }
	 
	 public void unlockAchivement(final String achivementID)
	 {
		 Log.d("Achivements", "in getAchivement");
		 // The connection is checked when the Runnable runs on the UI thread, not when this method
		 // is called.
		 Mobius.getCurrentActivity().runOnUiThread(new Runnable() {
			 public void run(){
				 if(getApiClient().isConnected())
				 {
					Games.Achievements.unlock(getApiClient(), achivementID); 
				 }
			 }
		 });
		 
	 }
	 
	 public void displayAchivements()
	 {
		 Log.d("Achivements", "display achivements");
		 // Both the connection check and the activity start happen on the UI thread, under
		 // REQUEST_ACHIVEMENTS.
		 Mobius.getCurrentActivity().runOnUiThread(new Runnable() {
			 public void run(){
				 if(getApiClient().isConnected())
				 {
					 Mobius.getCurrentActivity().startActivityForResult(Games.Achievements.getAchievementsIntent(getApiClient()), REQUEST_ACHIVEMENTS);
				 }
			 }
		 });

	 }
	
	 /**
	  * Builds the failure payload {"data":{}}, so consumers can read "data" on failures as well as
	  * successes; returns null only if the put throws.
	  */
	 private JSONObject getNullJSON()
	 {
		 JSONObject payload = null;
		 try {
				payload = new JSONObject().put("data", new JSONObject());
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		 return payload ;
	 }
	 
	 /**
	  * Rebuilds a GPlusUser from JSON: missing string keys become null, and a missing or malformed
	  * array gives an empty list, or keeps the elements read before the failure.
	  */
	 GPlusUser getUser(JSONObject userJson) {
		    String nid, fname, mname, lname, email, birthdate, gender, nickName, imageUrl;

		    nid = getStringFromJson(userJson, "nid");
		    fname = getStringFromJson(userJson, "fname");
		    mname = getStringFromJson(userJson, "mname");
		    lname = getStringFromJson(userJson, "lname");
		    email = getStringFromJson(userJson, "email");
		    birthdate = getStringFromJson(userJson, "birthdate");
		    gender = getStringFromJson(userJson, "gender");
		    nickName = getStringFromJson(userJson, "nickName");
		    imageUrl = getStringFromJson(userJson, "imageUrl");

		    List<String> aliasList = new ArrayList<String>();
		    List<String> tokenList = new ArrayList<String>();
		    List<String> friendIdList = new ArrayList<String>();

		    JSONArray aliasJsonArray;
		    try {
		        aliasJsonArray = userJson.getJSONArray("aliases");
		        for (int i=0; i<aliasJsonArray.length(); i++)
		            aliasList.add(aliasJsonArray.getString(i));
		    } catch (Exception ignore) {}

		    JSONArray tokenJsonArray;
		    try {
		        tokenJsonArray = userJson.getJSONArray("token");
		        for (int i=0; i<tokenJsonArray.length(); i++)
		            tokenList.add(tokenJsonArray.getString(i));
		    } catch (Exception ignore) {}

		    JSONArray friendJsonArray;
		    try {
		        friendJsonArray = userJson.getJSONArray("friendIds");
		        for (int i=0; i<friendJsonArray.length(); i++)
		            friendIdList.add(friendJsonArray.getString(i));
		    } catch (Exception ignore) {}


		    // Arguments follow the constructor order used in createSocialUserFrom, with nickName
		    // in the username position.
		    return new GPlusUser(nid, fname, mname, lname, nickName, birthdate, gender, email, friendIdList, tokenList, imageUrl, aliasList);
		}
		/**
		 * Swallows every exception, so a missing key and a failed read both give null.
		 */
		private String getStringFromJson(JSONObject json, String key) {
		    String value= null;
		    try {
		        value = json.getString(key);
		    } catch (Exception ignore) {
		    }
		    return value;
		}
		/**
		 * Unlike loadVisiblePeople, reports from doInBackground, so the callback runs on the
		 * worker thread, not the UI thread.
		 */
		private class PlayersLoader extends AsyncTask<Void, Void, Void>
		{
			 private MobiusResponseCallback mresponseCallback = null;
			 PlayersLoader(MobiusResponseCallback responseCallback)
			 {
				 mresponseCallback = responseCallback;
			 }
			
			  @Override
			  protected Void doInBackground(Void... params) {
			            Players.LoadPlayersResult playersResult;
			            Players players = Games.Players;
			            // Blocks on await for connected players without forcing a reload; the
			            // client is not rechecked here after getInAppFriends checked it.
			            PendingResult<LoadPlayersResult> result = players.loadConnectedPlayers(getApiClient(), false);
			             playersResult = result.await();
			            if (playersResult.getStatus().isSuccess()) {
			                PlayerBuffer pb = playersResult.getPlayers();
			                Log.d(TAG, "InApp Player Buffer Count is : " + pb.getCount());
			                // An empty buffer is treated as a failure: no connected players yields
			                // GP_APP_FRIENDS_NOT_FETCHED rather than an empty success list.
			                if(pb.getCount() <= 0){
			                	Log.d(TAG, " There is no Connected Players");
			                	// Closed before the callback on this path; the non-empty path
			                	// closes it in finally.
			                	pb.close();
			                	Exception e = new Exception("No App Friends are there");
			        			MobiusResponse response = Mobius.cretaeSocialResoponse(MobiusResponseType.GP_GET_APP_FRIENDS, ResponseStatus.FAILED, MobiusResponseCode.GP_APP_FRIENDS_NOT_FETCHED, getNullJSON(), e);
			        			mresponseCallback.onCompleted(response);
			                }else{
			                	JSONArray jarray = new JSONArray();
			                	try {
					                for(int i=0; i<pb.getCount(); i++) {
					                    Player p = pb.get(i);
					                    Log.d(TAG, "Player name : " + p.getDisplayName() + " id : " + p.getPlayerId());
					                    String nickName = p.getDisplayName();
					                    String imageUrl = p.getIconImageUrl();
						    		    String id = UserKey.getUserNidFromUserId(p.getPlayerId(), NETWORK_ID);
					                    // Players carry only id, display name and icon URL; every
					                    // other field, including the lists, is null.
					                    GPlusUser user = new GPlusUser(id, null, null, null, nickName, null, null, null, null, null, imageUrl, null);
					                    jarray.put(user.toJsonObject());
					                }
			                	}finally{
					                pb.close();
			                	}
				                // Built after the buffer is closed, so the payload depends only on
				                // the JSON already collected.
				                JSONObject jobj = new JSONObject();
				                try {
									jobj.put("data", jarray);
								} catch (JSONException e) {
									e.printStackTrace();
								}
				                MobiusResponse response = Mobius.cretaeSocialResoponse(MobiusResponseType.GP_GET_APP_FRIENDS, ResponseStatus.SUCCESS, MobiusResponseCode.GP_APP_FRIENDS_FETCHED, jobj, null);
			        			mresponseCallback.onCompleted(response);
			                }
			            } else {
			                // The load status text is appended to the message so the failing
			                // status reaches the callback.
			                Exception e = new Exception("Error in fetching app freinds for Google Plus" + playersResult.getStatus().toString());
		        			MobiusResponse response = Mobius.cretaeSocialResoponse(MobiusResponseType.GP_GET_APP_FRIENDS, ResponseStatus.FAILED, MobiusResponseCode.GP_APP_FRIENDS_NOT_FETCHED, getNullJSON(), e);
		        			mresponseCallback.onCompleted(response);
			            }
			            return null;
			        }
			        }
	
}
