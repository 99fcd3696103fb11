/*
 * Shows a grid of shopping-mall entries supplied by MyselfShopMallAdapter, with a back button in
 * the title bar. onCreate sets the layout, then initView looks up the views and builds the
 * adapter, and setupView attaches the listeners and the adapter. That order matters because
 * setupView uses the fields that initView fills. Tapping a grid cell only shows a short toast with
 * its position appended, and the back button finishes the activity.
 */
package com.garvora.mari.view.myself;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.garvora.mari.R;
import com.garvora.mari.adapter.MyselfShopMallAdapter;
import com.garvora.mari.component.SystemToastDialog;

public class MyselfShoppingMallActivity extends Activity implements View.OnClickListener , AdapterView.OnItemClickListener{
	private ImageView backBtn;
	private GridView gridView;
	private MyselfShopMallAdapter adapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mari_myself_shopping_mall_view);
		
		initView();
		setupView();
	}
	
	private void initView() {
		backBtn = (ImageView) this.findViewById(R.id.titleBackBtn);
		gridView = (GridView) this.findViewById(R.id.gridView);
		adapter = new MyselfShopMallAdapter(this);
	}
	
	private void setupView() {
		backBtn.setOnClickListener(this);
		gridView.setOnItemClickListener(this);
		gridView.setAdapter(adapter);
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		SystemToastDialog.showShortToast(this, "功能正在完善中..." + position);
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.titleBackBtn:
			finish();
			break;
		}
	}

}
