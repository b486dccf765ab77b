/*
 * Shows another company's profile, read-only, fetched by the id passed in the launching intent
 * under "busUserVipEE". initViews must run before initListeners and initData, because those use
 * the views, the grid adapter and the id that initViews stores. initData sends one request, and
 * its success callback hands the list to showCompanyInfo. That method fills the text rows, hides
 * rows whose value is null and loads the comma-separated picture URLs into the grid. Tapping a
 * picture opens a full-size viewer with all URLs, and tapping the member row opens the member list
 * for the same id.
 */
package com.sytalor.todaybusiness.mycenter.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.api.v2.TraceFieldInterface;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.sytalor.todaybusiness.R;
import com.sytalor.todaybusiness.bean.CommpanyBean;
import com.sytalor.todaybusiness.detailed.activity.BigMapActivity;
import com.sytalor.todaybusiness.global.SlideLeftRightBaseActivity;
import com.sytalor.todaybusiness.loader.netloader.NetLoader;
import com.sytalor.todaybusiness.loader.netloader.callback.HttpResultCallback;
import com.sytalor.todaybusiness.mycenter.adapter.AvatarGridAdapter;
import com.sytalor.ui.LoadingDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import retrofit2.Call;

/**
 * Each View field is looked up once in initViews, and the activity itself is the click listener
 * for the back and member rows.
 */
@SuppressWarnings("unused")
@NBSInstrumented
public class OtherGongSiXaingqingActivity extends SlideLeftRightBaseActivity implements TraceFieldInterface {

    private TextView titleView;
    private TextView fullNameView;
    private TextView introView;
    private TextView emailView;
    private TextView addressView;
    private TextView phoneView;
    private TextView websiteView;
    /**
     * Row containers that are hidden together with their matching icon below when the server value
     * is null.
     */
    private LinearLayout emailLayout, addressLayout, websiteLayout;
    private RelativeLayout introLayout, memberLayout;
    private ImageView emailIcon, introIcon, addressIcon, websiteIcon;
    private GridView pictureGrid;

    private LinearLayout albumLayout;

    private LoadingDialog loadingDialog;

    private SharedPreferences prefs;

    private SharedPreferences.Editor prefsEditor;

    private LinearLayout backLayout;

    /**
     * Holds the picture URLs; the grid click reads its count and URL array to build the viewer's
     * extras.
     */
    private AvatarGridAdapter pictureAdapter;

    /**
     * Copies of the first response bean's fields, written by showCompanyInfo; they keep the values
     * from the latest response.
     */
    private String shortName;
    private String fullName;
    private String email;
    private String address;
    private String phone;
    private String website;
    private String intro;

    private String userId;

    /**
     * Company id read from the intent; it keys the profile request and is passed to the member
     * screen as "fuserId". getStringExtra gives null when the extra is missing, and that null is
     * passed on as is.
     */
    private String companyVipId;

    private String companyId;

    @Override
    public int getLayoutId() {
        return R.layout.gongsi_xiangqing1;
    }

    @Override
    public void initViews() {
        loadingDialog = new LoadingDialog(OtherGongSiXaingqingActivity.this);

        Intent intent = getIntent();
        userId = intent.getStringExtra("user_id");
        companyVipId = intent.getStringExtra("busUserVipEE");

        backLayout = (LinearLayout) findViewById(R.id.ll_other_com_back);
        prefs = getSharedPreferences("UDID", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();

        titleView = (TextView) findViewById(R.id.tv_title_name);

        fullNameView = (TextView) findViewById(R.id.tv_other_com_quancheng);
        introView = (TextView) findViewById(R.id.tv_other_com_jianjie);
        emailView = (TextView) findViewById(R.id.tv_other_com_email);
        addressView = (TextView) findViewById(R.id.tv_other_com_dizhi);
        phoneView = (TextView) findViewById(R.id.tv_other_com_dianhua);
        pictureGrid = (GridView) findViewById(R.id.gradview_other_com_cehngyuan_list);
        websiteView = (TextView) findViewById(R.id.tv_other_com_wangzhi);

        memberLayout = (RelativeLayout) findViewById(R.id.other_com_chengyuan);
        albumLayout = (LinearLayout) findViewById(R.id.ll_xiangce);

        introLayout = (RelativeLayout) findViewById(R.id.ll_jianjie);
        emailLayout = (LinearLayout) findViewById(R.id.ll_youxiang);
        addressLayout = (LinearLayout) findViewById(R.id.ll_dizhi);
        websiteLayout = (LinearLayout) findViewById(R.id.ll_wangzhi);

        emailIcon = (ImageView) findViewById(R.id.iv_youxiang);
        introIcon = (ImageView) findViewById(R.id.iv_jianjie);
        addressIcon = (ImageView) findViewById(R.id.iv_dizhi);
        websiteIcon = (ImageView) findViewById(R.id.iv_wangzhi);

        // Created empty and attached to the grid only once pictures arrive, so before that the
        // grid has no adapter.
        pictureAdapter = new AvatarGridAdapter(this);
    }

    @Override
    public void initListeners() {
        // Both rows dispatch to onClick below, which tells them apart by view id.
        backLayout.setOnClickListener(this);
        memberLayout.setOnClickListener(this);
        pictureGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                NBSEventTraceEngine.onItemClickEnter(view, position, this);
                Intent intent = new Intent(OtherGongSiXaingqingActivity.this,
                        BigMapActivity.class);
                // The viewer gets the tapped index, the total count and all URLs as one string.
                // For example, URLs a and b with the second one tapped give number 1, numbers 2
                // and url "a,b".
                intent.putExtra("number", position);
                intent.putExtra("numbers", pictureAdapter.getCount());
                String result = joinUrls(Arrays.asList(pictureAdapter.getUrls()));
                intent.putExtra("url", result);
                startActivityWithAnim(intent);
                NBSEventTraceEngine.onItemClickExit();
            }
        });
    }

    @Override
    public void initData() {
        loadCompanyInfo(companyVipId);
    }

    private void loadCompanyInfo(String companyVipId) {

        // The dialog stays up until one of the three callbacks below dismisses it, and each
        // callback dismisses it before doing anything else.
        loadingDialog.show();

        // The call is registered through the base activity's addToCallList before it is queued
        // asynchronously.
        Call<ArrayList<CommpanyBean>> call = NetLoader.start().getIUser().getUserVipEEData(companyVipId);
        addToCallList(call);
        call.enqueue(new HttpResultCallback<ArrayList<CommpanyBean>>() {
            @Override
            public void onResponse(Call<ArrayList<CommpanyBean>> call, ArrayList<CommpanyBean> response) {

                loadingDialog.dismiss();

                showCompanyInfo(response);


            }

            @Override
            public void onTokenError() {

                loadingDialog.dismiss();

                // Token and general failures are handed to the base activity's handlers, and the
                // views keep their layout defaults.
                onTokenErrorProcess();

            }

            @Override
            public void onFailure(String errorMsg) {

                loadingDialog.dismiss();

                onFailErrorProcess(errorMsg);

            }
        });
    }

    /**
     * Only the first bean of the response is used; an empty response shows nothing. Each text
     * field that is null hides its row and icon. A non-null but empty string is still shown, as blank text. Fields left untouched keep
     * their layout text.
     */
    protected void showCompanyInfo(List<CommpanyBean> response) {
        CommpanyBean bean = response.isEmpty() ? null : response.get(0);
        if (bean != null) {
            shortName = bean.getFshortName();
            fullName = bean.getFfullName();
            intro = bean.getFshortDesc();
            email = bean.getFemail();
            address = bean.getFadress();
            phone = bean.getFphone();
            website = bean.getFwebSite();
            companyId = bean.getFuserVipEEId();

            // Title and full name have no row to hide, so a null value just leaves the layout text
            // in place.
            if (shortName != null)
                titleView.setText(shortName);
            if (fullName != null){
                fullNameView.setText(fullName);
            }
            if (intro != null){
                introView.setText(intro);
            } else {
                introLayout.setVisibility(View.GONE);
                introIcon.setVisibility(View.GONE);
            }
            if (email != null) {
                emailView.setText(email);
            } else {
                emailLayout.setVisibility(View.GONE);
                emailIcon.setVisibility(View.GONE);
            }
            if (address != null) {
                addressView.setText(address);
            } else {
                addressLayout.setVisibility(View.GONE);
                addressIcon.setVisibility(View.GONE);
            }
            if (phone != null) {
                phoneView.setText(phone);
            } else {
                // For phone only the text view itself is hidden; there is no separate row or icon
                // for it here.
                phoneView.setVisibility(View.GONE);
            }
            if (website != null) {
                websiteView.setText(website);
            } else {
                websiteLayout.setVisibility(View.GONE);
                websiteIcon.setVisibility(View.GONE);
            }
            // Pictures come as one comma-separated string, and a null or empty string hides the
            // whole album row.
            String s = bean.getFpics();
            if (s == null || s.isEmpty()){
                albumLayout.setVisibility(View.GONE);
            } else {
                // split drops trailing empty strings, so an input of just "," yields zero items
                // and reaches the else branch, while "u1,u2" yields two URLs.
                String[] temp = s.split(",");
                if (temp != null && temp.length > 0) {
                    pictureAdapter.setUrls(temp);
                    // Setting the URLs, attaching the adapter and then notifying makes the grid
                    // draw the new list.
                    pictureGrid.setAdapter(pictureAdapter);
                    pictureAdapter.notifyDataSetChanged();
                } else {
                    albumLayout.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * 拼接字符串
     */
    private String joinUrls(List<String> list) {
        // Appends a comma after every item and then cuts the last character, so ["a","b"] becomes
        // "a,b," and then "a,b". The list needs at least one item: with none, the end index is -1
        // and substring throws StringIndexOutOfBoundsException.
        StringBuilder sb = new StringBuilder();
        for (String item : list) {
            sb.append(item).append(",");
        }
        return sb.toString().substring(0, sb.toString().length() - 1);
    }

    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.ll_other_com_back:
                onBackPressed();
                break;
            case R.id.other_com_chengyuan:
                // The member screen receives the same intent-supplied id, under the extra name
                // "fuserId".
                startActivityWithAnim(new Intent(this, OtherGongSiChengyuan.class).putExtra("fuserId", companyVipId));
                break;
            default:
                break;
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    @Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
	    // Tracing starts only after super.onCreate returns, while the hooks below report to the
	    // monitor before delegating to super.
	    NBSTraceEngine.startTracing(this.getClass().getName());
	}

    @Override
	public void onPostCreate(Bundle savedInstanceState) {
	    NBSEventTraceEngine.onPostCreateEvent(this.getClass().getName());
        super.onPostCreate(savedInstanceState);
	}

    @Override
	public void onPostResume() {
	    NBSEventTraceEngine.onPostResumeEvent(this.getClass().getName());
        super.onPostResume();
	}

    @Override
	public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
        super.onStart();
	}

    @Override
	public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();
	}
}
