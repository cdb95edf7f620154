/*
 * Turns a book feed into a list of SokuyomiBook as SAX callbacks arrive. Each book start tag
 * creates a new item. Text inside known child elements is routed to that item's setters by the
 * name stored in currentElementName. Each book end tag appends the item to items. Every end tag
 * clears currentElementName, so text between elements is ignored. Callers read getItems only after
 * parse returns.
 */
package jp.co.dorvalio.RecommenLiteraryClub.otaro;

import java.util.ArrayList;

import jp.co.dorvalio.RecommenLiteraryClub.Util.LogUtil;
import jp.co.dorvalio.RecommenLiteraryClub.otaro.model.SokuyomiBook;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAXハンドラー
 *
 *
 */
public class OtaroSAXHandler extends DefaultHandler {

	/** SOKUYOMIデータリスト配列 */
	ArrayList<SokuyomiBook> items = new ArrayList<SokuyomiBook>();
	/** SOKUYOMIデータ */
	SokuyomiBook item = new SokuyomiBook();
	/** 現在パース中のタグ要素名 */
	String currentElementName = null;  //今読み込んでいる要素名
	/** 現在の要素のテキスト（複数回に分けて渡されることがある） */
	StringBuilder currentText = new StringBuilder();

	/**
	 * SOKUYOMIデータリスト配列を取得する。
	 * @return ArrayList<SokuyomiBook> SOKUYOMIデータリスト配列
	 */
	public ArrayList<SokuyomiBook> getItems() {
		// Returns the live list, not a copy; it is empty if no book element closed.
		return this.items;
	}

	/**
	 * ドキュメント解析開始時に呼び出されます。
	 */
	@Override
	public void startDocument() throws SAXException {
		LogUtil.d("DEBUG", "startDocument()");
		// Resetting the element name lets the same handler start from a clean state.
		this.currentElementName = null;
	}

	/**
	 * ドキュメント解析終了時に呼び出されます。
	 * @throws SAXException Exception
	 */
	@Override
	public void endDocument() throws SAXException {
		LogUtil.d("DEBUG", "endDocument()");
		this.currentElementName = null;
	}

	/**
	 * タグ要素の開始時に呼び出されます。
	 */
	@Override
	public void startElement(String namespace, String localName,
			String qualifiedName, Attributes attributes) throws SAXException {
		// 開始タグ or 空要素タグ要素のローカル名、uri、名前空間を表示
		LogUtil.d("DEBUG", "startElement()");
		LogUtil.d("DEBUG", "namespace=" + namespace);
		LogUtil.d("DEBUG", "local name=" + localName);
		LogUtil.d("DEBUG", "qualified name=" + qualifiedName);

		// attributeの個数分くりかえす attributeを解析
		for ( int iLen = 0; iLen < attributes.getLength(); iLen++){
			LogUtil.d("DEBUG", "attribute name=" + attributes.getLocalName(iLen));
			LogUtil.d("DEBUG", "attribute qualified name=" + attributes.getQName(iLen));
			LogUtil.d("DEBUG", "attribute value=" + attributes.getValue(iLen));
		}
		// Matching uses the qualified name, so a prefixed tag such as x:book would not match
		// "book".
		this.currentElementName = qualifiedName;  //今読み込んでいる要素名を記録しておく
		this.currentText.setLength(0);
	     if ("book".equals(qualifiedName)) {
	            // SokuyomiBookの生成
	            this.item = new SokuyomiBook();
	        }
	}

	/**
	 * タグ要素の終了時に呼び出されます。
	 * startElementで開始の発見を記録し、終了を確認して配列要素の終了記録します。
	 */
	@Override
	public void endElement(String namespace, String localName,
			String qualifiedName) throws SAXException {
		LogUtil.d("DEBUG", "endElement():uri = " + namespace + ", localName = " +
				localName + ", qName = " + qualifiedName);
	//XMLのタグの終り
		if ("book".equals(qualifiedName)) {
			LogUtil.d("DEBUG", "ADD_ITEM: " + this.item.toString());
			// The item is added by reference, and the field is then nulled. Any known child
			// element's text must therefore appear inside a book element, where a fresh item
			// exists.
			this.items.add(this.item);
			this.item = null;
			this.currentElementName = null;  //今読み込んでいる要素名を消す
		}
		else {
			// Clearing on every end tag means text after a child closes, such as whitespace before
			// the book's end tag, is skipped by characters.
			this.currentElementName = null;  //今読み込んでいる要素名を消す
		}
	}

	/**
	 * タグの要素の内容を受け取ります。
	 */
	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
	     // Text outside a tracked element, or after the last item, is only logged.
	     if (this.currentElementName == null || this.item == null) {
	            LogUtil.d("DEBUG", "characters(): " + new String(ch, start, length));
	            return;
	        } else {
	            LogUtil.d("DEBUG", "characters(): " + this.currentElementName +
	                    ": " + new String(ch, start, length));
	        }


	        // XMLのタグ内にあるデータ
		    this.currentText.append(ch, start, length);
		    String text = this.currentText.toString().trim();

	        // パースした内容を該当項目に入れ込みます
		    if ("rank".equals(this.currentElementName)) {
	            // Non-numeric rank text throws NumberFormatException, which propagates out of the
	            // parse call.
	            this.item.setRank(Integer.parseInt(text));
	        } else if ("title".equals(this.currentElementName)) {
	            this.item.setTitle(text);
	        } else if ("description".equals(this.currentElementName)) {
	            this.item.setDescription(text);
	        }  else if ("thumbnail_small_url".equals(this.currentElementName)) {
	            this.item.setThumanilSmallUrl(text);
	        }  else if ("thumbnail_large_url".equals(this.currentElementName)) {
	            this.item.setThumanilLargeUrl(text);
	        } else if ("link".equals(this.currentElementName)) {
	            this.item.setLink(text);
	        }else if ("author".equals(this.currentElementName)) {
	            this.item.setAuthor(text);
	        }else if ("genre".equals(this.currentElementName)) {
	            this.item.setGenre(text);
	        }else if ("press_date".equals(this.currentElementName)) {
	        	this.item.setPressDate(text);
	        }else if ("press_company".equals(this.currentElementName)) {
	        	this.item.setPressCompany(text);
	        }else if ("device".equals(this.currentElementName)) {
	        	this.item.setDevice(text);
	        }else if ("price".equals(this.currentElementName)) {
	            // Price is parsed the same way as rank, so non-numeric text aborts the parse.
	            this.item.setPrice(Integer.parseInt(text));
	        }

	}

    /*
     * XMLのパースで警告・エラーが発生したときに呼ばれる
     */
    @Override
    public void warning(SAXParseException e) {
        // Warnings are only logged, and parsing goes on.
        LogUtil.d("DEBUG", "Warning: " + e.getLineNumber() + "Lines:"
                + e.getMessage());
    }

    @Override
    public void error(SAXParseException e) {
        // Recoverable errors are logged and not rethrown, so parsing continues past them.
        LogUtil.d("DEBUG", "Error: " + e.getLineNumber() + "Lines:"
                + e.getMessage());
    }

    @Override
    public void fatalError(SAXParseException e) {
        // Only logs here; the handler itself does not stop the parse.
        LogUtil.d("DEBUG", "Critical Error: " + e.getLineNumber() + "Lines:"
                + e.getMessage());
    }
}
