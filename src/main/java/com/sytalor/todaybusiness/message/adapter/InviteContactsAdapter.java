/*
 * Binds a list of phone contacts to rows with an avatar, a name and an invite label, and sends an
 * invite request for a row's number when its label is tapped. inviteUser shows a loading dialog,
 * registers the call through the base class's addPendingCall and enqueues it. Every callback
 * dismisses the dialog. On any response the number joins the invited set and the tapped label
 * switches to the invited text; getView reads that set, so later bindings keep the label.
 */
package com.sytalor.todaybusiness.message.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.sytalor.todaybusiness.R;
import com.sytalor.todaybusiness.bean.ContactBean;
import com.sytalor.todaybusiness.global.SessionAdapter;
import com.sytalor.todaybusiness.loader.netloader.HttpResult;
import com.sytalor.todaybusiness.loader.netloader.NetLoader;
import com.sytalor.todaybusiness.loader.netloader.callback.HttpResultCallback;
import com.sytalor.todaybusiness.util.ToastUtils;
import com.sytalor.ui.LoadingDialog;

import retrofit2.Call;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class InviteContactsAdapter extends SessionAdapter {
    private List<ContactBean> contacts;
    private Activity activity;
    /**
     * One dialog shared by all invite requests from this adapter.
     */
    private LoadingDialog progress;
    // Numbers invited from this list: a recycled row shows its own contact's label.
    private Set<String> invited = new HashSet<String>();

    /**
     * Only swaps the reference; no notifyDataSetChanged is called here, so the list redraws only
     * when the caller triggers it.
     */
    public void setContacts(List<ContactBean> contacts) {
        this.contacts = contacts;
    }

    public InviteContactsAdapter(Activity activity) {
        super(activity);
        this.activity = activity;
        contacts = new ArrayList<ContactBean>();
        progress = new LoadingDialog(activity);
    }


    @Override
    public int getCount() {
        return contacts.size();
    }

    @Override
    public Object getItem(int position) {
        // An empty list gives null, but a position past the end of a non-empty list still throws.
        if (contacts.isEmpty()) {
            return null;
        }
        return contacts.get(position);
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
            convertView = LayoutInflater.from(activity).inflate(R.layout.contacts_list_item, parent, false);
            holder.avatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
            holder.name = (TextView) convertView.findViewById(R.id.tv_username);
            holder.inviteButton = (TextView) convertView.findViewById(R.id.tv_invite);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
            // Clears the recycled row's old bitmap; the default avatar is set just below for every
            // row.
            holder.avatar.setImageBitmap(null);
        }
        final ContactBean contact = contacts.get(position);
        final String phoneNumber = contact.getPhoneNumber();
        final TextView inviteButton = holder.inviteButton;
        holder.avatar.setImageResource(R.drawable.icon_mrtx1);
        holder.name.setText(contact.getPhoneName());
        // For example, a number already in invited shows the invited text even if the row was
        // recycled from another contact.
        holder.inviteButton.setText(invited.contains(phoneNumber) ? R.string.message_address_friend_invited : R.string.message_address_friend_invite);
        // A new listener per binding captures this contact's number and the row's label view.
        holder.inviteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSEventTraceEngine.onClickEventEnter(view, this);
                inviteUser(phoneNumber, inviteButton);
                NBSEventTraceEngine.onClickEventExit();
            }
        });
        return convertView;
    }

    private void inviteUser(final String phoneNumber, final TextView inviteButton) {
        progress.show();
        Call<HttpResult> httpCall = NetLoader.start().getIUser().inviteNewUser(phoneNumber);
        // Registered with the base class before being enqueued.
        addPendingCall(httpCall);
        httpCall.enqueue(new HttpResultCallback() {
            @Override
            public void onTokenError() {

                progress.dismiss();
                // Dismisses the dialog first, then leaves token handling to SessionAdapter's
                // handleTokenError.
                handleTokenError();
            }

            @Override
            public void onFailure(String msg) {
                progress.dismiss();
                // On failure the number is not added to invited, so the row keeps its invite text
                // and can be tapped again.
                ToastUtils.show(activity, msg, Toast.LENGTH_SHORT);
            }


            // Not an override; reached only through onResponse. It changes the label on the
            // captured button and keeps the number as invited (ContactBean keeps no invited state).
            public void handleInvited(Call<HttpResult> call, HttpResult result) {
                progress.dismiss();
                invited.add(phoneNumber);
                inviteButton.setText(R.string.message_address_friend_invited);
            }

            @Override
            public void onResponse(Call httpCall, Object o) {
                // Every response goes to handleInvited; the HttpResult is cast but its content is
                // not read.
                handleInvited(httpCall, (HttpResult) o);
            }
        });
    }


    /**
     * Holds the views found once at inflation, stored as the row's tag.
     */
    public class ViewHolder {
        ImageView avatar;
        TextView name;
        TextView inviteButton;
    }
}
