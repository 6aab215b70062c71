package com.school.schoolpassjs.widget

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.bluetooth.BluetoothGatt
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import com.minobex.blepenlib.BlePenStreamManager
import com.minobex.blepenlib.callback.BleGattCallback
import com.minobex.blepenlib.callback.BleScanCallback
import com.minobex.blepenlib.data.BleDevice
import com.minobex.blepenlib.exception.BleException
import com.school.schoolpassjs.R
import com.school.schoolpassjs.digital_pen.PenCanvasActivity

/**
 * Finds the digital pens nearby, connects the one the teacher taps and opens the pen screen for
 * the question (id, stem, options) to record its explanation.
 */
class DigitalPenDialog(context: Context, private val id: Int, private val tiGan: String, private val xuanXiang: String) :
    Dialog(context) {

    private val tvState: TextView
    private val llPens: LinearLayout

    init {
        setContentView(R.layout.dialog_digital_pen)
        tvState = findViewById(R.id.tv_pen_state)
        llPens = findViewById(R.id.ll_pens)
        findViewById<TextView>(R.id.tv_scan).setOnClickListener { scan() }
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener { dismiss() }
    }

    override fun show() {
        super.show()
        scan()
    }

    private fun scan() {
        llPens.removeAllViews()
        if (!BlePenStreamManager.getInstance().init(context, null)) {
            tvState.text = "本机不支持蓝牙"
            return
        }
        tvState.text = "正在搜索数码笔…"
        BlePenStreamManager.getInstance().scan(object : BleScanCallback {
            override fun onScanStarted(success: Boolean) {
                if (!success) tvState.text = "请打开蓝牙"
            }

            override fun onScanning(bleDevice: BleDevice) {
                val row = TextView(context)
                row.text = bleDevice.name ?: bleDevice.mac
                row.setPadding(24, 24, 24, 24)
                row.setOnClickListener { connect(bleDevice) }
                llPens.addView(row)
            }

            override fun onScanFinished(scanResultList: List<BleDevice>) {
                if (scanResultList.isEmpty()) {
                    tvState.text = "未找到数码笔"
                    Toast.makeText(context, "未找到数码笔，请打开笔后重新搜索", Toast.LENGTH_SHORT).show()
                } else {
                    tvState.text = "请选择数码笔"
                }
            }
        })
    }

    private fun connect(bleDevice: BleDevice) {
        BlePenStreamManager.getInstance().cancelScan()
        BlePenStreamManager.getInstance().connect(bleDevice, object : BleGattCallback() {
            override fun onStartConnect() {
                tvState.text = "正在连接…"
            }

            override fun onConnectFail(bleDevice: BleDevice, exception: BleException) {
                tvState.text = "连接失败"
                Toast.makeText(context, "数码笔连接失败", Toast.LENGTH_SHORT).show()
            }

            override fun onConnectSuccess(bleDevice: BleDevice, gatt: BluetoothGatt, status: Int) {
                dismiss()
                val intent = Intent(context, PenCanvasActivity::class.java)
                intent.putExtra("id", id)
                intent.putExtra("tg", tiGan)
                intent.putExtra("xx", xuanXiang)
                intent.putExtra("mac", bleDevice.mac)
                context.startActivity(intent)
            }

            override fun onDisConnected(isActiveDisConnected: Boolean, device: BleDevice, gatt: BluetoothGatt, status: Int) {
            }
        })
    }
}
