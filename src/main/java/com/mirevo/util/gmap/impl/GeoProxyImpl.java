package com.mirevo.util.gmap.impl;

public class GeoProxyImpl implements com.mirevo.util.gmap.api.GeoProxy {
}
