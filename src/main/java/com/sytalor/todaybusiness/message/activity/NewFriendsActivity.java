/*
 * Fills two independent lists in initData. Fans come from the server and are copied field by field
 * into User objects for FansAdapter. Phone contacts are read from the device's contacts provider
 * and their numbers are sent in one request. Whoever the server returns is dropped, and the rest
 * go to InviteContactsAdapter. onDestroy cancels the adapters' pending calls.
 */
package com.sytalor.todaybusiness.message.activity;

import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import com.sytalor.todaybusiness.R;
import com.sytalor.todaybusiness.bean.ContactBean;
import com.sytalor.todaybusiness.bean.MyFansBean;
import com.sytalor.todaybusiness.bean.User;
import com.sytalor.todaybusiness.global.SlideLeftRightBaseActivity;
import com.sytalor.todaybusiness.loader.netloader.NetLoader;
import com.sytalor.todaybusiness.message.adapter.FansAdapter;
import com.sytalor.todaybusiness.message.adapter.InviteContactsAdapter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * New friends: my fans, each with a follow button, and the phone's contacts who have no account
 * yet, each with an invite button.
 */
public class NewFriendsActivity extends SlideLeftRightBaseActivity {
    private FansAdapter fansAdapter;
    private InviteContactsAdapter inviteAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.message_new_friends_activity;
    }

    @Override
    public void initViews() {
        fansAdapter = new FansAdapter(this);
        inviteAdapter = new InviteContactsAdapter(this);
        ((ListView) findViewById(R.id.lv_fans)).setAdapter(fansAdapter);
        ((ListView) findViewById(R.id.lv_phone_contacts)).setAdapter(inviteAdapter);
    }

    @Override
    public void initListeners() {
        findViewById(R.id.rl_back).setOnClickListener(this);
    }

    @Override
    public void initData() {
        loadFans();
        loadPhoneContacts();
    }

    private void loadFans() {
        request(NetLoader.start().getIUser().getFollowMe(), new Done<ArrayList<MyFansBean>>() {
            @Override
            public void run(ArrayList<MyFansBean> fans) {
                // ffollow is "Y" for a fan I follow back.
                List<User> users = new ArrayList<>();
                for (MyFansBean fan : fans) {
                    // FansAdapter works on User, so each fan's fields are copied onto a new one.
                    User user = new User();
                    user.setFuserId(fan.getFuserId());
                    user.setFuserAlias(fan.getFuserAlias());
                    user.setFuserIcon(fan.getFuserIcon());
                    user.setFvipEE(fan.getFvipEE());
                    user.setBusUserVipEEName(fan.getBusUserVipEEName());
                    user.setFfollow(fan.getFfollow());
                    users.add(user);
                }
                fansAdapter.setUsers(users);
                fansAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Reads the phone's contacts and asks the server which numbers have accounts; the others are
     * listed for an invitation.
     */
    private void loadPhoneContacts() {
        final List<ContactBean> contacts = readPhoneContacts();
        // With no readable contacts, no request is made and the invite list stays empty.
        if (contacts.isEmpty()) {
            return;
        }
        List<String> numbers = new ArrayList<>();
        for (ContactBean contact : contacts) {
            numbers.add(contact.getPhoneNumber());
        }
        // All numbers go in one request as one string, e.g. numbers "111" and "222" are sent as
        // "111,222".
        request(NetLoader.start().getIUser().getAddressFriends(TextUtils.join(",", numbers)), new Done<ArrayList<User>>() {
            @Override
            public void run(ArrayList<User> users) {
                for (User user : users) {
                    for (Iterator<ContactBean> it = contacts.iterator(); it.hasNext(); ) {
                        // This is an exact string match between the digits-only contact number and
                        // fphone. Every contact with that number is removed, and a null fphone
                        // matches nothing.
                        if (it.next().getPhoneNumber().equals(user.getFphone())) {
                            it.remove();
                        }
                    }
                }
                inviteAdapter.setContacts(contacts);
                inviteAdapter.notifyDataSetChanged();
            }
        });
    }

    /** Name and number (digits only) of each phone contact, one entry per number. */
    private List<ContactBean> readPhoneContacts() {
        List<ContactBean> contacts = new ArrayList<>();
        Cursor cursor;
        try {
            cursor = getContentResolver().query(Phone.CONTENT_URI,
                    new String[]{Phone.DISPLAY_NAME, Phone.NUMBER}, null, null, null);
        } catch (SecurityException e) {
            return contacts;
        }
        if (cursor == null) {
            return contacts;
        }
        while (cursor.moveToNext()) {
            // Columns 1 and 0 follow the projection order. Everything but digits is stripped, e.g.
            // "+1 (555) 010-2000" becomes "15550102000"; a null number becomes "" and is skipped.
            String number = cursor.getString(1) == null ? "" : cursor.getString(1).replaceAll("[^0-9]", "");
            ContactBean contact = new ContactBean();
            contact.setPhoneName(cursor.getString(0));
            contact.setPhoneNumber(number);
            // contains uses ContactBean's equals, so what counts as a repeat is decided there.
            if (!number.isEmpty() && !contacts.contains(contact)) {
                contacts.add(contact);
            }
        }
        cursor.close();
        return contacts;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rl_back) {
            onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels the calls the adapters started, before the screen goes away.
        fansAdapter.cancelPendingCalls();
        inviteAdapter.cancelPendingCalls();
        super.onDestroy();
    }
}
