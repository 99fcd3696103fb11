/*
 * Collects a new activity's pictures, tags, times, place and chat group, and submits them with the
 * picture files through ActivitiesHttps. Picture paths build up in allPhotoFileString and are
 * split again into picFileList for the horizontal list. Tags and organizer type go into activityVo
 * when chosen; the other fields go in at submit time. Submitting first validates, then either
 * creates a group through HuanXinGroupUtils or uses a group id delivered by a broadcast receiver.
 * Upload and group-selection results arrive on refreshHandler, which closes the screen on success
 * or records the picked group.
 */
package com.garvora.mari.view.activites;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garvora.mari.MyApp;
import com.garvora.mari.R;
import com.garvora.mari.adapter.SubmitImgAdapter;
import com.garvora.mari.component.HorizontalListView;
import com.garvora.mari.component.SystemToastDialog;
import com.garvora.mari.component.photoCrop.AbstractPhotoSelectedActivity;
import com.garvora.mari.https.ActivitiesHttps;
import com.garvora.mari.https.BaseConst;
import com.garvora.mari.https.SystemStaticDataProvider;
import com.garvora.mari.model.AddActivityVo;
import com.garvora.mari.utils.CreatGroupResultIdReceiver;
import com.garvora.mari.utils.DateTimePickDialogUtil;
import com.garvora.mari.utils.HuanXinGroupUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** 
 * 类说明 发布活动界面
 */
public class AddActivitiesActivity extends AbstractPhotoSelectedActivity implements View.OnClickListener,RadioGroup.OnCheckedChangeListener,AdapterView.OnItemClickListener,AdapterView.OnItemLongClickListener,CompoundButton.OnCheckedChangeListener{

	/**
	 * Only this request code is handled in onActivityResult, where it fills the city, school and
	 * GPS fields.
	 */
	public static final int REQUEST_CODE_SELECTED_COLLEGE = 0xF1;// 选择学校标示
	public static final int REQUEST_CODE_USER_CERTIFY = 0xF2;// 学生
	public static final int REQUEST_CODE_USER_SALE_CERTIFY = 0xF3;// 销售
	public static final int REQUEST_CODE_USER_ORGANIZE_CERTIFY = 0xF4;// 其他组织
	
	private RelativeLayout activityLocationLayout;//活动地点
	private EditText addActivityJoinStopTimeText;//报名结束时间
	private EditText addActivityTimeText;//活动时间
	private EditText addActivityNameBtn;//活动名字
	private ImageView addTagBtn;//添加标签
	private TextView organizerType;//组织类型
	private TextView userCertifyText;
	private RadioGroup isChargeOrFree;
	private RadioButton isCharge;
	private RadioButton isFree;
	private EditText activityDetailInfo;//活动详情
	private EditText remainInfoMoney;//输入金额
	private HorizontalListView picListView;//图片列表
	private TextView activityLocationText;//活动地点
	private LinearLayout tagContainer;//tag layout
	private TextView organizerName;
	
	private CheckBox isAutoCreatGroup;//是否自动建群
	private RelativeLayout chooseGroupLayout;//选择群组
	private ImageView backBtn;//返回按钮
	private ImageView complBtn;//完成按钮
	private LinearLayout remainInfoIsVip;
	private ImageView organizerIsVip;
	
	/**
	 * The two formats give the same instant different text. sdf builds the initial strings handed
	 * to the date picker, and sdf1 fills the time fields, whose text is later sent with ":05"
	 * appended.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
	private SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	private String initStartDateTime = sdf.format(new Date());//时间戳初始化
	private String initEndDateTime = sdf.format(new Date());//时间戳初始化

	/**
	 * Holds the paths shown by the adapter. setListViewData replaces this list with a new one, so
	 * other code must read the field rather than keep an old reference.
	 */
	private List<String> picFileList = new ArrayList<String>();//存放图片的list
	private DateTimePickDialogUtil dateTimePicKDialog;
	private SubmitImgAdapter adapter;
	private boolean isAutoGroup = true;
	private boolean isFreeBoolean = true;
	/**
	 * Kept so that anonymous listeners and the handler can use the activity as their Context.
	 */
	private AddActivitiesActivity context = null;
	@ViewInject(R.id.remindText) private TextView remindText;
	private int userType = 0;
	/**
	 * Filled in stages: user type at creation and on type change, tags when the tag dialog is
	 * confirmed, and all other fields in addActivityInfo.
	 */
	private AddActivityVo activityVo = new AddActivityVo();
	/**
	 * Set only by WHAT_GROUPID_BROADCAST; read only when auto group creation is off.
	 */
	private String resGroupId="";
	private CreatGroupResultIdReceiver groupResultIdReceiver = null;
	/**
	 * Comma-terminated list of picture paths, for example "a.jpg,b.jpg,". It is the only field
	 * checked to decide whether any picture was added.
	 */
	private String allPhotoFileString = "";
	private MyApp myApp;
	
	private String newPhotoName = "";
	private String resultPath = "";
	private String cityName = "";
	private String schoolName = "";
	private String gpsPosition = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mari_add_activity);
		// Injection must run after setContentView so that remindText can be found in the inflated
		// layout.
		ViewUtils.inject(this);
		context = this;
		// userType is a zero-based index into getActivitiesTypeArray(). The certify switch, the
		// type dialog and the VO all shift it by one.
		userType = getIntent().getIntExtra("userType", 0);
		activityVo.setUserType(userType + 1);

		myApp = (MyApp) getApplicationContext();
		initView();
		setUpView();
	}

	private void initView() {
		organizerType = (TextView) findViewById(R.id.organizerType);
		// The type array is indexed with the zero-based userType from the intent, so the extra
		// must be within the array's range.
		organizerType.setText(SystemStaticDataProvider.getActivitiesTypeArray()[userType]);
		userCertifyText = (TextView) findViewById(R.id.userCertifyText);
		remainInfoIsVip = (LinearLayout) findViewById(R.id.remainInfoIsVip);
		// For authenticated users the type row is disabled, so its click listener set in setUpView
		// does not fire and the type cannot be changed.
		if (myApp.userInfo.getIsAuth() == 1) {
			remainInfoIsVip.setVisibility(View.GONE);
			organizerType.setEnabled(false);
		}
		organizerIsVip = (ImageView) findViewById(R.id.organizerIsVip);
		if (myApp.userInfo.getIsAuth() == 1) {
			organizerIsVip.setImageResource(R.drawable.icon_vip);
		}
		
		addActivityTimeText = (EditText) findViewById(R.id.addActivityTimeText);
		addActivityJoinStopTimeText = (EditText) findViewById(R.id.addActivityJoinStopTimeText);
		backBtn = (ImageView) findViewById(R.id.titleBackBtn);
		complBtn = (ImageView) findViewById(R.id.titleRightLayout);
		isChargeOrFree = (RadioGroup) findViewById(R.id.isFree);
		isCharge = (RadioButton) findViewById(R.id.charge);
		isFree = (RadioButton) findViewById(R.id.free);
		remainInfoMoney = (EditText) findViewById(R.id.remainInfoMoney);
		addTagBtn = (ImageView) findViewById(R.id.addTagBtn);
		picListView = (HorizontalListView) findViewById(R.id.meetInglistview);
		isAutoCreatGroup = (CheckBox) findViewById(R.id.isAutoQroup);
		addActivityNameBtn = (EditText) findViewById(R.id.addActivityNameBtn);
		chooseGroupLayout = (RelativeLayout) findViewById(R.id.chooseGroupLayout);
		activityDetailInfo = (EditText) findViewById(R.id.activityDetailInfo);
		activityLocationText = (TextView) findViewById(R.id.activityLocationText);
		activityLocationLayout = (RelativeLayout) findViewById(R.id.activityLocationLayout);
		tagContainer = (LinearLayout) findViewById(R.id.tagContainer);
		organizerName = (TextView) findViewById(R.id.organizerName);
		organizerName.setText(myApp.userInfo.getUserName());
	}

	private void setUpView() {
		organizerType.setOnClickListener(this);
		userCertifyText.setOnClickListener(this);
		// Both fields start at the current time in sdf1 form, so neither "cannot be empty" check
		// in addActivityInfo fails unless the picker clears them.
		addActivityTimeText.setText(sdf1.format(new Date()));//初始化时间
		addActivityJoinStopTimeText.setText(sdf1.format(new Date()));//初始化时间
		addActivityTimeText.setOnClickListener(this);//选择开始时间
		addActivityJoinStopTimeText.setOnClickListener(this);//选择报名截止时间
		backBtn.setOnClickListener(this);
		complBtn.setOnClickListener(this);
		addTagBtn.setOnClickListener(this);
		isChargeOrFree.setOnCheckedChangeListener(this);
		
		//图片获得
		adapter = new SubmitImgAdapter(this, picFileList);
		picListView.setAdapter(adapter);
		picListView.setOnItemClickListener(this);
		picListView.setOnItemLongClickListener(this);
		isAutoCreatGroup.setOnCheckedChangeListener(this);
		activityLocationLayout.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titleRightLayout:
			collectInfoAndSubmit();//完成
			break;
			
		case R.id.activityLocationLayout:
			startActivityForResult(new Intent(this, CollegeSelectActivity.class), REQUEST_CODE_SELECTED_COLLEGE);
			break;
		case R.id.addActivityTimeText:
			dateTimePicKDialog = new DateTimePickDialogUtil(context, initStartDateTime);
			dateTimePicKDialog.dateTimePicKDialog(addActivityTimeText);
			break;
		case R.id.addActivityJoinStopTimeText:
			dateTimePicKDialog = new DateTimePickDialogUtil(context, initEndDateTime);
			dateTimePicKDialog.dateTimePicKDialog(addActivityJoinStopTimeText);
			break;
		case R.id.userCertifyText:
			// The zero-based type becomes 1 to 3 to choose the certify screen; any other value
			// opens nothing.
			switch (userType+1) {
			case 1:// 学生
				startActivityForResult(new Intent(this, UserCertifyActivity.class), REQUEST_CODE_USER_CERTIFY);
				break;
			case 2:// 销售
				startActivityForResult(new Intent(this, UserCertifySaleActivity.class), REQUEST_CODE_USER_SALE_CERTIFY);
				break;
			case 3:// 组织
				startActivityForResult(new Intent(this, UserCertifyOrganizeActivity.class), REQUEST_CODE_USER_ORGANIZE_CERTIFY);
				break;
			default:
				break;
			}
			break;
		case R.id.organizerType:
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("修改组织类型");
			// 指定列表的显示数据
			final String[] types = SystemStaticDataProvider.getActivitiesTypeArray();
			// 设置一个单选列表
			builder.setSingleChoiceItems(types, userType, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					userType = which;
					activityVo.setUserType(which + 1);
					organizerType.setText(SystemStaticDataProvider.getActivitiesTypeArray()[which]);
					dialog.dismiss();
				}
			});
			builder.show();
			break;
		case R.id.chooseGroupLayout:
			// The receiver is registered on the first tap and unregistered in onDestroy. The chosen
			// group comes back through refreshHandler as WHAT_GROUPID_BROADCAST.
			IntentFilter filter = new IntentFilter();
			filter.addAction(BaseConst.ACTION_BROADCAST_GROUPID);
			// The null check keeps repeated taps from registering a second receiver, which
			// onDestroy would leave registered.
			if (groupResultIdReceiver == null) {
				groupResultIdReceiver = new CreatGroupResultIdReceiver(refreshHandler);
				this.registerReceiver(groupResultIdReceiver, filter);
			}
			Intent in = new Intent(this,ChooseOrNewCreatGroupActivity.class);
			this.startActivity(in);
			break;
		case R.id.addTagBtn:
			addTags();
			break;

		case R.id.titleBackBtn:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		if (group == isChargeOrFree) {
			// 判断，哪个radioButton被选中
			switch (checkedId) {
			case R.id.free:// 免费
				// INVISIBLE rather than GONE keeps the amount field's space, so the layout does
				// not shift when switching.
				remainInfoMoney.setVisibility(View.INVISIBLE);
				isFreeBoolean = true;
				break;
			case R.id.charge:// 收费
				remainInfoMoney.setVisibility(View.VISIBLE);
				isFreeBoolean = false;
				break;
			}
		}
	}
	
	private void collectInfoAndSubmit(){
		// allPhotoFileString holds the comma-joined picture paths. At least one picture, a name
		// and a place are required before any group is created or picked.
		if (TextUtils.isEmpty(allPhotoFileString)) {
			SystemToastDialog.showShortToast(this, "上传图片不能为空");
		} else if (TextUtils.isEmpty(addActivityNameBtn.getText().toString())) {
			SystemToastDialog.showShortToast(this, "活动名称不能为空");
		} else if (TextUtils.isEmpty(activityLocationText.getText().toString())) {
			SystemToastDialog.showShortToast(this, "活动地点不能为空");
		} else {
			// In auto mode the group is created first, and the form is submitted only from the
			// success callback. In manual mode resGroupId must already have been set by
			// WHAT_GROUPID_BROADCAST.
			if (isAutoGroup) {
				//创建
				HuanXinGroupUtils.autoCreateGroup(context, addActivityNameBtn.getText().toString(), "", 200, isFreeBoolean, new HuanXinGroupUtils.OnHuanXinCreateGroupListener() {
					@Override 
					public void onHuanXinGreateGroupSuccess(String groupId) {
						// Runs in the group creation callback, so the form is submitted only after
						// a group id exists.
						addActivityInfo(groupId);
					}
					@Override
					public void onHuanXinGreateGroupFailure() {
						SystemToastDialog.showShortToast(context, "服务器故障，建群失败，请稍候再试");
					}
				});
			}else {
				if (TextUtils.isEmpty(resGroupId)) {
					SystemToastDialog.showShortToast(this, "请选择或者手动建群");
				} else {
					addActivityInfo(resGroupId);
				}
			}
		}
	}
	
	public void addActivityInfo(String groupId) {
		try {
			// collectInfoAndSubmit has checked the name and place before any group was created.
			if (myApp.userInfo != null && myApp.userInfo.getUserId() != null) {
				
				// The name and place checks repeat those in collectInfoAndSubmit because this
				// method is public and can be reached without them; only the two time checks are
				// new here.
				if (TextUtils.isEmpty(addActivityNameBtn.getText().toString())) {
					SystemToastDialog.showShortToast(this, "活动名称不能为空");
				} else if (TextUtils.isEmpty(addActivityTimeText.getText().toString())) {
					SystemToastDialog.showShortToast(this, "活动时间不能为空");
				} else if (TextUtils.isEmpty(addActivityJoinStopTimeText.getText().toString())) {
					SystemToastDialog.showShortToast(this, "报名截止时间不能为空");
				} else if (TextUtils.isEmpty(activityLocationText.getText().toString())) {
					SystemToastDialog.showShortToast(this, "活动地点不能为空");
				}else{
					activityVo.setTitle(addActivityNameBtn.getText().toString());
					// The fields hold "yyyy-MM-dd HH:mm", so this gives "yyyy-MM-dd HH:mm:05",
					// adding a seconds part.
					activityVo.setBeginTime(addActivityTimeText.getText().toString()+":05");
					activityVo.setApplyEndTime(addActivityJoinStopTimeText.getText().toString()+":05");
					activityVo.setUserId(""+myApp.userInfo.getUserId());
					activityVo.setAddress(activityLocationText.getText().toString());
					activityVo.setGroupId(groupId);
					// A free activity sends no amount, even if one was typed before switching.
					activityVo.setCashAmount(isFreeBoolean ? "" : remainInfoMoney.getText().toString());
					activityVo.setDetails(activityDetailInfo.getText().toString());
					activityVo.setCityName(cityName);
					activityVo.setSchoolName(schoolName);
					activityVo.setGpsPosition(gpsPosition);
					// The upload reports back on refreshHandler. WHAT_ACTIVITY_RELEASE shows a toast and
					// closes this screen.
					ActivitiesHttps.getInstance(context).addActivityInfo(BaseConst.UPLOAD_IMAGE_ACTION_ACTIVITY, activityVo, picFileList, refreshHandler);
				}
			}else {
				SystemToastDialog.showShortToast(this, "发布活动前请先登录");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// A fresh time-stamped name is built on every tap, so each capture gets its own file, such
		// as activity followed by fourteen digits and ".jpg".
		SimpleDateFormat sdf3 = new SimpleDateFormat("yyyyMMddHHmmss");
		newPhotoName = "activity" + sdf3.format(new Date());
		resultPath = getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/" + newPhotoName + ".jpg";			
		// Only the last cell, the add cell, opens the photo picker; taps on existing pictures only
		// refresh the path fields.
		if (position == adapter.getCount() - 1) {
			popup(this, resultPath);
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results are ignored, leaving the previous place unchanged.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case REQUEST_CODE_SELECTED_COLLEGE:
				if (data != null) {
					cityName = data.getStringExtra("cityName");
					schoolName = data.getStringExtra("collegeName");
					gpsPosition = data.getStringExtra("gpsPosition");
					// The label shows the school name, and that text is what both submit checks
					// test for emptiness and what is sent as the address.
					activityLocationText.setText(schoolName);
				}
				break;

			default:
				break;
			}
		}
	}
	// 设置listView的数据
	private void setListViewData(SubmitImgAdapter adapter, String fileStr) {
		// Splitting and then dropping empty pieces removes the trailing comma, for example
		// "a.jpg,b.jpg," gives [a.jpg, b.jpg].
		picFileList = splitlistViewPicString(fileStr);
		adapter.setListData(picFileList);
		adapter.notifyDataSetChanged();
	}
	// 将字符串解析成集合
	private List<String> splitlistViewPicString(String fileString) {
		String[] everyPicFile = fileString.split(",");
		List<String> imgList = new ArrayList<String>();
		for(String everyPic : everyPicFile) {
			if (!TextUtils.isEmpty(everyPic)) {
				imgList.add(everyPic);
			}
		}
		return imgList;
	}
	private Handler refreshHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Sent by the upload in addActivityInfo; the screen closes only after this message.
			case BaseConst.WHAT_ACTIVITY_RELEASE:
				SystemToastDialog.showShortToast(context, "活动添加成功");
				finish();
				break;
			case BaseConst.WHAT_GROUPID_BROADCAST:
				String message = (String)msg.obj;
				// The message is "id,name" split at its first comma, for example "123,Hiking"
				// gives id "123" and the label "Hiking".
				String groId = message.substring(0,message.indexOf(","));
				String groName = message.substring(message.indexOf(",")+1,message.length());
				//设置groupId
				resGroupId = groId;
				//选择或自动创建
				remindText.setText(groName);
				break;
			default:
				break;
			}
		}
	};
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (buttonView.getId() == R.id.isAutoQroup) {
			// The click listener on the group row is attached only once auto creation is
			// unchecked. Checking the box again leaves it attached, but collectInfoAndSubmit then
			// ignores resGroupId.
			isAutoGroup = isChecked;
			if (!isAutoGroup) {
				chooseGroupLayout.setOnClickListener(this);
			}
		}
	}
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
		// The last cell is the add cell, which holds no picture to delete.
		if (position < adapter.getCount() - 1) delPicListItem(position);
		// Returning false lets the normal item click run after a long press, and on the add cell
		// that can open the picker.
		return false;
	}
	private void delPicListItem(final int position) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// The button labeled 取消 is set as positive and does nothing; the deletion is on the
		// negative button labeled 确定.
		builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// position indexes picFileList directly because the adapter shows that list, with
				// the add cell after it.
				picFileList.remove(position);
				String newAllFileList = "";
				// The string is rebuilt in the same comma-terminated form that onPhotoSelected
				// builds, so later additions keep appending correctly. An empty list gives "",
				// which blocks submission.
				for (int i = 0 ; i < picFileList.size(); i++) {
					newAllFileList += picFileList.get(i) + ",";
				}
				allPhotoFileString = newAllFileList;
				adapter.setListData(picFileList);
				adapter.notifyDataSetChanged();
			}
		});
		builder.setMessage("是否删除该照片").setTitle("温馨提示").show();
	}
	
	/**
	 * Checked states persist between openings of the tag dialog, so earlier choices show as
	 * checked again. Indices follow myApp.tagList order.
	 */
	private boolean[] tagChecked = new boolean[10];
	private List<String> chooTag = new ArrayList<String>();
	private void addTags() {
		// chooTag is emptied on each opening and refilled only on confirm, from every index still
		// checked.
		chooTag.clear();
		final String[] tagsStr = new String[myApp.tagList.size()];
		for(int i = 0 ; i < myApp.tagList.size(); i++) {
			tagsStr[i] = myApp.tagList.get(i);
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("活动标签：");
		builder.setMultiChoiceItems(tagsStr, tagChecked, new DialogInterface.OnMultiChoiceClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which, boolean isChecked) {
				tagChecked[which] = isChecked;
			}
		});
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Only indices set by the dialog can be true, and each of those is below
						// tagsStr.length.
						for (int i = 0; i < tagChecked.length; i++) {
							if (tagChecked[i]) {
								chooTag.add(tagsStr[i]);
							}
						}
						String tags = "";
						// With two or more tags, commas go between them: [a, b] gives "a,b".
						// A single tag has no comma, and no tags gives "".
						if (chooTag.size() > 1) {
							for(String tag: chooTag) {
								tags += (tags.isEmpty() ? "" : ",") + tag;
							}
						} else if (chooTag.size() == 1){
							tags = chooTag.get(0);
						}
						activityVo.setTags(tags);
						addTagsView();
					}
				});
		builder.show();
	}
	
	private void addTagsView() {
		// The container is cleared first so that a new confirm replaces the earlier tag views
		// instead of adding to them.
		tagContainer.removeAllViews();
		for(int i = 0; i < chooTag.size(); i++) {
			TextView  textView = new TextView(this);
			textView.setLayoutParams(new ViewGroup.LayoutParams(getResources().getDimensionPixelSize(R.dimen.layout_x_60), getResources().getDimensionPixelSize(R.dimen.layout_y_30)));
			textView.setText(chooTag.get(i));
			textView.setPadding(2, 0, 2, 0);
			textView.setTextSize(14);
			textView.setGravity(Gravity.CENTER);
			textView.setTextColor(getResources().getColor(R.color.white));
			
			// Background colors cycle by position: four tags give pink, green, orange, pink.
			switch(i % 3) {
			case 0:
				textView.setBackgroundColor(getResources().getColor(R.color.pink));
				break;
			case 1:
				textView.setBackgroundColor(getResources().getColor(R.color.green));
				break;
			case 2:
				textView.setBackgroundColor(getResources().getColor(R.color.orange));
				break;
			}
			tagContainer.addView(textView);
		}
	}
	@Override
	public void onPhotoSelected(String imgPath) {
		if (!TextUtils.isEmpty(imgPath)) {
			// The path is appended with a trailing comma and the whole string is split again, so
			// the list always mirrors allPhotoFileString.
			allPhotoFileString += imgPath + ",";
			setListViewData(adapter, allPhotoFileString);
		}
	}
	@Override
	protected void onDestroy() {
		// The receiver exists only if the group row was tapped, so an unconditional unregister
		// would throw for a receiver that was never registered.
		if (groupResultIdReceiver != null) {
			unregisterReceiver(groupResultIdReceiver);
		}
		super.onDestroy();
	}
}
