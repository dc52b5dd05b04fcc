/*
 * Lets the user pick a place, either near their stored position or by keyword search, and returns
 * it to the calling screen. onCreate sets up the views, centres the map on the location held by
 * the application object, and starts a nearby POI search; a keyword search starts when Enter is
 * pressed. Both searches share the query field and report to onPoiSearched. That method fills the
 * list adapter and, for keyword searches, draws the results on the map. Helper listener classes
 * drive the search box, keyboard and row taps through the package-visible view fields, and a row
 * tap or the go button closes the screen with result code 6.
 */
package com.ralbedor.map;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.overlay.PoiOverlay;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiItemDetail;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.ralbedor.activity.BaseActivity;
import com.ralbedor.adapter.LocationListAdapter;
import com.ralbedor.app.MandalaApplication;
import com.ralbedor.member.R;
import com.ralbedor.model.MapPoint;
import com.ralbedor.ui.TitleBar;
import com.ralbedor.util.Logger;
import com.ralbedor.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class LocationActivity extends BaseActivity implements  View.OnKeyListener,PoiSearch.OnPoiSearchListener {
    /**
     * Package-visible so the listener classes can switch these views between idle and search mode.
     */
    RelativeLayout searchLayout,cancelLayout;
    ImageView deleteIcon,searchIcon;
    private PoiSearch.Query query;

    private MapView mapView;
    private AMap aMap;

    private PoiSearch poiSearch;
    private PoiResult poiResult;

    /**
     * Raw list of PoiItem from the latest accepted result; the loops cast each element.
     */
    private List pois;

    /**
     * Stored position read from the application object on the first initMap; used as marker
     * position and camera target.
     */
    private LatLng location = null;
    private String city = "";

    /**
     * Same position in search form; the nearby search does not start while it is null.
     */
    private LatLonPoint centerPoint =null;
    private LocationListAdapter adapter;

    /**
     * MapPoint rows built by onPoiSearched and handed to the adapter.
     */
    private List searchResults;

    /**
     * Search text, read once in initViews and then set on each Enter; a non-empty value makes
     * onPoiSearched draw the result overlay.
     */
    private String keyword = "";
    private ListView listView = null;
    /**
     * Page index sent with each query; searchByKeyword sets it back to 0 before searching.
     */
    private int pageNum = 0;
    private ProgressDialog progressDialog = null;
    private Context context = this;
    /**
     * Set by LocationItemClickListener, as title[text] and as the point's string form, before the
     * result is returned.
     */
    String selectedLocation = "";
    String selectedLatLon = "";
    private Button backButton = null;
    LinearLayout searchImageLayout;
    Button goButton;
    EditText searchEditText = null;

    /**
     * UNSPECIFIED specs let the view report its natural width before any layout pass, which is the
     * situation when initViews calls this from onCreate.
     */
    private int measureWidth(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        return view.getMeasuredWidth();
    }

    private void moveCamera(CameraUpdate update) {
        aMap.moveCamera(update);
    }


    /**
     * 初始化AMap对象
     */
    private void initMap() {
        // A new adapter is made on every call, while the map, location and marker are set up only
        // on the first call, while aMap is still null.
        adapter = new LocationListAdapter(context);
        if (aMap == null) {
            aMap = mapView.getMap();
            location = ((MandalaApplication) getApplication()).location;
            city = ((MandalaApplication) getApplication()).locationAddress;
            // toLatLonPoint reads the location's fields, so the application must already hold a
            // location at this point.
            centerPoint = CoordinateConverter.toLatLonPoint(location);
            addLocationMarker();
        }
        // Street-level zoom 16 with a 30 degree tilt and bearing 0.
        CameraPosition cameraPosition = new CameraPosition.Builder()
                .target(location).zoom(16).bearing(0).tilt(30).build();
        CameraUpdate cameraUpdate = CameraUpdateFactory
                .newCameraPosition(cameraPosition);
        moveCamera(cameraUpdate);
        // Results of this nearby search arrive later in onPoiSearched, after the camera has
        // already moved.
        searchPois();
        goButton.setVisibility(View.VISIBLE);
    }

    private void searchPois() {
        // Category filter for the nearby search, with codes separated by |.
        String categories="070000|150500|120203|120300|120301|120302|120303|120304|120000|120100|120200|120201|120202";

        // The keyword is empty, so only the category list and the circular bound set below narrow
        // this search.
        query = new PoiSearch.Query("", categories, "010");

        query.setPageSize(20);// 设置每页最多返回多少条poiitem
        query.setPageNum(pageNum);// 设置查第一页

        // Without a centre point no bound can be built, so no search starts and no callback
        // follows.
        if (centerPoint != null) {
            poiSearch = new PoiSearch(this, query);
            poiSearch.setOnPoiSearchListener(this);
            // Circle of radius 1000 around the stored position.
            PoiSearch.SearchBound bound = new PoiSearch.SearchBound(
                    centerPoint, 1000, true);
            poiSearch.setBound(bound);
            poiSearch.searchPOIAsyn();// 异步搜索
        }
    }

    /**
     * Reassigns the adapter after each data change and routes row taps to
     * LocationItemClickListener, which returns the pick.
     */
    private void setupListView() {
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new LocationItemClickListener(this));

    }

    private void addLocationMarker() {
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.position(location);
        // Default marker at hue 0 on the stored position; aMap.clear in a keyword result removes
        // it again.
        markerOptions.icon(BitmapDescriptorFactory
                .defaultMarker(0.0F));
        aMap.addMarker(markerOptions);
    }


    private void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * The dialog is created once and reused; because it is not cancelable it stays up until
     * onPoiSearched dismisses it, and its message shows the current keyword.
     */
    private void showProgress() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
        }
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setIndeterminate(false);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("正在搜索:\n" + keyword);
        progressDialog.show();
    }

    /**
     * Making the field unfocusable keeps it from taking focus and reopening the keyboard until
     * showSearchInput restores focusability.
     */
    public final void hideKeyboard() {
        searchEditText.setFocusable(false);
        searchEditText.setFocusableInTouchMode(false);
        InputMethodManager imm = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchEditText.getWindowToken(),0);
    }

    /**
     * Undoes hideKeyboard: restores focusability, moves the box from its idle icon layout to edit
     * mode with the cancel and search icons shown, and forces the keyboard open.
     */
    final void showSearchInput() {
        Logger.log(tag, "locationActivity获取焦点 onclick");
        searchEditText.setFocusable(true);
        searchEditText.setFocusableInTouchMode(true);
        searchEditText.requestFocus();
        searchEditText.setCursorVisible(true);
        cancelLayout.setVisibility(View.VISIBLE);
        searchIcon.setVisibility(View.VISIBLE);
        searchImageLayout.setVisibility(View.GONE);

        InputMethodManager inputManager =
                (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(searchEditText, InputMethodManager.SHOW_FORCED);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initEvents() {
    }

    @Override
    protected void initViews() {
        searchEditText=(EditText)findViewById(R.id.mapEditTextSearchKey);
        searchImageLayout = (LinearLayout)findViewById(R.id.rl_def_img_search);
        // Startup text of the field, which is normally what the first nearby result is checked
        // against for drawing the overlay.
        keyword = searchEditText.getText().toString();
        listView = (ListView) findViewById(R.id.listViewTitle);
        searchEditText.setOnClickListener(new EditTextClickListener(LocationActivity.this));
        searchEditText.setOnKeyListener(this);
        searchLayout = (RelativeLayout)findViewById(R.id.rl_location_image_search);
        cancelLayout = (RelativeLayout )findViewById(R.id.map_location_cancel);
        deleteIcon = (ImageView)findViewById(R.id.map_location_delete);
        searchIcon = (ImageView)findViewById(R.id.map_location_search);
        TitleBar titleBar=(TitleBar)findViewById(R.id.title_bar);
        backButton=titleBar.getBack();
        titleBar.setTitle(context.getString(R.string.str_map_location));
        goButton=titleBar.getGo();
        // The starting intent must carry a flag extra, since equals is called on it.
        // createActivity keeps the go button with no background; any other value turns it into a
        // white text button with the delete label.
        String flag = getIntent().getStringExtra("flag");

        if(flag.equals("createActivity")){
            goButton.setVisibility(View.VISIBLE);
            goButton.setBackgroundDrawable(null);
        }else{
            goButton.setText(context.getString(R.string.str_map_locationDelete));
            goButton.setBackgroundDrawable(null);
            goButton.setTextSize(16);
            goButton.setTextColor(context.getResources().getColor(R.color.white));
        }

        // Padding built from the measured icon widths plus 10 and 12 gives the typed text room
        // beside the search icon on the left and the delete icon on the right.
        int width = measureWidth(deleteIcon);
        int widthImage = measureWidth(searchIcon);
        searchEditText.setPadding(widthImage+10, 0, width+12, 0);
    }
    @Override
    protected void bindListeners() {
        // Needs the views found in initViews. A view holds a single click listener, so the one set
        // on searchEditText here is the one that stays in effect.
        searchLayout.setOnClickListener(new SearchBoxClickListener(LocationActivity.this));
        backButton.setOnClickListener(new BackButtonClickListener(LocationActivity.this));
        goButton.setOnClickListener(new ClearLocationClickListener(LocationActivity.this));
        searchEditText.setOnClickListener(new CancelShowClickListener(LocationActivity.this));
        cancelLayout.setOnClickListener(new ResetSearchClickListener(LocationActivity.this));
    }
    /**
     * Keyword search with no category or city and a page size of 10, behind a blocking spinner.
     * Replacing query means a late answer to the nearby search no longer matches it and is only
     * logged.
     */
    protected void searchByKeyword() {
        showProgress();
        pageNum = 0;
        //搜索关键字
        query = new PoiSearch.Query(keyword, "", "");
        query.setPageSize(10);// 设置每页最多返回多少条poiitem
        query.setPageNum(pageNum);// 设置查第一页
        poiSearch = new PoiSearch(this, query);
        poiSearch.setOnPoiSearchListener(this);
        poiSearch.searchPOIAsyn();// 异步搜索
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, so this precedes
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.map_location);
        mapView = (MapView) findViewById(R.id.map);
        // MapView needs its onCreate call before getMap in initMap. Its pause, resume, save and
        // destroy hooks are forwarded below.
        mapView.onCreate(savedInstanceState);
        // initViews must run before initMap, which shows goButton, and before bindListeners, which
        // attaches to the views it finds.
        initViews();
        initMap();
        bindListeners();
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
        boolean handled = false;
        Logger.log(this.tag, "locationActivity获取焦点   onKey");
        //按下回车键
        if (keyEvent.getAction() == KeyEvent.ACTION_DOWN && KeyEvent.KEYCODE_ENTER == keyCode) {
            if (view.getId() == R.id.mapEditTextSearchKey) {
                keyword = ((EditText) view).getText().toString().trim();
                // The sum of char and byte counts, halved, is 0 only for an empty string: a
                // trimmed "a" gives (1 + 1) / 2 = 1, so any text goes on to search.
                if (((keyword.toCharArray().length + keyword.getBytes().length) / 2)== 0) {
                    Toast.makeText(context, "请输入搜索关键字", Toast.LENGTH_SHORT).show();
                }else {
                    Log.i("keyWord", "keyWord==" + keyword);
                    searchByKeyword();
                    //隐藏键盘
                    hideKeyboard();
                }
            }
            handled = true;
        }
        return handled;
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onDestroy() {
        mapView.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onPoiItemDetailSearched(PoiItemDetail poiItemDetail, int code) {
    }

    /**
     * Dismisses the spinner first on every call. Code 0 means success, and any other code shows a
     * network error. A result whose query is not the current query object is only logged, so a
     * late answer from an earlier search cannot overwrite the list.
     */
    @Override
    public void onPoiSearched(PoiResult result, int code) {
        dismissProgress();
        // 0 表示搜索成功
        if (code == 0) {
            Log.i("poitem","poiItem=="+result.getPois().size());
            //成功得到结果
            poiResult = result;
            if (poiResult == null||poiResult.getQuery()==null) {
                Toast.makeText(LocationActivity.this,
                        R.string.no_result, Toast.LENGTH_SHORT).show();
                return;
            }
            if (poiResult.getQuery().equals(query)) {
                pois = poiResult.getPois();
                // The list is rebuilt only when the result has POIs; an empty result keeps the
                // previous rows.
                if (pois.size()>0) {
                    searchResults = new ArrayList();
                    MapPoint mapPoint=new MapPoint();
                    // The first row comes from the stored address, which must contain [ and end
                    // with ]: for A[B], start is 1, the title is A and the text is B. A second row
                    // with the stored street and city follows when the street differs from that
                    // title.
                    if(!StringUtils.isEmpty(MandalaApplication.locationAddress)){
                        String fullAddress=MandalaApplication.locationAddress;
                        int start=fullAddress.indexOf("[");
                        String houseNumber=fullAddress.substring(0,start);
                        mapPoint.setTitle(houseNumber);
                        mapPoint.setText(fullAddress.substring(start+1,fullAddress.length()-1));
                        searchResults.add(mapPoint);
                        if(!houseNumber.equals(MandalaApplication.locationStreet)){
                            MapPoint furtherMapPoint=new MapPoint();
                            furtherMapPoint.setTitle(MandalaApplication.locationStreet);
                            furtherMapPoint.setText(MandalaApplication.locationCity);
                            searchResults.add(furtherMapPoint);
                        }
                    }
                    for(Object poi:pois){
                        PoiItem poiItem=(PoiItem)poi;
                        Log.i("poitem","poiItem=="+poiItem.getTitle());
                        Log.i("poitem","getSnippet=="+poiItem.getSnippet());
                        Log.i("poitem","getLatLonPoint=="+poiItem.getLatLonPoint().toString());
                        // POIs with an empty title or snippet are skipped, as are those titled
                        // like the stored street, which must be non-null here.
                        if(poiItem.getTitle().length()>0&&poiItem.getSnippet().length()>0){
                            if(!MandalaApplication.locationStreet.equals(poiItem.getTitle())){
                                MapPoint mapPointRelative=new MapPoint();
                                mapPointRelative.setTitle(poiItem.getTitle());
                                mapPointRelative.setText(poiItem.getSnippet());
                                // Only POI rows get a point, in its string form; the address rows
                                // above have none set.
                                mapPointRelative.setLatLonPoint(poiItem.getLatLonPoint().toString());
                                searchResults.add(mapPointRelative);
                            }
                        }
                    }
                    adapter.setData(searchResults);
                    setupListView();
                }
                // Markers are redrawn only when the keyword field is non-empty, judged by that
                // field rather than by which search produced the result.
                if (keyword.toString().trim().length() > 0 && result != null
                        && result.getQuery() != null) {// 搜索词汇且匹配
                    if (pois != null && pois.size() > 0) {// 如果搜索到数据
                        // clear also removes the current-location marker from initMap; the overlay
                        // then marks each POI and zooms the camera to fit them all.
                        aMap.clear();// 清理之前的图标
                        PoiOverlay poiOverlay = new PoiOverlay(aMap, pois);
                        poiOverlay.removeFromMap();
                        poiOverlay.addToMap();
                        poiOverlay.zoomToSpan();
                    } else {// 没有搜索到数据
                        Toast.makeText(LocationActivity.this,
                                R.string.no_result, Toast.LENGTH_SHORT).show();
                        adapter.setData(searchResults);
                        setupListView();
                    }
                }
            }else{
                pois = poiResult.getPois();
                for(Object poi:pois){
                    PoiItem poiItem=(PoiItem)poi;
                    Log.i("poitem","poiItem=="+poiItem.getTitle());
                    Log.i("poitem","getSnippet=="+poiItem.getSnippet());
                }
            }
        } else {
            Toast.makeText(this, R.string.error_network,Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

}
