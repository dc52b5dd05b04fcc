/*
 * Robolectric tests drive the gallery opened for a new message, over the fake media store from
 * GalleryPickJobTest.DeviceMedia. That store holds three camera pictures, and @Before installs it.
 * openGallery starts SelectPictureActivity, taps one of its choices and builds
 * MandalaGalleryActivity from the intent that choice started. showAlbum then opens the single
 * album. The tests check the 完成(n/9) count and the order of paths handed to SendMessageActivity2.
 * They also check that the selection survives a pause and resume, and that a picture removed from
 * the strip is not sent. One test posts to a circle and reads the pictures back from the feed.
 */
package com.ralbedor.photostore.activity;

import static com.ralbedor.Waits.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;

import com.ralbedor.TestAccounts;
import com.ralbedor.TestServer;
import com.ralbedor.Waits;
import com.ralbedor.activity.StoredLoginTest;
import com.ralbedor.group.activity.GroupIndexActivity;
import com.ralbedor.group.activity.SelectPictureActivity;
import com.ralbedor.group.activity.sendMessage.SendMessageActivity2;
import com.ralbedor.member.R;
import com.ralbedor.model.Token;
import com.ralbedor.model.UserProfile;
import com.ralbedor.net.FeedSteps;
import com.ralbedor.util.gallery.GalleryPickJobTest;

import java.io.File;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The gallery of a new message: an album's pictures chosen one by one go on to the message screen and the feed. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MandalaGalleryJobTest {

	@Rule
	public final TestServer server = new TestServer();

	@Before
	public void takePictures() throws Exception {
		GalleryPickJobTest.DeviceMedia.install();
	}

	/** SelectPictureActivity, started with start, opens the gallery with its choice (从相册选择 or 相机胶卷). */
	private static ActivityController<MandalaGalleryActivity> openGallery(Intent start, int choice) throws Exception {
		// The picker is built from start, so extras such as earlier choices reach the gallery
		// through the intent it starts.
		SelectPictureActivity select = Robolectric.buildActivity(SelectPictureActivity.class, start).setup().get();
		select.findViewById(choice).performClick();
		return Robolectric.buildActivity(MandalaGalleryActivity.class, shadowOf(select).getNextStartedActivity()).setup();
	}

	/** The gallery's one album is opened and its three pictures shown. */
	private static void showAlbum(final MandalaGalleryActivity gallery) throws Exception {
		Waits.waitFor("the album", new Callable<Boolean>() {
			public Boolean call() {
				// The store's pictures all sit in DCIM/Camera, so the gallery lists exactly one
				// album.
				return gallery.allPicLayout.getChildCount() == 1;
			}
		});
		((ViewGroup) gallery.allPicLayout.getChildAt(0)).getChildAt(0).performClick();
		// The tap above opened the album; its three pictures fill one row of detailLayout.
		Waits.waitFor("the album's pictures", new Callable<Boolean>() {
			public Boolean call() {
				return gallery.detailLayout.getChildCount() == 1
						&& ((ViewGroup) gallery.detailLayout.getChildAt(0)).getChildCount() == 3;
			}
		});
	}

	/** The gallery opened from a plain SelectPictureActivity, its album's three pictures shown. */
	private static MandalaGalleryActivity openAlbum() throws Exception {
		// select_gallery_ll is the album choice; the camera roll test uses select_camera_ll
		// instead.
		MandalaGalleryActivity gallery = openGallery(
				new Intent(RuntimeEnvironment.getApplication(), SelectPictureActivity.class), R.id.select_gallery_ll).get();
		showAlbum(gallery);
		return gallery;
	}

	@Test
	public void albumPicturesChosenInTheGalleryAreSentToTheCircle() throws Exception {
		// a start with the stored key, which never opens the login screen
		String ann = TestAccounts.register("13800000001", "device-1");
		final String cid = FeedSteps.circle(ann, "Hikers");
		// The same phone number and device key are stored, so the splash screen goes straight to
		// the home screen.
		StoredLoginTest.store("13800000001", "device-1");
		assertEquals(GroupIndexActivity.class.getName(), StoredLoginTest.splashOpens().getComponent().getClassName());
		final MandalaGalleryActivity gallery = openAlbum();
		ViewGroup row = (ViewGroup) gallery.detailLayout.getChildAt(0);
		// The first and third pictures are picked, so two are sent in tap order.
		row.getChildAt(0).performClick();
		row.getChildAt(2).performClick();
		// The count shows the pictures chosen over a limit of 9.
		assertEquals("完成(2/9)", gallery.confirmButton.getText().toString());
		gallery.confirmButton.performClick();

		Intent next = shadowOf(gallery).getNextStartedActivity();
		assertEquals(SendMessageActivity2.class.getName(), next.getComponent().getClassName());
		// The chosen count and the paths travel as intent extras, with the paths in the order they
		// were picked.
		assertEquals(2, next.getIntExtra("MANDALAGALLERYACTIVITYRSELECTEDCOUNT", 0));
		String[] paths = next.getStringArrayExtra("MANDALAGALLERYACTIVITYRULS");
		assertEquals(GalleryPickJobTest.DeviceMedia.PICTURES.get(0), paths[0]);
		assertEquals(GalleryPickJobTest.DeviceMedia.PICTURES.get(2), paths[1]);

		final SendMessageActivity2 compose = Robolectric.buildActivity(SendMessageActivity2.class, next).setup().get();
		// the two pictures and the add tile
		assertEquals(3, ((GridView) compose.findViewById(R.id.gv_send_message)).getAdapter().getCount());
		((EditText) compose.findViewById(R.id.tv_send_message)).setText("Two peaks");
		// Sending posts the text and then uploads the pictures.
		compose.findViewById(R.id.bt_title_go).performClick();
		final UserProfile[] post = new UserProfile[1];
		// The check repeats until the single post has two members and the second has an http URL,
		// meaning both uploads are done.
		idleUntil(() -> {
			List<UserProfile> feed = FeedSteps.feed(compose, cid);
			post[0] = feed.size() == 1 ? feed.get(0) : null;
			return post[0] != null && post[0].getMembers().size() == 2
					&& ((Token) post[0].getMembers().get(1)).getValue().startsWith("http");
		});
		assertEquals("Two peaks", post[0].getCover());
		for (Object picture : post[0].getMembers())
			assertTrue(FeedSteps.get(((Token) picture).getValue()).length() > 100);
	}

	@Test
	public void aPictureChosenHereStaysChosenAfterThePickerPausesAndResumes() throws Exception {
		// the voice screen passes one picture already chosen
		Intent start = new Intent(RuntimeEnvironment.getApplication(), SelectPictureActivity.class);
		// The activity name and the two extras hand over one picture chosen earlier, so the
		// gallery starts at 1/9.
		start.putExtra("activityname", "RecordVoiceActivity");
		start.putExtra("MANDALAGALLERYACTIVITYRULS", new String[] { GalleryPickJobTest.DeviceMedia.PICTURES.get(0) });
		start.putExtra("MANDALAGALLERYACTIVITYRSELECTEDCOUNT", 1);
		ActivityController<MandalaGalleryActivity> controller = openGallery(start, R.id.select_gallery_ll);
		final MandalaGalleryActivity gallery = controller.get();
		assertEquals("完成(1/9)", gallery.confirmButton.getText().toString());
		showAlbum(gallery);
		((ViewGroup) gallery.detailLayout.getChildAt(0)).getChildAt(2).performClick();
		// The third picture is added to the one passed in, giving 2/9.
		assertEquals("完成(2/9)", gallery.confirmButton.getText().toString());

		// the screen goes to the background and comes back
		controller.pause().resume();
		// After pause and resume the count and the strip still hold both pictures.
		assertEquals("完成(2/9)", gallery.confirmButton.getText().toString());
		assertEquals(2, gallery.selectedLayout.getChildCount());
		gallery.confirmButton.performClick();
		Intent next = shadowOf(gallery).getNextStartedActivity();
		assertEquals(2, next.getIntExtra("MANDALAGALLERYACTIVITYRSELECTEDCOUNT", 0));
		String[] paths = next.getStringArrayExtra("MANDALAGALLERYACTIVITYRULS");
		// The passed-in picture stays first and the newly tapped one second.
		assertEquals(GalleryPickJobTest.DeviceMedia.PICTURES.get(0), paths[0]);
		assertEquals(GalleryPickJobTest.DeviceMedia.PICTURES.get(2), paths[1]);
	}

	@Test
	public void theCameraRollShowsTheCameraAlbumBesideOthers() throws Exception {
		// a screenshot in an album of its own beside the camera's three pictures
		GalleryPickJobTest.DeviceMedia.take(new File(Environment.getExternalStorageDirectory(), "Pictures/Screenshots/s1.png"));
		final MandalaGalleryActivity gallery = openGallery(
				new Intent(RuntimeEnvironment.getApplication(), SelectPictureActivity.class), R.id.select_camera_ll).get();
		// The test waits for both a row and the loader thread's end, so a late load cannot change
		// the row after the check.
		Waits.waitFor("an album's pictures", () -> gallery.detailLayout.getChildCount() == 1 && !gallery.loaderThread.isAlive());
		shadowOf(Looper.getMainLooper()).idle();
		// Only the camera album's three pictures are shown; the screenshot stays in its own album.
		assertEquals(3, ((ViewGroup) gallery.detailLayout.getChildAt(0)).getChildCount());
	}

	@Test
	public void aPictureTakenOffTheStripIsNotSent() throws Exception {
		final MandalaGalleryActivity gallery = openAlbum();
		ViewGroup row = (ViewGroup) gallery.detailLayout.getChildAt(0);
		row.getChildAt(0).performClick();
		row.getChildAt(1).performClick();
		// All three pictures are picked in order, giving 3/9 before one is removed.
		row.getChildAt(2).performClick();
		// the user takes the first chosen picture off the strip again
		gallery.selectedLayout.getChildAt(0).performClick();
		// Tapping the first tile on the strip removes the first pick, leaving the second and
		// third.
		assertEquals("完成(2/9)", gallery.confirmButton.getText().toString());
		gallery.confirmButton.performClick();

		Intent next = shadowOf(gallery).getNextStartedActivity();
		assertEquals(2, next.getIntExtra("MANDALAGALLERYACTIVITYRSELECTEDCOUNT", 0));
		String[] paths = next.getStringArrayExtra("MANDALAGALLERYACTIVITYRULS");
		// The removed first picture is gone, and the other two keep their order.
		assertEquals(GalleryPickJobTest.DeviceMedia.PICTURES.get(1), paths[0]);
		assertEquals(GalleryPickJobTest.DeviceMedia.PICTURES.get(2), paths[1]);
	}
}
