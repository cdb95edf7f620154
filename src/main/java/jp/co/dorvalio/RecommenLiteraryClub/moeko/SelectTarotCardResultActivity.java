/*
 * Shows the picture for the tarot card chosen on an earlier screen. After one second it downloads
 * a ranking XML feed and parses it into books. It splits the books into three slices and takes the
 * slice that matches the card. It picks up to three books from that slice and opens
 * RecommendBookliveBooksActivity with them. The card id is read in onCreate and stored in a field,
 * and the delayed Runnable reads that field later. An empty or failed download shows a network
 * error dialog instead.
 */
package jp.co.dorvalio.RecommenLiteraryClub.moeko;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import jp.co.dorvalio.RecommenLiteraryClub.R;
import jp.co.dorvalio.RecommenLiteraryClub.Util.LogUtil;
import jp.co.dorvalio.RecommenLiteraryClub.moeko.model.BookliveBook;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.xml.sax.SAXException;

public class SelectTarotCardResultActivity extends MoekoActivitiesSuperclass {

	/**
	 * Stays 0 when the extra is absent, so a missing id shows the king card and selects the first
	 * slice.
	 */
	private int selectTarotCardId = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.moeko_result);

		LogUtil.d("START", "SelectTarotCardResultActivity:onCreate");

		// Without extras the id keeps its default of 0; a key that is not in the extras also
		// yields 0 from getInt.
		final Bundle extras = getIntent().getExtras();
		if (extras != null) {
			selectTarotCardId = extras.getInt("moeko_select_card_id");
		}

		ImageView cardTextImageView = (ImageView) findViewById(R.id.moekoResultTextImageView);
		ImageView cardIllustImageView = (ImageView) findViewById(R.id.moekoResultIllustImageView);

		// Ids 0, 1 and 2 map to king, queen and jack; any other value is logged and the layout's
		// images stay unchanged.
		switch (selectTarotCardId) {
		case 0:
			cardTextImageView.setImageResource(R.drawable.moeko_result_king_text);
			cardIllustImageView.setImageResource(R.drawable.moeko_result_king_illust);
			break;
		case 1:
			cardTextImageView.setImageResource(R.drawable.moeko_result_queen_text);
			cardIllustImageView.setImageResource(R.drawable.moeko_result_queen_illust);
			break;
		case 2:
			cardTextImageView.setImageResource(R.drawable.moeko_result_jack_text);
			cardIllustImageView.setImageResource(R.drawable.moeko_result_jack_illust);
			break;

		default:
			LogUtil.d("ERROR", "selectTarotCardId is invalid");
			break;
		}

		Handler hdl = new Handler();
		// The Handler is created with no arguments, so it binds to the thread running onCreate;
		// the download Runnable runs on that thread after 1000 ms.
		hdl.postDelayed(new downloadDatasHandler(), 1000);
	}
	/**
	 * Returns an empty list, not null, when any of the caught exceptions occurs. On success it
	 * returns the list built by the SAX handler.
	 */
	private ArrayList<BookliveBook> downloadDatas() {
		ArrayList<BookliveBook> items = new ArrayList<BookliveBook>();

		String uri = "https://books-feed.example/bookliveranking.xml";
		HttpClient client = new DefaultHttpClient();
		HttpGet get = new HttpGet();
		SAXParserFactory factory= SAXParserFactory.newInstance();
		try {
			SAXParser parser = factory.newSAXParser();
			MoekoSAXHandler handler = new MoekoSAXHandler();
			get.setURI(new URI(uri));
			// The response body stream is fed straight to the parser. Parsing fills the handler,
			// whose items are read only after parse returns.
			InputStream in = client.execute(get).getEntity().getContent();
			parser.parse(in, handler);
			items = handler.getItems();
		} catch (ParserConfigurationException e) {
			LogUtil.d("DEBUG", e.getLocalizedMessage());
		} catch (SAXException e) {
			LogUtil.d("DEBUG", e.getLocalizedMessage());
		} catch (URISyntaxException e) {
			LogUtil.d("DEBUG", e.getLocalizedMessage());
		} catch (ClientProtocolException e) {
			LogUtil.d("DEBUG", e.getLocalizedMessage());
		} catch (IllegalStateException e) {
			LogUtil.d("DEBUG", e.getLocalizedMessage());
		} catch (IOException e) {
			LogUtil.d("DEBUG", e.getLocalizedMessage());
		}
		return items;
	}
	class downloadDatasHandler implements Runnable {

		@Override
		public void run() {
			ArrayList<BookliveBook> books = downloadDatas();
			LogUtil.d("DEBUG", "books count " + books.size() + ", books = " + books.toString());
			// Stays 0 for an invalid card id, so the first slice is used.
			int resultNum = 0;
			if (books != null && books.size() > 0) {
				switch (selectTarotCardId) {
				case 0:
					resultNum = 0;

					break;
				case 1:
					resultNum = 1;

					break;
				case 2:
					resultNum = 2;
					break;
				default:
					LogUtil.d("ERROR", "selectTarotCardId is invalid");
					break;
				}

				ArrayList<BookliveBook> resultBooks = new ArrayList<BookliveBook>();
				// With three or fewer books, all of them are shown and the card choice has no
				// effect.
				if (books.size() <= 3) {
					resultBooks.addAll(books);
				}
				else {

					// With 10 books, oneMax is 3 and the slices are [0,3), [3,6) and [6,10). The
					// last slice takes the remainder, so here it holds 4 books.
					int oneMax = books.size() / 3;
					ArrayList<List<BookliveBook>> booksArray = new ArrayList<List<BookliveBook>>();
					booksArray.add(books.subList(0, oneMax));
					booksArray.add(books.subList(oneMax, oneMax * 2));
					booksArray.add(books.subList(oneMax * 2, books.size()));

					List<BookliveBook> choiceBooks = booksArray.get(resultNum);
					LogUtil.d("DESC", "choiceBooks[" + choiceBooks.size() + "] = " + choiceBooks.toString());
					if (choiceBooks.size() > 3) {

						// 配列のサイズが3つより多い場合は重複なしで3つになるまでランダムに抽出する
						ArrayList<Integer> bookPoses = new ArrayList<Integer>();
						Random rnd = new Random();
						// This loop draws until three distinct indices are found. It always ends
						// because the slice has more than three entries. Books are added in the
						// order they were drawn.
						while (bookPoses.size() < 3) {
							int bookPos = rnd.nextInt(choiceBooks.size());
							if (!bookPoses.contains(bookPos)) {
								bookPoses.add(bookPos);
							}
						}

						for (Integer bookPos : bookPoses) {
							resultBooks.add(choiceBooks.get(bookPos));
						}
					}
					else {
						// 配列が3つ以下の場合はそのまま表示させる
						resultBooks.addAll(choiceBooks);
					}
				}

				Intent intent = new Intent(
						SelectTarotCardResultActivity.this,
						RecommendBookliveBooksActivity.class);
				intent.setAction(Intent.ACTION_VIEW);
				// The list goes in as a Serializable extra under the key the next screen reads.
				intent.putExtra("moeko_books_array_list", resultBooks);
				startActivity(intent);

				// Finishing removes this screen, so Back from the results does not return here.
				finish();
			}
			else {
				// Reached when the download failed or the feed held no books.
				showDialogWithFinishActivity(
						getResources().getString(R.string.alert_network_error_title),
						getResources().getString(R.string.alert_network_error_message),
						SelectTarotCardResultActivity.this);

			}


		}

	}
}
