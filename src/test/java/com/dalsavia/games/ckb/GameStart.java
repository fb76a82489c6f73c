package com.dalsavia.games.ckb;

import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the game as the engine does, calls the entry points named by -Dckb.calls (comma-separated,
 * each "name" or "name=arg1|arg2..."; missing arguments take the samples below) and prints what
 * the game received. mvn -q test -Dtest=GameStart -Dckb.calls=bsbLogin,facebookLogin
 */
@RunWith(RobolectricTestRunner.class)
public class GameStart {

	static final String ALL = "bsbLogin,facebookLogin,facebookFeedPost,facebookPhotoPost,facebookInAppFriends,"
			+ "facebookInvitableFriends,facebookInvite,sendMessageToFriends,gPlusLogin,gPlusFriends,gPlusInAppFriends";

	static final Map<String, String[]> SAMPLES = new HashMap<String, String[]>();
	static {
		SAMPLES.put("facebookFeedPost", new String[] { "https://example.com/ckb.png", "Scored a century!",
				"Cricket clues", "https://example.com/ckb", "Cricket Baap" });
		SAMPLES.put("facebookPhotoPost", new String[] { "src/main/res/drawable/icon.png", "My score" });
		SAMPLES.put("facebookInvite", new String[] { "Come and play Cricket Baap", "" });
		SAMPLES.put("sendMessageToFriends", new String[] { "FB:10002,FB:10003", "Beat my score!" });
	}

	@Test
	public void start() throws Exception {
		for (String line : play(System.getProperty("ckb.calls", ALL).split(",")))
			System.out.println(line);
	}

	/** Opens the game, makes the calls one after another and returns what the game received. */
	static List<String> play(String... calls) throws Exception {
		if (System.getProperty("fb.graph") == null)
			System.setProperty("fb.graph", "stubs/facebook-graph.json");
		if (System.getProperty("gplus.people") == null)
			System.setProperty("gplus.people", "stubs/gplus-people.json");
		backend.GameBackend.start();
		Robolectric.buildActivity(cricketbaap.class).setup();
		settle();
		for (String call : calls) {
			String[] nameArgs = call.trim().split("=", 2);
			Method entry = null;
			for (Method m : cricketbaap.class.getMethods())
				if (m.getName().equals(nameArgs[0]))
					entry = m;
			if (entry == null)
				throw new IllegalArgumentException("no entry point " + nameArgs[0]);
			String[] args = Arrays.copyOf(SAMPLES.getOrDefault(nameArgs[0], new String[0]),
					entry.getParameterCount());
			if (nameArgs.length > 1) {
				String[] given = nameArgs[1].split("\\|", -1);
				System.arraycopy(given, 0, args, 0, Math.min(given.length, args.length));
			}
			entry.invoke(null, (Object[]) args);
			settle();
		}
		List<String> got = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogs())
			if (item.tag.equals(cricketbaap.TAG) && item.msg.startsWith("set") || item.tag.equals("FacebookFeed")
					|| item.tag.equals("SendGCM"))
				got.add(item.tag + ": " + item.msg);
		return got;
	}

	/** Runs the main looper until no task runs in the background and nothing is logged for half a second. */
	static void settle() throws InterruptedException {
		int seen = -1;
		long quiet = System.currentTimeMillis(), end = quiet + 15000;
		while (System.currentTimeMillis() - quiet < 500 && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (ShadowLog.getLogs().size() != seen
					|| ((ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR).getActiveCount() > 0) {
				seen = ShadowLog.getLogs().size();
				quiet = System.currentTimeMillis();
			}
			Thread.sleep(20);
		}
	}
}
