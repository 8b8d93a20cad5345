// Stand-in for the Baidu map info window: never shown here.
package com.baidu.mapapi.map;

public class InfoWindow {
}
