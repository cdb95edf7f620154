/*
 * Hands URLs and text to other apps through implicit intents started from the given Activity: a
 * plain VIEW of a link, a plain-text SEND shown in a chooser, and a VIEW of a status URL built
 * from a string resource. Only the link path records an analytics event first.
 */
package jp.co.dorvalio.RecommenLiteraryClub.Util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import jp.co.dorvalio.RecommenLiteraryClub.R;

/**
 * 外部リンク関連ユーティリティ
 *
 */
public class ExternalLinkUtil {

	/**
	 * 外部リンクを開く
	 * @param url 外部リンク先のURL
	 * @throws ActivityNotFoundException
	 */
	public static void jumpToExternalLink(Activity activity, String url) throws ActivityNotFoundException {
		// ログの送信
		GoogleAnalyticsUtil.newTrackEventOpenExternalLink(activity, url);

		// The analytics event above is sent before startActivity, so it is recorded even when no
		// app handles the URI and ActivityNotFoundException reaches the caller.
		Uri uri = Uri.parse(url);
		Intent i = new Intent(Intent.ACTION_VIEW, uri);
		activity.startActivity(i);
	}

	/**
	 * 共有する
	 * @param activity アクティビティ
	 * @param subject 件名
	 * @param text 本文
	 */
	public static void shareToIntent(Activity activity, String subject, String text) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		intent.putExtra(Intent.EXTRA_TEXT, text);
		// The chooser title comes from a string resource; each receiving app decides how to use
		// the subject and text extras.
		activity.startActivity(Intent.createChooser(intent, activity.getResources().getString(R.string.common_share_title)));
	}

	/**
	 * Twitterに共有する
	 * @param activity アクティビティ
	 * @param status 本文
	 */
	public static void shareToTwitter(Activity activity, String status) {
		LogUtil.d("DATA", "shareToTwitter: " + status);
		String encodedShareStuts = null;
		try {
			// URLEncoder uses form encoding, so "a b&c" becomes "a+b%26c" before it is appended to
			// the resource URL.
			encodedShareStuts = URLEncoder.encode(status, "utf-8");
		} catch (UnsupportedEncodingException e) {
			Log.e("ERROR", "Error", e);

		}
		LogUtil.d("DATA", "encodedShareStuts=" + encodedShareStuts);

		String shareStatusUriString = activity.getResources().getString(R.string.common_twitter_status_url) + encodedShareStuts;
		LogUtil.d("DATA", "shareStatusUriString=" + shareStatusUriString);
		Uri uri = Uri.parse(shareStatusUriString);
		Intent i = new Intent(Intent.ACTION_VIEW, uri);
		activity.startActivity(i);
	}
}
