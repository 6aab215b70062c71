package com.school.schoolpassjs.basemvp;

/** Marker for every Contract.Model. */
public interface IModel {
}
