/*
 * Lets the user change which labels of one industry they follow. initData loads the followed
 * labels into the shared added group and records their ids in followed. Only then does loadOthers
 * fetch the other groups and give the adapter a list with added first. The adapter and the search
 * results send picks back through the listener methods, and the count line is refreshed on each
 * change. save compares added.value with followed and sends the follow and unfollow calls one at a
 * time through sendInTurn, finishing only after the last one has run.
 */
package com.sytalor.todaybusiness.lable.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.sytalor.todaybusiness.R;
import com.sytalor.todaybusiness.bean.BestGroupLableBean;
import com.sytalor.todaybusiness.bean.GroupLabelTagBean;
import com.sytalor.todaybusiness.bean.SubLabelListBean;
import com.sytalor.todaybusiness.bean.LabelTagBean;
import com.sytalor.todaybusiness.bean.SubLabelTagBean;
import com.sytalor.todaybusiness.global.SlideLeftRightBaseActivity;
import com.sytalor.todaybusiness.lable.adapter.GroupLabelAdapter;
import com.sytalor.todaybusiness.lable.adapter.SearchLabelAdapter;
import com.sytalor.todaybusiness.loader.netloader.HttpResult;
import com.sytalor.todaybusiness.loader.netloader.NetLoader;
import com.sytalor.todaybusiness.loader.netloader.serviceInterface.IOffer;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import retrofit2.Call;

/**
 * Edits the labels followed in one industry ("typeId"): the group "已添加标签" (app/itemtag/datame)
 * above the industry's other labels grouped by sub-industry (datait), up to MAX_LABELS; the search
 * box finds labels (query) and 创建 makes one of the typed name (create). 完成 follows the added
 * labels and drops the removed ones (orderone, destroyone), then answers RESULT_OK.
 */
public class LableDetailActivity extends SlideLeftRightBaseActivity implements GroupLabelAdapter.OnLabelCountListener,
        GroupLabelAdapter.OnLabelsChangedListener, SearchLabelAdapter.OnLabelClickListener, TextWatcher {

    /**
     * Cap given to the adapter and shown in the count line, as in "已添加 3/100".
     */
    private static final int MAX_LABELS = 100;

    private String typeId;
    /**
     * Group object shared with the adapter as its first group, so the labels in added.value are
     * both what the top group shows and what save reads.
     */
    private final GroupLabelTagBean added = new GroupLabelTagBean();
    /**
     * Ids followed when the screen loaded; save only reads it, so a label added and then removed
     * again before saving sends no call.
     */
    private final Set<String> followed = new LinkedHashSet<>();
    private GroupLabelAdapter groupAdapter;
    private SearchLabelAdapter searchAdapter;
    private RecyclerView searchList;
    private EditText searchEdit;
    private TextView countText;
    /**
     * Latest search call, kept so that the next edit of the box can cancel it.
     */
    private Call<ArrayList<LabelTagBean>> searchCall;

    @Override
    protected int getLayoutId() {
        return R.layout.lable_detail;
    }

    @Override
    protected void initViews() {
        typeId = getIntent().getStringExtra("typeId");
        ((TextView) findViewById(R.id.tv_title)).setText(getIntent().getStringExtra("typeName"));
        added.name = "已添加标签";
        added.value = new ArrayList<>();
        searchEdit = (EditText) findViewById(R.id.et_search);
        countText = (TextView) findViewById(R.id.tv_count);
        // Starts empty; the groups arrive in loadOthers.
        groupAdapter = new GroupLabelAdapter(new ArrayList<GroupLabelTagBean>(), this, MAX_LABELS);
        groupAdapter.setOnLabelsChangedListener(this);
        RecyclerView groupList = (RecyclerView) findViewById(R.id.rv_groups);
        groupList.setLayoutManager(new LinearLayoutManager(this));
        groupList.setAdapter(groupAdapter);
        searchAdapter = new SearchLabelAdapter(new ArrayList<LabelTagBean>(), this);
        searchAdapter.setOnLabelClickListener(this);
        searchList = (RecyclerView) findViewById(R.id.rv_search);
        searchList.setLayoutManager(new LinearLayoutManager(this));
        searchList.setAdapter(searchAdapter);
    }

    @Override
    protected void initListeners() {
        findViewById(R.id.tv_back).setOnClickListener(this);
        findViewById(R.id.tv_finish).setOnClickListener(this);
        findViewById(R.id.tv_create).setOnClickListener(this);
        searchEdit.addTextChangedListener(this);
    }

    @Override
    protected void initData() {
        request(NetLoader.start().getIOffer().getSubLableList(typeId), new Done<SubLabelListBean>() {
            @Override
            public void run(SubLabelListBean mine) {
                for (LabelTagBean tag : mine.tags) {
                    followed.add(tag.fitemTagId);
                    added.value.add(tag);
                }
                // Chained here rather than started in parallel, so added is filled before the
                // group list first appears.
                loadOthers();
            }
        });
    }

    private void loadOthers() {
        request(NetLoader.start().getIOffer().getOtherLableList(typeId), new Done<BestGroupLableBean>() {
            @Override
            public void run(BestGroupLableBean others) {
                List<GroupLabelTagBean> groups = new ArrayList<>();
                // The added group always sits at index 0, ahead of the server's groups.
                groups.add(added);
                groups.addAll(others.tags);
                groupAdapter.setNewData(groups);
                // Refreshes the count line; for example, 3 followed labels show "已添加 3/100".
                onLabelsChanged(true);
            }
        });
    }

    public int getSelectedCount() {
        return added.value.size();
    }

    @Override
    public void onLabelCountChanged(int count) {
        // The count is not used; whenever the adapter reports the cap, the same message is shown.
        onFailErrorProcess("最多添加" + MAX_LABELS + "个标签");
    }

    @Override
    public void onLabelsChanged(boolean changed) {
        countText.setText("已添加 " + added.value.size() + "/" + MAX_LABELS);
    }

    /** A label found or created joins the added group, as a tap on it in its own group does. */
    @Override
    public void onLabelClick(LabelTagBean item) {
        // When added already holds the item, the adapter is left alone, so picking an added label
        // from the search does not take it out.
        if (!added.value.contains(item)) {
            groupAdapter.toggleTag(false, false, item);
        }
        // Emptying the box runs afterTextChanged with an empty keyword, which cancels any pending
        // search and hides the result list.
        searchEdit.setText("");
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Runs on every edit: the pending search is cancelled and the list hidden first, so
        // results show only for the newest keyword, and an empty or blank box shows none.
        final String keyword = s.toString().trim();
        if (searchCall != null) {
            searchCall.cancel();
        }
        searchList.setVisibility(View.GONE);
        if (keyword.isEmpty()) {
            return;
        }
        searchCall = NetLoader.start().getIOffer().searchLable(typeId, keyword);
        request(searchCall, new Done<ArrayList<LabelTagBean>>() {
            @Override
            public void run(ArrayList<LabelTagBean> labels) {
                // Uses the keyword captured for this call, not the current text of the box.
                searchAdapter.setKeyword(keyword);
                searchAdapter.setNewData(labels);
                searchList.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_create:
                // The trimmed search text is the new label's name.
                create(searchEdit.getText().toString().trim());
                break;
            case R.id.tv_finish:
                save();
                break;
            default:
                break;
        }
    }

    private void create(String name) {
        request(NetLoader.start().getIOffer().addSubLable(name, typeId), new Done<SubLabelTagBean>() {
            @Override
            public void run(SubLabelTagBean label) {
                // The created label goes through onLabelClick, so it joins added the same way a
                // search pick does, and the box clears.
                onLabelClick(new LabelTagBean(label.fitemTagId, label.fitemTagName, false));
            }
        });
    }

    private void save() {
        IOffer offer = NetLoader.start().getIOffer();
        List<Call<HttpResult>> calls = new ArrayList<>();
        Set<String> now = new LinkedHashSet<>();
        // Example: followed {a, b}, with added now holding b and c, gives now {b, c}; c is new, so
        // its follow call is queued here.
        for (LabelTagBean tag : added.value) {
            now.add(tag.fitemTagId);
            if (!followed.contains(tag.fitemTagId)) {
                calls.add(offer.attentionLableOne(typeId, tag.fitemTagId));
            }
        }
        // Continuing the example, a is not in now and gets a delete call, giving [follow c, delete
        // a]; follows always come before deletes.
        for (String id : followed) {
            if (!now.contains(id)) {
                calls.add(offer.deleteLableOne(typeId, id));
            }
        }
        sendInTurn(calls);
    }

    /** Sends the changes one after another; a refused one stops the rest, and this screen stays. */
    private void sendInTurn(final List<Call<HttpResult>> calls) {
        // An empty list, including a save with nothing changed, finishes at once with RESULT_OK.
        if (calls.isEmpty()) {
            setResult(RESULT_OK);
            finish();
            return;
        }
        // The head is removed before it is sent, so each recursion works only on the calls still
        // left; the next call is sent from this call's Done.
        request(calls.remove(0), new Done<HttpResult>() {
            @Override
            public void run(HttpResult result) {
                sendInTurn(calls);
            }
        });
    }
}
