/*
 * Holds Facebook profile data on top of AbstractSocialUser and adds an optional request token. It
 * reorders month/day/year birthdates into year/month/day and serializes the user, including the
 * token, into a JSONObject.
 */
package com.dalsavia.games.social.impl.facebook;

import android.util.Log;

import com.dalsavia.games.social.AbstractSocialUser;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>Filename :FBUser.java</p>
 * <p/>
 * <p>Purpose : FBUser is a structure holding details about Facebook User.</p>
 * </p>
 */
public class FBUser extends AbstractSocialUser {
    /**
     * Stays null when the constructor without a token is used.
     */
    private String fbRequestToken = null;

    public FBUser(String nid, String firstName, String middleName, String lastName, String nickName, String birthdate, String gender, String email, List<String> friendIds,
                  List<String> tokens, String imageUrl, List<String> aliases) {
        super(nid, firstName, middleName, lastName, nickName, birthdate, gender, email, friendIds, tokens, imageUrl, aliases);
    }

    public FBUser(String nid, String firstName, String middleName,
                  String lastName, String nickName, String birthdate,
                  String gender, String email, List<String> friendIds,
                  List<String> tokens, String imageUrl, List<String> aliases,
                  String fbRequestToken) {

        super(nid, firstName, middleName, lastName, nickName, birthdate, gender, email, friendIds, tokens, imageUrl, aliases);
        this.fbRequestToken = fbRequestToken;
    }

    /**
     * To convert String date in "MM/dd/yyyy" format into "yyyy/MM/dd" format.
     *
     * @param birthdate Date is String type, if that String date passed in "MM/dd/yyyy" then
     *                  it will return the String date in "yyyy/MM/dd" format.
     */

    @Override
    protected String toISOBirthDate(String birthdate) {
        //converting "MM/dd/yyyy" format of birthdate to "yyyy/MM/dd" format.
        if (birthdate != null) {
            Log.d("FBUser", "BD : " + birthdate);
            // The split is on "/", so "04/23/1990" gives ["04", "23", "1990"], which becomes
            // "1990/04/23".
            String[] splits = birthdate.split("\\/");
            // With fewer than three parts, as in "04/23", the result is null rather than a partial
            // date; any parts after the third are dropped.
            if (splits.length > 2) {
                birthdate = splits[2] + "/" + splits[0] + "/" + splits[1];
            } else {
                birthdate = null;
            }
        }
        return birthdate;
    }

    public String getFBRequestToken() {
        return this.fbRequestToken;
    }

    /**
     * To create a json object.
     */
    @Override
    public JSONObject toJsonObject() {
        JSONObject jobj = new JSONObject();
        try {
            // On Android's org.json, putting a null value removes the key, so a user without a
            // token has no "fbRequestToken" entry.
            jobj.put("fbRequestToken", fbRequestToken);
            jobj.put("nid", this.getNid());
            jobj.put("fname", this.getFirstName());
            jobj.put("mname", this.getMiddleName());
            jobj.put("lname", this.getLastName());
            jobj.put("email", this.getEmail());
            jobj.put("birthdate", this.getBirthdate());
            jobj.put("gender", this.getGender());
            jobj.put("imageUrl", this.getImageUrl());
            jobj.put("nickName", this.getNickName());
            JSONArray aliasesArray = new JSONArray();
            // The aliases, friend id and token lists must be non-null, because a
            // NullPointerException here is not caught by the JSONException handler.
            for (String alias : this.getAliases()) {
                aliasesArray.put(alias);
            }
            jobj.put("aliases", aliasesArray);
            JSONArray friendsArray = new JSONArray();
            for (String friendId : this.getFriendIds()) {
                friendsArray.put(friendId);
            }
            jobj.put("friendIds", friendsArray);
            JSONArray tokenArray = new JSONArray();
            for (String token : this.getTokens()) {
                tokenArray.put(token);
            }
            // The tokens go under the singular key "token" even though they form an array.
            jobj.put("token", tokenArray);
        } catch (JSONException e) {
            // A JSONException ends the filling early, so the object returned may hold only the
            // keys written before the failure.
            e.printStackTrace();
        }

        return jobj;
    }
}
