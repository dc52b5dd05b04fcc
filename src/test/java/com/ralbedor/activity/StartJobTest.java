/*
 * Walks LoadingPageActivity's start job. On a clean first start it shows a five-page guide whose
 * last page is a clickable view, and the database flag is still unset. Tapping that page records
 * the guide as seen and opens LoginActivity. A later start skips the guide, has the database in
 * place and opens the login screen with no update dialog. The version test sets system properties
 * for the latest and minimum versions, and clearVersions removes them after each test.
 */
package com.ralbedor.activity;

import static com.ralbedor.Waits.nextStarted;
import static com.ralbedor.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import com.ralbedor.TestServer;
import com.ralbedor.member.R;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The start job: guide on a clean first start, then splash, database, version check and the login screen. */
@RunWith(RobolectricTestRunner.class)
public class StartJobTest {
	@Rule
	public final TestServer server = new TestServer();

	@After
	public void clearVersions() {
		// System properties are JVM-wide, so without clearing them a later test would still see an
		// update dialog.
		System.clearProperty("mandala.min_version");
		System.clearProperty("mandala.last_version");
	}

	private static AlertDialog dialogShown() throws Exception {
		// Polls the main looper until some AlertDialog has been shown, failing after 15 s.
		waitFor("the update dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void cleanFirstStartShowsTheGuideAndALaterStartEndsOnTheLoginScreen() throws Exception {
		LoadingPageActivity first = Robolectric.buildActivity(LoadingPageActivity.class).setup().get();
		ViewPager guide = (ViewPager) first.findViewById(R.id.guide_pages);
		assertEquals(5, guide.getAdapter().getCount());
		assertFalse(first.guidePages[4] instanceof ImageView);
		// The database is not yet marked as created while the guide waits for the user.
		assertFalse(first.getSharedPreferences("config", 0).getBoolean("dbstate", false));

		guide.setCurrentItem(4, false);
		// Moves to the last page and clicks it, as a user tapping the guide's end.
		first.guidePages[4].performClick();
		assertEquals(LoginActivity.class.getName(), nextStarted(first).getComponent().getClassName());
		assertTrue(first.getSharedPreferences("guid", 0).getBoolean("guid", false));

		LoadingPageActivity later = Robolectric.buildActivity(LoadingPageActivity.class).setup().get();
		assertNull(later.findViewById(R.id.guide_pages));
		assertTrue(later.getSharedPreferences("config", 0).getBoolean("dbstate", false));
		assertTrue(later.getDatabasePath("mandala.db").exists());
		assertEquals(LoginActivity.class.getName(), nextStarted(later).getComponent().getClassName());
		// With no version properties set, the start raises no dialog.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void aNewerServerVersionOffersTheUpdateAndAnOlderMinimumForcesIt() throws Exception {
		// A latest version of 1.1 with no minimum: the dialog's positive button lets the start go
		// on to the login screen.
		System.setProperty("mandala.last_version", "1.1");
		LoadingPageActivity offered = Robolectric.buildActivity(LoadingPageActivity.class).setup().get();
		((ViewPager) offered.findViewById(R.id.guide_pages)).setCurrentItem(4, false);
		offered.guidePages[4].performClick();
		AlertDialog dialog = dialogShown();
		assertNotNull(dialog);
		assertEquals("有空再说", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertEquals(LoginActivity.class.getName(), nextStarted(offered).getComponent().getClassName());

		// Clears the previous dialog, so dialogShown waits for the new one instead of returning
		// the old one.
		ShadowAlertDialog.reset();
		// Both properties are now 1.1, and the dialog's buttons change: positive exits and
		// negative updates.
		System.setProperty("mandala.min_version", "1.1");
		Robolectric.buildActivity(LoadingPageActivity.class).setup();
		dialog = dialogShown();
		assertEquals("退出程序", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		assertEquals("更新", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
	}
}
