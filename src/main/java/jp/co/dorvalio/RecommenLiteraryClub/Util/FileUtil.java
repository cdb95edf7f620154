/*
 * Keeps the user's favorite books on internal storage: the whole list is one serialized ArrayList
 * of AkinatorBook in a private file, and each book's cover is a separate PNG whose name comes from
 * a template with its ISBN13 substituted. Every change reads the full list through
 * getFavoriteBooks, edits it in memory and rewrites the whole file. Books are matched by getId,
 * while cover files are keyed by getIsbn13. Exceptions during reading and writing are caught and
 * logged rather than thrown.
 */
package jp.co.dorvalio.RecommenLiteraryClub.Util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Date;

import jp.co.dorvalio.RecommenLiteraryClub.akinator.model.AkinatorBook;
import jp.co.dorvalio.RecommenLiteraryClub.constants.ApplicationSettingConstants;

/**
 * ファイル入出力関連ユーティリティ
 *
 */
public class FileUtil {
	/** ISBN13置換対象文字列 */
	private static String ISBN13 = "{ISBN13}";
	
	/**
	 * お気に入りに追加されているかチェックする
	 * @param book 本情報
	 * @return お気に入りに追加されていればtrue、されてなければfalse
	 */
	public static boolean isFavoriteBook(Context ctx, AkinatorBook book) {

		LogUtil.d("START", "isFavoriteBook");


		// ホンダモードのお気に入りの取得
		ArrayList<AkinatorBook> books = getFavoriteBooks(ctx);

		// お気に入りの本の中に該当の本が存在するかチェック
		for (AkinatorBook akinatorBook : books) {
			// Matching is by id alone, not by object identity, so a freshly built book with the
			// same id counts as a favorite.
			if (akinatorBook.getId().equals(book.getId())) {
				return true;
			}
		}

		// 本が存在しなかった
		return false;
	}


	/**
	 * お気に入りに追加されている本一覧取得する
	 * @return 本一覧
	 */
	public static ArrayList<AkinatorBook> getFavoriteBooks(Context ctx) {

		LogUtil.d("START", "getFavoriteBooks");

		ArrayList<AkinatorBook> books = null;
		
		try {

			// On first use the file does not exist, openFileInput throws, and the catch below
			// leaves books null so an empty list is returned; this method never returns null.
			FileInputStream fis = ctx.openFileInput(ApplicationSettingConstants.HONDA_FAVORITE_SAVE_FILE_PATH);
			ObjectInputStream ois = new ObjectInputStream(fis);

			// The cast is unchecked: only the outer ArrayList type is verified here, so a wrong
			// element type would surface later when an element is used.
			books = castToAkinatorBookArray(ois.readObject());
			
			ois.close();
        	
		} catch(Exception e) {
			LogUtil.d("ERROR", "Error");
		}

		if ( books == null ) {
			books = new ArrayList<AkinatorBook>();
		}

		return books;
	}



	/**
	 * お気に入りに本を追加する
	 * @param book 本情報
	 * @param bitmap 本情報についている画像
	 */
	public static void addFavoriteBook(Context ctx, AkinatorBook book, Bitmap bitmap)
	{
		LogUtil.d("START", "addFavoriteBook");


		// ホンダモードのお気に入りの取得
		ArrayList<AkinatorBook> books = getFavoriteBooks(ctx);

		// お気に入りが保存されていない場合は、新しく配列を作成する
		if ( books == null ) {
			books = new ArrayList<AkinatorBook>();
		}

		// 本を追加
		// 日時も設定
		book.setAddFavoriteAt(new Date());
		// The date is set on the caller's own object before it is added; no duplicate check is
		// made, so adding a book already present stores a second entry with the same id.
		books.add(book);


		// お気に入り情報の保存
		try {

            // The list and the cover are written in separate try blocks, so a failure writing one
            // does not stop the other.
            FileOutputStream fos = ctx.openFileOutput(ApplicationSettingConstants.HONDA_FAVORITE_SAVE_FILE_PATH, Context.MODE_PRIVATE);
            ObjectOutputStream oos = new ObjectOutputStream(fos);
            oos.writeObject(books);
            oos.close();


		} catch(Exception e) {
			LogUtil.d("ERROR", e.toString());
		}


		try {

		// 表紙画像の保存

            String fileName = ApplicationSettingConstants.HONDA_FAVORITE_SAVE_IMAGE_FILE_PATH.replace(ISBN13, book.getIsbn13());
            LogUtil.d("DEBUG", fileName);

            // PNG is lossless, so the quality argument 100 does not change the output; a null
            // bitmap fails inside this try and is only logged.
            FileOutputStream fos = ctx.openFileOutput(fileName, Context.MODE_PRIVATE);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            fos.close();

		} catch(Exception e) {
			LogUtil.d("ERROR", e.toString());
		}


		LogUtil.d("DESC", "addFavoriteBook, add book, book = " + book.toString());
	}


	/**
	 * お気に入りの本を削除
	 * @param book 本情報
	 */
	public static void removeFavoriteBook(Context ctx, AkinatorBook book) {

		LogUtil.d("START", "removeFavoriteBook");


		// ホンダモードのお気に入りの取得
		ArrayList<AkinatorBook> books = getFavoriteBooks(ctx);

		// お気に入りが保存されていない場合は、新しく配列を作成する
		if ( books == null ) {
			books = new ArrayList<AkinatorBook>();
		}

		LogUtil.d("DESC", "removeFavoriteBook, books count = " + books.size());

		// お気に入りの中に存在する場合は削除をする。
		int removeBookPos = -1;

		int i=0;
		for (AkinatorBook akinatorBook : books) {

			// The loop keeps going after a match, so removeBookPos ends as the last matching index
			// and only that entry is removed; with equal ids at positions 1 and 3, position 3
			// goes.
			if (akinatorBook.getId().equals(book.getId())) {
				removeBookPos = i;
			}
			i++;
		}

		// 存在した場合は削除をする。
		if (removeBookPos >= 0) {
			books.remove(removeBookPos);
		}

		// お気に入り情報の保存
		try {

            FileOutputStream fos = ctx.openFileOutput(ApplicationSettingConstants.HONDA_FAVORITE_SAVE_FILE_PATH, Context.MODE_PRIVATE);
            ObjectOutputStream oos = new ObjectOutputStream(fos);
            oos.writeObject(books);
            oos.close();

		} catch(Exception e) {
			LogUtil.d("ERROR", e.toString());
		}

		// 対象ファイルの削除
        String fileName = ApplicationSettingConstants.HONDA_FAVORITE_SAVE_IMAGE_FILE_PATH.replace(ISBN13, book.getIsbn13());
        // The cover file is deleted whether or not the book was found in the list; deleteFile just
        // returns false when no such file exists.
        ctx.deleteFile(fileName);
        LogUtil.d("DEBUG", "delete " + fileName);


		LogUtil.d("DESC", "removeFavoriteBook, remove book, book = " + book.toString());

	}


	/**
	 * お気に入りに追加されている本の画像を取得する
	 * @param book 本情報
	 * @return 本の画像
	 */
	public static Bitmap getFavoriteBookImage(Context ctx, AkinatorBook book) {


		LogUtil.d("START", "getFavoriteBookImage");

		// 表紙画像の読み込み

    	Bitmap bitmap = null;
    	try {

    		String fileName = ApplicationSettingConstants.HONDA_FAVORITE_SAVE_IMAGE_FILE_PATH.replace(ISBN13, book.getIsbn13());
    		LogUtil.d("DEBUG", fileName);

    		// A missing or unreadable cover leaves bitmap null, so callers must handle a null
    		// return.
    		FileInputStream fis = ctx.openFileInput(fileName);
        	bitmap = BitmapFactory.decodeStream(fis);
        	fis.close();


        	
		} catch(Exception e) {
			LogUtil.d("ERROR", e.toString());
		}
		

		return bitmap;

	}

	/**
	 * お気に入りに追加されている本の画像のファイル名を取得する
	 * @param book 本情報
	 * @return 本の画像のファイル名
	 */
	public static String getFavoriteBookImageFilePath(Context ctx, AkinatorBook book) {
		LogUtil.d("START", "getFavoriteBookImageFilePath");
		// Returns the internal-storage file name for the cover, built from the template, without
		// checking that the file exists.
		return ApplicationSettingConstants.HONDA_FAVORITE_SAVE_IMAGE_FILE_PATH.replace(ISBN13, book.getIsbn13());
	}


	/**
	 * お気に入りをクリアする
	 */
	public static void clearFavorite(Context ctx) {


		LogUtil.d("START", "clearFavorite");


		// ホンダモードのお気に入りの取得
		ArrayList<AkinatorBook> books = getFavoriteBooks(ctx);

		// お気に入りが保存されていない場合は、新しく配列を作成する
		if ( books == null ) {
			books = new ArrayList<AkinatorBook>();
		}

		// お気に入りの画像の削除
		for (AkinatorBook book : books) {

			// 対象ファイルの削除
			String fileName = ApplicationSettingConstants.HONDA_FAVORITE_SAVE_IMAGE_FILE_PATH.replace(ISBN13, book.getIsbn13());
			// Covers are deleted before the list file below, since their names are read from the
			// stored list.
			ctx.deleteFile(fileName);
			LogUtil.d("DEBUG", "delete " + fileName);
        }


		// データの削除
		try {

    		// 対象ファイルの削除
			String fileName = ApplicationSettingConstants.HONDA_FAVORITE_SAVE_FILE_PATH;
			ctx.deleteFile(fileName);
			LogUtil.d("DEBUG", "delete " + fileName);

		} catch(Exception e) {
			LogUtil.d("ERROR", e.toString());
		}

	}

	
	/**
     * 型キャスト
     * @param o
     * @return ArrayList<AkinatorBook> 結合オブジェクト
     */
    protected static ArrayList<AkinatorBook> castToAkinatorBookArray (Object o) {
        ArrayList<AkinatorBook> dest = (ArrayList<AkinatorBook>)o ;
        return dest ;
    }
}
