/*
 * Loads images off the main thread into ImageView targets and keeps an access-ordered in-memory
 * bitmap cache keyed by uri, sample and target size. On a cache miss, display queues a task on a
 * two-thread pool. The task resolves the uri to a local file through getCachePath, downloading
 * http addresses into the cache directory. It decodes the file with a power-of-two sample size,
 * stores the bitmap and posts it to the main thread, where the view's tag decides whether it is
 * still wanted. Every display-style overload delegates to the five-argument display. compress and
 * createThumbnail write new image files; pause and release manage the pool and cache.
 */
package com.ralbedor.util.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.ralbedor.util.Logger;
import com.ralbedor.util.StorageUtil;
import com.ralbedor.util.cache.CacheManager;
import com.ralbedor.util.cache.FileCache;

import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 在后台线程里读图片（本地路径，或 http 地址：先下载到缓存目录）并显示到 ImageView。
 * 显示方法的 sample 是解码时的 inSampleSize（0 或 1 为原大小），给出宽高时按宽高再缩小。
 * 构造时的 maxCached 是内存里最多保留的位图数（0 为不保留）。
 */
public class ImageLoader {

	/**
	 * Cache capacity. removeEldestEntry evicts once the size exceeds it, and display skips storing
	 * when it is 0.
	 */
	private final int maxCached;
	private final Map<String, Bitmap> cache;
	/**
	 * Bound to the main looper so that decoded bitmaps are applied on the UI thread.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * Not final because release replaces a shut-down pool with a new one.
	 */
	private ThreadPoolExecutor executor = newExecutor();

	public ImageLoader(Context context) {
		this(context, 64);
	}

	public ImageLoader(Context context, int maxCached) {
		this.maxCached = maxCached;
		// With access order set to true the map acts as an LRU: get moves an entry to the end, and
		// each put beyond maxCached drops the least recently used bitmap. LinkedHashMap is not
		// thread-safe, so every use of it here is synchronized on the map.
		this.cache = new LinkedHashMap<String, Bitmap>(16, 0.75f, true) {
			@Override
			protected boolean removeEldestEntry(Map.Entry<String, Bitmap> eldest) {
				return size() > ImageLoader.this.maxCached;
			}
		};
	}

	private static ThreadPoolExecutor newExecutor() {
		// Two core threads and an unbounded queue, so no extra threads are started and waiting
		// tasks run in queue order.
		return new ThreadPoolExecutor(2, 2, 30, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
	}

	public void display(String uri, ImageView view, int sample) {
		display(uri, view, sample, 0, 0);
	}

	public void displayImage(String uri, ImageView view, int sample) {
		display(uri, view, sample, 0, 0);
	}

	public void loadImage(String uri, ImageView view, int sample) {
		display(uri, view, sample, 0, 0);
	}

	public void load(String uri, ImageView view, int sample) {
		display(uri, view, sample, 0, 0);
	}

	public void show(String uri, ImageView view, int sample) {
		display(uri, view, sample, 0, 0);
	}

	public void displayImage(String uri, ImageView view, int sample, int width, int height) {
		display(uri, view, sample, width, height);
	}

	public void loadImageResized(String uri, ImageView view, int sample, int width, int height) {
		display(uri, view, sample, width, height);
	}

	/** 读图并显示；view 的 tag 记着最后要显示的地址，先前的结果不会盖掉后来的 */
	public void display(final String uri, final ImageView view, final int sample, final int width,
			final int height) {
		// A null or empty uri does nothing, and the view keeps its old image and tag.
		if (uri == null || uri.length() == 0) {
			return;
		}
		// The key includes sample and size, for example a.jpg#2#100x80, so the same file at other
		// sizes is cached separately.
		final String key = uri + "#" + sample + "#" + width + "x" + height;
		// The tag is set before the cache check, so a pending load for an earlier key on this view
		// cannot overwrite this one.
		view.setTag(key);
		Bitmap cached;
		synchronized (cache) {
			cached = cache.get(key);
		}
		if (cached != null) {
			view.setImageBitmap(cached);
			return;
		}
		executor.execute(new Runnable() {
			@Override
			public void run() {
				// Runs on a pool thread; for http addresses this may download the file first,
				// synchronously, before decoding.
				final Bitmap bitmap = decode(getCachePath(uri), sample, width, height);
				if (bitmap == null) {
					return;
				}
				// With maxCached 0 nothing is stored, since removeEldestEntry would drop the entry
				// at once anyway.
				if (maxCached > 0) {
					synchronized (cache) {
						cache.put(key, bitmap);
					}
				}
				handler.post(new Runnable() {
					@Override
					public void run() {
						// Skips the result if the view has since been asked for another image, as
						// happens with recycled list cells.
						if (key.equals(view.getTag())) {
							view.setImageBitmap(bitmap);
						}
					}
				});
			}
		});
	}

	private static Bitmap decode(String path, int sample, int width, int height) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// The first pass reads only the dimensions; a missing or undecodable file leaves them
		// unset, and null is returned.
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		if (opts.outWidth <= 0 || opts.outHeight <= 0) {
			return null;
		}
		// A sample of 0 or below becomes 1. With a target size, the sample doubles while one more
		// halving still meets both bounds. For example, a 1000x800 image for 200x150 goes from 1
		// to 2 (500x400 fits) and to 4 (250x200 fits), then stops because 125 is below 200, so
		// inSample is 4.
		int inSample = Math.max(sample, 1);
		if (width > 0 && height > 0) {
			while (opts.outWidth / (inSample * 2) >= width && opts.outHeight / (inSample * 2) >= height) {
				inSample *= 2;
			}
		}
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = inSample;
		return BitmapFactory.decodeFile(path, opts);
	}

	/**
	 * 图片的本地文件：本地路径原样返回；http 地址返回缓存文件的路径，没缓存时先下载
	 */
	public String getCachePath(String uri) {
		// Any string not starting with http is taken as a local path; https addresses also start
		// with http and are downloaded.
		if (!uri.startsWith("http")) {
			return uri;
		}
		String path = CacheManager.getInstance().getCachePath(uri);
		// Downloads only when the cache file is absent. On failure a warning is logged and the
		// path is still returned; if no readable file exists there, decode returns null and
		// display shows nothing.
		if (!FileCache.exists(path)) {
			try {
				FileCache.save(path, new URL(uri).openStream());
			} catch (IOException e) {
				Logger.warn("ImageLoader", "下载失败 " + uri);
			}
		}
		return path;
	}

	/**
	 * 把图片缩到宽 width（keepRatio 为真时高按比例，否则与宽相同），存入缓存目录，返回新路径
	 */
	public String compress(String path, float width, boolean keepRatio) {
		Bitmap source = BitmapFactory.decodeFile(path);
		if (source == null) {
			return path;
		}
		// A width below 1 becomes 1. With keepRatio, a 400x300 image at width 200 gets height 150;
		// without it, the output is square.
		int w = Math.max(1, (int) width);
		int h = keepRatio ? Math.max(1, (int) (source.getHeight() * width / source.getWidth())) : w;
		Bitmap scaled = Bitmap.createScaledBitmap(source, w, h, true);
		String target = StorageUtil.getCacheDir() + "/com_" + System.nanoTime() + ".jpg";
		// If decoding or saving fails, the original path is returned, so callers get a usable path
		// in either case.
		if (!save(scaled, target)) {
			return path;
		}
		return target;
	}

	/** 视频的缩略图，存入图片目录，返回路径；取不到时为 "" */
	public String createThumbnail(String videoPath) {
		// MINI_KIND asks the platform for a small thumbnail; the result is null when the video
		// cannot be read.
		Bitmap thumb = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Images.Thumbnails.MINI_KIND);
		if (thumb == null) {
			return "";
		}
		String target = StorageUtil.getImageDir() + "/" + System.currentTimeMillis() + ".png";
		// The .png extension makes save write PNG.
		return save(thumb, target) ? target : "";
	}

	public String getThumbnail(String videoPath) {
		return createThumbnail(videoPath);
	}

	private static boolean save(Bitmap bitmap, String path) {
		try {
			FileOutputStream out = new FileOutputStream(path);
			try {
				// The format follows the extension: .png gives PNG, anything else gives JPEG at
				// quality 90. PNG ignores the quality value.
				return bitmap.compress(path.endsWith(".png") ? Bitmap.CompressFormat.PNG
						: Bitmap.CompressFormat.JPEG, 90, out);
			} finally {
				// Closed in finally so the stream is released even when compress throws.
				out.close();
			}
		} catch (IOException e) {
			Logger.error("ImageLoader", "保存图片失败", e);
			return false;
		}
	}

	/** 界面暂停：丢掉还没开始的读取 */
	public void pause(Context context) {
		// Only queued tasks are dropped; a decode already running still finishes and posts its
		// result if the tag matches. The context argument is not used.
		executor.getQueue().clear();
	}

	/** 界面销毁：停掉读取线程，清空内存缓存 */
	public static void release(ImageLoader loader, Context context) {
		if (loader == null) {
			return;
		}
		// shutdownNow interrupts running tasks and drops the queue. A new pool is installed so
		// that later display calls on this loader keep working.
		loader.executor.shutdownNow();
		loader.executor = newExecutor();
		synchronized (loader.cache) {
			loader.cache.clear();
		}
	}

	public static void destroy(ImageLoader loader, Context context) {
		release(loader, context);
	}
}
