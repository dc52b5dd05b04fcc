/*
 * Tests two QR code flows against the TestServer. Native graphics mode gives the bitmaps real
 * pixels, so the codes can be decoded. In the first test, the own card screen loads the account's
 * code, QrCodeSaveListener writes it to the album, and the scanner receives that picture as a
 * gallery pick and reports the decoded text through a static callback. In the second test, the
 * circle management screen's code is decoded directly with ZXing and compared with the circle's
 * address.
 */
package com.ralbedor.group.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.common.HybridBinarizer;
import com.ralbedor.TestAccounts;
import com.ralbedor.TestServer;
import com.ralbedor.Waits;
import com.ralbedor.member.R;
import com.ralbedor.text.ResultListener;
import com.ralbedor.util.StorageUtil;
import com.ralbedor.util.code.BitmapLuminanceSource;
import com.ralbedor.util.gallery.GalleryItem;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** The own card shows the account's QR code; saved to the album, the scanner reads the account back from the picture. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class QrCodeJobTest {

	/**
	 * Each test gets its own server through this rule.
	 */
	@Rule
	public final TestServer server = new TestServer();
	/**
	 * The application supplies the app_host string and the intent context.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void ownCardQrCodeSavedToTheAlbumScansBackToTheAccount() throws Exception {
		// The screen reads the logged-in account, so the signup comes before the screen is built.
		String uid = TestAccounts.signUpAndLogin("13800000004");

		// the card screen loads the account's QR code from the server
		final SettingDimensionalCodeCardActivity card = Robolectric.buildActivity(
				SettingDimensionalCodeCardActivity.class).setup().get();
		// The wait ends on a bitmap drawable 300 pixels wide, the width both tests expect of a
		// loaded code.
		Waits.waitFor("the QR code image", new Callable<Boolean>() {
			public Boolean call() {
				Drawable d = card.codeBgView.getDrawable();
				return d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap().getWidth() == 300;
			}
		});

		// "save to album"
		new QrCodeSaveListener(card).onAction();
		// The album copy is stored under the root directory in "personal", named by the uid with
		// ".jpg".
		File saved = new File(StorageUtil.getRootDir() + "/personal/" + uid + ".jpg");
		assertTrue(saved.isFile());

		// the scanner picks that picture from the gallery
		final String[] scanned = new String[1];
		// The callback is static and set before the scanner is built, so the scanner reports its
		// result here.
		SMDimensionalCodeActivity.setResultCallback(new ResultListener() {
			@Override
			public void onResult(String content, Activity activity) {
				scanned[0] = content;
			}
		});
		// the beep a scan plays is a sound of 0.1 s
		ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
			@Override
			public ShadowMediaPlayer.MediaInfo get(DataSource source) {
				return new ShadowMediaPlayer.MediaInfo(100, 0);
			}
		});
		SMDimensionalCodeActivity scanner = Robolectric.buildActivity(SMDimensionalCodeActivity.class).setup().get();
		// The title button opens the picture picker through startActivityForResult with request
		// code 100.
		scanner.findViewById(R.id.bt_title_go).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(scanner).getNextStartedActivityForResult();
		assertEquals(100, pick.requestCode);
		ArrayList<GalleryItem> selected = new ArrayList<GalleryItem>();
		// The pick is built the way the picker returns it: a list of GalleryItem under "selected",
		// wrapped in a Bundle under "result".
		selected.add(new GalleryItem("personal", 1, saved.getPath()));
		Bundle result = new Bundle();
		result.putSerializable("selected", selected);
		// The result is delivered through Robolectric as if the picker returned, so the scanner
		// decodes the saved file itself.
		shadowOf(scanner).receiveResult(pick.intent, 9, new Intent().putExtra("result", result));
		Waits.waitFor("the scan result", new Callable<Boolean>() {
			public Boolean call() {
				return scanned[0] != null;
			}
		});
		// The scan of the saved picture yields the uid, so the code encodes the account id.
		assertEquals(uid, scanned[0]);
	}
	@Test
	public void circleQrCodeComesFromTheServerAndReadsAsTheCircleNumber() throws Exception {
		String uid = TestAccounts.signUpAndLogin("13800000007");
		// The circle created here gives the cid that the management screen is opened with.
		String cid = TestAccounts.circle(uid, "Chess");
		Intent intent = new Intent(app, GroupFriendManagerActivity.class).putExtra("mGroupId", cid);
		final GroupFriendManagerActivity manage = Robolectric.buildActivity(GroupFriendManagerActivity.class, intent)
				.setup().get();
		Waits.waitFor("the circle's QR code", new Callable<Boolean>() {
			public Boolean call() {
				Drawable d = manage.codeImage.getDrawable();
				return d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap().getWidth() == 300;
			}
		});
		// Decoding the shown bitmap checks the pixels themselves, not only that an image was set.
		Bitmap code = ((BitmapDrawable) manage.codeImage.getDrawable()).getBitmap();
		String text = new MultiFormatReader().decode(
				new BinaryBitmap(new HybridBinarizer(new BitmapLuminanceSource(code)))).getText();
		// For a cid of "5", the expected text is app_host followed by "qr/circle/Q5".
		assertEquals(app.getString(R.string.app_host) + "qr/circle/Q" + cid, text);
		// the share menu fetches the same code as a picture to share
		Waits.waitFor("the QR code to share", new Callable<Boolean>() {
			public Boolean call() {
				return manage.qrBitmap != null;
			}
		});
	}
}
