/*
 * Loads the question-and-answer definitions from the akinator_questions XML resource. It can
 * optionally keep only the questions whose selected_answer_categories text equals a given string.
 * A single pull-parse pass creates a question at each question start tag and an answer at each
 * answer start tag. Answers are gathered into a list that is attached to the question when it
 * closes, and text events are routed to question or answer setters by the last start-tag name.
 * getQuestions is the unfiltered entry point and passes null.
 */
package jp.co.dorvalio.RecommenLiteraryClub.akinator.dao;

import android.content.res.Resources;
import android.content.res.XmlResourceParser;

import java.io.IOException;
import java.util.ArrayList;

import jp.co.dorvalio.RecommenLiteraryClub.R;
import jp.co.dorvalio.RecommenLiteraryClub.akinator.model.AkinatorAnswer;
import jp.co.dorvalio.RecommenLiteraryClub.akinator.model.AkinatorQuestion;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class AkinatorQuestions {

    private static final String QUESTION = "question";
    private static final String QUESTION_ID = "question_id";
    private static final String QUESTION_CATEGORY = "question_category";
    private static final String QUESTION_TEXT = "question_text";
    private static final String ANSWER = "answer";
    private static final String ANSER_ID = "answer_id";
    private static final String ANSWER_CATEGORY = "answer_category";
    private static final String ANSWER_TEXT = "answer_text";
    /**
     * This element's text links a question to earlier answers and is compared whole against the
     * filter argument.
     */
    private static final String SELECTED_ANSWER_CATEGORIES = "selected_answer_categories";

    public static ArrayList<AkinatorQuestion> getQuestions(final Resources res) {
        return getQuestionsByQuestionId(res, null);
    }

    public static ArrayList<AkinatorQuestion> getQuestionsByQuestionId(final Resources res,
            final String selectedAnswerCategoriesIfRequired) {
        // Both null and "" mean no filter, in which case every question in the resource is
        // returned.
        boolean selectedQuestionIdIsEmpty = true;
        if (!(selectedAnswerCategoriesIfRequired == null || "".equals(selectedAnswerCategoriesIfRequired))) {
            selectedQuestionIdIsEmpty = false;
        }
        XmlResourceParser parser = res.getXml(R.xml.akinator_questions);
        ArrayList<AkinatorQuestion> questions = new ArrayList<AkinatorQuestion>();
        AkinatorQuestion currentQuestion = null;
        ArrayList<AkinatorAnswer> currentQuestionAnswers = null;
        AkinatorAnswer currentAnswer = null;
        String currentElementName = null;
        try {
            for (int eventType = parser.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = parser.next()) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:

                        // タグ名の取得
                        currentElementName = parser.getName();
                        if (QUESTION.equals(currentElementName)) {
                            currentQuestion = new AkinatorQuestion();
                            currentQuestionAnswers = new ArrayList<AkinatorAnswer>();
                        }
                        if (ANSWER.equals(currentElementName)) {
                            currentAnswer = new AkinatorAnswer();
                        }

                        // 属性の取得
                        for (int i = 0, count = parser.getAttributeCount(); i < count; i++) {
                            // question_id is expected on question tags and answer_id on answer
                            // tags. Each sets the id of the object created for that same tag just
                            // above.
                            if (QUESTION_ID.equals(parser.getAttributeName(i))) {
                                currentQuestion.setId(parser.getAttributeValue(i));
                            } else if (ANSER_ID.equals(parser.getAttributeName(i))) {
                                currentAnswer.setId(parser.getAttributeValue(i));
                            }
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        // When a question closes, its answer list is attached before filtering.
                        // The question is then kept if there is no filter or if its
                        // selected_answer_categories text equals the filter exactly. With filter
                        // "x", a question whose text is "x " or which has no such element (so the
                        // value is null) is dropped.
                        if (QUESTION.equals(parser.getName()) && currentQuestion != null) {
                            currentQuestion.setAnswers(currentQuestionAnswers);
                            if (selectedQuestionIdIsEmpty) {
                                questions.add(currentQuestion);
                            } else if (selectedAnswerCategoriesIfRequired.equals(currentQuestion
                                    .getSelectedAnswerCategories())) {
                                questions.add(currentQuestion);
                            }
                            currentQuestion = null;
                            currentQuestionAnswers = null;
                        } else if (ANSWER.equals(parser.getName())) {
                            currentQuestionAnswers.add(currentAnswer);
                            currentAnswer = null;
                        }
                        break;
                    case XmlPullParser.TEXT:
                        // Text outside any question is ignored. Inside a question, answer_category
                        // and answer_text go to the current answer, and the other names go to the
                        // question itself.
                        if (currentQuestion != null) {
                            if (QUESTION_CATEGORY.equals(currentElementName)) {
                                currentQuestion.setCategory(parser.getText());
                            } else if (QUESTION_TEXT.equals(currentElementName)) {
                                currentQuestion.setText(parser.getText());
                            } else if (ANSWER_CATEGORY.equals(currentElementName)) {
                                currentAnswer.setAnswerCategory(parser.getText());
                            } else if (ANSWER_TEXT.equals(currentElementName)) {
                                currentAnswer.setText(parser.getText());
                            } else if (SELECTED_ANSWER_CATEGORIES.equals(currentElementName)) {
                                currentQuestion.setSelectedAnswerCategories(parser.getText());
                            }
                        }
                        break;
                }
            }
        } catch (XmlPullParserException e) {
            // Errors are printed and not passed on, so the returned list holds only the questions
            // completed before the failure.
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            parser.close();
        }
        return questions;
    }
}
