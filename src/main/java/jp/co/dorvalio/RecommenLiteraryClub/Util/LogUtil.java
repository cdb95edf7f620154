/*
 * Helpers that read this app's own package information, its debuggable flag and version name, and
 * write debug log lines only when a constant switch is on.
 */
package jp.co.dorvalio.RecommenLiteraryClub.Util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import jp.co.dorvalio.RecommenLiteraryClub.constants.ApplicationSettingConstants;

/**
 * ログ出力関連ユーティリティ
 *
 */
public class LogUtil {
	/**
	 * デバッグ可能かどうかチェックする
	 * @param ctx コンテキスト
	 * @return デバッグが可能な場合はtrue、可能でない場合はfalse
	 */
	public static boolean isDebuggable(Context ctx) {
	    boolean debuggable = false;
	
	    PackageManager pm = ctx.getPackageManager();
	    try {
	        ApplicationInfo appinfo = pm.getApplicationInfo(ctx.getPackageName(), 0);
	        // Tests the FLAG_DEBUGGABLE bit in the application flags; a package lookup failure
	        // counts as not debuggable.
	        debuggable = (0 != (appinfo.flags & ApplicationInfo.FLAG_DEBUGGABLE));
	    } catch (PackageManager.NameNotFoundException e) {
	        debuggable = false;
	    }
	
	    return debuggable;
	}

	/**
	 * バージョン名を取得する
	 * @param ctx コンテキスト
	 * @return バージョン名（取得できない場合は空文字列）
	 */
	public static String getVersionName(Context ctx) {
		String versionName = "";
	
	    PackageManager pm = ctx.getPackageManager();
	    try {
	        PackageInfo packageInfo = pm.getPackageInfo(ctx.getPackageName(), 0);
	        // If the package lookup fails, the empty string set above is returned.
	        versionName = packageInfo.versionName;
	    } catch (PackageManager.NameNotFoundException e) {
	    }
	
	    return versionName;
	}
	

    /**
     * DEBUG用ログ
     * @param tag TAG
     * @param msg ログ出力するデータ
     */
    public static final void d(String tag, String msg) {
        // Gated by ApplicationSettingConstants.isDebugMode rather than isDebuggable, so the two
        // switches are independent.
        if (ApplicationSettingConstants.isDebugMode) {
            Log.d(tag, msg);
        }
    }

}
