/*
 * Sends usage events to Google Analytics through the GoogleAnalyticsTracker singleton. Every
 * method runs the same sequence on its own: start a session with the tracking id, record one or
 * more events, dispatch, then stop the session, so no tracker session stays open between calls.
 * Each event uses the calling Activity's fully qualified class name as category, a fixed action
 * string naming the user action, a label such as a title or URL, and the value 1.
 */
package jp.co.dorvalio.RecommenLiteraryClub.Util;

import android.app.Activity;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;

import java.util.ArrayList;

import jp.co.dorvalio.RecommenLiteraryClub.akinator.model.AkinatorBook;
import jp.co.dorvalio.RecommenLiteraryClub.moeko.model.BookliveBook;
import jp.co.dorvalio.RecommenLiteraryClub.otaro.model.SokuyomiBook;

/**
 * Google Analytics関連ユーティリティ
 *
 */
public class GoogleAnalyticsUtil {

	/**
	 * 外部リンクを開くログを送信する
	 * @param activity アクティビティ
	 * @param url 外部リンク先のURL
	 */
	public static void newTrackEventOpenExternalLink(Activity activity, String url) {
		// Sessions are started and stopped inside each call, so these methods can be called from
		// any Activity without separate setup or teardown.
		GoogleAnalyticsTracker tracker = GoogleAnalyticsTracker.getInstance();
		tracker.startNewSession("UA-XXXXXXXX-X", activity);
		// The URL is the label, so each distinct link is counted separately under the
		// OpenExternalLink action.
		tracker.trackEvent(activity.getClass().getName(), "OpenExternalLink", url, 1);
		// dispatch comes before stopSession in every method, sending the events recorded during
		// this call.
		tracker.dispatch();
		tracker.stopSession();
	}

	/**
	 * メニューボタンのタップログを送信する
	 * @param activity アクティビティ
	 * @param menuName メニュー名
	 */
	public static void newTrackEventMenuButtonTap(Activity activity, String menuName) {
		GoogleAnalyticsTracker tracker = GoogleAnalyticsTracker.getInstance();
		tracker.startNewSession("UA-XXXXXXXX-X", activity);
		tracker.trackEvent(activity.getClass().getName(), "MenuButtonTap", menuName, 1);
		tracker.dispatch();
		tracker.stopSession();
	}

	/**
	 * ホンダの本のレコメンドログを送信する
	 * @param activity アクティビティ
	 * @param bookTitle 本の名前
	 */
	public static void newTrackEventHondaBookRecommend(Activity activity, String bookTitle) {
		GoogleAnalyticsTracker tracker = GoogleAnalyticsTracker.getInstance();
		tracker.startNewSession("UA-XXXXXXXX-X", activity);
		tracker.trackEvent(activity.getClass().getName(), "HondaBookRecommend", bookTitle, 1);
		tracker.dispatch();
		tracker.stopSession();
	}
	/**
	 * ホンダの本のレコメンドログを送信する
	 * @param activity アクティビティ
	 * @param books 本一覧
	 */
	public static void newTrackEventHondaBooksRecommend(Activity activity, ArrayList<AkinatorBook> books) {
		GoogleAnalyticsTracker tracker = GoogleAnalyticsTracker.getInstance();
		tracker.startNewSession("UA-XXXXXXXX-X", activity);
		// One event per book in list order, all sent by the single dispatch after the loop; an
		// empty list starts and stops a session without recording any event.
		for (AkinatorBook book : books) {
			// Uses the same HondaBookRecommend action as the single-title method, so both feed the
			// same event counts.
			tracker.trackEvent(activity.getClass().getName(), "HondaBookRecommend", book.getTitle(), 1);
		}
		tracker.dispatch();
		tracker.stopSession();
	}

	/**
	 * 萌子の本のレコメンドログを送信する
	 * @param activity アクティビティ
	 * @param bookTitle 本の名前
	 */
	public static void newTrackEventMoekoBookRecommend(Activity activity, String bookTitle) {
		GoogleAnalyticsTracker tracker = GoogleAnalyticsTracker.getInstance();
		tracker.startNewSession("UA-XXXXXXXX-X", activity);
		// The Moeko and Otaro single-title methods mirror the Honda one and differ only in the
		// action string.
		tracker.trackEvent(activity.getClass().getName(), "MoekoBookRecommend", bookTitle, 1);
		tracker.dispatch();
		tracker.stopSession();
	}

	/**
	 * 萌子の本のレコメンドログを送信する
	 * @param activity アクティビティ
	 * @param books 本一覧
	 */
	public static void newTrackEventMoekoBooksRecommend(Activity activity, ArrayList<BookliveBook> books) {
		GoogleAnalyticsTracker tracker = GoogleAnalyticsTracker.getInstance();
		tracker.startNewSession("UA-XXXXXXXX-X", activity);
		// Same batching as the Honda list version, reading titles from BookliveBook.
		for (BookliveBook book : books) {
			tracker.trackEvent(activity.getClass().getName(), "MoekoBookRecommend", book.getTitle(), 1);
		}
		tracker.dispatch();
		tracker.stopSession();
	}


	/**
	 * 音郎の本のレコメンドログを送信する
	 * @param activity アクティビティ
	 * @param bookTitle 本の名前
	 */
	public static void newTrackEventOtaroBookRecommend(Activity activity, String bookTitle) {
		GoogleAnalyticsTracker tracker = GoogleAnalyticsTracker.getInstance();
		tracker.startNewSession("UA-XXXXXXXX-X", activity);
		tracker.trackEvent(activity.getClass().getName(), "OtaroBookRecommend", bookTitle, 1);
		tracker.dispatch();
		tracker.stopSession();
	}

	/**
	 * 音郎の本のレコメンドログを送信する
	 * @param activity アクティビティ
	 * @param books 本一覧
	 */
	public static void newTrackEventOtaroBooksRecommend(Activity activity, ArrayList<SokuyomiBook> books) {
		GoogleAnalyticsTracker tracker = GoogleAnalyticsTracker.getInstance();
		tracker.startNewSession("UA-XXXXXXXX-X", activity);
		// Same batching, with titles from SokuyomiBook.
		for (SokuyomiBook book : books) {
			tracker.trackEvent(activity.getClass().getName(), "OtaroBookRecommend", book.getTitle(), 1);
		}
		tracker.dispatch();
		tracker.stopSession();
	}

	/**
	 * 和太の漫画のレコメンドログを送信する
	 * @param activity アクティビティ
	 * @param url 漫画のURL
	 */
	public static void newTrackEventWarotaBookRecommend(Activity activity, String url) {
		GoogleAnalyticsTracker tracker = GoogleAnalyticsTracker.getInstance();
		tracker.startNewSession("UA-XXXXXXXX-X", activity);
		// Unlike the other recommendation methods, the label here is a URL, not a title.
		tracker.trackEvent(activity.getClass().getName(), "WarotaBookRecommend", url, 1);
		tracker.dispatch();
		tracker.stopSession();
	}

	/**
	 * ホンダの本に対するお気に入りに追加ログを送信する
	 * @param activity アクティビティ
	 * @param bookTitle 本の名前
	 */
	public static void newTrackEventHondaBookAddFavorite(Activity activity, String bookTitle) {
		GoogleAnalyticsTracker tracker = GoogleAnalyticsTracker.getInstance();
		tracker.startNewSession("UA-XXXXXXXX-X", activity);
		tracker.trackEvent(activity.getClass().getName(), "HondaBookAddFavorite", bookTitle, 1);
		tracker.dispatch();
		tracker.stopSession();
	}

	/**
	 * ツイートボタンタップログを送信する
	 * @param activity アクティビティ
	 * @param bookTitle 本の名前
	 */
	public static void newTrackEventTweetButtonTap(Activity activity, String bookTitle) {
		GoogleAnalyticsTracker tracker = GoogleAnalyticsTracker.getInstance();
		tracker.startNewSession("UA-XXXXXXXX-X", activity);
		// Tweet and share taps use distinct action strings with the same title label, so their
		// counts stay separate per book.
		tracker.trackEvent(activity.getClass().getName(), "TweetButtonTap", bookTitle, 1);
		tracker.dispatch();
		tracker.stopSession();
	}

	/**
	 * シェアボタンタップログを送信する
	 * @param activity アクティビティ
	 * @param bookTitle 本の名前
	 */
	public static void newTrackEventShareButtonTap(Activity activity, String bookTitle) {
		GoogleAnalyticsTracker tracker = GoogleAnalyticsTracker.getInstance();
		tracker.startNewSession("UA-XXXXXXXX-X", activity);
		tracker.trackEvent(activity.getClass().getName(), "ShareButtonTap", bookTitle, 1);
		tracker.dispatch();
		tracker.stopSession();
	}

}
