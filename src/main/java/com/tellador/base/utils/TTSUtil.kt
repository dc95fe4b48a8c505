package com.tellador.base.utils

import android.content.Context
import android.os.Build
import android.speech.tts.TextToSpeech
import com.tellador.base.common.AppContext
import java.util.Locale

/**
 * 语音播报
 * The engine starts on the first getInstance() with the application context; texts given before
 * it is ready are spoken once it is.
 */
class TTSUtil private constructor(context: Context) : TextToSpeech.OnInitListener {

    companion object {
        @Volatile
        private var mInstance: TTSUtil? = null

        fun getInstance(): TTSUtil {
            return mInstance ?: synchronized(this) {
                mInstance ?: TTSUtil(AppContext.get()).also { mInstance = it }
            }
        }
    }

    private var mReady = false

    private val mPending = ArrayList<String>()

    private var mUtteranceId = 0

    /**
     * Declared last: the fields above must exist before the engine can call onInit.
     */
    private val mTts = TextToSpeech(context.applicationContext, this)

    override fun onInit(status: Int) {
        synchronized(this) {
            if (status != TextToSpeech.SUCCESS) {
                // No engine: drop this instance so a later getInstance() tries again.
                mPending.clear()
                // The engine may report before its constructor has returned and the field is set.
                val tts: TextToSpeech? = mTts
                tts?.shutdown()
                synchronized(TTSUtil) {
                    if (mInstance === this) mInstance = null
                }
                return
            }
            // Chinese when the engine has it; otherwise its default language stays.
            val result = mTts.isLanguageAvailable(Locale.SIMPLIFIED_CHINESE)
            if (result >= TextToSpeech.LANG_AVAILABLE) {
                mTts.language = Locale.SIMPLIFIED_CHINESE
            }
            mReady = true
            mPending.forEach { say(it) }
            mPending.clear()
        }
    }

    /**
     * 播报, queued after what is being spoken.
     */
    fun speak(text: String) {
        if (text.isBlank()) return
        synchronized(this) {
            if (mReady) say(text) else mPending.add(text)
        }
    }

    private fun say(text: String) {
        val id = "tts_${mUtteranceId++}"
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mTts.speak(text, TextToSpeech.QUEUE_ADD, null, id)
        } else {
            @Suppress("DEPRECATION")
            mTts.speak(text, TextToSpeech.QUEUE_ADD, hashMapOf(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID to id))
        }
    }
}
