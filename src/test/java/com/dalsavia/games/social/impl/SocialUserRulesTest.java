package com.dalsavia.games.social.impl;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;

import com.dalsavia.games.social.SocialUserAttribute;
import com.dalsavia.games.social.impl.facebook.FBUser;
import com.dalsavia.games.social.util.ConfigManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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

	@Test
	public void configManagerConvertsNumericMetaData() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		assertEquals(10485760L, ConfigManager.getLong(app, ConfigVariable.MAX_DB_SIZE));
		assertEquals("3600000", ConfigManager.getString(app, ConfigVariable.SYNC_SERVICE_INTERVAL));
		assertEquals("100000000000001", ConfigManager.getString(app, ConfigVariable.FB_APP_ID));
		assertEquals(false, ConfigManager.getBoolean(app, ConfigVariable.ON_START_GP_SIGN_IN));
	}
}
