// Stand-in for the Baidu Map SDK (not served by any registry): a point of interest (never clicked here).
package com.baidu.mapapi.map;

public class MapPoi {
}
