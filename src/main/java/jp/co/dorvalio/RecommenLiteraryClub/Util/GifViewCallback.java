package jp.co.dorvalio.RecommenLiteraryClub.Util;

/**
 * The overload called matches whichever source was last set on GifView.
 */
public interface GifViewCallback {

	/**
	 * 再生終了コールバック
	 * @param filePath ファイルパス
	 */
	public abstract void playEnd(String filePath);

	/**
	 * 再生終了コールバック
	 * @param resourceId リソースID
	 */
	public abstract void playEnd(int resourceId);

}
