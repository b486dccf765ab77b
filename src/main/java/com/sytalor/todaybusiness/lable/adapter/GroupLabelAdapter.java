/*
 * Shows label groups in a RecyclerView, each row holding the group name and a TagFlowLayout of its
 * tags. The group named "已添加标签" holds the selected tags, shows a delete icon on each and always
 * draws them red; other groups draw a tag red only while its checked flag is set. A tap goes to
 * toggleTag, which walks every group to add or remove the tag in that group and set checked on
 * same-id tags elsewhere, then refreshes and calls the labels listener, which must be set before
 * any tap.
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
import com.sytalor.todaybusiness.lable.activity.LableDetailActivity;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;

public class GroupLabelAdapter extends BaseQuickAdapter<GroupLabelTagBean, BaseViewHolder> {

    private Activity activity;
    private int maxCount;
    //标签数量变更监听器
    private OnLabelCountListener countListener;
    //标签内容变更监听器
    private OnLabelsChangedListener labelsListener;

    /**
     * The count listener is taken from the activity only when it implements OnLabelCountListener;
     * otherwise it stays null, so the activity has to implement it wherever the 100-tag cap can be
     * reached.
     */
    public GroupLabelAdapter(List<GroupLabelTagBean> labelGroups, Activity activity, int maxCount) {
        super(R.layout.recycle_labledetails_one, labelGroups);
        this.activity = activity;
        if (activity instanceof OnLabelCountListener) {
            this.countListener = (OnLabelCountListener) activity;
        }
        this.maxCount = maxCount;
    }

    @Override
    protected void convert(BaseViewHolder helper, GroupLabelTagBean item) {
        this.bindGroup(helper, item);
    }

    protected void bindGroup(BaseViewHolder helper, final GroupLabelTagBean item) {
        // 分组名称
        helper.setText(R.id.lable_name, item.name);
        // 标签
        TagFlowLayout tagFlowLayout = (TagFlowLayout) helper.getView(R.id.lable_detail_xcf);
        final LayoutInflater inflater = LayoutInflater.from(activity);
        // 收集组内标签名称
        ArrayList<String> labelNames = new ArrayList<>();
        // The same list object backs the flow-layout adapter below and is changed in place by
        // toggleTag.
        final List<LabelTagBean> tags = item.value;
        if (null != tags && !tags.isEmpty()) {
            // Null entries are skipped, so positions in labelNames line up with tags only when the
            // list holds no nulls; getView indexes tags by the flow-layout position.
            for (int a = 0; a < tags.size(); a++) {
                LabelTagBean labelTag = tags.get(a);
                if (labelTag == null) {
                    continue;
                }
                labelNames.add(labelTag.fitemTagName);
            }
        }
        // 为每个标签生成视图，已添加分组带删除按钮
        tagFlowLayout.setAdapter(new TagAdapter<String>(labelNames) {
            @Override
            public View getView(FlowLayout parent, final int position, String s) {
                RelativeLayout ll = (RelativeLayout) inflater.inflate(R.layout.lable_detail_xcf,
                        tagFlowLayout, false);
                final TextView tv = (TextView) ll.findViewById(R.id.tv_lable_name);
                ImageView iv = (ImageView) ll.findViewById(R.id.iv_delete);
                // Tags in the selected group always show the delete icon and red text, whatever
                // their checked flag.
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
                // The checked value is captured when the view is built; toggleTag ends in
                // notifyDataSetChanged, which rebinds the rows and builds fresh listeners with the
                // new state.
                ll.setOnClickListener(new View.OnClickListener() {
                    //是否已经选中
                    boolean checked = tags.get(position).checked;

                    @Override
                    public void onClick(View v) {
                        // With more than 99 selected, tapping an unchecked tag only reports the
                        // cap to the activity, which must be a LableDetailActivity; a checked tag
                        // still deselects. Example: at 100 selected, an unchecked tap calls
                        // onLabelCountChanged(0).
                        if (((LableDetailActivity) activity).getSelectedCount() > 99 && !checked) {
                            ((LableDetailActivity) activity).onLabelCountChanged(0);
                        } else {
                            boolean remove = "已添加标签".equals(item.name);
                            toggleTag(remove, checked, tag);
                        }
                    }
                });
                return ll;
            }
        });
    }

    /**
     * 在所有分组中同步标签的选中状态，并维护已添加标签分组
     *
     * @param remove  是否为移除已添加标签
     * @param checked 标签是否已被此前选中
     * @param tag     标签对象
     */
    public void toggleTag(boolean remove, boolean checked, LabelTagBean tag) {
        // Selecting tag X (remove and checked false): the selected group appends X and its own
        // loop then changes nothing, while every other group sets checked true on entries with X's
        // id. Deselecting, from either place, deletes the matching entry from the selected group
        // and clears checked elsewhere.
        List<GroupLabelTagBean> groups = getData();
        for (int a = 0; a < groups.size(); a++) {
            // 获取每一组的标签
            List<LabelTagBean> labels = groups.get(a).value;
            // 当前分组是否为已添加标签分组
            boolean toggleAdded = "已添加标签".equals(groups.get(a).name);
            // 选中新标签时加入已添加分组，达到上限则通知宿主
            if (!remove && !checked && toggleAdded) {
                // With 100 or more selected this returns without refreshing or calling the labels
                // listener; groups visited earlier in the loop keep any checked flags already set.
                if (labels.size() >= 100) {
                    countListener.onLabelCountChanged(0);
                    return;
                }
                // Adds the caller's object itself, so one instance sits in both the source group
                // and the selected group.
                labels.add(tag);
            }
            // 同步各组中相同 id 的标签
            for (int b = 0; b < labels.size(); b++) {
                LabelTagBean labelTag = labels.get(b);
                if (tag.fitemTagId.equals(labelTag.fitemTagId)) {
                    if (remove) {
                        // 移除原有选中
                        if (toggleAdded) {
                            labels.remove(b);
                        } else {
                            labelTag.checked = false;
                        }
                    } else if (checked) {
                        // 移除原有选中
                        if (toggleAdded) {
                            labels.remove(b);
                        } else {
                            // 反选
                            labelTag.checked = !checked;
                        }
                    } else if (!toggleAdded) {
                        // 反选
                        labelTag.checked = !checked;
                    }
                }
            }
        }
        // Rebinds every group before the labels listener runs; that call always passes true, for
        // removals too.
        notifyDataSetChanged();
        //标签变更
        labelsListener.onLabelsChanged(true);
    }

    /**
     * 已添加标签数量达到上限时的回调，由宿主 Activity 实现
     */
    public interface OnLabelCountListener {
        void onLabelCountChanged(int count);
    }

    /**
     * 标签内容变更回调
     * 当用户从列表中选择或取消选择标签时，标签内容变更的回调
     */
    public interface OnLabelsChangedListener {
        void onLabelsChanged(boolean added);
    }

    /**
     * 设置标签内容变更监听器
     */
    public void setOnLabelsChangedListener(OnLabelsChangedListener labelsListener) {
        this.labelsListener = labelsListener;
    }

}
