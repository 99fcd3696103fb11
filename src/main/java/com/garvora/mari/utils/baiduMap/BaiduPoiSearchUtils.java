/*
 * Runs keyword POI searches within a city through one shared PoiSearch, whose result listener is
 * this singleton. queryPoiSearchInfolist stores the caller's listener, shows a progress dialog and
 * starts the search. onGetPoiResult dismisses the dialog and forwards the found POIs as a list.
 * Only the listener from the latest query is kept, so overlapping queries deliver every result to
 * the last caller. Detail results pass straight through to that same listener.
 */
package com.garvora.mari.utils.baiduMap;

import android.content.Context;
import android.widget.Toast;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.garvora.mari.component.SystemProgressDialog;

import java.util.ArrayList;
import java.util.List;

public class BaiduPoiSearchUtils implements com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener{

    private static BaiduPoiSearchUtils instance = null;
    private PoiSearch poiSearch;
    private Context context;
    /**
     * pageNum stays 0 in the shown code, so every query asks for the first page of at most
     * pageCapacity (15) entries.
     */
    private int pageNum = 0;
    private int pageCapacity = 15;
    private OnGetPoiSearchResultListener poiSearchResultListener;
    private List<PoiInfo> collegeList = null;

    public static BaiduPoiSearchUtils getInstance(Context context) {
        if (instance==null){
            instance = new BaiduPoiSearchUtils();
            // The PoiSearch is created and wired to this instance once, on first use; later calls
            // only replace the context.
            instance.poiSearch = PoiSearch.newInstance();
            instance.poiSearch.setOnGetPoiSearchResultListener(instance);
        }

        instance.context = context;
        return instance;
    }

    private BaiduPoiSearchUtils(){

    }


    /**
     * 用于查询POI     用poiInfo的uid 查询PoiDetailSearchResult poi详情
     * @param city
     * @param key
     * @param poiSearchResultListener
     */
    public void queryPoiSearchInfolist(String city,String key, OnGetPoiSearchResultListener poiSearchResultListener) {
        SystemProgressDialog.newInstance(context).show();
        this.poiSearchResultListener = poiSearchResultListener;
        poiSearch.searchInCity(new PoiCitySearchOption()
                .city(city)
                .pageCapacity(pageCapacity)
                .keyword(key)
                .pageNum(pageNum));
    }

    @Override
    public void onGetPoiResult(PoiResult result) {
        SystemProgressDialog.newInstance(context).dismiss();
        // A fresh list is made for each result so entries from an earlier search never leak in. On
        // a null or not-found result the method returns after the toast without calling the
        // listener.
        collegeList = new ArrayList<>();
        if (result == null || result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
            Toast.makeText(context, "未找到结果", Toast.LENGTH_LONG).show();
            return;
        }
        // Any other error code skips this block, and the listener then receives an empty list.
        if (result.error == SearchResult.ERRORNO.NO_ERROR) {
            List<PoiInfo> poiAddList = result.getAllPoi();
            for(PoiInfo poiInfo : poiAddList){
                collegeList.add(poiInfo);
            }
        }
        poiSearchResultListener.onGetPoiSearchResult(collegeList);
    }

    @Override
    public void onGetPoiDetailResult(PoiDetailResult result) {
        poiSearchResultListener.onGetPoiDetailSearchResult(result);
    }


    public interface OnGetPoiSearchResultListener{

        void onGetPoiDetailSearchResult(PoiDetailResult result);//POI详情

        void onGetPoiSearchResult(List<PoiInfo> retList);//POI list

    }
}
