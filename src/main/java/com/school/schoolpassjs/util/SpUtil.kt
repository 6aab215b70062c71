/*
 * Wraps SharedPreferences in two ways: two helpers open any named private file, and writeObject
 * and readObject store objects in one cached file as Base64 text of their Java serialization. Both
 * object methods catch and log every exception, so a failure shows only as nothing being saved or
 * as a null result.
 */
package com.school.schoolpassjs.util

import android.content.Context
import android.content.SharedPreferences
import android.text.TextUtils
import android.util.Base64
import android.util.Log

import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.ObjectInputStream
import java.io.ObjectOutputStream

object SpUtil {
    var CLASS_AND_SUBJECT = "class_and_subject"
    var TIME = "TIME"
    var STIME = "STIME"
    var HW_TYPE = "HW_TYPE"
    var SUBMIT_ASSGIN_WORK = "SUBMIT_ASSGIN_WORK"
    var SUBMIT_SUCCESS = "SUBMIT_SUCCESS"
    /**
     * Returns a fresh editor on each call; changes persist only after the caller applies or
     * commits that editor.
     */
    fun saveSp(activity: Context, name: String): SharedPreferences.Editor {
        return activity.getSharedPreferences(name, Context.MODE_PRIVATE).edit()
    }
    fun upSp(activity: Context, name: String): SharedPreferences {
        return activity.getSharedPreferences(name, Context.MODE_PRIVATE)
    }
    /**
     * obj must be serializable; otherwise the write throws inside the try and nothing is stored.
     * commit writes synchronously.
     */
    fun writeObject(ctx: Context, key: String, obj: Any) {
        try {
            // 序列化
            val baos = ByteArrayOutputStream()
            val oos = ObjectOutputStream(baos)
            oos.writeObject(obj)
            // 转换成字符串
            val objBase64 = String(Base64.encode(baos.toByteArray(), Base64.DEFAULT))
            // 保存该字符串
            getEditor(ctx)?.putString(key, objBase64)?.commit()
        } catch (e: Exception) {
            Log.e("test", "saveObject error", e)
        }
    }

    fun readObject(ctx: Context, key: String): Any? {
        try {
            // 获取字符串
            val objBase64 = getPreference(ctx)?.getString(key, null)
            // A missing key makes getString return null, which also lands here.
            if (TextUtils.isEmpty(objBase64)) {
                return null
            }
            // 将字符串转换成流
            val base64 = Base64.decode(objBase64, Base64.DEFAULT)
            val bais = ByteArrayInputStream(base64)
            val bis = ObjectInputStream(bais)
            return bis.readObject()
        } catch (e: Exception) {
            Log.e("test", "readObject error", e)
        }
        return null
    }
    /**
     * Filled from the application context on first use, so later calls ignore their own context
     * argument.
     */
    private var sPref: SharedPreferences? = null
    private fun getPreference(ctx: Context): SharedPreferences? {
        if (sPref == null) {
            sPref = ctx.applicationContext.getSharedPreferences("PREF_NAME", Context.MODE_PRIVATE)
        }
        return sPref
    }

    private fun getEditor(ctx: Context): SharedPreferences.Editor? {
        return getPreference(ctx)?.edit()
    }
}
