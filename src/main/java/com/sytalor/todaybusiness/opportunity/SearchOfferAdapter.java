/*
 * Binds a list of offers into ListView rows and adds footer rows whose layout depends on footStyle
 * and the row count. getView either builds a ViewHolder for a new item row or resets a recycled
 * one, then fills it from the OfferBean at that position; loadImages supplies the avatar and
 * thumbnails. In delete mode each row shows a delete button. A tap opens confirmDelete, and its
 * positive button calls deleteOffer. When the server answers, deleteOffer removes the offer by id,
 * adjusts the footer, notifies the list and the OnEmptyListener, and lowers a per-user counter in
 * the "UDID" preferences. The offers list is held by reference, so it may be shared with the
 * caller. Call setKeyword before binding offers that carry tag names, because the tag check calls
 * keyword.equals.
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
 * List adapter for offers, with optional footer rows after them. getCount() is offers.size() +
 * footerCount, so with a footer, the last position is the footer.
 */
public class SearchOfferAdapter extends BaseAdapter {
    /**
     * Values returned by getItemViewType. ListView requires them to stay between 0 and
     * getViewTypeCount() - 1.
     */
    public static final int TYPE_ITEM = 0;
    public static final int TYPE_FOOT = 1;
    /**
     * Chooses the footer layout: 0 inflates user_foot_item and 1 inflates one of the no-more
     * layouts. It starts at 0 and changes only through setFootStyle.
     */
    private int footStyle;

    /**
     * Compared with each of an offer's tag names during binding. It stays null until setKeyword is
     * called.
     */
    private String keyword;

    /**
     * Footer rows counted after the offers. isEnabled disables only the last position, and
     * deleteOffer may reset this to 0.
     */
    private int footerCount = 0;
    /**
     * Used to inflate rows, read preferences, build the delete dialog and start profile screens.
     * deleteOffer also casts it to BActivity.
     */
    private Context context;
    /**
     * getCount, getView and deleteOffer all read this list directly, so changes the caller makes
     * show up on the next refresh.
     */
    private List<OfferBean> offers;
    private LayoutInflater inflater;
    /**
     * Set only by the third constructor and never changed afterwards. When true, every item row
     * shows the delete button instead of shortTime.
     */
    private boolean inDeleteMode;

    /**
     * Read once, at construction. Avatar taps compare it with the offer's user id to choose which
     * profile screen opens.
     */
    private String currentUserId;

    /**
     * Starts with an empty list. Fill it through getOffers() or setOffers(), then notify the list.
     */
    public SearchOfferAdapter(Context context) {
        this.context = context;
        offers = new ArrayList<>();
        inflater = LayoutInflater.from(context);
        // Reads the current user id from the "UDID" preferences. If it is absent, it is empty, and
        // no offer's user id will usually match it on the avatar tap.
        SharedPreferences settings = context.getSharedPreferences("UDID", Context.MODE_PRIVATE);
        currentUserId = settings.getString("curUserId", "");
    }

    /**
     * The given list is used as is, not copied. Changes made by the caller show up after
     * notifyDataSetChanged().
     */
    public SearchOfferAdapter(Context context, List<OfferBean> offers) {
        this.context = context;
        this.offers = offers;
        inflater = LayoutInflater.from(context);
        SharedPreferences settings = context.getSharedPreferences("UDID", Context.MODE_PRIVATE);
        currentUserId = settings.getString("curUserId", "");
    }

    /**
     * Like the first constructor, but it also fixes delete mode for the adapter's lifetime.
     */
    public SearchOfferAdapter(Context context, boolean inDeleteMode) {
        this.context = context;
        this.inDeleteMode = inDeleteMode;
        offers = new ArrayList<>();
        inflater = LayoutInflater.from(context);
        currentUserId = context.getSharedPreferences("UDID", Context.MODE_PRIVATE).getString("curUserId", "");
    }

    /**
     * Applies the next time each row binds. Call notifyDataSetChanged to refresh the rows already
     * on screen.
     */
    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    @Override
    public int getViewTypeCount() {
        // Must stay at 2, matching TYPE_ITEM and TYPE_FOOT. ListView recycles views per type, so
        // an item row is never handed to the footer branch, and a footer is never handed to the
        // item branch.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Positions past the last offer are footer rows. For example, with 5 offers and
        // footerCount 1, position 5 is TYPE_FOOT.
        return position < offers.size() ? TYPE_ITEM : TYPE_FOOT;
    }

    /**
     * For example, with 5 offers and footerCount 1, getCount() is 6 and position 5 is disabled.
     * With footerCount 2, only position 6 is disabled; position 5 is still TYPE_FOOT but stays
     * enabled.
     */
    @Override
    public boolean isEnabled(int position) {
        // 用来维持footer始终显示在最底部，并且不能够点击
        return footerCount == 0 || position != getCount() - 1;
    }

    @Override
    public int getCount() {
        // Footer rows count even when there are no offers, so an empty list with footerCount 1
        // shows just the footer.
        return offers.size() + footerCount;
    }

    /**
     * Indexes offers directly, so it is valid only for positions below getOfferCount(). Footer
     * positions are out of its range.
     */
    public OfferBean getOffer(int position) {
        return offers.get(position);
    }

    /**
     * Delegates to getOffer, so the same position range applies.
     */
    @Override
    public Object getItem(int position) {

        return getOffer(position);
    }

    /**
     * The id is the position itself, so an offer's id shifts down when an earlier offer is
     * removed.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Holds the child views of one item row so that rebinding skips findViewById. It is stored as
     * the row view's tag.
     */
    public final class ViewHolder {
        SquareImageView image1, image2, image3;// 最多可以显示三张图片
        ImageView avatar, buyIcon, vipIcon, divider;
        TextView userName, address, description, replyCount, browseCount, time,
                typeText, shortTime, company, contentUp;
        RelativeLayout topLayout, clickLayout;
        LinearLayout imageLayout;
    }


    /**
     * Works in two phases. First it inflates a new view by type, or resets or swaps a recycled
     * one. Then it binds the offer at position, but only for item rows. Footer rows are returned
     * with just their inflated content.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Stays null for footer rows. Only the TYPE_ITEM binding below reads it.
        ViewHolder holder = null;
        int listType = getItemViewType(position);

        if (convertView == null) {
            //两种ItemView，一种是ListView中的ItemView，一种是ListView底部的ItemView
            //根据ListView中的ItemView的type生成相应的convertView+holder
            switch (listType) {
                case TYPE_ITEM:
                    holder = new ViewHolder();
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
                    holder.typeText = (TextView) convertView.findViewById(R.id.main_textview_sell);
                    holder.description = (TextView) convertView.findViewById(R.id.description);
                    holder.address = (TextView) convertView.findViewById(R.id.tv_address);
                    holder.replyCount = (TextView) convertView.findViewById(R.id.tv_reply_nums);
                    holder.browseCount = (TextView) convertView.findViewById(R.id.tv_browse_num);
                    holder.time = (TextView) convertView.findViewById(R.id.time);
                    holder.shortTime = (TextView) convertView.findViewById(R.id.time1);
                    holder.contentUp = (TextView) convertView.findViewById(R.id.tv_content_up);
                    holder.divider = (ImageView) convertView.findViewById(R.id.divider);
                    // New rows start in the single-image layout with contentUp hidden. Binding
                    // below sets the final visibility either way.
                    holder.image2.setVisibility(View.GONE);
                    holder.image3.setVisibility(View.GONE);
                    holder.contentUp.setVisibility(View.GONE);
                    convertView.setTag(holder);
                    break;
                case TYPE_FOOT:
                    switch (footStyle) {
                        case 0:
                            convertView = inflater.inflate(R.layout.user_foot_item, parent, false);
                            break;
                        case 1:
                            // getCount() includes the footer row itself. With one footer, more
                            // than three rows means at least three offers.
                            if (getCount() > 3) {
                                convertView = inflater.inflate(R.layout.no_more_foot_item, parent, false);
                            } else {
                                convertView = inflater.inflate(R.layout.no_more_foot_item2, parent, false);
                            }
                            break;
                    }
                    // The footer view's tag holds the style it was inflated with, so a recycled
                    // footer can be compared with footStyle below. Item views carry a ViewHolder
                    // tag instead.
                    convertView.setTag(footStyle);
                    break;
                default:
                    break;
            }
        } else {
            switch (listType) {
                case TYPE_ITEM:
                    // The tag is the ViewHolder set when the row was first inflated. Because the
                    // types are kept apart, only item views reach this branch.
                    holder = (ViewHolder) convertView.getTag();
                    // Clear every image and text before rebinding, so a recycled row never shows
                    // the previous offer's content while new images load.
                    holder.buyIcon.setImageBitmap(null);
                    holder.vipIcon.setImageBitmap(null);
                    holder.avatar.setImageBitmap(null);
                    holder.image1.setImageBitmap(null);
                    holder.image2.setImageBitmap(null);
                    holder.image3.setImageBitmap(null);
                    holder.userName.setText("");
                    holder.company.setText("");
                    holder.typeText.setText("");
                    holder.description.setText("");
                    holder.address.setText("");
                    holder.replyCount.setText("");
                    holder.browseCount.setText("");
                    holder.time.setText("");
                    holder.shortTime.setText("");
                    holder.contentUp.setText("");
                    break;
                case TYPE_FOOT:
                    // Reinflate only when the footer style changed since this view was built. The
                    // tag is the Integer set above, unboxed here.
                    if ((int) convertView.getTag() != footStyle) {
                        switch (footStyle) {
                            case 0:
                                convertView = inflater.inflate(R.layout.user_foot_item, parent, false);
                                break;
                            case 1:
                                if (getCount() > 3) {
                                    convertView = inflater.inflate(R.layout.no_more_foot_item, parent, false);
                                } else {
                                    convertView = inflater.inflate(R.layout.no_more_foot_item2, parent, false);
                                }
                                break;
                        }
                        // Tag the new footer with its style so the next recycle compares against
                        // it. A footer whose style has not changed is reused as it is.
                        convertView.setTag(footStyle);
                        break;
                    }

            }
        }
        // Only item rows are bound. A footer leaves this switch unchanged.
        switch (listType) {
            case TYPE_ITEM:
                // Reset to the single-image layout first. The branches below show image2, image3
                // and contentUp again as needed.
                holder.image2.setVisibility(View.GONE);
                holder.image3.setVisibility(View.GONE);
                holder.contentUp.setVisibility(View.GONE);
                // Each child is tagged with the current position, replacing the position from the
                // row's previous use.
                holder.vipIcon.setTag(position);
                holder.buyIcon.setTag(position);
                holder.avatar.setTag(position);
                holder.image1.setTag(position);
                holder.image2.setTag(position);
                holder.image3.setTag(position);
                holder.userName.setTag(position);
                holder.contentUp.setTag(position);
                holder.time.setTag(position);
                holder.shortTime.setTag(position);
                holder.browseCount.setTag(position);
                holder.replyCount.setTag(position);
                holder.address.setTag(position);
                holder.description.setTag(position);
                holder.typeText.setTag(position);
                holder.company.setTag(position);
                holder.clickLayout.setTag(position);
                // TYPE_ITEM guarantees position < offers.size(), so this get is within range.
                final OfferBean offer = offers.get(position);
                // 最后一条且下方没有footer时隐藏分割线
                if (position == offers.size() - 1 && footerCount == 0) {
                    holder.divider.setVisibility(View.GONE);
                } else {
                    holder.divider.setVisibility(View.VISIBLE);
                }

                // An empty fioPics string still splits into one element, so an offer without
                // pictures counts as length 1 and takes the single-image layout.
                String[] imgPaths = offer.getFioPics().split(",");
                // For example, "a,b" gives 2 and takes the multi-image layout. Four entries give
                // 4, which loadImages handles like 3.
                final int imgLength = imgPaths.length;
                loadImages(holder, offer, imgLength);

                // A non-empty VIP company name switches the row to the layout with the VIP icon
                // and company line.
                String busVipCompanyType = offer.getBusUserVipEEName();
                if (busVipCompanyType != null && !busVipCompanyType.isEmpty()) {
                    holder.vipIcon.setVisibility(View.VISIBLE);
                    holder.company.setVisibility(View.VISIBLE);

                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.topLayout
                            .getLayoutParams();

                    // Clears CENTER_VERTICAL by zeroing its slot in the rules array. Both branches
                    // must set this rule because the layout params stay with the recycled row.
                    params.getRules()[RelativeLayout.CENTER_VERTICAL] = 0;

                } else {
                    holder.company.setVisibility(View.GONE);
                    holder.vipIcon.setVisibility(View.GONE);
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.topLayout
                            .getLayoutParams();
                    // With no company line, the top block is centred vertically in the row.
                    params.addRule(RelativeLayout.CENTER_VERTICAL);
                }

                // With two or more pictures, the text goes in description below the images.
                // Otherwise it goes in contentUp above them. With exactly two pictures, image3 is
                // still shown but gets no image.
                if (imgLength > 1) {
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
                    holder.imageLayout.setPadding(0, 0, 0, 6);

                }

                // Set even when the name is null or empty; in that case the company view is
                // already hidden.
                holder.company.setText(busVipCompanyType);

                holder.userName.setText(offer.getFuserAlias());

                String itemType = offer.getFtype();
                Log.d("flag", "----------------->getView: 收藏的行业名称：" + offer.getBusItemTypeName());
                int typeImg;
                // Only "I" selects the buy icon and label. Any other ftype, including null, shows
                // the sell ones.
                if ("I".equals(itemType)) {
                    typeImg = R.drawable.icon_qiugou2;
                } else {
                    typeImg = R.drawable.icon_chushou2;
                }

                holder.buyIcon.setImageResource(typeImg);

                String sell;

                if ("I".equals(itemType)) {
                    sell = "求购";
                } else {
                    sell = "出售";
                }

                Log.d("flag", "----------------->getView: tag的值：" + inDeleteMode);
                String tag = offer.fioTagNames;
                // Stays empty unless a tag matches, so typeText then shows only the buy or sell
                // word.
                String stagType = "";
                // Appends " · keyword" only when one of the comma-separated tag names equals the
                // keyword exactly. The result is also stored on the bean in showtag.
                if (tag != null) {
                    //存在tagname信息
                    for (int i = 0; i < tag.split(",").length; i++) {
                        String convent = tag.split(",")[i];

                        if (keyword.equals(convent)) {
                            stagType = " \u00B7 " + keyword;
                        }
                    }
                }

                // Written on every bind, so showtag reflects the keyword that was current at the
                // last bind.
                offer.showtag = stagType;
                holder.typeText.setText(sell + stagType);

                // One timestamp feeds both time views. Only one of them is visible, depending on
                // delete mode.
                String borderTime = offer.getFcreateTime();

                // Expects fcreateTime in the form "yyyy-MM-dd HH:mm..." with at least 16
                // characters, or substring throws. For example, "yyyy-MM-dd HH:mm:ss" becomes
                // "MM-dd  HH:mm".
                String timeFy = borderTime.substring(5, 10);
                String timeAll;
                String hf;
                hf = borderTime.substring(11, 16);
                timeAll = timeFy + "  " + hf;
                holder.time.setText(timeAll);
                holder.shortTime.setText(timeAll);
                // The count goes through Double and is truncated, so a value such as 12.0 displays
                // as 12.
                holder.browseCount
                        .setText(String.valueOf(Double.valueOf(offer.getFcount()).intValue()));

                String detailAddress = offer.getBusRegionName();

                holder.address.setText(detailAddress);

                // The comment count is shown as given, without the Double conversion used for the
                // browse count.
                holder.replyCount.setText(String.valueOf(offer.getFcommentCount()));

                // A new listener is attached on every bind and captures this row's offer, so a
                // recycled avatar never opens the previous user's profile.
                holder.avatar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String userId = offer.getFuserId();
                        Intent intent;
                        // Tapping your own avatar opens your own profile with no extra. Any other
                        // user's id is passed as "fuserId". If the context is not an Activity, the
                        // tap does nothing.
                        if (currentUserId.equals(userId)) {
                            intent = new Intent(context, MyselfInfoActivity.class);
                        } else {
                            intent = new Intent(context, OtherInformationActivity.class);
                            intent.putExtra("fuserId", userId);
                        }
                        if (context instanceof Activity) {
                            ActivityNavigator.startActivityWithBottomAnim((Activity) context, intent);
                        }
                    }
                });

                // Attached even outside delete mode. There the layout is GONE and receives no
                // taps.
                holder.clickLayout.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Uses the position captured when this row was bound.
                        confirmDelete(offers.get(position).getFioId(), position);
                    }
                });
                // The delete button and shortTime share one spot: exactly one of them is visible.
                if (inDeleteMode) {
                    holder.clickLayout.setVisibility(View.VISIBLE);
                    holder.shortTime.setVisibility(View.GONE);
                } else {
                    holder.clickLayout.setVisibility(View.GONE);
                    holder.shortTime.setVisibility(View.VISIBLE);
                }

                break;

        }
        return convertView;
    }

    /**
     * Loads the avatar, then thumbnails into image1 to image3. It sets the visibility of image2
     * and image3 itself, before getView's layout branch sets them again.
     */
    private void loadImages(ViewHolder holder, OfferBean offer, int imgLength) {

        // 头像
        String pic = offer.getFuserIcon();
        ImageLoader.loadAvatar(pic, holder.avatar);

        // Views are filled in order image1, image2, image3. How many views take part depends on
        // the fioPics count. The URLs come from fioPicsSmall, and at most three are loaded, one
        // per view.
        List<ImageView> imageViews = new ArrayList<ImageView>();
        imageViews.add(holder.image1);
        // imgLength 1 lists only image1, imgLength 2 adds image2, and 3 or more adds image2 and
        // image3.
        if (imgLength == 2) {
            holder.image2.setVisibility(View.VISIBLE);
            imageViews.add(holder.image2);
        }

        if (imgLength > 2) {
            holder.image2.setVisibility(View.VISIBLE);
            holder.image3.setVisibility(View.VISIBLE);
            imageViews.add(holder.image2);
            imageViews.add(holder.image3);
        }

        // A null fioPicsSmall leaves the picture views empty, having been cleared on recycle,
        // while the avatar still loads.
        if (offer.getFioPicsSmall() != null) {
            String[] imgSmallPaths = offer.getFioPicsSmall().split(",");
            int imgSmallLength = imgSmallPaths.length;
            int maxImgLength;
            // At most three thumbnails load. For example, five small paths load only the first
            // three.
            if(imgSmallLength > 3){
                maxImgLength = 3;
            }else{
                maxImgLength = imgSmallLength;
            }
            for (int i = 0; i < maxImgLength; i++) {
                ImageLoader.loadDetailImage(imgSmallPaths[i], imageViews.get(i));
            }
        }

    }

    /**
     * Returns the live list. Edits to it reach the adapter after notifyDataSetChanged().
     */
    public List<OfferBean> getOffers() {
        return offers;
    }

    /**
     * Replaces the list reference without notifying. The caller must call notifyDataSetChanged()
     * afterwards.
     */
    public void setOffers(List<OfferBean> offers) {
        this.offers = offers;
    }

    public int getFooterCount() {
        return footerCount;
    }

    /**
     * Changes getCount() and isEnabled(). Notify the list afterwards so that positions update.
     */
    public void setFooterCount(int footerCount) {
        this.footerCount = footerCount;
    }

    /**
     * A footer already built with another style is reinflated on its next getView, because its
     * Integer tag no longer matches.
     */
    public void setFootStyle(int footStyle) {
        this.footStyle = footStyle;
    }

    /**
     * Counts offers only, leaving out footer rows.
     */
    public int getOfferCount() {
        return offers.size();
    }

    /**
     * Only the positive button goes on to delete. The negative button just closes the dialog.
     */
    private void confirmDelete(final String fioId, final int position) {
        final OfferPlusDialog.Builder builder = new OfferPlusDialog.Builder(context);
        builder.setTitle("是否删除?");

        builder.setPositiveButton("删除", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // The dialog closes before the request starts. Whether the delete succeeds shows
                // only when the list changes.
                deleteOffer(fioId, position);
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

    /**
     * Sends destroyp for fioId and registers the call with the hosting BActivity. Only a
     * successful response changes local state; failures and token errors go to that activity's
     * handlers.
     */
    private void deleteOffer(final String fioId, final int position) {
        Call<HttpResult> call = NetLoader.start().getIOffer().destroyp(fioId);
        ((BActivity) context).addToCallList(call);
        call.enqueue(new HttpResultCallback<HttpResult>() {
            @Override
            public void onResponse(Call<HttpResult> call, HttpResult result) {
                // Removes the offer by its id (another deletion may have moved it since the
                // dialog opened), then refreshes the list.
                for (int i = 0; i < offers.size(); i++) {
                    if (fioId.equals(offers.get(i).getFioId())) {
                        offers.remove(i);
                        break;
                    }
                }
                // The footer is dropped once fewer than three offers remain, but only when a
                // listener has been set. The list is told after the count changes.
                if(offers.size() < 3 && listener != null){
                    SearchOfferAdapter.this.setFooterCount(0);
                }
                notifyDataSetChanged();
                if(offers.size() == 0 && listener != null){
                    listener.onEmpty();
                }
                //修改SharedPreferences中保存的offer个数
                SharedPreferences settings = context.getSharedPreferences("UDID", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = settings.edit();
                String currentUserId = settings.getString("curUserId", "");
                // The per-user counter key is curUserId + "total". A missing entry defaults to 0,
                // so it becomes -1 after this write.
                int offerCount = settings.getInt(currentUserId  + "total", 0);
                editor.putInt(currentUserId  + "total", offerCount - 1);
                // apply() writes the preferences in the background, so the new count is visible in
                // memory right away.
                editor.apply();
            }

            @Override
            public void onTokenError() {
                ((BActivity) context).onTokenErrorProcess();
            }

            @Override
            public void onFailure(String errorMsg) {
                ((BActivity) context).onFailErrorProcess(errorMsg);
            }
        });
    }

    /**
     * Notified after a delete leaves the list empty.
     */
    interface OnEmptyListener{
        void onEmpty();
    }


    /**
     * Package-private and null by default. While it is null, deleteOffer neither drops the footer
     * nor reports an empty list.
     */
    OnEmptyListener listener;

    /**
     * Enables both the footer drop and the onEmpty callback in deleteOffer.
     */
    public void setListener(OnEmptyListener listener) {
        this.listener = listener;
    }
}
