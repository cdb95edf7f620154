/*
 * Turns an RSS stream into a list of items as SAX events arrive. startElement records the element
 * name and clears the text buffer, and it opens a fresh item at each item element. characters
 * fills the matching field of the current item. endElement adds a finished item to the list and
 * clears the name, so text between elements is ignored. getItems is meant to be read once parsing
 * ends.
 */
package jp.co.dorvalio.RecommenLiteraryClub.dog;

import java.util.ArrayList;

import jp.co.dorvalio.RecommenLiteraryClub.Util.LogUtil;
import jp.co.dorvalio.RecommenLiteraryClub.dog.model.NeetshaRSSItem;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * RSSの各itemをNeetshaRSSItemとして読み取るSAXハンドラ
 */
public class DogSAXHandler extends DefaultHandler {

	ArrayList<NeetshaRSSItem> items = new ArrayList<NeetshaRSSItem>();
	/**
	 * Starts non-null, so feed-level elements before the first item element, such as the channel
	 * title, are written into this throwaway object. That object is never added to the list.
	 */
	NeetshaRSSItem item = new NeetshaRSSItem();

	String currentElementName = null;
	StringBuilder currentText = new StringBuilder();

	public ArrayList<NeetshaRSSItem> getItems(){
		return items;
	}

	@Override public void startDocument() throws SAXException{
		LogUtil.d("DEBUG", "startDocument()");

		currentElementName = null;
	}

	@Override public void endDocument() throws SAXException{
		LogUtil.d("DEBUG", "endDocument()");

		currentElementName = null;
	}

	@Override public void startElement(String uri, String localName, String qName, Attributes atts) throws SAXException{
		LogUtil.d("DEBUG", "startElement()");
		LogUtil.d("DEBUG", "namespace=" + uri);
		LogUtil.d("DEBUG", "local name=" + localName);
		LogUtil.d("DEBUG", "qualified name=" + qName);
		for(int i = 0; i < atts.getLength(); i++){
			LogUtil.d("DEBUG", "attribute name=" + atts.getLocalName(i));
			LogUtil.d("DEBUG", "attribute qualified name=" + atts.getQName(i));
			LogUtil.d("DEBUG", "attribute value=" + atts.getValue(i));
		}


		currentElementName = qName;
		// Each element starts with an empty buffer, so text from the previous element never leaks
		// into this one.
		currentText.setLength(0);
		if("item".equals(qName)){
			item = new NeetshaRSSItem();
		}
	}

	@Override public void endElement(String uri, String localName, String qName) throws SAXException{
		LogUtil.d("DEBUG", "endElement():uri = " + uri + ", localName = " + localName + ", qName = " + qName);
		if(!"item".equals(qName)){

			currentElementName = null;
		}else{

			LogUtil.d("DEBUG", "ADD_ITEM: " + item.toString());
			items.add(item);
			// Cleared after adding, so characters ignores any text after this item and before the
			// next one starts.
			item = null;

			currentElementName = null;
		}

	}

	@Override public void characters(char[] ch, int start, int length) throws SAXException{
		if(currentElementName == null || item == null){
			LogUtil.d("DEBUG", "characters(): " + new String(ch, start, length));
			return;
		}

		LogUtil.d("DEBUG", "characters(): " + currentElementName + ": " + new String(ch, start, length));

		// SAX may deliver one element's text over several calls. Appending and re-trimming the
		// whole buffer each time leaves the field holding the full text. Example: "Bo" then "ok"
		// first sets the title to "Bo" and then to "Book".
		currentText.append(ch, start, length);
		String text = currentText.toString().trim();
		// Text of elements with any other name is buffered but not stored.
		if("title".equals(currentElementName)){
			item.setTitle(text);
		}else if("description".equals(currentElementName)){
			item.setDescription(text);
		}else if("link".equals(currentElementName)){
			item.setLink(text);
		}else if("creator".equals(currentElementName)){
			item.setCreator(text);
		}else if("pubDate".equals(currentElementName)){
			item.setPubDate(text);
		}else if("guid".equals(currentElementName)){
			item.setGuid(text);
		}

	}

	/**
	 * Warnings and errors are only logged, so parsing carries on past them.
	 */
	@Override public void warning(SAXParseException e){
		LogUtil.d("DEBUG", "Warning: " + e.getLineNumber() + "Lines:" + e.getMessage());
	}

	@Override public void error(SAXParseException e){
		LogUtil.d("DEBUG", "Error: " + e.getLineNumber() + "Lines:" + e.getMessage());
	}

	@Override public void fatalError(SAXParseException e){
		LogUtil.d("DEBUG", "Critical Error: " + e.getLineNumber() + "Lines:" + e.getMessage());
	}

}
