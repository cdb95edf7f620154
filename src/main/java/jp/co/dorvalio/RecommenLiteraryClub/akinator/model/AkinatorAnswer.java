/*
 * One choice offered under a question: its text and the category it carries. It sits inside
 * AkinatorQuestion's answer list; the id is set but read back only through toString.
 */
package jp.co.dorvalio.RecommenLiteraryClub.akinator.model;

import java.io.Serializable;

/**
 * ホンダモードの質問に対する回答
 */
public class AkinatorAnswer implements Serializable {
	private static final long serialVersionUID = 1L;

	private String id;
	/** 選ばれると箱の選択キーに加わるカテゴリ */
	private String answerCategory;
	private String text;

	public void setId(String id) {
		this.id = id;
	}
	public String getAnswerCategory() {
		return answerCategory;
	}
	public void setAnswerCategory(String answerCategory) {
		this.answerCategory = answerCategory;
	}
	public String getText() {
		return text;
	}
	public void setText(String text) {
		this.text = text;
	}

	@Override
	public String toString() {
		return "AkinatorAnswer [id=" + id + ", answerCategory=" + answerCategory + ", text=" + text + "]";
	}
}
