/*
 * Edits one industry's feed filter: a side and a set of picked label ids. loadMine and the
 * hot-label request run in parallel. Each time either one arrives, showChosen rebuilds chosen from
 * the checked flags of both lists and redraws both tag flows. Taps change only chosen and side,
 * and save sends the two together. When label management returns RESULT_OK, loadMine runs again,
 * so the followed labels and the filter in force are reloaded.
 */
package com.sytalor.todaybusiness.lable.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.sytalor.todaybusiness.R;
import com.sytalor.todaybusiness.bean.SubLabelListBean;
import com.sytalor.todaybusiness.bean.LabelTagBean;
import com.sytalor.todaybusiness.global.SlideLeftRightBaseActivity;
import com.sytalor.todaybusiness.loader.netloader.HttpResult;
import com.sytalor.todaybusiness.loader.netloader.NetLoader;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The filter of one industry's feed ("typeId", "typeName"): the side (all, 求购 "I", 出售 "O") and
 * the labels, picked among the followed ones (app/itemtag/datame, which also gives the filter in
 * force) and the hot ones (datahot). 确定 saves it (app/itemtype/orderone) and answers RESULT_OK, so
 * the tab reloads; 管理标签 opens LableDetailActivity to change the followed labels.
 */
public class SiftingLableActivity extends SlideLeftRightBaseActivity {

    /**
     * Request code for the label management screen, matched in onActivityResult.
     */
    private static final int REQUEST_LABELS = 1;

    private String typeId;
    /**
     * null means all sides, otherwise "I" or "O", in the order showSide lays out.
     */
    private String side;
    /**
     * Ids of the picked labels; insertion order is the order in which save joins them.
     */
    private final Set<String> chosen = new LinkedHashSet<>();
    private List<LabelTagBean> mine = new ArrayList<>();
    private List<LabelTagBean> hot = new ArrayList<>();
    private TagFlowLayout mineFlow;
    private TagFlowLayout hotFlow;
    private TextView[] sideViews;

    @Override
    protected int getLayoutId() {
        return R.layout.sifting_lable;
    }

    @Override
    protected void initViews() {
        typeId = getIntent().getStringExtra("typeId");
        ((TextView) findViewById(R.id.tv_title)).setText(getIntent().getStringExtra("typeName"));
        mineFlow = (TagFlowLayout) findViewById(R.id.tfl_mine);
        hotFlow = (TagFlowLayout) findViewById(R.id.tfl_hot);
        sideViews = new TextView[]{(TextView) findViewById(R.id.tv_side_all), (TextView) findViewById(R.id.tv_side_i),
                (TextView) findViewById(R.id.tv_side_o)};
        // Before the load, side is null, so the all choice is shown as picked.
        showSide();
    }

    @Override
    protected void initListeners() {
        for (int id : new int[]{R.id.tv_back, R.id.tv_confirm, R.id.tv_manage, R.id.tv_side_all, R.id.tv_side_i,
                R.id.tv_side_o}) {
            findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    protected void initData() {
        loadMine();
        request(NetLoader.start().getIOffer().getHotLableList(typeId), new Done<ArrayList<LabelTagBean>>() {
            @Override
            public void run(ArrayList<LabelTagBean> labels) {
                // The followed labels may or may not have arrived yet; showChosen works with
                // whatever mine holds, which is empty at first.
                hot = labels;
                showChosen();
            }
        });
    }

    /** The filter in force: its side and the followed labels. */
    private void loadMine() {
        request(NetLoader.start().getIOffer().getSubLableList(typeId), new Done<SubLabelListBean>() {
            @Override
            public void run(SubLabelListBean result) {
                mine = result.tags;
                // The saved side comes with the followed labels, so both are reset together.
                side = result.ftype;
                showSide();
                showChosen();
            }
        });
    }

    /** The labels of the filter in force come checked, the followed and the hot ones. */
    private void showChosen() {
        // Rebuilt from the server flags on each load; a label present in both lists counts once,
        // since chosen is a set.
        chosen.clear();
        for (List<LabelTagBean> labels : Arrays.asList(mine, hot)) {
            for (LabelTagBean tag : labels) {
                if (tag.checked) {
                    chosen.add(tag.fitemTagId);
                }
            }
        }
        showLabels();
    }

    private void showSide() {
        // Positions match sideViews: all, "I", "O". For example, side "O" colours only the third
        // view, and TextUtils.equals treats two nulls as equal, so a null side colours the first.
        String[] sides = {null, "I", "O"};
        for (int i = 0; i < sides.length; i++) {
            sideViews[i].setTextColor(TextUtils.equals(sides[i], side) ? 0xFFCC3D3D : 0xFF292E33);
        }
    }

    private void showLabels() {
        fill(mineFlow, mine);
        fill(hotFlow, hot);
    }

    /** One tag per label, red while it is picked; a tap picks or drops it. */
    private void fill(final TagFlowLayout flow, List<LabelTagBean> labels) {
        // A new adapter is set each time, so every tag is redrawn with the current chosen colours.
        flow.setAdapter(new TagAdapter<LabelTagBean>(labels) {
            @Override
            public View getView(FlowLayout parent, int position, final LabelTagBean tag) {
                View view = LayoutInflater.from(SiftingLableActivity.this).inflate(R.layout.lable_detail_xcf, flow, false);
                TextView name = (TextView) view.findViewById(R.id.tv_lable_name);
                name.setText(tag.fitemTagName);
                name.setTextColor(chosen.contains(tag.fitemTagId) ? 0xFFCC3D3D : 0xFF292E33);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // remove returns false when the id was not picked, and only then is it
                        // added, so one tap flips the pick.
                        if (!chosen.remove(tag.fitemTagId)) {
                            chosen.add(tag.fitemTagId);
                        }
                        // Both flows are redrawn, so a label shown in both the followed and hot
                        // lists changes colour in both.
                        showLabels();
                    }
                });
                return view;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_side_all:
            case R.id.tv_side_i:
            case R.id.tv_side_o:
                // Any id other than the two side views maps to null, the all choice.
                side = v.getId() == R.id.tv_side_i ? "I" : v.getId() == R.id.tv_side_o ? "O" : null;
                showSide();
                break;
            case R.id.tv_manage:
                Intent intent = new Intent(this, LableDetailActivity.class);
                intent.putExtra("typeId", typeId);
                intent.putExtra("typeName", getIntent().getStringExtra("typeName"));
                startActivityForResultWithAnim(intent, REQUEST_LABELS);
                break;
            case R.id.tv_confirm:
                save();
                break;
            default:
                break;
        }
    }

    private void save() {
        // Example: side "I" with chosen {a, b} sends "I" and "a,b"; no picks send an empty string,
        // and the all side sends null.
        request(NetLoader.start().getIOffer().screenSubOne(typeId, side, TextUtils.join(",", chosen)), new Done<HttpResult>() {
            @Override
            public void run(HttpResult result) {
                // RESULT_OK is set only after the server has accepted the filter.
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_LABELS && resultCode == RESULT_OK) {
            // Hot labels are not fetched again, but showChosen still reads their flags.
            loadMine();
        }
    }
}
