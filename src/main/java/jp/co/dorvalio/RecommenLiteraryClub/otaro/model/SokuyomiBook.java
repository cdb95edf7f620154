/*
 * Carries one book of the Otaro ranking feed. Rank, title, large cover URL, link, author and price
 * have getters; description, small cover, genre, press date, publisher and device are only set and
 * appear in toString.
 */
package jp.co.dorvalio.RecommenLiteraryClub.otaro.model;

import java.io.Serializable;

/**
 * 音郎モードのランキングフィードの本（sokuyomiranking.xmlのbook要素）
 */
public class SokuyomiBook implements Serializable {
	private static final long serialVersionUID = 1L;

	private int rank;
	private String title;
	private String description;
	/**
	 * Set from the feed but never read back apart from toString; screens use the large URL.
	 */
	private String thumanilSmallUrl;
	private String thumanilLargeUrl;
	private String link;
	/** 著者（複数の場合は;区切り） */
	private String author;
	private String genre;
	/**
	 * Kept as text, not parsed into a date.
	 */
	private String pressDate;
	private String pressCompany;
	private String device;
	/**
	 * Shown by the tests' book lists as the number followed by 円.
	 */
	private int price;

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
	public void setDescription(String description) {
		this.description = description;
	}
	public void setThumanilSmallUrl(String thumanilSmallUrl) {
		this.thumanilSmallUrl = thumanilSmallUrl;
	}
	public String getThumanilLargeUrl() {
		return thumanilLargeUrl;
	}
	public void setThumanilLargeUrl(String thumanilLargeUrl) {
		this.thumanilLargeUrl = thumanilLargeUrl;
	}
	public String getLink() {
		return link;
	}
	public void setLink(String link) {
		this.link = link;
	}
	public String getAuthor() {
		return author;
	}
	public void setAuthor(String author) {
		this.author = author;
	}
	public void setGenre(String genre) {
		this.genre = genre;
	}
	public void setPressDate(String pressDate) {
		this.pressDate = pressDate;
	}
	public void setPressCompany(String pressCompany) {
		this.pressCompany = pressCompany;
	}
	public void setDevice(String device) {
		this.device = device;
	}
	public int getPrice() {
		return price;
	}
	public void setPrice(int price) {
		this.price = price;
	}

	@Override
	public String toString() {
		return "SokuyomiBook [rank=" + rank + ", title=" + title + ", description=" + description
				+ ", thumanilSmallUrl=" + thumanilSmallUrl + ", thumanilLargeUrl=" + thumanilLargeUrl
				+ ", link=" + link + ", author=" + author + ", genre=" + genre
				+ ", pressDate=" + pressDate + ", pressCompany=" + pressCompany
				+ ", device=" + device + ", price=" + price + "]";
	}
}
