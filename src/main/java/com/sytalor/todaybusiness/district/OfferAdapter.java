/*
 * Binds offer records to list rows, choosing the bind branch by the row's item type. Types 0 and 1
 * use the one-image layout, 2 the two-image layout, and 3 to 7 the three-image binding. Every
 * branch sets the same text fields, a buy-or-sell label, a VIP badge and company name shown only
 * when a company name is present, and click targets on the avatar and image area. loadImages then
 * fills the avatar and up to three thumbnails.
 */
package com.sytalor.todaybusiness.district;

import android.content.Context;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.sytalor.todaybusiness.R;
import com.sytalor.todaybusiness.bean.OfferBean;
import com.sytalor.todaybusiness.loader.imageloader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 商机列表adapter
 * 多布局adapter
 */

public class OfferAdapter extends com.chad.library.adapter.base.BaseMultiItemQuickAdapter {

    public OfferAdapter(Context context, List<OfferBean> data) {
        super(data);
        addItemType(0, R.layout.recycle_dis_one_img);
        addItemType(1, R.layout.recycle_dis_one_img);
        addItemType(2, R.layout.recycle_dis_two_img);
        addItemType(3, R.layout.recycle_dis_three_img);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        convertOffer(helper, (OfferBean) item);
    }

    protected void convertOffer(BaseViewHolder helper, OfferBean mData) {
        String typeLabel = mData.getFtype();
        int typeLabelResId;
        // Any type other than "I", including null, is labelled and iconed as selling.
        if ("I".equals(typeLabel)) {
            typeLabelResId = R.drawable.icon_qiugou2;
        } else {
            typeLabelResId = R.drawable.icon_chushou2;
        }
        String title = "";
        if ("I".equals(typeLabel)) {
            title = "求购";
        } else {
            title = "出售";
        }
        String createTime = mData.getFcreateTime();
        // Requires a value shaped like "yyyy-MM-dd HH:mm" at least 16 characters long.
        // substring(5, 10) takes "MM-dd" and substring(11, 16) takes "HH:mm", joined by two
        // spaces; a shorter string throws.
        String time = createTime.substring(5, 10) + "  " + createTime.substring(11, 16);

        boolean isVip = false;
        // A null or empty company name counts as non-VIP, which hides both the badge and the
        // company text.
        if (mData.getBusUserVipEEName() != null && !mData.getBusUserVipEEName().isEmpty()) {
            isVip = true;
        }

        switch (helper.getItemViewType()) {
            case 0:
            case 1: {
                // The view count passes through Double and intValue, which truncates toward zero,
                // so 12.7 shows as 12.
                helper.setText(R.id.tv_company, mData.getBusUserVipEEName())
                        .setText(R.id.main_textview_sell, title + " · " + mData.getBusItemTypeName())
                        .setText(R.id.tv_user_name, mData.getFuserAlias())
                        .setText(R.id.tv_content_up, mData.getFioDesc())
                        .setText(R.id.tv_address, mData.getBusRegionName())
                        .setText(R.id.tv_reply_nums, String.valueOf(mData.getFcommentCount()))
                        .setText(R.id.tv_browse_num, String.valueOf(Double.valueOf(mData.getFcount()).intValue()))
                        .setText(R.id.time, time)
                        .setImageResource(R.id.iv_buy, typeLabelResId)
                        .setVisible(R.id.iv_vip, isVip)
                        .setVisible(R.id.tv_company, isVip)
                        .addOnClickListener(R.id.ll_image)
                        .addOnClickListener(R.id.head);
                // Rows of type 0 and 1 collect only img_btn1 for thumbnails.
                loadImages(helper, mData, 1);
                break;
            }
            case 2: {
                helper.setText(R.id.tv_company, mData.getBusUserVipEEName())
                        .setText(R.id.main_textview_sell, title + " · " + mData.getBusItemTypeName())
                        .setText(R.id.tv_user_name, mData.getFuserAlias())
                        .setText(R.id.description, mData.getFioDesc())
                        .setText(R.id.tv_address, mData.getBusRegionName())
                        .setText(R.id.tv_reply_nums, String.valueOf(mData.getFcommentCount()))
                        .setText(R.id.tv_browse_num, String.valueOf(Double.valueOf(mData.getFcount()).intValue()))
                        .setText(R.id.time, time)
                        .setImageResource(R.id.iv_buy, typeLabelResId)
                        .setVisible(R.id.iv_vip, isVip)
                        .setVisible(R.id.tv_company, isVip)
                        .addOnClickListener(R.id.ll_image)
                        .addOnClickListener(R.id.head);
                loadImages(helper, mData, 2);
                break;
            }
            // Types 3 to 7 share the three-image binding and collect img_btn1 to img_btn3.
            case 3:
            case 4:
            case 5:
            case 6:
            case 7: {
                helper.setText(R.id.tv_company, mData.getBusUserVipEEName())
                        .setText(R.id.main_textview_sell, title + " · " + mData.getBusItemTypeName())
                        .setText(R.id.tv_user_name, mData.getFuserAlias())
                        .setText(R.id.description, mData.getFioDesc())
                        .setText(R.id.tv_address, mData.getBusRegionName())
                        .setText(R.id.tv_reply_nums, String.valueOf(mData.getFcommentCount()))
                        .setText(R.id.tv_browse_num, String.valueOf(Double.valueOf(mData.getFcount()).intValue()))
                        .setText(R.id.time, time)
                        .setImageResource(R.id.iv_buy, typeLabelResId)
                        .setVisible(R.id.iv_vip, isVip)
                        .setVisible(R.id.tv_company, isVip)
                        .addOnClickListener(R.id.ll_image)
                        .addOnClickListener(R.id.head);
                loadImages(helper, mData, 3);
                break;
            }
        }
    }

    /**
     * spanCount decides which image views are collected: 1 takes img_btn1, 2 adds img_btn2, and 3
     * adds img_btn2 and img_btn3.
     */
    private void loadImages(BaseViewHolder helper, OfferBean mData, int spanCount) {
        //加载头像
        ImageLoader.loadAvatar(mData.getFuserIcon(), (ImageView) helper.getView(R.id.head));
        List<ImageView> imageViews = new ArrayList<>();
        imageViews.add((ImageView) helper.getView(R.id.img_btn1));
        if (spanCount == 2) {
            imageViews.add((ImageView) helper.getView(R.id.img_btn2));
        }
        if (spanCount > 2) {
            imageViews.add((ImageView) helper.getView(R.id.img_btn2));
            imageViews.add((ImageView) helper.getView(R.id.img_btn3));
        }

        //加载内容图片，最多3张
        if (mData.getFioPicsSmall() != null) {
            // The comma-separated URLs, capped at three, must not outnumber the collected views,
            // because each index is looked up in imageViews. For example, "a,b" in a two-image row
            // loads a into img_btn1 and b into img_btn2.
            int size = 3;
            String[] imageUrls = mData.getFioPicsSmall().split(",");
            if (imageUrls.length <= 3) {
                size = imageUrls.length;
            }
            for (int i = 0; i < size; i++) {
                ImageView iv = imageViews.get(i);
                ImageLoader.loadDetailImage(imageUrls[i], iv);
            }
        }
    }
}
