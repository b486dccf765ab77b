/*
 * Shows EaseUser contacts in an ArrayAdapter, with a letter header above each new initial, a
 * section index for fast scrolling and a text filter. The list given to the constructor is both
 * the base adapter's data and the users field, so refilling users in place changes what the base
 * adapter counts and returns. allUsers is a snapshot of the full list: notifyDataSetChanged
 * refreshes it outside filtering, ContactFilter copies and searches it on the filter thread, and
 * publishResults refills users with the matches. getSections builds the two index maps that
 * getPositionForSection and getSectionForPosition read, so it must run before either of them.
 */
package com.sytalor.todaybusiness.message.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.hyphenate.easeui.domain.EaseUser;
import com.sytalor.todaybusiness.R;
import com.sytalor.todaybusiness.loader.imageloader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ContactAdapter extends ArrayAdapter implements SectionIndexer {

    /**
     * Same object as the base adapter's list, so it is only ever changed in place.
     */
    List<EaseUser> users;
    /**
     * Full unfiltered copy of the rows. It is also the lock shared by the UI thread and the filter
     * thread.
     */
    List<EaseUser> allUsers;
    private LayoutInflater inflater;
    //索引位置
    private SparseIntArray sectionToPosition;
    //对应索引位置的Title
    List<String> sectionTitles;
    /**
     * Maps each row to its section index. Like sectionToPosition, it is filled only by
     * getSections.
     */
    private SparseIntArray positionToSection;

    private ContactFilter filter;
    /**
     * A value of 0 selects the default ease_row_contact layout.
     */
    private int layoutRes;

    private int nameSize;
    private int nameColor;
    private Drawable headerBackground;
    private int headerColor;

    /**
     * True only while publishResults calls notifyDataSetChanged, so the filtered rows are not
     * copied into allUsers.
     */
    private boolean filtering;


    @Override
    public Object getItem(int position) {
        return getUser(position);
    }

    public ContactAdapter(Context context, int resource, List<EaseUser> objects) {
        super(context, resource, objects);
        this.layoutRes = resource;
        this.users = objects;
        allUsers = new ArrayList<>();
        allUsers.addAll(objects);
        inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ContactHolder holder;

        if (convertView == null) {
            holder = new ContactHolder();
            // Any layout other than the default must contain every id that is looked up below.
            if (layoutRes == 0) {
                convertView = inflater.inflate(R.layout.ease_row_contact, parent, false);
            } else {
                convertView = inflater.inflate(layoutRes, parent, false);
            }

            holder.layout = (RelativeLayout) convertView.findViewById(R.id.re_name);
            holder.nicknameView = (TextView) convertView.findViewById(R.id.tv_fensi_name);
            holder.companyView = (TextView) convertView.findViewById(R.id.tv_fensi_company);

            holder.avatar = (ImageView) convertView.findViewById(R.id.avatar);
            holder.verifyIcon = (ImageView) convertView.findViewById(R.id.iv_renzheng);
            holder.nameView = (TextView) convertView.findViewById(R.id.name);
            holder.headerView = (TextView) convertView.findViewById(R.id.header);
            holder.separatorLine = convertView.findViewById(R.id.separator_line);
            holder.headerLayout = (LinearLayout) convertView.findViewById(R.id.ll_header);

            convertView.setTag(holder);
        } else {
            // A recycled row clears its images and texts before the new contact is bound.
            holder = (ContactHolder) convertView.getTag();
            holder.avatar.setImageBitmap(null);
            holder.verifyIcon.setImageBitmap(null);
            holder.nicknameView.setText("");
            holder.nameView.setText("");
            holder.companyView.setText("");
        }

        // Each bound view is tagged with the position of the row it now shows.
        holder.verifyIcon.setTag(position);
        holder.avatar.setTag(position);
        holder.nicknameView.setTag(position);
        holder.nameView.setTag(position);
        holder.companyView.setTag(position);

        EaseUser easeUser = users.get(position);
        String eename = easeUser.getBusUserVipEEName();
        String userName = easeUser.getNick();

        String header = easeUser.getInitialLetter();

        holder.nicknameView.setText(userName);
        holder.companyView.setText(eename);
        holder.nameView.setText(userName);

        // Reads as position == 0 || (header != null && header differs from the previous row's
        // letter). For letters A, A, B the rows show header A, then a separator, then header B. A
        // first or changed letter that is empty gets the separator instead of a header. A null
        // letter after row 0 also gets the separator.
        if (position == 0 || header != null && !header.equals(users.get(position - 1).getInitialLetter())) {
            if (TextUtils.isEmpty(header)) {
                holder.headerLayout.setVisibility(View.GONE);
                holder.separatorLine.setVisibility(View.VISIBLE);
            } else {
                holder.headerLayout.setVisibility(View.VISIBLE);
                holder.separatorLine.setVisibility(View.GONE);
                holder.headerView.setText(header);
            }
        } else {
            holder.headerLayout.setVisibility(View.GONE);
            holder.separatorLine.setVisibility(View.VISIBLE);
        }

        // set avatar
        ImageLoader.loadAvatar(easeUser.getAvatar(), holder.avatar);

        //set EE
        String busUserVipEEName = easeUser.getBusUserVipEEName();
        // TextUtils.isEmpty also covers null. Only a non-empty company name shows the re_name
        // group, which holds the nickname and company, plus the icon. Otherwise the plain name
        // view shows alone.
        if (busUserVipEEName != null && !TextUtils.isEmpty(busUserVipEEName)) {
            holder.layout.setVisibility(View.VISIBLE);
            holder.nameView.setVisibility(View.GONE);

            holder.verifyIcon.setVisibility(View.VISIBLE);
            holder.verifyIcon.setImageResource(R.drawable.icon_renzheng);
        } else {
            holder.verifyIcon.setVisibility(View.GONE);

            holder.layout.setVisibility(View.GONE);
            holder.nameView.setVisibility(View.VISIBLE);
        }

        // A value of 0 or null leaves the layout's own style. The name size is in pixels.
        if (nameColor != 0) {
            holder.nameView.setTextColor(nameColor);
        }
        if (nameSize != 0) {
            holder.nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, nameSize);
        }

        if (headerBackground != null) {
            holder.headerView.setBackgroundDrawable(headerBackground);
        }
        if (headerColor != 0) {
            holder.headerView.setTextColor(headerColor);
        }

        return convertView;
    }

    public EaseUser getUser(int position) {
        // Reads from the base adapter's list, which is the same object as users.
        return (EaseUser) super.getItem(position);
    }

    @Override
    public int getCount() {
        return super.getCount();
    }

    @Override
    public int getPositionForSection(int section) {
        // SparseIntArray.get returns 0 for a missing key, so a section past the last one maps to
        // row 0.
        return sectionToPosition.get(section);

    }

    @Override
    public int getSectionForPosition(int position) {
        // Also returns 0 for a position that getSections has not indexed.
        return positionToSection.get(position);
    }

    @Override
    public Object[] getSections() {


        // Both maps are rebuilt on every call, so the index follows the rows currently shown,
        // filtered or not.
        sectionToPosition = new SparseIntArray();
        positionToSection = new SparseIntArray();

        int count = getCount();
        //遍历所有的个数，进行索引
        //sectionTitles 列表索引Title
        //sectionToPosition、positionToSection索引Title出现的位置
        sectionTitles = new ArrayList<>();
        // Section 0 is always the search_header title at row 0. Row 0's own letter is never read,
        // which is why the loop starts at 1.
        sectionTitles.add(getContext().getString(R.string.search_header));
        sectionToPosition.put(0, 0);
        positionToSection.put(0, 0);

        for (int i = 1; i < count; i++) {

            String firstLetter = getUser(i).getInitialLetter();

            // section is the index of the last title. A letter that differs from it opens a new
            // section starting at row i. For rows with letters x, A, A, B, the titles become
            // search_header, A, B. sectionToPosition is 0→0, 1→1, 2→3, and positionToSection is
            // 0→0, 1→1, 2→1, 3→2.
            int section = sectionTitles.size() - 1;
            //第一次不会为空，每次遇到不同的Title，表示一组的开始，新的索引的开始
            if (sectionTitles.get(section) != null && !sectionTitles.get(section).equals(firstLetter)) {

                //记录上面字符
                sectionTitles.add(firstLetter);
                //同时也要加上新加的这个
                sectionToPosition.put(++section, i);
            }

            positionToSection.put(i, section);

        }

        return sectionTitles.toArray(new String[sectionTitles.size()]);
    }

    @Override
    public Filter getFilter() {
        if (filter == null) {
            // The filter searches the full list, not the rows an earlier search left.
            filter = new ContactFilter(allUsers);
        }
        return filter;
    }

    /**
     * Refills the adapter's list in place: the base adapter counts and returns the rows of the
     * list it was given.
     */
    public void setUsers(List<EaseUser> users) {
        // The identity check skips the refill when the argument is users itself, because clearing
        // it would also empty the source. No redraw follows, so callers still call
        // notifyDataSetChanged.
        if (users != this.users) {
            this.users.clear();
            this.users.addAll(users);
        }
    }

    /**
     * The snapshot is refreshed before super, and only when not filtering, so a filtered view
     * never overwrites the full list. It is changed under its lock, as the filter copies it on its
     * worker thread.
     */
    @Override
    public void notifyDataSetChanged() {
        if (!filtering) {
            synchronized (allUsers) {
                allUsers.clear();
                allUsers.addAll(users);
            }
        }
        super.notifyDataSetChanged();

    }

    private class ContactFilter extends Filter {
        /**
         * Holds allUsers, the list that getFilter passes in.
         */
        List<EaseUser> users = null;

        private ContactFilter(List<EaseUser> users) {

            this.users = users;
        }


        //筛选
        @Override
        protected synchronized FilterResults performFiltering(CharSequence prefix) {
            // Runs on the filter's worker thread. Because it is synchronized on the filter, it
            // does not overlap publishResults. It copies the snapshot under the allUsers lock and
            // searches the copy, so a UI-thread refill of allUsers cannot change the list during
            // the loop.
            FilterResults results = new FilterResults();

            if (users == null) {
                users = new ArrayList<>();
            }
            List<EaseUser> source;
            synchronized (allUsers) {
                source = new ArrayList<>(users);
            }

            //不筛选
            if (prefix == null || prefix.length() == 0) {
                results.values = source;
                results.count = source.size();
            } else {
                //执行筛选
                String prefixString = prefix.toString();
                final int count = source.size();
                final ArrayList<EaseUser> newValues = new ArrayList<>();

                //依次进行比对
                for (int i = 0; i < count; i++) {
                    // A user matches when the nickname, the username or a non-null company name
                    // contains the prefix anywhere, case-sensitively. For example, the prefix ab
                    // matches the nickname xaby.
                    final EaseUser user = source.get(i);
                    final String nick = user.getNick();
                    final String username = user.getUsername();
                    final String busUserVipEEName = user.getBusUserVipEEName();

                    //比对
                    if (nick.contains(prefixString) || username.contains(prefixString) || (busUserVipEEName != null && busUserVipEEName.contains(prefixString))) {
                        newValues.add(user);
                    }
                }

                results.values = newValues;
                results.count = newValues.size();
            }

            return results;
        }

        @Override
        protected synchronized void publishResults(CharSequence constraint, FilterResults results) {
            // Refills the adapter's list in place. An empty prefix gives a copy of allUsers, a
            // separate list, so clearing first is fine.
            ContactAdapter.this.users.clear();
            ContactAdapter.this.users.addAll((List<EaseUser>) results.values);
            // A non-empty result redraws with filtering set, so the overridden
            // notifyDataSetChanged leaves allUsers alone. An empty result invalidates the list,
            // which then shows no rows.
            if (results.count > 0) {
                filtering = true;
                notifyDataSetChanged();
                filtering = false;
            } else {
                notifyDataSetInvalidated();
            }
        }
    }


    /**
     * Child views of one row, cached in the row's tag by getView.
     */
    private static class ContactHolder {
        ImageView avatar;
        ImageView verifyIcon;
        TextView nameView;
        TextView companyView;
        TextView nicknameView;
        TextView headerView;
        RelativeLayout layout;
        View separatorLine;
        LinearLayout headerLayout;
    }

    /**
     * Style setters return this for chaining. They affect rows bound after the call.
     */
    public ContactAdapter setNameColor(int nameColor) {
        this.nameColor = nameColor;
        return this;
    }

    public ContactAdapter setNameSize(int nameSize) {
        this.nameSize = nameSize;
        return this;
    }

    public ContactAdapter setHeaderBackground(Drawable headerBackground) {
        this.headerBackground = headerBackground;
        return this;
    }

    public ContactAdapter setHeaderColor(int headerColor) {
        this.headerColor = headerColor;
        return this;
    }

}
