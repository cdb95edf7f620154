package jp.co.dorvalio.RecommenLiteraryClub;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;

import host.FeedServer;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Base of the tests whose screens download: around each test class the feed stand-in serves a
 * folder made by AppFlow.feedFolder(), and before each test its feeds are put back as shipped.
 */
public abstract class ServedFeeds {

	protected static File folder;
	protected static FeedServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		folder = AppFlow.feedFolder();
		server = FeedServer.start(folder);
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@Before
	public void restoreFeeds() throws Exception {
		for (String feed : AppFlow.FEEDS) {
			Files.write(feed(feed), original(feed).getBytes("UTF-8"));
		}
	}

	/** The served copy of the feed at this host and path. */
	protected static Path feed(String feed) {
		return folder.toPath().resolve(feed);
	}

	/** The feed as shipped under src/test/resources/feeds. */
	protected static String original(String feed) throws Exception {
		return new String(AppFlow.class.getResourceAsStream("/feeds/" + feed).readAllBytes(), "UTF-8");
	}

	/** Serves the ranking feed's first books only. */
	protected static void serveBooks(String feed, int count) throws Exception {
		StringBuilder xml = new StringBuilder("<ranking>");
		Matcher book = Pattern.compile("<book>.*?</book>", Pattern.DOTALL).matcher(original(feed));
		for (int i = 0; i < count && book.find(); i++) {
			xml.append(book.group());
		}
		Files.write(feed(feed), xml.append("</ranking>").toString().getBytes("UTF-8"));
	}

	/** The served ranking feed's book with this title, as its fields by element name. */
	protected static Map<String, String> byTitle(String feed, String title) throws Exception {
		NodeList books = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(feed(feed).toFile()).getElementsByTagName("book");
		for (int i = 0; i < books.getLength(); i++) {
			Map<String, String> book = new HashMap<>();
			for (Node field = books.item(i).getFirstChild(); field != null; field = field.getNextSibling()) {
				book.put(field.getNodeName(), field.getTextContent().trim());
			}
			if (title.equals(book.get("title"))) {
				return book;
			}
		}
		throw new AssertionError("not in the feed: " + title);
	}

	/**
	 * The ranks of the ranking feed's books in a book list's three rows, each row showing its
	 * book's title, first author, price and served cover; the rows after them must be hidden.
	 */
	protected static List<Integer> ranksShown(String feed, Activity list, int[] titles, int[] authors, int[] prices, int[] covers) throws Exception {
		List<Integer> ranks = new ArrayList<>();
		for (int row = 0; row < 3; row++) {
			if (list.findViewById(titles[row]).getVisibility() != View.VISIBLE) {
				assertEquals(View.INVISIBLE, list.findViewById(covers[row]).getVisibility());
				continue;
			}
			assertEquals(row, ranks.size());
			Map<String, String> book = byTitle(feed, AppFlow.text(list, titles[row]));
			ranks.add(Integer.valueOf(book.get("rank")));
			assertEquals(book.get("author").replaceFirst(";.*", ""), AppFlow.text(list, authors[row]));
			assertEquals(book.get("price") + "円", AppFlow.text(list, prices[row]));
			Bitmap cover = ((BitmapDrawable)((ImageView)list.findViewById(covers[row])).getDrawable()).getBitmap();
			assertEquals("the served cover, not noimage", 60 * 90, cover.getWidth() * cover.getHeight());
		}
		return ranks;
	}
}
