/*
 * Turns a list of users into ListView rows, optionally followed by one footer row saying there is
 * nothing more to load. The owner sets the footer count and state and then calls
 * notifyDataSetChanged. getCount adds the footer to the user count, and getItemViewType marks any
 * position past the last user as the footer. getView then builds either a user row or a footer
 * view. User rows cache their child views in a ViewHolder kept as the view tag, while footer views
 * carry the footer state as their tag.
 */
package com.sytalor.todaybusiness.searchOpportunity.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sytalor.todaybusiness.R;
import com.sytalor.todaybusiness.bean.User;
import com.sytalor.todaybusiness.loader.imageloader.ImageLoader;
import com.sytalor.todaybusiness.view.CircleImageView;

import java.util.ArrayList;

public class UserListAdapter extends BaseAdapter {

    private ArrayList<User> users;
    /**
     * Number of footer rows appended after the users; the fragments set it to 0 or 1.
     */
    private int footerCount = 0;
    private LayoutInflater inflater;

    public static final int FOOTER_STATE_NO_MORE = 1;

    /**
     * Chooses the footer layout; only FOOTER_STATE_NO_MORE inflates a view, so this state has to
     * be set before a footer row is shown, as the fragments do.
     */
    private int footerState;

    private static final int VIEW_TYPE_ITEM = 0;
    private static final int VIEW_TYPE_FOOTER = 1;

    public UserListAdapter(Context context, ArrayList<User> users) {
        inflater = LayoutInflater.from(context);
        this.users = users;
    }

    @Override
    public int getViewTypeCount() {
        // Two view types keep recycled footers and user rows apart, so a recycled view reaching
        // getView carries the tag kind of its own row type.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Example: with 5 users and one footer, positions 0 to 4 are items and position 5 is the
        // footer.
        return position < users.size() ? VIEW_TYPE_ITEM : VIEW_TYPE_FOOTER;
    }

    @Override
    public boolean isEnabled(int position) {
        // The last row is the footer whenever footerCount is non-zero, and that row cannot be
        // clicked.
        return footerCount == 0 || position != getCount() - 1;
    }

    @Override
    public int getCount() {
        return users.size() + footerCount;
    }

    @Override
    public Object getItem(int position) {
        return users.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Computed first because both the inflate step and the bind step below branch on it.
        int viewType = getItemViewType(position);
        if (convertView == null) {
            switch (viewType) {
                case VIEW_TYPE_ITEM:
                    // A new user row looks up its child views once and keeps them in the tag; the
                    // divider is hidden here and this adapter never shows it again.
                    ViewHolder tag = new ViewHolder();
                    convertView = inflater.inflate(R.layout.concerned_list_item,
                            parent, false);

                    tag.avatar = (CircleImageView) convertView
                            .findViewById(R.id.iv_avatar);
                    tag.username = (TextView) convertView
                            .findViewById(R.id.tv_username);
                    tag.companyName = (TextView) convertView
                            .findViewById(R.id.tv_company_name);
                    tag.verifiedIcon = (ImageView) convertView
                            .findViewById(R.id.iv_renzheng);
                    tag.nameLayout = (RelativeLayout) convertView
                            .findViewById(R.id.rl_name);
                    tag.divider = convertView
                            .findViewById(R.id.iv_line);
                    tag.usernameMid = (TextView) convertView
                            .findViewById(R.id.tv_username_mid);
                    tag.divider.setVisibility(View.GONE);
                    convertView.setTag(tag);
                    break;
                case VIEW_TYPE_FOOTER:
                    switch (footerState) {
                        case FOOTER_STATE_NO_MORE:

                            // Longer lists get a different "no more" footer layout
                            if (getCount() > 13) {
                                // Example: 15 users plus the footer gives 16 rows, which is above
                                // 13, so this layout is used; 5 users give 6 rows and get the
                                // second layout.
                                convertView = inflater.inflate(R.layout.no_more_foot_item, parent, false);
                            } else {
                                convertView = inflater.inflate(R.layout.no_more_foot_item2, parent, false);
                            }

                            break;
                    }
                    // The footer's tag holds the state, not a ViewHolder; nothing in this adapter
                    // reads it back.
                    convertView.setTag(footerState);
                    break;
            }
        } else {
            switch (viewType) {
                case VIEW_TYPE_ITEM:
                    ((ViewHolder) convertView.getTag()).avatar.setImageBitmap(null);
                    break;
                case VIEW_TYPE_FOOTER:
                    // The footer is inflated anew even when a recycled view is offered, so the
                    // layout choice follows the current row count.
                    switch (footerState) {
                        case FOOTER_STATE_NO_MORE:
                            if (getCount() > 13) {
                                convertView = inflater.inflate(R.layout.no_more_foot_item, parent, false);
                            } else {
                                convertView = inflater.inflate(R.layout.no_more_foot_item2, parent, false);
                            }

                            break;
                    }
                    convertView.setTag(footerState);
                    break;
            }
        }

        switch (viewType) {
            case VIEW_TYPE_ITEM:
                // Binding runs for new and recycled user rows alike; footer rows need no binding.
                ViewHolder holder = (ViewHolder) convertView.getTag();
                User user = this.users.get(position);
                ImageLoader.loadAvatar(user.getFuserIcon(),holder.avatar);
                String company = user.getBusUserVipEEName();
                holder.username.setText(user.getFuserAlias());
                holder.usernameMid.setText(user.getFuserAlias());
                // A company name switches on the name block and the verified icon, and hides the
                // centered single name.
                if (company!=null) {
                    holder.companyName.setText(company);
                    holder.verifiedIcon.setVisibility(View.VISIBLE);
                    holder.nameLayout.setVisibility(View.VISIBLE);
                    holder.usernameMid.setVisibility(View.GONE);
                }else {
                    // Without a company, show only the centered user name
                    holder.verifiedIcon.setVisibility(View.GONE);
                    holder.nameLayout.setVisibility(View.GONE);
                    holder.usernameMid.setVisibility(View.VISIBLE);
                }
                break;

            default:
                break;
        }
        return convertView;
    }

    public void setUsers(ArrayList<User> users) {
        // Replaces the list reference without notifying; the caller then calls
        // notifyDataSetChanged, as showUsers does.
        this.users = users;
    }

    /**
     * Holds the child views of one user row, so rebinding a recycled row skips the findViewById
     * lookups.
     */
    public final class ViewHolder {
        private ImageView avatar;
        private TextView username;
        private TextView usernameMid;
        private TextView companyName;
        private ImageView verifiedIcon;
        private RelativeLayout nameLayout;
        private View divider;
    }

    public void setFooterCount(int footerCount) {
        // Takes effect on the next notifyDataSetChanged, since getCount and isEnabled read it
        // directly.
        this.footerCount = footerCount;
    }

    public void setFooterState(int footerState) {
        this.footerState = footerState;
    }

    public int getUserCount() {
        // Counts users only, without the footer; the fragments compare it with the inner list's
        // child count.
        return users.size();
    }
}
