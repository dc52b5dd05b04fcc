/*
 * Shows two markers on a map, the user's stored position and a target read from the intent, and
 * frames both once the map has loaded. The target comes from a location extra in lat,lon form;
 * without that extra the target is the user's own position. Tapping any marker opens
 * BuslineActivity with the target's text and name to show a transit route. Back navigation comes
 * from the title bar button and from a separate back layout.
 */
package com.ralbedor.map;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.ralbedor.activity.BaseActivity;
import com.ralbedor.app.MandalaApplication;
import com.ralbedor.member.R;
import com.ralbedor.ui.TitleBar;

public class MarkerActivity extends BaseActivity implements
        AMap.OnMapLoadedListener, AMap.OnMarkerClickListener,
        AMap.OnMarkerDragListener {
    private MapView mapView;
    private AMap aMap;
    private RelativeLayout backLayout;
    private LatLng startPoint = null; //当前自己的位置
    private LatLng endPoint = null;   //加载位置
    /**
     * Handed to BuslineActivity on a marker tap; locationText holds the raw lat,lon string or a
     * fallback message, and locationName holds the locationName extra.
     */
    private String locationName = null;
    private String locationText = null;
    private Button backButton = null;

    /**
     * 初始化AMap对象
     */
    private void initMap() {
        // Only the first call, while aMap is null, reads the intent and adds the markers.
        if (aMap == null) {
            aMap = mapView.getMap();
            startPoint = ((MandalaApplication) getApplication()).location;
            String location = getIntent().getStringExtra("location");
            String locationNameIntent = getIntent().getStringExtra("locationName");
            if (location != null) {
                // The extra must hold two comma-separated numbers: 39.9,116.4 splits into 39.9 and
                // 116.4 and gives LatLng(39.9, 116.4). A missing part or a non-numeric part
                // throws.
                String[] locationArray = location.split(",");
                double latPoint = Double.parseDouble(locationArray[0]);
                double lonPoint = Double.parseDouble(locationArray[1]);
                endPoint = new LatLng(latPoint, lonPoint);
                locationText = location;
            } else {
                endPoint = startPoint;
                locationText = "没有获取到地里位置啊";
            }
            locationName = locationNameIntent;
            addMarkers();
        }
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initEvents() {

    }

    @Override
    protected void initViews() {
        backLayout = (RelativeLayout) findViewById(R.id.rl_map_back);
        TitleBar titleBar=(TitleBar)findViewById(R.id.title_bar);
        backButton=titleBar.getBack();
        Button goTextButton=titleBar.getGo();
        // INVISIBLE hides the go button but keeps its space in the title bar.
        goTextButton.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void bindListeners() {
        backButton.setOnClickListener(new MarkerBackClickListener(MarkerActivity.this));
        backLayout.setOnClickListener(new MapBackClickListener(MarkerActivity.this));
    }

    /**
     * 添加两个标记点
     */
    public void addMarkers() {
        // The start marker uses the default icon at hue 0 and the target uses a drawable; both are
        // draggable and drawn with perspective.
        aMap.addMarker(new MarkerOptions().position(startPoint).title("Marker1")
                .icon(BitmapDescriptorFactory.defaultMarker(0.0F)).perspective(true).draggable(true));

        aMap.addMarker(new MarkerOptions().position(endPoint).title("Marker2")
                .perspective(true).draggable(true)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.marker3)));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Requested before super.onCreate and setContentView, because window features must be set
        // before content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.marker_location);
        mapView = (MapView) findViewById(R.id.map);
        mapView.onCreate(savedInstanceState);
        initViews();
        // initMap assigns aMap, so the listener setup below must come after it.
        initMap();
        bindListeners();
        aMap.setOnMarkerDragListener(this);// 设置marker可拖拽事件监听器
        aMap.setOnMapLoadedListener(this);// 设置amap加载成功事件监听器
        aMap.setOnMarkerClickListener(this);// 设置点击marker事件监听器
    }

    @Override
    public void onMapLoaded() {
        // Falls back to the application's stored location when no target is set.
        if (endPoint == null || endPoint.equals("")) {
            endPoint = ((MandalaApplication) getApplication()).location;
        }
        // Framing runs once the map reports it has loaded, fitting both points with a padding of
        // 2.
        LatLngBounds bounds = new LatLngBounds.Builder()
                .include(startPoint).include(endPoint).build();
        aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 2));
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        Intent intent = new Intent(MarkerActivity.this, BuslineActivity.class);
        intent.putExtra("activityplace", locationText);
        intent.putExtra("activityAdd", locationName);
        startActivity(intent);
        return false;
    }

    @Override
    public void onMarkerDrag(Marker marker) {

    }

    @Override
    public void onMarkerDragEnd(Marker marker) {

    }

    @Override
    public void onMarkerDragStart(Marker marker) {

    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }
}
