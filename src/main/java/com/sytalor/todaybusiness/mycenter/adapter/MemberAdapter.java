/*
 * Feeds a list view one row per User, showing an avatar, alias and job. Each row is inflated once
 * and later recycled, with a ViewHolder kept in the view's tag so a rebind skips findViewById. The
 * backing list is shared with callers through the second constructor, the getter and the setter.
 */
package com.sytalor.todaybusiness.mycenter.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sytalor.todaybusiness.R;
import com.sytalor.todaybusiness.bean.User;
import com.sytalor.todaybusiness.loader.imageloader.ImageLoader;
import com.sytalor.todaybusiness.view.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class MemberAdapter extends BaseAdapter {
	private List<User> members = new ArrayList<>();
	private LayoutInflater inflater;

	@Override
	public Object getItem(int position) {
		return getMember(position);
	}

	public MemberAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Keeps the caller's list object itself, not a copy. It must not be null, because getCount
	 * calls size on it.
	 */
	public MemberAdapter(Context context, List<User> members) {
		this.members = members;
		inflater = LayoutInflater.from(context);
	}


	public List<User> getMembers() {
		return members;
	}

	/**
	 * Swaps the backing list without refreshing. Call notifyDataSetChanged afterwards so the list
	 * view redraws.
	 */
	public void setMembers(List<User> members) {
		this.members = members;
	}

	@Override
	public int getCount() {
		return members.size();
	}

	public User getMember(int position) {
		return members.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.gongsi_yuangong_item1, parent, false);
			holder.ivHead = (CircleImageView) convertView.findViewById(R.id.other_cy_head);
			holder.tvNickname = (TextView) convertView.findViewById(R.id.tv_other_nicheng);
			holder.tvJob = (TextView) convertView.findViewById(R.id.tv_other_cy_zhiwei);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Avatar, alias and job are all set again on every bind, so a recycled row does not keep
		// the previous user's values.
		User user = members.get(position);
		bindAvatar(holder, user);

		holder.tvNickname.setText(user.getFuserAlias());
		holder.tvJob.setText(user.getFjob());

		return convertView;
	}

	private void bindAvatar(ViewHolder holder, User user) {
		ImageLoader.loadAvatar(user.getFuserIcon(), holder.ivHead);
	}

	public final class ViewHolder {
		CircleImageView ivHead;
		TextView tvNickname;
		TextView tvJob;
	}
}
