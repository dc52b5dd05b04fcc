/*
 * Stand-in for the AMap SDK's com.amap.api.maps.MapView (not served by Maven Central): a plain
 * view, no map tiles. It draws its AMap's markers as dots with their titles around the camera
 * target (a flat projection at 256 * 2^zoom pixels per 360 degrees) and reports a tap on a
 * marker. The lifecycle calls have nothing to do.
 */
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;

import java.util.ArrayList;

public class MapView extends View {
    static final float MIN_ZOOM = 3;
    static final float MAX_ZOOM = 19;

    private final AMap map = new AMap(this);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private boolean loaded;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        setBackgroundColor(0xFFE8E4D8);
    }

    public AMap getMap() {
        return map;
    }

    /**
     * These lifecycle calls are empty in this stub, whereas the SDK's MapView must get onCreate
     * before its map can be used.
     */
    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onDestroy() {
    }

    /**
     * A flat scale, the same for latitude and longitude, replaces the SDK's Mercator projection,
     * so places far from the equator are drawn shorter north to south than on the real map.
     */
    static double pixelsPerDegree(float zoom) {
        return 256 * Math.pow(2, zoom) / 360;
    }

    private float screenX(LatLng point) {
        return (float) (getWidth() / 2 + (point.longitude - map.camera.target.longitude) * pixelsPerDegree(map.camera.zoom));
    }

    private float screenY(LatLng point) {
        return (float) (getHeight() / 2 - (point.latitude - map.camera.target.latitude) * pixelsPerDegree(map.camera.zoom));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (!loaded && w > 0 && h > 0) {
            loaded = true;
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    map.loaded();
                }
            });
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (map.camera.target == null) {
            return;
        }
        paint.setTextSize(12 * density);
        for (Marker marker : map.markers) {
            if (marker.getPosition() == null) continue;
            float x = screenX(marker.getPosition());
            float y = screenY(marker.getPosition());
            paint.setColor(marker.getIcon().getColor());
            canvas.drawCircle(x, y, 8 * density, paint);
            if (marker.getTitle() != null) {
                paint.setColor(0xFF333333);
                canvas.drawText(marker.getTitle(), x + 10 * density, y + 4 * density, paint);
            }
        }
    }

    /**
     * Only a tap on a marker is handled: unlike the SDK's map, this view is never panned or zoomed
     * by gestures, and the click listener's return value is ignored.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            return true;
        }
        if (event.getActionMasked() != MotionEvent.ACTION_UP || map.markerClickListener == null) {
            return false;
        }
        if (map.camera.target == null) {
            return false;
        }
        float reach = 24 * density;
        for (Marker marker : new ArrayList<Marker>(map.markers)) {
            if (marker.getPosition() != null
                    && Math.abs(screenX(marker.getPosition()) - event.getX()) <= reach
                    && Math.abs(screenY(marker.getPosition()) - event.getY()) <= reach) {
                map.markerClickListener.onMarkerClick(marker);
                return true;
            }
        }
        return false;
    }
}
