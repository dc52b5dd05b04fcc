/*
 * Exercises the member's own settings screens against the TestServer. setUp signs up a member and
 * stores its profile locally. waitForToast polls until the latest toast shows exactly the given
 * text, and pressEnter sets a field's text and then sends an Enter key down. Each test checks the
 * screen's toast or navigation, and where data changes it also checks MemberStorage, the server
 * record or the file the server serves.
 */
package com.ralbedor.group.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.ralbedor.TestAccounts;
import com.ralbedor.TestServer;
import com.ralbedor.Waits;
import com.ralbedor.app.data.AppConfig;
import com.ralbedor.member.R;
import com.ralbedor.model.Member;
import com.ralbedor.util.MemberStorage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The member's own settings: feedback, head image upload, nick and signature. */
@RunWith(RobolectricTestRunner.class)
public class ProfileSettingsTest {

	@Rule
	public final TestServer server = new TestServer();
	/**
	 * The member created in setUp; it is used to read the server's record and to build the
	 * expected head image URL.
	 */
	private String uid;

	@Before
	public void setUp() throws Exception {
		uid = TestAccounts.signUpAndLogin("13512345678");
		TestAccounts.storeProfile(uid);
	}

	/**
	 * The match is exact text, so a toast left from an earlier step with other text does not end
	 * the wait, but one with the same text would.
	 */
	private static void waitForToast(final String text) throws Exception {
		Waits.waitFor("the toast " + text, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	/**
	 * Only ACTION_DOWN is sent, so these screens act on the key-down event.
	 */
	private static void pressEnter(EditText input, String text) {
		input.setText(text);
		input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
	}

	@Test
	public void feedbackIsSentAndThanked() throws Exception {
		SettingFeedbackActivity feedback = Robolectric.buildActivity(SettingFeedbackActivity.class).setup().get();
		EditText text = (EditText) feedback.findViewById(R.id.editTextFeedbackDes);
		// the counter starts at what is left of the limit, as typing then shows it
		assertEquals("200", ((TextView) feedback.findViewById(R.id.text_num)).getText().toString());
		// An empty submit is refused at once, so the toast is checked without waiting.
		feedback.findViewById(R.id.bt_title_go).performClick();
		assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());

		// the user taps the text to type (Robolectric's activity reports the focus it is told)
		text.requestFocus();
		shadowOf(feedback).setCurrentFocus(text);
		text.setText("圈子列表能按名字排序吗");
		feedback.findViewById(R.id.bt_title_go).performClick();
		// The screen finishes right after submitting, but the thanks toast only comes after the
		// server answers, so it is waited for.
		assertTrue(feedback.isFinishing());
		waitForToast("(*^__^*) 感谢您的反馈，mua…");
	}

	@Test
	public void headImageIsUploadedAndServedBack() throws Exception {
		// the cropped image; the large copy is made beside it (the name without its last 4 characters) and uploaded too
		File small = new File(RuntimeEnvironment.getApplication().getCacheDir(), "head_sml.png");
		try (OutputStream out = new FileOutputStream(small)) {
			// An 8 by 8 PNG is enough to give the screen a real image file to scale and upload.
			Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// "head_sml.png" without ".png" is "head_sml"; dropping its last 4 characters gives
		// "head", so the large copy is "head.png".
		File large = new File(small.getParentFile(), "head.png");

		Member member = new MemberStorage(RuntimeEnvironment.getApplication()).load(new Member());
		ActivityController<SettingMemberHeadImg> controller = Robolectric
				.buildActivity(SettingMemberHeadImg.class, new Intent().putExtra("member", member)).setup();
		// The captured image path is delivered as a new intent; the screen then uploads and moves
		// on to SettingCardActivity, whose start Waits.nextStarted waits for.
		controller.newIntent(new Intent().putExtra("CAPTUREIMAGEURI", small.getPath()));
		Intent card = Waits.nextStarted(controller.get());
		assertEquals(SettingCardActivity.class.getName(), card.getComponent().getClassName());

		// The expected URL is "image/head/" plus uid resolved against app_host, so the trailing
		// path of app_host decides where it lands.
		assertEquals(new URL(new URL(RuntimeEnvironment.getApplication().getString(R.string.app_host)),
				"image/head/" + uid).toString(), AppConfig.headImageUrl);
		// The bytes served back equal the large copy, so the large file is the one stored as the
		// head image.
		try (InputStream in = new URL(AppConfig.headImageUrl).openStream()) {
			assertArrayEquals(Files.readAllBytes(large.toPath()), in.readAllBytes());
		}
	}

	@Test
	public void nickAndSignatureAreUpdated() throws Exception {
		SettingCardActivity card = Robolectric.buildActivity(SettingCardActivity.class).setup().get();
		pressEnter((EditText) card.findViewById(R.id.setting_card_name), "小圆");
		// Both updates show the same text, so the first toast is cleared to keep it from ending
		// the second wait early.
		waitForToast(card.getString(R.string.setting_updateComplate));
		ShadowToast.reset();
		pressEnter((EditText) card.findViewById(R.id.setting_card_sign), "天天开心");
		waitForToast(card.getString(R.string.setting_updateComplate));

		Member stored = new MemberStorage(card).load(new Member());
		assertEquals("小圆", stored.getMemberNickName());
		assertEquals("天天开心", stored.getMemberSign());
		// The server keeps the nick as "nick" and the signature as "description".
		assertEquals("小圆", TestAccounts.post(R.string.setting_find_memberbyid, "uid", uid).optString("nick"));
		assertEquals("天天开心", TestAccounts.post(R.string.setting_find_memberbyid, "uid", uid).optString("description"));
	}

	@Test
	public void nickTheServerRefusesIsReportedAsFailedAndNotKept() throws Exception {
		// the stored member is one the server no longer knows
		Member stale = new MemberStorage(RuntimeEnvironment.getApplication()).load(new Member());
		// The changed member is saved before the screen is built, so the screen sends this id.
		stale.setMemberId("999999");
		new MemberStorage(RuntimeEnvironment.getApplication()).save(stale);
		SettingCardActivity card = Robolectric.buildActivity(SettingCardActivity.class).setup().get();
		String before = stale.getMemberNickName();
		pressEnter((EditText) card.findViewById(R.id.setting_card_name), "小圆");
		waitForToast(card.getString(R.string.fix_fail));
		// The refused nick is not written to local storage.
		assertEquals(before, new MemberStorage(card).load(new Member()).getMemberNickName());
	}
}
