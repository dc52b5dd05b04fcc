/*
 * Shows one folder's images in a grid with a footer for preview and finish and a back button,
 * using selection state held by the hosting GalleryFragmentActivity. onAttach stores the activity.
 * onCreateView inflates the layout, reads the "selected" image list and "dir" name from the
 * arguments and shows the selection count. onActivityCreated builds the grid adapter and wires the
 * buttons to onClick. onHiddenChanged refreshes the count and the cells, and onResume the cells,
 * because the selection can change on other screens.
 */
package com.ralbedor.util.gallery;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.util.AQUtility;
import com.ralbedor.app.DeviceInfo;
import com.ralbedor.member.R;
import com.ralbedor.ui.TitleBar;

import java.util.ArrayList;

/*
 * 图片预览相册
 */
public class ImageGridFragment extends Fragment implements View.OnClickListener {
	ArrayList selectedImages;
	private ArrayAdapter adapter;
	private GridView gridView;
	String dirName;
	TextView selectedCountView;// 底部显示选中图片数的TextView

	GalleryFragmentActivity activity;
	AQuery viewHelper;
	/**
	 * Width of one grid cell in pixels, set in initAdapter.
	 */
	int itemWidth;

	/**
	 * 初始化adapter
	 * 
	 * @param context
	 */
	private void initAdapter(Activity context) {
		// Three columns with four 4dp gaps: on a 1080 px screen at 3x density the gaps take 48 px,
		// giving (1080 - 48) / 3 = 344 px per cell.
		itemWidth = (DeviceInfo.screenWidth - AQUtility.dip2pixel(context,
				4)
				* 4) / 3;
		adapter = new ImageGridAdapter(this, context,
				R.layout.item_gallery_image_pre, selectedImages);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// activity is set in onAttach and gridView in onCreateView, and both run before this.
		initAdapter(activity);
		gridView.setAdapter(adapter);

		// 使用viewHelper对象将布局中的图标ImageButton设置为可点击状态
		viewHelper.id(R.id.bt_pre_show).clicked(this);
		viewHelper.id(R.id.bt_selected_finish).clicked(this);
		viewHelper.id(R.id.bt_title_back).clicked(this);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = (GalleryFragmentActivity)activity;
	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.bt_pre_show:// 点击预览后显示已经被选择的所有照片
			// selectedItems is the activity's shared selection, so picks made in any folder count
			// here.
			if (activity.selectedItems.isEmpty()) {
				Toast.makeText(activity,
						"还没选图片呢",
						Toast.LENGTH_SHORT).show();
			} else {
				// 将已选择的图片作为参数传给预览界面
				Bundle args = new Bundle();
				args.putBoolean("preview",true);
				args.putSerializable("pics", activity.selectedItems);
				activity.showPreview(args);
			}
			break;
		case R.id.bt_selected_finish:
			if (activity.selectedItems.isEmpty()) {// 还没选择图片时
				Toast.makeText(activity,
						"还没选图片呢",
						Toast.LENGTH_SHORT).show();
			} else {
				activity.finishSelection();
			}
			break;

		case R.id.bt_title_back:
			activity.onBackPressed();// 返回到目录Fragment
			break;
		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_gallery, null);
		viewHelper = new AQuery(getActivity(), view);

		selectedImages = (ArrayList) getArguments()
				.getSerializable("selected");
		dirName = getArguments().getString("dir");
		((TitleBar)viewHelper.id(R.id.title_bar).getView()).setTitle("" + dirName);
		gridView = viewHelper.id(R.id.grid).getGridView();
		selectedCountView = viewHelper
				.id(R.id.tv_selected_count).getTextView();
		// The count badge is shown only for a non-zero selection; onHiddenChanged repeats the same
		// rule.
		if (activity.getSelectedCount() != 0) {
			selectedCountView.setText(activity.getSelectedCount()
					+ "");
			selectedCountView.setVisibility(View.VISIBLE);
		} else {
			selectedCountView.setText("");
			selectedCountView.setVisibility(View.INVISIBLE);
		}

		if (activity.isFooterHidden() || activity.maxCount == 1)// 需要隐藏或最多只能选一张时，隐藏底部工具条
			viewHelper.id(R.id.rl_gallery_footer_bar).gone();

		return view;
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {// fragment显示出来时改变selectedCountView的值
			// adapter is null until onActivityCreated, so a hide change before that is ignored.
			if (adapter != null) {
				if (activity.getSelectedCount() != 0) {
					selectedCountView.setText(activity.getSelectedCount()
							+ "");
					selectedCountView.setVisibility(View.VISIBLE);
				} else {
					selectedCountView.setText("");
					selectedCountView.setVisibility(View.INVISIBLE);
				}
				adapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void onResume() {
		// Redraws the cells from the current data when the screen comes back.
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		super.onResume();
	}

}
