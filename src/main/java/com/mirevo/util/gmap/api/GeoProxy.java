package com.mirevo.util.gmap.api;

public interface GeoProxy {
}
