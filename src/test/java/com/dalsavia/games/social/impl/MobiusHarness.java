package com.dalsavia.games.social.impl;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dalsavia.games.social.store.DBController;
import com.facebook.Session;

import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import org.json.JSONObject;

import backend.GameBackend;

/** For the tests that go through Mobius: each starts as a fresh process would, and waits for answers. */
public final class MobiusHarness {

	/**
	 * Clears what outlives a test in Robolectric's shared sandbox: Mobius's init state (it keeps the
	 * first context it was given), the local store's instance and sync flag, the Facebook session
	 * and graph (read again from "fb.graph") and the backend stand-in's data.
	 */
	public static void freshProcess() throws Exception {
		set(Mobius.class, "initialized", Boolean.FALSE);
		set(DBController.class, "dbController", null);
		set(DBController.class, "isSyncSetup", Boolean.FALSE);
		Session.setActiveSession(null);
		set(Class.forName("com.facebook.GraphStore"), "graph", null);
		GameBackend.start();
		GameBackend.reset();
	}

	/** Runs the main looper until ref is set, for about five seconds at most. */
	public static <T> T await(AtomicReference<T> ref) throws InterruptedException {
		for (int i = 0; i < 500 && ref.get() == null; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertNotNull(ref.get());
		return ref.get();
	}

	/** Makes the call with a callback and waits for its response. */
	public static MobiusResponse respond(Consumer<MobiusResponseCallback> call) throws InterruptedException {
		AtomicReference<MobiusResponse> response = new AtomicReference<MobiusResponse>();
		call.accept(response::set);
		return await(response);
	}

	/** The data of that response. */
	public static JSONObject answer(Consumer<MobiusResponseCallback> call) throws InterruptedException {
		return respond(call).getData();
	}

	private static void set(Class<?> c, String name, Object value) throws Exception {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		f.set(null, value);
	}
}
