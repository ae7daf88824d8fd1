package com.mirevo.util.gmap.api;

public class LatLng {
}
