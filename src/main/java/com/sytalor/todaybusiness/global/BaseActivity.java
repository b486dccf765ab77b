package com.sytalor.todaybusiness.global;

/**
 * A screen with the system's own transitions.
 */
public abstract class BaseActivity extends BActivity {
}
