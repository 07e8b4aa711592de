/* Stand-in for the Baidu map SDK (a renderer, not rebuilt): the old map engine manager, only held as a field type. */
package com.baidu.mapapi;

public class BMapManager {
}
