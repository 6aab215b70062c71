/*
 * Shows one homework question with its result counts and a row of feedback items, and lets the
 * user add new image, video or audio feedback. viewSetData reads the launch extras, requests the
 * question and binds PjAdapter to dpData, which TiXqsCallback later refills. Adding feedback
 * follows one chain: pick or record media, compress it, upload the file, submit the returned
 * result through getJszyJsDpData, then reload the question by homework_id. The loading dialog
 * opened by showDialogs is closed by the upload and submit callbacks on failure, on an error code
 * or once the submit answers.
 */
package com.school.schoolpassjs.view

import android.app.Activity
import android.content.Intent
import android.media.MediaPlayer
import android.os.Environment
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.afollestad.materialdialogs.MaterialDialog
import com.iceteck.silicompressorr.SiliCompressor
import com.lcw.library.imagepicker.ImagePicker
import com.netease.nimlib.sdk.media.record.AudioRecorder
import com.netease.nimlib.sdk.media.record.IAudioRecordCallback
import com.netease.nimlib.sdk.media.record.RecordType
import com.school.schoolpassjs.R
import com.school.schoolpassjs.home.JxtJzAct2
import com.school.schoolpassjs.model.adapter.PjAdapter
import com.school.schoolpassjs.model.bean.JszyJsDpBean
import com.school.schoolpassjs.model.bean.TiXqsData
import com.school.schoolpassjs.model.bean.UploadJsBean
import com.school.schoolpassjs.model.http.RetrofitClient2
import com.school.schoolpassjs.util.DialogUtils
import com.school.schoolpassjs.util.GlideLoader
import com.school.schoolpassjs.util.PopupWindowUtil

import java.io.File
import java.io.IOException

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

import org.jetbrains.anko.sdk27.coroutines.onClick

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import top.zibin.luban.Luban
import top.zibin.luban.OnCompressListener

class LookInfoActivity : JxtJzAct2() {
    /**
     * Created in viewSetData and refilled by TiXqsCallback; viewEvent dereferences it with !!, so
     * it relies on viewSetData having already set it.
     */
    var adapter: PjAdapter? = null
    /**
     * Null until the first recording dialog opens; the dialog buttons and RecordCountDownTimer
     * complete the recording through this field.
     */
    var audio: AudioRecorder? = null
    var initDialog: DialogUtils? = null
    /**
     * Replaced by a new player on every audio tap, so onDestroy stops only the most recent one.
     */
    var mediaPlayer2: MediaPlayer? = null
    /**
     * Query parameters copied from the launch extras; they are sent with every question request.
     */
    private var school = ""
    private var class_ = ""
    private var grade = ""
    private var time = ""
    private var subid = ""
    /**
     * Starts as the launch extra and is then overwritten by TiXqsCallback with the id from each
     * response, so uploads and refreshes always target the question on screen.
     */
    var homework_id = ""
    /**
     * Id of the next question from the last response; it stays empty until the first response
     * arrives, and next_ti_tv requests it.
     */
    var xyt_id = ""
    private var pt_order = ""
    /**
     * The same list instance is handed to PjAdapter and cleared and refilled in place by
     * TiXqsCallback.
     */
    var dpData: MutableList<TiXqsData.Data.Dp> = ArrayList()
    /**
     * Request code that tells onActivityResult that the picker returned an image (1); the video
     * picker uses REQUEST_SELECT_IMAGES_CODE2 (2).
     */
    val REQUEST_SELECT_IMAGES_CODE = 1
    /**
     * Paths returned by the image picker; only the first one is compressed and uploaded.
     */
    var mImagePaths = ArrayList<String>()
    val REQUEST_SELECT_IMAGES_CODE2 = 2
    /**
     * Preselected paths passed to both pickers.
     */
    private var dataList = arrayListOf<String>()
    override fun getLayoutId(): Int {
        return R.layout.activity_look_info
    }

    /**
     * The extras must be read before getData, because the request is built from them; the dialog
     * shown here is closed by TiXqsCallback.
     */
    override fun viewSetData() {
        getIntentData()
        showDialogs()
        getData(homework_id)
        val linearLayoutmanager = LinearLayoutManager(this)
        // Feedback items scroll sideways in a single row.
        linearLayoutmanager.orientation = LinearLayoutManager.HORIZONTAL
        val rec_grid = findViewById<RecyclerView>(R.id.rec_grid)
        rec_grid.layoutManager = linearLayoutmanager
        val rec_grid1 = findViewById<RecyclerView>(R.id.rec_grid)
        rec_grid1.visibility = View.VISIBLE

        // The adapter exists before TiXqsCallback uses it, because Retrofit on Android delivers
        // callbacks on the main thread after this method has returned.
        adapter = PjAdapter(context, dpData, true) //初始化适配器
        adapter!!.setViewData(MyFaceImpl(this)) //传递值
        val rec_grid2 = findViewById<RecyclerView>(R.id.rec_grid) //找到RecyclerView控件
        rec_grid2.adapter = adapter //RecyclerView引用adapter


    }

    /**
     * Requests the details of the given question id together with the stored extras, and
     * TiXqsCallback updates the screen and the ids. It serves the first load, the next question
     * and the refresh after a submit.
     */
    private fun getData(homework_ids: String) {
        RetrofitClient2.init(this).getTiXqs(school, class_, grade, time, subid, homework_ids, pt_order)
            .enqueue(TiXqsCallback(this))
    }

    /**
     * Every extra is required: a missing one throws NullPointerException at its !!.
     */
    private fun getIntentData() {

        school = intent.getStringExtra("school")!!
        class_ = intent.getStringExtra("class")!!
        grade = intent.getStringExtra("grade")!!
        time = intent.getStringExtra("time")!!
        subid = intent.getStringExtra("subid")!!
        homework_id = intent.getStringExtra("homework_id")!!
        pt_order = intent.getStringExtra("pt_order")!!
    }

    override fun viewEvent() {
        val yk_back_img = findViewById<ImageView>(R.id.yk_back_img)
        yk_back_img.onClick {
            finish()
        }

        val next_ti_tv = findViewById<TextView>(R.id.next_ti_tv)
        // The response replaces homework_id with the next question's id, so later uploads attach
        // to that question.
        next_ti_tv.onClick {
            showDialogs()
            getData(xyt_id) //获取下一题的数据
        }

        val ll_correct_wrong = findViewById<LinearLayout>(R.id.number_correct_wrong_ll)
        ll_correct_wrong.onClick {
            // Passes the current question's parameters, without pt_order, to the count detail
            // screen.
            startActivity(Intent(this@LookInfoActivity, CorrectNumberActivity::class.java).putExtra("school", school).putExtra("class", class_).putExtra("grade", grade).putExtra("time", time).putExtra("subid", subid).putExtra("homework_id", homework_id))

        }

        val add_pic_ll = findViewById<LinearLayout>(R.id.add_pic_ll)
        add_pic_ll.onClick {
            picPikFun()
        }

        val add_yy_ll = findViewById<LinearLayout>(R.id.add_yy_ll)
        add_yy_ll.onClick {
            yuYinFun()
        }

        // Each tap opens by dp_type: 0 opens an image viewer, 1 a video player, and 2 or 3 plays
        // streamed audio; any other type does nothing.
        adapter!!.setOnItemClickListener { _, _, position ->
            /**
             * item点击
             */
            when {
                adapter!!.data[position]!!.dp_type == 0 -> {
                    context.startActivity(Intent(context, PicActivity::class.java).putExtra("imgUrl", adapter!!.data[position]!!.dp))
                }
                adapter!!.data[position]!!.dp_type == 1 -> {
                    context.startActivity(Intent(context, NiceVieoPlayerActivity::class.java).putExtra("videoUrl", adapter!!.data[position]!!.dp))
                }
                adapter!!.data[position]!!.dp_type == 2 || adapter!!.data[position]!!.dp_type == 3 -> {
                    playOnlineSound(adapter!!.data[position]!!.dp)
                }
            }
        }


    }

    /**
     * Creates a new player for the URL and prepares it asynchronously. The shared listeners start
     * it once prepared, release it on completion and log errors. Only an IOException from
     * setDataSource is caught, and it is logged.
     */
    fun playOnlineSound(soundUrlDict: String) {
        try {
            mediaPlayer2 = MediaPlayer()
            mediaPlayer2!!.setDataSource(soundUrlDict)
            mediaPlayer2!!.prepareAsync()
            mediaPlayer2!!.setOnPreparedListener(OnPreparedStartListener)
            mediaPlayer2!!.setOnCompletionListener(OnCompletionReleaseListener)
            mediaPlayer2!!.setOnErrorListener(OnErrorLogListener)

        } catch (e: IOException) {
            Log.d("JXT", "url: ", e)
        }
    }

    /**
     * Stops the latest player; any exception, including a null player when nothing was played, is
     * caught and printed.
     */
    override fun onDestroy() {
        super.onDestroy()
        try {
            mediaPlayer2!!.stop()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * First ends any recording left from an earlier dialog; on the very first call audio is null
     * and the exception is caught. Then it opens the record dialog, creates a fresh AAC recorder
     * with a limit of 62 and starts a 61000 ms countdown that ticks every 1000 ms.
     */
    fun yuYinFun() {
        try {
            if (audio!!.isRecording) {
                audio!!.completeRecord(true)
            } else {
                audio!!.completeRecord(true)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        initDialog = DialogUtils(this).init(false)
        val addView = initDialog!!.addView(R.layout.yy_lu_layout) as MaterialDialog
        val ly_open_tv = addView.findViewById<TextView>(R.id.ly_open_tv)
        val ly_shichang_number_tv = addView.findViewById<TextView>(R.id.ly_shichang_number_tv)
        ly_open_tv.text = "正在录音中……"


        //倒计时
        audio = AudioRecorder(this, RecordType.AAC, 62, callback)
        // The timer writes the whole seconds left into ly_shichang_number_tv, for example 60999 ms
        // left shows 60. When the count runs out, it completes the recording and closes the dialog
        // itself.
        val timer1 = RecordCountDownTimer(this, ly_shichang_number_tv, addView, 61000, 1000).start()
        audio!!.startRecord()


        // The cancel button passes true to completeRecord and the confirm button passes false;
        // only a successful recording reaches onRecordSuccess, which uploads it.
        val yy_cuo = addView.findViewById<View>(R.id.yy_cuo)
        yy_cuo.onClick {
            // Calling onFinish directly stops the countdown; it completes the recording only when
            // the count has run out.
            timer1.onFinish()
            try {
                if (audio!!.isRecording) {
                    audio!!.completeRecord(true)
                } else {
                    audio!!.completeRecord(true)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

            addView.dismiss()
        }

        // Confirm stops the countdown first, so the timer can no longer complete this recording a
        // second time, then finishes the recording and closes the dialog.
        val yy_dui = addView.findViewById<View>(R.id.yy_dui)
        yy_dui.onClick {
            timer1.onFinish()
            audio!!.completeRecord(false)

            addView.dismiss()
        }
        initDialog!!.show(0F)

    }

    /**
     * 语音上传
     */
    fun upLoadYY(file: File) {
        // Uploads the recorded file under the form field file with a fixed description. On
        // error_code 0 the returned result is submitted as type 2, and the dialog stays open until
        // getJszyJsDpData closes it.
        showDialogs()

        val requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file)
        val body = MultipartBody.Part.createFormData("file", file.name, requestBody)
        val descriptionString = "hello, 这是文件描述"
        val description = RequestBody.create(MediaType.parse("multipart/form-data"), descriptionString)

        RetrofitClient2.init(this).getUploadJj(description, body).enqueue(object : Callback<UploadJsBean> {
            // On failure, the loading dialog opened by showDialogs is closed.
            override fun onFailure(call: Call<UploadJsBean>, t: Throwable) {
                dismissDialogs()
            }

            // A null body or a non-zero error_code closes the dialog without submitting anything.
            override fun onResponse(call: Call<UploadJsBean>, response: Response<UploadJsBean>) {
                val body = response.body()
                if (body != null) {
                    if (body.error_code == 0) {
                        getJszyJsDpData("2", body.data.result, homework_id, subid, school, grade, class_) //上传到服务器
                        return
                    }
                }
                dismissDialogs()
            }

        })

    }

    /**
     * Same upload as upLoadYY, but it submits with the caller's type (1 for video) and does not
     * open the dialog itself; onActivityResult opens it before compression starts.
     */
    fun upLoadSp(file: File, type: String) {
        val requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file)
        val body = MultipartBody.Part.createFormData("file", file.name, requestBody)
        val descriptionString = "hello, 这是文件描述"
        val description = RequestBody.create(MediaType.parse("multipart/form-data"), descriptionString)

        RetrofitClient2.init(this).getUploadJj(description, body).enqueue(object : Callback<UploadJsBean> {
            override fun onFailure(call: Call<UploadJsBean>, t: Throwable) {
                dismissDialogs()
            }

            override fun onResponse(call: Call<UploadJsBean>, response: Response<UploadJsBean>) {
                val body = response.body()
                if (body != null) {
                    if (body.error_code == 0) {
                        getJszyJsDpData(type, body.data.result, homework_id, subid, school, grade, class_) //上传到服务器
                        return
                    }
                }
                dismissDialogs()
            }

        })

    }

    /**
     * Shows a bottom popup with picture and video choices. Each choice dismisses the popup and
     * starts the picker for a single item, with its own request code so onActivityResult can tell
     * the two apart.
     */
    fun picPikFun() {
        val utils = PopupWindowUtil.initPw(this, R.layout.pic_and_sp_layout)
        utils.showBottomLocation(true)
        val layoutView = utils.getLayoutView()!!
        val windowObj = utils.getPopupWindowObj()
        val sp_upload = layoutView.findViewById<TextView>(R.id.sp_upload)
        /*图片*/
        val tp_upload = layoutView.findViewById<TextView>(R.id.tp_upload)
        // The picture choice opens the loading dialog here; onActivityResult closes it first thing
        // when the picker returns.
        tp_upload.onClick {
            showDialogs()
            windowObj!!.dismiss()
            ImagePicker.getInstance().setTitle("图片").showCamera(true).showImage(true).showVideo(false).setSingleType(true).setMaxCount(1).setImagePaths(dataList).setImageLoader(GlideLoader()).start(this@LookInfoActivity, REQUEST_SELECT_IMAGES_CODE);
        }

        sp_upload.onClick {
            windowObj!!.dismiss()
            ImagePicker.getInstance()
                .setTitle("选择视频")//设置标题
                .showCamera(false)//设置是否显示拍照按钮
                .showImage(false)//设置是否展示图片
                .showVideo(true)//设置是否展示视频
                .setSingleType(true)//设置图片视频不能同时选择
                .setMaxCount(1)//设置最大选择数目
                .setImagePaths(dataList)
                .setImageLoader(GlideLoader())//设置自定义图片加载器
                .start(this@LookInfoActivity, REQUEST_SELECT_IMAGES_CODE2);
        }

    }

    /**
     * Closes any dialog opened before picking, then acts only on a successful pick; a cancelled
     * pick ends here.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        dismissDialogs()
        // For an image, Luban compresses the first picked path, leaving files under its ignoreBy
        // threshold of 100 KB as they are. The result goes to upLoadPic; a compression error is
        // only logged.
        if (requestCode == REQUEST_SELECT_IMAGES_CODE && resultCode == Activity.RESULT_OK) {
            if (dataList.size != 1) {
                dataList.clear()
            }

            mImagePaths = data!!.getStringArrayListExtra(ImagePicker.EXTRA_SELECT_IMAGES)
            Luban.with(this).load(File(mImagePaths[0])).ignoreBy(100).setCompressListener(object : OnCompressListener {
                override fun onSuccess(file: File?) {
                    upLoadPic(file!!)
                }

                override fun onError(e: Throwable?) {
                    Log.d("JXT", "压缩失败")
                }

                override fun onStart() {
                    Log.d("JXT", "开始压缩")
                }
            }).launch()

        } else if (requestCode == REQUEST_SELECT_IMAGES_CODE2 && resultCode == Activity.RESULT_OK) {
            //获取选择器返回的数据
            val images = data!!.getStringArrayListExtra(ImagePicker.EXTRA_SELECT_IMAGES)
            showDialogs()
            // For a video, the compressed output goes to Silicompressor/videos under the public
            // Movies directory. Compression blocks, so it runs on a new thread, which then uploads
            // the result as type 1.
            val root = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES).toString()
            val myDir = File("$root/Silicompressor/videos")
            // Continues when the folder was just created or already exists.
            if (myDir.mkdirs() || myDir.isDirectory) {
                val videoContentUri = images[0]

                Thread(Runnable {
                    val filePath =
                        SiliCompressor.with(context).compressVideo(videoContentUri, myDir.getPath())
                    Log.d("开始压缩", "")
                    Log.d("HP", "filePath = " + filePath)
                    Log.d("HP", "filePath length= " + filePath.length / 1024 + " M")
                    upLoadSp(File(filePath), "1")
                }).start()


            }


        }

    }

    /**
     * Uploads an image through getUploadJs, which takes no description part; on error_code 0 the
     * returned result is submitted as type 0.
     */
    fun upLoadPic(file: File) {
        showDialogs()
        val requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file)
        val body = MultipartBody.Part.createFormData("file", file.name, requestBody)

        RetrofitClient2.init(this).getUploadJs(body).enqueue(object : Callback<UploadJsBean> {
            override fun onFailure(call: Call<UploadJsBean>, t: Throwable) {
                dismissDialogs()
            }

            override fun onResponse(call: Call<UploadJsBean>, response: Response<UploadJsBean>) {
                val body = response.body()
                if (body != null) {
                    if (body.error_code == 0) {
                        getJszyJsDpData("0", body.data.result, homework_id, subid, school, grade, class_)
                        return
                    }
                }
                dismissDialogs()
            }

        })


    }

    /**
     * 提交点评内容,成功后刷新
     */
    fun getJszyJsDpData(
        type: String,
        dp: String,
        ti_id: String,
        sub: String,
        school: String,
        grade: String,
        class_: String
    ) {
        // Submits the uploaded result as a feedback item of the given type (0 image, 1 video, 2
        // audio, matching the dp_type taps) for the question. The dialog closes on any response,
        // and only error_code 0 reloads the question so the new item shows up.
        RetrofitClient2.init(this).getJszyJsDp(type, dp, ti_id, sub, school, grade, class_)
            .enqueue(object : Callback<JszyJsDpBean> {
                override fun onFailure(call: Call<JszyJsDpBean>, t: Throwable) {
                    dismissDialogs()//请求失败
                }

                override fun onResponse(call: Call<JszyJsDpBean>, response: Response<JszyJsDpBean>) {
                    dismissDialogs()//请求成功

                    val body = response.body()
                    if (body != null) {
                        if (body.error_code == 0) {
                            getData(homework_id) //刷新试题详情数据
                        }

                    }

                }

            })


    }


    /**
     * Initialized together with the activity, so it already exists when yuYinFun hands it to
     * AudioRecorder. Only onRecordSuccess acts, uploading a non-null file through upLoadYY; the
     * other events just log.
     */
    var callback: IAudioRecordCallback = object : IAudioRecordCallback {

        override fun onRecordReady() {
            Log.d("HP", "初始化完成回调，提供此接口用于在录音前关闭本地音视频播放（可选")
        }

        override fun onRecordStart(audioFile: File?, recordType: RecordType?) {
            println("onRecordStart$audioFile" + "audioFile == " + recordType)
            if (audioFile.toString().isNotEmpty()) {
                Log.d("HP", "开始录音回调")
            }
        }

        override fun onRecordSuccess(audioFile: File?, audioLength: Long, recordType: RecordType?) {
            audioFile?.let {
                Log.d("HP", "录音结束，成功$it")
                upLoadYY(audioFile)
            }
        }

        override fun onRecordFail() {
            Log.d("HP", "录音结束，出错")
        }

        override fun onRecordCancel() {
            Log.d("HP", "录音结束， 用户主动取消录音")
        }

        override fun onRecordReachedMaxTime(maxTime: Int) {
            Log.d("HP", "到达指定的最长录音时间")
        }
    }
}
