/*
 * One question of the Honda flow: its category, text and list of answers. Questions for the fifth
 * step also carry the earlier answer categories under which they are asked.
 */
package jp.co.dorvalio.RecommenLiteraryClub.akinator.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * ホンダモードの質問（akinator_questions.xmlの1問分）
 */
public class AkinatorQuestion implements Serializable {
	private static final long serialVersionUID = 1L;

	private String id;
	/** question_category_1〜question_category_5 */
	private String category;
	private String text;
	/**
	 * The getter returns this same list, so changes made through it change the question.
	 */
	private ArrayList<AkinatorAnswer> answers;
	/** 5問目のみ：この質問を出す1〜4問目の回答カテゴリ（カンマ区切り） */
	private String selectedAnswerCategories;

	public void setId(String id) {
		this.id = id;
	}
	public String getCategory() {
		return category;
	}
	public void setCategory(String category) {
		this.category = category;
	}
	public String getText() {
		return text;
	}
	public void setText(String text) {
		this.text = text;
	}
	public ArrayList<AkinatorAnswer> getAnswers() {
		return answers;
	}
	public void setAnswers(ArrayList<AkinatorAnswer> answers) {
		this.answers = answers;
	}
	/**
	 * Null unless set, as for questions before the fifth; the comma-separated string is returned
	 * unsplit.
	 */
	public String getSelectedAnswerCategories() {
		return selectedAnswerCategories;
	}
	public void setSelectedAnswerCategories(String selectedAnswerCategories) {
		this.selectedAnswerCategories = selectedAnswerCategories;
	}

	@Override
	public String toString() {
		return "AkinatorQuestion [id=" + id + ", category=" + category + ", text=" + text
				+ ", answers=" + answers + ", selectedAnswerCategories=" + selectedAnswerCategories + "]";
	}
}
