/*
 * Shows one activity's details and lets the user sign up, pay through Alipay, and read, post or
 * delete comments. onCreate injects the views, reads activityId from the intent and requests the
 * details. Every server reply comes back as a Message to refreshHandler, which uses the what code
 * to fill the page, update the join button, reload comments or start a payment. Click handlers and
 * scroll callbacks share several fields: activityDetails, which is set only when the details
 * arrive; parentFAQ and repeatFAQ, the reply target chosen by a tap; and commCurrentPage with
 * isQueryMoreActivityFlag, which drive comment paging.
 */
package com.garvora.mari.view.activites;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.garvora.mari.MyApp;
import com.garvora.mari.R;
import com.garvora.mari.adapter.ActivityFAQListAdapter;
import com.garvora.mari.adapter.MeetingPeopleAdapter;
import com.garvora.mari.component.HorizontalListView;
import com.garvora.mari.component.MyListView;
import com.garvora.mari.component.MyScrollView;
import com.garvora.mari.component.SystemToastDialog;
import com.garvora.mari.component.imageCycle.ImageCycleView;
import com.garvora.mari.https.ActivitiesHttps;
import com.garvora.mari.https.BaseConst;
import com.garvora.mari.model.ActivityDetails;
import com.garvora.mari.model.ActivityFAQ;
import com.garvora.mari.model.ActivityInfo;
import com.garvora.mari.model.ActivityMember;
import com.garvora.mari.model.AdvertImage;
import com.garvora.mari.model.PayResult;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 活动详情界面
 */
public class ActivityDetailActivity extends Activity implements AdapterView.OnItemClickListener, View.OnClickListener,MyScrollView.OnScrollFlagListener {
	@ViewInject(R.id.detailImageiew)
	private ImageCycleView detailImageView;// 图片轮播
	/**
	 * Banner images for the cycle view. initActivityInfo only appends to this list and never
	 * clears it.
	 */
	private ArrayList<AdvertImage> adInfoList = new ArrayList<AdvertImage>();

	@ViewInject(R.id.isVipIcon)
	private ImageView isVipIcon;
	@ViewInject(R.id.activityName)
	private TextView activityName;// 活动名称
	@ViewInject(R.id.isPersonal)
	private TextView isPersonal;// 个人、企业
	@ViewInject(R.id.activityOrgzerName)
	private TextView activityOrgzerName;// 活动组织者
	@ViewInject(R.id.activityMoney)
	private TextView activityMoney;// 活动费用
	@ViewInject(R.id.remainInfo)
	private TextView remainInfo;// 已经报名人数
	@ViewInject(R.id.remainInfoLayout)
	private LinearLayout remainInfoLayout;// 已经报名人数

	private MyApp myApp;
	private boolean isFree = true;
	// 活动定位信息
	@ViewInject(R.id.activityDetailLocationText)
	private TextView activityDetailLocationText;// 活动地点信息
	@ViewInject(R.id.activityDetailTimeText)
	private TextView activityDetailTimeText;// 活动时间信息
	@ViewInject(R.id.activityDetailIntroduceText)
	private TextView activityDetailIntroduceText;// 活动详情
	@ViewInject(R.id.getMoreDetailBtn)
	private TextView getMoreDetailBtn;// 展开收起按钮

	// 已报名参会
	@ViewInject(R.id.meetPeopleLayout)
	private RelativeLayout meetPeopleLayout;// 已报名参会区域
	@ViewInject(R.id.meetPeopleNumber)
	private TextView meetPeopleNumber;// 参会人数
	@ViewInject(R.id.meetinglistview)
	private HorizontalListView meetinglistview;// 已报名参会listView
	@ViewInject(R.id.jionBtn)
	private Button jionBtn;// 参会按钮

	private MeetingPeopleAdapter meetingPeoplAdapter;
	// 评论区域
	@ViewInject(R.id.commLayout)
	private RelativeLayout commLayout;// 评论区域
	@ViewInject(R.id.repeatcommEdit)
	private EditText repeatcommEdit;// 评论框
	@ViewInject(R.id.subCommBtn)
	private Button subCommBtn;// 提交评论按钮
	@ViewInject(R.id.commentListView)
	private MyListView commentListView;// 评论列表
	@ViewInject(R.id.scrollView)
	private MyScrollView scrollView;// 滚动监听ScrollView
	private ActivityFAQListAdapter commAdapter;

	/**
	 * Stays 0 when the intent carries no "activityId" extra, and in that case no details request
	 * is sent.
	 */
	private int activityId = 0;
	/**
	 * Null until the WHAT_ACTIVITY_DETAILS reply arrives. The onClick cases for meetPeopleLayout,
	 * quesBtn and jionBtn read it.
	 */
	private ActivityDetails activityDetails = null;
	/**
	 * Top-level comment a reply is posted under. When it is null, the submit sends parent id 0, so
	 * the comment attaches to the activity itself.
	 */
	private ActivityFAQ parentFAQ = null;
	/**
	 * Comment being replied to. Its activity id and user id go into the add request. While it is
	 * null, subCommBtn refuses to submit.
	 */
	private ActivityFAQ repeatFAQ = null;
	/**
	 * 1-based comment page. It is reset to 1 on a scroll to the top and after an add or delete,
	 * and incremented on a scroll to the bottom.
	 */
	private int commCurrentPage = 1;

	private boolean isQueryMoreActivityFlag = false;// 访问网络是否是加载更多评论列表

	// collection中存储当前已报名的人员
	public static List<ActivityMember> memberlist = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hwd_activities_detail);
		myApp = (MyApp) getApplicationContext();

		// Must run before initView: the @ViewInject fields stay null until xUtils fills them, and
		// this call also binds the @OnClick ids to onClick.
		ViewUtils.inject(this);
		initView();
		// Comes after initView so the adapters already exist when the details reply reaches
		// initActivityInfo.
		initData();
	}

	private void initView() {
		scrollView.setOnScrollFlagListener(this);
		meetingPeoplAdapter = new MeetingPeopleAdapter(this);
		meetinglistview.setAdapter(meetingPeoplAdapter);
		meetinglistview.setOnItemClickListener(this);
		
		commAdapter = new ActivityFAQListAdapter(this);
		commentListView.setAdapter(commAdapter);
		
		// A tap chooses which comment the next submit replies to. A long press offers deletion,
		// but only on the user's own comment.
		commAdapter.setOnItemCommRepeatListener(new ActivityFAQListAdapter.OnItemCommRepeatListener() {

			@Override
			public void onItemcommClick(ActivityFAQ parent, ActivityFAQ user) {
				parentFAQ = parent;
				repeatFAQ = user;
				repeatcommEdit.setHint("回复：" + user.getUserName());
				commLayout.setVisibility(View.VISIBLE);
			}

			@Override
			public void onItemcommLongClick(ActivityFAQ parent, ActivityFAQ user) {
				// intValue() compares the numeric ids rather than the wrapper object references.
				if (myApp.userInfo != null && myApp.userInfo.getUserId().intValue() == user.getUserId().intValue()) {
					AlertDialog.Builder builder = new AlertDialog.Builder(ActivityDetailActivity.this);
					builder.setTitle("删除提示");
					builder.setMessage("是否确定删除您的评论【" + user.getContent() + "】？");
					builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// When the delete reply arrives as WHAT_ACTIVITY_COMMENT_DEL, the
							// handler reloads page 1.
							ActivitiesHttps.getInstance(ActivityDetailActivity.this).activityCommentDel(myApp.userInfo.getUserId(), user.getFaqId(), refreshHandler);
						}
					});
					builder.setPositiveButton("取消", null);
					builder.show();
				}
			}
		});

	}

	private void initData() {
		activityId = getIntent().getIntExtra("activityId", 0);
		if (activityId == 0) {
			Log.i(getClass().getName(), "该活动不存在或已被删除");
		} else {
			// A logged-out user sends a null user id. The reply arrives as WHAT_ACTIVITY_DETAILS.
			ActivitiesHttps.getInstance(ActivityDetailActivity.this).getActivityDetail(activityId, myApp.userInfo != null ? myApp.userInfo.getUserId() : null, refreshHandler);
		}
	}

	public void onBack(View view) {
		this.finish();
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		ActivityMember member = (ActivityMember) parent.getItemAtPosition(position);
		SystemToastDialog.showShortToast(this, member.getUserName());
	}

	/*
	 * 绑定按钮点击事件
	 * 
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	@OnClick({R.id.getMoreDetailBtn,R.id.jionBtn,R.id.quesBtn,R.id.meetPeopleLayout,R.id.subCommBtn})
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.getMoreDetailBtn://精简展开按钮
			// isOpenLine false means the introduction is collapsed. Each tap flips it and swaps
			// the max line count and the button label.
			if(isOpenLine){
				getMoreDetailBtn.setText("点击展开");
				activityDetailIntroduceText.setMaxLines(5);
			}else{
				// Raising the limit to the current line count shows the whole text.
				activityDetailIntroduceText.setMaxLines(activityDetailIntroduceText.getLineCount());
				getMoreDetailBtn.setText("点击收缩");
			}
			isOpenLine = !isOpenLine;
			break;

		case R.id.meetPeopleLayout://已报名人员
			//判断用户是否已经登录
			if(myApp.userInfo == null){
				SystemToastDialog.showShortToast(ActivityDetailActivity.this, "您还未登录，请先登录！");
			}else{
				//查看已报名人员
				Intent in = new Intent(ActivityDetailActivity.this,MeetingFriendActivity.class);
				// A null payStatus is passed on as 0.
				in.putExtra("payStatus", activityDetails.getPayStatus() == null ? 0 : activityDetails.getPayStatus().intValue());
				in.putExtra("userId", activityDetails.getActivityInfo().getUserId().intValue());
			
				startActivity(in);
			}
			break;
			
		case R.id.quesBtn:
			// Asking about the activity itself: parentFAQ is cleared so the submit sends parent id
			// 0, and a new ActivityFAQ carries only the activity id and source id 0.
			parentFAQ = null;
			repeatFAQ = new ActivityFAQ();
			repeatFAQ.setActivityId(activityDetails.getActivityInfo().getActivityId());
			repeatFAQ.setSrcId(0);
			repeatcommEdit.setHint("回复活动：");
			commLayout.setVisibility(View.VISIBLE);
			break;
		case R.id.jionBtn://报名按钮
			joinGroup();
			break;
		case R.id.subCommBtn:
			// Fallback parent id, used when no parent comment was chosen.
			int parentId = 0;
			if (myApp.userInfo == null) {
				SystemToastDialog.showShortToast(ActivityDetailActivity.this, "您还未登录，不能评论");
			} else if (repeatFAQ == null) {
				SystemToastDialog.showShortToast(ActivityDetailActivity.this, "请点击要回复的评论");
			} else if (TextUtils.isEmpty(repeatcommEdit.getText().toString().trim())) {
				SystemToastDialog.showShortToast(ActivityDetailActivity.this, "评论内容不能为空");
			} else {
				// For example, replying inside a thread whose top comment has faqId 12 sends
				// parent 12, while a question started from quesBtn sends 0. The trimmed text is
				// sent.
				ActivitiesHttps.getInstance(ActivityDetailActivity.this).activityCommentAdd(myApp.userInfo.getUserId(), repeatFAQ.getActivityId(), parentFAQ != null ? parentFAQ.getFaqId() : parentId, repeatcommEdit.getText().toString().trim(), repeatFAQ.getUserId(), refreshHandler);
			}
			break;
		}
	}

	/**
	 * 获取数据结束，初始化活动信息
	 * 
	 * @param activityDetails
	 */
	private void initActivityInfo(ActivityDetails activityDetails) {
		ActivityInfo activityInfo = activityDetails.getActivityInfo();
		// Split on commas, with empty pieces skipped; "a.jpg,,b.jpg" yields two images.
		String imgUrls = activityInfo.getImageUrls();
		if (!TextUtils.isEmpty(imgUrls)) {
			for (String url : imgUrls.split(",")) {
				if (!TextUtils.isEmpty(url)) {
					AdvertImage ad = new AdvertImage();
					ad.setImageUrl(url);
					adInfoList.add(ad);
				}
			}
		}
		detailImageView.setImageResources(adInfoList, new ImageCycleView.ImageCycleViewListener() {
			@Override
			public void displayImage(String imageURL, ImageView imageView) {
				ImageLoader.getInstance().displayImage(imageURL, imageView);
			}

			@Override
			public void onImageClick(AdvertImage info, int postion, View imageView) {
			}
		});

		activityName.setText(activityInfo.getTitle());
		isPersonal.setText(activityInfo.getUserTypeStr());
		activityOrgzerName.setText(activityInfo.getUserName());
		// Verified organizers get the VIP icon, and the sign-up count row is hidden for them.
		if (activityInfo.getIsAuth() == 1) {
			isVipIcon.setImageResource(R.drawable.icon_vip);
			remainInfoLayout.setVisibility(View.INVISIBLE);
		}
		// Only isFree == 2 shows a price, formatted from doubleValue, so an amount of 50 shows as
		// "￥50.0". Any other value hides the fee view.
		if (activityInfo.getIsFree() == 2) {// 收费
			activityMoney.setText("￥" + activityInfo.getCashAmount().doubleValue());
		}else{
			activityMoney.setVisibility(View.INVISIBLE);
		}
		// 活动基本信息
		activityDetailLocationText.setText(activityInfo.getAddress());
		activityDetailTimeText.setText(activityInfo.getBeginTimeStr() + "【报名截止：" + activityInfo.getApplyEndTimeStr() + "】");
		activityDetailIntroduceText.setText(activityInfo.getDetails());
		// 参会人员列表
		meetPeopleNumber.setText(activityDetails.getMemberList().size() + "人");
		// The static copy is replaced here, but the adapter's own list is appended to rather than
		// cleared.
		memberlist = new ArrayList<ActivityMember>();
		memberlist.addAll(activityDetails.getMemberList());
		meetingPeoplAdapter.getMemberList().addAll(memberlist);
		meetingPeoplAdapter.notifyDataSetChanged();
		// 帖子评论
		commAdapter.getCommList().clear();
		commAdapter.getCommList().addAll(activityDetails.getFaqList());
		commAdapter.notifyDataSetChanged();
		// isApply 1 with payStatus 1 or 3 disables the button. payStatus 2, 4 or 5 enables it as
		// "去付款". isApply 2 enables it as "报名". Any other combination leaves the button as it was.
		if(activityDetails.getIsApply()!= null && activityDetails.getIsApply()==1){
			if(activityDetails.getPayStatus()!=null){
				int payStatus = activityDetails.getPayStatus();
				if (payStatus == 1) {
					// 已报名
					jionBtn.setEnabled(false);
					jionBtn.setText("已报名");
					jionBtn.setTextColor(getResources().getColor(R.color.midlle_gray));
				} else if (payStatus == 3) {
					// 已成功付款
					jionBtn.setEnabled(false);
					jionBtn.setText("已报名且成功付款");
					jionBtn.setTextColor(getResources().getColor(R.color.white));
				}else if (payStatus == 2) {
					// 已报名去付款
					jionBtn.setEnabled(true);
					jionBtn.setText("去付款");
					jionBtn.setTextColor(getResources().getColor(R.color.red));
				}else if (payStatus == 4) {
					jionBtn.setEnabled(true);
					jionBtn.setText("去付款");
					jionBtn.setTextColor(getResources().getColor(R.color.red));
				}else if (payStatus == 5) {
					jionBtn.setEnabled(true);
					jionBtn.setText("去付款");
					jionBtn.setTextColor(getResources().getColor(R.color.red));
				}
			}
		}else if(activityDetails.getIsApply()!= null && activityDetails.getIsApply()==2){
			jionBtn.setEnabled(true);
			jionBtn.setText("报名");
		}
		//查看新状态下，是否是用户本人发布的活动
		if (myApp.userInfo != null) {
			if (activityDetails.getActivityInfo() != null) {
				// The organizer of the activity gets no join button at all.
				if (activityDetails.getActivityInfo().getUserId().intValue()==myApp.userInfo.getUserId().intValue()) {
					// 当前为用户宣传的活动
					jionBtn.setVisibility(View.GONE);
				}
				
			}
		}
		// Runs after all content is set, so the page opens at the top once its height has changed.
		scrollView.smoothScrollTo(0, 0);
	}

	/**
	 * 点击参会按钮后根据各种状态进行数据交互
	 */
	private void joinGroup() {
		if (myApp.userInfo == null) {
			SystemToastDialog.showShortToast(this, "您还未登录，请先登录！");
		}else{
			// isApply 2 sends a sign-up request, which comes back as WHAT_ACTIVITY_APPLY.
			// Otherwise, only payStatus 2, 4 or 5 submits the stored order number for payment. Any
			// other state does nothing.
			if (activityDetails.getIsApply()!= null && activityDetails.getIsApply() == 2) {
				// 报名
				ActivitiesHttps.getInstance(this).activityApply(myApp.userInfo.getUserId(), activityDetails.getActivityInfo().getActivityId(), refreshHandler);
			}else{
				//跳转到支付
				if (activityDetails.getPayStatus() != null && (activityDetails.getPayStatus() == 2 || activityDetails.getPayStatus() == 4 || activityDetails.getPayStatus() == 5)) {
					//去付款
					ActivitiesHttps.getInstance(this).alipaySubmitOrder(myApp.userInfo.getUserId(), activityDetails.getOrderNo(), refreshHandler);
				}
			}
		}
	}

	/**
	 * 通过网络访问查询当前活动下的评论信息
	 * 
	 * @param isQueryMoreActivityFlag
	 */
	private void activityCommentPageList(boolean isQueryMoreActivityFlag) {
		// The flag is kept in a field because the page arrives later as
		// WHAT_ACTIVITY_COMMENT_PAGELIST, which uses it to append or replace.
		this.isQueryMoreActivityFlag = isQueryMoreActivityFlag;// 网络访问是不是加载更多
		// Until the details have loaded there is no activity id, so no request is sent; scroll
		// callbacks at that point only change the page counter.
		if (activityDetails != null && activityDetails.getActivityInfo() != null) {
			ActivitiesHttps.getInstance(ActivityDetailActivity.this).activityCommentPageList(activityDetails.getActivityInfo().getActivityId(), commCurrentPage, refreshHandler);
		}
	}

	private boolean isOpenLine = false;
	/**
	 * 处理网络请求返回的数据
	 */
	private Handler refreshHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case BaseConst.WHAT_ACTIVITY_DETAILS:// 活动详情
				activityDetails = (ActivityDetails) msg.obj;
				initActivityInfo(activityDetails);
				break;
			case BaseConst.WHAT_ACTIVITY_APPLY:// 已报名

				// The apply reply carries the new member record. Its order number is used if the
				// user chooses to pay from the dialog.
				ActivityMember member = (ActivityMember) msg.obj;
				jionBtn.setEnabled(false);
				jionBtn.setText("已报名");
				jionBtn.setTextColor(ActivityDetailActivity.this.getResources().getColor(R.color.midlle_gray));
				
				AlertDialog.Builder builder = new AlertDialog.Builder(ActivityDetailActivity.this);
				builder.setPositiveButton("取消", null);
				// The negative button, labelled 确定, starts the payment; the positive button only
				// closes the dialog.
				builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						//支付
						ActivitiesHttps.getInstance(ActivityDetailActivity.this).alipaySubmitOrder(myApp.userInfo.getUserId(), member.getOrderNo(), refreshHandler);
					}
				});
				builder.setMessage("是否继续付款？").show();
				break;
			case BaseConst.WHAT_ACTIVITY_COMMENT_PAGELIST:// 活动评论
				List<ActivityFAQ> faqList = (List<ActivityFAQ>) (msg.obj);
				// The flag was stored when the page was requested: append for a bottom scroll,
				// replace for a reload of page 1.
				if (ActivityDetailActivity.this.isQueryMoreActivityFlag) {
					commAdapter.getCommList().addAll(faqList);
				} else {
					commAdapter.getCommList().clear();
					commAdapter.getCommList().addAll(faqList);
				}
				commAdapter.notifyDataSetChanged();
				break;
			case BaseConst.WHAT_ACTIVITY_COMMENT_ADD:// 增加活动评论
				SystemToastDialog.showShortToast(ActivityDetailActivity.this, "回复成功");
				// Clears the input and reloads page 1 so the new comment appears in the list.
				repeatcommEdit.setText("");
				commCurrentPage = 1;
				activityCommentPageList(false);
				break;
			case BaseConst.WHAT_ACTIVITY_COMMENT_DEL:// 删除活动评论
				commCurrentPage = 1;
				activityCommentPageList(false);
				break;
				// 去支付
			case BaseConst.WHAT_ALIPAY_SUBMIT_ORDER:
				// The reply object is the order string handed to the Alipay SDK.
				alipaySubmit(msg.obj.toString());
				break;
			case BaseConst.WHAT_SDK_PAY_FLAG: {
				// PayResult parses the raw string returned by PayTask.pay, and only resultStatus
				// decides the outcome.
				PayResult payResult = new PayResult((String) msg.obj);
				// 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
				payResult.getResult();
				String resultStatus = payResult.getResultStatus();

				// 判断resultStatus 为"9000"则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					// Same appearance initActivityInfo gives payStatus 3.
					jionBtn.setEnabled(false);
					jionBtn.setText("已报名且成功付款");
					jionBtn.setTextColor(ActivityDetailActivity.this.getResources().getColor(R.color.white));
					SystemToastDialog.showShortToast(ActivityDetailActivity.this, "支付成功");
				} else {
					// 判断resultStatus 为非"9000"则代表可能支付失败
					// "8000"代表支付结果还在等待确认
					if (TextUtils.equals(resultStatus, "8000")) {
						SystemToastDialog.showShortToast(ActivityDetailActivity.this, "支付结果确认中");
						
					} else {
						// 其他值就可以判断为支付失败
						SystemToastDialog.showShortToast(ActivityDetailActivity.this, "支付失败");
						
					}
				}
				break;
			}
			default:
				break;
			}

		}
	};
	@Override
	public void onScrolling() {
		// Any scroll hides the comment input area until a reply target or quesBtn is tapped again.
		commLayout.setVisibility(View.GONE);
	}
	@Override
	public void onScrollTop() {
		// Reaching the top reloads page 1 and replaces the list.
		commCurrentPage = 1;
		activityCommentPageList(false);		
	}
	@Override
	public void onScrollBottom() {
		// Reaching the bottom requests the next page and appends it. For example, on page 1 a
		// bottom scroll asks for page 2.
		commCurrentPage++;
		activityCommentPageList(true);
		
	}

	private void alipaySubmit(final String alipayurl) {
		Runnable payRunnable = new Runnable() {

			@Override
			public void run() {
				PayTask alipay = new PayTask(ActivityDetailActivity.this);
				// pay blocks until the Alipay flow returns, which is why it runs on payThread.
				String result = alipay.pay(alipayurl, true);
				Message msg = new Message();
				msg.what = BaseConst.WHAT_SDK_PAY_FLAG;
				msg.obj = result;
				// The result is posted back to refreshHandler so the button and toasts are updated
				// on the main thread.
				refreshHandler.sendMessage(msg);
			}
		};

		// 必须异步调用
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}
}
