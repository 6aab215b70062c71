// Stand-in for BRVAH 2.x's MultiItemEntity, written from the app's callers.
package com.chad.library.adapter.base.entity;

/** An item of a BaseMultiItemQuickAdapter; the item type picks the row layout. */
public interface MultiItemEntity {
    int getItemType();
}
