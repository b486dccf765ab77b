/*
 * Turns the list of CommentBean replies into rows for the detail screen. The owner swaps in a new
 * list with setComments and must then call notifyDataSetChanged. getView binds one comment per row
 * through a ViewHolder stored in the row's tag, and the holder's comment field keeps the avatar
 * click listener pointed at the reply currently shown. Each row picks the VIP or the plain name
 * layout, labels its value lines by reply type and shortens the creation time.
 */
package com.sytalor.todaybusiness.detailed.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.sytalor.todaybusiness.R;
import com.sytalor.todaybusiness.bean.CommentBean;
import com.sytalor.todaybusiness.loader.imageloader.ImageLoader;
import com.sytalor.todaybusiness.vip.activity.OtherInformationActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 评论列表的适配器
 */
public class DetailedCommentAdapter extends BaseAdapter {

	/**
	 * Replaced wholesale by setComments; getComments returns this same live list. The list view
	 * shows changes only after notifyDataSetChanged.
	 */
	private ArrayList<CommentBean> comments;
	private LayoutInflater inflater;
	/**
	 * Used to build the inflater and to start OtherInformationActivity from an avatar tap.
	 */
	private Context context;
	/**
	 * Compared with a reply's fuserId so that tapping one's own avatar opens nothing.
	 */
	private String currentUserId;
	
	public DetailedCommentAdapter(Context context,String currentUserId){
		// Starts empty, so getCount is 0 until setComments is called.
		comments=new ArrayList<CommentBean>();
		this.context=context;
		this.currentUserId=currentUserId;
		inflater=LayoutInflater.from(context);
		
	}
	
	@Override
	public int getCount() {
		return comments.size();
	}

	@Override
	public Object getItem(int position) {
		// position must be within 0 to size-1. The detail screen subtracts its header count before
		// calling this.
		return comments.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so ids are not stable across list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// Read before the branch, so new and recycled rows bind the same comment.
		final CommentBean comment=comments.get(position);
		if(convertView==null){
			holder=new ViewHolder();
			// Passing the parent with attach false gives the row the list's layout params without
			// adding it to the list.
			convertView=inflater.inflate(R.layout.detailed_comment_listitem, parent, false);
			holder.avatar=(ImageView)convertView.findViewById(R.id.iv_comment_usericon);
			holder.vipBadge=(ImageView)convertView.findViewById(R.id.iv_vipee);
			holder.vipCompany=(TextView)convertView.findViewById(R.id.tv_vip_company);
			holder.vipTime=(TextView)convertView.findViewById(R.id.tv_vip_time);
			holder.vipUsername = (TextView) convertView.findViewById(R.id.tv_vip_username);
			holder.middleTime = (TextView) convertView.findViewById(R.id.tv_middle_time);
			holder.username = (TextView) convertView.findViewById(R.id.tv_username);
			holder.lin2Key = (TextView) convertView.findViewById(R.id.tv_lin2_key);
			holder.lin2Value=(TextView)convertView.findViewById(R.id.tv_lin2_value);
			holder.lin3Key=(TextView)convertView.findViewById(R.id.tv_lin3_key);
			holder.lin3Value=(TextView)convertView.findViewById(R.id.tv_lin3_value);
			holder.lin4Key=(TextView)convertView.findViewById(R.id.tv_lin4_key);
			holder.lin4Value=(TextView)convertView.findViewById(R.id.tv_lin4_value);
			holder.userNameMiddleRl = (RelativeLayout) convertView.findViewById(R.id.rl_user_name_middle);
			holder.userNameRl = (RelativeLayout) convertView.findViewById(R.id.rl_user_name);
			convertView.setTag(holder);

			// The listener is attached once per inflated row and is kept while the row is
			// recycled. It reads holder.comment, which is rebound on every call below.
			holder.avatar.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Every path through the click is wrapped in a matching enter and exit call on
					// NBSEventTraceEngine.
					NBSEventTraceEngine.onClickEventEnter(v, this);
					//行视图会被复用，取当前绑定的评论
					String fuserId = holder.comment.fuserId;
					// currentUserId must be non-null. Tapping one's own avatar does nothing.
					if (currentUserId.equals(fuserId)) {
						NBSEventTraceEngine.onClickEventExit();
					} else {
						Intent intent = new Intent(context, OtherInformationActivity.class);
						intent.putExtra("fuserId", fuserId);
						context.startActivity(intent);
						NBSEventTraceEngine.onClickEventExit();
					}
				}
			});
		}else{
			holder=(ViewHolder)convertView.getTag();
			// A recycled row first shows the placeholder, so the previous comment's avatar is not
			// shown while the new one loads.
			holder.avatar.setImageResource(R.drawable.icon_upload);
		}
		// Must be set on every bind, not only at inflation, or the avatar click opens the wrong
		// user.
		holder.comment = comment;
		holder.avatar.setTag(position);
		holder.vipBadge.setTag(position);
		holder.vipCompany.setTag(position);
		holder.vipTime.setTag(position);
		holder.vipUsername.setTag(position);
		holder.middleTime.setTag(position);
		holder.username.setTag(position);
		holder.lin2Key.setTag(position);
		holder.lin2Value.setTag(position);
		holder.lin3Key.setTag(position);
		holder.lin3Value.setTag(position);
		holder.lin4Key.setTag(position);
		holder.lin4Value.setTag(position);
		holder.userNameMiddleRl.setTag(position);
		holder.userNameRl.setTag(position);

		//处理头像
		ImageLoader.loadAvatar(comment.fuserIcon, holder.avatar);

		//根据name里是否vip不同身份切换姓名样式
		if(comment.busUserVipEE != null && !comment.busUserVipEE.isEmpty()) {//VIP
			holder.userNameRl.setVisibility(View.VISIBLE);
			holder.userNameMiddleRl.setVisibility(View.GONE);
			holder.vipCompany.setText(comment.busUserVipEE);//公司名称
			holder.vipTime.setText(comment.fcreateTime);//时间
			holder.vipUsername.setText(comment.fuserAlias);//姓名
			holder.vipBadge.setVisibility(View.VISIBLE);
		} else {
			holder.vipBadge.setVisibility(View.GONE);
			holder.userNameRl.setVisibility(View.GONE);
			holder.userNameMiddleRl.setVisibility(View.VISIBLE);

			holder.username.setText(comment.fuserAlias);//姓名
			holder.middleTime.setText(comment.fcreateTime);//时间
		}

		// ftype must be non-null. Any value other than "O" gets the quantity and place labels.
		if (comment.ftype.equals("O")) {
			holder.lin2Key.setText("预估报价");
			holder.lin3Key.setText("交货时间");
		} else {
			holder.lin2Key.setText("购买数量");
			holder.lin3Key.setText("交货地点");
		}

		String strType = "";
		// fline1 must be non-null. split drops trailing empty pieces, so "a,b," is shown as "a,b".
		String[] fLine1 = comment.fline1.split(",");
		// Joins the pieces back together with commas and none after the last one, so "5,6,7" shows
		// as "5,6,7".
		for(int i = 0 ,len = fLine1.length ; i<len ; i++) {
			if(fLine1[i]==null) {
				continue ;
			} else {
				if(i!=len-1) {
					strType += fLine1[i] + "," ;
				}else {
					strType += fLine1[i] ;
				}
			}
		}
		holder.lin2Value.setText(strType);
		// fline2 and fline3 are shown as they come, without splitting.
		holder.lin3Value.setText(comment.fline2);
		holder.lin4Value.setText(comment.fline3);

		// Overrides the raw times set above. fcreateTime needs at least 16 characters or substring
		// throws. For a "yyyy-MM-dd HH:mm:ss" layout this shows "MM-dd  HH:mm".
		String fcreateTime = comment.fcreateTime.substring(5, 10) + "  " + comment.fcreateTime.substring(11, 16);
		holder.vipTime.setText(fcreateTime);
		holder.middleTime.setText(fcreateTime);

		return convertView;
	}

	public List<CommentBean> getComments(){
		return comments;
	}
	/**
	 * Keeps the caller's list itself rather than a copy. Passing null makes getCount throw on the
	 * next layout.
	 */
	public void setComments(ArrayList<CommentBean> comments){
		this.comments=comments;
	}
	

	/**
	 * ViewHolder的设计
	 */
	private final class ViewHolder{
		ImageView avatar,vipBadge;
		TextView vipCompany,vipTime,vipUsername,username,middleTime,lin2Key,lin2Value,lin3Key,lin3Value,lin4Key,lin4Value;
		RelativeLayout userNameRl, userNameMiddleRl;
		CommentBean comment;
	}
}
