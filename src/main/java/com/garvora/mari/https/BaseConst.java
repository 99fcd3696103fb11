/*
 * Constants shared by the https classes, which implement this interface so they can use the names
 * without qualifying them. It holds date formatters, the server and image hosts, the "method"
 * strings sent in each POST body to pick a server operation, and the result codes the response
 * handler branches on. It also holds the Handler "what" ids used to deliver replies to callers. A
 * request normally pairs a METHOD_ string sent out with a WHAT_ id used for the message that comes
 * back.
 */
package com.garvora.mari.https;

import android.annotation.SuppressLint;

import java.text.SimpleDateFormat;

@SuppressLint("SimpleDateFormat")
public interface BaseConst {
	/**
	 * Each formatter is one shared instance created when the interface is first loaded. The
	 * patterns differ only in layout: the dashed form keeps separators, and the compact form packs
	 * year, month and day into eight digits.
	 */
	SimpleDateFormat SDF_YYYY_MM_DD_HH_MM = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	SimpleDateFormat SDF_YYYY_MM_DD = new SimpleDateFormat("yyyy-MM-dd");
	SimpleDateFormat SDF_YYYYMMDD = new SimpleDateFormat("yyyyMMdd");
	SimpleDateFormat SDF_YEAR_MONTH_DATE = new SimpleDateFormat("yyyy年MM月dd日");
	
	/**
	 * Broadcast action string; the sender and any receiver must use this exact value for the
	 * intent to match.
	 */
	String ACTION_BROADCAST_GROUPID = "com.garvora.mari.GroupResultIdBroadCast";
	
	/**
	 * Read once from a JVM system property, with the default used when the property is unset.
	 * Every POST in BaseHttps goes to this single URL, and the "method" body parameter selects the
	 * operation.
	 */
	String SERVER_URL = System.getProperty("mari.server.url", "http://203.0.113.10:9901/rest");
	
	/**
	 * Sent as the value of the "method" body parameter by LoginHttps and the other request
	 * builders.
	 */
	String METHOD_SEND_SMS_CODE = "register.smscode";
	String METHOD_SUBMIT_REGISTER_INFO = "register.submit";
	String METHOD_IMPROVE_USERINFO = "improve.userinfo";
	String METHOD_USER_LOGIN_PHONE = "user.login.phone";
	
	/**
	 * sendHttpPost compares the parsed code against these values. 200 goes to the listener's
	 * onSuccess and 9000 shows the server message as a toast. 9999 is built locally when the
	 * transport itself fails and is passed to onFailure.
	 */
	int CODE_SYSTEM_SUCCESS = 200;	//请求成功
	int CODE_SYSTEM_FAILURE = 9000;	//请求失败，显示返回的message信息
	int CODE_ERROR_FAILURE = 9999;	//post请求失败 系统错误或网络异常
	
	/**
	 * Message.what ids written in hex, so the numbering jumps: 0x09 is 9, but 0x10 is 16. Only
	 * distinctness matters, since receivers switch on the exact value.
	 */
	int WHAT_SEND_SMS_CODE = 0x01;		//发送验证码
	int WHAT_USER_LOGIN_PHONE = 0x02;	//用户登陆成功
	int WHAT_SUBMIT_REGISTER_INFO = 0x03;	//完成用户注册
	int WHAT_APP_INDEX = 0x04;	//app 用户版首页 
	int WHAT_INDEX_ACTIVITY_PAGELIST = 0x05;	//车友会首页 活动列表
	int WHAT_USESR_POSTION_UPDATE = 0x06;	//用户定位坐标
	int WHAT_IMPROVE_USERINFO = 0x07;		//完善用户信息
	int WHAT_USER_DETAILS = 0x08;	//获取用户详情
	int WHAT_GETBACK_LOGINPWD_SMSCODE = 0x09;	//找回登录密码,获取短信验证码
	int WHAT_GETBACK_LOGINPWD_SUBMIT = 0x10;	//找回登录密码，验证短信验证码
	int WHAT_RESET_LOGINPWD = 0x11; // 重置登录密码
	int WHAT_USER_CERTIFY_SUBMIT = 0x12;	//user.certify.submit 提交登录人的认证信息
	int WHAT_PHONE_BINDED_SMSCODE = 0x13;	//绑定手机号
	int WHAT_PHONE_BINDED_SUBMIT = 0x14;	//绑定手机号确定
	int WHAT_RESET_PHONE_STEPONE = 0x15;	//重置/绑定手机号 的验证旧手机号
	int WHAT_RESET_PHONE_STEPTWO = 0x16;	//reset.phone.steptwo 重置绑定的新手机号
	int WHAT_RESET_PHONE_SUBMIT = 0x17;	//提交重置手机号
	int WHAT_USER_LOGOUT = 0x18;	//用户登出
	
	int WHAT_ACTIVITY_RELEASE = 0x19;	//发布俱乐部活动
	int WHAT_ACTIVITY_PAGELIST = 0x20;	//获取活动列表
	int WHAT_ACTIVITY_DETAILS = 0x21;	//获取活动详情
	int WHAT_ACTIVITY_COMMENT_PAGELIST = 0x22;	//活动评论的列表
	int WHAT_ACTIVITY_MEMBER_PAGELIST = 0x23;	//活动参与人列表
	int WHAT_ACTIVITY_COMMENT_ADD = 0x24;	//发布一条活动评论
	int WHAT_ACTIVITY_COMMENT_DEL = 0x25;	//删除活动评论
	int WHAT_ACTIVITY_APPLY = 0x26;	//报名参加活动
	int WHAT_ACTIVITY_DEL = 0x27;	//删除活动
	
	int WHAT_NEWSCIRCLE_PAGELIST = 0x28;	//新鲜团列表
	int WHAT_NEWSCIRCLE_RELEASE = 0x29;	//发布一条新鲜事
	int WHAT_NEWSCIRCLE_DETAILS = 0x30;	//新鲜事详情
	int WHAT_NEWSCIRCLE_COMMENT_PAGELIST = 0x31;	//新鲜事的评论列表
	int WHAT_NEWSCIRCLE_COMMENT_ADD = 0x32;	//新鲜事添加一条评论
	int WHAT_NEWSCIRCLE_COMMENT_DEL = 0x33;	//删除新鲜事的评论
	int WHAT_NEWSCIRCLE_PRAISE_ADD = 0x34;	//发布点赞 取消才赞
	int WHAT_NEWSCIRCLE_USERPRAISE_ADD = 0x35;	//进入到我参与过的新鲜事列表
	int WHAT_NEWSCIRCLE_DEL = 0x36;	//进入到删除新鲜事
	
	int WHAT_FOOTPRINT_PAGELIST = 0x37;	//我的足迹列表
	
	int WHAT_WXPAY_SUBMIT_ORDER = 0x38;	//微信支付的请求签名
	int WHAT_ALIPAY_SUBMIT_ORDER = 0x39;	//支付宝支付的请求签名
	
	/**
	 * Listed before 0x40, but order has no effect; only uniqueness among the ids matters.
	 */
	int WHAT_GROUPID_BROADCAST = 0x41;	//选择环信群ID的广播
	
	int WHAT_GET_TOKEN = 0x40;	//获取七牛上传图片的token值
	
	int WHAT_SDK_PAY_FLAG = 0x42;	//调用支付宝sdk支付后的回调
	
	int WHAT_SEARCH_USER_PAGELIST = 0x43;	//search.user.pageList //搜索好友
	
	/**
	 * SharedPreferences file name and key under which LoginHttps persists the session key after a
	 * successful login.
	 */
	String PREFERENCE_SESSION_KEY = "user_session_key";
	String SESSION_KEY = "session_key";
	
	/**
	 * Operation that returns the upload token BaseHttps.getToken requests before every image
	 * upload.
	 */
	String METHOD_GET_TOKEN = "qiniu.upload.token";
	
	/**
	 * Passed unchanged as the action argument to QiNiuUpLoadUtils.upLoadImage.
	 */
	String UPLOAD_IMAGE_ACTION_ACTIVITY = "Activity";
	String UPLOAD_IMAGE_ACTION_CIRCLE = "Circle";
	String UPLOAD_IMAGE_ACTION_AVATAR = "Avatar";
	String UPLOAD_IMAGE_ACTION_BGCENTER = "BgCenter";
	
	/**
	 * Resolved like SERVER_URL: a system property, with the default used when it is absent.
	 */
	String UPLOAD_IMAGE_URL = System.getProperty("mari.image.url", "http://cdn.example");
	
	String METHOD_APP_INDEX = "app.index";
	String METHOD_INDEX_ACTIVITY_PAGELIST = "index.activity.pageList";
	String METHOD_USESR_POSTION_UPDATE = "user.position.update";
	String METHOD_USER_LOGOUT = "user.logout";
	
	String METHOD_ACTIVITY_RELEASE = "activity.release";
	String METHOD_ACTIVITY_PAGELIST = "activity.pageList";
	String METHOD_ACTIVITY_DETAILS = "activity.details";
	String METHOD_ACTIVITY_COMMENT_PAGELIST = "activity.comment.pageList";
	String METHOD_ACTIVITY_MEMBER_PAGELIST = "activity.member.pageList";
	String METHOD_ACTIVITY_COMMENT_ADD = "activity.comment.add";
	String METHOD_ACTIVITY_COMMENT_DEL = "activity.comment.del";
	String METHOD_ACTIVITY_APPLY = "activity.apply";
	String METHOD_ACTIVITY_DEL = "activity.del";
	
	String METHOD_NEWSCIRCLE_PAGELIST = "newsCircle.pageList";
	String METHOD_NEWSCIRCLE_RELEASE = "newsCircle.release";
	String METHOD_NEWSCIRCLE_DETAILS = "newsCircle.details";
	String METHOD_NEWSCIRCLE_COMMENT_PAGELIST = "newsCircle.comment.pageList";
	String METHOD_NEWSCIRCLE_COMMENT_ADD = "newsCircle.comment.add";
	String METHOD_NEWSCIRCLE_COMMENT_DEL = "newsCircle.comment.del";
	String METHOD_NEWSCIRCLE_PRAISE_ADD = "newsCircle.praise.add";
	String METHOD_NEWSCIRCLE_USERPRAISE_ADD = "newsCircle.userPraise.add";
	String METHOD_NEWSCIRCLE_DEL = "newsCircle.del";
	
	String METHOD_FOOTPRINT_PAGELIST = "footprint.pageList";
	
	String METHOD_USER_DETAILS = "user.details";
	String METHOD_USER_CERTIFY_SUBMIT = "user.certify.submit";
	String METHOD_PHONE_BINDED_SMSCODE = "phone.binded.smscode";
	String METHOD_PHONE_BINDED_SUBMIT = "phone.binded.submit";
	String METHOD_RESET_PHONE_STEPONE = "reset.phone.stepone";
	String METHOD_RESET_PHONE_STEPTWO = "reset.phone.steptwo";
	String METHOD_RESET_PHONE_SUBMIT = "reset.phone.submit";
	String METHOD_GETBACK_LOGINPWD_SMSCODE = "getback.loginpwd.smscode";
	String METHOD_GETBACK_LOGINPWD_SUBMIT = "getback.loginpwd.submit";
	String METHOD_RESET_LOGINPWD = "reset.loginpwd";
	
	String METHOD_WXPAY_SUBMIT_ORDER = "wxpay.submit.order";
	String METHOD_ALIPAY_SUBMIT_ORDER = "alipay.submit.order";
	
	String METHOD_SEARCH_USER_PAGELIST = "search.user.pageList" ;
	
	/**
	 * Intent extra values that tell a group screen whether it was opened to enter a group or to
	 * choose or build one.
	 */
	String INTENT_VALUE_GROUP_ENTER_ACTION = "enterGroup";
	String INTENT_VALUE_GROUP_CHOOSE_ACTION = "chooseOrBuildGroup";
	
}
