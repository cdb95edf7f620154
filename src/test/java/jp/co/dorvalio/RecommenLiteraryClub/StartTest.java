/*
 * Tests the launch path: a first launch goes from the splash screen to the welcome screen after
 * one second, a later launch goes straight to home, and the welcome screen's start button opens
 * home and closes itself.
 */
package jp.co.dorvalio.RecommenLiteraryClub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import host.AppRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/** The start and the welcome screen. */
@RunWith(AppRunner.class)
public class StartTest {

	@Test
	public void firstRunShowsWelcomeAfterOneSecondThenHomeOnLaterRuns() {
		Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// After idling 900 ms, the splash screen has still started nothing. Only the further 100
		// ms, 1000 in total, starts the welcome screen.
		AppFlow.idle(900);
		assertEquals(null, shadowOf(splash).getNextStartedActivity());
		AppFlow.idle(100);
		assertEquals(RecommenLiteraryClubHelloActivity.class, AppFlow.next(splash).getClass());
		assertTrue(splash.isFinishing());

		assertEquals(RecommenLiteraryClubActivity.class, AppFlow.launch().getClass());
	}

	@Test
	public void welcomeStartButtonOpensHomeAndFinishes() {
		Activity welcome = AppFlow.launch();
		Activity home = AppFlow.tap(welcome, R.id.mainHelloStartImageButton);
		assertEquals(RecommenLiteraryClubActivity.class, home.getClass());
		assertTrue(welcome.isFinishing());
	}
}
