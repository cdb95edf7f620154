/*
 * Starts each test from AppFlow.home(), which goes through a first run's welcome screen, and
 * checks where every home button and menu entry leads. The four character buttons are tried in one
 * fixed order against parallel arrays, and analytics events are read back from the log for the
 * tracker's tag.
 */
package jp.co.dorvalio.RecommenLiteraryClub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;

import host.AppRunner;
import jp.co.dorvalio.RecommenLiteraryClub.akinator.HondaHelloActivity;
import jp.co.dorvalio.RecommenLiteraryClub.akinator.SelectAnswerActivity;
import jp.co.dorvalio.RecommenLiteraryClub.akinator.favorite.HondaFavoriteBooksActivity;
import jp.co.dorvalio.RecommenLiteraryClub.dog.DogHelloActivity;
import jp.co.dorvalio.RecommenLiteraryClub.dog.DogStartActivity;
import jp.co.dorvalio.RecommenLiteraryClub.help.HelpStartActivity;
import jp.co.dorvalio.RecommenLiteraryClub.moeko.MoekoHelloActivity;
import jp.co.dorvalio.RecommenLiteraryClub.moeko.SelectTarotCardActivity;
import jp.co.dorvalio.RecommenLiteraryClub.otaro.OtaroHelloActivity;
import jp.co.dorvalio.RecommenLiteraryClub.otaro.SlotActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowLog;

/** The home screen, the tutorials and the options menus. */
@RunWith(AppRunner.class)
public class HomeTest {

	/**
	 * Order matters: index i here matches index i in the tutorial, start button, first screen and
	 * event arrays.
	 */
	private static final int[] CHARACTER_BUTTONS = {R.id.mainTeacherButton, R.id.mainWomenButton, R.id.mainMenButton, R.id.mainDogButton};

	@Test
	public void characterButtonsOpenTheirTutorialOnceThenTheirFirstScreen() {
		Activity home = AppFlow.home();
		Class<?>[] tutorials = {HondaHelloActivity.class, MoekoHelloActivity.class, OtaroHelloActivity.class, DogHelloActivity.class};
		int[] startButtons = {R.id.hondaHelloStartImageButton, R.id.moekoHelloStartImageButton, R.id.otaroHelloStartImageButton, R.id.dogHelloStartImageButton};
		Class<?>[] firstScreens = {SelectAnswerActivity.class, SelectTarotCardActivity.class, SlotActivity.class, DogStartActivity.class};
		String[] events = {"MenuButtonTap Honda", "MenuButtonTap Moeko", "MenuButtonTap Otaro", "MenuButtonTap Warota"};

		// All four characters use the same home instance, so each character's tutorial state is
		// checked without relaunching.
		for (int i = 0; i < CHARACTER_BUTTONS.length; i++) {
			Activity tutorial = AppFlow.tap(home, CHARACTER_BUTTONS[i]);
			assertEquals(tutorials[i], tutorial.getClass());
			assertTrue(lastEvent().contains(events[i]));

			// The first screen is only named from the started intent, not built, and the finished
			// tutorial is left as is.
			tutorial.findViewById(startButtons[i]).performClick();
			assertEquals(firstScreens[i].getName(), shadowOf(tutorial).getNextStartedActivity().getComponent().getClassName());
			assertTrue(tutorial.isFinishing());

			// A second tap from the same home skips the tutorial and goes straight to the first
			// screen, still logging the event.
			home.findViewById(CHARACTER_BUTTONS[i]).performClick();
			assertEquals(firstScreens[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
			assertTrue(lastEvent().contains(events[i]));
		}
	}

	@Test
	public void favouritesButtonAndMenuOpenTheirScreens() {
		Activity home = AppFlow.home();
		assertEquals(HondaFavoriteBooksActivity.class, AppFlow.tap(home, R.id.mainFavoriteButton).getClass());
		assertTrue(lastEvent().contains("MenuButtonTap Favorite"));

		// AppFlow.menu returns onOptionsItemSelected's result, so true means the home screen
		// handled the entry.
		assertTrue(AppFlow.menu(home, R.string.optionmenu_help_text));
		assertEquals(HelpStartActivity.class, AppFlow.next(home).getClass());
		assertTrue(AppFlow.menu(home, R.string.optionmenu_favorite_text));
		assertEquals(HondaFavoriteBooksActivity.class, AppFlow.next(home).getClass());
	}

	@Test
	public void flowScreensMenusOpenHomeHelpAndHondaFavourites() {
		Activity home = AppFlow.home();
		// One tap per character uses up its tutorial, so the second loop's taps land on the first
		// screens.
		for (int button : CHARACTER_BUTTONS) {
			AppFlow.tap(home, button);
		}
		for (int button : CHARACTER_BUTTONS) {
			Activity screen = AppFlow.tap(home, button);
			AppFlow.menu(screen, R.string.optionmenu_home_text);
			assertEquals(RecommenLiteraryClubActivity.class, AppFlow.next(screen).getClass());
			// Help is opened from the same flow screen after Home was chosen, so both entries are
			// tried on it.
			AppFlow.menu(screen, R.string.optionmenu_help_text);
			Activity help = AppFlow.next(screen);
			assertEquals(HelpStartActivity.class, help.getClass());
			AppFlow.menu(help, R.string.optionmenu_home_text);
			assertEquals(RecommenLiteraryClubActivity.class, AppFlow.next(help).getClass());
			// Only the Honda screen is checked for the favourites entry.
			if (button == R.id.mainTeacherButton) {
				AppFlow.menu(screen, R.string.optionmenu_favorite_text);
				assertEquals(HondaFavoriteBooksActivity.class, AppFlow.next(screen).getClass());
			}
		}
	}

	/**
	 * If nothing was logged under the tag, get(-1) throws and the test fails.
	 */
	private static String lastEvent() {
		java.util.List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(GoogleAnalyticsTracker.LOG_TAG);
		return logs.get(logs.size() - 1).msg;
	}
}
