/*
 * Finds the book ids recommended for a set of answers by matching a comma-joined key against box
 * entries in the akinator_books_boxs XML resource. The answer categories are joined in order into
 * one key, and then the resource is streamed. Each box collects its boxkey text and its book_id
 * texts. On the box's closing tag the ids are returned if its boxkey equals the key; otherwise
 * they are discarded.
 */
package jp.co.dorvalio.RecommenLiteraryClub.akinator.dao;

import android.content.res.Resources;
import android.content.res.XmlResourceParser;

import java.io.IOException;
import java.util.ArrayList;

import jp.co.dorvalio.RecommenLiteraryClub.R;
import jp.co.dorvalio.RecommenLiteraryClub.Util.LogUtil;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class AkinatorBooksBoxs {

    private static final String BOX = "box";
    private static final String BOX_ID = "id";
    private static final String BOXKEY = "boxkey";
    private static final String BOOK_ID = "book_id";

    public static ArrayList<String> getBookIdsByAnswerCategories(final Resources res,
            final ArrayList<String> answerCategories) {
        LogUtil.d("START", "getBookIdsByAnswerCategories");

        // The categories are joined with commas: ["A","B","C"] gives "A,B,C". Order matters, so
        // ["B","A"] builds "B,A", which is a different key. An empty list yields "".
        String boxkey = new String();

        for (String answerCategory : answerCategories) {
            if (!"".equals(boxkey)) {
                boxkey += ",";
            }
            boxkey += answerCategory;
        }
        LogUtil.d("DATA", "boxkey = " + boxkey);
        XmlResourceParser parser = res.getXml(R.xml.akinator_books_boxs);
        ArrayList<String> currentBoxBookIds = null;
        String currentBoxId = null;
        String currentElementName = null;
        String currentBoxBoxKey = null;

        try {
            for (int eventType = parser.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = parser.next()) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        // タグ名の取得
                        currentElementName = parser.getName();
                        if (BOX.equals(currentElementName)) {
                            // Each box gets a fresh id list, so ids from an earlier non-matching
                            // box never leak into a later one.
                            currentBoxBookIds = new ArrayList<String>();
                        }

                        // 属性の取得
                        for (int i = 0, count = parser.getAttributeCount(); i < count; i++) {
                            if (BOX_ID.equals(parser.getAttributeName(i))) {
                                // ID取得
                                currentBoxId = parser.getAttributeValue(i);
                            }
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        if (BOX.equals(parser.getName())) {
                            // The first box whose key matches exactly wins, and later boxes are
                            // never read. Returning from inside the try still runs the finally
                            // block, which closes the parser.
                            if (boxkey.equals(currentBoxBoxKey)) {
                                LogUtil.d("END", "getBookIdsByAnswerCategories");
                                return currentBoxBookIds;
                            } else {
                                currentBoxId = null;
                                currentBoxBoxKey = null;
                                currentBoxBookIds = null;
                            }
                        }
                        break;
                    case XmlPullParser.TEXT:
                        // Text is taken only after a box id attribute has been seen. A box without
                        // an id therefore keeps a null key and never matches.
                        if (currentBoxId != null) {
                            // boxkeyの取得
                            if (BOXKEY.equals(currentElementName)) {
                                currentBoxBoxKey = parser.getText();
                            }
                            // book_idの取得
                            if (BOOK_ID.equals(currentElementName)) {
                                currentBoxBookIds.add(parser.getText());
                            }
                        }
                        break;
                }
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            parser.close();
        }
        LogUtil.d("END", "getBookIdsByAnswerCategories");
        // The method returns null, not an empty list, when no box matches or parsing fails before
        // a match, so callers must check for null.
        return null;
    }
}
