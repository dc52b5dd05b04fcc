/*
 * Shows one member's head image full screen, where a tap closes the screen and a long press opens
 * a save popup. onCreate picks the image source from the intent or the stored profile and rewrites
 * remote and local paths. It then sets the image view's tag to a file name derived from the URL
 * and loads the image with AQuery. saveHeadBitmap writes a bitmap under the image directory and
 * asks the media scanner to index it.
 */
package com.ralbedor.group.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.ralbedor.activity.BaseActivity;
import com.ralbedor.app.MandalaApplication;
import com.ralbedor.app.data.AppConfig;
import com.ralbedor.member.R;
import com.ralbedor.model.Member;
import com.ralbedor.ui.TwoButtonPopupWindow;
import com.ralbedor.util.MemberStorage;
import com.ralbedor.util.StorageUtil;
import com.ralbedor.util.image.ImageLoader;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class SettingViewProfileActivity extends BaseActivity implements View.OnClickListener, View.OnLongClickListener {
	ImageView headImage;
	private String headUrl;
	private String originalUrl;
	private AQuery imageLoader;
	TwoButtonPopupWindow saveDialog;
	private ProgressDialog loadingDialog;
    private MandalaApplication application;
    private String  memberId;
    @Override
    protected void initViews() {
    	cacheLoader=new ImageLoader(this);
    	application=(MandalaApplication) this.getApplication();
    	headImage=(ImageView) findViewById(R.id.head);
        saveDialog=new TwoButtonPopupWindow(this);
    	saveDialog.setTitle(context.getString(R.string.strSetViewProfileIfSaveImg));
		saveDialog.setButton1Text(context.getString(R.string.strSetViewProfileSaveImg));
    }
    final void saveHeadBitmap(String fileName,Bitmap bitmap){
        String headPath=StorageUtil.getImageDir()+"/head";
        // An image of another member, meaning one whose memberId is set and differs from the
        // signed-in user, goes to otherHead instead of head.
        if(memberId!=null&&!"".equals(memberId)&&!memberId.equals(application.userId)){
        	headPath=StorageUtil.getImageDir()+"/otherHead";
        }
        String fileUrl=headPath+"/"+fileName;
        File path=new File(headPath);
        if(!path.exists()){
        	path.mkdirs();
        }
		// When the folder holds exactly one file with a different name, that file is deleted
		// before writing. With zero files, or with two or more, nothing is removed.
		if(path.listFiles().length==1){
			File file=path.listFiles()[0];
			if(!file.getName().equals(fileName)){
				file.delete();
			}
		}
        File f=new File(fileUrl);
        // An existing file of the same name is kept and not rewritten, but the scan broadcast and
        // toast still follow.
        if(!f.exists()){
			try {
				FileOutputStream out = new FileOutputStream(f);
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);// 压缩文件
				out.flush();
				out.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				// Only a failure to open the file skips the scan and toast. An IOException from
				// compress, flush or close still reaches them.
				return;
			} catch (IOException e) {
				e.printStackTrace();
			}
        }
        //更新图库
        String targetUrl="file://" + fileUrl;
        // The scan request carries a file URI built from the absolute path, so the saved image can
        // appear in the gallery.
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri uri = Uri.parse(targetUrl);
        intent.setData(uri);
        sendBroadcast(intent);
        System.out.println("-----------headPath: "+fileUrl);
    	Toast.makeText(this, context.getString(R.string.strSetViewProfileSaveSus), Toast.LENGTH_SHORT).show();
	}
    @Override
    protected void bindListeners() {
        headImage.setOnClickListener(this);
        headImage.setOnLongClickListener(this);
    }
    public boolean enabled=true;
	public void showPhotoMenu() {
		saveDialog.setActionListener(new ProfileActionListener(this));
		saveDialog.showAtBottom(headImage);
	}
    @Override
    public void onClick(View arg0) {
        // Any click closes the screen. A long press does not also close it, because onLongClick
        // returns true and consumes the gesture.
        finish();
    }
	@Override
	protected void initData() {
	}
	@Override
	protected void initEvents() {
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        imageLoader = new AQuery(this);
		setContentView(R.layout.activity_view_profile);
        initViews();
        // memberId is read after initViews has run, so only later calls such as saveHeadBitmap can
        // use it.
        memberId=getIntent().getStringExtra("memberId");
		headUrl = getIntent().getStringExtra("headUrl");
		originalUrl=headUrl;
		// With flag true the caller supplies headUrl, and an empty one closes the screen at once.
		if(getIntent().getBooleanExtra("flag", false)){
			if(headUrl==null||"".equals(headUrl)){
				Toast.makeText(SettingViewProfileActivity.this, context.getString(R.string.strSetViewProfileNo), Toast.LENGTH_SHORT).show();
				finish();
				return;
			}
			// When the viewer is looking at their own image and a local head path is known, that
			// path replaces the passed URL.
			if(memberId!=null&&!"".equals(memberId)&&memberId.equals(application.userId)&&AppConfig.headPath!=null&&!"".equals(AppConfig.headPath)){
				headUrl=AppConfig.headPath;
			}
		}else{
			// With flag false the local head path is used, falling back to the profile image URL
			// of the stored member.
			headUrl=AppConfig.headPath;
			if(headUrl==null||"".equals(headUrl)){
				Member mbr = new Member();
				MemberStorage sorMember = new MemberStorage(this);
				headUrl = sorMember.load(mbr).getProfileImageUrl();
				if(headUrl==null||"".equals(headUrl)){
					Toast.makeText(SettingViewProfileActivity.this, context.getString(R.string.strSetViewProfileUrlNo), Toast.LENGTH_SHORT).show();
					// This return leaves the screen open with no image loaded and no listeners
					// bound, since bindListeners is never reached.
					return;
				}
			}
		}
		// For URLs with this host prefix the tag is built from the URL itself: the scheme is
		// dropped, each slash becomes a dash, and sinal_ and .jpg are added. For example, host/a/b
		// becomes sinal_host-a-b.jpg.
		if(headUrl.contains("http://tp4.sinaimg.cn")){
			String head=headUrl.replace("http://", "");
			head=head.replaceAll("\\/", "-");
			String tag="sinal_"+head+".jpg";
			headImage.setTag(tag);
		}else{
			if(headUrl.contains("http://")){
				// Only URLs with more than five slash-separated parts are rewritten. The text is
				// split on dots, every "com" in the piece before the extension becomes "decom",
				// and the pieces are joined again. For example, pieces a, b, com/p/q and png give
				// a.b.decom/p/q.png.
				if(headUrl.split("\\/").length>5){
					String[] splitStr=headUrl.split("\\.");
					headUrl="";
					for(int i=0;i<splitStr.length;i++){
						if(i<splitStr.length-2){
							headUrl+=splitStr[i]+".";
						}else if(i==splitStr.length-2){
							headUrl+=splitStr[i].replace("com", "decom")+".";
						}else{
							headUrl+=splitStr[i];
						}
					}
				}
			}else{
				// A local file path is tried without its last "crop", so /d/headcrop.jpg becomes
				// /d/head.jpg if that file exists.
				File ful=new File(headUrl);
				if(ful.exists()){
					int index=headUrl.lastIndexOf("crop");
					headUrl=index<0?headUrl:headUrl.substring(0, index)+headUrl.substring(index+4, headUrl.length());
					ful=new File(headUrl);
					if(!ful.exists()){
						// Falls back to originalUrl, which holds the intent value, not the path as
						// it stood before "crop" was removed.
						headUrl=originalUrl;
					}
				}else{
					headUrl=originalUrl;
				}
			}
		    // The tag is the last path segment with .png changed to .jpg, so /d/head.png gives
		    // head.jpg.
		    String[] splitStr = headUrl.split("\\/");
		    String fileName=splitStr[splitStr.length-1];
		    fileName=fileName.replace(".png", ".jpg");
			headImage.setTag(fileName);
		}
		// Loading uses the possibly rewritten headUrl, not originalUrl.
		imageLoader.id(R.id.head).image(headUrl);
        bindListeners();
	}
	private ImageLoader cacheLoader;
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (loadingDialog != null) {
			if (loadingDialog.isShowing()) {
				loadingDialog.cancel();
			}
		}
	}
    @Override  
    public boolean onLongClick(View v) {
    	int id=v.getId();
		// Long presses on other views are consumed too, as true is returned for any id.
		if(R.id.head==id){
			//长按事件监听  
			showPhotoMenu();
		}
		return true;
	}

}
