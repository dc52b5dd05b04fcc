/*
 * Robolectric tests drive the media screens against a TestServer. A clip written by the camera
 * screen, with faked decoder metadata and a blue frame, is sent and read back from the circle
 * feed. A wide PNG is rotated in the photo preview and handed on to the send screen. A posted
 * picture opens in the gallery viewer, where a drag keeps it open and a tap closes it. A posted
 * video plays, and its player closes at the end. postWithFile must run before feedRowView, because
 * it sets the uid field that feedRowView reads.
 */
package com.ralbedor.group.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import com.ralbedor.TestAccounts;
import com.ralbedor.TestServer;
import com.ralbedor.Waits;
import com.ralbedor.group.activity.sendMessage.SendMessageActivity2;
import com.ralbedor.group.activity.sendMessage.SendVideoActivity;
import com.ralbedor.member.R;
import com.ralbedor.model.Token;
import com.ralbedor.model.UserProfile;
import com.ralbedor.net.BaseParser;
import com.ralbedor.net.FeedSteps;
import com.ralbedor.util.gallery.GalleryUrlActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.util.DataSource;

/** Media in the feeds: a recorded video is sent with its thumbnail, a picture opens in the image viewer, a video plays in the player. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MediaViewingJobTest {

	@Rule
	public final TestServer server = new TestServer();
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Set by postWithFile and read by feedRowView to open that member's feed.
	 */
	private String uid;

	/** Posts type with the file under part (the post first, then its file), as the send screens do. */
	private void postWithFile(String tel, int type, String part, File file) throws Exception {
		uid = TestAccounts.signUpAndLogin(tel);
		String cid = TestAccounts.circle(uid, "Photos");
		// Pictures (type 0) go as a JSON array of paths and other types as one path. For example,
		// {"pic":["…/red.png"]} or {"video":"…/clip.mp4"}.
		JSONObject media = new JSONObject().put(part, type == 0 ? new JSONArray().put(file.getPath()) : file.getPath());
		// The post's id, tid, ties the later upload to this message.
		String tid = TestAccounts.post(R.string.action_send_message, "uid", uid, "cid", cid, "type", type, "text",
				"look", "media", media.toString()).optString("id");
		BaseParser upload = TestAccounts.coded();
		upload.requestMethod = "upload";
		// The same media object goes out as the file field of a request sent with requestMethod
		// "upload".
		TestAccounts.send(upload, R.string.action_message_upload, "uid", uid, "tid", tid, "file", media);
		// The server's raw response is the failure message, so a rejected upload shows why.
		assertTrue(upload.response, upload.isSuccess());
	}

	/** The member's feed screen, once its first row shows the view with the id. */
	private View feedRowView(final int id) throws Exception {
		Intent intent = new Intent(app, GroupMemberMsgActivity.class).putExtra("memberId", uid);
		final GroupMemberMsgActivity screen = Robolectric.buildActivity(GroupMemberMsgActivity.class, intent).setup()
				.get();
		final View[] found = new View[1];
		// listView.findViewById searches every row built so far, so this waits until the adapter
		// has laid out a row that holds the id.
		Waits.waitFor("the post in the feed", new Callable<Boolean>() {
			public Boolean call() {
				found[0] = screen.listView.findViewById(id);
				return found[0] != null;
			}
		});
		return found[0];
	}

	/** A finger pressing and lifting on the view. */
	private static void touch(View view) {
		// A press and release at (0,0) with no time between them, which the view treats as a tap.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
	}

	@Test
	public void recordedVideoReachesTheCircleWithItsThumbnail() throws Exception {
		String ann = FeedSteps.login("sina-ann", "Ann");
		final String cid = FeedSteps.circle(ann, "Trips");
		VideoCameraActivity camera = Robolectric.buildActivity(VideoCameraActivity.class).setup().get();
		// Without a real surface, the preview's callbacks are fired by hand with surfaceCreated on
		// the fake holder.
		ShadowSurfaceView.FakeSurfaceHolder preview = ((ShadowSurfaceView) Shadow
				.extract(camera.findViewById(R.id.videoView_serface))).getFakeSurfaceHolder();
		for (SurfaceHolder.Callback c : preview.getCallbacks()) {
			c.surfaceCreated(preview);
		}
		touch(camera.recordButton);
		// the device's recorder writes the clip, and its decoder knows the clip's size, length and middle frame (a clip
		// no larger than the thumbnail: Robolectric's retriever answers unscaled frames only)
		File clip = new File(camera.outputPath);
		FileOutputStream out = new FileOutputStream(clip);
		// 4096 zero bytes stand as the recorded file; the uploaded video is later checked for the
		// same length.
		out.write(new byte[4096]);
		out.close();
		ShadowMediaMetadataRetriever.addMetadata(clip.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "320");
		ShadowMediaMetadataRetriever.addMetadata(clip.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "240");
		ShadowMediaMetadataRetriever.addMetadata(clip.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "2000");
		Bitmap frame = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
		frame.eraseColor(Color.BLUE);
		// The frame sits at 1,000,000 µs, which is 1 s, the middle of the 2000 ms duration set
		// above.
		ShadowMediaMetadataRetriever.addFrame(clip.getPath(), 1000000L, frame);
		touch(camera.stopButton);
		// Stop ends the recording, and select moves on to the compose screen with the clip.
		touch(camera.selectButton);

		// The compose screen is built from the intent the camera screen started.
		final SendVideoActivity compose = Robolectric.buildActivity(SendVideoActivity.class, Waits.nextStarted(camera))
				.setup().get();
		((EditText) compose.findViewById(R.id.tv_send_video_message)).setText("On the way");
		compose.findViewById(R.id.bt_title_go).performClick();
		final UserProfile[] post = new UserProfile[1];
		// The check repeats until the newest feed entry's bgImage is an http URL, which means the
		// video has been uploaded and the server returned its address.
		Waits.idleUntil(() -> {
			List<UserProfile> feed = FeedSteps.feed(compose, cid);
			post[0] = feed.isEmpty() ? null : feed.get(0);
			return post[0] != null && post[0].getBgImage().startsWith("http");
		});
		// 2 is also the type the video test in this class passes to postWithFile.
		assertEquals(2, post[0].getLevel());
		assertEquals("On the way", post[0].getCover());
		// The downloaded video has the 4096 bytes written by the test, so the clip went up
		// unchanged.
		assertEquals(4096, FeedSteps.get(post[0].getBgImage()).length());
		// The thumbnail URL is the value of the post's first member Token.
		Bitmap thumb = BitmapFactory.decodeStream(new URL(((Token) post[0].getMembers().get(0)).getValue()).openStream());
		assertEquals(320, thumb.getWidth());
		// (160,120) is the centre of the 320x240 frame, so a blue pixel there means the uploaded
		// thumbnail came from that frame.
		assertEquals(Color.BLUE, thumb.getPixel(160, 120));
	}

	private static Bitmap shown(ImageView view) {
		Drawable d = view.getDrawable();
		// Null when the view shows nothing or shows a drawable that is not a BitmapDrawable.
		return d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap() : null;
	}

	/** A wide picture taken for a post, in the preview a second after opening, with rotate tapped. */
	private MiddlePictureActivity turnedInPreview() throws Exception {
		File picture = new File(app.getCacheDir(), "wide.png");
		FileOutputStream out = new FileOutputStream(picture);
		// 300x200 makes the picture wider than tall, so a quarter turn can be seen as a swap to
		// 200x300.
		Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		Intent intent = new Intent(app, MiddlePictureActivity.class);
		intent.putExtra("activityname", "MiddleActivity");
		intent.putExtra("fromWhere2", "SendMessageActivity");
		intent.putExtra("CAPTUREIMAGEURI", picture.getPath());
		final MiddlePictureActivity preview = Robolectric.buildActivity(MiddlePictureActivity.class, intent).setup().get();
		Waits.waitFor("the picture", () -> shown(preview.pictureView) != null);
		assertTrue(shown(preview.pictureView).getWidth() > shown(preview.pictureView).getHeight());
		// The pause puts the rotate tap more than a second after opening. The test name says this
		// must not matter.
		Thread.sleep(1100);
		preview.rotateButton.performClick();
		return preview;
	}

	/** The preview after taking a photo turns the picture a quarter turn on rotate, however long after opening. */
	@Test
	public void rotateTurnsTheTakenPictureInItsPreview() throws Exception {
		final MiddlePictureActivity preview = turnedInPreview();
		// Rotation may finish off the main thread, so the test waits for the height to exceed the
		// width instead of checking once.
		Waits.waitFor("the turned picture", () -> shown(preview.pictureView).getHeight() > shown(preview.pictureView).getWidth());
	}

	/** OK after a turn hands the send screen the turned picture, not the one the camera took. */
	@Test
	public void okAfterRotateHandsOnTheTurnedPicture() throws Exception {
		final MiddlePictureActivity preview = turnedInPreview();
		Waits.waitFor("the turned picture", () -> shown(preview.pictureView).getHeight() > shown(preview.pictureView).getWidth());
		// OK is tapped only after the turned picture is shown, so the hand-off follows a finished
		// rotation.
		preview.okButton.performClick();
		Intent send = Waits.nextStarted(preview);
		assertEquals(SendMessageActivity2.class.getName(), send.getComponent().getClassName());
		// The send screen gets a file path, so the file itself must hold the turned pixels and not
		// just the view.
		Bitmap handedOn = BitmapFactory.decodeFile(send.getStringExtra("CAPTUREIMAGEURI"));
		assertTrue(handedOn.getHeight() > handedOn.getWidth());
	}

	@Test
	public void pictureInTheFeedOpensInTheImageViewer() throws Exception {
		File picture = new File(app.getCacheDir(), "red.png");
		// A single colour means any pixel checked in the viewer can only be red if the posted file
		// was shown.
		Bitmap red = Bitmap.createBitmap(120, 80, Bitmap.Config.ARGB_8888);
		red.eraseColor(Color.RED);
		FileOutputStream out = new FileOutputStream(picture);
		red.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		// Type 0 with part "pic" posts the picture as a one-element array.
		postWithFile("13800000005", 0, "pic", picture);

		final GridView grid = (GridView) feedRowView(R.id.gv_picture_message);
		Waits.waitFor("the picture in the grid", new Callable<Boolean>() {
			public Boolean call() {
				// One child means the grid has laid out the single posted picture.
				return grid.getChildCount() == 1;
			}
		});
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		// Tapping the cell starts the viewer from the feed screen, whose intent is read here.
		Intent viewerIntent = Waits.nextStarted((Activity) grid.getContext());
		assertEquals(GalleryUrlActivity.class.getName(), viewerIntent.getComponent().getClassName());

		GalleryUrlActivity viewer = Robolectric.buildActivity(GalleryUrlActivity.class, viewerIntent).setup().get();
		final ViewGroup pages = (ViewGroup) viewer.findViewById(android.R.id.content);
		Waits.waitFor("the picture in the viewer", new Callable<Boolean>() {
			public Boolean call() {
				// The viewer's content root holds a pager, whose first child is expected to be the
				// page's ImageView.
				ViewGroup pager = (ViewGroup) pages.getChildAt(0);
				return pager.getChildCount() > 0 && shown((ImageView) pager.getChildAt(0)) != null;
			}
		});
		Bitmap big = shown((ImageView) ((ViewGroup) pages.getChildAt(0)).getChildAt(0));
		// The centre pixel is checked against the red of the file that was posted.
		assertEquals(Color.RED, big.getPixel(big.getWidth() / 2, big.getHeight() / 2));
	}

	/** A drag on the picture in the image viewer moves it and keeps the viewer open; a tap closes it. */
	@Test
	public void dragInTheImageViewerKeepsItOpen() throws Exception {
		File picture = new File(app.getCacheDir(), "tall.png");
		FileOutputStream out = new FileOutputStream(picture);
		// A 100x200 picture is taller than wide.
		Bitmap.createBitmap(100, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		// The viewer takes its pictures as a list of local paths under the "thumbnails" extra.
		ArrayList<String> thumbnails = new ArrayList<String>();
		thumbnails.add(picture.getPath());
		ImageTouchActivity viewer = Robolectric
				.buildActivity(ImageTouchActivity.class, new Intent(app, ImageTouchActivity.class).putExtra("thumbnails", thumbnails))
				.setup().get();
		View page = (View) viewer.views.get(0);
		page.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
		// The finger moves from y=100 to y=300, 200 px over 50 ms, which is a drag and not a tap.
		page.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_MOVE, 100, 300, 0));
		page.dispatchTouchEvent(MotionEvent.obtain(0, 60, MotionEvent.ACTION_UP, 100, 300, 0));
		// Runs any callbacks posted on the main looper by the gesture, such as a close, before
		// checking isFinishing.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(viewer.isFinishing());
		// A plain tap on the same page now closes the viewer.
		touch(page);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(viewer.isFinishing());
	}

	@Test
	public void videoInTheFeedPlaysAndThePlayerClosesAtItsEnd() throws Exception {
		File video = new File(app.getCacheDir(), "clip.mp4");
		FileOutputStream out = new FileOutputStream(video);
		// 2048 zero bytes give the server a video file to store; nothing decodes them.
		out.write(new byte[2048]);
		out.close();
		postWithFile("13800000006", 2, "video", video);
		// the device's player: every clip lasts 2 s
		ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
			@Override
			public ShadowMediaPlayer.MediaInfo get(DataSource source) {
				// Every data source reports a 2000 ms length with no preparation delay.
				return new ShadowMediaPlayer.MediaInfo(2000, 0);
			}
		});

		View play = feedRowView(R.id.iv_video_play);
		play.performClick();
		Intent playerIntent = Waits.nextStarted((Activity) play.getContext());
		assertEquals(VideoViewActivity.class.getName(), playerIntent.getComponent().getClassName());
		// The player is given the server URL of the uploaded file, not the local path.
		assertTrue(playerIntent.getStringExtra("videoPath").startsWith(app.getString(R.string.app_host) + "files/"));

		final VideoViewActivity player = Robolectric.buildActivity(VideoViewActivity.class, playerIntent).setup().get();
		// the window shows the video's surface
		ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) Shadow.extract(player.videoView)).getFakeSurfaceHolder();
		for (SurfaceHolder.Callback c : holder.getCallbacks()) {
			// The video view's surface callbacks are fired by hand, as on the camera screen.
			c.surfaceCreated(holder);
		}
		Waits.waitFor("playing", new Callable<Boolean>() {
			public Boolean call() {
				return player.videoView.isPlaying();
			}
		});
		// The thumbnail covering the video is hidden once playback has started.
		assertEquals(View.INVISIBLE, player.thumbImage.getVisibility());

		// 2500 ms of main-looper time passes the 2000 ms clip end, so completion fires and the
		// player closes itself.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
		assertTrue(player.isFinishing());
	}
}
