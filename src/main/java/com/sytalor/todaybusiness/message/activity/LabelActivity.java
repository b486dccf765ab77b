/*
 * Edits labels through three panels in one screen, and showPanel keeps exactly one of them
 * visible; onBackPressed reads that visibility as the screen's state. Opening a label copies its
 * server members into members. That working list is changed by the remove tiles and the picker,
 * and only save sends it. showMembers rebuilds the grid from members each time, and every save or
 * delete reloads the labels, which also returns to the list panel.
 */
package com.sytalor.todaybusiness.message.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Toast;

import com.hyphenate.easeui.domain.EaseUser;
import com.sytalor.todaybusiness.R;
import com.sytalor.todaybusiness.bean.ContactItemBean;
import com.sytalor.todaybusiness.bean.LabelBean;
import com.sytalor.todaybusiness.bean.User;
import com.sytalor.todaybusiness.global.SlideLeftRightBaseActivity;
import com.sytalor.todaybusiness.loader.db.UserModel;
import com.sytalor.todaybusiness.loader.netloader.HttpResult;
import com.sytalor.todaybusiness.loader.netloader.NetLoader;
import com.sytalor.todaybusiness.message.adapter.LabelAdapter;
import com.sytalor.todaybusiness.message.adapter.SelectContactsAdapter;
import com.sytalor.todaybusiness.message.adapter.UserLabelAdapter;
import com.sytalor.todaybusiness.util.ToastUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import retrofit2.Call;

/**
 * Contact labels. Three panels: the labels; one label's name and members (with an add tile that
 * opens the contact picker and a remove tile that marks members for removal), saved as a new label
 * or an update, or deleted; and the contact picker.
 */
public class LabelActivity extends SlideLeftRightBaseActivity {
    /**
     * Exactly one of these is visible at a time, and which one it is is the only record of where
     * the user is.
     */
    private View listPanel, editPanel, selectPanel;
    private EditText nameInput;
    private LabelAdapter labelAdapter;
    private UserLabelAdapter memberAdapter;
    private SelectContactsAdapter selectAdapter;
    /** The label being edited, null for a new one. */
    private LabelBean label;
    /**
     * Holds the open label's members; it is emptied on every openLabel, so edits not saved are
     * lost.
     */
    private final List<User> members = new ArrayList<>();
    /**
     * True while member tiles carry the delete mark; a marked member tile removes that member on
     * click.
     */
    private boolean removing;

    @Override
    public int getLayoutId() {
        return R.layout.message_label_activity;
    }

    @Override
    public void initViews() {
        listPanel = findViewById(R.id.ll_label_list);
        editPanel = findViewById(R.id.ll_label_edit);
        selectPanel = findViewById(R.id.ll_label_select);
        nameInput = (EditText) findViewById(R.id.et_label_name);
        labelAdapter = new LabelAdapter(this);
        memberAdapter = new UserLabelAdapter(this);
        selectAdapter = new SelectContactsAdapter(this);
        ((ListView) findViewById(R.id.lv_label)).setAdapter(labelAdapter);
        ((GridView) findViewById(R.id.gv_label_user)).setAdapter(memberAdapter);
        ((ListView) findViewById(R.id.lv_select_contacts)).setAdapter(selectAdapter);
    }

    @Override
    public void initListeners() {
        for (int id : new int[]{R.id.rl_back, R.id.tv_new_label, R.id.tv_label_save, R.id.tv_label_delete, R.id.tv_select_ok}) {
            findViewById(id).setOnClickListener(this);
        }
        ((ListView) findViewById(R.id.lv_label)).setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openLabel(labelAdapter.getLabels().get(position));
            }
        });
        ((GridView) findViewById(R.id.gv_label_user)).setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                User tile = memberAdapter.getUsers().get(position);
                // lableType 2 is the add tile, 3 the remove tile and 1 a member; a member tile
                // does something only in remove mode.
                if (tile.lableType == 2) {
                    openPicker();
                } else if (tile.lableType == 3) {
                    removing = !removing;
                    showMembers();
                } else if (tile.checkeddelete) {
                    // The tile is the very object held in members, so remove finds it.
                    members.remove(tile);
                    showMembers();
                }
            }
        });
        ((ListView) findViewById(R.id.lv_select_contacts)).setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ContactItemBean item = selectAdapter.getContactItems().get(position);
                // Only the check toggles here; members change when the picker is confirmed in
                // pickDone.
                item.setChecked(!item.isChecked());
                selectAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void initData() {
        loadLabels();
    }

    private void showPanel(View panel) {
        listPanel.setVisibility(panel == listPanel ? View.VISIBLE : View.GONE);
        editPanel.setVisibility(panel == editPanel ? View.VISIBLE : View.GONE);
        selectPanel.setVisibility(panel == selectPanel ? View.VISIBLE : View.GONE);
    }

    private void loadLabels() {
        request(NetLoader.start().getIUserGroup().getTagData(), new Done<ArrayList<LabelBean>>() {
            @Override
            public void run(ArrayList<LabelBean> labels) {
                labelAdapter.setLabels(labels);
                labelAdapter.notifyDataSetChanged();
                // Every successful load ends on the list panel, including the reload after a save
                // or delete.
                showPanel(listPanel);
            }
        });
    }

    /** Opens a label's panel; null starts a new label. */
    private void openLabel(LabelBean labelBean) {
        label = labelBean;
        removing = false;
        members.clear();
        nameInput.setText(label == null ? "" : label.getFuserGroupName());
        // Delete is hidden for a new label, so the delete button is only shown while label is set.
        findViewById(R.id.tv_label_delete).setVisibility(label == null ? View.GONE : View.VISIBLE);
        showMembers();
        // The panel opens at once with no members, only the add tile; the server's members are
        // appended when they arrive.
        showPanel(editPanel);
        if (label == null) {
            return;
        }
        request(NetLoader.start().getIUser().getUserFromTag(label.getFuserGroupId()), new Done<ArrayList<User>>() {
            @Override
            public void run(ArrayList<User> users) {
                members.addAll(users);
                showMembers();
            }
        });
    }

    /** The members, then the add tile, then the remove tile when there is someone to remove. */
    private void showMembers() {
        // Remove mode ends by itself once no member is left, e.g. removing the last member leaves
        // only the add tile and no delete marks.
        removing = removing && !members.isEmpty();
        List<User> tiles = new ArrayList<>();
        for (User member : members) {
            // These flags are written onto the member objects themselves, so every rebuild resets
            // them from removing.
            member.lableType = 1;
            member.checkeddelete = removing;
            tiles.add(member);
        }
        tiles.add(tile(2));
        if (!members.isEmpty()) {
            tiles.add(tile(3));
        }
        memberAdapter.setUsers(tiles);
        memberAdapter.notifyDataSetChanged();
    }

    private static User tile(int type) {
        User tile = new User();
        tile.lableType = type;
        return tile;
    }

    /** The contacts, by initial with "#" last, the members checked. */
    private void openPicker() {
        List<EaseUser> contacts = new ArrayList<>(new UserModel(this).getContactList().values());
        Collections.sort(contacts, new Comparator<EaseUser>() {
            @Override
            public int compare(EaseUser a, EaseUser b) {
                // '{' comes after every ASCII letter in char order, which puts the "#" group last:
                // "A" < "Z" < "{".
                String x = "#".equals(a.getInitialLetter()) ? "{" : a.getInitialLetter();
                String y = "#".equals(b.getInitialLetter()) ? "{" : b.getInitialLetter();
                // Within one initial, nicks are ordered by String.compareTo, that is by char
                // codes.
                return x.equals(y) ? a.getNick().compareTo(b.getNick()) : x.compareTo(y);
            }
        });
        List<ContactItemBean> items = new ArrayList<>();
        for (EaseUser contact : contacts) {
            ContactItemBean item = new ContactItemBean(contact);
            // A contact is checked when its username equals some member's fuserId.
            item.setChecked(indexOfMember(contact.getUsername()) >= 0);
            items.add(item);
        }
        selectAdapter.setContactItems(items);
        selectAdapter.notifyDataSetChanged();
        showPanel(selectPanel);
    }

    private int indexOfMember(String userId) {
        for (int i = 0; i < members.size(); i++) {
            if (userId.equals(members.get(i).getFuserId())) {
                return i;
            }
        }
        return -1;
    }

    /** Members follow the picker's checks; members who are no contacts of mine stay. */
    private void pickDone() {
        for (ContactItemBean item : selectAdapter.getContactItems()) {
            EaseUser contact = item.geteUser();
            // The index is looked up again for each item, so a removal earlier in this loop cannot
            // leave it stale.
            int index = indexOfMember(contact.getUsername());
            if (item.isChecked() && index < 0) {
                // New members carry only id, alias and icon; showMembers sets their tile type.
                User member = new User();
                member.setFuserId(contact.getUsername());
                member.setFuserAlias(contact.getNick());
                member.setFuserIcon(contact.getAvatar());
                members.add(member);
            } else if (!item.isChecked() && index >= 0) {
                members.remove(index);
            }
        }
        showMembers();
        showPanel(editPanel);
    }

    private void save() {
        List<String> ids = new ArrayList<>();
        for (User member : members) {
            ids.add(member.getFuserId());
        }
        String name = nameInput.getText().toString().trim();
        // Ids are joined with commas, e.g. members "u1" and "u2" give "u1,u2"; no members give an
        // empty string.
        String fuserIds = TextUtils.join(",", ids);
        // A null label creates a new one; otherwise the open label is updated by its id.
        send(label == null ? NetLoader.start().getIUserGroup().createTag(name, fuserIds)
                : NetLoader.start().getIUserGroup().updateTag(name, fuserIds, label.getFuserGroupId()));
    }

    /** A label change: on success the labels are loaded again and shown. */
    private void send(Call<HttpResult> call) {
        request(call, new Done<HttpResult>() {
            @Override
            public void run(HttpResult result) {
                // The toast and reload happen only inside Done, after the request answers.
                ToastUtils.show(LabelActivity.this, getString(R.string.operation_succeeded), Toast.LENGTH_SHORT);
                loadLabels();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                onBackPressed();
                break;
            case R.id.tv_new_label:
                openLabel(null);
                break;
            case R.id.tv_label_save:
                save();
                break;
            case R.id.tv_label_delete:
                // Delete asks for no confirmation here and sends the open label's id at once.
                send(NetLoader.start().getIUserGroup().deleteTag(label.getFuserGroupId()));
                break;
            case R.id.tv_select_ok:
                pickDone();
                break;
            default:
                break;
        }
    }

    /** Back leaves the picker for the label, the label for the list, the list for the caller. */
    @Override
    public void onBackPressed() {
        // The checks go deepest first, since the picker is opened from the label panel.
        if (selectPanel.getVisibility() == View.VISIBLE) {
            showPanel(editPanel);
        } else if (editPanel.getVisibility() == View.VISIBLE) {
            showPanel(listPanel);
        } else {
            super.onBackPressed();
        }
    }
}
