/*
 * Callback for the end of an animation, identified by number or name.
 */
package jp.co.dorvalio.RecommenLiteraryClub.GifPlayer;

public interface GifViewCallback {
	public void playEnd(int i);
	public void playEnd(String animationName);
	
}
