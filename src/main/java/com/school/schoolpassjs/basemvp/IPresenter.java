package com.school.schoolpassjs.basemvp;

/** Marker for every Contract.Presenter. */
public interface IPresenter {
}
