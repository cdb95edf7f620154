/*
 * Tests the help screens. Each of the three start buttons opens the content page scrolled to its
 * section, and each of the four member buttons scrolls that page to its member. assertScrolledTo
 * compares the scroll offset with the target view's top, capped at the page's maximum scroll.
 */
package jp.co.dorvalio.RecommenLiteraryClub.help;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ScrollView;

import host.AppRunner;
import jp.co.dorvalio.RecommenLiteraryClub.AppFlow;
import jp.co.dorvalio.RecommenLiteraryClub.R;

import org.junit.Test;
import org.junit.runner.RunWith;

/** The help screens. */
@RunWith(AppRunner.class)
public class HelpTest {

	@Test
	public void helpButtonsOpenTheirSectionsAndMemberButtonsScrollToEachMember() {
		Activity home = AppFlow.home();
		AppFlow.menu(home, R.string.optionmenu_help_text);
		Activity start = AppFlow.next(home);

		int[] buttons = {R.id.helpStartAboutImageButton, R.id.helpStartMemberImageButton, R.id.helpStartCompanyImageButton};
		int[] sections = {R.id.helpContentAboutThisAppImageView, R.id.helpContentMembersImageView, R.id.helpContentAboutCompanyImageView};
		Activity content = null;
		for (int i = 0; i < buttons.length; i++) {
			// Each tap opens a new content screen from the same start screen. The last one, the
			// company section, is kept for the member buttons.
			content = AppFlow.tap(start, buttons[i]);
			assertScrolledTo(content, sections[i]);
		}

		int[] memberButtons = {R.id.helpContentMemberButton1, R.id.helpContentMemberButton2, R.id.helpContentMemberButton3, R.id.helpContentMemberButton4};
		int[] members = {R.id.helpContentMemberImageView1, R.id.helpContentMemberImageView2, R.id.helpContentMemberImageView3, R.id.helpContentMemberImageView4};
		for (int i = 0; i < memberButtons.length; i++) {
			content.findViewById(memberButtons[i]).performClick();
			// The smooth scroll advances when the page is drawn.
			AppFlow.idle(1000);
			View decor = content.getWindow().getDecorView();
			// Drawing the decor view into a bitmap of the window's size runs the draw pass the
			// smooth scroll needs to move.
			decor.draw(new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888)));
			assertScrolledTo(content, members[i]);
		}
	}

	/** The page is scrolled to the view's top, or as far as it goes. */
	private static void assertScrolledTo(Activity content, int viewId) {
		ScrollView scroll = (ScrollView)content.findViewById(R.id.helpContentScrollView);
		// The maximum scrollY is the child's height minus the ScrollView's height. For example,
		// content 3000 px high in a 1000 px view caps at 2000, so a member whose top is 2500
		// expects 2000.
		int bottom = scroll.getChildAt(0).getHeight() - scroll.getHeight();
		assertEquals(Math.min(content.findViewById(viewId).getTop(), bottom), scroll.getScrollY());
	}
}
