/*
 * Sends the ShaiShai post requests: paged lists of posts and comments, publishing with pictures,
 * post details, adding and deleting comments, and likes with or without a user. Each method fills
 * a BaseRequestParams and passes it with a WHAT_ code and the caller's Handler to a BaseHttps
 * helper; details and publishing use sendHttpPost with their own callbacks. Publishing uploads the
 * pictures first and posts only after the upload returns their URLs. The progress dialog opened
 * there is closed here on any failure.
 */
package com.garvora.mari.https;

import android.content.Context;
import android.os.Handler;

import com.alibaba.fastjson.JSONObject;
import com.garvora.mari.component.SystemProgressDialog;
import com.garvora.mari.component.SystemToastDialog;
import com.garvora.mari.model.NewsCircle;
import com.garvora.mari.model.NewsCircleComment;
import com.garvora.mari.model.NewsCircleDetails;
import com.garvora.mari.model.ResultBean;
import com.garvora.mari.utils.QiNiuUpLoadUtils;

import java.util.List;

/**
 * 晒晒(新鲜事)相关请求: 列表, 发布, 详情, 评论, 点赞
 */
public class ShaiShaiHttps extends BaseHttps {

	private static ShaiShaiHttps instance = null;

	/**
	 * This is the same shared-instance pattern: each call overwrites context, and later callbacks
	 * read that field.
	 */
	public static ShaiShaiHttps getInstance(Context context) {
		if (instance == null) {
			instance = new ShaiShaiHttps();
		}
		instance.context = context;
		return instance;
	}

	private ShaiShaiHttps() {
		super();
	}

	/** 全部晒晒列表 */
	public void queryShaiShaiPageList(int currentPage, final Handler handler) {
		// null can only bind to the Integer overload, and addParams drops it, so no userId filter
		// is sent.
		queryShaiShaiPageList(null, currentPage, handler);
	}

	/** userId 不为 null 时只查该用户发布的晒晒 */
	public void queryShaiShaiPageList(Integer userId, int currentPage, final Handler handler) {
		BaseRequestParams params = new BaseRequestParams(context);
		params.addParams("method", METHOD_NEWSCIRCLE_PAGELIST);
		params.addParams("userId", userId);
		params.addParams("currentPage", currentPage);
		sendForList(params, WHAT_NEWSCIRCLE_PAGELIST, NewsCircle.class, handler);
	}

	/** 先上传图片再发布; 进度框由这里打开, 成功后由界面关闭 */
	public void addShaiShai(final String userId, List<String> picPaths, final String videoUrl, final String content,
			final String address, final String gpsPosition, final String tags, final Handler handler) {
		// The dialog is shown before the upload starts and closed below on either kind of failure.
		// On success it stays open for the Handler's receiver.
		SystemProgressDialog.newInstance(context).show();
		upLoadImage(UPLOAD_IMAGE_ACTION_CIRCLE, picPaths, new QiNiuUpLoadUtils.OnUpLoadResultListener() {
			@Override
			public void upLoadImageResultSuccess(String imageUrls) {
				BaseRequestParams params = new BaseRequestParams(context);
				params.addParams("method", METHOD_NEWSCIRCLE_RELEASE);
				// userId is a String here, so the String overload is used; a null still just omits
				// it.
				params.addParams("userId", userId);
				// imageUrls is the single string the uploader reports for all of picPaths.
				params.addParams("imageUrls", imageUrls);
				params.addParams("videoUrl", videoUrl);
				params.addParams("content", content);
				params.addParams("address", address);
				params.addParams("gpsPosition", gpsPosition);
				params.addParams("tags", tags);
				sendHttpPost(params, new OnHttpResultListener() {
					@Override
					public void onSuccess(ResultBean result) {
						handler.sendEmptyMessage(WHAT_NEWSCIRCLE_RELEASE);
					}

					@Override
					public void onFailure(ResultBean result) {
						// If the publish itself fails, the dialog is closed too, but no toast is
						// shown and no message is sent.
						SystemProgressDialog.newInstance(context).dismiss();
					}
				});
			}

			@Override
			public void upLoadImageResultFailure(String msg) {
				SystemProgressDialog.newInstance(context).dismiss();
				SystemToastDialog.showShortToast(context, "上传图片失败");
			}
		});
	}

	/** userId 为 0 表示未登录 */
	public void newsCircleDetail(int newsId, int userId, final Handler handler) {
		BaseRequestParams params = new BaseRequestParams(context);
		params.addParams("method", METHOD_NEWSCIRCLE_DETAILS);
		params.addParams("newsId", newsId);
		// An int cannot be null, so 0 is tested explicitly; for a guest the request goes out with
		// no userId.
		if (userId != 0) {
			params.addParams("userId", userId);
		}
		sendHttpPost(params, new OnHttpResultListener() {
			@Override
			public void onSuccess(ResultBean result) {
				// The reply data becomes a NewsCircleDetails sent as the message obj; failure
				// sends nothing.
				handler.sendMessage(handler.obtainMessage(WHAT_NEWSCIRCLE_DETAILS,
						JSONObject.toJavaObject((JSONObject) result.getData(), NewsCircleDetails.class)));
			}

			@Override
			public void onFailure(ResultBean result) {
			}
		});
	}

	public void newsCircleCommentPageList(int newsId, int currentPage, final Handler handler) {
		BaseRequestParams params = new BaseRequestParams(context);
		params.addParams("method", METHOD_NEWSCIRCLE_COMMENT_PAGELIST);
		params.addParams("newsId", newsId);
		params.addParams("currentPage", currentPage);
		sendForList(params, WHAT_NEWSCIRCLE_COMMENT_PAGELIST, NewsCircleComment.class, handler);
	}

	/** parentId 0 为一级评论; atUserId 为被回复的人, 可为 null */
	public void newsCircleCommentAdd(Integer userId, int newsId, int parentId, String content, Integer atUserId,
			final Handler handler) {
		BaseRequestParams params = new BaseRequestParams(context);
		params.addParams("method", METHOD_NEWSCIRCLE_COMMENT_ADD);
		params.addParams("userId", userId);
		params.addParams("newsId", newsId);
		// parentId is an int and is always sent, 0 included; only a null atUserId is omitted.
		params.addParams("parentId", parentId);
		params.addParams("content", content);
		params.addParams("atUserId", atUserId);
		sendForEmpty(params, WHAT_NEWSCIRCLE_COMMENT_ADD, handler);
	}

	public void newsCircleCommentDel(Integer userId, Integer commentId, final Handler handler) {
		BaseRequestParams params = new BaseRequestParams(context);
		params.addParams("method", METHOD_NEWSCIRCLE_COMMENT_DEL);
		params.addParams("userId", userId);
		params.addParams("commentId", commentId);
		sendForEmpty(params, WHAT_NEWSCIRCLE_COMMENT_DEL, handler);
	}

	/** 未登录点赞 */
	public void newsCirclePraiseAdd(int newsId, final Handler handler) {
		BaseRequestParams params = new BaseRequestParams(context);
		params.addParams("method", METHOD_NEWSCIRCLE_PRAISE_ADD);
		params.addParams("newsId", newsId);
		// No userId is sent at all, unlike newsCircleUserPraiseAdd below.
		sendForEmpty(params, WHAT_NEWSCIRCLE_PRAISE_ADD, handler);
	}

	/** 登录用户点赞 */
	public void newsCircleUserPraiseAdd(Integer userId, int newsId, final Handler handler) {
		BaseRequestParams params = new BaseRequestParams(context);
		params.addParams("method", METHOD_NEWSCIRCLE_USERPRAISE_ADD);
		params.addParams("userId", userId);
		params.addParams("newsId", newsId);
		sendForEmpty(params, WHAT_NEWSCIRCLE_USERPRAISE_ADD, handler);
	}
}
