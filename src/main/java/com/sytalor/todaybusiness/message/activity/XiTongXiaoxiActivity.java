package com.sytalor.todaybusiness.message.activity;

import com.sytalor.todaybusiness.global.SlideLeftRightBaseActivity;

/**
 * The system notices.
 */
public class XiTongXiaoxiActivity extends SlideLeftRightBaseActivity {
}
