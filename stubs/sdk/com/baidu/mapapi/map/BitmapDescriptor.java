// Stand-in for the Baidu Map SDK (not served by any registry): a marker icon; the stand-in draws no map.
package com.baidu.mapapi.map;

public class BitmapDescriptor {
}
