package com.sytalor.todaybusiness.subscribe.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.sytalor.todaybusiness.R;
import com.sytalor.todaybusiness.bean.AppCacheBean;
import com.sytalor.todaybusiness.global.SlideLeftRightBaseActivity;
import com.sytalor.todaybusiness.loader.cache.Cache2;
import com.sytalor.todaybusiness.loader.cache.LoadingAppSync;
import com.sytalor.todaybusiness.subscribe.adapter.FirstClassifyAdapter;

import java.util.ArrayList;

/**
 * Where subscribing to industries starts ("type": "I" 求购, "O" 出售; the tabs switch it): every
 * top-level industry with the names of its sub-industries. A tap opens SubscribeClassifyFirstActivity
 * on that industry for the side chosen.
 */
public class SubscribeClassifyNoDataActivity extends SlideLeftRightBaseActivity implements AdapterView.OnItemClickListener {

    private String type;
    private FirstClassifyAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.subscribe_classify_nodata;
    }

    @Override
    protected void initViews() {
        type = "O".equals(getIntent().getStringExtra("type")) ? "O" : "I";
        adapter = new FirstClassifyAdapter(this, new ArrayList<String>());
        ListView list = (ListView) findViewById(R.id.lv_first);
        list.setAdapter(adapter);
        list.setOnItemClickListener(this);
        showSide();
    }

    @Override
    protected void initListeners() {
        findViewById(R.id.tv_back).setOnClickListener(this);
        findViewById(R.id.tv_side_i).setOnClickListener(this);
        findViewById(R.id.tv_side_o).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        new LoadingAppSync().load(this, new LoadingAppSync.LoadingAppSyncListener() {
            @Override
            public void LoadingAppSyncSuccess(AppCacheBean bean) {
                ArrayList<AppCacheBean.IitemsBean> tops = Cache2.findCategoryByCode(null, bean.iitems);
                adapter.setTitles(Cache2.secondClassisy(tops, bean));
                adapter.setItems(tops);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void LoadingAppSyncFail() {
                onFailErrorProcess("网络错误");
            }
        });
    }

    private void showSide() {
        ((TextView) findViewById(R.id.tv_title)).setText("I".equals(type) ? "订阅求购行业" : "订阅出售行业");
        ((TextView) findViewById(R.id.tv_side_i)).setTextColor("I".equals(type) ? 0xFFCC3D3D : 0xFF292E33);
        ((TextView) findViewById(R.id.tv_side_o)).setTextColor("O".equals(type) ? 0xFFCC3D3D : 0xFF292E33);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_side_i:
            case R.id.tv_side_o:
                type = v.getId() == R.id.tv_side_i ? "I" : "O";
                showSide();
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, SubscribeClassifyFirstActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("fitemTypeId", adapter.getItems().get(position).getFitemTypeId());
        startActivityWithAnim(intent);
    }
}
