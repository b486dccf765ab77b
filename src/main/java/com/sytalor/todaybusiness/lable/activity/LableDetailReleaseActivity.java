/*
 * Lets the user pick up to MAX_COUNT labels of one industry for an offer. The adapter shows
 * groups: chosen sits at index 0, the followed labels are inserted at 1 and the other industry
 * groups are appended, with both loads running in parallel. addGroup marks each label checked by
 * whether chosen holds it, and onTagSelected keeps chosen in step with taps. 完成 returns chosen as
 * two comma lists in the same order.
 */
package com.sytalor.todaybusiness.lable.activity;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import com.sytalor.todaybusiness.R;
import com.sytalor.todaybusiness.bean.BestGroupLableBean;
import com.sytalor.todaybusiness.bean.GroupLabelTagBean;
import com.sytalor.todaybusiness.bean.SubLabelListBean;
import com.sytalor.todaybusiness.bean.LabelTagBean;
import com.sytalor.todaybusiness.global.SlideLeftRightBaseActivity;
import com.sytalor.todaybusiness.lable.adapter.ReleaseGroupLabelAdapter;
import com.sytalor.todaybusiness.loader.netloader.NetLoader;
import com.sytalor.todaybusiness.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks up to 5 labels of one industry (extra "typeId") for a new offer: the chosen ones first
 * ("已添加标签"), then the labels the user follows (app/itemtag/datame) and the others by industry
 * (app/itemtag/datait). Returns "tagIds" and "tagNames", comma lists; takes the earlier choice in
 * the same extras.
 */
public class LableDetailReleaseActivity extends SlideLeftRightBaseActivity
		implements ReleaseGroupLabelAdapter.OnTagCountListener, ReleaseGroupLabelAdapter.OnTagSelectedListener {
	/**
	 * Given to the adapter as the pick limit and used in the limit toast.
	 */
	private static final int MAX_COUNT = 5;

	private String typeId;
	private final List<GroupLabelTagBean> groups = new ArrayList<>();
	/**
	 * Holds its own copies of the picked labels, matched to labels in other groups only by
	 * fitemTagId.
	 */
	private final GroupLabelTagBean chosen = new GroupLabelTagBean();
	private ReleaseGroupLabelAdapter adapter;

	@Override
	protected int getLayoutId() {
		return R.layout.release_lable_detail;
	}

	@Override
	protected void initViews() {
		typeId = getIntent().getStringExtra("typeId");
		chosen.name = "已添加标签";
		chosen.value = new ArrayList<>();
		String ids = getIntent().getStringExtra("tagIds");
		if (ids != null && !ids.isEmpty()) {
			// tagNames must be given whenever tagIds is not empty, with a name at the same
			// position for each id; for example, "a,b" with "x,y" gives label a named "x" and
			// label b named "y", both checked.
			String[] names = getIntent().getStringExtra("tagNames").split(",");
			String[] idList = ids.split(",");
			for (int i = 0; i < idList.length; i++) {
				chosen.value.add(new LabelTagBean(idList[i], names[i], true));
			}
		}
		groups.add(chosen);
		RecyclerView recyclerView = (RecyclerView) findViewById(R.id.rv_lable);
		recyclerView.setLayoutManager(new LinearLayoutManager(this));
		adapter = new ReleaseGroupLabelAdapter(groups, this, MAX_COUNT);
		adapter.setOnTagSelectedListener(this);
		recyclerView.setAdapter(adapter);
	}

	@Override
	protected void initListeners() {
		findViewById(R.id.ll_lable_back).setOnClickListener(this);
		findViewById(R.id.tv_lable_done).setOnClickListener(this);
	}

	@Override
	protected void initData() {
		request(NetLoader.start().getIOffer().getSubLableList(typeId), new Done<SubLabelListBean>() {
			@Override
			public void run(SubLabelListBean bean) {
				if (bean != null && bean.tags != null && !bean.tags.isEmpty()) {
					GroupLabelTagBean group = new GroupLabelTagBean();
					group.name = "我关注的标签";
					group.value = bean.tags;
					// Index 1 keeps the followed group right after chosen, even when the other
					// groups arrived first and were appended already.
					addGroup(1, group);
				}
			}
		});
		request(NetLoader.start().getIOffer().getOtherLableList(typeId), new Done<BestGroupLableBean>() {
			@Override
			public void run(BestGroupLableBean bean) {
				if (bean != null && bean.tags != null) {
					for (GroupLabelTagBean group : bean.tags) {
						// Appends at the current end, so the server's group order is kept.
						addGroup(groups.size(), group);
					}
				}
			}
		});
	}

	/** Adds a group with its labels checked as they are chosen (the server's own flags mean the feed filter). */
	private void addGroup(int index, GroupLabelTagBean group) {
		for (LabelTagBean tag : group.value) {
			// Example: with chosen holding a, a label a in a fetched group comes checked and every
			// other label unchecked, whatever flag the server sent.
			tag.checked = indexOf(tag.fitemTagId) >= 0;
		}
		groups.add(index, group);
		adapter.notifyDataSetChanged();
	}

	private int indexOf(String tagId) {
		for (int i = 0; i < chosen.value.size(); i++) {
			if (chosen.value.get(i).fitemTagId.equals(tagId)) {
				return i;
			}
		}
		return -1;
	}

	public int getSelectedCount() {
		return chosen.value.size();
	}

	/** Called by the adapter when a label beyond the limit is tapped. */
	@Override
	public void onTagCountChanged(int count) {
		ToastUtils.show(this, "最多选择" + MAX_COUNT + "个标签", Toast.LENGTH_SHORT);
	}

	@Override
	public void onTagSelected(LabelTagBean item) {
		int index = indexOf(item.fitemTagId);
		if (item.checked && index < 0) {
			// A copy goes in, so chosen does not share the tapped group's object; a checked id
			// that is already present adds nothing.
			chosen.value.add(new LabelTagBean(item.fitemTagId, item.fitemTagName, true));
		} else if (!item.checked && index >= 0) {
			// Unchecking removes by id, so it works from any group that shows the label.
			chosen.value.remove(index);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.tv_lable_done) {
			StringBuilder ids = new StringBuilder(), names = new StringBuilder();
			for (LabelTagBean tag : chosen.value) {
				// A separator goes in only before the second and later entries; picks a and b give
				// "a,b", and no picks give empty strings, which initViews reads back as no earlier
				// choice.
				ids.append(ids.length() == 0 ? "" : ",").append(tag.fitemTagId);
				names.append(names.length() == 0 ? "" : ",").append(tag.fitemTagName);
			}
			setResult(RESULT_OK, new Intent().putExtra("tagIds", ids.toString()).putExtra("tagNames", names.toString()));
		}
		// Back finishes with no result set, so the caller's earlier choice stays as it was.
		finish();
	}
}
