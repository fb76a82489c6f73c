/*
 * Round-trips a Facebook user through JSON. FacebookV2.getUser builds the user from an attribute
 * map, and a FacebookV2 instance parses the JSON form back into an FBUser. A birthdate given month
 * first, 12/31/1990, comes out as 1990/12/31, and parsing it back leaves it unchanged instead of
 * converting it again. The absent token list serializes as an empty array.
 */
package com.dalsavia.games.social.impl;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.dalsavia.games.social.SocialUserAttribute;
import com.dalsavia.games.social.impl.facebook.FBUser;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SocialUserRulesTest {

	@Test
	public void facebookUserRoundTripConvertsBirthDateOnceAndKeepsEmptyLists() throws Exception {
		Map<SocialUserAttribute, Object> attrs = new HashMap<SocialUserAttribute, Object>();
		attrs.put(SocialUserAttribute.USER_NID, "FB:7");
		attrs.put(SocialUserAttribute.USER_FNAME, "Ann");
		attrs.put(SocialUserAttribute.USER_BIRTHDATE, "12/31/1990");
		// friends, tokens and aliases are absent, so the user is built with null lists
		JSONObject json = FacebookV2.getUser(null, attrs).toJsonObject();
		assertEquals("1990/12/31", json.getString("birthdate"));
		assertEquals(0, json.getJSONArray("token").length());

		FBUser back = new FacebookV2(Robolectric.buildActivity(Activity.class).create().get()).getUser(json);
		assertEquals("1990/12/31", back.getBirthdate());
		assertEquals("FB:7", back.getNid());
	}
}
