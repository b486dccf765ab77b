/*
 * Binds contact items, each wrapping an EaseUser and a checked flag, to rows with an avatar, a
 * name, a checkbox and a letter header at the start of each initial-letter group. It also acts as
 * a SectionIndexer. getSections rebuilds the section labels and both position maps from the
 * current items. getPositionForSection and getSectionForPosition only read those maps, so they
 * need getSections to have run after the last change to the items. Section 0 is the search header
 * string and always starts at position 0.
 */
package com.sytalor.todaybusiness.message.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.hyphenate.easeui.domain.EaseUser;
import com.sytalor.todaybusiness.R;
import com.sytalor.todaybusiness.bean.ContactItemBean;
import com.sytalor.todaybusiness.util.UserUtils;

import java.util.ArrayList;
import java.util.List;

public class SelectContactsAdapter extends BaseAdapter implements SectionIndexer {
    private List<ContactItemBean> contactItems;

    private List<String> sectionLetters;

    private  Context context;

    public List<ContactItemBean> getContactItems() {
        return contactItems;
    }

    public void setContactItems(List<ContactItemBean> contactItems) {
        // Replaces the list reference without notifying; getSections must run again for the index
        // to match.
        this.contactItems = contactItems;
    }

    /**
     * Position-to-section and section-to-position maps, null until getSections first runs.
     */
    private SparseIntArray positionToSection;
    private SparseIntArray sectionToPosition;

    public SelectContactsAdapter(Context context) {
        this.context = context;
        contactItems = new ArrayList<>();
    }


    @Override
    public int getCount() {
        if (contactItems.isEmpty()) {
            return 0;
        }
        return contactItems.size();
    }

    @Override
    public Object getItem(int position) {
        if (contactItems.isEmpty()) {
            return null;
        }
        return contactItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getPositionForSection(int section) {
        // SparseIntArray.get returns 0 for a section that was never stored.
        return sectionToPosition.get(section);
    }

    @Override
    public int getSectionForPosition(int position) {
        return positionToSection.get(position);
    }

    @Override
    public Object[] getSections() {

        sectionToPosition = new SparseIntArray();
        positionToSection = new SparseIntArray();

        int itemCount = getCount();
        sectionLetters = new ArrayList<>();



        // Item 0 belongs to this header section whatever its initial letter.
        sectionLetters.add(context.getString(R.string.search_header));
        sectionToPosition.put(0, 0);
        positionToSection.put(0, 0);

        for (int i = 1; i < itemCount; i++) {
            String letter = ((ContactItemBean) getItem(i)).geteUser().getInitialLetter();
            System.out.println("letter:" + letter);
            int section = sectionLetters.size() - 1;
            // A new section starts when the letter differs from the latest label. Example with
            // letters A, A, A, B: item 0 is in section 0, item 1 opens section 1 "A" at position
            // 1, item 2 stays in it, and item 3 opens section 2 "B" at position 3. If a null
            // letter is added as a label, this check keeps every later item in that section.
            if (sectionLetters.get(section) != null && !sectionLetters.get(section).equals(letter)) {
                sectionLetters.add(letter);
                section++;
                sectionToPosition.put(section, i);
            }
            // Every position is mapped, including those that continue the current section.
            positionToSection.put(i, section);
        }
        System.out.println("list.size():" + sectionLetters.size() + "positionOfSection:" + sectionToPosition.toString());

        return sectionLetters.toArray(new String[sectionLetters.size()]);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.select_contacts_list_item, parent, false);
            holder.avatar = (ImageView) convertView.findViewById(R.id.avatar);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.header = (TextView) convertView.findViewById(R.id.header);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.cb_select_contacts);
            holder.separator = convertView.findViewById(R.id.separator_line);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            holder.avatar.setImageBitmap(null);
        }
        EaseUser user = contactItems.get(position).geteUser();
        String username = user.getUsername();
        String initialLetter = user.getInitialLetter();
        // The header shows on the first row and wherever the initial letter differs from the
        // previous row's; a null letter on a later row never gets one.
        if (position == 0
                || (initialLetter != null && !initialLetter.equals(contactItems
                .get(position - 1).geteUser().getInitialLetter()))) {
            // An empty or null letter hides the header even where a group starts.
            if (TextUtils.isEmpty(initialLetter)) {
                holder.header.setVisibility(View.GONE);
            } else {
                holder.header.setVisibility(View.VISIBLE);
                holder.header.setText(initialLetter);
            }

        } else {
            holder.header.setVisibility(View.GONE);
        }
        // Set on each binding so a recycled row does not keep the previous item's check state.
        holder.checkBox.setChecked(contactItems.get(position).isChecked());
        UserUtils.loadUserAvatarAndName(context, username, holder.avatar, holder.name);
        return convertView;
    }

    private static class ViewHolder {
        ImageView avatar;
        TextView name;
        TextView header;
        CheckBox checkBox;
        View separator;
    }

}
