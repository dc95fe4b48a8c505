/*
 * Builds a vertical note panel holding a 200-character text box, a list of audio recordings and a
 * list of photos, all created in code rather than from XML. Unless readonly is set, a row of two
 * icons is added: holding the microphone icon records audio through AudioRecorderDialog, and each
 * finished clip is appended to the recording list. Tapping the photo icon opens a multi-select
 * gallery whose result comes back to the hosting Activity under PHOTO_REQUEST_CODE. init fills and
 * locks the panel for display, while the getters let callers read back the text, the recording
 * paths and the photo paths.
 */
package com.tellador.ui.component.multiMark

import android.app.Activity
import android.content.Context
import android.support.v4.content.ContextCompat
import android.text.InputFilter
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.MotionEvent
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.tellador.base.entity.Recorder
import com.tellador.base.utils.AudioRecorderUtil
import com.tellador.base.utils.ScreenUtil
import com.tellador.ui.R
import com.tellador.ui.audioRecorder.AudioRecorderDialog
import com.tellador.ui.widget.AutoEditText
import com.tellador.ui.widget.PhotoRecyclerView
import es.dmoral.toasty.Toasty
import org.jetbrains.anko.onClick
import org.jetbrains.anko.onTouch
import org.jetbrains.anko.padding
import org.jetbrains.anko.textColor

/**
 * 多标记view 包含输入框 和 音频  图片
 */
class MultiMarkView : LinearLayout {

    companion object {
        /**
         * Request code passed to forResult, so the host Activity can recognise the gallery result
         * in onActivityResult.
         */
        const val PHOTO_REQUEST_CODE = 0xFF
    }

    private lateinit var mMarkEt: EditText
    internal lateinit var mRecorderRv: MultiMarkRecorderRecyclerView
    private lateinit var mPhotoRv: PhotoRecyclerView
    private lateinit var mRecorderIv: ImageView
    private lateinit var mPhotoIv: ImageView
    internal lateinit var mRecorderDialog: AudioRecorderDialog
    /**
     * Decides in initView whether the icon row and the recorder dialog are built at all, so it
     * must be set before initView runs.
     */
    private var mReadonly = false

    constructor(context: Context) : super(context) {
        initView()
    }

    constructor(context: Context, readonly: Boolean = false) : super(context) {
        mReadonly = readonly
        initView()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        // Reads the readonly XML attribute and recycles the TypedArray before building children.
        val typeArray = context.obtainStyledAttributes(attrs, R.styleable.MultiMarkView)
        mReadonly = typeArray.getBoolean(R.styleable.MultiMarkView_readonly, false)
        typeArray.recycle()
        initView()
    }

    /**
     * Child order sets the vertical layout: text box, recordings, photos, then the icon row when
     * not readonly.
     */
    private fun initView() {
        //布局属性
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        minimumHeight = ScreenUtil.dp2px(120)
        background = ContextCompat.getDrawable(context, R.drawable.white_radius_shape)
        orientation = VERTICAL

        //备注
        mMarkEt = AutoEditText(context).apply {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            background = null
            gravity = Gravity.TOP or Gravity.START
            filters = arrayOf(InputFilter.LengthFilter(200))
            padding = ScreenUtil.dp2px(8)
            textColor = ContextCompat.getColor(context, R.color.dark_text)
            hint = "请填写备注内容..."
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f)
        }
        addView(mMarkEt)

        //音频列表
        mRecorderRv = MultiMarkRecorderRecyclerView(context).apply {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            padding = ScreenUtil.dp2px(8)
        }
        addView(mRecorderRv)
        //照片列表
        mPhotoRv = PhotoRecyclerView(context).apply {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            padding = ScreenUtil.dp2px(8)
        }
        addView(mPhotoRv)
        //只读模式下不显示录音和图片按钮
        if (mReadonly) return
        val layout = LinearLayout(context).apply {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            orientation = HORIZONTAL
            gravity = Gravity.CENTER
            //录音图标
            mRecorderIv = ImageView(context).apply {
                layoutParams = ViewGroup.LayoutParams(ScreenUtil.dp2px(45), ScreenUtil.dp2px(45))
                padding = ScreenUtil.dp2px(10)
                setImageResource(R.mipmap.mm_recorder)
                //按住录音，松开或取消时结束录音
                onTouch { _, event ->
                    if (mRecorderRv.getRecorderList().size < 3) {
                        // Returning true keeps the gesture, so ACTION_UP or ACTION_CANCEL arrives
                        // later and stops the recording started on ACTION_DOWN.
                        when (event.action) {
                            MotionEvent.ACTION_DOWN->{
                                //开始录音
                                mRecorderDialog.startRecord()
                            }
                            MotionEvent.ACTION_UP,MotionEvent.ACTION_CANCEL->{
                                //结束录音
                                mRecorderDialog.stopRecord()
                            }
                        }
                        true
                    } else {
                        Toasty.normal(context, "您最多可以添加3条语音").show()
                        // With 3 clips already listed, the toast shows and false drops the
                        // gesture, so no recording starts.
                        false
                    }
                }
            }
            addView(mRecorderIv)
            //图片图标
            mPhotoIv = ImageView(context).apply {
                layoutParams = ViewGroup.LayoutParams(ScreenUtil.dp2px(45), ScreenUtil.dp2px(45))
                padding = ScreenUtil.dp2px(10)
                setImageResource(R.mipmap.mm_photo)
                onClick {
                    // Counts photos already chosen; with 9 the gallery is not opened.
                    if(getPhotoList().size < 9) {
                        addPhoto()
                    } else {
                        Toasty.normal(context, "您最多可以添加9张照片").show()
                    }
                }
            }
            addView(mPhotoIv)
        }
        addView(layout)
        //录音对话框
        mRecorderDialog = AudioRecorderDialog(context, object : AudioRecorderDialog.OnRecordingListener {
            override fun onFinish(path: String, duration: String) {
                mRecorderRv.add(Recorder(path, duration))
            }
        })
    }

    fun getMark(): String {
        return mMarkEt.text.toString()
    }

    internal fun addPhoto() {
        // Requires the view's context to be an Activity, because the gallery result is delivered
        // there; passing the current list pre-selects the existing photos, and the limit of 9
        // applies to the whole selection.
        PictureSelector.create(context as Activity).openGallery(PictureMimeType.ofImage())
                .selectionMode(PictureConfig.MULTIPLE)
                .maxSelectNum(9).selectionMedia(mPhotoRv.localMediaList).previewImage(true)
                .forResult(PHOTO_REQUEST_CODE)
    }

    /**
     * Display-only setup: fills all three parts from stored data, then disables the text box and
     * puts both lists into readonly mode.
     */
    fun init(mark: String, voiceMark: List<String>, photoMark: List<String>) {
        // An empty mark shows a fixed placeholder line instead of a blank box.
        mMarkEt.setText(if (mark.isNotEmpty()) mark else "客户尚未填写备注信息")
        mMarkEt.isEnabled = false
        // Each voice path gets its duration from AudioRecorderUtil.getRecorderTime before it is
        // wrapped in a Recorder.
        mRecorderRv.addAll(voiceMark.mapTo(ArrayList()) { Recorder(it, AudioRecorderUtil.getRecorderTime(it)) })
        mRecorderRv.readonly()
        val localMediaList = ArrayList<LocalMedia>()
        photoMark.forEach {
            // Only the path is set on each LocalMedia; for example, two URLs produce two entries
            // with no other fields set.
            val media = LocalMedia()
            media.path = it
            localMediaList.add(media)
        }
        mPhotoRv.setData(localMediaList)
        mPhotoRv.readonly()
    }

    fun setPhotoList(data: List<LocalMedia>) {
        // Replaces the whole photo list rather than appending to it.
        mPhotoRv.setData(data)
    }

    /**
     * Returns only the path of each LocalMedia, in list order, or an empty list when there are no
     * photos.
     */
    fun getPhotoList(): List<String> {
        val localMediaList = ArrayList<String>()
        for(m in mPhotoRv.localMediaList) {
            localMediaList.add(m.path)
        }
        return localMediaList
    }

    fun getRecorderList(): List<String> {
        return mRecorderRv.getRecorderList()
    }
}
