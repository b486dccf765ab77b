/*
 * Groups a list of LabelTagBean under a name and ftype for a multi-type list adapter.
 */
package com.sytalor.todaybusiness.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;
import java.util.List;

public class GroupLabelTagBean implements MultiItemEntity, Serializable {

    private static final long serialVersionUID = -1093395413977766537L;
    public String name;
    public String ftype;
    public List<LabelTagBean> value;

    @Override
    public int getItemType() {
        // Type 1 only for that exact name; name must be non-null.
        return name.equals("已添加标签") ? 1 : 0;
    }
}
