package com.ralbedor.group.activity;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Public API: Not.
 * 
 */
class PictureSaveThread extends Thread {
  
  /**
   * The click listener that started this save; the picture screen is reached through it.
   */
  final PictureSaveClickListener owner;

  PictureSaveThread(final PictureSaveClickListener owner) {
    this.owner = owner;
  }

  @Override
  public void run() {
    // Rotates the displayed bitmap by 90 degrees, overwrites the image file as JPEG at quality
    // 100, then shows the result.
    final BitmapDrawable drawable = (BitmapDrawable) owner.activity.pictureView.getDrawable();
    Bitmap sourceBitmap = drawable.getBitmap();
    Bitmap bitmap;
    Matrix m = new Matrix(); 
    int w = sourceBitmap.getWidth();
    // A w by h source gives an h by w result after the 90 degree turn.
    int h = sourceBitmap.getHeight();
    m.setRotate(90); //需要旋转的角度  
    bitmap = Bitmap.createBitmap(sourceBitmap, 0, 0, w, h, m, true);
    final File file = new File(owner.activity.imageUri);
    FileOutputStream outstream = null;
    try {
      outstream = new FileOutputStream(file);
      bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outstream);
      outstream.close();
    } catch(final IOException e) {
      e.printStackTrace();
    } finally {
      // Runs even when the file can't be written, so the new bitmap is shown and progress ended.
      // The source is recycled on the UI thread after the image view has the rotated copy.
      owner.activity.runOnUiThread(new PictureSetImageRunnable(owner.activity, bitmap));
      owner.activity.runOnUiThread(new Runnable() {
        @Override
        public void run() {
          sourceBitmap.recycle();
        }
      });
    }
  }
}
