/*
 * Wraps a chat user with a checked flag that a selection list toggles; the user is fixed once
 * built.
 */
package com.sytalor.todaybusiness.bean;

import com.hyphenate.easeui.domain.EaseUser;

/**
 * A contact in a selectable list, unchecked until set.
 */
public class ContactItemBean {
    private final EaseUser eUser;
    private boolean checked;

    public ContactItemBean(EaseUser eUser) {
        this.eUser = eUser;
    }

    public EaseUser geteUser() {
        return eUser;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
