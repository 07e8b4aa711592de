/* Stand-in for the Baidu map SDK (a renderer, not rebuilt): the options of something put on the map. */
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
}
