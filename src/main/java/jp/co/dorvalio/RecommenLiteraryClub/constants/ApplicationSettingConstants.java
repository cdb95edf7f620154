package jp.co.dorvalio.RecommenLiteraryClub.constants;

/**
 * アプリケーション設定の定数
 *
 */
public class ApplicationSettingConstants {
	/** デバッグモード（ホーム画面が設定し、LogUtilが参照する） */
	public static boolean isDebugMode = false;

	/** ホンダモードのお気に入りを保存するファイル名 */
	public static final String HONDA_FAVORITE_SAVE_FILE_PATH = "honda_favorite_books.dat";

	/** お気に入りの本の表紙画像を保存するファイル名（{ISBN13}は本のISBN13に置換される） */
	public static final String HONDA_FAVORITE_SAVE_IMAGE_FILE_PATH = "honda_favorite_book_{ISBN13}.png";
}
