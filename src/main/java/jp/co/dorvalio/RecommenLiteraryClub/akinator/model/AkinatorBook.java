/*
 * Holds one book's catalogue data, from title and author through cover URLs, affiliate link and
 * review, plus the moment it became a favourite. The favourites rows read title, author and that
 * date, and whole instances go to the detail screen.
 */
package jp.co.dorvalio.RecommenLiteraryClub.akinator.model;

import java.io.Serializable;
import java.util.Date;

/**
 * ホンダモードの本（akinator_books.xmlの1冊分）
 * Serializable, so it travels in Intent extras and is saved in the favourites file.
 */
public class AkinatorBook implements Serializable {
	/**
	 * Fixed at 1, so saved favourites still read back after a change only while the class stays
	 * serialization-compatible.
	 */
	private static final long serialVersionUID = 1L;

	private String id;
	private String title;
	private String author;
	private String publisher;
	private String priceString;
	/**
	 * Only set; it is read back through toString alone.
	 */
	private String isbn10;
	private String isbn13;
	private String pictureUrl;
	private String pictureUrlSmall;
	private String affiliateUrl;
	private String review;
	/**
	 * Set but never read back here except through toString.
	 */
	private boolean plural;
	/** お気に入りに追加した日時 */
	private Date addFavoriteAt;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getAuthor() {
		return author;
	}
	public void setAuthor(String author) {
		this.author = author;
	}
	public String getPublisher() {
		return publisher;
	}
	public void setPublisher(String publisher) {
		this.publisher = publisher;
	}
	public String getPriceString() {
		return priceString;
	}
	public void setPriceString(String priceString) {
		this.priceString = priceString;
	}
	public void setIsbn10(String isbn10) {
		this.isbn10 = isbn10;
	}
	/**
	 * The favourite cover file name puts this value in place of {ISBN13}, so books with equal
	 * isbn13 map to the same cover file.
	 */
	public String getIsbn13() {
		return isbn13;
	}
	public void setIsbn13(String isbn13) {
		this.isbn13 = isbn13;
	}
	public String getPictureUrl() {
		return pictureUrl;
	}
	public void setPictureUrl(String pictureUrl) {
		this.pictureUrl = pictureUrl;
	}
	public String getPictureUrlSmall() {
		return pictureUrlSmall;
	}
	public void setPictureUrlSmall(String pictureUrlSmall) {
		this.pictureUrlSmall = pictureUrlSmall;
	}
	public String getAffiliateUrl() {
		return affiliateUrl;
	}
	public void setAffiliateUrl(String affiliateUrl) {
		this.affiliateUrl = affiliateUrl;
	}
	public String getReview() {
		return review;
	}
	public void setReview(String review) {
		this.review = review;
	}
	public void setPlural(boolean plural) {
		this.plural = plural;
	}
	public Date getAddFavoriteAt() {
		return addFavoriteAt;
	}
	public void setAddFavoriteAt(Date addFavoriteAt) {
		this.addFavoriteAt = addFavoriteAt;
	}

	@Override
	public String toString() {
		// review is left out of this string, unlike every other field.
		return "AkinatorBook [id=" + id + ", title=" + title + ", author=" + author
				+ ", publisher=" + publisher + ", priceString=" + priceString
				+ ", isbn10=" + isbn10 + ", isbn13=" + isbn13 + ", pictureUrl=" + pictureUrl
				+ ", pictureUrlSmall=" + pictureUrlSmall + ", affiliateUrl=" + affiliateUrl
				+ ", plural=" + plural + ", addFavoriteAt=" + addFavoriteAt + "]";
	}
}
