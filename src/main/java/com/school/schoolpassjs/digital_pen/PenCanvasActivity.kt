/*
 * Runs one pen session from start to finish. onCreate stacks two page fragments in fl_page and
 * wires the tool buttons to store their choice and broadcast it on the EventBus. It also fetches
 * the question's visibility into isOpen and opens the pen stream, whose points are reposted on the
 * main thread tagged with the shown page. Recording pairs a MediaRecorder with the frame runnable,
 * which repaints the shown page onto the recorder's surface. Stopping ends that loop, completes
 * the file and starts a chain of calls: credentials, bucket put, publish, then finish.
 */
package com.school.schoolpassjs.digital_pen

import android.graphics.Color
import android.media.MediaRecorder
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.text.Html
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.alibaba.sdk.android.oss.ClientException
import com.alibaba.sdk.android.oss.OSSClient
import com.alibaba.sdk.android.oss.ServiceException
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback
import com.alibaba.sdk.android.oss.common.auth.OSSPlainTextAKSKCredentialProvider
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.alibaba.sdk.android.oss.model.PutObjectResult
import com.blankj.utilcode.util.SPUtils
import com.minobex.blepenlib.BlePenStreamManager
import com.minobex.blepenlib.callback.BlePenStreamCallback
import com.minobex.blepenlib.data.CoordinateInfo
import com.school.schoolpassjs.R
import com.school.schoolpassjs.digital_pen.event.CanvasModelEvent
import com.school.schoolpassjs.digital_pen.event.CoordinateInfoEvent
import com.school.schoolpassjs.digital_pen.event.PenColorEvent
import com.school.schoolpassjs.digital_pen.event.PenWidthEvent
import com.school.schoolpassjs.digital_pen.event.ViewClearEvent
import com.school.schoolpassjs.digital_pen.fragment.PenCanvasFragment
import com.school.schoolpassjs.digital_pen.fragment.PenCanvasFragment1
import com.school.schoolpassjs.model.bean.OssJson
import com.school.schoolpassjs.model.bean.QuestionInfoJson
import com.school.schoolpassjs.model.http.Apis
import com.school.schoolpassjs.model.http.RetrofitClient2
import org.greenrobot.eventbus.EventBus
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.io.File
import java.io.FileOutputStream

/**
 * The pen screen for one question: two pages showing the question (extras tg, xx), on which the
 * strokes the connected pen (extra mac) streams are drawn; the controls set the colour, width,
 * eraser and clear the pages. The settings are kept (pen_color, pen_width, pen_model) for the next
 * time. 录制 records the shown page, drawn onto MediaRecorder's surface, with the microphone; 停止 puts
 * the video into the OSS bucket of Video/oss_info and publishes it on the question (extra id) with
 * Video/upload_video, visible as the question's lesson is (全部公开 for its first), then closes.
 */
class PenCanvasActivity : AppCompatActivity() {

    /**
     * Always exactly two pages, 0 and 1; showPage relies on that.
     */
    private val pages = arrayListOf<Fragment>()
    /**
     * Index of the page on screen, sent with every pen point.
     */
    private var current = 0
    /**
     * A main-looper handler, so frames are drawn on the thread that owns the page's views.
     */
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Non-null exactly while recording; both the button label and frame check it.
     */
    private var recorder: MediaRecorder? = null
    /**
     * Kept open while recording, because the recorder writes through its file descriptor.
     */
    private var output: FileOutputStream? = null
    private lateinit var video: File
    /**
     * Taken from elapsedRealtime, so the measured length ignores wall-clock changes.
     */
    private var startedAt = 0L
    /**
     * Sent to upload_video as it is; replaced only if the info request answers with an xt_video.
     */
    private var isOpen = "3"
    private val frame = object : Runnable {
        override fun run() {
            val page = findViewById<View>(R.id.fl_page)
            // A null recorder ends the loop, since nothing is reposted.
            val surface = recorder?.surface ?: return
            val canvas = surface.lockCanvas(null)
            canvas.drawColor(Color.WHITE)
            // The page is fitted inside 1280 × 720 keeping its shape: a 1080 × 1920 page gets
            // min(1.185, 0.375) = 0.375 and fills 405 × 720, with the rest left white.
            val scale = minOf(VIDEO_WIDTH.toFloat() / page.width, VIDEO_HEIGHT.toFloat() / page.height)
            canvas.scale(scale, scale)
            page.draw(canvas)
            surface.unlockCanvasAndPost(canvas)
            // 1000 / 15 in whole milliseconds gives 66 ms between frames.
            handler.postDelayed(this, 1000L / FRAME_RATE)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pen_canvas)
        val tg = intent.getStringExtra("tg") ?: ""
        val xx = intent.getStringExtra("xx") ?: ""
        pages.add(PenCanvasFragment.newInstance(tg, xx, 0))
        pages.add(PenCanvasFragment1.newInstance(tg, xx, 1))
        val transaction = supportFragmentManager.beginTransaction()
        pages.forEach { transaction.add(R.id.fl_page, it) }
        // commitNow adds both pages at once, so showPage can switch between them right away; page
        // 1 starts hidden.
        transaction.hide(pages[1]).commitNow()

        findViewById<TextView>(R.id.ll_back).setOnClickListener { finish() }
        findViewById<TextView>(R.id.tv_page1).setOnClickListener { showPage(0) }
        findViewById<TextView>(R.id.tv_page2).setOnClickListener { showPage(1) }
        color(R.id.tv_black, Color.BLACK)
        color(R.id.tv_red, Color.RED)
        color(R.id.tv_blue, Color.BLUE)
        width(R.id.tv_thin, 3f)
        width(R.id.tv_thick, 8f)
        findViewById<TextView>(R.id.tv_pen).setOnClickListener { model(CanvasFrame.MODEL_PEN) }
        findViewById<TextView>(R.id.tv_eraser).setOnClickListener { model(CanvasFrame.MODEL_ERASER) }
        findViewById<TextView>(R.id.tv_clear).setOnClickListener { EventBus.getDefault().post(ViewClearEvent()) }
        val record = findViewById<TextView>(R.id.tv_record)
        record.setOnClickListener {
            // The label is set after the toggle, so a failed start keeps 录制 and a stop that is too
            // short returns to it.
            if (recorder == null) startRecording() else stopRecording()
            record.text = if (recorder == null) "录制" else "停止"
        }
        // A missing id is sent as 0; a failed call keeps the default isOpen.
        RetrofitClient2.init(this).getVideoXtInfo(hashMapOf<String, Any>("id" to intent.getIntExtra("id", 0)))
            .enqueue(object : Callback<QuestionInfoJson> {
                override fun onFailure(call: Call<QuestionInfoJson>, t: Throwable) {
                }

                override fun onResponse(call: Call<QuestionInfoJson>, response: Response<QuestionInfoJson>) {
                    response.body()?.data?.xt_video?.let { isOpen = it.is_open }
                }
            })

        val state = findViewById<TextView>(R.id.tv_pen_state)
        BlePenStreamManager.getInstance().openPenStream(intent.getStringExtra("mac"), object : BlePenStreamCallback {
            override fun onOpenPenStreamStatus(isSuccess: Boolean, msg: String) {
                state.text = msg
                if (!isSuccess) Toast.makeText(this@PenCanvasActivity, msg, Toast.LENGTH_SHORT).show()
            }

            override fun onCoordDraw(coordinateInfo: CoordinateInfo) {
                // Reposted on the main thread with the current page index, the same index each
                // page got from newInstance.
                runOnUiThread { EventBus.getDefault().post(CoordinateInfoEvent(current, coordinateInfo)) }
            }

            override fun onCurrentTime(time: Long) {
            }

            override fun onRemainBatteryAndMemory(battery: Int, memory: Int, offlineLength: Int) {
                // Replaces the connection message with the battery level.
                runOnUiThread { state.text = "电量 $battery%" }
            }

            override fun onVersionAndserialNumber(hardVersion: String, softVersion: String, serialNumber: String) {
            }

            override fun onWarnActiveReport(code: Int) {
            }
        })
    }

    private fun showPage(position: Int) {
        current = position
        // 1 - position picks the other of the two pages.
        supportFragmentManager.beginTransaction().hide(pages[1 - position]).show(pages[position]).commitNow()
    }

    /**
     * The choice is stored under pen_color so it outlasts the screen, then broadcast to the pages.
     */
    private fun color(id: Int, color: Int) = findViewById<TextView>(id).setOnClickListener {
        SPUtils.getInstance().put("pen_color", color)
        EventBus.getDefault().post(PenColorEvent(color))
    }

    private fun width(id: Int, width: Float) = findViewById<TextView>(id).setOnClickListener {
        SPUtils.getInstance().put("pen_width", width)
        EventBus.getDefault().post(PenWidthEvent(width))
    }

    private fun model(model: Int) {
        SPUtils.getInstance().put("pen_model", model)
        EventBus.getDefault().post(CanvasModelEvent(model))
    }

    private fun startRecording() {
        video = File(getExternalFilesDir(Environment.DIRECTORY_MOVIES), "lesson_${System.currentTimeMillis()}.mp4")
        val created = MediaRecorder()
        try {
            // Opened inside the try, so a failure here goes through the same cleanup.
            output = FileOutputStream(video)
            // The recorder needs its calls in this order: sources, output format, file and
            // encoders, size and rate, then prepare and start.
            created.apply {
                setAudioSource(MediaRecorder.AudioSource.MIC)
                setVideoSource(MediaRecorder.VideoSource.SURFACE)
                setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
                setOutputFile(output!!.fd)
                setVideoEncoder(MediaRecorder.VideoEncoder.H264)
                setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
                setVideoSize(VIDEO_WIDTH, VIDEO_HEIGHT)
                setVideoFrameRate(FRAME_RATE)
                setVideoEncodingBitRate(2_000_000)
                prepare()
                start()
            }
        } catch (e: Exception) {
            // On any failure the recorder is released and the stream closed; recorder stays null,
            // so nothing counts as recording.
            created.release()
            output?.close()
            output = null
            toast("录制失败")
            return
        }
        recorder = created
        startedAt = SystemClock.elapsedRealtime()
        // The first frame is drawn at once, and frame then reposts itself.
        handler.post(frame)
    }

    private fun stopRecording() {
        // Drawing stops before the recorder and its surface are released.
        handler.removeCallbacks(frame)
        // Whole seconds, truncated: 65 400 ms gives 65.
        val seconds = ((SystemClock.elapsedRealtime() - startedAt) / 1000).toInt()
        try {
            recorder!!.stop()
        } catch (e: RuntimeException) {
            // Android's recorder has no data yet when stopped right after starting.
            toast("录制时间太短")
            // finally still runs before this return, so the recorder is released and cleared, and
            // nothing is uploaded.
            return
        } finally {
            recorder!!.release()
            recorder = null
            // The file is complete only once stop has returned and the stream is closed, which is
            // why upload comes after.
            output!!.close()
        }
        upload(seconds)
    }

    /** Video/oss_info, the put into its bucket, then Video/upload_video with the object's url. */
    private fun upload(seconds: Int) {
        val apis = RetrofitClient2.init(this)
        apis.getOssKey().enqueue(object : Callback<OssJson> {
            override fun onFailure(call: Call<OssJson>, t: Throwable) = toast("上传失败")

            override fun onResponse(call: Call<OssJson>, response: Response<OssJson>) {
                // This return works because toast returns Unit, just as onResponse does.
                val json = response.body() ?: return toast("上传失败")
                if (json.error_code != 0) return toast(json.msg)
                val oss = json.data
                // The object key is the local file name under video/.
                val key = "video/" + video.name
                val client = OSSClient(applicationContext, oss.oss_area, OSSPlainTextAKSKCredentialProvider(oss.key_id, oss.secret))
                client.asyncPutObject(PutObjectRequest(oss.oss_bucket, key, video.path),
                    object : OSSCompletedCallback<PutObjectRequest, PutObjectResult> {
                        // Publishing, and the failure toast below, run on the main thread.
                        override fun onSuccess(request: PutObjectRequest, result: PutObjectResult) = runOnUiThread {
                            // What gets published is the object's public url, not a signed one.
                            publish(apis, client.presignPublicObjectURL(oss.oss_bucket, key), seconds)
                        }

                        override fun onFailure(request: PutObjectRequest, failure: ClientException?, refusal: ServiceException?) =
                            runOnUiThread { toast("上传失败：" + (refusal?.errorCode ?: failure?.message)) }
                    })
            }
        })
    }

    private fun publish(apis: Apis, url: String, seconds: Int) {
        // Markup is stripped and the text up to the first 、 dropped, so "3、求解方程" becomes "求解方程";
        // with no 、 the whole trimmed text is kept.
        val title = Html.fromHtml(intent.getStringExtra("tg") ?: "").toString().trim().substringAfter("、")
        apis.videoUpload(title, url, intent.getIntExtra("id", 0), seconds, isOpen).enqueue(object : Callback<OssJson> {
            override fun onFailure(call: Call<OssJson>, t: Throwable) = toast("上传失败")

            override fun onResponse(call: Call<OssJson>, response: Response<OssJson>) {
                val json = response.body() ?: return toast("上传失败")
                // The server's message is shown either way, but only error_code 0 closes the
                // screen.
                toast(json.msg)
                if (json.error_code == 0) finish()
            }
        })
    }

    private fun toast(msg: String) = Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()

    override fun onDestroy() {
        // Stops the frames so none are drawn on the surface of a released recorder.
        handler.removeCallbacks(frame)
        recorder?.release()
        BlePenStreamManager.getInstance().closePenStream()
        // A missing mac is passed as an empty string.
        BlePenStreamManager.getInstance().disconnect(intent.getStringExtra("mac") ?: "")
        super.onDestroy()
    }

    companion object {
        /**
         * Output video size in pixels (landscape) and the frames per second used by both the
         * recorder and the frame loop.
         */
        const val VIDEO_WIDTH = 1280
        const val VIDEO_HEIGHT = 720
        const val FRAME_RATE = 15
    }
}
