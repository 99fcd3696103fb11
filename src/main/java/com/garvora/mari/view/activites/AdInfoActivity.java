/*
 * Shows an HTML string passed in the launching intent's "webContent" extra in a WebView, with
 * "about:blank" as its base URL; onBack, bound from the layout, only closes the screen.
 */
package com.garvora.mari.view.activites;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.garvora.mari.R;

/** 
 * 类说明 广告详情页
 */
public class AdInfoActivity extends Activity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hwd_mari_web_view);
		
		String webContent = getIntent().getStringExtra("webContent"); 
		
		WebView webView = (WebView) findViewById(R.id.webView);
		// 显示网页
		webView.loadDataWithBaseURL("about:blank",webContent , "text/html", "utf-8",null);
	}

	/**
	 * 返回
	 * @param v
	 */
	public void onBack(View v) {
		finish();
	}
}
