package com.school.schoolpassjs.basemvp;

/** Marker for every Contract.View: the screen a presenter talks back to. */
public interface IView {
}
