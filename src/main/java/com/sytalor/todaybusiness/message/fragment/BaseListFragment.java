package com.sytalor.todaybusiness.message.fragment;

/**
 * Base of the conversation list fragments: ImBaseFragment's input method manager, initView and
 * setUpView hooks, release and session handling.
 */
public class BaseListFragment extends ImBaseFragment {
}
