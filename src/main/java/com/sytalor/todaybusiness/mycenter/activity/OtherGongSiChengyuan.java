/*
 * Shows a company's member list and lets the user open a member's profile. The value of the
 * fuserId intent extra is used as the id for getMemberData, which is fetched once in initData and
 * again on each pull-down. A pull-down stores its head and sets isPullRefreshing, so the shared
 * callback knows to report success or failure back to that head. On success the adapter is
 * refilled and redrawn. Tapping a member compares their id with the saved current user id to
 * choose between the user's own profile screen and another user's profile.
 */
package com.sytalor.todaybusiness.mycenter.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.networkbench.agent.impl.api.v2.TraceFieldInterface;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.sytalor.todaybusiness.R;
import com.sytalor.todaybusiness.bean.User;
import com.sytalor.todaybusiness.global.SlideLeftRightBaseActivity;
import com.sytalor.todaybusiness.loader.netloader.NetLoader;
import com.sytalor.todaybusiness.loader.netloader.callback.HttpResultCallback;
import com.sytalor.todaybusiness.mycenter.adapter.MemberAdapter;
import com.sytalor.todaybusiness.view.PullDownLayout;
import com.sytalor.todaybusiness.vip.activity.MyselfInfoActivity;
import com.sytalor.todaybusiness.vip.activity.OtherInformationActivity;
import com.sytalor.ui.LoadingDialog;

import java.util.ArrayList;

import retrofit2.Call;

/**
 * 公司成员的页面
 */
@NBSInstrumented
public class OtherGongSiChengyuan extends SlideLeftRightBaseActivity implements TraceFieldInterface {

    private PullDownLayout pullDownLayout;
    private LinearLayout backLayout;
    private ListView memberList;
    private MemberAdapter memberAdapter;
    /**
     * Opens the UDID preferences file, which is read for curUserId when a member is tapped.
     */
    private SharedPreferences userPrefs;
    /**
     * The head passed in by the latest pull-down; it is used only while isPullRefreshing is true.
     */
    private PullDownLayout.Head pullHead;
    /**
     * True from a pull-down until its request succeeds or fails; it tells handleMembers and
     * onFailure to answer the pull head.
     */
    private boolean isPullRefreshing;
    private String companyId;
    private LoadingDialog loadingDialog;

    @Override
    public int getLayoutId() {
        return R.layout.gongsi_chengyuan_other;
    }

    @Override
    public void initViews() {
        loadingDialog = new LoadingDialog(this);
        // The fuserId extra is passed to getMemberData as companyId when the members are loaded.
        companyId = getIntent().getStringExtra("fuserId");
        backLayout = (LinearLayout) findViewById(R.id.ll_other_chengyuan_back);
        memberList = (ListView) findViewById(R.id.company_yuangong_list_other);
        memberAdapter = new MemberAdapter(this);
        memberList.setAdapter(memberAdapter);
        userPrefs = getSharedPreferences("UDID", Context.MODE_PRIVATE);
        pullDownLayout = (PullDownLayout) findViewById(R.id.main_pulldown_layout_id);
        pullDownLayout.setPullDownListener(new PullDownLayout.PullDownListener() {
            @Override
            public void onPullDown(PullDownLayout.Head head) {
                pullHead = head;
                isPullRefreshing = true;
                // Reuses loadMembers, so the loading dialog also shows during a pull refresh.
                loadMembers(companyId);
            }
        });
    }

    @Override
    public void initListeners() {
        backLayout.setOnClickListener(this);

        memberList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                NBSEventTraceEngine.onItemClickEnter(view, position, this);
                String fuserId = memberAdapter.getMember(position).getFuserId();
                // If no curUserId is stored, the empty default is compared instead. For example, a
                // saved id 42 and a tapped id 42 open MyselfInfoActivity; any other id opens the
                // other user's profile.
                if (fuserId.equals(userPrefs.getString("curUserId", ""))) {
                    Intent intent = new Intent(OtherGongSiChengyuan.this, MyselfInfoActivity.class);
                    startActivityWithAnim(intent);
                } else {
                    Intent intent = new Intent(OtherGongSiChengyuan.this, OtherInformationActivity.class);
                    intent.putExtra("fuserId", fuserId);
                    // ffollow is passed as Y for every member opened from this list.
                    intent.putExtra("ffollow", "Y");
                    startActivityWithAnim(intent);
                }
                NBSEventTraceEngine.onItemClickExit();
            }
        });
    }

    private void loadMembers(String companyId) {
        loadingDialog.show();
        Call<ArrayList<User>> httpCall = NetLoader.start().getIUser().getMemberData(companyId);
        addToCallList(httpCall);
        httpCall.enqueue(new HttpResultCallback() {
            @Override
            public void onResponse(Call call, Object o) {
                handleMembers(call, (ArrayList<User>) o);
            }

            public void handleMembers(Call<ArrayList<User>> call, ArrayList<User> userList) {

                // Both branches set the same members; the pull branch also tells the head that the
                // load succeeded and clears the flag.
                if (isPullRefreshing) {
                    pullHead.notifyLoadSuccess();
                    memberAdapter.setMembers(userList);
                    isPullRefreshing = false;
                } else {
                    memberAdapter.setMembers(userList);
                }
                // Notify after setMembers so the list redraws with the new members.
                memberAdapter.notifyDataSetChanged();
                loadingDialog.dismiss();
            }

            @Override
            public void onTokenError() {
                loadingDialog.dismiss();
                OtherGongSiChengyuan.this.onTokenErrorProcess();
            }

            @Override
            public void onFailure(String error) {
                loadingDialog.dismiss();
                OtherGongSiChengyuan.this.onFailErrorProcess(error);
                // A failed pull reports the failure to the head and clears the flag; a failed
                // first load only shows the error.
                if (isPullRefreshing) {
                    pullHead.notifyLoadFailure();
                    isPullRefreshing = false;
                }
            }
        });
    }

    @Override
    public void initData() {
        // The first load; in this class, later loads come only from a pull-down.
        loadMembers(companyId);
    }

    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, OtherGongSiChengyuan.this);
        switch (v.getId()) {
            case R.id.ll_other_chengyuan_back:
                onBackPressed();
                break;
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts the tracing agent's trace for this screen straight after the base onCreate; the
        // lifecycle overrides below report their events to the tracing agent before calling the
        // base method.
        NBSTraceEngine.startTracing(this.getClass().getName());
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        NBSEventTraceEngine.onPostCreateEvent(getClass().getName());
        super.onPostCreate(savedInstanceState);
    }

    @Override
    public void onPostResume() {
        NBSEventTraceEngine.onPostResumeEvent(getClass().getName());
        super.onPostResume();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }
}
