/*
 * Records microphone audio to an .m4a file in the cache directory while showing a non-touchable
 * overlay with the elapsed time. startRecord sets up a MediaRecorder and stores it with its file
 * and start time only if it starts. It then shows the dialog and starts a one-second ticker on the
 * main looper. stopRecord clears that state, stops the ticker and closes the dialog. It then
 * either hands the file and whole-second duration to the listener or deletes the file. Extra calls
 * to either method are ignored by their null guards.
 */
package com.tellador.ui.audioRecorder

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.media.MediaRecorder
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.tellador.base.utils.ScreenUtil
import com.tellador.ui.R
import es.dmoral.toasty.Toasty
import java.io.File

/**
 * 按住录音：startRecord 开始录到缓存目录并弹出提示框，stopRecord 结束并通过
 * OnRecordingListener 交出文件路径和时长
 */
class AudioRecorderDialog(context: Context, private val mListener: OnRecordingListener) :
    Dialog(context, R.style.BaseDialog) {

    interface OnRecordingListener {
        /**
         * @param path 录音文件的绝对路径
         * @param duration 时长文字，例如 5"
         */
        fun onFinish(path: String, duration: String)
    }

    /**
     * Non-null only while a recording runs; startRecord and stopRecord both use it as their guard.
     */
    private var mRecorder: MediaRecorder? = null
    private var mFile: File? = null
    /**
     * Taken from elapsedRealtime, so wall-clock changes do not alter the measured duration.
     */
    private var mStartTime = 0L

    private val mHandler = Handler(Looper.getMainLooper())

    /**
     * Rewritten by renderTime; the only part of the layout that changes.
     */
    private val mTimeTv: TextView = TextView(context).apply {
        layoutParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        ).apply { topMargin = ScreenUtil.dp2px(10) }
        setTextColor(Color.WHITE)
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f)
    }

    /** 每秒刷新一次已录时长 */
    private val mTicker = object : Runnable {
        override fun run() {
            renderTime()
            // Reposts itself every second until stopRecord removes it from mHandler.
            mHandler.postDelayed(this, 1000)
        }
    }

    init {
        val root = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER
            val size = ScreenUtil.dp2px(140)
            layoutParams = ViewGroup.LayoutParams(size, size)
            background = GradientDrawable().apply {
                cornerRadius = ScreenUtil.dp2px(10).toFloat()
                setColor(Color.parseColor("#99000000"))
            }
            addView(ImageView(context).apply {
                layoutParams = LinearLayout.LayoutParams(ScreenUtil.dp2px(50), ScreenUtil.dp2px(50))
                setImageResource(R.mipmap.mm_recorder)
            })
            addView(mTimeTv)
            addView(TextView(context).apply {
                layoutParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                ).apply { topMargin = ScreenUtil.dp2px(4) }
                setTextColor(Color.WHITE)
                setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f)
                text = "松开手指，结束录音"
            })
        }
        setContentView(root)
        // Not cancelable, so Back cannot close the overlay while the recorder keeps running.
        setCancelable(false)
        window?.apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setGravity(Gravity.CENTER)
            // 手指一直按在录音按钮上：提示框不接收触摸和焦点，抬起事件仍回到按钮
            addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE or WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
            clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        }
    }

    /**
     * 开始录音，正在录音时再次调用不做处理
     */
    fun startRecord() {
        if (mRecorder != null) return
        // The millisecond timestamp gives each recording its own file name.
        val file = File(context.cacheDir, "recorder_${System.currentTimeMillis()}.m4a")
        val recorder = MediaRecorder()
        try {
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC)
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
            recorder.setOutputFile(file.absolutePath)
            recorder.prepare()
            recorder.start()
        } catch (e: Exception) {
            // 多为没有录音权限或麦克风被占用
            e.printStackTrace()
            // Releasing the recorder and deleting the partial file leaves no state behind;
            // mRecorder stays null, so a later stopRecord returns at once.
            recorder.release()
            file.delete()
            Toasty.normal(context, "无法录音，请检查录音权限").show()
            return
        }
        // State is stored only after start() has succeeded.
        mRecorder = recorder
        mFile = file
        mStartTime = SystemClock.elapsedRealtime()
        renderTime()
        show()
        // renderTime has already shown 0", so the first tick comes one second later.
        mHandler.postDelayed(mTicker, 1000)
    }

    /**
     * 结束录音；不足 1 秒的录音丢弃
     */
    fun stopRecord() {
        val recorder = mRecorder ?: return
        val file = mFile ?: return
        // Cleared before stopping, so a repeated stopRecord returns at its first line.
        mRecorder = null
        mFile = null
        mHandler.removeCallbacks(mTicker)
        dismiss()
        val durationMs = SystemClock.elapsedRealtime() - mStartTime
        // 刚开始就停止时 stop 会抛异常，文件中没有有效数据
        val stopped = try {
            recorder.stop()
            true
        } catch (e: RuntimeException) {
            false
        }
        recorder.release()
        // A release after 800 ms gives a durationMs of 800, which is under 1000, so the file is
        // deleted and the listener is not called.
        if (!stopped || durationMs < 1000) {
            file.delete()
            Toasty.normal(context, "录音时间太短").show()
            return
        }
        mListener.onFinish(file.absolutePath, formatDuration(durationMs))
    }

    private fun renderTime() {
        mTimeTv.text = "正在录音 ${formatDuration(SystemClock.elapsedRealtime() - mStartTime)}"
    }

    // 整秒数加 "，例如 5"
    private fun formatDuration(ms: Long): String {
        // Integer division drops the fraction: 5999 ms gives 5".
        return "${ms / 1000}\""
    }
}
