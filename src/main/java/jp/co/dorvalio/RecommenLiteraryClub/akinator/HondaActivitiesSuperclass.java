/*
 * Shared base for the screens of this flow. It defines the option-menu ids, adds the home, help
 * and favorites items, and opens the matching activity when one is chosen. It also offers
 * unchecked casts for reading Intent extras. Subclasses call super first and then add and handle
 * their own ids, such as MENU_ID_RETRY.
 */
package jp.co.dorvalio.RecommenLiteraryClub.akinator;

import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;

import java.util.ArrayList;

import jp.co.dorvalio.RecommenLiteraryClub.R;
import jp.co.dorvalio.RecommenLiteraryClub.RecommenLiteraryClubActivitiesSuperclass;
import jp.co.dorvalio.RecommenLiteraryClub.RecommenLiteraryClubActivity;
import jp.co.dorvalio.RecommenLiteraryClub.akinator.favorite.HondaFavoriteBooksActivity;
import jp.co.dorvalio.RecommenLiteraryClub.akinator.model.AkinatorBook;
import jp.co.dorvalio.RecommenLiteraryClub.help.HelpStartActivity;

public abstract class HondaActivitiesSuperclass extends RecommenLiteraryClubActivitiesSuperclass {

  /**
   * Consecutive offsets from Menu.FIRST keep the ids distinct; retry and favorite-clear are not
   * added here.
   */
  protected static final int MENU_ID_HOME           = Menu.FIRST;
  protected static final int MENU_ID_HELP           = Menu.FIRST + 1;
  protected static final int MENU_ID_RETRY          = Menu.FIRST + 2;
  protected static final int MENU_ID_FAVORITE       = Menu.FIRST + 3;
  protected static final int MENU_ID_FAVORITE_CLEAR = Menu.FIRST + 4;

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    // Items appear in the order they are added: home, help, favorites.
    menu.add(0, MENU_ID_HOME, 0, getResources().getText(R.string.optionmenu_home_text));
    menu.add(0, MENU_ID_HELP, 0, getResources().getText(R.string.optionmenu_help_text));
    menu.add(0, MENU_ID_FAVORITE, 0, getResources().getText(R.string.optionmenu_favorite_text));

    return super.onCreateOptionsMenu(menu);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // The parent's result is kept unless one of the ids below matches.
    boolean result = super.onOptionsItemSelected(item);

    switch (item.getItemId()) {
    case MENU_ID_HOME:
      // Each item starts a new activity without finishing the current one.
      Intent i = new Intent(this, RecommenLiteraryClubActivity.class);
      startActivity(i);
      result = true;
      break;

    case MENU_ID_HELP:
      Intent helpIntent  = new Intent(this, HelpStartActivity.class);
      startActivity(helpIntent);
      result = true;
      break;

    case MENU_ID_FAVORITE:
      Intent favoriteIntent  = new Intent(this, HondaFavoriteBooksActivity.class);
      startActivity(favoriteIntent);
      result = true;
      break;
    }

    return result;
  }

  /**
   * A value of the wrong type throws ClassCastException, while null passes through as null.
   */
  protected AkinatorBook castToAkinatorBook(
                           Object obj) {
    return (AkinatorBook)obj;
  }

  /**
   * The element type is unchecked, so a wrongly typed element fails only when it is read.
   */
  protected ArrayList<String> castToStringArray(
                                Object obj) {
    return (ArrayList<String>)obj;
  }

  protected ArrayList<Integer> castToIntegerArray(
                                 Object obj) {
    return (ArrayList<Integer>)obj;
  }

  @SuppressWarnings("unchecked")
  protected ArrayList<AkinatorBook> castToAkinatorBookArray(
                                        Object obj) {
    return (ArrayList<AkinatorBook>)obj;
  }
}
