/*
 * Shows label groups, each with a flow layout of its tags, but a tap only flips the checked flag
 * of same-id tags and reports each flipped tag to the tag listener; no group's contents change.
 * The selection limit is checked through the host activity, which must be a
 * LableDetailReleaseActivity. The tag listener must be set before any tap, since toggleTag calls
 * it for every match.
 */
package com.sytalor.todaybusiness.lable.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sytalor.todaybusiness.R;
import com.sytalor.todaybusiness.bean.GroupLabelTagBean;
import com.sytalor.todaybusiness.bean.LabelTagBean;
import com.sytalor.todaybusiness.lable.activity.LableDetailReleaseActivity;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;

public class ReleaseGroupLabelAdapter extends BaseQuickAdapter<GroupLabelTagBean, BaseViewHolder> {

    private Activity activity;
    private int maxCount;
    private ReleaseGroupLabelAdapter.OnTagCountListener countListener;
    private ReleaseGroupLabelAdapter.OnTagSelectedListener tagListener;


    public ReleaseGroupLabelAdapter(List<GroupLabelTagBean> searchLabels, Activity activity, int maxCount) {
        super(R.layout.recycle_labledetails_one, searchLabels);
        this.activity = activity;
        if (activity instanceof ReleaseGroupLabelAdapter.OnTagCountListener) {
            this.countListener = (ReleaseGroupLabelAdapter.OnTagCountListener) activity;
        }
        this.maxCount = maxCount;
    }

    @Override
    protected void convert(BaseViewHolder helper, GroupLabelTagBean item) {
        this.bindGroup(helper, item);
    }

    protected void bindGroup(BaseViewHolder helper, final GroupLabelTagBean item) {
        helper.setText(R.id.lable_name, item.name);
        TagFlowLayout tagFlowLayout = (TagFlowLayout) helper.getView(R.id.lable_detail_xcf);
        final LayoutInflater inflater = LayoutInflater.from(activity);
        // 收集组内标签名称
        ArrayList<String> labelNames = new ArrayList<>();
        // The same list is changed by toggleTag and read at bind time for text colour and the
        // tap's checked state.
        final List<LabelTagBean> tags = item.value;
        if (null != tags && !tags.isEmpty()) {
            // Null entries are skipped, so labelNames matches tags position for position only when
            // the list has no nulls.
            for (int a = 0; a < tags.size(); a++) {
                LabelTagBean labelTag = tags.get(a);
                if (labelTag == null) {
                    continue;
                }
                labelNames.add(labelTag.fitemTagName);
            }
        }
        tagFlowLayout.setAdapter(new TagAdapter<String>(labelNames) {
            @Override
            public View getView(FlowLayout parent, final int position, String s) {
                RelativeLayout ll = (RelativeLayout) inflater.inflate(R.layout.lable_detail_xcf,
                        tagFlowLayout, false);
                final TextView tv = (TextView) ll.findViewById(R.id.tv_lable_name);
                ImageView iv = (ImageView) ll.findViewById(R.id.iv_delete);
                // A group named "已添加标签" shows the delete icon and red text on every tag, yet a tap
                // there still only toggles checked.
                if ("已添加标签".equals(item.name)) {
                    iv.setVisibility(View.VISIBLE);
                } else {
                    iv.setVisibility(View.INVISIBLE);
                }
                final LabelTagBean tag = tags.get(position);
                tv.setText(s);
                if ("已添加标签".equals(item.name)) {
                    tv.setTextColor(0xFFCC3D3D);
                } else {
                    tv.setTextColor(tag.checked ? 0xFFCC3D3D : 0xFF292E33);
                }
                // Captured at bind time; the refresh at the end of toggleTag rebinds the rows,
                // replacing this listener with one holding the new state.
                final boolean checked = tags.get(position).checked;
                ll.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // With more than 4 selected, an unchecked tag is refused and the activity
                        // gets onTagCountChanged(1); a checked tag can still be tapped to
                        // deselect. Example: with 5 selected, tapping a sixth unchecked tag only
                        // triggers the count callback.
                        if (((LableDetailReleaseActivity) activity).getSelectedCount() > 4 && !checked) {
                            ((LableDetailReleaseActivity) activity).onTagCountChanged(1);
                        } else {
                            // remove is passed as false here, and toggleTag does not read it.
                            toggleTag(false, checked, tag);
                        }
                    }
                });
                return ll;
            }
        });
    }

    /**
     * 在所有分组中反选与 tag 相同 id 的标签，并通知标签选择监听器
     * <p/>
     * remove: 未使用，checked：标签是否已被此前选中
     */
    public void toggleTag(boolean remove, boolean checked, LabelTagBean tag) {
        // Sets checked to the opposite of the tapped tag's old state rather than flipping each
        // entry, so all same-id entries end up equal.
        List<GroupLabelTagBean> groups = getData();
        for (int a = 0; a < groups.size(); a++) {
            // 获取每一组的标签
            List<LabelTagBean> labels = groups.get(a).value;
            // 查找相同 id 的标签
            for (int b = 0; b < labels.size(); b++) {
                LabelTagBean labelTag = labels.get(b);
                // Stops at the first match in each group, so the listener fires once per group
                // holding the id; a tag in two groups is reported twice.
                if (tag.fitemTagId.equals(labelTag.fitemTagId)) {
                    // 反选
                    labelTag.checked = !checked;
                    tagListener.onTagSelected(labelTag);
                    break;
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * 标签数量相关回调，由宿主 Activity 实现
     */
    public interface OnTagCountListener {
        void onTagCountChanged(int count);
    }

    /**
     * 标签选择回调接口
     * 当用户选择或取消选择一个标签时触发回调
     */
    public interface OnTagSelectedListener {
        void onTagSelected(LabelTagBean item);
    }

    /**
     * 设置标签选择监听器
     * 让外部宿主可以设置OnTagSelectedListener以响应标签选择事件
     */
    public void setOnTagSelectedListener(ReleaseGroupLabelAdapter.OnTagSelectedListener listener) {
        this.tagListener = listener;
    }
}
