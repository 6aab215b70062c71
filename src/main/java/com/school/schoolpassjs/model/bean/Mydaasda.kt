/*
 * Mutable record of image url, position and name, made Parcelable to travel between components.
 */
package com.school.schoolpassjs.model.bean

import android.annotation.SuppressLint
import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

@SuppressLint("ParcelCreator")
@Parcelize
data class Mydaasda(
    var imgurl: String,
    var positons: Int,
    var name: String
) : Parcelable
