// Stand-in for the Baidu geocoding service: reverse lookups are not made here.
package com.baidu.mapapi.search.geocode;

public class ReverseGeoCodeResult {
}
