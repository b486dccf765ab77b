/*
 * Loads the industry tree through LoadingAppSync, then this side's current subscriptions in two
 * chained requests. Whole industries go into firsts and sub-industries into seconds, with a copy
 * of seconds kept as secondsBefore. Taps only change these sets and the beans' checked flags;
 * nothing is sent until 保存. On save the whole-industry set is sent entire, and sub-industries are
 * sent as the difference from secondsBefore, in three chained requests; the screen closes only
 * after the last one. Choosing an industry on the left redraws the right side from the sets, so
 * ticks survive switching.
 */
package com.sytalor.todaybusiness.subscribe.activity;

import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.sytalor.todaybusiness.R;
import com.sytalor.todaybusiness.bean.AppCacheBean;
import com.sytalor.todaybusiness.bean.AppCacheBean.IitemsBean;
import com.sytalor.todaybusiness.global.SlideLeftRightBaseActivity;
import com.sytalor.todaybusiness.loader.cache.Cache2;
import com.sytalor.todaybusiness.loader.cache.LoadingAppSync;
import com.sytalor.todaybusiness.loader.netloader.HttpResult;
import com.sytalor.todaybusiness.loader.netloader.NetLoader;
import com.sytalor.todaybusiness.loader.netloader.serviceInterface.IOffer;
import com.sytalor.todaybusiness.subscribe.adapter.IndustryFirstAdapter;
import com.sytalor.todaybusiness.subscribe.adapter.IndustrySecondAdapter;
import com.sytalor.todaybusiness.subscribe.adapter.SecondClassifyAdapter;
import com.sytalor.todaybusiness.util.ToastUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Subscribes one side ("type": "I" 求购, "O" 出售) to industries: the top-level ones down the left,
 * starting at "fitemTypeId"; on the right the chosen one as a whole (red when subscribed) and its
 * sub-industries (ticked when subscribed). 保存 sends the whole industries (orderi / ordero), the
 * sub-industries added (orderby2) and those dropped (destroyi2 / destroyo2).
 */
public class SubscribeClassifyFirstActivity extends SlideLeftRightBaseActivity implements LoadingAppSync.LoadingAppSyncListener {

    /**
     * Bound to the main looper, so posted work runs on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Always "I" or "O" after initViews; it picks the title and every request pair.
     */
    private String type;
    /**
     * Null until the sync succeeds; showSelectedIndustry does nothing while it is null.
     */
    private AppCacheBean data;
    /**
     * Ids of subscribed whole industries; insertion-ordered and free of duplicates, joined with
     * commas on save.
     */
    private final Set<String> firsts = new LinkedHashSet<>();
    /**
     * Sub-industry ids ticked right now.
     */
    private final Set<String> seconds = new LinkedHashSet<>();
    /**
     * Sub-industry ids as the server last returned them; the baseline that save diffs against.
     */
    private final Set<String> secondsBefore = new LinkedHashSet<>();
    private SecondClassifyAdapter leftAdapter;
    private IndustryFirstAdapter firstAdapter;
    private IndustrySecondAdapter secondAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.subscribe_classify_first;
    }

    @Override
    protected void initViews() {
        // Any value but "O", including a missing extra, is treated as "I".
        type = "O".equals(getIntent().getStringExtra("type")) ? "O" : "I";
        ((TextView) findViewById(R.id.tv_title)).setText("I".equals(type) ? "订阅求购行业" : "订阅出售行业");
        leftAdapter = new SecondClassifyAdapter(this);
        ((ListView) findViewById(R.id.lv_left)).setAdapter(leftAdapter);
        firstAdapter = new IndustryFirstAdapter(new ArrayList<IitemsBean>());
        secondAdapter = new IndustrySecondAdapter(new ArrayList<IitemsBean>());
        for (int id : new int[]{R.id.rv_first, R.id.rv_second}) {
            RecyclerView list = (RecyclerView) findViewById(id);
            list.setLayoutManager(new LinearLayoutManager(this));
            list.setAdapter(id == R.id.rv_first ? firstAdapter : secondAdapter);
            // Each list gets its own Toggle, and Toggle tells the lists apart by adapter.
            list.addOnItemTouchListener(new Toggle());
        }
    }

    @Override
    protected void initListeners() {
        findViewById(R.id.tv_back).setOnClickListener(this);
        findViewById(R.id.tv_save).setOnClickListener(this);
        ((ListView) findViewById(R.id.lv_left)).setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                leftAdapter.setSelectedPosition(position);
                leftAdapter.notifyDataSetChanged();
                // The industry is shown on the handler's next turn, after this tap's redraw.
                new PostShowSelectedIndustry(SubscribeClassifyFirstActivity.this, handler).run();
            }
        });
    }

    /** The industries from the base data sync, then this side's subscriptions. */
    @Override
    protected void initData() {
        new LoadingAppSync().load(this, this);
    }

    @Override
    public void LoadingAppSyncSuccess(AppCacheBean bean) {
        data = bean;
        // Whatever findCategoryByCode returns for a null code becomes the left column.
        List<IitemsBean> tops = Cache2.findCategoryByCode(null, bean.iitems);
        leftAdapter.setItems(tops);
        // Selects the top industry whose id equals the "fitemTypeId" extra; if none matches, the
        // selection is left as it was.
        for (int i = 0; i < tops.size(); i++) {
            if (tops.get(i).getFitemTypeId().equals(getIntent().getStringExtra("fitemTypeId"))) {
                leftAdapter.setSelectedPosition(i);
            }
        }
        leftAdapter.notifyDataSetChanged();
        IOffer offer = NetLoader.start().getIOffer();
        boolean buy = "I".equals(type);
        // The sub-industry request starts only from the first request's callback, and the right
        // side is drawn only once both sets are filled, so the first ticks are correct.
        request(buy ? offer.getImportFollowIndustry() : offer.getOutputFollowIndustry(), new Done<ArrayList<IitemsBean>>() {
            @Override
            public void run(ArrayList<IitemsBean> list) {
                firsts.addAll(ids(list));
                request(buy ? offer.getImport2Industry() : offer.getOut2Industry(), new Done<ArrayList<IitemsBean>>() {
                    @Override
                    public void run(ArrayList<IitemsBean> list2) {
                        seconds.addAll(ids(list2));
                        // Snapshot of the loaded sub-industries, taken before any tap can change
                        // seconds.
                        secondsBefore.addAll(seconds);
                        showSelectedIndustry();
                    }
                });
            }
        });
    }

    @Override
    public void LoadingAppSyncFail() {
        // A failed sync reports 网络错误 through onFailErrorProcess, and no subscription request is
        // made.
        onFailErrorProcess("网络错误");
    }

    /** Shows the industry selected on the left: itself as a whole, then its sub-industries. */
    void showSelectedIndustry() {
        // Returns early before the sync or when there are no top industries, so nothing indexes an
        // empty list.
        if (data == null || leftAdapter.getCount() == 0) {
            return;
        }
        // The right side reads only the sets, so the beans' checked flags are re-derived every
        // time it is shown.
        IitemsBean top = leftAdapter.getItems().get(leftAdapter.getSelectedPosition());
        top.checked = firsts.contains(top.getFitemTypeId());
        // The top list always holds one row, the selected industry itself.
        firstAdapter.setNewData(new ArrayList<>(Collections.singletonList(top)));
        List<IitemsBean> children = Cache2.findCategoryByCode(top.getFitemTypeId(), data);
        for (IitemsBean child : children) {
            child.checked = seconds.contains(child.getFitemTypeId());
        }
        secondAdapter.setNewData(children);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_save:
                save();
                break;
            default:
                break;
        }
    }

    private void save() {
        IOffer offer = NetLoader.start().getIOffer();
        boolean buy = "I".equals(type);
        // Example: before {a, b} and now {b, c} give added [c] and dropped [a]; b sends nothing.
        List<String> added = new ArrayList<>(seconds);
        added.removeAll(secondsBefore);
        List<String> dropped = new ArrayList<>(secondsBefore);
        dropped.removeAll(seconds);
        String firstIds = TextUtils.join(",", firsts);
        String addedIds = TextUtils.join(",", added);
        String droppedIds = TextUtils.join(",", dropped);
        // Each step starts only in the previous step's Done, so the toast and finish come after
        // all three requests.
        request(buy ? offer.updateImportIndustry(firstIds) : offer.updateOutputIndustry(firstIds), new Done<HttpResult>() {
            @Override
            public void run(HttpResult r1) {
                // Added ids go in the first slot for 求购 and in the second for 出售, with the other
                // slot null.
                request(offer.subscribe2(buy ? addedIds : null, buy ? null : addedIds), new Done<HttpResult>() {
                    @Override
                    public void run(HttpResult r2) {
                        request(buy ? offer.destroyI2(droppedIds) : offer.destroyO2(droppedIds), new Done<HttpResult>() {
                            @Override
                            public void run(HttpResult r3) {
                                ToastUtils.show(SubscribeClassifyFirstActivity.this, "订阅成功", Toast.LENGTH_SHORT);
                                finish();
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Maps beans to their ids, keeping list order.
     */
    private static List<String> ids(List<IitemsBean> items) {
        List<String> ids = new ArrayList<>();
        for (IitemsBean item : items) {
            ids.add(item.getFitemTypeId());
        }
        return ids;
    }

    /** A tap on the whole industry or on a sub-industry subscribes or drops it. */
    private class Toggle extends OnItemClickListener {
        @Override
        public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
            IitemsBean item = (IitemsBean) adapter.getItem(position);
            // The flag drives the row's look; the set decides what is saved.
            item.checked = !item.checked;
            // The whole-industry list feeds firsts; the sub-industry list feeds seconds.
            Set<String> ids = adapter == firstAdapter ? firsts : seconds;
            if (item.checked) {
                ids.add(item.getFitemTypeId());
            } else {
                ids.remove(item.getFitemTypeId());
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * This does no work itself. It posts ShowSelectedIndustry to the handler, so the activity's
     * showSelectedIndustry() runs on that handler's thread whichever thread calls run.
     */
    static class PostShowSelectedIndustry implements Runnable {
        final SubscribeClassifyFirstActivity activity;

        final Handler handler;

        PostShowSelectedIndustry(
                final SubscribeClassifyFirstActivity activity, final Handler handler) {
            this.activity = activity;
            this.handler = handler;
        }

        @Override
        public void run() {
            this.handler.post(new ShowSelectedIndustry(this));
        }
    }

    /**
     * This runs on the handler's thread after PostShowSelectedIndustry posts it.
     */
    static class ShowSelectedIndustry implements Runnable {
        final PostShowSelectedIndustry outer;

        ShowSelectedIndustry(PostShowSelectedIndustry object) {
            this.outer = object;
        }

        @Override
        public void run() {
            this.outer.activity.showSelectedIndustry();
        }
    }
}
