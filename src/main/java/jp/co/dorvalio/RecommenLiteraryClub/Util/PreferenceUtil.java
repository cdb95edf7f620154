/*
 * Manages SharedPreferences for the app: one method removes every preference file from the app's
 * data directory, and the other two read and write per-tutorial "already shown" flags in the
 * preference file named pref.
 */
package jp.co.dorvalio.RecommenLiteraryClub.Util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.io.File;

/**
 * 設定関連ユーティリティ
 *
 */
public class PreferenceUtil {

	/**
	 * SharedPreferenceを削除する.
	 *
	 * @param appContext 読み取り元Application
	 */
	public static void deleteSharedPreferences(Context appContext) {
		try {
			ApplicationInfo appInfo = appContext.getPackageManager().getApplicationInfo(appContext.getPackageName(), 0);
			// Builds the shared_prefs directory path with a trailing separator so each listed name
			// can be appended directly.
			String dirPath = appInfo.dataDir + File.separator + "shared_prefs" + File.separator;
			File dir = new File (dirPath);
			if (!dir.exists() || !dir.isDirectory()) {
				LogUtil.d("ERROR", "NO FILE or NOT DIR");
				return;
			}

			String[] fileNames = dir.list();
			for (String name : fileNames) {
				String fileName = dirPath + name;
				File file = new File (fileName);
				// Each delete's boolean result is ignored, so a file that cannot be removed stays
				// without any report.
				file.delete();
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 指定されたチュートリアルが以前に参照された事があるかをチェックする
	 * @param ctx コンテキスト
	 * @param tutorialId チュートリアルID
	 * @return 以前に表示されていればtrue、表示されていなければfalse
	 */
	public static boolean isTutorialPreviouslyDisplayed(Context ctx, int tutorialId) {

		// 以前参照されているかどうかのプリファレンスキー
		String prefKey = "tutorial_previously_displayed_";

		// 複数のチュートリアルに対して、［以前に参照されているかどうか］の値を保存したいため、
		// プリファレンスキーにチュートリアルIDを含める
		prefKey += tutorialId;

		// The key embeds the id, so tutorial 3 uses tutorial_previously_displayed_3 and each
		// tutorial keeps its own flag.
		LogUtil.d("DEBUG", "isTutorialPreviouslyDisplayed: prefKey = " + prefKey);

		// プリファレンスの取得
		SharedPreferences pref = ctx.getSharedPreferences("pref", Context.MODE_PRIVATE);

		// [以前に参照されているかどうか]の取得
		// デフォルト値：false
		boolean previouslyDisplayed = pref.getBoolean(prefKey, false);

		// An id never written reads as false, so every tutorial counts as unseen until the setter
		// runs.
		return previouslyDisplayed;
	}
	/**
	 * 指定されたチュートリアルを参照済みの状態にセットする
	 * @param ctx コンテキスト
	 * @param tutorialId チュートリアルID
	 * @param previouslyDisplayed 以前に表示済みの状態にセットする場合trueを指定する
	 */
	public static void setTutorialPreviouslyDisplayed(Context ctx, int tutorialId, boolean previouslyDisplayed) {

		// 以前参照されているかどうかのプリファレンスキー
		String prefKey = "tutorial_previously_displayed_";

		// 複数のチュートリアルに対して、［以前に参照されているかどうか］の値を保存したいため、
		// プリファレンスキーにチュートリアルIDを含める
		prefKey += tutorialId;

		LogUtil.d("DEBUG", "setTutorialPreviouslyDisplayed: prefKey = " + prefKey);

		// プリファレンスの取得
		SharedPreferences pref = ctx.getSharedPreferences("pref", Context.MODE_PRIVATE);
		SharedPreferences.Editor e = pref.edit();
		e.putBoolean(prefKey, previouslyDisplayed);
		// commit writes synchronously and returns its success, which is not checked here.
		e.commit();

	}
}
