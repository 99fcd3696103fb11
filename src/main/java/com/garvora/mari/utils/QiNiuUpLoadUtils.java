/*
 * Uploads a local image to Qiniu storage and reports the resulting public URL or an error through
 * a listener. One shared instance is kept, and each getInstance call replaces its context. The
 * file is decoded to a Bitmap and re-encoded as PNG bytes before upload. The storage key is built
 * from the caller's action, the current date and the current millisecond time.
 */
package com.garvora.mari.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;

import com.garvora.mari.https.BaseConst;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

/**
 * 七牛存储管理
 */
public class QiNiuUpLoadUtils{

    /**
     * Lazily created singleton. The check is not synchronized.
     */
    private static QiNiuUpLoadUtils instance = null;
    private Context context;

    public interface OnUpLoadResultListener{

        void upLoadImageResultSuccess(String url);

        void upLoadImageResultFailure(String errorInfo);
    };

    public static QiNiuUpLoadUtils getInstance(Context context){
        if(instance == null){
            instance = new QiNiuUpLoadUtils();
        }
        instance.context = context;
        return instance;
    }

    private QiNiuUpLoadUtils(){}

    /**
     * Produces the date segment of the key as year/month/day folders.
     */
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");

    /**
     * Each early failure returns before any upload starts, so the listener gets exactly one call
     * either way.
     */
    public void upLoadImage(String action,String token, String picPath, final OnUpLoadResultListener onUpLoadResultListener){

        // An empty path, or a file that is missing or no image, fails the upload through the listener.
        if(TextUtils.isEmpty(picPath)){
            Log.i(getClass().getName(), picPath+"该图片途径为空，此图片上传失败");
            onUpLoadResultListener.upLoadImageResultFailure(picPath+"该图片途径为空，此图片上传失败");
            return;
        }

        // Returns null for a missing file or one that is not a decodable image, which is handled
        // below.
        Bitmap bmp = BitmapFactory.decodeFile(picPath);
        if(bmp == null){
            onUpLoadResultListener.upLoadImageResultFailure(picPath+"该图片无法读取，此图片上传失败");
            return;
        }
        UploadManager uploadManager = new UploadManager();

        // The key has the form action/yyyy/MM/dd/millis, so two uploads in the same millisecond
        // with the same action would get the same key.
        String key = action+"/"+sdf.format(new Date())+"/"+System.currentTimeMillis();

        uploadManager.put(Bitmap2Bytes(bmp), key, token, new UpCompletionHandler() {

            @Override
            public void complete(String key, ResponseInfo responseInfo, JSONObject jsonObject) {
                // Only status 200 counts as success; every other status, including other 2xx
                // codes, goes to the failure callback with the full response text.
                if(responseInfo.statusCode==200){
                    // The public URL is the image host (BaseConst.UPLOAD_IMAGE_URL) followed by the storage key.
                    onUpLoadResultListener.upLoadImageResultSuccess(BaseConst.UPLOAD_IMAGE_URL+"/"+key);
                    Log.i(context.getClass().getName(),"=======s=======:"+BaseConst.UPLOAD_IMAGE_URL+"/"+key);
                }else{
                    onUpLoadResultListener.upLoadImageResultFailure(responseInfo.toString());
                }
            }
        }, null);
    }

    private byte[] Bitmap2Bytes(Bitmap bm) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value of 100 has no effect on the output.
        bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
        return baos.toByteArray();
    }

}
