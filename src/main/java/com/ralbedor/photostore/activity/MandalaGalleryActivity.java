/*
 * Implements a media picker screen. A background scan groups MediaStore images, or videos of up to
 * 30 seconds, by folder and posts each folder to BucketHandler, which builds a grid of folder
 * covers. Tapping a cover calls loadImages, which starts a fresh ThumbnailLoaderThread to feed the
 * detail grid through DetailThumbHandler, and ItemClickListener handles the thumbnail taps.
 * Selected paths live in a nine-slot array kept in line with the selectedLayout strip and travel
 * between screens together with selectedCount.
 */
package com.ralbedor.photostore.activity;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.ralbedor.app.MandalaApplication;
import com.ralbedor.app.data.AppConfig;
import com.ralbedor.group.activity.GroupIndexActivity;
import com.ralbedor.group.activity.RecordVoiceActivity;
import com.ralbedor.group.activity.SelectPictureActivity;
import com.ralbedor.group.activity.SettingMemberHeadImg;
import com.ralbedor.group.activity.SettingMyCardActivity;
import com.ralbedor.member.R;
import com.ralbedor.photostore.ImageBucket;
import com.ralbedor.util.Logger;
import com.ralbedor.util.ToastHelper;
import com.ralbedor.util.constant.ActionType;
import com.ralbedor.util.image.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MandalaGalleryActivity extends Activity {
    /**
     * Static reference to the most recently created instance, set in onCreate.
     */
    public static Activity instance;

    private final int maxCount = 5;
    private LayoutInflater inflater;

    int screenWidth = 0;
    int screenHeight = 0;
    LinearLayout.LayoutParams rowLayoutParams;

    private ScrollView allPicScroll;
    private ScrollView detailScroll;
    LinearLayout allPicLayout;
    LinearLayout currentRow;
    LinearLayout selectedLayout;
    LinearLayout detailLayout;
    Button confirmButton;

    /**
     * Number of folder tiles added so far; BucketHandler starts a new row every five.
     */
    int itemCount = 0;
    /**
     * Number of filled leading slots in selectedPaths; it is also shown in the confirm button
     * label.
     */
    int selectedCount = 0;
    /**
     * Nine slots allocated in onCreate; slots 0 to selectedCount − 1 hold paths in strip order.
     */
    String[] selectedPaths;
    ImageLoader imageLoader;
    ImageLoader detailImageLoader;
    String actionType = "";
    String galleryType = "gallery";
    /**
     * MediaInfo list of the folder being shown; the loader thread reads it by index.
     */
    List imagePaths;
    boolean singleSelect = false;
    /**
     * Target file of the pending crop, saved across activity recreation so onActivityResult can
     * still read it.
     */
    String cropPath;
    /**
     * Reset from the "activityname" extra on every onResume, so it may become null.
     */
    String callerName = "";
    /**
     * True while the folder grid is shown; onKeyDown uses it to decide what Back does.
     */
    boolean inAllPicMode = true;
    /**
     * Replaced by each loadImages call, so other code reads the loader through this field each
     * time.
     */
    ThumbnailLoaderThread loaderThread = new ThumbnailLoaderThread(this);
    Handler thumbHandler = new DetailThumbHandler(this);
    View.OnClickListener itemClickListener = new ItemClickListener(this);
    private String tagPrefix = "iv";
    private Handler bucketHandler = new BucketHandler(this);
    /**
     * Maps folder display name to its MediaInfo list; scanMedia fills it on the scan thread.
     */
    Map bucketMap = new HashMap();

    /**
     * Appends a thumbnail to the selection strip and stores the path at the index the caller
     * gives, normally the current count. At nine views it shows a toast and stores nothing. Each
     * view gets its own RemoveItemListener, which removes that view and its path.
     */
    final void addSelectedImage(String path, int index) {
        if (selectedLayout.getChildCount() < 9) {
            int thumbSize = screenWidth / loaderThread.maxCount;
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(thumbSize, thumbSize);
            ImageView imageView = new ImageView(this);
            selectedLayout.addView(imageView);
            selectedPaths[index] = path;
            imageView.setLayoutParams(lp);
            imageView.setAdjustViewBounds(true);
            imageView.setPadding(2, 2, 2, 2);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            detailImageLoader.displayImage(path, imageView, 4, thumbSize, thumbSize);
            imageView.setOnClickListener(new RemoveItemListener(this, imageView));
        } else {
            ToastHelper.getInstance().show(this, "最多只能选择9张图片");
        }
    }

    /**
     * Switches to the detail grid for a folder's media list. A running loader is woken and told to
     * stop, the detail grid is cleared, and a new loader starts from the first item.
     */
    final void loadImages(List imagePaths) {
        this.imagePaths = imagePaths;
        System.out.println("imagePathes   " + this.imagePaths.size());
        if (loaderThread.running && loaderThread.isAlive()) {
            // Both steps happen under the loader's lock, so a loader woken from wait cannot resume
            // until stopRequested is already true.
            synchronized (loaderThread) {
                loaderThread.notify();
                loaderThread.stopRequested = true;
            }
        }
        allPicScroll.setVisibility(View.GONE);
        detailLayout.removeAllViews();
        detailScroll.setVisibility(View.VISIBLE);
        // A new thread is needed because a Thread can be started only once; the new one also
        // starts processedCount at 0.
        loaderThread = new ThumbnailLoaderThread(this);
        loaderThread.start();
    }

    /**
     * Runs on MediaScanThread. It queries MediaStore, groups the rows into bucketMap by folder
     * display name, then posts one ImageBucket per non-empty folder to bucketHandler, with the
     * folder's first row as its cover.
     */
    final void scanMedia() {
        Cursor cursor = null;
        if (actionType != null && actionType.equals(ActionType.VIDEO)) {
            Uri mImageUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            ContentResolver mContentResolver = this.getContentResolver();
            // only videos of at most 30 seconds
            cursor = mContentResolver.query(mImageUri, null, "duration <= ?", new String[]{"30000"}, null);
        } else {
            Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            ContentResolver mContentResolver = this.getContentResolver();
            cursor = mContentResolver.query(mImageUri, null, null, null, null);
        }

        // On an empty cursor, isAfterLast is already true, so the loop body does not run.
        cursor.moveToFirst();

        int bucketIndex = 0;
        while (!cursor.isAfterLast()) {
            bucketIndex++;
            // The image column names also serve the video query, since both MediaStore tables use
            // the same bucket_display_name and _data columns.
            String bucket = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
            String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
            // A folder name seen for the first time gets a new list; within each list, rows keep
            // the cursor's order.
            List images = (List) bucketMap.get(bucket);
            if (images == null) {
                images = new ArrayList();
                bucketMap.put(bucket, images);
            }
            MediaInfo info = new MediaInfo();
            info.path = path;
            if (actionType != null && actionType.equals(ActionType.VIDEO)) {
                // MediaStore durations are in milliseconds, matching the 30000 limit in the query.
                int duration = cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media.DURATION));
                System.out.println("tidsfsdfsfs=====================" + duration);
                info.duration = duration;
            }
            info.actionType = actionType;
            images.add(info);
            cursor.moveToNext();
        }

        if (cursor != null) {
            cursor.close();
        }

        // HashMap key order is unspecified, so folder tiles appear in no fixed order.
        Set buckets = bucketMap.keySet();
        // The camera roll is the Camera folder where there is one.
        if (galleryType.equals("Camera") && bucketMap.containsKey("Camera")) {
            buckets = Collections.singleton("Camera");
        }
        Iterator iterator = buckets.iterator();
        for (; iterator.hasNext(); ) {
            ImageBucket bucket = new ImageBucket();
            String bucketName = (String) iterator.next();
            List images = (List) bucketMap.get(bucketName);
            if (images.size() > 0) {
                bucket.coverPath = ((MediaInfo) images.get(0)).path;
                bucket.bucketName = bucketName;
                bucket.images = images;
                System.out.println(bucketName);
                System.out.println(bucket.coverPath);
                // Views may only be touched on the main thread, so the bucket is handed over as a
                // message.
                Message msg = new Message();
                msg.what = 0;
                msg.obj = bucket;
                bucketHandler.sendMessage(msg);
                // In camera mode only one folder is posted: Camera, or with none the first
                // non-empty folder in the map's order.
                if (galleryType.equals("Camera")) {
                    break;
                }
            }
        }
    }

    /**
     * Makes a horizontal row that fills the width (-1, MATCH_PARENT) and wraps its height (-2,
     * WRAP_CONTENT) and stores it in currentRow; each caller adds it to its own container.
     */
    final void createRow() {
        rowLayoutParams = new LinearLayout.LayoutParams(-1, -2);
        currentRow = new LinearLayout(this);
        currentRow.setOrientation(LinearLayout.HORIZONTAL);
        currentRow.setLayoutParams(rowLayoutParams);
    }

    /**
     * Acts only on a successful crop (request code 2). The file at cropPath goes to the first
     * matching target: AppConfig when circleCount is 5, the head-image screen when
     * pendingRequestCode is 8, the card screen, or else the next selection slot, with the
     * selection then sent to RecordVoiceActivity as a single selection. The gallery finishes after
     * each of these branches.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 2 && resultCode == RESULT_OK) {
            if (GroupIndexActivity.circleCount == 5) {
                GroupIndexActivity.circleCount = -1;
                AppConfig.cropImagePath = cropPath;
            } else if (SettingMemberHeadImg.pendingRequestCode == 8) {
                MandalaApplication.token = cropPath;
                Intent mIntent = new Intent();
                mIntent.setClass(this, SettingMemberHeadImg.class);
                mIntent.putExtra("CAPTUREIMAGEURI", cropPath);
                startActivity(mIntent);
            } else if (callerName.equals("SettingMyCardActivity")) {//设置名片
                Intent mIntent = new Intent();
                Logger.debug("xxxxxxxxx", "选择相册   返回=====" + cropPath);
                mIntent.putExtra("CAPTUREIMAGEURI", cropPath);
                mIntent.setClass(this, SettingMyCardActivity.class);
                startActivityForResult(mIntent, 186);
            } else {
                // The cropped file takes the next free slot, and the count rises to include it.
                selectedPaths[selectedCount] = cropPath;
                selectedCount++;
                Intent intent = new Intent(this, RecordVoiceActivity.class);
                intent.putExtra("activityname", "MandalaGalleryActivity");
                intent.putExtra("MANDALAGALLERYACTIVITYRULS", selectedPaths);
                intent.putExtra("MANDALAGALLERYACTIVITYRSELECTEDCOUNT", selectedCount);
                intent.putExtra("actiontype", ActionType.SINGLE_SELECT);
                startActivity(intent);
            }
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Sets up the window, reads the action type and the gallery type (default "gallery"), measures
     * the screen for tile sizes and binds the views. It then starts the media scan, which must
     * come last because the scan's handler messages use those views and screenWidth.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        selectedPaths = new String[9];
        if (savedInstanceState != null) {
            cropPath = savedInstanceState.getString("cropPath");
        }
        Intent intent = this.getIntent();
        if (intent != null) {
            actionType = intent.getStringExtra("actiontype");
            galleryType = intent.getStringExtra("gallery_type");
            if (galleryType == null) {
                galleryType = "gallery";
            }
        }
        SharedPreferences config = getSharedPreferences("GroupIndexActivity",
                0);
        DisplayMetrics metrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        imageLoader = new ImageLoader(this, 255);
        detailImageLoader = new ImageLoader(this, 255);
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        MandalaGalleryActivity.instance = this;
        this.setContentView(R.layout.photostore_main);
        this.allPicScroll = (ScrollView) findViewById(R.id.gallery_all_pic_sl_id);
        this.detailScroll = (ScrollView) findViewById(R.id.gallery_pic_detail_sl_id);
        this.allPicLayout = (LinearLayout) findViewById(R.id.gallery_all_pic_file_id);
        this.selectedLayout = (LinearLayout) findViewById(R.id.gallery_select_ll_id);
        this.detailLayout = (LinearLayout) findViewById(R.id.gallery_pic_detail_id);
        confirmButton = (Button) findViewById(R.id.gallery_select_btn_id);
        confirmButton.setOnClickListener(new ConfirmClickListener(this));
        inflater = LayoutInflater.from(this);
        Thread scanThread = new MediaScanThread(this);
        scanThread.start();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // onCreate restores this if the activity is recreated while the crop screen is open.
        outState.putString("cropPath", cropPath);
    }

    @Override
    protected void onDestroy() {
        loaderThread.stopRequested = true;
        // circleCount is static, so it is reset to -1 here, as the branches that consume it also
        // do.
        GroupIndexActivity.circleCount = -1;
        ImageLoader.destroy(imageLoader, this);
        ImageLoader.destroy(detailImageLoader, this);
        super.onDestroy();
    }

    /**
     * Back in the folder grid opens SelectPictureActivity with the caller name, selection and
     * action type; Back in the detail grid stops the loader and shows the folder grid again. Other
     * keys get the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean bRet = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (inAllPicMode) {
                Intent intent = new Intent(this, SelectPictureActivity.class);
                intent.putExtra("activityname", callerName);
                intent.putExtra("MANDALAGALLERYACTIVITYRULS", selectedPaths);
                intent.putExtra("MANDALAGALLERYACTIVITYRSELECTEDCOUNT", selectedCount);
                intent.putExtra("actiontype", actionType);
                if (this.singleSelect) {
                    // This overwrites the actionType extra set just above, so single-select mode
                    // carries over to the next screen.
                    intent.putExtra("actiontype", ActionType.SINGLE_SELECT);
                }
                startActivity(intent);
                overridePendingTransition(R.anim.push_right_in,
                        R.anim.push_right_out);
                finish();
            } else {
                if (loaderThread.running && loaderThread.isAlive()) {
                    synchronized (loaderThread) {
                        loaderThread.notify();
                        loaderThread.stopRequested = true;
                    }
                }
                allPicScroll.setVisibility(View.VISIBLE);
                detailScroll.setVisibility(View.GONE);
                // inAllPicMode is false in this branch, so the toggle sets it back to true.
                inAllPicMode = !inAllPicMode;
            }
        } else {
            bRet = super.onKeyDown(keyCode, event);
        }
        return bRet;
    }

    @Override
    protected void onPause() {
        super.onPause();
        imageLoader.pause(this);
        MobclickAgent.onPause(this);
    }

    /**
     * Re-reads the launching intent on every resume: it hides controls by caller and action type,
     * then restores a selection passed in by the caller. For video it returns before touching the
     * selection.
     */
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        Intent intent = getIntent();
        callerName = intent.getStringExtra("activityname");
        if (callerName != null && callerName.equals("PrivateMessageActivity")) {
            confirmButton.setVisibility(View.GONE);
            this.selectedLayout.setVisibility(View.GONE);
        } else if (callerName != null && callerName.equals("SMDimensionalCodeActivity")) {
            confirmButton.setVisibility(View.GONE);
        }
        if (callerName != null && !callerName.equals("")) {
            // This local shadows the field, so the actionType read in onCreate is left unchanged.
            String actionType = intent.getStringExtra("actiontype");
            if (actionType != null && actionType.equals(ActionType.SINGLE_SELECT)) {
                this.singleSelect = true;
                confirmButton.setVisibility(View.GONE);
            } else if (actionType != null && actionType.equals(ActionType.VIDEO)) {
                confirmButton.setVisibility(View.GONE);
                return;
            }
            String[] path = intent.getStringArrayExtra("MANDALAGALLERYACTIVITYRULS");
            int count = intent.getIntExtra("MANDALAGALLERYACTIVITYRSELECTEDCOUNT", 0);
            // Only the paths extra is removed, so a later resume gets a null path and keeps the
            // current selection.
            intent.removeExtra("MANDALAGALLERYACTIVITYRULS");
            if (path != null && path.length != 0) {
                for (int i = 0; i < path.length; i++) {
                    selectedPaths[i] = path[i];
                }
                selectedCount = count;
            }
            if (!singleSelect) {
                // The strip is rebuilt from scratch, e.g. paths [a, b] with count 2 give slots 0–1
                // and two views, and repeated resumes do not duplicate views.
                if (path != null && count > 0) {
                    selectedLayout.removeAllViews();
                    selectedCount = count;
                    confirmButton.setText("完成" + "(" + selectedCount + "/9)");
                    for (int i = 0; i < count; i++) {
                        addSelectedImage(path[i], i);
                    }
                }
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }
}
