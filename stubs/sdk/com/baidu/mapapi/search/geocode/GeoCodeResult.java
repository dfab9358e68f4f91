// Stand-in for the Baidu Map SDK (not served by any registry): forward geocoding result (never produced here).
package com.baidu.mapapi.search.geocode;

public class GeoCodeResult {
}
