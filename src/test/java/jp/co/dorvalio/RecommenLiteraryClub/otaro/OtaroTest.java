/*
 * Drives the Otaro slot screens through Robolectric against the ranking feed that ServedFeeds
 * serves. Each test reaches the slot through slot(), spins it, plays the result GIF to its end and
 * taps Next to open the list of three books. playToTheEnd turns the GIF's drawable into a result
 * index (0, 1 or 2) through RESULTS, and the tests use that index to work out which ranks may be
 * shown. Tests that change the feed do so before a slot starts its download, because each new slot
 * downloads again.
 */
package jp.co.dorvalio.RecommenLiteraryClub.otaro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import host.AppRunner;
import jp.co.dorvalio.RecommenLiteraryClub.AppFlow;
import jp.co.dorvalio.RecommenLiteraryClub.R;
import jp.co.dorvalio.RecommenLiteraryClub.ServedFeeds;
import jp.co.dorvalio.RecommenLiteraryClub.Util.GifView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** Otaro's slot: the spin, the books from the slot's third, the progress, the store and error dialogs. */
@RunWith(AppRunner.class)
public class OtaroTest extends ServedFeeds {

	/**
	 * The feed's host and path. The ServedFeeds helpers use it to read, replace or delete the
	 * served file.
	 */
	private static final String FEED = "ranking.example/sokuyomiranking.xml";
	/**
	 * The only URI the store test registers a resolver for, so only this intent can start.
	 */
	private static final String STORE = "https://play.google.com/store/apps/details?id=jp.sokuyomi.android";
	/** The result GIFs by the slot's result: 0 seven, 1 cherry, 2 bell. */
	private static final List<Integer> RESULTS = Arrays.asList(R.drawable.otaro_slot_result_seven, R.drawable.otaro_slot_result_cherry, R.drawable.otaro_slot_result_bell);
	/**
	 * The four arrays are read in parallel: index i is the i-th book row shown on the list.
	 */
	private static final int[] TITLES = {R.id.otaroRecommendBooksTextView1_1, R.id.otaroRecommendBooksTextView2_1, R.id.otaroRecommendBooksTextView3_1};
	private static final int[] AUTHORS = {R.id.otaroRecommendBooksTextView1_2, R.id.otaroRecommendBooksTextView2_2, R.id.otaroRecommendBooksTextView3_2};
	private static final int[] PRICES = {R.id.otaroRecommendBooksTextView1_3, R.id.otaroRecommendBooksTextView2_3, R.id.otaroRecommendBooksTextView3_3};
	private static final int[] COVERS = {R.id.otaroRecommendBooksImageButton1, R.id.otaroRecommendBooksImageButton2, R.id.otaroRecommendBooksImageButton3};

	@Test
	public void spinShowsTheResultThenNextShowsThreeBooksFromTheSlotsThird() throws Exception {
		Activity slot = slot();
		// Lets the download, posted 100 ms after the slot opens, run before the spin.
		AppFlow.idle(100);
		View button = slot.findViewById(R.id.otaroSlotButton);
		button.performClick();
		// One draw starts the GIF, and Next stays disabled while it plays.
		draw(slot.findViewById(R.id.otaroSlotGifView));
		assertFalse("no Next before the GIF has played", button.isEnabled());
		// The button is now disabled, so playToTheEnd does not click it again.
		int result = playToTheEnd(slot);
		assertTrue(button.isEnabled());
		assertEquals(R.drawable.otaro_slot_button_next, AppFlow.picture(slot, R.id.otaroSlotButton));
		assertEquals(R.drawable.otaro_text_imanoanatani, AppFlow.picture(slot, R.id.otaroSlotTopTextImageView));

		Activity list = AppFlow.tap(slot, R.id.otaroSlotButton);
		assertTrue(slot.isFinishing());
		// 10 books: thirds of 3, 3 and 4 ranks.
		List<Integer> third = Arrays.asList(3 * result + 1, 3 * result + 2, 3 * result + 3, result == 2 ? 10 : -1);
		List<Integer> ranks = ranksShown(FEED, list, TITLES, AUTHORS, PRICES, COVERS);
		// The list must show three distinct ranks, and all of them must come from that third.
		assertEquals(3, new HashSet<>(ranks).size());
		assertTrue(ranks.toString(), third.containsAll(ranks));

		list.findViewById(COVERS[2]).performClick();
		Intent link = shadowOf(list).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, link.getAction());
		// The started VIEW intent carries the link of the book whose cover was tapped, looked up
		// by its title in the feed.
		assertEquals(byTitle(FEED, AppFlow.text(list, TITLES[2])).get("link"), link.getDataString());

		assertTrue(AppFlow.menu(list, R.string.optionmenu_otaro_retry_text));
		assertEquals(SlotActivity.class, AppFlow.next(list).getClass());
		assertTrue(list.isFinishing());
	}

	@Test
	public void nextBeforeTheDownloadShowsProgressUntilTheDownloadOpensTheList() throws Exception {
		Activity slot = slot();
		// Removing the download from the queue means Next is tapped before any data arrives.
		Runnable download = takePendingDownload();
		playToTheEnd(slot);
		slot.findViewById(R.id.otaroSlotButton).performClick();
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress instanceof ProgressDialog && progress.isShowing());
		// While the progress dialog shows, the list has not been opened.
		assertNull(shadowOf(slot).getNextStartedActivity());

		// Running the taken callback by hand finishes the download, which dismisses the progress
		// dialog and opens the list.
		download.run();
		assertFalse(progress.isShowing());
		assertEquals(3, ranksShown(FEED, AppFlow.next(slot), TITLES, AUTHORS, PRICES, COVERS).size());
	}

	@Test
	public void aLinkThatCannotOpenOffersTheStorePageAndYesOpensIt() throws Exception {
		Activity list = spinToList(slot());
		// With checkActivities on, starting an intent that no activity resolves throws. The book's
		// link therefore fails, while the registered store URI can open.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		ResolveInfo store = new ResolveInfo();
		store.activityInfo = new ActivityInfo();
		shadowOf(list.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(STORE)), store);

		list.findViewById(COVERS[0]).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertTrue(shadowOf(dialog).getTitle().toString().endsWith(list.getString(R.string.alert_sokuyomi_notfound_title)));
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs work queued by the click before the test reads which activity was started.
		AppFlow.idle(0);
		assertEquals(STORE, shadowOf(list).getNextStartedActivity().getDataString());
	}

	@Test
	public void threeBooksAreTakenWholeAndTheLastThirdTakesTheRemainder() throws Exception {
		// A feed of 3 books shows all three, whatever the result.
		serveBooks(FEED, 3);
		Activity list = spinToList(slot());
		assertEquals(Arrays.asList(1, 2, 3), ranksShown(FEED, list, TITLES, AUTHORS, PRICES, COVERS));
		serveBooks(FEED, 5);
		// With 5 books each third holds one rank, and the bell's third takes the remaining three.
		// A third of one book shows just that rank.
		List<List<Integer>> thirds = Arrays.asList(Arrays.asList(1), Arrays.asList(2), Arrays.asList(3, 4, 5));
		// Retry until the bell, whose third takes the remainder.
		for (int spin = 0, result = -1; result != 2; spin++) {
			assertTrue("no bell in 40 spins", spin < 40);
			AppFlow.menu(list, R.string.optionmenu_otaro_retry_text);
			Activity slot = AppFlow.next(list);
			// The new slot downloads the 5-book feed before it spins.
			AppFlow.idle(100);
			result = playToTheEnd(slot);
			list = AppFlow.tap(slot, R.id.otaroSlotButton);
			assertEquals(thirds.get(result), ranksShown(FEED, list, TITLES, AUTHORS, PRICES, COVERS));
		}
	}

	@Test
	public void failedDownloadShowsNetworkErrorWhoseOkClosesTheList() throws Exception {
		// With the served file gone, the list's download fails and shows the network error.
		Files.delete(feed(FEED));
		Activity list = spinToList(slot());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(list.getString(R.string.alert_network_error_title), shadowOf(dialog).getTitle().toString());
		// The list stays open until OK is tapped.
		assertFalse(list.isFinishing());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppFlow.idle(0);
		assertTrue(list.isFinishing());
	}

	/** The slot screen, from home through the tutorial. */
	private static Activity slot() {
		// Home, then the main menu button, then the tutorial's start button.
		return AppFlow.tap(AppFlow.tap(AppFlow.home(), R.id.mainMenButton), R.id.otaroHelloStartImageButton);
	}

	/** Lets the slot download, spins it and taps Next. */
	private static Activity spinToList(Activity slot) {
		AppFlow.idle(100);
		playToTheEnd(slot);
		return AppFlow.tap(slot, R.id.otaroSlotButton);
	}

	/** Taps Start if still shown, plays the GIF to its end and returns the slot's result. */
	private static int playToTheEnd(Activity slot) {
		View button = slot.findViewById(R.id.otaroSlotButton);
		// A disabled button means a spin has already started, so the click is skipped.
		if (button.isEnabled()) {
			button.performClick();
		}
		GifView gif = slot.findViewById(R.id.otaroSlotGifView);
		// The first draw, a 300 ms idle and a second draw give the GIF time to reach its end. The
		// final idle(0) runs whatever the end posts.
		draw(gif);
		AppFlow.idle(300);
		draw(gif);
		AppFlow.idle(0);
		// Reads the drawable now shown. indexOf gives -1 when it is none of the three result GIFs.
		return RESULTS.indexOf(ReflectionHelpers.<Integer>getField(gif, "resourceId"));
	}

	private static void draw(GifView gif) {
		// The view needs bounds before it can be drawn onto the 120×120 bitmap.
		gif.layout(0, 0, 120, 120);
		gif.draw(new Canvas(Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888)));
	}

	/** Takes the slot's download, posted to run after 100 ms, off the main looper's queue. */
	private static Runnable takePendingDownload() {
		// The queue's pending messages form a linked list: mMessages is its head and each
		// message's next field links to the one after.
		Message message = ReflectionHelpers.getField(Looper.getMainLooper().getQueue(), "mMessages");
		for (; message != null; message = ReflectionHelpers.getField(message, "next")) {
			Runnable callback = message.getCallback();
			// The download is found by its callback's class name. Removing it from its handler
			// keeps the looper from also running it later.
			if (callback != null && callback.getClass().getName().endsWith("SlotActivity$downloadDatasHandler")) {
				message.getTarget().removeCallbacks(callback);
				return callback;
			}
		}
		throw new AssertionError("no pending download");
	}

}
