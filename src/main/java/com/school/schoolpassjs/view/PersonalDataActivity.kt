/*
 * Shows a teacher's profile screen and lets the user change the avatar. On open, getData fetches
 * the profile, masks the phone number, loads a circular avatar and keeps the teacher id and name
 * for the edit screen. A new avatar goes through the image picker to onActivityResult, then
 * upLoadPic sends the file as multipart, then headUploadFun sends the returned result to the
 * avatar-edit call. On success it sends a local broadcast with ACTION. The loading dialog opened
 * in onActivityResult stays up across both calls and is closed by whichever callback ends the
 * chain.
 */
package com.school.schoolpassjs.view

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.widget.Toast

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions.bitmapTransform
import com.lcw.library.imagepicker.ImagePicker
import com.school.schoolpassjs.R
import com.school.schoolpassjs.home.JxtJzAct
import com.school.schoolpassjs.model.bean.EditAvatarBean
import com.school.schoolpassjs.model.bean.PersonalBean
import com.school.schoolpassjs.model.bean.UploadJsBean
import com.school.schoolpassjs.model.http.RetrofitClient2
import com.school.schoolpassjs.util.GlideLoader

import java.io.File

import kotlinx.android.synthetic.main.activity_personal_datass.*

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

import org.jetbrains.anko.sdk27.coroutines.onClick

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

//个人资料
class PersonalDataActivity : JxtJzAct() {
    /**
     * Evaluates to "PersonalDataActivityaction"; it is the intent action of the broadcast sent
     * after a successful avatar edit, and getACTION returns it.
     */
    private val ACTION = PersonalDataActivity::class.java.simpleName + "action"

    /**
     * Both stay empty strings until getData succeeds, so tapping sf_info_ll earlier passes empty
     * extras to AddTeacherInfoActivity.
     */
    private var teacher_id: String = ""
    private var teacher_name: String = ""

    fun getACTION(): String {
        return ACTION
    }

    /**
     * The same code starts the picker and is matched in onActivityResult to recognise its result.
     */
    private val REQUEST_SELECT_IMAGES_CODE = 0x01
    /**
     * Passed to the picker as the already-selected images, then replaced by the picker's result
     * list.
     */
    private var mImagePaths: MutableList<String> = mutableListOf()

    override fun getLayoutId(): Int {
        return R.layout.activity_personal_datass
    }

    /**
     * Any exception while setting up the title, back button or request is printed and swallowed,
     * so the screen still opens.
     */
    override fun viewSetData() {
        try {
            yk_title_tv.text = "个人资料"
            yk_back_img.onClick {
                finish()

            }
            getData()
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    fun getData() {
        // Every callback path below dismisses this dialog, whether the call fails or returns.
        showDialogs()
        RetrofitClient2.init(this).getPersonal()
            .enqueue(object : Callback<PersonalBean> {
                override fun onFailure(call: Call<PersonalBean>, t: Throwable) {
                    var toast = Toast.makeText(this@PersonalDataActivity, "错误", Toast.LENGTH_SHORT)
                    toast.show()
                    dismissDialogs()
                }

                @SuppressLint("SetTextI18n")
                override fun onResponse(
                    call: Call<PersonalBean>,
                    response: Response<PersonalBean>
                ) {
                    dismissDialogs()
                    // A null body, as on an HTTP error status, goes to the error toast below; the
                    // dialog is already dismissed above.
                    if (response.body()?.error_code == 0) {

                        if (response.body()!!.data.phone != null && response.body()!!.data.phone.length >= 7) {
                            // Masks the middle of the phone number: for "13812345678", characters
                            // 0–2 give "138" and 7 onward give "5678", so the text becomes
                            // "138****5678". A number shorter than 7 characters is not masked or
                            // shown.
                            val satrtStr =
                                response.body()!!.data.phone.substring(0, 3)
                            val endStr = response.body()!!
                                .data.phone.substring(
                                    7,
                                    response.body()!!.data.phone.length
                                )
                            p_phone_tv.text = "$satrtStr****$endStr"
                        }
                        // An empty image string skips Glide, so the layout's default avatar stays.
                        if (response.body()!!.data.image.length > 0) {
                            // 圆形裁剪头像
                            Glide.with(this@PersonalDataActivity)
                                .asBitmap().apply(bitmapTransform(CircleCrop()))
                                .load(response.body()!!.data.image)
                                .into(pd_head_img)
                        }
                        // Stored as text so it can go straight into the string extras passed by
                        // sf_info_ll.
                        teacher_id=response.body()!!.data.teacher_id.toString()
                        teacher_name=response.body()!!.data.teacher_name
                    } else {
                        var toast =
                            Toast.makeText(this@PersonalDataActivity, "错误", Toast.LENGTH_SHORT)
                        toast.show()

                    }

                }

            })
    }

    /**
     * Wires three taps: the info row, the phone row and the avatar row.
     */
    override fun viewEvent() {
        sf_info_ll.onClick {
            // The int extra id is always 1 from this screen; the teacher extras hold whatever
            // getData last stored.
            startActivity(Intent(this@PersonalDataActivity,AddTeacherInfoActivity::class.java)
                .putExtra("teacher_id",teacher_id)
                .putExtra("teacher_name",teacher_name)
                .putExtra("id",1))

        }
        phone_rl.onClick {
            // Sends the displayed text, which is the masked form once getData has set it, not the
            // raw number.
            startActivity(Intent(this@PersonalDataActivity,PhoneActivity::class.java).putExtra("phone",p_phone_tv.text.toString()))
        }
        pd_head_ll.onClick {
            // Clearing first means the picker opens with nothing preselected each time.
            if (mImagePaths.isNotEmpty()) {
                mImagePaths?.clear()
            }
            ImagePicker.getInstance()
                .setTitle("请选择")//设置标题
                .showCamera(false)//设置是否显示拍照按钮
                .showImage(true)//设置是否显示图片
                .setSingleType(true)
                .showVideo(false)//设置是否展示视频
                .setImagePaths(mImagePaths as ArrayList<String>?)//传入已经选过的图片
                .setImageLoader(GlideLoader())//设置自定义图片加载器
                .start(this@PersonalDataActivity, REQUEST_SELECT_IMAGES_CODE)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled pick or another request code does nothing, and no dialog is shown.
        if (requestCode == REQUEST_SELECT_IMAGES_CODE && resultCode == Activity.RESULT_OK) {
            // Only the first selected path is uploaded below.
            mImagePaths = data!!.getStringArrayListExtra(ImagePicker.EXTRA_SELECT_IMAGES)
                    as MutableList<String>
            // This dialog is dismissed by upLoadPic's failure or error branches, or by
            // headUploadFun's callbacks.
            showDialogs()
            upLoadPic(File(mImagePaths[0]))
        }
    }


    private fun upLoadPic(file: File) {

        // The whole file is the body under the multipart/form-data type, sent as form field "file"
        // with the file's own name.
        val requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file)
        val part = MultipartBody.Part.createFormData("file", file.name, requestFile)
        val apis = RetrofitClient2.init(this)
        apis.getUploadJs(part)
            .enqueue(object : Callback<UploadJsBean> {
                override fun onFailure(call: Call<UploadJsBean>, t: Throwable) {
                    dismissDialogs()
                }

                override fun onResponse(
                    call: Call<UploadJsBean>,
                    response: Response<UploadJsBean>
                ) {
                    // On success the dialog is left open; headUploadFun closes it after the second
                    // call.
                    val yyBean: UploadJsBean? = response.body()
                    if (yyBean != null && yyBean.getError_code() == 0) {
                        // A null body or nonzero error_code goes to the else below, which dismisses
                        // the dialog and shows a message.
                        if (yyBean.getError_code() == 0) {
                            // 圆形裁剪头像
                            Glide.with(this@PersonalDataActivity).asBitmap().apply(bitmapTransform(CircleCrop()))
                                .load(yyBean.getData().getResult()).into(pd_head_img)

                            // The string the upload returned is the value sent to the avatar-edit
                            // call; the circular image is already shown before that call confirms.
                            headUploadFun(yyBean.getData().getResult())
                        }
                    } else {
                        dismissDialogs()
                        Toast.makeText(this@PersonalDataActivity, "错误", Toast.LENGTH_SHORT).show()
                    }
                }
            })


    }
    /**
     * Second step of the avatar change: it records the uploaded file's result string as the new
     * avatar.
     */
    fun headUploadFun(fileName: String) {
        RetrofitClient2.init(this).getEditAvatar(fileName)
            .enqueue(object : Callback<EditAvatarBean> {
                override fun onFailure(call: Call<EditAvatarBean>, t: Throwable) {
                    dismissDialogs()
                }

                override fun onResponse(
                        call: Call<EditAvatarBean>,
                        response: Response<EditAvatarBean>
                ) {
                    val beans = response.body()
                    // Dismissing before the null check means a null body also closes the dialog,
                    // but it shows no toast.
                    dismissDialogs()
                    if (beans != null) {
                        if (beans.error_code == 0) {
                            // Sent through LocalBroadcastManager, so only receivers in this app
                            // registered for ACTION get it.
                            LocalBroadcastManager.getInstance(this@PersonalDataActivity).sendBroadcast(Intent(getACTION()))
                            var toast = Toast.makeText(this@PersonalDataActivity, "头像上传成功", Toast.LENGTH_SHORT)
                            toast.show()
                        } else {
                            // Shows the server's own msg text instead of a fixed error string.
                            var toast = Toast.makeText(this@PersonalDataActivity, beans.msg, Toast.LENGTH_SHORT)
                            toast.show()
                        }
                    }
                }
            })
    }
}
