package com.sytalor.todaybusiness.message.activity;

import com.sytalor.todaybusiness.global.SlideLeftRightBaseActivity;

/**
 * The chat with one user (extra "userId").
 */
public class ChatActivity extends SlideLeftRightBaseActivity {
}
