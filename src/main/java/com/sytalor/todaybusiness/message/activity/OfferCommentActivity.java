package com.sytalor.todaybusiness.message.activity;

import com.sytalor.todaybusiness.global.SlideLeftRightBaseActivity;

/**
 * Comments: replies to my offers and my own comments.
 */
public class OfferCommentActivity extends SlideLeftRightBaseActivity {
}
