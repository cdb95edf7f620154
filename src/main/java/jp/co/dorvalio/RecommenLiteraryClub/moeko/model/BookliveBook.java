/*
 * Carries one book of the Moeko ranking feed: rank, title, authors, price, link and large cover
 * URL. Publisher and genre are set but only appear in toString.
 */
package jp.co.dorvalio.RecommenLiteraryClub.moeko.model;

import java.io.Serializable;

/**
 * 萌子モードのランキングフィードの本（bookliveranking.xmlのbook要素）
 */
public class BookliveBook implements Serializable {
	private static final long serialVersionUID = 1L;

	private int rank;
	private String title;
	private String pressCompany;
	/** 著者（複数の場合は;区切り） */
	private String author;
	/**
	 * An int, so the feed's price must parse as a whole number; the tests expect it shown followed
	 * by 円.
	 */
	private int price;
	private String link;
	/**
	 * Only the large cover URL is stored for this feed.
	 */
	private String thumanilLargeUrl;
	private String genre;

	public int getRank() {
		return rank;
	}
	public void setRank(int rank) {
		this.rank = rank;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public void setPressCompany(String pressCompany) {
		this.pressCompany = pressCompany;
	}
	public String getAuthor() {
		return author;
	}
	public void setAuthor(String author) {
		this.author = author;
	}
	public int getPrice() {
		return price;
	}
	public void setPrice(int price) {
		this.price = price;
	}
	public String getLink() {
		return link;
	}
	public void setLink(String link) {
		this.link = link;
	}
	public String getThumanilLargeUrl() {
		return thumanilLargeUrl;
	}
	public void setThumanilLargeUrl(String thumanilLargeUrl) {
		this.thumanilLargeUrl = thumanilLargeUrl;
	}
	public void setGenre(String genre) {
		this.genre = genre;
	}

	@Override
	public String toString() {
		return "BookliveBook [rank=" + rank + ", title=" + title + ", pressCompany=" + pressCompany
				+ ", author=" + author + ", price=" + price + ", link=" + link
				+ ", thumanilLargeUrl=" + thumanilLargeUrl + ", genre=" + genre + "]";
	}
}
