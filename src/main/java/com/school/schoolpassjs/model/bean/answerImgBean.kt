package com.school.schoolpassjs.model.bean

import android.annotation.SuppressLint
import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

//加上@parcelize注解 自定义类就自动实现了parcelable接口
@SuppressLint("ParcelCreator")
@Parcelize
data class answerImgBean(var imgUrl:String,var position:String,var name:String): Parcelable
