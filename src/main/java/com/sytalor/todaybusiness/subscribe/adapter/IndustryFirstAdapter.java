/*
 * Binds first-level industry categories into a RecyclerView through BaseQuickAdapter. The library
 * calls convert once per row, and convert passes the item on to bindFirstItem. bindFirstItem sets
 * the category name, an icon chosen by type id, and a text color chosen by the item's checked
 * flag. The type-id-to-index mapping and the order of the drawables in industryIcons match those
 * in FirstClassifyAdapter.
 */
package com.sytalor.todaybusiness.subscribe.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sytalor.todaybusiness.R;
import com.sytalor.todaybusiness.bean.AppCacheBean;

import java.util.List;

/**
 * Binds first-level industry rows from recycle_industry_one. Every item in the list must be an
 * AppCacheBean.IitemsBean, because convert casts each one to that type.
 */
public class IndustryFirstAdapter extends BaseQuickAdapter {

    /**
     * 23 drawables at indexes 0 to 22, selected by iconFor.
     */
    public static final int[] industryIcons = {R.drawable.icon_fushi,
            R.drawable.icon_peishi, R.drawable.icon_shipin,
            R.drawable.icon_xiangbao, R.drawable.icon_muyin,
            R.drawable.icon_baihuo, R.drawable.icon_gongyipin,
            R.drawable.icon_bangong, R.drawable.icon_tiyu,
            R.drawable.icon_meirong, R.drawable.icon_shuma,
            R.drawable.icon_zhuangshi, R.drawable.icon_jiaju,
            R.drawable.icon_baozhuang, R.drawable.icon_jianzu,
            R.drawable.icon_jixie, R.drawable.icon_huagong,
            R.drawable.icon_anfang, R.drawable.icon_zhaoming,
            R.drawable.icon_qiche, R.drawable.icon_chide,
            R.drawable.icon_fuwu, R.drawable.icon_cangku};

    /**
     * The list is handed to BaseQuickAdapter as the row data; it is a raw List, so its element
     * type is checked only when convert casts each item.
     */
    public IndustryFirstAdapter(List data) {
        super(R.layout.recycle_industry_one, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindFirstItem(helper, (AppCacheBean.IitemsBean) item);
    }

    /**
     * The setters are chained because each one returns the holder. checked is read directly as a
     * field of the bean. Because the method is protected, a subclass can change the binding while
     * convert stays the same.
     */
    protected void bindFirstItem(BaseViewHolder helper, AppCacheBean.IitemsBean item) {
        helper.setText(R.id.tv_industry_one, item.getFitemTypeName())
                .setImageResource(R.id.iv_industry_icon, iconFor(item.getFitemTypeId(), item.checked))
                .setTextColor(R.id.tv_industry_one, textColorFor(item.checked));
    }

    private int textColorFor(boolean checked) {
        // Opaque ARGB values: the first for a checked item, the second otherwise;
        // SecondClassifyAdapter uses the same pair for its selected and unselected rows.
        return checked ? 0xFFCC3D3D : 0xFF222627;
    }

    private int iconFor(String typeId, boolean checked) {
        // Unlisted or null type ids keep index 0. Example: 1022 gives idx 18, which is
        // industryIcons[18]; 1012 gives idx 8.
        int idx = 0;
        if ("1000".equals(typeId)) {
            idx = 0;
        } else if ("1003".equals(typeId)) {
            idx = 1;
        } else if ("1004".equals(typeId)) {
            idx = 2;
        } else if ("1005".equals(typeId)) {
            idx = 3;
        } else if ("1006".equals(typeId)) {
            idx = 4;
        } else if ("1008".equals(typeId)) {
            idx = 5;
        } else if ("1010".equals(typeId)) {
            idx = 6;
        } else if ("1011".equals(typeId)) {
            idx = 7;
        } else if ("1022".equals(typeId)) {
            idx = 18;
        } else if ("1023".equals(typeId)) {
            idx = 19;
        } else if ("1024".equals(typeId)) {
            idx = 20;
        } else if ("1016".equals(typeId)) {
            idx = 12;
        } else if ("1017".equals(typeId)) {
            idx = 13;
        } else if ("1018".equals(typeId)) {
            idx = 14;
        } else if ("1019".equals(typeId)) {
            idx = 15;
        } else if ("1020".equals(typeId)) {
            idx = 16;
        } else if ("1021".equals(typeId)) {
            idx = 17;
        } else if ("1012".equals(typeId)) {
            idx = 8;
        } else if ("1013".equals(typeId)) {
            idx = 9;
        } else if ("1014".equals(typeId)) {
            idx = 10;
        } else if ("1015".equals(typeId)) {
            idx = 11;
        } else if ("1028".equals(typeId)) {
            idx = 21;
        } else if ("1029".equals(typeId)) {
            idx = 22;
        }
        return checked ? industryIcons[idx] : industryIcons[idx];
    }
}
