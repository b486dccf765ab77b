/*
 * Lists tag search results, showing each tag name with the current keyword highlighted by
 * CommonUtils.highlightKeyword and handing a tapped tag to the click listener.
 */
package com.sytalor.todaybusiness.lable.adapter;

import android.app.Activity;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sytalor.todaybusiness.R;
import com.sytalor.todaybusiness.bean.LabelTagBean;
import com.sytalor.todaybusiness.common.utils.CommonUtils;

import java.util.List;

/**
 * 搜索标签结果列表适配器
 */
public class SearchLabelAdapter extends BaseQuickAdapter<LabelTagBean, BaseViewHolder> {
    //关键字，用于标签高亮显示
    private String keyword = "";
    //标签点击回调实例
    private OnLabelClickListener listener;

    public SearchLabelAdapter(List<LabelTagBean> labels, Activity activity) {
        super(R.layout.recycle_lable_search, labels);
    }

    /**
     * 设置搜索关键字
     */
    public void setKeyword(String keyword) {
        // Does not refresh, so rows already on screen keep their old highlighting until they are
        // bound again.
        this.keyword = keyword;
    }

    @Override
    protected void convert(BaseViewHolder helper, final LabelTagBean item) {
        // 根据关键字高亮显示标签
        helper.setText(R.id.lable_name, CommonUtils.highlightKeyword(item.fitemTagName, keyword));
        // A new listener is set on each bind, so a recycled row reports the item it currently
        // shows. The click listener must be set before any tap, as it is called without a null
        // check.
        helper.getView(R.id.lable_name).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onLabelClick(item);
            }
        });
    }

    /**
     * 标签点击回调接口
     * 当用户点击列表中的任意一个标签时，触发回调
     */
    public interface OnLabelClickListener {
        void onLabelClick(LabelTagBean item);
    }

    /**
     * 设置标签点击监听器
     * 让外部宿主（如Activity或Fragment）可以设置OnLabelClickListener以响应用户点击事件
     */
    public void setOnLabelClickListener(OnLabelClickListener listener) {
        this.listener = listener;
    }

}
