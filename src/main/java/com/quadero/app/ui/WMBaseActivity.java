package com.quadero.app.ui;

import android.app.Activity;

/**
 * 普通Activity基类(启动页、登录页).
 */
public class WMBaseActivity extends Activity {

}
