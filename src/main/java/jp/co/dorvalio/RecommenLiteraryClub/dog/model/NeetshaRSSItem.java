/*
 * Carries the fields of one item in the dog part's RSS feed. Only title, link and creator have
 * getters; description, pubDate and guid are stored and show up only in toString.
 */
package jp.co.dorvalio.RecommenLiteraryClub.dog.model;

import java.io.Serializable;

/**
 * 犬パートのRSSのitem要素
 */
public class NeetshaRSSItem implements Serializable {
	private static final long serialVersionUID = 1L;

	/** タイトル（例：[新連載]作品名 第1話） */
	private String title;
	private String description;
	private String link;
	private String creator;
	/**
	 * Kept as the feed's text, not parsed into a date.
	 */
	private String pubDate;
	private String guid;

	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getLink() {
		return link;
	}
	public void setLink(String link) {
		this.link = link;
	}
	public String getCreator() {
		return creator;
	}
	public void setCreator(String creator) {
		this.creator = creator;
	}
	public void setPubDate(String pubDate) {
		this.pubDate = pubDate;
	}
	public void setGuid(String guid) {
		this.guid = guid;
	}

	@Override
	public String toString() {
		return "NeetshaRSSItem [title=" + title + ", description=" + description + ", link=" + link
				+ ", creator=" + creator + ", pubDate=" + pubDate + ", guid=" + guid + "]";
	}
}
