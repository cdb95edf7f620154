/*
 * Tests Moeko's tarot flow. A card opens a result screen with its two pictures; one second later
 * it opens a list of three books from that card's third of the ranking feed. When the feed is
 * empty or missing, the result screen instead shows a network error dialog. The card index comes
 * from the intent each card button starts; it selects the expected pictures and the ranks the
 * books may have. cards, result and pick go from home to the card screen, find the button whose
 * intent carries the wanted card, and wait for the book list.
 */
package jp.co.dorvalio.RecommenLiteraryClub.moeko;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import host.AppRunner;
import jp.co.dorvalio.RecommenLiteraryClub.AppFlow;
import jp.co.dorvalio.RecommenLiteraryClub.R;
import jp.co.dorvalio.RecommenLiteraryClub.ServedFeeds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/** Moeko's tarot: cards, result, the ranking feed's books, the network error. */
@RunWith(AppRunner.class)
public class MoekoTest extends ServedFeeds {

	private static final String FEED = "books-feed.example/bookliveranking.xml";
	private static final String CARD = "moeko_select_card_id";
	/**
	 * The buttons deal the cards in varying order, so tests read the card from the started intent
	 * rather than from the button pressed.
	 */
	private static final int[] CARDS = {R.id.moekoCard1ImageButton, R.id.moekoCard2ImageButton, R.id.moekoCard3ImageButton};
	private static final int[] TITLES = {R.id.moekoRecommendBooksTextView1_1, R.id.moekoRecommendBooksTextView2_1, R.id.moekoRecommendBooksTextView3_1};
	private static final int[] AUTHORS = {R.id.moekoRecommendBooksTextView1_2, R.id.moekoRecommendBooksTextView2_2, R.id.moekoRecommendBooksTextView3_2};
	private static final int[] PRICES = {R.id.moekoRecommendBooksTextView1_3, R.id.moekoRecommendBooksTextView2_3, R.id.moekoRecommendBooksTextView3_3};
	private static final int[] COVERS = {R.id.moekoRecommendBooksImageButton1, R.id.moekoRecommendBooksImageButton2, R.id.moekoRecommendBooksImageButton3};
	/**
	 * One row for each card index 0, 1 and 2: the text picture, then the illustration.
	 */
	private static final int[][] PICTURES = {
		{R.drawable.moeko_result_king_text, R.drawable.moeko_result_king_illust},
		{R.drawable.moeko_result_queen_text, R.drawable.moeko_result_queen_illust},
		{R.drawable.moeko_result_jack_text, R.drawable.moeko_result_jack_illust}};

	@Test
	public void cardShowsItsPictureThenThreeBooksFromItsThirdOfTheFeed() throws Exception {
		Activity select = AppFlow.tap(AppFlow.tap(AppFlow.home(), R.id.mainWomenButton), R.id.moekoHelloStartImageButton);
		Activity result = AppFlow.tap(select, R.id.moekoCard1ImageButton);
		int card = result.getIntent().getIntExtra(CARD, -1);
		assertEquals(PICTURES[card][0], AppFlow.picture(result, R.id.moekoResultTextImageView));
		assertEquals(PICTURES[card][1], AppFlow.picture(result, R.id.moekoResultIllustImageView));
		AppFlow.idle(900);
		assertNull(shadowOf(result).getNextStartedActivity());
		AppFlow.idle(100);
		Activity list = AppFlow.next(result);
		assertTrue(result.isFinishing());

		// 10 books: thirds of 3, 3 and 4 ranks.
		List<Integer> third = Arrays.asList(3 * card + 1, 3 * card + 2, 3 * card + 3, card == 2 ? 10 : -1);
		List<Integer> ranks = ranksShown(FEED, list, TITLES, AUTHORS, PRICES, COVERS);
		assertEquals(3, new HashSet<>(ranks).size());
		assertTrue(ranks.toString(), third.containsAll(ranks));

		list.findViewById(COVERS[1]).performClick();
		// Tapping a cover writes a non-empty temporary image file and opens the link that the feed
		// gives for that book's title.
		assertTrue(new File(list.getFilesDir(), "redommen_literary_club_download_book_image_tmp.png").length() > 0);
		Intent link = shadowOf(list).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, link.getAction());
		assertEquals(byTitle(FEED, AppFlow.text(list, TITLES[1])).get("link"), link.getDataString());

		assertTrue(AppFlow.menu(list, R.string.optionmenu_dog_retry_text));
		assertTrue(list.isFinishing());
	}

	@Test
	public void everyVisitDealsKingQueenAndJackInANewOrder() {
		Activity home = AppFlow.home();
		HashSet<String> orders = new HashSet<>();
		for (int visit = 0; visit < 20; visit++) {
			Activity select = cards(home);
			String order = "";
			for (int button : CARDS) {
				select.findViewById(button).performClick();
				// The card extras of the three buttons are joined into a string such as "201".
				// Sorted, it must read "012", so each card is dealt exactly once per visit.
				order += shadowOf(select).getNextStartedActivity().getIntExtra(CARD, -1);
			}
			char[] cards = order.toCharArray();
			Arrays.sort(cards);
			assertEquals(order, "012", new String(cards));
			orders.add(order);
		}
		// Over 20 visits, more than one order must appear.
		assertTrue(orders.toString(), orders.size() > 1);
	}

	@Test
	public void threeBooksAreTakenWholeAndTheLastThirdTakesTheRemainder() throws Exception {
		Activity home = AppFlow.home();
		// With 3 books, card 0 shows all three. With 5 books, card 2 takes ranks 3 to 5 and card 1
		// takes rank 2 alone.
		serveBooks(FEED, 3);
		assertEquals(Arrays.asList(1, 2, 3), ranksShown(FEED, pick(home, 0), TITLES, AUTHORS, PRICES, COVERS));
		serveBooks(FEED, 5);
		assertEquals(Arrays.asList(3, 4, 5), ranksShown(FEED, pick(home, 2), TITLES, AUTHORS, PRICES, COVERS));
		assertEquals(Arrays.asList(2), ranksShown(FEED, pick(home, 1), TITLES, AUTHORS, PRICES, COVERS));
	}

	@Test
	public void emptyOrFailedFeedShowsNetworkErrorWhoseOkClosesTheResult() throws Exception {
		Activity home = AppFlow.home();
		// An empty ranking element and a deleted file must both lead to the error dialog and to no
		// book list.
		for (String content : new String[] {"<ranking></ranking>", null}) {
			if (content == null) {
				Files.delete(feed(FEED));
			} else {
				Files.write(feed(FEED), content.getBytes("UTF-8"));
			}
			Activity result = result(home, 0);
			AppFlow.idle(1000);
			assertNull(shadowOf(result).getNextStartedActivity());
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals(result.getString(R.string.alert_network_error_title), shadowOf(dialog).getTitle().toString());
			// Pressing OK on the dialog must finish the result screen.
			dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			AppFlow.idle(0);
			assertTrue(result.isFinishing());
		}
	}

	/** Taps Moeko on the home screen, through her tutorial the first time, and returns the cards. */
	private static Activity cards(Activity home) {
		Activity select = AppFlow.tap(home, R.id.mainWomenButton);
		// Only a MoekoHelloActivity needs its start button tapped; any other screen already shows
		// the cards.
		return select instanceof MoekoHelloActivity ? AppFlow.tap(select, R.id.moekoHelloStartImageButton) : select;
	}

	/** Picks the card on a new card screen and returns the result screen that it opens. */
	private static Activity result(Activity home, int card) {
		Activity select = cards(home);
		for (int button : CARDS) {
			select.findViewById(button).performClick();
			Intent intent = shadowOf(select).getNextStartedActivity();
			// The click only records the started intent, so the result activity is built from the
			// matching intent here. If no button deals the card, an error naming it is thrown.
			if (intent.getIntExtra(CARD, -1) == card) {
				return Robolectric.buildActivity(SelectTarotCardResultActivity.class, intent).setup().get();
			}
		}
		throw new AssertionError("no card " + card);
	}

	/** Picks the card and returns the book list shown one second later. */
	private static Activity pick(Activity home, int card) {
		Activity result = result(home, card);
		AppFlow.idle(1000);
		return AppFlow.next(result);
	}

}
