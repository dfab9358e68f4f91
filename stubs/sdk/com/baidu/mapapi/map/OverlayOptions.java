// Stand-in for the Baidu Map SDK (not served by any registry): base of the overlay options (only markers here).
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
}
