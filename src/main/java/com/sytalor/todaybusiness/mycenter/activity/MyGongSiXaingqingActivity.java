/*
 * Shows the user's company profile (short name as title, full name, description, contacts and a
 * photo grid) and opens a separate editing screen for each field. Data is fetched by
 * loadCompanyData on every onResume, not in initData, so returning from any editor shows fresh
 * values. bindCompanyData copies the response into fields, caches most of them in the "UDID"
 * preferences and fills the views, falling back to cached text when a field is empty. The bean and
 * picture string are passed on to the certification and album screens.
 */
package com.sytalor.todaybusiness.mycenter.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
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
import com.sytalor.todaybusiness.vip.activity.CompanyYiRenzhengActivity;
import com.sytalor.ui.LoadingDialog;
import retrofit2.Call;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@NBSInstrumented
public class MyGongSiXaingqingActivity extends SlideLeftRightBaseActivity implements TraceFieldInterface {

    private LoadingDialog loadingDialog;

    private LinearLayout backLayout;
    private TextView nameView, introView, emailView, addressView, phoneView, websiteView;
    private RelativeLayout introLayout, emailLayout, addressLayout, phoneLayout, websiteLayout, manageLayout;
    private LinearLayout fullNameLayout;
    private GridView pictureGrid;//公司相册
    private AvatarGridAdapter pictureAdapter;
    /**
     * The "UDID" preferences file supplies curUserId and receives the company fields cached by
     * bindCompanyData; the editor is kept for those writes.
     */
    private SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;
    private TextView titleView;

    /**
     * Last non-null bean from the latest response; it is null until the first response and is sent
     * as "commpanybean" when the full-name row is tapped.
     */
    private CommpanyBean company;
    /**
     * Only picUrls starts as ""; the other strings stay null until bindCompanyData sets them.
     */
    private String shortName, fullName, shortDesc, email, address, phone, website, vipEEId, picUrls = "";
    private String userId;

    @Override
    public int getLayoutId() {
        return R.layout.gongsi_xiangqing0;
    }


    @Override
    public void initViews() {

        loadingDialog = new LoadingDialog(this);

        backLayout = (LinearLayout) findViewById(R.id.ll_mygsxq_back);
        //公司全称
        fullNameLayout = (LinearLayout) findViewById(R.id.ll_quancheng);

        prefs = getSharedPreferences("UDID", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        // Empty when no id is stored; the value becomes both the "user_id" extra and the prefix of
        // the album extra key.
        userId = prefs.getString("curUserId", "");

        titleView = (TextView) findViewById(R.id.tv_title);
        nameView = (TextView) findViewById(R.id.tv_gs_quancheng);
        introLayout = (RelativeLayout) findViewById(R.id.rl_gs_jianjie);
        introView = (TextView) findViewById(R.id.tv_gs_jianjie);
        //成员相册列表
        pictureGrid = (GridView) findViewById(R.id.gradview_cehngyuan_list);


        emailLayout = (RelativeLayout) findViewById(R.id.rl_gs_youxiang);
        emailView = (TextView) findViewById(R.id.tv_gs_youxiang);
        addressLayout = (RelativeLayout) findViewById(R.id.rl_gs_dizhi);
        addressView = (TextView) findViewById(R.id.tv_gs_dizhi);
        phoneLayout = (RelativeLayout) findViewById(R.id.rl_gs_dianhua);
        phoneView = (TextView) findViewById(R.id.tv_gs_dianhua);
        websiteLayout = (RelativeLayout) findViewById(R.id.rl_gs_wangzhi);
        websiteView = (TextView) findViewById(R.id.tv_gs_wangzhi);
        manageLayout = (RelativeLayout) findViewById(R.id.rl_cehngyuang_uanli);

        // The adapter is attached to the grid only in bindCompanyData, once a response carries
        // pictures.
        pictureAdapter = new AvatarGridAdapter(this);

    }

    @Override
    public void initListeners() {

        backLayout.setOnClickListener(this);
        introLayout.setOnClickListener(this);// 跳到 XiuGaiGSJianjieActivity修改
        emailLayout.setOnClickListener(this);
        fullNameLayout.setOnClickListener(this);
        addressLayout.setOnClickListener(this);
        phoneLayout.setOnClickListener(this);
        websiteLayout.setOnClickListener(this);
        manageLayout.setOnClickListener(this);
        titleView.setOnClickListener(this);
        findViewById(R.id.rl_gs_xiangce).setOnClickListener(this);
        //图片的监听
        pictureGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                NBSEventTraceEngine.onItemClickEnter(view, position, this);
                Intent intent = new Intent(MyGongSiXaingqingActivity.this, BigMapActivity.class);
                intent.putExtra("number", position);//记录当前位置，
                // The viewer gets the tapped index, the adapter's count and every address joined
                // by commas; tapping the second of urls {"a","b"} sends number 1 and url "a,b".
                intent.putExtra("numbers", pictureAdapter.getCount());//记录总共的图片数量
                intent.putExtra("url", joinWithComma(Arrays.asList(pictureAdapter.getUrls())));
                startActivityWithAnim(intent);
                NBSEventTraceEngine.onItemClickExit();
            }
        });

    }

    /**
     * Appends each element and a comma, then cuts the last character, so ["a","b"] builds "a,b,"
     * and returns "a,b". It needs at least one element: with none, substring is asked for length
     * -1 and throws.
     */
    private String joinWithComma(List<String> list) {
        StringBuilder builder = new StringBuilder();
        for (String elem : list) {
            builder.append(elem).append(",");
        }
        return builder.toString().substring(0, builder.toString().length() - 1);
    }

    /**
     * Left empty because loading happens in onResume, which runs after creation as well as after
     * each return to this screen.
     */
    @Override
    public void initData() {
    }

    private void loadCompanyData() {
        loadingDialog.show();
        // Registered with addToCallList before being queued; the response is a list that
        // bindCompanyData walks.
        Call<ArrayList<CommpanyBean>> comCall = NetLoader.start().getIUser().getUserVipEEData(null);
        addToCallList(comCall);
        comCall.enqueue(new HttpResultCallback<ArrayList<CommpanyBean>>() {
            @Override
            public void onTokenError() {
                // Each of the three outcomes hides the loading dialog shown at the start.
                loadingDialog.dismiss();
                onTokenErrorProcess();
            }

            @Override
            public void onResponse(Call<ArrayList<CommpanyBean>> call, ArrayList<CommpanyBean> beans) {
                loadingDialog.dismiss();
                bindCompanyData(beans);
            }

            @Override
            public void onFailure(String error) {
                onFailErrorProcess(error);
                loadingDialog.dismiss();
            }
        });
    }

    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.ll_mygsxq_back:
                onBackPressed();
                break;
            //查看已认证详情
            case R.id.ll_quancheng:
                // Sends whatever the last load produced; before any response, company is null.
                startActivityWithAnim(new Intent(this, CompanyYiRenzhengActivity.class).putExtra("commpanybean", company)
                        .putExtra("user_id", userId));
                break;
            //修改公司简介内容
            case R.id.rl_gs_jianjie:
                startActivityWithAnim(new Intent(this, XiuGaiGSJianjieActivity.class));
                break;
            //修改公司邮箱
            case R.id.rl_gs_youxiang:
                startActivityWithAnim(new Intent(this, XiuGaiGSEMAILActivity.class));
                break;
            //修改公司地址
            case R.id.rl_gs_dizhi:
                startActivityWithAnim(new Intent(this, XiuGaiGSDizhiActivity.class));
                break;
            //修改公司电话
            case R.id.rl_gs_dianhua:
                startActivityWithAnim(new Intent(this, XiuGaiGSDianHuaActivity.class));
                break;
            //修改公司网址
            case R.id.rl_gs_wangzhi:
                startActivityWithAnim(new Intent(this, XiuGaiGSWangzhiActivity.class));
                break;
            //修改公司简称（标题显示简称）
            case R.id.tv_title:
                startActivityWithAnim(new Intent(this, XiuGaiGSJianChengActivity.class));
                break;
            case R.id.rl_cehngyuang_uanli:
                startActivityWithAnim(new Intent(this, MyGongSiChengyuan.class));
                break;
            case R.id.rl_gs_xiangce:
                Intent intent1 = new Intent(MyGongSiXaingqingActivity.this, GongsiXiangceActivity.class);
                // The extra key is built from userId, so id "42" gives key "42urls", and it
                // carries the raw comma-separated picture string. Request code 1010 has no handler
                // here; the refresh on return comes from onResume.
                intent1.putExtra(userId + "urls", picUrls);
                startActivityForResultWithAnim(intent1, 1010);
                break;
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    @Override
    protected void onResume() {
      // Reloading before super.onResume means each return from an editor or the album screen
      // refetches the company and rebinds the views.
      loadCompanyData();
        super.onResume();
    }

    private void bindCompanyData(List<CommpanyBean> beans) {

        // Every non-null bean is bound in turn, so with several beans the views and the cache end
        // with the last one; an empty list changes nothing.
        for (int i = 0; i < beans.size(); i++) {

            CommpanyBean bean = beans.get(i);

            if (bean == null)
                continue;
            company = bean;
            shortName = bean.getFshortName();
            fullName = bean.getFfullName();
            shortDesc = bean.getFshortDesc();
            email = bean.getFemail();
            address = bean.getFadress();
            phone = bean.getFphone();
            website = bean.getFwebSite();
            vipEEId=bean.getFuserVipEEId();

            // Cached with a synchronous commit before the views are filled; fshortName, read below
            // for the title, is not written by this class.
            prefsEditor.putString("fuserVipEEId", vipEEId);
            prefsEditor.putString("fshortDesc", shortDesc);
            prefsEditor.putString("femail", email);
            prefsEditor.putString("fadress", address);
            prefsEditor.putString("fphone", phone);
            prefsEditor.putString("fwebSite", website);
            prefsEditor.commit();


            // Each field shows its response value when non-empty, otherwise the cached value or
            // ""; full name and description have no fallback and keep their previous text.
            if (shortName != null && !shortName.isEmpty())
                titleView.setText(shortName);
            else
                titleView.setText(prefs.getString("fshortName",""));

            if (fullName != null && !fullName.isEmpty())
                nameView.setText(fullName);

            if (shortDesc != null && !shortDesc.isEmpty())
                introView.setText(shortDesc);

            if (email != null && !email.isEmpty())
                emailView.setText(email);
            else
                emailView.setText(prefs.getString("femail",""));

            if (address != null && !address.isEmpty())
                addressView.setText(address);
            else
                addressView.setText(prefs.getString("fadress", ""));

            if (phone != null && !phone.isEmpty())
                phoneView.setText(phone);
            else
                phoneView.setText(prefs.getString("fphone", ""));

            if (website != null && !website.isEmpty())
                websiteView.setText(website);
            else
                websiteView.setText(prefs.getString("fwebSite", ""));


            // Replaced even when the response holds null, and that value is what the album screen
            // later receives.
            picUrls = bean.getFpics();

            if (picUrls != null && !picUrls.isEmpty()) {

                // split drops trailing empty strings, so "a,b," gives two urls and "," gives an
                // empty array, which hides the grid as a missing value would.
                String[] urlsArray = picUrls.split(",");
                if (urlsArray != null && urlsArray.length > 0) {
                    // On every bind the adapter gets the new urls, is attached again and
                    // refreshed, and the grid is shown.
                    pictureAdapter.setUrls(urlsArray);
                    pictureGrid.setAdapter(pictureAdapter);
                    pictureAdapter.notifyDataSetChanged();
                    pictureGrid.setVisibility(View.VISIBLE);
                } else
                    pictureGrid.setVisibility(View.GONE);

            } else
                pictureGrid.setVisibility(View.GONE);
        }


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Tracing starts after the base onCreate; the other overrides report post-create,
        // post-resume, start and stop to the agent before calling the base class.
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

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }

}
