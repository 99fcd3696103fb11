/*
 * Wraps a one-shot Baidu location request in a singleton. getInstance replaces the stored context
 * on every call. getLocate shows a progress dialog, builds and starts a new LocationClient that
 * asks for address data, GPS and bd09ll coordinates. In the callback it dismisses the dialog,
 * passes a non-null fix to the caller's listener or shows a failure toast, and stops the client.
 */
package com.garvora.mari.utils.baiduMap;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.garvora.mari.component.SystemProgressDialog;
import com.garvora.mari.component.SystemToastDialog;

public class BaiduMapUtils {

    private static BaiduMapUtils instance = null;
    private LocationClient mLocClient;
    private Context context;

    public static BaiduMapUtils getInstance(Context context) {
        if (instance == null) {
            instance = new BaiduMapUtils();
        }
        // The context is overwritten on each call, so getLocate always uses the context of the
        // most recent caller.
        instance.context = context;
        return instance;
    }

    private BaiduMapUtils(){

    }


    /**
     * 定位
     */
    public void getLocate(final OnLocationMapListener onLocationListener){

        SystemProgressDialog.newInstance(context).show();

        mLocClient = new LocationClient(context);
        mLocClient.registerLocationListener(new BDLocationListener() {
            public void onReceiveLocation(BDLocation location) {
                SystemProgressDialog.newInstance(context).dismiss();
                if (location == null) {
                    SystemToastDialog.showShortToast(context, "定位失败");
                } else {
                    onLocationListener.getCurrLocation(location);
                }
                // Stopping after the first callback makes each getLocate call deliver a single
                // fix.
                mLocClient.stop();
            }
        });
        LocationClientOption option = new LocationClientOption();

        option.setIsNeedAddress(true);
        option.setOpenGps(true);
        option.setCoorType("bd09ll");
        mLocClient.setLocOption(option);
        mLocClient.start();
    }


    public interface OnLocationMapListener{

        public void getCurrLocation(BDLocation location);

    }
}
