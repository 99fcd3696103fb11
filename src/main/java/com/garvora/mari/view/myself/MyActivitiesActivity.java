/*
 * Switches between the user's joined and created activities with a two-button radio tab. Both
 * fragments are added once into the same container and are then only hidden or shown, so each
 * keeps its state when the tab changes. The checked button also sets the tab background and swaps
 * the blue and white text colours.
 */
package com.garvora.mari.view.myself;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.garvora.mari.R;

/**
 * 用户社团活动界面
 * */
public class MyActivitiesActivity extends Activity implements RadioGroup.OnCheckedChangeListener,View.OnClickListener{

	private UserJoinActivitiesFragment joinFragment;
	private UserCreatActivitiesFragment creatFragment;
	
	private ImageView backBtn;
	private RadioGroup activityTab;
	private RadioButton joinBtn;
	private RadioButton creatBtn;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mari_userself_activities_view);
		initView();
		setupView();
	}
	
	private void initView(){
		// 重建的界面沿用恢复的两个 fragment
		joinFragment = (UserJoinActivitiesFragment) getFragmentManager().findFragmentByTag("join");
		creatFragment = (UserCreatActivitiesFragment) getFragmentManager().findFragmentByTag("creat");
		backBtn = (ImageView)findViewById(R.id.titleBackBtn);
		activityTab = (RadioGroup)findViewById(R.id.activityRadioGroup);
		joinBtn = (RadioButton)findViewById(R.id.joinTabRadioBtn);
		creatBtn = (RadioButton)findViewById(R.id.creatTabRadioBtn);
		// This check runs before setupView registers the listener, so it starts no transaction;
		// the join fragment becomes visible through the add below or from the restored fragments.
		activityTab.check(R.id.joinTabRadioBtn);
		// Only joinFragment is tested; when it was restored, creatFragment is taken as restored
		// too, because both are always added in one transaction.
		if (joinFragment == null) {
			joinFragment = new UserJoinActivitiesFragment();
			creatFragment = new UserCreatActivitiesFragment();
			getFragmentManager().beginTransaction()
			.add(R.id.hwdConlistFrameLayout, joinFragment, "join")
			.add(R.id.hwdConlistFrameLayout, creatFragment, "creat")
			.hide(creatFragment).show(joinFragment).commit();
		}
	}
	
	private void setupView(){
		activityTab.setOnCheckedChangeListener(this);
		backBtn.setOnClickListener(this);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.joinTabRadioBtn:
			// Fragments are hidden and shown, not replaced, so a change of tab never recreates
			// either one.
			getFragmentManager().beginTransaction().hide(creatFragment).show(joinFragment).commit();
			activityTab.setBackgroundResource(R.drawable.bar_btn1);
			joinBtn.setTextColor(getResources().getColor(R.color.blue));
			creatBtn.setTextColor(getResources().getColor(R.color.white));
			break;
		case R.id.creatTabRadioBtn:
			getFragmentManager().beginTransaction().hide(joinFragment).show(creatFragment).commit();
			activityTab.setBackgroundResource(R.drawable.bar_btn2);
			creatBtn.setTextColor(getResources().getColor(R.color.blue));
			joinBtn.setTextColor(getResources().getColor(R.color.white));
			break;

		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titleBackBtn:
			finish();
			break;
		default:
			break;
		}
		
	}
}
