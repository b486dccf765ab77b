package com.sytalor.todaybusiness.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.hyphenate.easeui.domain.EaseUser;
import com.sytalor.todaybusiness.message.adapter.ContactAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The contact list: a ListView showing EaseUsers with ContactAdapter's default row.
 */
public class EaseContactList extends FrameLayout {

    private final ListView listView;
    private ContactAdapter adapter;

    public EaseContactList(Context context) {
        this(context, null);
    }

    public EaseContactList(Context context, AttributeSet attrs) {
        super(context, attrs);
        listView = new ListView(context);
        addView(listView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Shows a copy of users, in their order, replacing what was shown.
     */
    public void init(List<EaseUser> users) {
        adapter = new ContactAdapter(getContext(), 0, new ArrayList<>(users));
        listView.setAdapter(adapter);
    }

    public ListView getListView() {
        return listView;
    }

    public boolean isEmpty() {
        return adapter == null || adapter.getCount() == 0;
    }

    public void clear() {
        if (adapter != null) {
            adapter.clear();
        }
    }
}
