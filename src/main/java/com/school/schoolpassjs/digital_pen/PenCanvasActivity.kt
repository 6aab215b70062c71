package com.school.schoolpassjs.digital_pen

import android.graphics.Color
import android.os.Bundle
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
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
import org.greenrobot.eventbus.EventBus

/**
 * The pen screen for one question: two pages showing the question (extras tg, xx), on which the
 * strokes the connected pen (extra mac) streams are drawn; the controls set the colour, width,
 * eraser and clear the pages. The settings are kept (pen_color, pen_width, pen_model) for the next
 * time.
 */
class PenCanvasActivity : AppCompatActivity() {

    private val pages = arrayListOf<Fragment>()
    private var current = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pen_canvas)
        val tg = intent.getStringExtra("tg") ?: ""
        val xx = intent.getStringExtra("xx") ?: ""
        pages.add(PenCanvasFragment.newInstance(tg, xx, 0))
        pages.add(PenCanvasFragment1.newInstance(tg, xx, 1))
        val transaction = supportFragmentManager.beginTransaction()
        pages.forEach { transaction.add(R.id.fl_page, it) }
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

        val state = findViewById<TextView>(R.id.tv_pen_state)
        BlePenStreamManager.getInstance().openPenStream(intent.getStringExtra("mac"), object : BlePenStreamCallback {
            override fun onOpenPenStreamStatus(isSuccess: Boolean, msg: String) {
                state.text = msg
                if (!isSuccess) Toast.makeText(this@PenCanvasActivity, msg, Toast.LENGTH_SHORT).show()
            }

            override fun onCoordDraw(coordinateInfo: CoordinateInfo) {
                runOnUiThread { EventBus.getDefault().post(CoordinateInfoEvent(current, coordinateInfo)) }
            }

            override fun onCurrentTime(time: Long) {
            }

            override fun onRemainBatteryAndMemory(battery: Int, memory: Int, offlineLength: Int) {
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
        supportFragmentManager.beginTransaction().hide(pages[1 - position]).show(pages[position]).commitNow()
    }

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

    override fun onDestroy() {
        BlePenStreamManager.getInstance().closePenStream()
        BlePenStreamManager.getInstance().disconnect(intent.getStringExtra("mac") ?: "")
        super.onDestroy()
    }
}
