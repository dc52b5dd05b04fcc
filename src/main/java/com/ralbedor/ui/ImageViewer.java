/*
 * Full-screen image view that loads a picture on an ImageLoadThread, shows it through
 * ImageHandler, and lets the user pan and pinch-zoom it through ImageTouchListener; a tap closes
 * the host activity. Every display transform lives in matrix. fitToScreen sets the fit scale,
 * touches rebuild the matrix from savedMatrix, and checkBounds and centerImage keep the image
 * centred or against the screen edges. The activity, cache and display metrics must be set before
 * loading.
 */
package com.ralbedor.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.FloatMath;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.ralbedor.group.activity.PrivateMessageActivity;
import com.ralbedor.member.R;
import com.ralbedor.util.Logger;
import com.ralbedor.util.StorageUtil;
import com.ralbedor.util.cache.ImageCache;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 原图展示组件
 */
@SuppressLint("HandlerLeak")
public class ImageViewer extends FrameLayout implements View.OnLongClickListener {
    String tag = "UIImage";

    /**
     * 外部activity
     */
    Activity activity;
    /**
     * This is the viewer itself, because View.inflate with a root attaches the layout to that root
     * and returns it.
     */
    private View rootView;

    /**
     * 展示用的Image,
     */
    ImageView imageView;

    /**
     * 图片加载正在运行的线程
     */
    static ImageLoadThread loadTask;

    /**
     * 进度条
     */
    ProgressDialog progressDialog;

    /**
     * 展示用的变换矩阵
     */
    Matrix matrix = new Matrix();
    /**
     * Snapshot of matrix taken when a first or second finger goes down; gestures rebuild matrix
     * from it, and checkBounds reverts to it past 4x zoom.
     */
    Matrix savedMatrix = new Matrix();

    /**
     * 手势状态:0:未触碰->1:移动->2:伸缩
     */
    int mode = 0;

    /**
     * 手势移动点
     */
    PointF startPoint = new PointF();
    PointF midPoint = new PointF();

    /**
     * 双指按下时的初始距离
     */
    float oldDist = 1f;

    /**
     * 接收加载完成的图片并显示
     */
    final Handler handler = new ImageHandler(this);

    /**
     * 显示大小
     */
    DisplayMetrics displayMetrics;

    /**
     * 原图的最小缩放比例,即适应屏幕
     */
    float minScale;

    ImageCache cache;//bitmap缓存

    public Bitmap bitmap; //显示到imageView的bitmap
    public Bitmap decodedBitmap; //按屏幕尺寸采样解码的图
    public Bitmap fullBitmap; //未采样解码的网络图

    /**
     * 弹出保存此照片的对话框
     */
    TwoButtonPopupWindow saveDialog;
    /**
     * File name used for saving, parsed from the last URL given to loadImageWithDialog.
     */
    String imagePath;

    public ImageViewer(Context context) {
        super(context);
        init(context);
    }

    /**
     * 两指间距离
     *
     * @param event 触摸事件
     * @return 两指间距离
     */
    @SuppressLint("FloatMath")
    float spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        // Euclidean distance between pointers 0 and 1, so the event must carry at least two
        // pointers.
        return FloatMath.sqrt(x * x + y * y);
    }

    /**
     * 中点
     *
     * @param point 中心
     * @param event 触摸事件
     */
    void computeMidPoint(PointF point, MotionEvent event) {
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }

    /**
     * 保存图片
     *
     * @param imageName 图片名
     * @param bm        图片位图
     */
    void saveBitmap(String imageName, Bitmap bm) {
        // Images are written to a chatimag folder under StorageUtil's storage directory, always
        // with a .jpg extension.
        String localPath = StorageUtil.getStorageDir() + "/chatimag";
        String bitmapFilePath = localPath + "/" + imageName + ".jpg";
        try {
            File dir = new File(localPath);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            File copyFile = new File(bitmapFilePath);
            // An existing file with the same name is left untouched, yet the success toast and the
            // media scan below still run.
            if (!copyFile.exists()) {
                copyFile.createNewFile();
                FileOutputStream out = new FileOutputStream(copyFile);
                bm.compress(Bitmap.CompressFormat.JPEG, 100, out);
                out.flush();
                out.close();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return;
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }

        Toast.makeText(activity, "图片保存成功", Toast.LENGTH_SHORT).show();

        /*通知系统重新扫面指定文件*/
        Uri uri = Uri.parse("file://" + bitmapFilePath);
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
        activity.sendBroadcast(intent);
    }

    /**
     * 图片显示限制
     */
    final void checkBounds() {
        // values[0] is the matrix's x scale (Matrix.MSCALE_X), which equals the y scale because
        // every scale applied here is uniform.
        float[] values = new float[9];
        matrix.getValues(values);

        // The limits apply only while pinching. Below minScale the matrix resets to the plain fit
        // scale and drops any translation; above 4x it reverts to the matrix saved at the start of
        // the pinch.
        if (mode == 2) {
            if (values[0] < minScale) {
                matrix.setScale(minScale, minScale);
            }
            if (values[0] > 4f) {
                matrix.set(savedMatrix);
            }
        }
        centerImage();
    }

    /**
     * 解析URL,获取图片名
     *
     * @param imageUrl url地址
     */
    private void parseFileName(String imageUrl) {
        if (imageUrl != null && !"".equals(imageUrl)) {
            String[] imageNameString = imageUrl.split("\\/");
            // For a URL ending in /a/b/photo.png, splitting on "/" and taking the last part gives
            // photo.png, which is stored as photo.jpg.
            imagePath = imageNameString[imageNameString.length - 1].replace(".png", ".jpg");
        }
    }

    /**
     * 计算最小缩放比例,图片大于屏幕时缩小
     */
    final void fitToScreen() {
        if (bitmap != null) {
            //图片大于屏幕时按比例缩小
            float scaleX = displayMetrics.widthPixels / (float) bitmap.getWidth();
            float scaleY = displayMetrics.heightPixels / (float) bitmap.getHeight();
            minScale = Math.min(scaleX, scaleY);
            if (minScale < 1) {
                matrix.setScale(minScale, minScale);
            }
        }
    }

    /**
     * 图片中心化
     */
    final void centerImage() {
        fitImageInView(true, true);
    }

    /**
     * 初始化保存对话框,长按时弹出
     */
    private void showSaveDialog() {
        saveDialog = new TwoButtonPopupWindow(activity);
        saveDialog.setTitle("是否保存图片");
        saveDialog.setButton1Text("保存照片");
        saveDialog.setActionListener(new SaveDialogListener(this));
        // The long-click listener is attached only here, together with saveDialog, so onLongClick
        // runs only after setActionName has enabled saving.
        rootView.setOnLongClickListener(this);
    }

    /**
     * 回收bitmap
     */
    public void recycleBitmaps() {
        if (decodedBitmap != null) {
            decodedBitmap.recycle();
            decodedBitmap = null;
        }
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
        if (fullBitmap != null) {
            fullBitmap.recycle();
            fullBitmap = null;

        }
    }

    /**
     * 初始化,默认从contentView中获取id:img的imageView
     *
     * @param context 环境
     */
    public void init(Context context) {
        Logger.info(tag, "加载了");
        rootView = View.inflate(context, R.layout.item_original_image, this);
        imageView = (ImageView) rootView.findViewById(R.id.img);
        // The MATRIX scale type is what makes setImageMatrix take effect.
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        imageView.setDrawingCacheEnabled(false);
        rootView.setOnTouchListener(new ImageTouchListener(this));
        rootView.setOnClickListener(new ImageClickListener(this));
    }

    public void loadImageWithDialog(Context context, String url) {
        // One dialog is reused across loads and is shown before the thread starts, so ImageHandler
        // can dismiss it when the load ends.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(context);
            progressDialog.show();
        } else if (!progressDialog.isShowing()) progressDialog.show();
        new ImageLoadThread(this, url).start();
        parseFileName(url);
    }

    /**
     * 启动imageLoad线程
     *
     * @param url 图片url
     */
    public void loadImage(String url) {
        // loadTask is static, shared by all viewers and cleared in the thread's finally block. A
        // tracked thread starts only when none is running, and a second, untracked thread for the
        // same URL starts in every case.
        if (loadTask == null) {
            loadTask = new ImageLoadThread(this, url);
            loadTask.start();
        }

        new ImageLoadThread(this, url).start();
    }

    /**
     * 图片置中
     *
     * @param horizontal 水平方向
     * @param vertical   垂直方向
     */
    protected void fitImageInView(boolean horizontal, boolean vertical) {
        // Works on a copy so the bitmap's on-screen rectangle can be measured under the current
        // matrix before matrix itself is shifted.
        Matrix m = new Matrix();
        m.set(matrix);

        if (bitmap != null) {
            RectF rect = new RectF();
            rect.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
            m.mapRect(rect);
            float height = rect.height();
            float width = rect.width();
            float deltaX = 0, deltaY = 0;
            if (vertical) {
                int screenHeight = displayMetrics.heightPixels;
                // A dimension smaller than the screen is centred; a larger one that leaves a gap
                // at its top or bottom is shifted to close that gap.
                if (height < screenHeight) {
                    deltaY = (screenHeight - height) / 2 - rect.top;
                } else if (rect.top > 0) {
                    deltaY = -rect.top;
                } else if (rect.bottom < screenHeight) {
                    deltaY = imageView.getHeight() - rect.bottom;
                }
            }
            if (horizontal) {
                int screenWidth = displayMetrics.widthPixels;
                // For example, a 540 px wide image at left 100 on a 1080 px screen gets deltaX =
                // (1080 - 540) / 2 - 100 = 170.
                if (width < screenWidth) {
                    deltaX = (screenWidth - width) / 2 - rect.left;
                } else if (rect.left > 0) {
                    deltaX = -rect.left;
                } else if (rect.right < screenWidth) {
                    deltaX = screenWidth - rect.right;
                }
            }
            matrix.postTranslate(deltaX, deltaY);
        }
    }

    @Override
    public boolean onLongClick(View view) {
        // saveDialog is non-null here, because this listener is registered only by showSaveDialog.
        saveDialog.showAtBottom(this);
        return true;
    }

    /**
     * 设置显示的activity的名字
     *
     * @param activityName activity的名字
     */
    public void setActionName(String activityName) {
        // Saving is offered only to PrivateMessageActivity, matched by its simple class name.
        if ((activityName != null) && (!"".equals(activityName)) && PrivateMessageActivity.class.getSimpleName().equals(activityName)) {
            showSaveDialog();
        }
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setCache(ImageCache cache) {
        this.cache = cache;
    }

    /**
     * The screen size used for sampling, the fit scale and centering must be set before loading or
     * the first touch.
     */
    public void setDm(DisplayMetrics dm) {
        this.displayMetrics = dm;
    }
}
