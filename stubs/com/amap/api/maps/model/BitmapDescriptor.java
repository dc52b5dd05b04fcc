/*
 * Stand-in for the AMap SDK's com.amap.api.maps.model.BitmapDescriptor (not served by Maven
 * Central): a marker icon, either a default pin of a hue or a drawable resource.
 */
package com.amap.api.maps.model;

public final class BitmapDescriptor {
    final float hue;
    final int resourceId;

    BitmapDescriptor(float hue, int resourceId) {
        this.hue = hue;
        this.resourceId = resourceId;
    }

    /** The colour the plain MapView draws the marker in. */
    public int getColor() {
        return resourceId != 0 ? 0xFF2E7BD6 : android.graphics.Color.HSVToColor(new float[] {hue, 0.9f, 0.9f});
    }
}
