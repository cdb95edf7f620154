/*
 * Base of every screen. It offers the header button's way home, the cover download with its
 * noimage fallback, the two alert dialogs and the short-screen check that picks a slot layout.
 */
package jp.co.dorvalio.RecommenLiteraryClub;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;

import java.io.InputStream;
import java.net.URL;

import jp.co.dorvalio.RecommenLiteraryClub.Util.LogUtil;

public class RecommenLiteraryClubActivitiesSuperclass extends Activity {

	/**
	 * ホームに戻る
	 * The home screen already in the stack is brought to the top, and this screen is finished.
	 */
	protected void backToHome() {
		Intent i = new Intent(this, RecommenLiteraryClubActivity.class);
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(i);
		finish();
	}

	/**
	 * URLから画像を取得する
	 * @param ctx コンテキスト
	 * @param url 画像のURL
	 * @param name 画像の名前
	 * @return 画像、取得できない場合はnoimage画像
	 */
	protected Drawable ImageOperations(Context ctx, String url, String name) {
		LogUtil.d("START", "ImageOperations: " + url);
		Drawable drawable = null;
		try {
			InputStream is = new URL(url).openStream();
			drawable = Drawable.createFromStream(is, name);
			is.close();
		} catch (Exception e) {
			LogUtil.d("ERROR", e.toString());
		}
		if (drawable == null) {
			drawable = ctx.getResources().getDrawable(R.drawable.noimage);
		}
		return drawable;
	}

	/**
	 * OKボタンだけのダイアログを表示する
	 * @param message メッセージ
	 */
	protected void showDialog(String message) {
		new AlertDialog.Builder(this)
			.setMessage(message)
			.setPositiveButton(getResources().getString(R.string.alert_common_ok), null)
			.show();
	}

	/**
	 * OKボタンで指定のActivityを終了するダイアログを表示する
	 * @param title タイトル
	 * @param message メッセージ
	 * @param activity 終了するActivity
	 */
	protected void showDialogWithFinishActivity(String title, String message, final Activity activity) {
		new AlertDialog.Builder(this)
			.setTitle(title)
			.setMessage(message)
			.setCancelable(false)
			.setPositiveButton(getResources().getString(R.string.alert_common_ok), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					activity.finish();
				}
			})
			.show();
	}

	/**
	 * 縦の短い画面の端末かチェックする
	 * @return 画面の縦横比が1.6未満ならtrue
	 */
	protected boolean isShortSizeScreenDevice() {
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		int longSide = Math.max(metrics.widthPixels, metrics.heightPixels);
		int shortSide = Math.min(metrics.widthPixels, metrics.heightPixels);
		return longSide < shortSide * 1.6;
	}
}
