package com.garvora.mari.view.myself;

import android.os.Bundle;

import com.garvora.mari.R;
import com.garvora.mari.ui.BaseActivity;
import com.garvora.mari.ui.SettingsFragment;

public class SettingActivity extends BaseActivity {
	private SettingsFragment settingFragment;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mari_setting_view);

		// 显示设置
		settingFragment = new SettingsFragment();
		// The fragment goes into the settingView container from the layout set above, so
		// setContentView must come first. A recreated screen keeps the fragment it restores.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.settingView, settingFragment)
					.show(settingFragment).commit();
		}
	}

}
