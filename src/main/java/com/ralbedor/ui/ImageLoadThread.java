/*
 * Background loader for ImageViewer that fills the viewer's bitmap fields and cache, then posts
 * the result to the viewer's handler, which updates the views. A cache hit is posted at once. On a
 * miss the URL picks the source: http URLs containing "decom" are downloaded and sampled to screen
 * size, other http URLs containing "com" are decoded at full size, and anything else is read as a
 * local path. setCache and setDm must run before start.
 */
package com.ralbedor.ui;

import android.graphics.BitmapFactory;
import android.os.Message;

import com.ralbedor.util.cache.CacheManager;
import com.ralbedor.util.cache.FileCache;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

/**
 * 图片加载线程
 * 根据路径判断图片来源:网络或者本地
 */
class ImageLoadThread extends Thread {
    final ImageViewer owner;
    String url;

    public ImageLoadThread(ImageViewer owner, String url) {
        this.owner = owner;
        this.url = url;
        System.out.println(url);
    }

    @Override
    public void run() {
        try {
            String filePath = CacheManager.getInstance().getCachePath(url);
            //先从缓存中拿
            owner.bitmap = owner.cache.get(url);
            if (owner.bitmap == null) { //缓存中没有,加载图片
                // This test must come before the "com" test below, because every URL containing
                // "decom" also contains "com" and would otherwise be decoded at full size.
                if ((url.startsWith("http")) && (url.contains("decom"))) { //网络图片,按屏幕尺寸采样
                    // Downloads only when the file is not already cached, so later views of the
                    // same URL read it from disk.
                    if (!FileCache.exists(filePath)) {
                        URL url0 = new URL(url);
                        URLConnection connection = url0.openConnection();
                        connection.connect();
                        FileCache.save(filePath, connection.getInputStream());
                    }
                    InputStream inputStream = FileCache.open(filePath);
                    BitmapFactory.Options opts = new BitmapFactory.Options();
                    opts.inPurgeable = true;
                    opts.inInputShareable = true;
                    // With inJustDecodeBounds set, this first pass fills only outWidth and
                    // outHeight and allocates no pixels.
                    opts.inJustDecodeBounds = true;
                    BitmapFactory.decodeStream(inputStream, null, opts);
                    //计算需要设置的缩放比例
                    int scaleX = opts.outWidth / owner.displayMetrics.widthPixels;
                    int scaleY = opts.outHeight / owner.displayMetrics.heightPixels;
                    opts.inSampleSize = scaleX > scaleY ? scaleX : scaleY;
                    opts.inJustDecodeBounds = false;
                    // The real decode reopens the file by path because the bounds pass has already
                    // read the stream.
                    owner.decodedBitmap = BitmapFactory.decodeFile(filePath, opts);
                    if (inputStream != null) {
                        inputStream.close();
                    }
                    //缓存图片
                    owner.cache.put(url, owner.decodedBitmap);
                    // Results reach the views only through the handler, so ImageHandler runs on
                    // the handler's thread rather than on this worker.
                    Message message = new Message();
                    message.obj = owner.decodedBitmap;
                    owner.handler.sendMessage(message);
                } else if ((url.startsWith("http")) && url.contains("com")) { //网络原图
                    if (!FileCache.exists(filePath)) {
                        URL url0 = new URL(url);
                        URLConnection connection = url0.openConnection();
                        connection.connect();
                        FileCache.save(filePath, connection.getInputStream());
                    }
                    InputStream inputStream = FileCache.open(filePath);
                    BitmapFactory.Options opts = new BitmapFactory.Options();
                    opts.inPurgeable = true;
                    opts.inInputShareable = true;
                    owner.fullBitmap = BitmapFactory.decodeStream(inputStream, null, opts);
                    //缓存图片
                    owner.cache.put(url, owner.fullBitmap);
                    Message message = new Message();
                    message.obj = owner.fullBitmap;
                    owner.handler.sendMessage(message);
                } else { //本地图片
                    // Here url is itself a local file path, and nothing is downloaded.
                    InputStream inputStream = FileCache.open(url);
                    BitmapFactory.Options opts = new BitmapFactory.Options();
                    opts.inPurgeable = true;
                    opts.inInputShareable = true;
                    opts.inJustDecodeBounds = true;
                    BitmapFactory.decodeStream(inputStream, null, opts);
                    //计算需要设置的缩放比例
                    int scaleX = opts.outWidth / owner.displayMetrics.widthPixels;
                    int scaleY = opts.outHeight / owner.displayMetrics.heightPixels;
                    opts.inSampleSize = scaleX > scaleY ? scaleX : scaleY;
                    opts.inJustDecodeBounds = false;
                    owner.decodedBitmap = BitmapFactory.decodeFile(url, opts);
                    //缓存图片
                    owner.cache.put(url, owner.decodedBitmap);
                    Message message = new Message();
                    message.obj = owner.decodedBitmap;
                    owner.handler.sendMessage(message);
                }
            } else { //缓存中有,直接设置
                Message message = new Message();
                message.obj = owner.bitmap;
                owner.handler.sendMessage(message);
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
            // An empty message still reaches the handler, which then falls back to decodedBitmap
            // and dismisses the progress dialog.
            owner.handler.sendMessage(new Message());
        } catch (IOException e) {
            e.printStackTrace();
            owner.handler.sendMessage(new Message());
        } finally {
            // Clearing the static slot in finally, after success or failure, lets loadImage track
            // a new thread afterwards.
            ImageViewer.loadTask = null;
        }
    }
}
