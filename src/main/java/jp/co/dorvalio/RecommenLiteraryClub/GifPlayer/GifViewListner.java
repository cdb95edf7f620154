/*
 * Declares an empty class with no fields or methods.
 */
package jp.co.dorvalio.RecommenLiteraryClub.GifPlayer;

public class GifViewListner {

}
