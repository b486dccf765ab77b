/*
 * Lists company staff with avatar, alias and job. Every row except the first also gets an edit
 * control and a remove control. Edit opens BianjiZhiWuActivity for a result with request code
 * 1020. Remove asks for confirmation in an ActionSheetDialog and then calls removeStaff.
 * removeStaff registers its call with addPendingCall, and on success drops that User object from
 * users and redraws. Each click handler is wrapped in NBSEventTraceEngine enter and exit calls.
 */
package com.sytalor.todaybusiness.mycenter.adapter;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.sytalor.todaybusiness.R;
import com.sytalor.todaybusiness.bean.User;
import com.sytalor.todaybusiness.util.ToastUtils;
import com.sytalor.todaybusiness.common.utils.ActivityNavigator;
import com.sytalor.todaybusiness.global.SessionAdapter;
import com.sytalor.todaybusiness.loader.imageloader.ImageLoader;
import com.sytalor.todaybusiness.loader.netloader.HttpResult;
import com.sytalor.todaybusiness.loader.netloader.NetLoader;
import com.sytalor.todaybusiness.loader.netloader.callback.HttpResultCallback;
import com.sytalor.todaybusiness.mycenter.activity.BianjiZhiWuActivity;
import com.sytalor.todaybusiness.view.ActionSheetDialog;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

/**
 * @describe:我的员工工
 */

public class StaffAdapter extends SessionAdapter {

    /**
     * Used as the context for dialogs, toasts and starting the edit screen.
     */
    private Activity activity;
    private LayoutInflater inflater;

    /**
     * Starts empty; setUsers replaces it by reference, and getCount and getView read it directly.
     */
    private List<User> users = new ArrayList<>();

    public final class StaffViewHolder {
        ImageView avatarView;
        TextView nameView;
        TextView jobView;
        TextView fireView;
        TextView editView;
        RelativeLayout editLayout;
        RelativeLayout fireLayout;
    }

    @Override
    public Object getItem(int position) {
        // Returns the User at the position, the same object getUser gives.
        return getUser(position);
    }

    public StaffAdapter(Activity context){
        super(context);
        activity = context;
        inflater = LayoutInflater.from(context);
    }

    public List<User> getUsers() {
        return users;
    }

    public void setUsers(List<User> users) {
        this.users = users;
    }

    @Override
    public int getCount() {
        return users.size();
    }

    public User getUser(int position) {
        return users.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        StaffViewHolder holder = null;
        if (convertView == null) {
            holder = new StaffViewHolder();
            convertView = inflater.inflate(R.layout.gongsi_yuangong_item,parent,false);
            holder.avatarView = (ImageView)convertView.findViewById(R.id.main_mygy_head);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_chengyuan_nicheng);
            holder.jobView = (TextView) convertView.findViewById(R.id.tv_cy_zhiwei);
            holder.editView = (TextView) convertView.findViewById(R.id.tv_bianji);
            holder.fireView = (TextView) convertView.findViewById(R.id.tv_jiechu);
            holder.editLayout = (RelativeLayout) convertView.findViewById(R.id.rl_bjyc);
            holder.fireLayout = (RelativeLayout) convertView.findViewById(R.id.rl_bjyc_two);
            convertView.setTag(holder);
        } else {
            holder = (StaffViewHolder) convertView.getTag();
        }
        // Refreshed on every bind because a recycled row still carries its previous position.
        holder.avatarView.setTag(Integer.valueOf(position));
        holder.nameView.setTag(Integer.valueOf(position));
        holder.jobView.setTag(Integer.valueOf(position));
        holder.editView.setTag(Integer.valueOf(position));
        holder.fireView.setTag(Integer.valueOf(position));
        holder.editLayout.setTag(Integer.valueOf(position));
        holder.fireLayout.setTag(Integer.valueOf(position));

        final User user = users.get(position);
        bindAvatar(holder,user);

        holder.nameView.setText(user.getFuserAlias());
        holder.jobView.setText(user.getFjob());
        // Captured as finals on each bind, so the listeners made below use this row's member and
        // not those of an earlier row that used the recycled view.
        final String userId = user.getFuserId();
        final String alias = user.getFuserAlias();
        final String fjob = user.getFjob();
        
        // New listeners are set on every bind, replacing the ones from the row's previous use.
        holder.fireLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	NBSEventTraceEngine.onClickEventEnter(v, this);
                // The dialog is not cancelable and ignores outside touches; removal runs only from
                // its red item.
                new ActionSheetDialog(activity).builder()
                                .setTitle("与公司成员“" + alias + "”解除关系")
                                .setCancelable(false)
                                .setCanceledOnTouchOutside(false)
                                .addSheetItem("解除", ActionSheetDialog.SheetItemColor.Red, new ActionSheetDialog.OnSheetItemClickListener() {
                                    @Override
                                    public void onClick(int which) {
                                        // The member this row was drawn for, wherever it
                                        // stands when the answer comes.
                                        removeStaff(userId, user);
                                    }
                                }).show();
                NBSEventTraceEngine.onClickEventExit();
            }
        });

        holder.editLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	NBSEventTraceEngine.onClickEventEnter(v, this);
                Intent intent = new Intent(activity, BianjiZhiWuActivity.class);
                // The member id goes as "fuserVipEEMemberId" and the current job as "fjob".
                intent.putExtra("fuserVipEEMemberId", userId);
                Log.i("ABC","编辑id====="+userId);
                intent.putExtra("fjob", fjob);
                ActivityNavigator.startActivityForResultWithSlideAnim(activity, intent, 1020);
                NBSEventTraceEngine.onClickEventExit();
            }
        });

        // Row 0 never shows job, edit or remove. The else branch restores them, because a view
        // last used for row 0 can be recycled for another position.
        if (position == 0) {
            holder.editLayout.setVisibility(View.GONE);
            holder.fireLayout.setVisibility(View.GONE);
            holder.jobView.setVisibility(View.GONE);
        } else {
        	holder.editLayout.setVisibility(View.VISIBLE);
            holder.fireLayout.setVisibility(View.VISIBLE);
            holder.jobView.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    //移除公司员工
    private void removeStaff(String memberId, final User user) {

        // Sends the member id captured for the row whose remove item was chosen.
        Call<HttpResult> httpCall = NetLoader.start().getIUser().removeMember(memberId);
        addPendingCall(httpCall);
        httpCall.enqueue(new HttpResultCallback<HttpResult>() {

            @Override
            public void onResponse(Call<HttpResult> call, HttpResult object) {
                ToastUtils.show(activity,activity.getString(R.string.operation_succeeded), Toast.LENGTH_SHORT);
                // Removed by itself, not by position: an earlier removal or a reload may have
                // moved it. notifyDataSetChanged rebinds every row.
                getUsers().remove(user);
                notifyDataSetChanged();
            }

            @Override
            public void onFailure(String msg) {

            	// On failure the list stays as it was and only the message is shown.
            	ToastUtils.show(activity, msg, Toast.LENGTH_SHORT);
            }

            @Override
            public void onTokenError() {
                // Handled by SessionAdapter's handleTokenError.
                handleTokenError();
            }
        });
    }

    private void bindAvatar(StaffViewHolder holder,User user){
    	
    	// Runs on every bind, so a recycled row's avatar always matches its current user.
    	ImageLoader.loadAvatar(user.getFuserIcon(),holder.avatarView);
    }
}
