package com.mirevo.util.gmap.api;

/**
 * A place on the globe, in degrees.
 */
public class LatLng {
    private final float lat;
    private final float lng;

    /**
     * Both values are stored as given; no range of degrees is checked.
     */
    public LatLng(float lat, float lng) {
        this.lat = lat;
        this.lng = lng;
    }

    public float getLatiude() {
        return lat;
    }

    public float getLongitude() {
        return lng;
    }
}
