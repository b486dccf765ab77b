/*
 * Builds two grids from two sources. initData waits for the base data sync, then asks the server
 * which industries are followed. The followed ones fill myAdapter in the server's order, and the
 * remaining top-level ones fill otherAdapter. Taps move items between the two adapters. save sends
 * the ids in my grid's order, then either opens MainActivity or returns the chosen list. A single
 * LoadingDialog covers the sync and both requests.
 */
package com.sytalor.todaybusiness.lable.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.sytalor.todaybusiness.MainActivity;
import com.sytalor.todaybusiness.R;
import com.sytalor.todaybusiness.bean.AppCacheBean;
import com.sytalor.todaybusiness.bean.AppCacheBean.IitemsBean;
import com.sytalor.todaybusiness.global.SlideLeftRightBaseActivity;
import com.sytalor.todaybusiness.lable.adapter.ChannelAdapter;
import com.sytalor.todaybusiness.loader.cache.Cache2;
import com.sytalor.todaybusiness.loader.cache.LoadingAppSync;
import com.sytalor.todaybusiness.loader.netloader.HttpResult;
import com.sytalor.todaybusiness.loader.netloader.NetLoader;
import com.sytalor.ui.LoadingDialog;

import java.util.ArrayList;

/**
 * Chooses and orders the followed top-level industries, the feed's tabs: tapping one of mine moves
 * it to the others, tapping another one appends it to mine. Saved (app/itemtype/order), they go back
 * in order as "SubTypes" (request 1001). With "isFirst" the main screen was finished before this
 * screen opened, so saving opens it again.
 */
public class FirstSubscribeVerActivity extends SlideLeftRightBaseActivity implements AdapterView.OnItemClickListener {

    private GridView myGrid;
    private GridView otherGrid;
    private ChannelAdapter myAdapter;
    private ChannelAdapter otherAdapter;
    /**
     * From the "isFirst" extra, default false. It hides the back button and decides what save does
     * on success.
     */
    private boolean isFirst;
    /**
     * Shown in initData and kept up through the sync and loadFollowed. Either request callback, or
     * a failed sync, dismisses it.
     */
    private LoadingDialog loadingDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.first_subscribe_ver;
    }

    @Override
    protected void initViews() {
        isFirst = getIntent().getBooleanExtra("isFirst", false);
        loadingDialog = new LoadingDialog(this);
        myGrid = (GridView) findViewById(R.id.gv_my);
        otherGrid = (GridView) findViewById(R.id.gv_more);
        myAdapter = new ChannelAdapter(this, new ArrayList<IitemsBean>());
        otherAdapter = new ChannelAdapter(this, new ArrayList<IitemsBean>());
        myGrid.setAdapter(myAdapter);
        otherGrid.setAdapter(otherAdapter);
        // On the first run there is no screen to go back to.
        findViewById(R.id.tv_back).setVisibility(isFirst ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void initListeners() {
        findViewById(R.id.tv_back).setOnClickListener(this);
        findViewById(R.id.tv_finish).setOnClickListener(this);
        myGrid.setOnItemClickListener(this);
        otherGrid.setOnItemClickListener(this);
    }

    /**
     * All industries come from the base data sync, mine from app/itemtype/orderdata; the others are
     * the top-level industries that are not mine.
     */
    @Override
    protected void initData() {
        loadingDialog.show();
        new LoadingAppSync().load(this, new LoadingAppSync.LoadingAppSyncListener() {
            @Override
            public void LoadingAppSyncSuccess(AppCacheBean bean) {
                // Only the industries that findCategoryByCode returns for a null code are offered.
                // A failed sync never reaches loadFollowed.
                loadFollowed(Cache2.findCategoryByCode(null, bean.iitems));
            }

            @Override
            public void LoadingAppSyncFail() {
                loadingDialog.dismiss();
                onFailErrorProcess("网络错误");
            }
        });
    }

    private void loadFollowed(final ArrayList<IitemsBean> all) {
        request(NetLoader.start().getIOffer().getFollowFirstIndustry(), loadingDialog, new Done<ArrayList<IitemsBean>>() {
            @Override
            public void run(ArrayList<IitemsBean> mine) {
                // The ids of the followed industries are collected first, so that every industry
                // already followed is left out of the other grid.
                ArrayList<String> ids = new ArrayList<>();
                for (IitemsBean bean : mine) {
                    ids.add(bean.getFitemTypeId());
                    myAdapter.addItem(bean);
                }
                for (IitemsBean bean : all) {
                    if (!ids.contains(bean.getFitemTypeId())) {
                        otherAdapter.addItem(bean);
                    }
                }
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ChannelAdapter from = parent == myGrid ? myAdapter : otherAdapter;
        // The bean is read before it is removed, so it can be appended to the end of the other
        // grid.
        IitemsBean bean = from.getItemAt(position);
        from.setSelectedPosition(position);
        from.removeSelected();
        (from == myAdapter ? otherAdapter : myAdapter).addItem(bean);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_finish:
                save();
                break;
            default:
                break;
        }
    }

    private void save() {
        // A copy taken now, so taps made while the save is pending do not change the list that is
        // returned.
        final ArrayList<IitemsBean> mine = new ArrayList<>(myAdapter.getItems());
        ArrayList<String> ids = new ArrayList<>();
        for (IitemsBean bean : mine) {
            ids.add(bean.getFitemTypeId());
        }
        // The ids go as one string in grid order, for example "12,7,3". On failure the dialog
        // closes, the message is shown and the screen stays open.
        request(NetLoader.start().getIOffer().subscribeFirst(TextUtils.join(",", ids)), loadingDialog, new Done<HttpResult>() {
            @Override
            public void run(HttpResult result) {
                if (isFirst) {
                    startActivity(new Intent(FirstSubscribeVerActivity.this, MainActivity.class));
                } else {
                    // The ArrayList goes in as a Serializable extra, so IitemsBean must be
                    // serializable for the result to reach the caller.
                    setResult(RESULT_OK, new Intent().putExtra("SubTypes", mine));
                }
                finish();
            }
        });
    }
}
