/*
 * Drives Honda's question flow from home to a book's detail. firstQuestion reaches the first
 * question, answer taps answer buttons in turn, results waits until the search screen starts the
 * result screen, and detail opens a book by its title; tests chain them in that order, and
 * FavoriteTest reuses box1Results and detail. One test stops the inherited server field and
 * restarts it to show the fallback covers. The checks cover the three result slots, the button
 * style and face on each question, an unknown answer key, and the detail's tweet, share, buy and
 * keep actions.
 */
package jp.co.dorvalio.RecommenLiteraryClub.akinator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import host.AppRunner;
import host.FeedServer;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import jp.co.dorvalio.RecommenLiteraryClub.AppFlow;
import jp.co.dorvalio.RecommenLiteraryClub.R;
import jp.co.dorvalio.RecommenLiteraryClub.ServedFeeds;
import jp.co.dorvalio.RecommenLiteraryClub.RecommenLiteraryClubActivity;
import jp.co.dorvalio.RecommenLiteraryClub.akinator.dao.AkinatorBooksBoxs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Honda's questions and the book detail. */
@RunWith(AppRunner.class)
public class HondaTest extends ServedFeeds {

	/**
	 * The four arrays are parallel by slot: index 0, 1 and 2 name the title, author, price and
	 * cover views of the first, second and third result.
	 */
	static final int[] TITLES = {R.id.akinatorRecommendBooksTextView1_1, R.id.akinatorRecommendBooksTextView2_1, R.id.akinatorRecommendBooksTextView3_1};
	static final int[] AUTHORS = {R.id.akinatorRecommendBooksTextView1_2, R.id.akinatorRecommendBooksTextView2_2, R.id.akinatorRecommendBooksTextView3_2};
	static final int[] PRICES = {R.id.akinatorRecommendBooksTextView1_3, R.id.akinatorRecommendBooksTextView2_3, R.id.akinatorRecommendBooksTextView3_3};
	static final int[] COVERS = {R.id.akinatorRecommendBooksImageButton1, R.id.akinatorRecommendBooksImageButton2, R.id.akinatorRecommendBooksImageButton3};
	/**
	 * ANSWERS[0] is answer 1 and ANSWERS[1] is answer 2, so answer() maps answer number n to
	 * ANSWERS[n - 1]; only 1 and 2 are valid.
	 */
	static final int[] ANSWERS = {R.id.akinatorSelectAnswerQuestionButton1, R.id.akinatorSelectAnswerQuestionButton2};

	/** Home, Honda's button, his tutorial's start button: the first question. */
	public static Activity firstQuestion() {
		// The teacher button must open HondaHelloActivity; otherwise the test fails here rather
		// than later, when the start button is missing.
		Activity hello = AppFlow.tap(AppFlow.home(), R.id.mainTeacherButton);
		assertEquals(HondaHelloActivity.class, hello.getClass());
		return AppFlow.tap(hello, R.id.hondaHelloStartImageButton);
	}

	/** Taps answer 1 or 2 on each question in turn; returns the screen after the last. */
	public static Activity answer(Activity question, int... answers) {
		// Each tap returns the next screen, and that screen takes the next answer. For answers 1,
		// 2 the first tap hits ANSWERS[0], and the second hits ANSWERS[1] on the screen the first
		// tap opened.
		for (int answer : answers) {
			question = AppFlow.tap(question, ANSWERS[answer - 1]);
		}
		return question;
	}

	/** Lets the search screen download the covers; returns the result screen it opens. */
	public static Activity results(Activity search) throws InterruptedException {
		assertEquals(DuringSearchActivity.class, search.getClass());
		// Polls at most 250 rounds. Each round sleeps 50 ms of real time, about 12.5 s in all, and
		// idles 300 ms. The loop stops as soon as a started activity is pending.
		for (int round = 0; round < 250 && shadowOf(search).peekNextStartedActivity() == null; round++) {
			Thread.sleep(50);
			AppFlow.idle(300);
		}
		// This fails if the 250 rounds ran out before the search screen finished itself.
		assertTrue(search.isFinishing());
		return AppFlow.next(search);
	}

	/** The five answers "1, 1, 1, 1, 1" lead to box1, which holds exactly three books. */
	public static Activity box1Results() throws InterruptedException {
		return results(answer(firstQuestion(), 1, 1, 1, 1, 1));
	}

	/** Taps the cover of the book with this title on the result screen: its detail screen. */
	public static Activity detail(Activity results, String title) {
		// Only three slots exist. A title that is in none of them throws an AssertionError naming
		// it.
		for (int slot = 0; slot < 3; slot++) {
			if (title.equals(AppFlow.text(results, TITLES[slot]))) {
				return AppFlow.tap(results, COVERS[slot]);
			}
		}
		throw new AssertionError("no book " + title);
	}

	/**
	 * A set is used, so duplicate or empty titles shrink its size below three.
	 */
	static Set<String> titles(Activity results) {
		Set<String> titles = new HashSet<>();
		for (int id : TITLES) {
			titles.add(AppFlow.text(results, id));
		}
		return titles;
	}

	@Test
	public void fiveAnswersShowThreeBooksWithTheirServedCovers() throws Exception {
		Activity results = box1Results();
		Set<String> shown = new HashSet<>();
		for (int slot = 0; slot < 3; slot++) {
			shown.add(AppFlow.text(results, TITLES[slot]) + "/" + AppFlow.text(results, AUTHORS[slot]) + "/" + AppFlow.text(results, PRICES[slot]));
			// The served covers are 60 by 90 px, and the noimage fallback is 100 px wide, so the
			// width tells which image was drawn.
			Drawable cover = ((ImageView)results.findViewById(COVERS[slot])).getDrawable();
			assertEquals(60, cover.getIntrinsicWidth());
			assertEquals(90, cover.getIntrinsicHeight());
		}
		// The title/author/price strings are compared as a set, so the slot order is not checked.
		assertEquals(new HashSet<>(Arrays.asList("坊っちゃん/夏目漱石/340円", "走れメロス/太宰治/430円", "蜘蛛の糸・杜子春/芥川龍之介/400円")), shown);

		// Retry from the options menu opens a new SelectAnswerActivity, where the same five
		// answers are given again.
		AppFlow.menu(results, R.string.optionmenu_honda_retry_text);
		Activity retry = AppFlow.next(results);
		assertEquals(SelectAnswerActivity.class, retry.getClass());
		// With the cover server down, every slot shows noimage (100 px wide), not the cover it showed before.
		server.stop();
		try {
			Activity again = results(answer(retry, 1, 1, 1, 1, 1));
			for (int slot = 0; slot < 3; slot++) {
				assertEquals(100, ((ImageView)again.findViewById(COVERS[slot])).getDrawable().getIntrinsicWidth());
			}
		} finally {
			// Runs in finally, so the server field is live again for the tap below, even if the
			// assertions above fail.
			server = FeedServer.start(folder);
		}
		// The first results screen is still live after the retry round, so its header button can
		// still be tapped.
		assertEquals(RecommenLiteraryClubActivity.class, AppFlow.tap(results, R.id.headerBackToHomeButton).getClass());
		assertTrue(results.isFinishing());
	}

	@Test
	public void questionsAndBoxFollowTheAnswersAndButtonsFollowTextLength() throws Exception {
		// answers of up to 2, 3-5, 6-8 and 9 or more characters, then 一気に / 少しずつ
		int[] styles = {R.drawable.honda_select_button_short, R.drawable.honda_select_button_medium,
				R.drawable.honda_select_button_long, R.drawable.honda_select_button_extralong, R.drawable.honda_select_button_medium};
		// Answers 2, 1, 2, 1, 2 take the path q1b, q2a, q3b, q4a, q5b. styles[i] is the background
		// expected on the i-th question.
		int[] answers = {2, 1, 2, 1, 2};
		Activity question = firstQuestion();
		Set<Integer> faces = new HashSet<>();
		for (int i = 0; i < 5; i++) {
			// Records the face drawable's resource id on each of the five questions. The final
			// size of 5 requires a different face on every question.
			faces.add(shadowOf(((ImageView)question.findViewById(R.id.akinatorSelectAnswerQuestionFaceImageView)).getDrawable()).getCreatedFromResId());
			if (i == 4) {
				// q1b,q2a,q3b,q4a asks q5_11
				assertEquals("長い小説は、最後まで一気に読みたい派？少しずつ読みたい派？", AppFlow.text(question, R.id.akinatorSelectAnswerQuestionText));
			}
			for (int id : ANSWERS) {
				// Both answer buttons of a question must carry the same style.
				assertEquals(styles[i], shadowOf(question.findViewById(id).getBackground()).getCreatedFromResId());
			}
			question = answer(question, answers[i]);
		}
		assertEquals(5, faces.size());
		// Box 22 holds four ids but there are only three slots. So the titles must be three
		// distinct members of those four books.
		Activity results = results(question);
		// box22, q1b,q2a,q3b,q4a,q5b: b18 b19 b20 b15
		assertEquals(Arrays.asList("b18", "b19", "b20", "b15"), results.getIntent().getSerializableExtra("AkinatorChoicedBoxBookIds"));
		Set<String> titles = titles(results);
		assertEquals(3, titles.size());
		assertTrue(titles.toString(), Arrays.asList("キッチン", "博士の愛した数式", "夜のピクニック", "ノルウェイの森").containsAll(titles));
	}

	@Test
	public void unknownAnswerKeyFindsNoBoxAndTheSearchShowsNoBooks() throws Exception {
		Resources res = RuntimeEnvironment.getApplication().getResources();
		// Neither this key with q5c nor the key below, one answer short, matches a box, so both
		// lookups return null.
		ArrayList<String> unknown = new ArrayList<>(Arrays.asList("q1a", "q2a", "q3a", "q4a", "q5c"));
		assertNull(AkinatorBooksBoxs.getBookIdsByAnswerCategories(res, unknown));
		assertNull(AkinatorBooksBoxs.getBookIdsByAnswerCategories(res, new ArrayList<>(Arrays.asList("q1a", "q2a", "q3a", "q4a"))));

		// Starts the search screen directly with the unmatched key, skipping the questions. The
		// result screen still opens, but every title is empty and every cover is invisible.
		Intent search = new Intent(RuntimeEnvironment.getApplication(), DuringSearchActivity.class).putExtra("AkinatorSelectedAnswerCategories", unknown);
		Activity results = results(Robolectric.buildActivity(DuringSearchActivity.class, search).setup().get());
		for (int slot = 0; slot < 3; slot++) {
			assertEquals("", AppFlow.text(results, TITLES[slot]));
			assertEquals(View.INVISIBLE, results.findViewById(COVERS[slot]).getVisibility());
		}
	}

	@Test
	public void bookDetailTweetsSharesBuysAndKeepsTheBook() throws Exception {
		Activity results = box1Results();
		Activity detail = detail(results, "坊っちゃん");
		assertEquals("坊っちゃん", AppFlow.text(detail, R.id.akinatorBookDetailTitle));
		assertEquals("夏目漱石", AppFlow.text(detail, R.id.akinatorBookDetailAuthor));
		assertEquals("新潮社", AppFlow.text(detail, R.id.akinatorBookDetailPublisher));
		assertEquals("340円", AppFlow.text(detail, R.id.akinatorBookDetailPrice));
		assertTrue(AppFlow.text(detail, R.id.akinatorBookDetailReview).startsWith("無鉄砲な江戸っ子の新米教師が"));
		assertEquals(60, ((ImageView)detail.findViewById(R.id.akinatorBookDetailImageView)).getDrawable().getIntrinsicWidth());

		// The tweet intent's data is the status URL resource followed by the share text, encoded
		// with URLEncoder in UTF-8, so the space before the link becomes "+".
		String link = "https://www.amazon.co.jp/dp/410101003X";
		String share = "レコメン文学部で「坊っちゃん」をおすすめされました！ " + link;
		detail.findViewById(R.id.akinatorBookDetailTwitterButton).performClick();
		Intent tweet = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, tweet.getAction());
		assertEquals(detail.getString(R.string.common_twitter_status_url) + URLEncoder.encode(share, "UTF-8"), tweet.getDataString());

		detail.findViewById(R.id.akinatorBookDetailShareButton).performClick();
		// Sharing wraps an ACTION_SEND text/plain intent, carrying the same share text, inside a
		// chooser under EXTRA_INTENT.
		Intent chooser = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/plain", send.getType());
		assertEquals(share, send.getStringExtra(Intent.EXTRA_TEXT));

		detail.findViewById(R.id.akinatorBookDetailAmazonButton).performClick();
		Intent buy = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, buy.getAction());
		assertEquals(link, buy.getDataString());

		// Keeping the book shows the done message, disables the button and writes the cover file
		// named in the assertion below. Reopening the detail from the same results still finds the
		// button disabled, so the kept state outlives the detail screen.
		detail.findViewById(R.id.akinatorBookDetailFavoriteButton).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(detail.getString(R.string.alert_favorite_add_done_message), shadowOf(dialog).getMessage());
		assertFalse(detail.findViewById(R.id.akinatorBookDetailFavoriteButton).isEnabled());
		assertTrue(detail.getFileStreamPath("honda_favorite_book_9784101010038.png").exists());
		Activity again = detail(results, "坊っちゃん");
		assertFalse(again.findViewById(R.id.akinatorBookDetailFavoriteButton).isEnabled());

		AppFlow.menu(again, R.string.optionmenu_honda_retry_text);
		assertEquals(SelectAnswerActivity.class, AppFlow.next(again).getClass());
	}
}
