/*
 * Looks up book records in the bundled akinator_books XML resource and keeps only the books whose
 * id is in a requested list. It streams the resource with a pull parser. A book object is created
 * at each book start tag, its id comes from an id attribute, and its fields are filled from the
 * text of the child elements named by the constants below. At the closing book tag the book is
 * either kept or dropped. getBookById reuses getBooksByIds with a one-element list and unwraps the
 * first result.
 */
package jp.co.dorvalio.RecommenLiteraryClub.akinator.dao;

import android.content.res.Resources;
import android.content.res.XmlResourceParser;

import java.io.IOException;
import java.util.ArrayList;

import jp.co.dorvalio.RecommenLiteraryClub.R;
import jp.co.dorvalio.RecommenLiteraryClub.Util.LogUtil;
import jp.co.dorvalio.RecommenLiteraryClub.akinator.model.AkinatorBook;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class AkinatorBooks {

    /**
     * These are the element and attribute names expected in the XML. BOOK_ID is read as an
     * attribute; every other name except BOOK is a child element whose text becomes a book field.
     */
    private static final String BOOK = "book";
    private static final String BOOK_ID = "id";
    private static final String TITLE = "title";
    private static final String AUTHOR = "author";
    private static final String PUBLISHER = "publisher";
    private static final String PRICE_STRING = "price_string";
    private static final String ISBN10 = "isbn10";
    private static final String ISBN13 = "isbn13";
    private static final String PIC_URL = "pic_url_large";
    private static final String PIC_URL_SMALL = "pic_url_thumbnail";
    private static final String AFFILIATE_URL = "affiliate_url";
    private static final String REVIEW = "review";
    private static final String PLURAL = "is_plural";

    /**
     * bookIds（レコメンドされた本）の情報XmlPullを取得
     *
     * @param res Resourcesオブジェクト
     * @param bookIds レコメンドした本のｂｏｏｋid
     * @return AkinatorBook|bookIds
     */
    public static ArrayList<AkinatorBook> getBooksByIds(final Resources res, final ArrayList<String> bookIds) {
        LogUtil.d("START", "getBooksByIds");
        LogUtil.d("DATA", "bookIds = " + bookIds.toString());

        // The parser opened here is closed in the finally block, however the loop ends.
        XmlResourceParser parser = res.getXml(R.xml.akinator_books);
        ArrayList<AkinatorBook> resultBooks = new ArrayList<AkinatorBook>();

        // This parse state lives across events: the book being built, its id, and the name of the
        // last start tag, which decides which field the next text event fills.
        AkinatorBook currentBook = null;
        String currentBookId = null;
        String currentElementName = null;

        try {
            // Events are pulled one at a time until END_DOCUMENT. Only start tags, end tags and
            // text are handled; other event types fall through the switch.
            for (int eventType = parser.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = parser.next()) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        // タグ名の取得
                        currentElementName = parser.getName();
                        // Every start tag updates currentElementName, but only a book tag creates
                        // a new book. An id attribute on any tag becomes the current book id.
                        if (BOOK.equals(currentElementName)) {
                            // bookセット
                            currentBook = new AkinatorBook();
                        }

                        // 属性の取得
                        for (int i = 0, count = parser.getAttributeCount(); i < count; i++) {
                            // booxIDチェック
                            if (BOOK_ID.equals(parser.getAttributeName(i))) {
                                // booxIDセット
                                currentBookId = parser.getAttributeValue(i);
                            }
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        if (BOOK.equals(parser.getName())) {
                            // bookIds と currentBookId が同じならresult に追加
                            boolean choosied = false;
                            // Every requested id is checked, so a repeated id in bookIds still
                            // adds the book only once. Results follow the order of books in the
                            // XML, not the order of bookIds: bookIds [b2, b1] against XML order
                            // b1, b2 returns b1 then b2.
                            for (String bookId : bookIds) {
                                if (currentBookId.equals(bookId)) {
                                    choosied = true;
                                }
                            }
                            // The id is set only on kept books; dropped books are simply discarded
                            // along with the text read into them.
                            if (choosied) {
                                // set bookId
                                currentBook.setId(currentBookId);
                                // resultに追加
                                resultBooks.add(currentBook);
                            }
                            // bookクリア
                            currentBookId = null;
                            // Clearing both ensures later text is not written into this book,
                            // because the TEXT branch checks currentBookId before storing
                            // anything.
                            currentBook = null;
                        }
                        break;
                    case XmlPullParser.TEXT:
                        // Text is stored only while inside a book that has an id; text elsewhere,
                        // such as directly under the root element, is ignored.
                        if (currentBookId != null) {
                            // タイトルの取得
                            if (TITLE.equals(currentElementName)) {
                                currentBook.setTitle(parser.getText());
                            }
                            // 著者の取得
                            if (AUTHOR.equals(currentElementName)) {
                                currentBook.setAuthor(parser.getText());
                            }
                            // 出版社の取得
                            if (PUBLISHER.equals(currentElementName)) {
                                currentBook.setPublisher(parser.getText());
                            }
                            // 値段の取得
                            if (PRICE_STRING.equals(currentElementName)) {
                                currentBook.setPriceString(parser.getText());
                            }
                            // ISBN-10の取得
                            if (ISBN10.equals(currentElementName)) {
                                currentBook.setIsbn10(parser.getText());
                            }
                            // ISBN-13の取得
                            if (ISBN13.equals(currentElementName)) {
                                currentBook.setIsbn13(parser.getText());
                            }
                            // 画像URLの取得
                            if (PIC_URL.equals(currentElementName)) {
                                currentBook.setPictureUrl(parser.getText());
                            }
                            // 画像URLの取得
                            if (PIC_URL_SMALL.equals(currentElementName)) {
                                currentBook.setPictureUrlSmall(parser.getText());
                            }
                            // アフィリエイトURLの取得
                            if (AFFILIATE_URL.equals(currentElementName)) {
                                currentBook.setAffiliateUrl(parser.getText());
                            }
                            // Reviewの取得
                            if (REVIEW.equals(currentElementName)) {
                                currentBook.setReview(parser.getText());
                            }
                            // 二巻以上か否かの取得
                            if (PLURAL.equals(currentElementName)) {
                                // Boolean.parseBoolean yields true only for "true", ignoring case;
                                // any other text, such as "1" or "yes", gives false.
                                currentBook.setPlural(Boolean.parseBoolean(parser.getText()));
                            }
                        }
                        break;
                }
            }
        } catch (XmlPullParserException e) {
            // Parse and read errors are printed and not passed on, so the caller gets whatever
            // books were completed before the failure, possibly an empty list.
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            parser.close();
        }
        LogUtil.d("END", "getBooksByIds");
        return resultBooks;
    }

    /**
     * bookId（レコメンドされた本）の情報XmlPullを取得
     *
     * @param res Resourcesオブジェクト
     * @param bookId
     * @return AkinatorBook|null
     */
    public static AkinatorBook getBookById(final Resources res, final String bookId) {
        LogUtil.d("START", "getBookById");
        LogUtil.d("DATA", "bookId = " + bookId);
        ArrayList<String> bookIds = new ArrayList<String>();
        bookIds.add(bookId);
        ArrayList<AkinatorBook> resultBooks = getBooksByIds(res, bookIds);
        // This returns the first match, or null when the id does not occur in the XML.
        if (resultBooks.size() > 0) {
            LogUtil.d("END", "getBookById");
            return resultBooks.get(0);
        } else {
            LogUtil.d("END", "getBookById");
            return null;
        }
    }
}
