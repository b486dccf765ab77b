// Stand-in for the recycler adapter helper library (com.chad.library.adapter.base): an item of a
// BaseMultiItemQuickAdapter, naming its view type.
package com.chad.library.adapter.base.entity;

public interface MultiItemEntity {
    int getItemType();
}
