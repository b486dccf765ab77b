package com.sytalor.todaybusiness.global;

/**
 * A full-screen page that leaves by sliding out to the right; it sets its own content.
 */
public abstract class SlideLeftRightActivity extends SlideLeftRightBaseActivity {
}
