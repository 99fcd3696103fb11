/*
 * Sends the app's activity requests (home page data, paged activity lists and searches,
 * publishing, details, certification, applying, payment orders and comments) and delivers parsed
 * results to a caller's Handler. Each method fills BaseRequestParams with a method name and fields
 * and posts them with sendHttpPost. In onSuccess it converts result.getData() with fastjson into
 * model objects carried in a Message whose what code names the call. The class is a singleton
 * whose context is swapped on every getInstance call, and callbacks read that shared field when
 * they run. Except in addActivityInfo, the failure callbacks here are empty.
 */
package com.garvora.mari.https;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.garvora.mari.MyApp;
import com.garvora.mari.component.SystemProgressDialog;
import com.garvora.mari.component.SystemToastDialog;
import com.garvora.mari.model.ActivityDetails;
import com.garvora.mari.model.ActivityFAQ;
import com.garvora.mari.model.ActivityInfo;
import com.garvora.mari.model.ActivityMember;
import com.garvora.mari.model.AddActivityVo;
import com.garvora.mari.model.AdvertImage;
import com.garvora.mari.model.ResultBean;
import com.garvora.mari.model.UserCertifyVo;
import com.garvora.mari.utils.JsonUtils;
import com.garvora.mari.utils.QiNiuUpLoadUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ActivitiesHttps extends BaseHttps {

    /**
     * Created by the first getInstance call and reused by every later one.
     */
    private static ActivitiesHttps instance = null;

    public static ActivitiesHttps getInstance(Context context) {
        if (instance == null)
            instance = new ActivitiesHttps();
        // The context is replaced on each call even when the instance already exists, so a pending
        // request's callbacks use whichever context was passed last, and the instance keeps a
        // reference to that context until the next call.
        instance.context = context;
        return instance;
    }

    /**
     * Private, so the only instance comes from getInstance.
     */
    private ActivitiesHttps() {
        super();
    }


    /**
     * Loads the home page for cityName. On success it reads the tagList, activityList and
     * advertList arrays, stores the tags on MyApp instead of in the message, and sends
     * WHAT_APP_INDEX with a HashMap whose activityList and advertList keys hold the parsed lists.
     */
    public void queryAppIndexInfo(String cityName, final Handler handler) {
        BaseRequestParams params = new BaseRequestParams(context);
        params.addBodyParameter("cityName", cityName);
        params.addBodyParameter("method", METHOD_APP_INDEX);
        // Created before the request and filled in the callback; a Message may be sent only once,
        // so each call makes its own.
        final Message msg = new Message();
        msg.what = WHAT_APP_INDEX;
        sendHttpPost(params, new OnHttpResultListener() {
            @Override
            public void onSuccess(ResultBean result) {
                // data must be a JSON object holding all three arrays; the cast and the loops
                // below depend on it.
                JSONObject jsonObj = (JSONObject) result.getData();
                JSONArray tagArray = jsonObj.getJSONArray("tagList");
                JSONArray activityArray = jsonObj.getJSONArray("activityList");
                JSONArray advertArray = jsonObj.getJSONArray("advertList");
                List<ActivityInfo> activityList = new ArrayList<>();
                List<AdvertImage> advertList = new ArrayList<>();
                List<String> tagList = new ArrayList<>();
                for (int i = 0; i < activityArray.size(); i++) {
                    JSONObject obj = activityArray.getJSONObject(i);
                    // toJavaObject maps the object's keys onto ActivityInfo properties; the advert
                    // and tag loops below follow the same per-element pattern.
                    ActivityInfo activityInfo = JSONObject.toJavaObject(obj, ActivityInfo.class);
                    activityList.add(activityInfo);
                }
                for (int i = 0; i < advertArray.size(); i++) {
                    JSONObject obj = advertArray.getJSONObject(i);
                    AdvertImage adImg = JSONObject.toJavaObject(obj, AdvertImage.class);
                    advertList.add(adImg);
                }
                for (int i = 0; i < tagArray.size(); i++) {
                    String tag = tagArray.getString(i);
                    tagList.add(tag);
                }
                MyApp myApp = (MyApp) context.getApplicationContext();
                // Replaces any earlier tag list application-wide on each successful load.
                myApp.tagList = tagList;
                HashMap<String, Object> resultMap = new HashMap<>();
                resultMap.put("activityList", activityList);
                resultMap.put("advertList", advertList);
                msg.obj = resultMap;
                handler.sendMessage(msg);
            }

            // Nothing is sent on failure, so the handler receives a message only for a successful
            // response.
            @Override
            public void onFailure(ResultBean result) {

            }
        });
    }

    /**
     * Fetches one page of activities for atUserId and sends WHAT_ACTIVITY_PAGELIST with a list of
     * ActivityInfo, empty when the data array is empty.
     */
    public void queryActivityPageList(Integer atUserId, Integer currentPage, final Handler handler) {
        BaseRequestParams params = new BaseRequestParams(context);
        params.addParams("method", METHOD_ACTIVITY_PAGELIST);
        params.addParams("atUserId", atUserId);
        params.addParams("currentPage", currentPage);
        final Message msg = new Message();
        msg.what = WHAT_ACTIVITY_PAGELIST;
        sendHttpPost(params, new OnHttpResultListener() {
            @Override
            public void onSuccess(ResultBean result) {
                List<ActivityInfo> infoList = new ArrayList<>();
                // data must be a JSON array here; any other value makes this cast throw
                // ClassCastException.
                JSONArray array = (JSONArray) result.getData();
                for (int i = 0; i < array.size(); i++) {
                    JSONObject obj = array.getJSONObject(i);
                    ActivityInfo info = JSONObject.toJavaObject(obj, ActivityInfo.class);
                    infoList.add(info);
                }
                msg.obj = infoList;
                handler.sendMessage(msg);
            }

            @Override
            public void onFailure(ResultBean result) {

            }
        });
    }

    /**
     * Searches activities by city and school with optional filters passed as display labels. A
     * label is sent as its index in the matching SystemStaticDataProvider list, so if userType
     * equals the list's third entry, i is 2 and userType "2" is posted. An empty label, one not
     * found, or one at index 0 adds no filter parameter.
     */
    public void queryActivityPageList(String cityName, String schoolName, String userType, String type, int currentPage, final Handler handler) {
        BaseRequestParams params = new BaseRequestParams(context);
        params.addParams("method", METHOD_INDEX_ACTIVITY_PAGELIST);
        params.addParams("cityName", cityName);
        params.addParams("schoolName", schoolName);
        if (!TextUtils.isEmpty(userType)) {
            for (int i = 0; i < SystemStaticDataProvider.getActivitiesTypeList().size(); i++) {
                if (userType.equals(SystemStaticDataProvider.getActivitiesTypeList().get(i))) {
                    // Index 0 adds nothing, giving the same request as an empty or unmatched
                    // label; other indexes are posted as strings with addBodyParameter.
                    if (i != 0)
                        params.addBodyParameter("userType", i + "");
                    // Breaks at the first match, so a label listed twice maps to its lower index.
                    break;
                }
            }
        }
        // type is mapped the same way against getSearchParamsList, also skipping index 0.
        if (!TextUtils.isEmpty(type)) {
            for (int i = 0; i < SystemStaticDataProvider.getSearchParamsList().size(); i++) {
                if (type.equals(SystemStaticDataProvider.getSearchParamsList().get(i))) {
                    if (i != 0) {
                        params.addBodyParameter("type", i + "");
                    }
                    break;
                }
            }
        }
        params.addParams("currentPage", currentPage);
        final Message msg = new Message();
        // Uses WHAT_INDEX_ACTIVITY_PAGELIST for this paged search, unlike the WHAT_ACTIVITY_PAGELIST of
        // the atUserId overload.
        msg.what = WHAT_INDEX_ACTIVITY_PAGELIST;
        sendHttpPost(params, new OnHttpResultListener() {
            @Override
            public void onSuccess(ResultBean result) {
                JSONArray array = (JSONArray) result.getData();
                List<ActivityInfo> infoList = new ArrayList<>();
                for (int i = 0; i < array.size(); i++) {
                    JSONObject obj = array.getJSONObject(i);
                    ActivityInfo activity = JSONObject.toJavaObject(obj, ActivityInfo.class);
                    infoList.add(activity);
                }
                msg.obj = infoList;
                handler.sendMessage(msg);
            }

            @Override
            public void onFailure(ResultBean result) {

            }
        });
    }

    /**
     * 
     * @param keyword   搜索关键字
     * @param atUserId  被访问者ID
     * @param type      分类
     * @param currentPage  当前页
     */
    public void activityPageList(String keyword, Integer atUserId, Integer type, Integer currentPage, final Handler handler) {
        BaseRequestParams params = new BaseRequestParams(context);
        params.addParams("method", METHOD_ACTIVITY_PAGELIST);
        params.addParams("keyword", keyword);
        params.addParams("atUserId", atUserId);
        // type is posted as given, with none of the label-to-index mapping done by the search
        // overload.
        params.addParams("type", type);
        params.addParams("currentPage", currentPage);
        final Message msg = new Message();
        // Shares WHAT_ACTIVITY_PAGELIST with queryActivityPageList(Integer, ...), so one handler
        // case serves both results.
        msg.what = WHAT_ACTIVITY_PAGELIST;
        sendHttpPost(params, new OnHttpResultListener() {
            @Override
            public void onSuccess(ResultBean result) {
                JSONArray array = (JSONArray) result.getData();
                List<ActivityInfo> activityList = new ArrayList<>();
                for (int i = 0; i < array.size(); i++) {
                    JSONObject obj = array.getJSONObject(i);
                    activityList.add(JSONObject.toJavaObject(obj, ActivityInfo.class));
                }
                msg.obj = activityList;
                handler.sendMessage(msg);
            }

            @Override
            public void onFailure(ResultBean result) {

            }
        });
    }


    /**
     * Publishes an activity in two stages: upLoadImage sends imageUrls using action and, on
     * success, returns a single imageUrl string, which is written into addVo before the release
     * request is posted. A progress dialog is shown first and dismissed after upload failure,
     * release failure or release success; only release success sends the empty
     * WHAT_ACTIVITY_RELEASE message, and upload failure also shows a toast.
     */
    public void addActivityInfo(String action, final AddActivityVo addVo, List<String> imageUrls, final Handler handler) {

        SystemProgressDialog.newInstance(context).show();
        upLoadImage(action, imageUrls, new QiNiuUpLoadUtils.OnUpLoadResultListener() {
            @Override
            public void upLoadImageResultSuccess(String imageUrl) {
                Log.i(context.getClass().getName(), "======upLoadImageResultSuccess==imageUrl=======:" + imageUrl);
                // Must come before setParamsDate below, which copies imageUrls from addVo into the
                // request; otherwise the release would carry the value addVo held before the
                // upload.
                addVo.setImageUrls(imageUrl);
                Log.i(context.getClass().getName(), "=====addVo=====" + addVo.getUserId() + ";" + addVo.getTitle() + ";" + addVo.getBeginTime()
                        + ";" + addVo.getApplyEndTime() + ";" + addVo.getAddress() + ";" + addVo.getImageUrls() + ";" + addVo.getDetails()
                        + ";" + addVo.getCityName() + ";" + addVo.getSchoolName() + ";" + addVo.getGpsPosition() + ";" + addVo.getGroupId());
                BaseRequestParams params = new BaseRequestParams(context);
                params.addParams("method", METHOD_ACTIVITY_RELEASE);
                setParamsDate(params, addVo);
                // The release is posted only from the upload success callback, so a failed upload
                // never releases the activity.
                sendHttpPost(params, new OnHttpResultListener() {
                    @Override
                    public void onSuccess(ResultBean result) {
                        SystemProgressDialog.newInstance(context).dismiss();
                        handler.sendEmptyMessage(WHAT_ACTIVITY_RELEASE);
                    }

                    @Override
                    public void onFailure(ResultBean result) {
                        SystemProgressDialog.newInstance(context).dismiss();
                    }
                });
            }

            @Override
            public void upLoadImageResultFailure(String msg) {
                SystemProgressDialog.newInstance(context).dismiss();
                // The uploader's msg is not shown; the user gets a fixed toast text.
                SystemToastDialog.showShortToast(context, "上传图片失败");
            }
        });

    }

    /**
     * Copies each AddActivityVo field into a request parameter of the same name.
     */
    private void setParamsDate(BaseRequestParams params, AddActivityVo addVo) {
        params.addParams("userId", addVo.getUserId());
        params.addParams("title", addVo.getTitle());
        params.addParams("beginTime", addVo.getBeginTime());
        params.addParams("applyEndTime", addVo.getApplyEndTime());
        params.addParams("address", addVo.getAddress());
        params.addParams("imageUrls", addVo.getImageUrls());
        params.addParams("details", addVo.getDetails());
        params.addParams("showImage", addVo.getShowImage());
        params.addParams("cityName", addVo.getCityName());
        params.addParams("schoolName", addVo.getSchoolName());
        params.addParams("gpsPosition", addVo.getGpsPosition());
        params.addParams("endTime", addVo.getEndTime());
        params.addParams("applyBeginTime", addVo.getApplyBeginTime());
        params.addParams("groupId", addVo.getGroupId());
        params.addParams("tags", addVo.getTags());
        params.addParams("cashAmount", addVo.getCashAmount());

    }

    public void getActivityDetail(Integer activityId, Integer userId, final Handler handler) {
        // Built with the no-argument BaseRequestParams constructor and posted with an extra true
        // argument to sendHttpPost, unlike the other requests in this class. On success the data
        // object maps to one ActivityDetails sent with WHAT_ACTIVITY_DETAILS.
        BaseRequestParams params = new BaseRequestParams();
        params.addParams("method", METHOD_ACTIVITY_DETAILS);
        params.addParams("activityId", activityId);
        params.addParams("userId", userId);
        final Message msg = new Message();
        msg.what = WHAT_ACTIVITY_DETAILS;
        sendHttpPost(params, new OnHttpResultListener() {
            @Override
            public void onSuccess(ResultBean result) {
                JSONObject jsonObj = (JSONObject) result.getData();
                ActivityDetails details = JSONObject.toJavaObject(jsonObj, ActivityDetails.class);
                msg.obj = details;
                handler.sendMessage(msg);
            }

            @Override
            public void onFailure(ResultBean result) {

            }
        }, true);
    }


    public void userCertifySubmit(UserCertifyVo certifyVo, final Handler handler) {
        // The request fields come from certifyVo through JsonUtils.toRequestParams and the method
        // name is added afterwards. On success the handler receives the server's message text as
        // msg.obj; the response data is not read.
        BaseRequestParams params = JsonUtils.toRequestParams(context, certifyVo);
        params.addParams("method", METHOD_USER_CERTIFY_SUBMIT);
        final Message msg = new Message();
        msg.what = WHAT_USER_CERTIFY_SUBMIT;
        sendHttpPost(params, new OnHttpResultListener() {
            @Override
            public void onSuccess(ResultBean result) {
                msg.obj = result.getMessage();
                handler.sendMessage(msg);
            }

            @Override
            public void onFailure(ResultBean result) {

            }
        });
    }


    public void activityApply(Integer userId, Integer activityId, final Handler handler) {
        BaseRequestParams params = new BaseRequestParams(context);
        params.addParams("method", METHOD_ACTIVITY_APPLY);
        params.addParams("userId", userId);
        params.addParams("activityId", activityId);
        final Message msg = new Message();
        msg.what = WHAT_ACTIVITY_APPLY;
        sendHttpPost(params, new OnHttpResultListener() {
            @Override
            public void onSuccess(ResultBean result) {
                // The data maps to an ActivityMember. The server's message is toasted before
                // WHAT_ACTIVITY_APPLY is sent, so the user sees it whatever the handler does with
                // the member.
                JSONObject obj = (JSONObject) result.getData();
                ActivityMember member = JSONObject.toJavaObject(obj, ActivityMember.class);
                msg.obj = member;
                SystemToastDialog.showShortToast(context, result.getMessage());
                handler.sendMessage(msg);
            }

            @Override
            public void onFailure(ResultBean result) {

            }
        });
    }


    /**
     * Requests Alipay payment for orderNo and sends WHAT_ALIPAY_SUBMIT_ORDER with the alipayUrl
     * string from the data object; other response fields are dropped.
     */
    public void alipaySubmitOrder(Integer userId, String orderNo, final Handler handler) {
        BaseRequestParams params = new BaseRequestParams(context);
        params.addParams("method", METHOD_ALIPAY_SUBMIT_ORDER);
        params.addParams("userId", userId);
        params.addParams("orderNo", orderNo);
        final Message msg = new Message();
        msg.what = WHAT_ALIPAY_SUBMIT_ORDER;
        sendHttpPost(params, new OnHttpResultListener() {
            @Override
            public void onSuccess(ResultBean result) {
                JSONObject obj = (JSONObject) result.getData();
                msg.obj = obj.getString("alipayUrl");
                handler.sendMessage(msg);
            }

            @Override
            public void onFailure(ResultBean result) {

            }
        });
    }


    /**
     * Posts a comment; no Message object is built because success sends an empty message.
     */
    public void activityCommentAdd(Integer userId, Integer activityId, Integer srcId, String content, Integer atUserId, final Handler handler) {
        BaseRequestParams params = new BaseRequestParams(context);
        params.addParams("method", METHOD_ACTIVITY_COMMENT_ADD);
        params.addParams("userId", userId);
        params.addParams("activityId", activityId);
        // String concatenation sends srcId as text, so a null srcId is posted as the string "null"
        // rather than left out.
        params.addParams("srcId", "" + srcId);
        params.addParams("content", content);
        params.addParams("atUserId", atUserId);
        sendHttpPost(params, new OnHttpResultListener() {
            @Override
            public void onSuccess(ResultBean result) {
                // The empty message signals only that the comment was accepted; nothing from the
                // response is passed on.
                handler.sendEmptyMessage(WHAT_ACTIVITY_COMMENT_ADD);
            }

            @Override
            public void onFailure(ResultBean result) {
            }
        });
    }


    /**
     * Sends WHAT_ACTIVITY_COMMENT_PAGELIST with a list of ActivityFAQ; an empty data array gives an
     * empty list.
     */
    public void activityCommentPageList(Integer activityId, Integer currentPage, final Handler handler) {
        BaseRequestParams params = new BaseRequestParams(context);
        params.addParams("method", METHOD_ACTIVITY_COMMENT_PAGELIST);
        params.addParams("activityId", activityId);
        params.addParams("currentPage", currentPage);
        Log.i("activityCommentPageList==========", "currentPage=" + currentPage);
        final Message msg = new Message();
        msg.what = WHAT_ACTIVITY_COMMENT_PAGELIST;
        sendHttpPost(params, new OnHttpResultListener() {
            @Override
            public void onSuccess(ResultBean result) {
                // As in the other list calls, data must be a JSON array.
                JSONArray array = (JSONArray) result.getData();
                List<ActivityFAQ> faqList = new ArrayList<ActivityFAQ>();
                for (int i = 0; i < array.size(); i++) {
                    JSONObject obj = array.getJSONObject(i);
                    faqList.add(JSONObject.toJavaObject(obj, ActivityFAQ.class));
                }
                msg.obj = faqList;
                handler.sendMessage(msg);
            }

            @Override
            public void onFailure(ResultBean result) {

            }
        });
    }


    /**
     * Posts userId and faqId to the comment delete method; the response data is not read.
     */
    public void activityCommentDel(Integer userId, Integer faqId, final Handler handler) {
        BaseRequestParams params = new BaseRequestParams(context);
        params.addParams("method", METHOD_ACTIVITY_COMMENT_DEL);
        params.addParams("userId", userId);
        params.addParams("faqId", faqId);
        sendHttpPost(params, new OnHttpResultListener() {
            @Override
            public void onSuccess(ResultBean result) {
                // The empty message tells the handler the deletion succeeded.
                handler.sendEmptyMessage(WHAT_ACTIVITY_COMMENT_DEL);
            }

            @Override
            public void onFailure(ResultBean result) {
            }
        });
    }


}
