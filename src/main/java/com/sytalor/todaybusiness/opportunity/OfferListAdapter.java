/*
 * Fills a ListView with supply-and-demand offers plus an optional trailing footer row, and lets
 * rows be deleted in manage mode. getView picks a view type from the position, then inflates or
 * reuses a row and resets a reused item row through its ViewHolder. It then binds one OfferBean:
 * avatar, up to three preview pictures, buy or sell icon and label, time, counts and region. The
 * offers list, extraCount and footerType are set from outside and decide the row count and footer
 * layout; their setters do not call notifyDataSetChanged. Deleting runs confirmDelete, then
 * deleteOffer's network call, whose response removes the offer, refreshes the list, may call the
 * empty listener and lowers a cached post total.
 */
package com.sytalor.todaybusiness.opportunity;

import retrofit2.Call;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.sytalor.todaybusiness.R;
import com.sytalor.todaybusiness.bean.OfferBean;
import com.sytalor.todaybusiness.common.utils.ActivityNavigator;
import com.sytalor.todaybusiness.global.BActivity;
import com.sytalor.todaybusiness.loader.imageloader.ImageLoader;
import com.sytalor.todaybusiness.loader.netloader.HttpResult;
import com.sytalor.todaybusiness.loader.netloader.NetLoader;
import com.sytalor.todaybusiness.loader.netloader.callback.HttpResultCallback;
import com.sytalor.todaybusiness.view.OfferPlusDialog;
import com.sytalor.todaybusiness.view.SquareImageView;
import com.sytalor.todaybusiness.vip.activity.MyselfInfoActivity;
import com.sytalor.todaybusiness.vip.activity.OtherInformationActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>供求信息列表的Listview Adapter，管理模式下可删除条目</p>
 */
public class OfferListAdapter extends BaseAdapter {

    /**
     * These two values are the ListView view types, and footerType also uses them as its footer
     * codes.
     */
    public static final int TYPE_ITEM = 0;     // 数据项布局类型
    public static final int TYPE_FOOTER = 1;   // 数据项布局尾部
    /**
     * Optional; while it is null, deletions keep the footer and never report an empty list.
     */
    OnEmptyListener emptyListener;
    // 持有Context，构造方法传入
    private Context context;
    // listview item内容集合
    private List<OfferBean> offers;
    /**
     * Number of rows after the offers; getItemViewType treats every position at or past
     * offers.size() as a footer, and isEnabled disables only the last row.
     */
    private int extraCount = 0;
    // 使用inflater得到每个item布局
    private LayoutInflater inflater;
    // 尾部界面选择类型
    private int footerType;
    /**
     * Read once from the UDID preferences at construction and compared with each offer's owner
     * when the avatar is tapped.
     */
    private String userId; // 存放当前用户的UserID
    /**
     * Only the third constructor sets this; in manage mode the delete area shows and the label
     * carries each offer's trade name.
     */
    private boolean manageMode; // 处于管理模式
    /**
     * Stays null until setCategoryName is called.
     */
    private String categoryName; // 每个用户的分类名称

    /**
     * Starts with its own empty list and manage mode off.
     */
    public OfferListAdapter(Context context) {
        this.context = context;
        offers = new ArrayList<>();
        inflater = LayoutInflater.from(context);
        SharedPreferences share = context.getSharedPreferences("UDID", Context.MODE_PRIVATE);
        userId = share.getString("curUserId", "");
    }

    /**
     * Keeps the caller's list itself, so removals made after a delete are seen by the caller, and
     * outside changes reach this adapter.
     */
    public OfferListAdapter(Context context, List<OfferBean> offers) {
        this.context = context;
        this.offers = offers;
        inflater = LayoutInflater.from(context);
        SharedPreferences share = context.getSharedPreferences("UDID", Context.MODE_PRIVATE);
        userId = share.getString("curUserId", "");
    }

    /**
     * Starts with an empty list; setOffers supplies the data.
     */
    public OfferListAdapter(Context context, boolean manageMode) {
        this.context = context;
        this.manageMode = manageMode;
        offers = new ArrayList<>();
        inflater = LayoutInflater.from(context);
        SharedPreferences share = context.getSharedPreferences("UDID", Context.MODE_PRIVATE);
        userId = share.getString("curUserId", "");
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    @Override
    public int getViewTypeCount() {
        // 总的布局类型
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Example: 10 offers with extraCount 1 give 11 rows, and position 10 is the footer.
        return position < offers.size() ? TYPE_ITEM : TYPE_FOOTER;
    }

    // item是否可以点击，重写根据类型判断是否可以点击
    @Override
    public boolean isEnabled(int position) {
        // With a footer present, the last row (the footer) cannot be clicked; with extraCount 0
        // every row can.
        if (extraCount != 0 && position == getCount() - 1) {
            return false;
        }
        return true;
    }

    @Override
    public int getCount() {
        return offers.size() + extraCount;
    }

    /**
     * Valid only below offers.size(); a footer position throws IndexOutOfBoundsException.
     */
    public OfferBean getOffer(int position) {

        return offers.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they shift when an offer is removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Stays null for footer rows; only the TYPE_ITEM branches below use it.
        ViewHolder holder = null;
        int type = getItemViewType(position);
        if (convertView == null) {
            switch (type) {
                case TYPE_ITEM:
                    holder = new ViewHolder();
                    // Views are looked up once here and kept in the ViewHolder stored as the tag,
                    // so reused rows skip findViewById.
                    convertView = inflater.inflate(R.layout.list_item, parent, false);
                    holder.avatar = (ImageView) convertView.findViewById(R.id.head);
                    holder.imageLayout = (LinearLayout) convertView.findViewById(R.id.ll_image);
                    holder.buyIcon = (ImageView) convertView.findViewById(R.id.iv_buy);
                    holder.vipIcon = (ImageView) convertView.findViewById(R.id.iv_vip);
                    holder.image1 = (SquareImageView) convertView.findViewById(R.id.img_btn1);
                    holder.image2 = (SquareImageView) convertView.findViewById(R.id.img_btn2);
                    holder.image3 = (SquareImageView) convertView.findViewById(R.id.img_btn3);
                    holder.topLayout = (RelativeLayout) convertView.findViewById(R.id.top_layout);
                    holder.userName = (TextView) convertView.findViewById(R.id.tv_user_name);
                    holder.clickLayout = (RelativeLayout) convertView.findViewById(R.id.rl_click);
                    holder.company = (TextView) convertView.findViewById(R.id.tv_company);
                    holder.sellType = (TextView) convertView.findViewById(R.id.main_textview_sell);
                    holder.description = (TextView) convertView.findViewById(R.id.description);
                    holder.address = (TextView) convertView.findViewById(R.id.tv_address);
                    holder.replyCount = (TextView) convertView.findViewById(R.id.tv_reply_nums);
                    holder.browseCount = (TextView) convertView.findViewById(R.id.tv_browse_num);
                    holder.timeLabel = (TextView) convertView.findViewById(R.id.time);
                    holder.timeLabelAlt = (TextView) convertView.findViewById(R.id.time1);
                    holder.contentUp = (TextView) convertView.findViewById(R.id.tv_content_up);
                    holder.divider = (ImageView) convertView.findViewById(R.id.divider);
                    holder.image2.setVisibility(View.GONE);
                    holder.image3.setVisibility(View.GONE);
                    holder.contentUp.setVisibility(View.GONE);

                    convertView.setTag(holder);
                    break;
                case TYPE_FOOTER:
                    // footerType 0 selects the user footer and 1 a no-more footer. getCount() > 3
                    // picks between the two no-more layouts: 3 offers plus a footer make 4 rows
                    // and use no_more_foot_item, while 2 offers plus a footer use
                    // no_more_foot_item2.
                    switch (footerType) {
                        case TYPE_ITEM:
                            convertView = inflater.inflate(R.layout.user_foot_item, parent, false);
                            break;
                        case TYPE_FOOTER:
                            if (getCount() > 3) {
                                convertView = inflater.inflate(R.layout.no_more_foot_item, parent, false);
                            } else {
                                convertView = inflater.inflate(R.layout.no_more_foot_item2, parent, false);
                            }
                            break;
                    }
                    // The footer code is stored as an Integer tag so a recycled footer can be
                    // checked against the current footerType.
                    convertView.setTag(footerType);
                    break;
            }
        } else {
            switch (type) {
                case TYPE_ITEM:
                    // 避免重复填充，提高ListView效率
                    holder = (ViewHolder) convertView.getTag();
                    // ListView hands back only views of the same view type, so this tag is a
                    // ViewHolder. Every image and text is cleared so nothing from the earlier
                    // offer stays if a field is not set again.
                    holder.buyIcon.setImageBitmap(null);
                    holder.vipIcon.setImageBitmap(null);
                    holder.avatar.setImageBitmap(null);
                    holder.image1.setImageBitmap(null);
                    holder.image2.setImageBitmap(null);
                    holder.image3.setImageBitmap(null);

                    holder.userName.setText("");
                    holder.company.setText("");
                    holder.sellType.setText("");
                    holder.description.setText("");
                    holder.address.setText("");
                    holder.replyCount.setText("");
                    holder.browseCount.setText("");
                    holder.timeLabel.setText("");
                    holder.timeLabelAlt.setText("");
                    holder.contentUp.setText("");
                    break;
                case TYPE_FOOTER:
                    // Only the footer code is compared: a match reuses the view as it is, and a
                    // mismatch inflates a fresh one.
                    if ((Integer) convertView.getTag() == footerType)
                        break;
                    switch (footerType) {
                        case TYPE_ITEM:
                            convertView = inflater.inflate(R.layout.user_foot_item, parent, false);
                            break;
                        case TYPE_FOOTER:
                            if (getCount() > 3) {
                                convertView = inflater.inflate(R.layout.no_more_foot_item, parent, false);
                            } else {
                                convertView = inflater.inflate(R.layout.no_more_foot_item2, parent, false);
                            }
                            break;
                    }
                    convertView.setTag(footerType);
                    break;
            }
        }

        // Visibility is reset first on every bind because these views are shared across positions,
        // and the branches below turn only some of them on.
        switch (type) {
            case TYPE_ITEM:
                holder.image2.setVisibility(View.GONE);
                holder.image3.setVisibility(View.GONE);
                holder.contentUp.setVisibility(View.GONE);
                // Each view is re-tagged with this row's position on every bind, since the same
                // views serve other positions.
                holder.vipIcon.setTag(position);
                holder.buyIcon.setTag(position);
                holder.avatar.setTag(position);
                holder.image1.setTag(position);
                holder.image2.setTag(position);
                holder.image3.setTag(position);
                holder.userName.setTag(position);
                holder.contentUp.setTag(position);
                holder.timeLabel.setTag(position);
                holder.timeLabelAlt.setTag(position);
                holder.browseCount.setTag(position);
                holder.replyCount.setTag(position);
                holder.address.setTag(position);
                holder.description.setTag(position);
                holder.sellType.setTag(position);
                holder.company.setTag(position);
                holder.clickLayout.setTag(position);
                // 绑定图片
                final OfferBean offer = offers.get(position);
                // The divider is hidden only under the last offer when no footer follows; for
                // example, 5 offers with extraCount 0 hide it at position 4.
                if (position == offers.size() - 1 && extraCount == 0) {
                    holder.divider.setVisibility(View.GONE);
                } else {
                    holder.divider.setVisibility(View.VISIBLE);
                }
                // Counts entries in the full picture list, so "a,b,c" gives 3 and a string without
                // a comma gives 1; getFioPics must not be null.
                int len = offer.getFioPics().split(",").length;
                // 预览图
                loadImages(holder, offer, len);

                // An offer with a VIP name shows the badge and company line and drops vertical
                // centering of the top block. Without one, both are hidden and centering is added
                // back. Both branches are needed because a reused row keeps the rules the previous
                // offer left.
                String vipName = offer.getBusUserVipEEName();
                if (vipName != null && !vipName.isEmpty()) {
                    holder.vipIcon.setVisibility(View.VISIBLE);
                    holder.company.setVisibility(View.VISIBLE);
                    // 取消原来RelativeLayout的垂直居中
                    final RelativeLayout.LayoutParams relativeParams0 =
                            (RelativeLayout.LayoutParams) holder.topLayout.getLayoutParams();
                    // Writing 0 into the rules array clears CENTER_VERTICAL, the counterpart of
                    // the addRule call below.
                    relativeParams0.getRules()[RelativeLayout.CENTER_VERTICAL] = 0;
                } else {
                    holder.company.setVisibility(View.GONE);
                    holder.vipIcon.setVisibility(View.GONE);
                    // 给RelativeLayout添加垂直居中的属性
                    final RelativeLayout.LayoutParams relativeParams =
                            (RelativeLayout.LayoutParams) holder.topLayout.getLayoutParams();
                    relativeParams.addRule(RelativeLayout.CENTER_VERTICAL);
                }

                // More than one picture puts the text in description under the picture row and
                // shows image2 and image3; a single picture moves the text to contentUp instead.
                if (len > 1) {
                    holder.contentUp.setVisibility(View.GONE);
                    holder.description.setVisibility(View.VISIBLE);
                    holder.description.setText(offer.getFioDesc());
                    holder.imageLayout.setPadding(0, 0, 0, 8);
                    holder.image2.setVisibility(View.VISIBLE);
                    holder.image3.setVisibility(View.VISIBLE);
                } else {
                    holder.contentUp.setVisibility(View.VISIBLE);
                    holder.description.setVisibility(View.GONE);
                    holder.contentUp.setText(offer.getFioDesc());
                    holder.image2.setVisibility(View.GONE);
                    holder.image3.setVisibility(View.GONE);
                    // 不包含图片，设置分割线位置
                    holder.imageLayout.setPadding(0, 0, 0, 6);
                }

                holder.company.setText(vipName);
                holder.userName.setText(offer.getFuserAlias());

                String offerType = offer.getFtype();
                String buyOrSell;
                int drawableId;
                String typeName = offer.getBusItemTypeName();
                Log.d("flag", "----------------->getView: 收藏的行业名称：" + typeName);
                if ("I".equals(offerType)) {
                    drawableId = R.drawable.icon_qiugou2;
                } else {
                    drawableId = R.drawable.icon_chushou2;
                }
                holder.buyIcon.setImageResource(drawableId);
                if ("I".equals(offerType)) {
                    buyOrSell = "求购";
                } else {
                    buyOrSell = "出售";
                }
                Log.d("flag", "----------------->getView: tag的值：" + manageMode);
                // 管理模式，显示每条的行业名称
                if (manageMode) {
                    holder.sellType.setText(buyOrSell + " · " + typeName);
                } else {
                    // 分组名为空字符时只显示发布类型
                    if ("".equals(categoryName)) {
                        holder.sellType.setText(buyOrSell);
                    } else {
                        holder.sellType.setText(buyOrSell + " · " + categoryName);
                    }
                }
                String postTime = offer.getFcreateTime();
                // Characters 5–9 and 11–15 are taken, so a time shaped like yyyy-MM-dd HH:mm:ss
                // shows as MM-dd, two spaces, HH:mm. A string shorter than 16 characters throws
                // StringIndexOutOfBoundsException.
                String timeText = postTime.substring(5, 10);
                timeText += "  ";
                timeText += postTime.substring(11, 16);
                holder.timeLabel.setText(timeText);
                // Both labels get the time; manage mode later hides timeLabelAlt.
                holder.timeLabelAlt.setText(timeText);
                // The browse count is parsed as a double and truncated, so 12.0 shows as 12.
                int browseNum = Double.valueOf(offer.getFcount()).intValue();
                holder.browseCount.setText(String.valueOf(browseNum));
                holder.address.setText(offer.getBusRegionName());
                holder.replyCount.setText(String.valueOf(offer.getFcommentCount()));

                // A new listener is set on every bind so it captures this row's offer.
                holder.avatar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NBSEventTraceEngine.onClickEventEnter(v, this);
                        String fuserId = offer.getFuserId();
                        Intent intent;
                        // The signed-in user's own avatar opens MyselfInfoActivity with no extras;
                        // anyone else's opens OtherInformationActivity with fuserId.
                        if (userId.equals(fuserId)) {
                            intent = new Intent(context, MyselfInfoActivity.class);
                        } else {
                            intent = new Intent(context, OtherInformationActivity.class);
                            intent.putExtra("fuserId", fuserId);
                        }
                        // Nothing starts when the context is not an Activity.
                        if (context instanceof Activity) {
                            ActivityNavigator.startActivityWithBottomAnim((Activity) context, intent);
                        }
                        NBSEventTraceEngine.onClickEventExit();
                    }
                });

                holder.clickLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NBSEventTraceEngine.onClickEventEnter(v, this);
                        // 删除逻辑
                        String offerid = offers.get(position).getFioId();
                        confirmDelete(offerid, position);
                        NBSEventTraceEngine.onClickEventExit();
                    }
                });

                // The delete area and the second time label take turns: manage mode shows the
                // delete area, otherwise timeLabelAlt shows.
                if (manageMode) {
                    holder.clickLayout.setVisibility(View.VISIBLE);
                    holder.timeLabelAlt.setVisibility(View.GONE);
                } else {
                    holder.clickLayout.setVisibility(View.GONE);
                    holder.timeLabelAlt.setVisibility(View.VISIBLE);
                }

                break;
            case TYPE_FOOTER:
                break;
        }

        return convertView;
    }

    /**
     * Loads the avatar, then small preview pictures into the views chosen by len: image1 always,
     * image2 when len is 2, and image2 and image3 when len is 3 or more.
     */
    private void loadImages(ViewHolder holder, OfferBean offer, int len) {
        // 预览图
        ImageLoader.loadAvatar(offer.getFuserIcon(), holder.avatar);

        List<ImageView> imageViews = new ArrayList<>();
        imageViews.add(holder.image1);
        if (len == 2) {
            holder.image2.setVisibility(View.VISIBLE);
            imageViews.add(holder.image2);
        }

        if (len > 2) {
            holder.image2.setVisibility(View.VISIBLE);
            holder.image3.setVisibility(View.VISIBLE);
            imageViews.add(holder.image2);
            imageViews.add(holder.image3);
        }

        // With no small list, the preview views keep what they had, which for reused rows is the
        // null bitmap set in getView.
        if (offer.getFioPicsSmall() != null) {
            String[] images = offer.getFioPicsSmall().split(",");

            int count = images.length;
            // At most three pictures are loaded, the i-th into the i-th view collected above; for
            // example, five small pictures with len 3 load the first three.
            if (images.length > 3) {
                count = 3;
            }

            for (int i = 0; i < count; i++) {
                ImageLoader.loadDetailImage(images[i], imageViews.get(i));
            }
        }
    }

    public List<OfferBean> getOffers() {

        return offers;
    }

    /**
     * Replaces the list reference without copying it or notifying the ListView.
     */
    public void setOffers(List<OfferBean> offers) {

        this.offers = offers;
    }

    public int getExtraCount() {
        return extraCount;
    }

    /**
     * Takes effect in getCount, getItemViewType and isEnabled at the next refresh.
     */
    public void setExtraCount(int extraCount) {
        this.extraCount = extraCount;
    }

    /**
     * 0 selects the user footer layout and 1 a no-more layout; getView rebuilds a recycled footer
     * when its stored code differs.
     */
    public void setFooterType(int footerType) {
        this.footerType = footerType;
    }

    @Override
    public Object getItem(int position) {
        return getOffer(position);
    }

    /**
     * Counts offers only, leaving out footer rows, unlike getCount.
     */
    public int getDataCount() {
        return offers.size();
    }

    /**
     * Deletion happens only through the dialog's positive button; the negative button just closes
     * the dialog.
     */
    private void confirmDelete(final String offerId, final int position) {
        OfferPlusDialog.Builder builder = new OfferPlusDialog.Builder(context);
        builder.setTitle("是否删除?");
        builder.setPositiveButton("删除", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                deleteOffer(offerId, position);
            }
        });
        builder.setNegativeButton("不删除", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    private void deleteOffer(String offerId, final int position) {
        // The delete request is built from NetLoader and runs asynchronously through Retrofit's
        // enqueue.
        Call<HttpResult> call = NetLoader.start().getIOffer().destroyp(offerId);  // 删除供求接口调用
        ((BActivity) context).addToCallList(call);
        call.enqueue(new HttpResultCallback() {
            @Override
            public void onResponse(Call httpCall, Object o) {
                handleResult(httpCall, (HttpResult) o);
            }

            // The result is not inspected, so any response reaching onResponse removes the offer
            // of this id, wherever another deletion has moved it since the dialog was opened.
            public void handleResult(Call<HttpResult> httpCall, HttpResult result) {
                for (int i = 0; i < offers.size(); i++) {
                    if (offerId.equals(offers.get(i).getFioId())) {
                        offers.remove(i);
                        break;
                    }
                }
                // Footers are dropped below 3 offers, but only when an empty listener is set. The
                // list is told after the count changes.
                if (offers.size() < 3 && emptyListener != null) {
                    setExtraCount(0);
                }
                notifyDataSetChanged();
                // The empty callback runs after the list is refreshed, and only once the last
                // offer is gone.
                if (offers.size() == 0 && emptyListener != null) {
                    emptyListener.onEmpty();
                }
                // 修改当前用户发布列表中的计数
                SharedPreferences share = context.getSharedPreferences("UDID", Context.MODE_PRIVATE);
                SharedPreferences.Editor edit = share.edit();
                // The user id is read again from preferences rather than taken from the userId
                // field.
                String userId = share.getString("curUserId", "");
                // Keyed by user id plus "total"; for example, a stored 5 becomes 4, and a missing
                // key, read as 0, becomes -1.
                int total = share.getInt(userId + "total", 0);
                edit.putInt(userId + "total", total - 1);// 更新当前用户总发布的缓存数量，删除供求必定会使发布数量-1
                edit.apply();
            }


            // Token and other failures are handed to the hosting BActivity, and the offer stays in
            // the list.
            @Override
            public void onTokenError() {
                ((BActivity) context).onTokenErrorProcess();
            }

            @Override
            public void onFailure(String errorinfo) {
                ((BActivity) context).onFailErrorProcess(errorinfo);
            }
        });
    }

    public void setEmptyListener(OnEmptyListener emptyListener) {
        this.emptyListener = emptyListener;
    }

    /**
     * Package-private, so only classes in this package can implement it.
     */
    interface OnEmptyListener {
        void onEmpty();
    }

    /**
     * 定义一个ViewHolder
     */
    public final class ViewHolder {
        TextView userName;
        TextView company;
        TextView replyCount, browseCount, sellType;
        TextView timeLabel;
        TextView timeLabelAlt;
        ImageView avatar, vipIcon, divider;
        SquareImageView image1, image2, image3;
        TextView description, address, contentUp;
        RelativeLayout clickLayout, topLayout;
        LinearLayout imageLayout;
        ImageView buyIcon;
    }
}
