// Stand-in for BRVAH 2.x's SectionEntity, written from the app's callers.
package com.chad.library.adapter.base.entity;

/** A row of a BaseSectionQuickAdapter: either a header with text or an item wrapping t. */
public abstract class SectionEntity<T> {
    public boolean isHeader;
    public T t;
    public String header;

    public SectionEntity(boolean isHeader, String header) {
        this.isHeader = isHeader;
        this.header = header;
    }

    public SectionEntity(T t) {
        this.isHeader = false;
        this.t = t;
    }
}
