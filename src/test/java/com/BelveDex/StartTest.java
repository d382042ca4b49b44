/*
 * Tests SplashActivity's start-up against StubBackend and the "gcm" shared preferences. With no
 * kept id, the splash registers, stores the id with appVersion 1 and sends it to StubBackend. It
 * then starts HomeActiviy, which opens on Live Score. With a kept id and appVersion 1, that id is
 * sent and left in place. With no active network, nothing is stored or sent, but the splash still
 * moves on. Each test waits for the splash to finish and reads the intent it started.
 */
package com.BelveDex;

import static com.BelveDex.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stub.StubBackend;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Before
	public void setUp() {
		StubBackend.start();
		// Clearing tokens before each test makes the size and emptiness checks count only this
		// test's sends.
		StubBackend.clearTokens();
	}

	@Test
	public void firstStartRegistersSendsTheIdAndOpensLiveScore() {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		Intent next = waitForNext(splash);
		// Registration must have left a non-empty id in the preferences.
		String id = gcm().getString("registration_id", "");
		assertTrue(id.length() > 0);
		assertEquals(1, gcm().getInt("appVersion", 0));
		// The id reaches StubBackend asynchronously, so the test waits for it instead of checking
		// once.
		waitFor(() -> StubBackend.tokens().contains(id));
		assertEquals(R.anim.slide_in, shadowOf(splash).getPendingTransitionEnterAnimationResourceId());

		// Builds the home screen from the very intent the splash started.
		HomeActiviy home = Robolectric.buildActivity(HomeActiviy.class, next).setup().get();
		waitFor(() -> Screens.text(home, R.id.header_text).equals("Live Score"));
		assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.container) instanceof LiveScoreFragment);
	}

	@Test
	public void laterStartSendsTheKeptIdWithoutRegistering() {
		// commit writes the kept id and version before the splash is built, so the splash reads
		// them on start.
		gcm().edit().putString("registration_id", "kept-id").putInt("appVersion", 1).commit();
		waitForNext(Robolectric.buildActivity(SplashActivity.class).setup().get());
		waitFor(() -> StubBackend.tokens().contains("kept-id"));
		assertEquals("kept-id", gcm().getString("registration_id", ""));
		// Exactly one token: the kept id was sent, and no newly registered id was sent besides it.
		assertEquals(1, StubBackend.tokens().size());
	}

	@Test
	public void withoutNetworkNothingIsRegisteredOrSent() {
		ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class);
		// Set before setup, so the splash already sees no active network when it is created.
		shadowOf((ConnectivityManager) controller.get().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		waitForNext(controller.setup().get());
		assertEquals("", gcm().getString("registration_id", ""));
		assertTrue(StubBackend.tokens().isEmpty());
	}

	static SharedPreferences gcm() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("gcm", Context.MODE_PRIVATE);
	}

	/**
	 * Also used in the no-network test, so in every case the splash must finish and start
	 * HomeActiviy.
	 */
	static Intent waitForNext(SplashActivity splash) {
		waitFor(() -> splash.isFinishing());
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(HomeActiviy.class.getName(), next.getComponent().getClassName());
		return next;
	}
}
