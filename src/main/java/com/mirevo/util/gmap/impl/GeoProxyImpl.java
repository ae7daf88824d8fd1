/*
 * At construction, every element of the XML file with a non-empty name, latitude and longitude is
 * loaded into an in-memory table, keyed by trimmed name and upper-cased only when ignoreCase is
 * set. After that, lookups read only this table. The service address is used only to resolve its
 * host, and nothing else reads it. destroy drops the table, after which every lookup returns null.
 */
package com.mirevo.util.gmap.impl;

import java.io.File;
import java.net.InetAddress;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.UnknownHostException;
import java.util.Hashtable;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import com.mirevo.util.JRLog;
import com.mirevo.util.gmap.api.GeoProxy;
import com.mirevo.util.gmap.api.LatLng;

/**
 * Finds places in a geographic data file: an XML file whose elements carry a name and a latitude
 * and longitude (attributes name, lat or latitude, lng or longitude). Names match ignoring case.
 * A service address may be given; its host must be known.
 */
public class GeoProxyImpl implements GeoProxy {
    private Hashtable<String, LatLng> places = new Hashtable<String, LatLng>();
    private final boolean ignoreCase;

    /**
     * A malformed address throws URISyntaxException, and a host that does not resolve throws
     * UnknownHostException. An address with no host passes. A missing geoData file, or a path that
     * is not a file, leaves the table empty without an error.
     */
    public GeoProxyImpl(File geoData, String serviceUrl, boolean ignoreCase)
            throws UnknownHostException, URISyntaxException {
        this.ignoreCase = ignoreCase;
        if (serviceUrl != null) {
            URI uri = new URI(serviceUrl);
            if (uri.getHost() != null) {
                InetAddress.getByName(uri.getHost());
            }
        }
        if (geoData != null && geoData.isFile()) {
            load(geoData);
        }
    }

    private void load(File f) {
        try {
            // "*" matches elements at any depth in document order, so a later element with the
            // same key replaces an earlier one.
            NodeList l = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(f).getElementsByTagName("*");
            for (int i = 0; i < l.getLength(); i++) {
                Element e = (Element) l.item(i);
                String name = e.getAttribute("name");
                String lat = first(e, "lat", "latitude");
                String lng = first(e, "lng", "longitude");
                // A non-numeric coordinate throws NumberFormatException, which is caught below and
                // ends loading. Entries stored before it are kept.
                if (name.length() > 0 && lat.length() > 0 && lng.length() > 0) {
                    places.put(key(name), new LatLng(Float.parseFloat(lat.trim()), Float.parseFloat(lng.trim())));
                }
            }
        } catch (Exception e) {
            // Failures are only logged, at error level 2, and the proxy works with whatever was
            // loaded.
            if (JRLog.isError(2)) {
                JRLog.error(2, "geographic data " + f, e);
            }
        }
    }

    private static String first(Element e, String a, String b) {
        String s = e.getAttribute(a);
        // getAttribute returns "" for an absent attribute, so the second name is read only when
        // the first is absent or empty.
        return s.length() > 0 ? s : e.getAttribute(b);
    }

    private String key(String name) {
        name = name.trim();
        // The same key is used for storing and for lookup, so both are normalized alike. For
        // example, " Paris " with ignoreCase becomes "PARIS".
        return ignoreCase ? name.toUpperCase() : name;
    }

    public LatLng getLocation(String location) {
        return location == null || places == null ? null : places.get(key(location));
    }

    public void destroy() {
        places = null;
    }
}
