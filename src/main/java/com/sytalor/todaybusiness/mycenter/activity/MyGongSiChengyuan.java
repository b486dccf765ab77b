/*
 * Lists the members of the user's company and reloads them from the server on first display, on
 * pull-to-refresh, and after the add-member screen returns. loadMemberData is the single load
 * path: it shows the loading dialog, registers and queues the call, and fills StaffAdapter in the
 * callback. The refreshing flag and the saved head tie a pull gesture to the response that ends
 * it, so the pull header is notified only for loads it started. Row 0 opens the user's own profile
 * editor, and other rows open that member's profile.
 */
package com.sytalor.todaybusiness.mycenter.activity;

import android.content.Intent;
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
import com.sytalor.todaybusiness.mycenter.adapter.StaffAdapter;
import com.sytalor.todaybusiness.view.PullDownLayout;
import com.sytalor.todaybusiness.vip.activity.MyselfInfoActivity;
import com.sytalor.todaybusiness.vip.activity.OtherInformationActivity;
import com.sytalor.ui.LoadingDialog;
import retrofit2.Call;

import java.util.ArrayList;

/**
 * 公司成员
 */
@NBSInstrumented
public class MyGongSiChengyuan extends SlideLeftRightBaseActivity implements TraceFieldInterface {

    private StaffAdapter memberAdapter;
    private ListView memberList;
    private LinearLayout addLayout;
    private LinearLayout backLayout;

    private PullDownLayout pullDownLayout;
    /**
     * Header handed over by the latest pull gesture; it stays null until the first pull and is
     * only touched while refreshing is true.
     */
    private PullDownLayout.Head head;
    /**
     * True from a pull gesture until its response or failure arrives; the initial load and the
     * reload after adding leave it false, so no header is notified.
     */
    private boolean refreshing;

    private LoadingDialog loadingDialog;

    @Override
    public int getLayoutId() {
        return R.layout.gongsi_chengyuan;
    }


    @Override
    public void initViews() {

        loadingDialog = new LoadingDialog(this);

        addLayout = (LinearLayout) findViewById(R.id.ll_mygs_chengyuan_add);
        backLayout = (LinearLayout) findViewById(R.id.ll_mygs_chengyuan_back);
        memberList = (ListView) findViewById(R.id.company_yuangong_list);

        memberAdapter = new StaffAdapter(this);
        memberList.setAdapter(memberAdapter);

        pullDownLayout = (PullDownLayout) findViewById(R.id.main_pulldown_layout_id);
        // A pull stores the header and raises the flag before loading, so the callback knows to
        // close that header.
        pullDownLayout.setPullDownListener(new PullDownLayout.PullDownListener() {
            @Override
            public void onPullDown(PullDownLayout.Head head) {
                MyGongSiChengyuan.this.head = head;
                refreshing = true;
                loadMemberData();
            }
        });
    }

    @Override
    public void initListeners() {

        addLayout.setOnClickListener(this);
        backLayout.setOnClickListener(this);

        memberList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                NBSEventTraceEngine.onItemClickEnter(view, position, this);
                // The row position is also used as the index into getUsers(), so that list must
                // line up with the adapter's rows, including row 0.
                if(position>0){
                    Intent intent=new Intent(MyGongSiChengyuan.this,OtherInformationActivity.class);
                    intent.putExtra("fuserId", memberAdapter.getUsers().get(position).getFuserId());
                    intent.putExtra("ffollow","Y");
                    startActivity(intent);
                }else{//触发自身的资料修改
                    Intent intent=new Intent(MyGongSiChengyuan.this,MyselfInfoActivity.class);
                    startActivity(intent);
                }
                NBSEventTraceEngine.onItemClickExit();
            }
        });
    }


    @Override
    public void initData() {
        loadMemberData();
    }

    private void loadMemberData() {
        loadingDialog.show();
        Call<ArrayList<User>> memberCall = NetLoader.start().getIUser().getMemberData(null);
        // The call is handed to the base activity's call list with addToCallList before it is
        // queued.
        addToCallList(memberCall);
        memberCall.enqueue(new HttpResultCallback<ArrayList<User>>() {
            @Override
            public void onTokenError() {
                onTokenErrorProcess();
            }

            @Override
            public void onResponse(Call<ArrayList<User>> call, ArrayList<User> users) {
                // Both branches replace the adapter's list with the response; a pull also marks
                // its header as loaded and clears the flag.
                if (refreshing) {
                    head.notifyLoadSuccess();
                    memberAdapter.setUsers(users);
                    refreshing = false;
                } else {
                    memberAdapter.setUsers(users);
                }

                // Redraws the list with the new users and hides the dialog shown at the start of
                // loadMemberData.
                memberAdapter.notifyDataSetChanged();
                loadingDialog.dismiss();
            }

            @Override
            public void onFailure(String error) {
                // Failure hides the dialog, closes a pending pull header as failed and clears the
                // flag, then hands the message to onFailErrorProcess.
                loadingDialog.dismiss();
                if (refreshing) {
                    head.notifyLoadFailure();
                    refreshing = false;
                }
                onFailErrorProcess(error);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Matches the request code used to open TianjiaGSChengyuanActivity; resultCode and
            // data are ignored, so any return, including a cancelled one, reloads the list.
            case 1020:
                loadMemberData();
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.ll_mygs_chengyuan_back:
                onBackPressed();
                break;
            case R.id.ll_mygs_chengyuan_add:
                Intent intent = new Intent(this, TianjiaGSChengyuanActivity.class);
                // 1020 reloads the list on return, showing the members just added.
                startActivityForResultWithAnim(intent, 1020);
                break;

        }
        NBSEventTraceEngine.onClickEventExit();
    }

    @Override
    protected void onStop() {
        // Stop and start are reported to the agent before the base class runs.
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Tracing for this screen starts only after the base onCreate has run.
        NBSTraceEngine.startTracing(getClass().getName());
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
}
