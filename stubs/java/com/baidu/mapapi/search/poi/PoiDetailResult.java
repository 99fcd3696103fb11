// Stand-in for the Baidu map SDK's PoiDetailResult: the detail of one POI. The stand-in has no detail search, so none is made.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiDetailResult extends SearchResult {
}
