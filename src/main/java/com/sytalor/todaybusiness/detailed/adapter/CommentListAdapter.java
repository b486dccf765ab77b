package com.sytalor.todaybusiness.detailed.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sytalor.todaybusiness.R;
import com.sytalor.todaybusiness.bean.CommentListBean;
import com.sytalor.todaybusiness.util.ToastUtils;
import com.sytalor.todaybusiness.loader.imageloader.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CommentListAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Starts empty; setComments replaces it by reference and getComments returns the live list.
	 */
	private List<CommentListBean> comments;
	private String userId;

	public CommentListAdapter(Context context, String uId) {
		this.context = context;
		this.userId = uId;
		comments = new ArrayList<CommentListBean>();
	}

	public List<CommentListBean> getComments() {
		return comments;
	}

	public void setComments(List<CommentListBean> comments) {
		this.comments = comments;
	}

	@Override
	public int getCount() {
		return comments.isEmpty() ? 0 : comments.size();
	}

	@Override
	public Object getItem(int position) {
		return comments.isEmpty() ? null : comments.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View contentView, ViewGroup parent) {

		CommentHolder holder;
		if (contentView == null) {
			holder = new CommentHolder();
			contentView = LayoutInflater.from(context).inflate(
					R.layout.msg_comment_list_item, parent, false);
			holder.nameOne = (TextView) contentView
					.findViewById(R.id.tv_username_one);
			holder.num = (TextView) contentView.findViewById(R.id.tv_num);
			holder.time = (TextView) contentView
					.findViewById(R.id.tv_comment_time);
			holder.nameTwo = (TextView) contentView
					.findViewById(R.id.tv_username_two);
			holder.nameThree = (TextView) contentView
					.findViewById(R.id.tv_username_three);
			holder.avatar = (ImageView) contentView
					.findViewById(R.id.iv_comment_picture);
			holder.content = (RelativeLayout) contentView
					.findViewById(R.id.rl_content);
			contentView.setTag(holder);
		} else {
			holder = (CommentHolder) contentView.getTag();
		}
		// Tags are reset on every bind because a recycled row can now stand for a different
		// position.
		holder.avatar.setTag(position);
		holder.nameThree.setTag(position);
		holder.time.setTag(position);
		holder.nameTwo.setTag(position);
		holder.nameOne.setTag(position);
		holder.num.setTag(position);
		holder.content.setTag(position);
		CommentListBean comment = comments.get(position);
		// Only the first comma-separated entry is loaded, so "a.jpg,b.jpg" loads a.jpg.
		ImageLoader.loadAvatar(comment.fioPics.split(",")[0], holder.avatar);
		if (userId.equals(comment.fuserId)) {
			holder.nameOne.setText("我回复了" + comment.fuserAliasIo);
			// INVISIBLE keeps the area's space in the layout, so row heights stay the same.
			holder.content.setVisibility(View.INVISIBLE);
		} else {
			holder.nameOne.setText(comment.fuserAlias + "回复了我");
			if (comment.num == 0) {
				holder.content.setVisibility(View.INVISIBLE);
			} else {
				holder.content.setVisibility(View.VISIBLE);
				holder.num.setText(""+comment.num);
			}
		}
		// Only ftype "I" selects the quote label; any other value, null included, selects the
		// quantity label.
		if ("I".equals(comment.ftype)) {
			holder.nameTwo.setText("预估报价: ");
		} else {
			holder.nameTwo.setText("求购数量: ");
		}
		holder.nameThree.setText(comment.fline1);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// fcreateTime is parsed as "yyyy-MM-dd HH:mm:ss", and the substrings below rely on those
		// fixed offsets.
		String timesrc = comment.fcreateTime;
		long current = 0;
		long start = 0;
		long end = 0;
		try {
			current = sdf1.parse(timesrc).getTime();
			// Today's bounds come from formatting now as a date and parsing it back with fixed
			// times.
			end = (sdf1.parse(sdf.format(new Date()) + " 23:59:59").getTime());
			start = (sdf1.parse(sdf.format(new Date()) + " 00:00:00"))
					.getTime();
		} catch (Exception e) {
			ToastUtils.show(context, "时间格式错误", Toast.LENGTH_SHORT);
			// With end zeroed the today branch cannot match. If the first parse failed, current
			// and start are both 0, so the date branch runs and replaces this "MM-dd HH:mm" text.
			holder.time.setText(timesrc.substring(5, 16));
			end = 0;
		}

		// 今天只显示时分，昨天加前缀，更早显示日期
		if (start < current && current < end) {
			// The bounds are strict, so a time of exactly 00:00:00 or 23:59:59 today falls through
			// to the date branch.
			holder.time.setText(timesrc.substring(11, 16));
		} else if (start - 60 * 60 * 24 * 1000 < current
				&& current < start) {
			// The yesterday window is the 86,400,000 ms before today's midnight, shown as a prefix
			// plus "HH:mm".
			timesrc = "昨天 " + timesrc.substring(11, 16);
			holder.time.setText(timesrc);
		} else {
			// Keeps "yyyy-MM-dd " with its trailing space, and the dashes become slashes, giving
			// "yyyy/MM/dd ".
			timesrc = timesrc.substring(0, 11);
			timesrc = timesrc.replace("-", "/");
			holder.time.setText(timesrc);
		}
		return contentView;
	}

	public class CommentHolder {
		ImageView avatar;
		TextView nameOne;
		TextView nameTwo;
		TextView nameThree;
		TextView time;
		TextView num;
		RelativeLayout content;
	}

}
