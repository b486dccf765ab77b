/*
 * Binds offers into a RecyclerView through BaseMultiItemQuickAdapter, which picks each row's
 * layout from the item's type; types 1, 2 and 3 are registered here for one, two or three preview
 * pictures. On every bind, convert casts the item to OfferBean, and bindItem works out the buy or
 * sell icon and label, the display time and whether the VIP company shows. It then fills the
 * layout for the row's type and loads the avatar and pictures through bindImages. The category set
 * from outside is both the label suffix and the keyword highlighted in the description. Clicks on
 * the delete area, picture block and avatar are registered as child clicks for the adapter's
 * listeners.
 */
package com.sytalor.todaybusiness.opportunity;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.sytalor.todaybusiness.R;
import com.sytalor.todaybusiness.bean.OfferBean;
import com.sytalor.todaybusiness.common.utils.CommonUtils;
import com.sytalor.todaybusiness.loader.imageloader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 多类型Adapter，进行RecycleView的多类型布局填充，适配1、2、3~7张图片的布局
 */

public class OfferRecyclerAdapter extends com.chad.library.adapter.base.BaseMultiItemQuickAdapter {
    /**
     * Null until setCategory is called; it is read on every bind, so a change shows once rows are
     * bound again.
     */
    private String category;

    /**
     * Only item types 1, 2 and 3 get a layout here; the data list goes to the base adapter.
     */
    public OfferRecyclerAdapter(Context context, List data) {
        super(data);
        addItemType(1, R.layout.recycle_list_item_one_img); // 文字+1张图
        addItemType(2, R.layout.recycle_list_item_two_img); // 文字+2张图
        addItemType(3, R.layout.recycle_list_item_three_img); // 文字+3张图
    }

    /**
     * 绑定每个item的数据
     * @param holder
     * @param item
     */
    @Override
    protected void convert(com.chad.library.adapter.base.BaseViewHolder holder, Object item) {
        // Every item must be an OfferBean; anything else throws ClassCastException.
        bindItem(holder, (OfferBean) item);
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    /**
     * The three cases below fill the same fields and differ only in which text view holds the
     * description and how many picture views bindImages uses.
     */
    protected void bindItem(com.chad.library.adapter.base.BaseViewHolder holder, OfferBean offer) {
        // 确定发布类型（出售or求购）和分组名称
        final String offerType = offer.getFtype();
        final String typeName = offer.fioTagNames;
        // Copied from category; the sell label always joins it after a middle dot, even when it is
        // null or empty.
        final String categoryName = category;

        final int drawableId;
        if ("I".equals(offerType)) {
            drawableId = R.drawable.icon_qiugou2;
        } else {
            drawableId = R.drawable.icon_chushou2;
        }

        // 根据offerType，判断发布分类“求购”或者“出售”
        final String buyOrSell;
        if ("I".equals(offerType)) {
            buyOrSell = "求购";
        } else {
            buyOrSell = "出售";
        }

        // 构建发布时间字符串
        String postTime = offer.getFcreateTime();
        String time;
        // Needs at least 16 characters, or substring throws StringIndexOutOfBoundsException.
        String postTimeTemp = postTime.substring(5, 10); // MM-DD
        String postTimeTemp1 = postTime.substring(11, 16); // HH:MM
        postTimeTemp += "  ";
        postTimeTemp += postTimeTemp1;
        time = postTimeTemp;
        // 确定是否显示company
        boolean vip;
        // Null and empty VIP names both hide the badge and the company text.
        if (offer.getBusUserVipEEName() == null || offer.getBusUserVipEEName().isEmpty()) {
            vip = false;
        } else {
            vip = true;
        }

        // 判定itemType
        switch (holder.getItemViewType()) {
            case 1:  // 文字+1张图
                // 设置文字内容
                TextView content1 = (TextView) holder.getView(R.id.tv_content_up);
                String fioDesc = offer.getFioDesc();
                // The one-picture layout shows the description in tv_content_up, and category
                // doubles as the keyword that CommonUtils.highlightKeyword marks.
                content1.setText(CommonUtils.highlightKeyword(fioDesc, category));
                // 使用holder中的setText简化代码操作
                holder
                        // 文字部分
                        .setText(R.id.tv_company, offer.getBusUserVipEEName())
                        .setText(R.id.main_textview_sell, buyOrSell + " · " + categoryName)
                        .setText(R.id.tv_user_name, offer.getFuserAlias())
                        .setText(R.id.tv_address, offer.getBusRegionName())
                        .setText(R.id.tv_reply_nums, String.valueOf(offer.getFcommentCount()))
                        .setText(R.id.tv_browse_num, String.valueOf(Double.valueOf(offer.getFcount()).intValue()))
                        .setText(R.id.time, time)
                        // ImageView设置图片资源
                        .setImageResource(R.id.iv_buy, drawableId)
                        .setVisible(R.id.iv_vip, vip)
                        .setVisible(R.id.tv_company, vip)
                        // 点击事件
                        .addOnClickListener(R.id.rl_click)
                        .addOnClickListener(R.id.ll_image) // image_layout点击
                        .addOnClickListener(R.id.head); // 头像点击
                // len 1 gives bindImages only img_btn1.
                bindImages(holder, offer, 1);
                break;
            case 2: // 文字+2张图
                // 设置文字内容
                TextView description = (TextView) holder.getView(R.id.description);
                fioDesc = offer.getFioDesc();
                description.setText(CommonUtils.highlightKeyword(fioDesc, category));
                // 使用holder中的setText简化代码操作
                holder
                        // 文字部分
                        .setText(R.id.tv_company, offer.getBusUserVipEEName())
                        .setText(R.id.main_textview_sell, buyOrSell + " · " + categoryName)
                        .setText(R.id.tv_user_name, offer.getFuserAlias())
                        .setText(R.id.tv_address, offer.getBusRegionName())
                        .setText(R.id.tv_reply_nums, String.valueOf(offer.getFcommentCount()))
                        .setText(R.id.tv_browse_num, String.valueOf(Double.valueOf(offer.getFcount()).intValue()))
                        .setText(R.id.time, time)
                        // ImageView设置图片资源
                        .setImageResource(R.id.iv_buy, drawableId)
                        .setVisible(R.id.iv_vip, vip)
                        .setVisible(R.id.tv_company, vip)
                        // 点击事件
                        .addOnClickListener(R.id.rl_click)
                        .addOnClickListener(R.id.ll_image) // image_layout点击
                        .addOnClickListener(R.id.head); // 头像点击
                // len 2 adds img_btn2.
                bindImages(holder, offer, 2);
                break;
            case 3: // 文字+3张图
            case 4: // 文字+4张图
            case 5: // 文字+5张图
            case 6: // 文字+6张图
            case 7: // 文字+7张图
                // 设置文字内容
                description = (TextView) holder.getView(R.id.description);
                fioDesc = offer.getFioDesc();
                description.setText(CommonUtils.highlightKeyword(fioDesc, category));
                // 使用holder中的setText简化代码操作
                holder
                        // 文字部分
                        .setText(R.id.tv_company, offer.getBusUserVipEEName())
                        .setText(R.id.main_textview_sell, buyOrSell + " · " + categoryName)
                        .setText(R.id.tv_user_name, offer.getFuserAlias())
                        .setText(R.id.tv_address, offer.getBusRegionName())
                        .setText(R.id.tv_reply_nums, String.valueOf(offer.getFcommentCount()))
                        .setText(R.id.tv_browse_num, String.valueOf(Double.valueOf(offer.getFcount()).intValue()))
                        .setText(R.id.time, time)
                        // ImageView设置图片资源
                        .setImageResource(R.id.iv_buy, drawableId)
                        .setVisible(R.id.iv_vip, vip)
                        .setVisible(R.id.tv_company, vip)
                        // 点击事件
                        .addOnClickListener(R.id.rl_click)
                        .addOnClickListener(R.id.ll_image) // image_layout点击
                        .addOnClickListener(R.id.head); // 头像点击
                // len 3 adds img_btn2 and img_btn3, the most any row uses.
                bindImages(holder, offer, 3);
                break;
        }

    }

    /**
     * 加载头像和最多3张预览图
     *
     * @param holder
     * @param offer
     * @param len
     */
    private void bindImages(com.chad.library.adapter.base.BaseViewHolder holder, OfferBean offer, int len) {
        // Collects one, two or three picture views from len, then loads at most three small
        // pictures from the comma-separated list, the i-th into the i-th view. With no small list,
        // only the avatar loads.
        ImageLoader.loadAvatar(offer.getFuserIcon(), (ImageView) holder.getView(R.id.head));
        List<ImageView> imageViews = new ArrayList<>();
        imageViews.add((ImageView) holder.getView(R.id.img_btn1));
        if (len == 2) {
            imageViews.add((ImageView) holder.getView(R.id.img_btn2));
        }

        if (len > 2) {
            imageViews.add((ImageView) holder.getView(R.id.img_btn2));
            imageViews.add((ImageView) holder.getView(R.id.img_btn3));
        }
        if (offer.getFioPicsSmall() != null) {
            String[] images = offer.getFioPicsSmall().split(",");
            int count = images.length;
            if (images.length > 3) {
                count = 3;
            }
            for (int i = 0; i < count; i++) {
                ImageLoader.loadDetailImage(images[i], imageViews.get(i));
            }
        }
    }
}
