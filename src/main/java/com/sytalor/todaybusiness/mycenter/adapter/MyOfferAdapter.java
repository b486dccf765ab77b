/*
 * Lists the user's offers followed by optional footer rows, using two view types. getCount adds
 * footerCount to the number of offers, and getItemViewType marks every position past the offers as
 * a footer. Offer rows show a type icon and label, up to three thumbnails, a description, status
 * text, creation time, view and comment counts and a region. Footer rows use one of three layouts,
 * chosen from footerState and the total count. Of the three footer and list setters, only
 * setFooterCount refreshes the list itself.
 */
package com.sytalor.todaybusiness.mycenter.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sytalor.todaybusiness.R;
import com.sytalor.todaybusiness.bean.OfferBean;
import com.sytalor.todaybusiness.common.utils.DateUtil;
import com.sytalor.todaybusiness.loader.imageloader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class MyOfferAdapter extends BaseAdapter {
	/**
	 * These are the values getItemViewType returns. getView switches on the ITEM_TYPE constants
	 * below, which hold the same 0 and 1.
	 */
	public static final int VIEW_TYPE_OFFER = 0;
	public static final int VIEW_TYPE_FOOTER = 1;

	private static final int ITEM_TYPE_OFFER = 0;
	private static final int ITEM_TYPE_FOOTER = 1;

	private LayoutInflater inflater;
	private List<OfferBean> offers = new ArrayList<>();
	private int footerCount;   // 底部视图数
	private int footerState;   // 底部状态

	private String mode;

	/**
	 * Delegates to getOffer, so it is valid only for positions below offers.size(). A footer
	 * position would index past the list.
	 */
	@Override
	public Object getItem(int position) {
		return getOffer(position);
	}

	public MyOfferAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	public MyOfferAdapter(Context context,String mode) {
		inflater = LayoutInflater.from(context);
		this.mode = mode;
	}

	public MyOfferAdapter(Context context, List<OfferBean> offers) {
		this.offers = offers;
		inflater = LayoutInflater.from(context);
	}

	public List<OfferBean> getOffers() {
		return offers;
	}

	public void setOffers(List<OfferBean> offers) {
		this.offers = offers;
	}

	public int getFooterCount() {
		return footerCount;
	}

	public void setFooterCount(int footerCount) {
		this.footerCount = footerCount;
		notifyDataSetChanged();
	}

	/**
	 * Does not refresh the list, so a new state appears only the next time the footer row is
	 * drawn.
	 */
	public void setFooterState(int footerState) {
		this.footerState = footerState;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// Every position from offers.size() onward is a footer. For example, with 4 offers and
		// footerCount 1, positions 0 to 3 are offers and position 4 is the footer.
		if (position < offers.size()) {
			return VIEW_TYPE_OFFER;
		}
		return VIEW_TYPE_FOOTER;
	}

	@Override
	public boolean isEnabled(int position) {
		if (footerCount == 0) {  // 没有底部视图，全部可点击
			return true;
		}

		// With a footer present, only the very last position is disabled. For example, 4 offers
		// plus 1 footer gives a count of 5, and position 4 cannot be clicked.
		if (position == getCount() - 1) {
			return false;
		}

		return true;
	}

	@Override
	public int getCount() {
		return offers.size() + footerCount;
	}

	public OfferBean getOffer(int position) {
		return offers.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		int type = getItemViewType(position);

		OfferHolder offerHolder = null;
		FooterHolder footerHolder;
		if (convertView == null) {  // 不存在缓存视图，创建一个
			switch (type) {
				case ITEM_TYPE_OFFER:
					offerHolder = new OfferHolder();
					convertView = inflater.inflate(R.layout.show_sell_item, parent, false);
					offerHolder.ivBuySell = (ImageView) convertView.findViewById(R.id.iv_buy_sell);
					offerHolder.ivImage1 = (ImageView) convertView.findViewById(R.id.img_btn1);
					offerHolder.ivImage2 = (ImageView) convertView.findViewById(R.id.img_btn2);
					offerHolder.ivImage3 = (ImageView) convertView.findViewById(R.id.img_btn3);
					offerHolder.tvStatus = (TextView) convertView.findViewById(R.id.tv_old_offer);
					offerHolder.tvBuySell = (TextView) convertView.findViewById(R.id.tv_sell_buy);
					offerHolder.tvDescription = (TextView) convertView.findViewById(R.id.description);
					offerHolder.tvAddress = (TextView) convertView.findViewById(R.id.tv_address);
					offerHolder.tvReplyNum = (TextView) convertView.findViewById(R.id.tv_reply_num);
					offerHolder.tvBrowseNum = (TextView) convertView.findViewById(R.id.tv_browse_num);
					offerHolder.tvTime = (TextView) convertView.findViewById(R.id.time);
					offerHolder.tvContentUp = (TextView)convertView.findViewById(R.id.tv_content_up);
					offerHolder.ivImage2.setVisibility(View.GONE);
					offerHolder.ivImage3.setVisibility(View.GONE);
					offerHolder.tvContentUp.setVisibility(View.GONE);
					convertView.setTag(offerHolder);
					break;
				case ITEM_TYPE_FOOTER:
					footerHolder = new FooterHolder();
					// footerState 0 uses user_foot_item. Any other state uses no_more_foot_item
					// when the total count, footers included, exceeds 3, and no_more_foot_item2
					// otherwise. For example, 2 offers plus 1 footer gives 3, so
					// no_more_foot_item2 is used.
					if (footerState == 0) {
						convertView = inflater.inflate(R.layout.user_foot_item, parent, false);
					} else {
						if(this.getCount()>3) {
							convertView = inflater.inflate(R.layout.no_more_foot_item, parent, false);
						}else{
							convertView = inflater.inflate(R.layout.no_more_foot_item2, parent, false);
						}
					}
					convertView.setTag(footerHolder);
					break;
			}
		} else {  // 存在缓存，显示缓存视图
			switch (type) {
				case ITEM_TYPE_OFFER:
					offerHolder = (OfferHolder) convertView.getTag();
					//必须重设默认图片和默认文字
					offerHolder.ivImage3.setImageBitmap(null);
					offerHolder.tvBuySell.setText(null);
					offerHolder.tvDescription.setText(null);
					offerHolder.tvAddress.setText(null);
					offerHolder.tvReplyNum.setText(null);
					offerHolder.tvStatus.setText(null);
					offerHolder.tvBrowseNum.setText(null);
					offerHolder.tvTime.setText(null);
					offerHolder.tvContentUp.setText(null);
					break;
				case ITEM_TYPE_FOOTER:
					footerHolder = (FooterHolder) convertView.getTag();
					// A recycled footer is replaced by a fresh inflate chosen the same way, so the
					// footer follows the current footerState and count rather than the layout it
					// was first built with.
					if (footerState == 0) {
						convertView = inflater.inflate(R.layout.user_foot_item, parent, false);
					} else {
						if(this.getCount()>3){
							convertView = inflater.inflate(R.layout.no_more_foot_item, parent, false);
						}else{
							convertView = inflater.inflate(R.layout.no_more_foot_item2, parent, false);
						}
					}
					break;
			}
		}

		switch (type) {
			case ITEM_TYPE_OFFER:
				OfferBean offer = offers.get(position);

				// Hiding the optional views first resets whatever a recycled row showed, before
				// the picture count decides visibility again.
				offerHolder.ivImage2.setVisibility(View.GONE);
				offerHolder.ivImage3.setVisibility(View.GONE);
				offerHolder.tvContentUp.setVisibility(View.GONE);

				offerHolder.ivBuySell.setTag(position);
				offerHolder.ivImage1.setTag(position);
				offerHolder.ivImage2.setTag(position);
				offerHolder.ivImage3.setTag(position);
				offerHolder.tvStatus.setTag(position);
				offerHolder.tvContentUp.setTag(position);
				offerHolder.tvTime.setTag(position);
				offerHolder.tvBrowseNum.setTag(position);
				offerHolder.tvReplyNum.setTag(position);
				offerHolder.tvAddress.setTag(position);
				offerHolder.tvDescription.setTag(position);
				offerHolder.tvBuySell.setTag(position);

				// The full-size picture list sets the count. split always yields at least one
				// element, so an empty string counts as one picture, and getFioPics must not be
				// null.
				int size = offer.getFioPics().split(",").length;
				loadThumbnails(offerHolder, offer, size);
				// Two or more pictures put the description under the thumbnails and make both
				// extra image views visible. A single picture moves the text to tvContentUp
				// instead. With exactly two pictures ivImage3 is visible too, though
				// loadThumbnails loads nothing into it.
				if (size > 1) {
					offerHolder.tvContentUp.setVisibility(View.GONE);
					offerHolder.tvDescription.setVisibility(View.VISIBLE);
					offerHolder.tvDescription.setText(offer.getFioDesc());
					offerHolder.ivImage2.setVisibility(View.VISIBLE);
					offerHolder.ivImage3.setVisibility(View.VISIBLE);
				} else {
					offerHolder.tvContentUp.setVisibility(View.VISIBLE);
					offerHolder.tvDescription.setVisibility(View.GONE);
					offerHolder.tvContentUp.setText(offer.getFioDesc());
					offerHolder.ivImage2.setVisibility(View.GONE);
					offerHolder.ivImage3.setVisibility(View.GONE);
				}

				// 根据审核状态和日期显示状态文字
				if("D".equals(offer.fcheckStatus)){
					offerHolder.tvStatus.setText("被拒绝");
					offerHolder.tvStatus.setTextColor(0xFFCC3D3D);
				}else if("E".equals(offer.fcheckStatus)){
					offerHolder.tvStatus.setText("被删除");
					offerHolder.tvStatus.setTextColor(0xFFCC3D3D);
				}else if("A".equals(offer.fcheckStatus) && !DateUtil.isDatePassed(offer.getFdealDate())){
					offerHolder.tvStatus.setText("审核中");
					offerHolder.tvStatus.setTextColor(0xFFB3B3B3);
				}else if(DateUtil.isDatePassed(offer.getFendDate())){
					offerHolder.tvStatus.setText("已过期");
					offerHolder.tvStatus.setTextColor(0xFFB3B3B3);
				}else{
					offerHolder.tvStatus.setText("");
				}

				int resid = 0;
				String offerType = offer.getFtype();
				String buySell = null;
				// Only "I" gives the 求购 icon and label. Any other value, null included, is shown
				// as 出售.
				if ("I".equals(offerType)) {
					resid = R.drawable.icon_qiugou2;
					buySell = "求购";
				}else{
					resid = R.drawable.icon_chushou2;
					buySell = "出售";
				}

				offerHolder.ivBuySell.setImageResource(resid);
				offerHolder.tvBuySell.setText(buySell+" · "+offer.getBusItemTypeName());

				// Expects at least 16 characters, keeping characters 5 to 9 and 11 to 15. A value
				// shaped yyyy-MM-dd HH:mm:ss becomes MM-dd, two spaces, then HH:mm.
				String time1= offer.getFcreateTime();
				String time = time1.substring(5, 10);
				String time2 = time1.substring(11, 16);
				time = time+"  "+time2;
				offerHolder.tvTime.setText(time);

				// The view count goes through Double and is truncated toward zero, so 12.0 shows
				// as 12.
				String read = String.valueOf(Double.valueOf(offer.getFcount()).intValue());
				offerHolder.tvBrowseNum.setText(read);
				offerHolder.tvAddress.setText(offer.getBusRegionName());
				int reply = offer.getFcommentCount();
				String fcommentCount = String.valueOf(reply);
				offerHolder.tvReplyNum.setText(fcommentCount);

				break;
			case ITEM_TYPE_FOOTER:

				break;
		}
		return convertView;
	}

	// 按图片数显示缩略图控件，并加载最多3张小图
	private void loadThumbnails(OfferHolder offerHolder, OfferBean offer, int picCount) {
		// The view list follows picCount: 1 gives only ivImage1, 2 adds ivImage2, and more than 2
		// adds ivImage2 and ivImage3.
		List<ImageView> imgs = new ArrayList<>();
		imgs.add(offerHolder.ivImage1);
		if (picCount == 2) {
			offerHolder.ivImage2.setVisibility(View.VISIBLE);
			imgs.add(offerHolder.ivImage2);
		}
		if (picCount > 2) {
			offerHolder.ivImage2.setVisibility(View.VISIBLE);
			offerHolder.ivImage3.setVisibility(View.VISIBLE);
			imgs.add(offerHolder.ivImage2);
			imgs.add(offerHolder.ivImage3);
		}
		// Loads up to three small images in order, sending the i-th URL to the i-th view.
		// fioPicsSmall is expected to list no more URLs than the views chosen above. A null value
		// skips loading.
		if (offer.getFioPicsSmall() != null) {
			String imageUrls[] = offer.getFioPicsSmall().split(",");
			int size = (imageUrls.length > 3) ? 3 : imageUrls.length;
			for (int i = 0; i < size; i++) {
				ImageLoader.loadDetailImage(imageUrls[i], imgs.get(i));
			}
		}
	}


	public class OfferHolder {
		ImageView ivBuySell;
		ImageView ivImage1;
		ImageView ivImage2;
		ImageView ivImage3;
		TextView tvStatus;
		TextView tvBuySell;
		TextView tvDescription;
		TextView tvAddress;
		TextView tvReplyNum;
		TextView tvBrowseNum;
		TextView tvTime;
		TextView tvContentUp;
	}

	/**
	 * An empty marker stored as the footer's tag, since footer rows bind no data.
	 */
	public class FooterHolder {
	}

}
