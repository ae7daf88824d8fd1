package com.mirevo.util.gmap.api;

/**
 * Finds where named places are.
 */
public interface GeoProxy {
    /** The place of a name, or null when it is unknown. */
    LatLng getLocation(String location);

    /**
     * After destroy, GeoProxyImpl answers null to every lookup.
     */
    void destroy();
}
