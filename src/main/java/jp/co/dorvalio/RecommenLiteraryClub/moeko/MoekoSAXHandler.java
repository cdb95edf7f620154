/*
 * Collects book records from an XML feed during SAX parsing. startElement records the current
 * element name and starts a fresh BookliveBook at each book tag. characters copies the element's
 * text so far, trimmed, into the matching field. endElement appends the finished book to items at
 * the closing book tag. currentElementName is the state these callbacks share; it is cleared at
 * every end tag. getItems should be read after parsing completes.
 */
package jp.co.dorvalio.RecommenLiteraryClub.moeko;

import java.util.ArrayList;

import jp.co.dorvalio.RecommenLiteraryClub.Util.LogUtil;
import jp.co.dorvalio.RecommenLiteraryClub.moeko.model.BookliveBook;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

public class MoekoSAXHandler extends DefaultHandler {
	/**
	 * Books in document order. getItems returns this same list, so reusing one handler for a
	 * second parse appends to the earlier results.
	 */
	ArrayList<BookliveBook> items = new ArrayList<BookliveBook>();
	/**
	 * Replaced at every book start tag and set to null at its end, so field elements must appear
	 * inside a book element.
	 */
	BookliveBook item = new BookliveBook();

	String currentElementName = null;
	/** The current element's text so far; the parser may hand it over in several pieces. */
	StringBuilder currentText = new StringBuilder();

	public ArrayList<BookliveBook> getItems() {
		return items;
	}

	// ドキュメントの開始要素で呼び出される
	@Override
	public void startDocument() throws SAXException {
		LogUtil.d("DEBUG", "startDocument()");

		currentElementName = null;
	}

	// ドキュメントの終了要素で呼び出される
	@Override
	public void endDocument() throws SAXException {
		LogUtil.d("DEBUG", "endDocument()");

		currentElementName = null;
	}

	// 要素の開始要素で呼び出される
	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes atts) throws SAXException {
		
		LogUtil.d("DEBUG", "startElement()");
		LogUtil.d("DEBUG", "namespace=" + uri);
		LogUtil.d("DEBUG", "local name=" + localName);
		LogUtil.d("DEBUG", "qualified name=" + qName);

		// 属性情報
		for (int i = 0; i < atts.getLength(); i++) {
			LogUtil.d("DEBUG", "attribute name=" + atts.getLocalName(i));
			LogUtil.d("DEBUG", "attribute qualified name=" + atts.getQName(i));
			LogUtil.d("DEBUG", "attribute value=" + atts.getValue(i));
		}

		// Recorded for every element, including book and any unknown tags; characters acts only on
		// the field names it recognises.
		currentElementName = qName;
		currentText.setLength(0);

		// 商品の開始要素
		// モデルの作成
		if ("book".equals(qName)) {
			item = new BookliveBook();
		}
	}

	@Override
	// 要素の終了要素で呼び出される
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		
		LogUtil.d("DEBUG", "endElement():uri = " + uri + ", localName = " + localName + ", qName = " + qName);

		// Every end tag clears the element name, so whitespace between one closing tag and the
		// next opening tag is only logged, not stored.
		if (!"book".equals(qName)) {
			// 商品以外の要素の終了
			currentElementName = null;
		}
		else {
			// モデルをリストに加える
			LogUtil.d("DEBUG", "ADD_ITEM: " + item.toString());

			items.add(item);
			item = null;

			// 現在の要素名のクリア
			currentElementName = null;
		}
	}

	// 要素内の文章を送信するときに呼び出される
	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {

		if (currentElementName == null || item == null) {
			LogUtil.d("DEBUG", "characters(): " + new String(ch, start, length));
		} else {
			LogUtil.d("DEBUG", "characters(): " + currentElementName + ": " + new String(ch, start, length));

			// Trimmed so that indentation and line breaks delivered with the value are not stored
			// in the fields.
			currentText.append(ch, start, length);
			final String text = currentText.toString().trim();

			if ("rank".equals(currentElementName)) {
				// Integer.parseInt throws NumberFormatException on empty or non-numeric text. That
				// exception is not caught here and propagates out of the parse; the same holds for
				// price.
				item.setRank(Integer.parseInt(text));
			} else if ("title".equals(currentElementName)) {
				item.setTitle(text);
			} else if ("press_company"
					.equals(currentElementName)) {
				item.setPressCompany(text);
			} else if ("author".equals(currentElementName)) {
				item.setAuthor(text);
			} else if ("price".equals(currentElementName)) {
				item.setPrice(Integer.parseInt(text));
			} else if ("link".equals(currentElementName)) {
				item.setLink(text);
			} else if ("thumbnail_large_url"
					.equals(currentElementName)) {
				item.setThumanilLargeUrl(text);
			} else if ("genre".equals(currentElementName)) {
				item.setGenre(text);
			}
		}
	}

	/**
	 * Warnings, errors and fatal errors are only logged and never rethrown. Whether parsing goes
	 * on afterwards is left to the parser.
	 */
	@Override
	// 警告
	public void warning(SAXParseException e) {
		LogUtil.d("DEBUG", "Warning: " + e.getLineNumber() + "Lines:"
				+ e.getMessage());
	}

	@Override
	// エラー
	public void error(SAXParseException e) {
		LogUtil.d("DEBUG", "Error: " + e.getLineNumber() + "Lines:"
				+ e.getMessage());
	}

	@Override
	// 致命的なエラー
	public void fatalError(SAXParseException e) {
		LogUtil.d("DEBUG", "Critical Error: " + e.getLineNumber() + "Lines:"
				+ e.getMessage());
	}
}
