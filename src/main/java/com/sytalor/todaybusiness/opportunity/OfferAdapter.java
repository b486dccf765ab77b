/*
 * Binds offer records into a multi-type list. The constructor maps view type 0 to a header layout
 * and types 1, 2 and 3 to one-, two- and three-image item layouts. The list library calls convert
 * for each row, which casts the item to an OfferBean and passes it to bindItem. bindItem first
 * derives the display values from the record (trade label and icon, short time, VIP flag, read
 * state, first tag), then fills the row's views according to its view type. It ends with
 * bindImages, which loads the avatar and up to three thumbnails. The showTag field carries the tag
 * from the derivation step to the binding step within one bindItem call.
 */
package com.sytalor.todaybusiness.opportunity;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.sytalor.todaybusiness.R;
import com.sytalor.todaybusiness.bean.OfferBean;
import com.sytalor.todaybusiness.loader.imageloader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

//Offeradapter 的处理方法
public class OfferAdapter extends com.chad.library.adapter.base.BaseMultiItemQuickAdapter {

    /**
     * Every item is cast to OfferBean, so the data list handed to the adapter must hold only
     * OfferBean instances.
     */
    @Override
    protected void convert(com.chad.library.adapter.base.BaseViewHolder helper, Object item) {
        //为holder填充内容
        bindItem(helper, (OfferBean) item);

    }

    /**
     * The Context argument is not stored; only the data list goes to the base adapter. Each row's
     * reported view type picks one of the layouts registered here.
     */
    public OfferAdapter(Context context, List<OfferBean> data) {
        super(data);
        addItemType(1, R.layout.recycle_list_item_one_img);
        addItemType(2, R.layout.recycle_list_item_two_img);
        addItemType(3, R.layout.recycle_list_item_three_img);
        addItemType(0, R.layout.item_fragment_header);
    }

    /**
     * Display values are derived before the switch, so every typed branch below reads the same
     * locals. Type 0 rows get only the header click and use none of them.
     */
    protected void bindItem(com.chad.library.adapter.base.BaseViewHolder holder, OfferBean offer) {
        int buyImg = 0;
        boolean isVip = false;
        String showString, offerType, time, lable, newLableName, fioTagnames;
        boolean isRead = false;
        showString = "";
        time = "";
        offerType = "";
        lable = "";
        isVip = false;
        // showTag is reset for every row, so a tag from the previously bound row cannot carry over
        // when this record has no small pictures.
        showTag = "";
        // The derived values are computed only when the record has small picture URLs. Otherwise
        // the row is bound with the defaults above: empty label and time, icon resource 0, not VIP
        // and not read.
        if (!TextUtils.isEmpty(offer.getFioPicsSmall())) {
            offerType = offer.getFtype();
            fioTagnames = offer.fioTagNames;
            newLableName = "";
            // Only the first comma-separated tag is kept, e.g. tags "a,b" give " · a".
            if (fioTagnames != null && !fioTagnames.isEmpty()) {
                String[] sFioTagnames = fioTagnames.split(",");
                newLableName = " · " + sFioTagnames[0];
            }
            lable = newLableName;
            // A record counts as read only when fread is exactly "Y".
            isRead = "Y".equals(offer.fread);
            // Type "I" selects the purchase-request icon and the 求购 label. Any other value,
            // including null, selects the sale icon and 出售.
            if ("I".equals(offerType))
                buyImg = R.drawable.icon_qiugou2;
            else
                buyImg = R.drawable.icon_chushou2;
            if ("I".equals(offerType))
                showString = "求购";
            else
                showString = "出售";
            // The time text is cut from fixed character positions, 5–9 and 11–15, joined by two
            // spaces. For a yyyy-MM-dd HH:mm:ss string this gives month-day then hour:minute. The
            // string must be at least 16 characters long, or substring throws.
            String fcreateTime = offer.getFcreateTime();
            time = fcreateTime.substring(5, 10);

            time += "  ";
            time += fcreateTime.substring(11, 16);
            // A non-empty company name marks the poster as VIP. The same flag shows both the VIP
            // badge and the company name view.
            if (offer.getBusUserVipEEName() != null && !offer.getBusUserVipEEName().isEmpty())
                isVip = true;
            else
                isVip = false;
            showTag = offer.getFshowTag();
        }
        // Type 1 writes the description into tv_content_up. Type 2 and types 3 to 7 write it into
        // description. These branches differ only in that target view and in how many image slots
        // bindImages fills.
        switch (holder.getItemViewType()) {
            case 0:
                holder.addOnClickListener(R.id.item_fragment_head);
                break;
            case 1:
                // Read offers get the first ARGB text color and unread ones the second. The view
                // count is parsed as a double and truncated, so 12.0 shows as 12. The three child
                // click listeners let the fragment's item-child listener tell head, rl_click and
                // ll_image taps apart.
                holder.setText(R.id.tv_company, offer.getBusUserVipEEName())
                        .setText(R.id.tv_user_name, offer.getFuserAlias())
                        //内容
                        .setText(R.id.tv_content_up, offer.getFioDesc())
                        .setTextColor(R.id.tv_content_up, isRead ? 0xa9292e33 : 0xff222627)
                        //所在区域
                        .setText(R.id.tv_address, offer.getBusRegionName())
                        //评论数目
                        .setText(R.id.tv_reply_nums, String.valueOf(offer.getFcommentCount()))
                        //浏览数目
                        .setText(R.id.tv_browse_num, String.valueOf(Double.valueOf(offer.getFcount()).intValue()))
                        .setText(R.id.time, time)
                        .setImageResource(R.id.iv_buy, buyImg)
                        .setVisible(R.id.iv_vip, isVip)
                        .setVisible(R.id.tv_company, isVip)
                        .addOnClickListener(R.id.rl_click)
                        .addOnClickListener(R.id.ll_image)
                        .addOnClickListener(R.id.head);
                // The trade label gets the first tag appended, e.g. showTag "x,y" on a sale gives
                // "出售 · x". An empty showTag splits into one empty element, which gives "出售 · ".
                if (showTag != null) {
                    String[] sShowString = showTag.split(",");
                    showString += " · " + sShowString[0];
                }
                holder.setText(R.id.main_textview_sell, showString);
                bindImages(holder, offer, 1);
                break;
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
                // Types 3 through 7 all share the three-image binding.
                holder.setText(R.id.tv_company, offer.getBusUserVipEEName())
                        .setText(R.id.tv_user_name, offer.getFuserAlias())
                        //内容
                        .setText(R.id.description, offer.getFioDesc())
                        .setTextColor(R.id.description, isRead ? 0xa9292e33 : 0xff222627)
                        //所在区域
                        .setText(R.id.tv_address, offer.getBusRegionName())
                        //评论数目
                        .setText(R.id.tv_reply_nums, String.valueOf(offer.getFcommentCount()))
                        //浏览数目
                        .setText(R.id.tv_browse_num, String.valueOf(Double.valueOf(offer.getFcount()).intValue()))
                        .setText(R.id.time, time)
                        .setImageResource(R.id.iv_buy, buyImg)
                        .setVisible(R.id.iv_vip, isVip)
                        .setVisible(R.id.tv_company, isVip)
                        .addOnClickListener(R.id.rl_click)
                        .addOnClickListener(R.id.ll_image)
                        .addOnClickListener(R.id.head);
                if (showTag != null) {
                    String[] sShowString = showTag.split(",");
                    showString += " · " + sShowString[0];
                }
                holder.setText(R.id.main_textview_sell, showString);
                bindImages(holder, offer, 3);
                break;
            case 2:
                holder.setText(R.id.tv_company, offer.getBusUserVipEEName())
                        .setText(R.id.tv_user_name, offer.getFuserAlias())
                        //内容
                        .setText(R.id.description, offer.getFioDesc())
                        .setTextColor(R.id.description, isRead ? 0xa9292e33 : 0xff222627)
                        //所在区域
                        .setText(R.id.tv_address, offer.getBusRegionName())
                        //评论数目
                        .setText(R.id.tv_reply_nums, String.valueOf(offer.getFcommentCount()))
                        //浏览数目
                        .setText(R.id.tv_browse_num, String.valueOf(Double.valueOf(offer.getFcount()).intValue()))
                        .setText(R.id.time, time)
                        .setImageResource(R.id.iv_buy, buyImg)
                        .setVisible(R.id.iv_vip, isVip)
                        .setVisible(R.id.tv_company, isVip)
                        .addOnClickListener(R.id.rl_click)
                        .addOnClickListener(R.id.ll_image)
                        .addOnClickListener(R.id.head);
                if (showTag != null) {
                    String[] sShowString = showTag.split(",");
                    showString += " · " + sShowString[0];
                }
                holder.setText(R.id.main_textview_sell, showString);
                bindImages(holder, offer, 2);
                break;
        }
    }

    //填充图片
    private void bindImages(com.chad.library.adapter.base.BaseViewHolder holder, OfferBean offer, int imageNum) {
        // The avatar always goes into the head view. The image slots are then collected in order:
        // slot 1 always, slot 2 when imageNum is 2, and slots 2 and 3 when imageNum is above 2.
        ImageLoader.loadAvatar(offer.getFuserIcon(), (ImageView) holder.getView(R.id.head));
        List<ImageView> imgList = new ArrayList<>();
        imgList.add((ImageView) holder.getView(R.id.img_btn1));
        if (imageNum == 2) {
            imgList.add((ImageView) holder.getView(R.id.img_btn2));
        }
        if (imageNum > 2) {
            imgList.add((ImageView) holder.getView(R.id.img_btn2));
            imgList.add((ImageView) holder.getView(R.id.img_btn3));
        }
        // At most three URLs from the comma-separated list are loaded, each into the slot with the
        // same index. For example, four URLs load only the first three.
        if (offer.getFioPicsSmall() != null) {
            String[] picUrls = offer.getFioPicsSmall().split(",");
            int num = picUrls.length > 3 ? 3 : picUrls.length;
            for (int i = 0; i < num; i++) {
                ImageView imageView = imgList.get(i);
                String picUrl = picUrls[i];
                ImageLoader.loadDetailImage(picUrl, imageView);
            }
        }
    }

    /**
     * Holds the current row's tag between the two halves of bindItem. It is overwritten on every
     * call.
     */
    private String showTag;

}
