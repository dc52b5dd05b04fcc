/*
 * Starts the splash with the guide already marked as seen, then opens the resulting database file
 * directly with SQLite to check the config flag and three tables. It then signs up, creates a
 * circle with two text topics on the in-process server and pins the first. TopicListRequest2 loads
 * the list into the TopicItemDao, and the rows read back by group id must come out pinned first.
 * AppConfig.groupId is set to the new circle before the loader is prepared.
 */
package com.ralbedor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ralbedor.TestAccounts;
import com.ralbedor.TestServer;
import com.ralbedor.Waits;
import com.ralbedor.app.data.AppConfig;
import com.ralbedor.app.greendao.BaseDao;
import com.ralbedor.app.greendao.TopicItemDao;
import com.ralbedor.member.R;
import com.ralbedor.model.UserProfile;
import com.ralbedor.net.TopicListRequest2;

import java.io.File;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The first start creates the database through BaseDao; the circle's topics stored by TopicItemDao read back. */
@RunWith(RobolectricTestRunner.class)
public class FirstStartDatabaseTest {

	@Rule
	public final TestServer server = new TestServer();
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void firstStartCreatesTheDatabaseAndStoredTopicsReadBack() throws Exception {
		// a later start (the guide was seen) that is the first with this database
		app.getSharedPreferences("guid", 0).edit().putBoolean("guid", true).commit();
		// setup() drives the activity through create, start and resume; the prefs and file are
		// checked straight after, without running the looper.
		Robolectric.buildActivity(LoadingPageActivity.class).setup();

		SharedPreferences config = app.getSharedPreferences("config", 0);
		assertTrue(config.getBoolean("dbstate", false));
		File file = app.getDatabasePath("mandala.db");
		assertTrue(file.isFile());
		SQLiteDatabase db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY);
		// Counts only the three named tables, so any other tables BaseDao creates leave the
		// expected count at 3.
		Cursor tables = db.rawQuery("SELECT count(*) FROM sqlite_master WHERE type='table' AND name IN"
				+ " ('topicItem','uploadfile','message_record')", null);
		tables.moveToFirst();
		assertEquals(3, tables.getInt(0));
		tables.close();
		db.close();

		// the circle's topics, as the circle screen loads them: stored on arrival, read back from the cache
		String uid = TestAccounts.signUpAndLogin("13800000002");
		String cid = TestAccounts.circle(uid, "Books");
		String first = TestAccounts.post(R.string.action_send_message, "uid", uid, "cid", cid, "type", "0", "text", "first")
				.optString("id");
		TestAccounts.post(R.string.action_send_message, "uid", uid, "cid", cid, "type", "0", "text", "second");
		// Pins the first topic, so the order check below expects it ahead of the later "second".
		TestAccounts.post(R.string.action_top, "uid", uid, "tid", first);
		AppConfig.groupId = cid;

		// One-element array so the anonymous loader can set it; a failed load leaves it false and
		// the wait below times out after 15 s.
		final boolean[] finished = new boolean[1];
		TopicListRequest2 loader = new TopicListRequest2() {
			@Override
			public void onFinished(boolean success) {
				finished[0] = success;
			}
		};
		loader.context = app;
		TopicItemDao dao = BaseDao.getInstance(app).getTopicItemDao();
		// The DAO handed in here is the same one the stored rows are read back through below.
		loader.prepareRequest(0, dao);
		loader.startLoading();
		Waits.waitFor("the topic list", new Callable<Boolean>() {
			public Boolean call() {
				return finished[0];
			}
		});

		// the pinned topic first, then the others newest first
		List<UserProfile> stored = dao.loadByGroupId(cid);
		assertEquals(2, stored.size());
		// The cover holds the topic's text: "first" leads because it is pinned, though "second"
		// was sent after it.
		assertEquals("first", stored.get(0).getCover());
		assertEquals("second", stored.get(1).getCover());
	}
}
