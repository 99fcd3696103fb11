package com.garvora.mari.view;

import android.app.Activity;

/**
 * 普通页面的基类
 */
public class BaseMariActivity extends Activity {
}
