/*
 * Binds second-level industry rows from recycle_industry_two. convert casts each item to
 * AppCacheBean.IitemsBean, and bindSecondItem shows the item's type name plus one of two check
 * icons chosen by its checked flag.
 */
package com.sytalor.todaybusiness.subscribe.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sytalor.todaybusiness.R;
import com.sytalor.todaybusiness.bean.AppCacheBean;

import java.util.List;

public class IndustrySecondAdapter extends BaseQuickAdapter {

    public IndustrySecondAdapter(List data) {
        super(R.layout.recycle_industry_two, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindSecondItem(helper, (AppCacheBean.IitemsBean) item);
    }

    protected void bindSecondItem(BaseViewHolder helper, AppCacheBean.IitemsBean item) {
        helper.setText(R.id.tv_industry_two_name, item.getFitemTypeName())
                .setImageResource(R.id.iv_check, checkIconFor(item.checked));
    }

    private int checkIconFor(boolean checked) {
        // The icon is rebound on every convert, so a changed checked flag shows once the adapter
        // rebinds that row.
        return checked ? R.drawable.btn_select_money : R.drawable.btn_select_nor;
    }
}
