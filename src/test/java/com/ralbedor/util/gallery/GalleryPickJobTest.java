/*
 * Robolectric tests drive GalleryFragmentActivity over a fake media store. DeviceMedia writes
 * small PNGs to external storage, records their paths in a static list and answers every media
 * query from that list. The tests open the single Camera album and tap grid tiles. They read the
 * selection from the activity's result, which has code 9 and a "selected" list inside the "result"
 * bundle. One test checks that a limit of 1 hands back on the first tap. The other checks that a
 * limit of 2 ignores a third tap, and that a tap on a chosen tile deselects it.
 */
package com.ralbedor.util.gallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;

import com.ralbedor.ReadOnlyProvider;
import com.ralbedor.Waits;
import com.ralbedor.member.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Picking pictures from the device's albums: the albums, an album's pictures, the selection handed back. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class GalleryPickJobTest {

	/** The device's media store: the pictures in PICTURES, each in the album of its folder, with a thumbnail. */
	public static class DeviceMedia extends ReadOnlyProvider {
		/**
		 * Shared by every test in the process and by MandalaGalleryJobTest. It grows with each
		 * take and is emptied only by install.
		 */
		public static final ArrayList<String> PICTURES = new ArrayList<String>();

		/** Takes three pictures under DCIM/Camera and makes this the media store. */
		public static void install() throws Exception {
			File dir = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
			// Clearing the list first keeps a second install from listing the same pictures twice.
			PICTURES.clear();
			for (int i = 1; i <= 3; i++) {
				take(new File(dir, "p" + i + ".png"));
			}
			// Registers this class for MediaStore.AUTHORITY, so the app's MediaStore queries land
			// in query below.
			Robolectric.setupContentProvider(DeviceMedia.class, MediaStore.AUTHORITY);
		}

		/** Takes a small picture at f, in the album of its folder. */
		public static void take(File f) throws Exception {
			// Parent folders are created first, because DCIM/Camera or Pictures/Screenshots may
			// not exist yet.
			f.getParentFile().mkdirs();
			FileOutputStream out = new FileOutputStream(f);
			Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			// The list order is the order pictures were taken, and the ids in query follow it.
			PICTURES.add(f.getPath());
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// The thumbnails URI gets thumbnail columns; every other URI gets picture columns.
			// Projection, selection and sort order are ignored, so each query returns every
			// picture.
			boolean thumbs = uri.equals(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI);
			MatrixCursor c = thumbs
					? new MatrixCursor(new String[] { MediaStore.Images.Thumbnails.DATA, MediaStore.Images.Thumbnails.IMAGE_ID })
					: new MatrixCursor(new String[] { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
							MediaStore.Images.Media.BUCKET_DISPLAY_NAME });
			for (int i = 0; i < PICTURES.size(); i++) {
				if (thumbs) {
					// Each picture serves as its own thumbnail, linked by IMAGE_ID i + 1 to the
					// picture's _ID.
					c.addRow(new Object[] { PICTURES.get(i), i + 1 });
				} else {
					// The album name is the parent folder's name: DCIM/Camera/p1.png gives Camera,
					// and Pictures/Screenshots/s1.png gives Screenshots.
					c.addRow(new Object[] { i + 1, PICTURES.get(i), new File(PICTURES.get(i)).getParentFile().getName() });
				}
			}
			return c;
		}
	}

	@Before
	public void takePictures() throws Exception {
		DeviceMedia.install();
	}

	private static <T extends View> T find(View root, Class<T> type) {
		// Depth-first search returning the first view of the type that isShown, so views on hidden
		// screens of the picker are skipped.
		if (type.isInstance(root) && root.isShown()) {
			return type.cast(root);
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				T found = find(((ViewGroup) root).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Opens the picker and the Camera album; answers its picture grid. */
	private GridView openAlbum(final GalleryFragmentActivity picker) throws Exception {
		final View root = picker.getWindow().getDecorView();
		Waits.waitFor("the albums", new Callable<Boolean>() {
			public Boolean call() {
				ListView albums = find(root, ListView.class);
				// One row means the single Camera album is listed.
				return albums != null && albums.getChildCount() == 1;
			}
		});
		ListView albums = find(root, ListView.class);
		albums.performItemClick(albums.getChildAt(0), 0, 0);
		Waits.waitFor("the album's pictures", new Callable<Boolean>() {
			public Boolean call() {
				GridView grid = find(root, GridView.class);
				// Three tiles mean every picture in the album has been laid out.
				return grid != null && grid.getChildCount() == 3;
			}
		});
		return find(root, GridView.class);
	}

	@SuppressWarnings("unchecked")
	private static ArrayList<GalleryItem> picked(GalleryFragmentActivity picker) {
		// The picker reports its selection with result code 9.
		assertEquals(9, shadowOf(picker).getResultCode());
		Bundle result = shadowOf(picker).getResultIntent().getBundleExtra("result");
		return (ArrayList<GalleryItem>) result.getSerializable("selected");
	}

	@Test
	public void onePictureIsHandedBackAtItsTap() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GalleryFragmentActivity.class)
				.putExtra("maxpiccount", 1);
		GalleryFragmentActivity picker = Robolectric.buildActivity(GalleryFragmentActivity.class, intent).setup().get();
		GridView grid = openAlbum(picker);
		// newest first
		grid.getChildAt(0).performClick();

		// With maxpiccount 1 the first tap finishes the picker without the finish button.
		assertTrue(picker.isFinishing());
		ArrayList<GalleryItem> selected = picked(picker);
		assertEquals(1, selected.size());
		// Tile 0 holds the third picture taken, p3, since the grid shows the newest first.
		assertEquals(DeviceMedia.PICTURES.get(2), selected.get(0).getPath());
	}

	@Test
	public void selectionStopsAtTheLimitAndATapAgainDeselects() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GalleryFragmentActivity.class)
				.putExtra("maxpiccount", 2);
		GalleryFragmentActivity picker = Robolectric.buildActivity(GalleryFragmentActivity.class, intent).setup().get();
		GridView grid = openAlbum(picker);
		for (int i = 0; i < 3; i++) {
			// The tiles are p3, p2 and p1. The third tap, on p1, is ignored because the limit of 2
			// is already reached.
			grid.getChildAt(i).performClick();
		}
		assertEquals(2, picker.getSelectedCount());
		// A tap on p3 deselects it, which frees room for p1 on the next tap.
		grid.getChildAt(0).performClick();
		grid.getChildAt(2).performClick();
		picker.findViewById(R.id.bt_selected_finish).performClick();

		ArrayList<GalleryItem> selected = picked(picker);
		assertEquals(2, selected.size());
		// The result keeps the selection order: p2, still chosen, comes before p1, which was
		// chosen last.
		assertEquals(DeviceMedia.PICTURES.get(1), selected.get(0).getPath());
		assertEquals(DeviceMedia.PICTURES.get(0), selected.get(1).getPath());
	}
}
