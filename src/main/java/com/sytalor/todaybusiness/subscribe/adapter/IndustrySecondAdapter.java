package com.sytalor.todaybusiness.subscribe.adapter;

import com.chad.library.a.a.c_2;
import com.chad.library.a.a.e;
import com.sytalor.todaybusiness.R;
import com.sytalor.todaybusiness.bean.AppCacheBean;

import java.util.List;

/**
 * Binds second-level industry rows. Only the check icon shows selection, so item.checked must be
 * set before the row is bound again.
 */
public class IndustrySecondAdapter extends c_2 {

    public IndustrySecondAdapter(List data) {
        super(R.layout.recycle_industry_two, data);
    }

    @Override
    protected void b(e helper, Object item) {
        bindSecondItem(helper, (AppCacheBean.IitemsBean) item);
    }

    protected void bindSecondItem(e helper, AppCacheBean.IitemsBean item) {
        helper.a(R.id.tv_industry_two_name, item.getFitemTypeName())
                .b(R.id.iv_check, checkIconFor(item.checked));
    }

    private int checkIconFor(boolean checked) {
        return checked ? R.drawable.btn_select_money : R.drawable.btn_select_nor;
    }
}
