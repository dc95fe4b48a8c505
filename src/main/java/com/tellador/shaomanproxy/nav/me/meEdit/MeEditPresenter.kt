/*
 * Presenter for a profile-edit screen. It opens option pickers and an image selector through a
 * nullable view, and submits the edited user through an interactor. Each picker method builds an
 * OptionsPickerView over a fixed list of strings. On confirm it maps the chosen index back into
 * that list and passes the string to a view setter. submit may upload an avatar first, then always
 * calls update, which tells the view whether the save worked and ends the loading state started in
 * submit.
 */
package com.tellador.shaomanproxy.nav.me.meEdit

import android.app.Activity
import com.bigkoo.pickerview.OptionsPickerView
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.tellador.shaomanproxy.R
import com.tellador.shaomanproxy.entity.User
import com.tellador.shaomanproxy.http.OnHttpFinishedListener
import com.tellador.shaomanproxy.nav.me.interactor.IMeInteractor

/**
 * The view reference can be reassigned and is nullable so that onDestroy can drop it, while the
 * interactor stays fixed for the presenter's lifetime.
 */
class MeEditPresenter(
    private var meEditView: IMeEditView?,
    private val meInteractor: IMeInteractor
) :
    IMeEditPresenter {
    override fun onCreate() {
        meEditView?.initView()
    }

    override fun onDestroy() {
        // Dropping the reference makes the later view calls in this class that go through
        // meEditView?.let skip the view once the screen is gone.
        meEditView = null
    }

    override fun showConstellationPicker() {
        // If the view is already null, no picker is built or shown.
        meEditView?.let {
            val constellation = listOf(
                "白羊座",
                "金牛座",
                "双子座",
                "巨蟹座",
                "狮子座",
                "处女座",
                "天秤座",
                "天蝎座",
                "射手座",
                "摩羯座",
                "水瓶座",
                "双鱼座"
            )
            // options1 is the index of the row chosen in the first column, so index 0 gives the
            // first entry of the list.
            val pickerView = OptionsPickerView.Builder(it.getViewContext()) { options1, _, _, _ ->
                meEditView!!.setConstellation(constellation[options1])
            }.setTitleText("选择您的星座")
                .setTitleColor(it.getViewContext().resources.getColor(R.color.dark_text))
                .setSubmitColor(it.getViewContext().resources.getColor(R.color.skyblue))
                .setCancelColor(it.getViewContext().resources.getColor(R.color.gray_text))
                .setBgColor(it.getViewContext().resources.getColor(R.color.white))
                .setTitleBgColor(it.getViewContext().resources.getColor(R.color.white))
                .setTitleSize(18)
                .build<String>()
            // Only one list is passed, so the picker has a single column and the other two
            // callback indices are ignored.
            pickerView.setPicker(constellation)
            pickerView.show()
        }
    }

    override fun showIndustryPicker() {
        meEditView?.let {
            // Splitting on commas alone gives 14 entries, and hyphenated names such as the first
            // one stay single entries.
            val industries =
                "互联网-软件,通信-硬件,房地产-建筑,文化传媒,金融,机械,教育,贸易,生物,能源,政府机构,服务业,商业,其他行业".split(
                    ','
                )
            val pickerView = OptionsPickerView.Builder(it.getViewContext()) { options1, _, _, _ ->
                meEditView!!.setIndustry(industries[options1])
            }.setTitleText("选择所在的行业")
                .setTitleColor(it.getViewContext().resources.getColor(R.color.dark_text))
                .setSubmitColor(it.getViewContext().resources.getColor(R.color.skyblue))
                .setCancelColor(it.getViewContext().resources.getColor(R.color.gray_text))
                .setBgColor(it.getViewContext().resources.getColor(R.color.white))
                .setTitleBgColor(it.getViewContext().resources.getColor(R.color.white))
                .setTitleSize(18)
                .build<String>()
            pickerView.setPicker(industries)
            pickerView.show()
        }
    }

    override fun showSexPicker() {
        meEditView?.let {
            // Two options, so options1 is always 0 or 1.
            val data = listOf("男", "女")
            val pickerView = OptionsPickerView.Builder(it.getViewContext()) { options1, _, _, _ ->
                meEditView!!.setSex(data[options1])
            }.setTitleText("选择您的性别")
                .setTitleColor(it.getViewContext().resources.getColor(R.color.dark_text))
                .setSubmitColor(it.getViewContext().resources.getColor(R.color.skyblue))
                .setCancelColor(it.getViewContext().resources.getColor(R.color.gray_text))
                .setBgColor(it.getViewContext().resources.getColor(R.color.white))
                .setTitleBgColor(it.getViewContext().resources.getColor(R.color.white))
                .setTitleSize(18)
                .build<String>()
            pickerView.setPicker(data)
            pickerView.show()
        }
    }

    override fun showAvatarPicker() {
        // The view's context is cast to Activity because the selector is started from an activity
        // and returns its result there under the request code below, not to this presenter.
        // Exactly one image is required, cropped to a 1:1 square and compressed, and the camera is
        // offered alongside the gallery.
        PictureSelector.create(meEditView!!.getViewContext() as Activity)
            .openGallery(PictureMimeType.ofImage())
            .maxSelectNum(1)
            .minSelectNum(1)
            .imageSpanCount(4)
            .selectionMode(1)
            .enableCrop(true)
            .showCropFrame(true)
            .rotateEnabled(true)
            .scaleEnabled(true)
            .withAspectRatio(1, 1)
            .previewImage(true)
            .isCamera(true)
            .sizeMultiplier(0.5f)
            .compress(true)
            // request code under which the picked avatar is returned
            .forResult(PictureConfig.CHOOSE_REQUEST)
    }

    override fun showAgePicker() {
        meEditView?.let {
            // Five labels, so options1 ranges over 0 to 4.
            val data = listOf("90后", "80后", "70后", "60后", "50后")
            val pickerView = OptionsPickerView.Builder(it.getViewContext()) { options1, _, _, _ ->
                meEditView!!.setAge(data[options1])
            }.setTitleText("选择您的年龄")
                .setTitleColor(it.getViewContext().resources.getColor(R.color.dark_text))
                .setSubmitColor(it.getViewContext().resources.getColor(R.color.skyblue))
                .setCancelColor(it.getViewContext().resources.getColor(R.color.gray_text))
                .setBgColor(it.getViewContext().resources.getColor(R.color.white))
                .setTitleBgColor(it.getViewContext().resources.getColor(R.color.white))
                .setTitleSize(18)
                .build<String>()
            pickerView.setPicker(data)
            pickerView.show()
        }
    }

    override fun submit(user: User, path: String) {
        meEditView?.let {
            it.showLoading()
            // An empty path means no new avatar was chosen, so the user is saved unchanged.
            if (path.isNotEmpty()){
                meInteractor.uploadAvatar(it.getViewContext(), path, object:OnHttpFinishedListener<String>{
                    override fun onSuccess(res: String) {
                        // The string returned by the upload becomes userAvatar before the save, so
                        // the save and submitSuccess both carry the new value.
                        user.userAvatar = res
                        update(user)
                    }

                    override fun onFailed(e: Throwable) {
                        e.printStackTrace()
                        // A failed upload does not abort the submit, and the user is still saved
                        // with whatever userAvatar it already had.
                        update(user)
                    }

                })
            }else{
                update(user)
            }
        }
    }

    /**
     * Both outcomes call dismissLoading, which balances the showLoading call in submit, but only
     * while the view is still attached.
     */
    private fun update(user:User){
        meInteractor.updateUserInfo(user, object : OnHttpFinishedListener<String>{
            override fun onSuccess(res: String) {
                meEditView?.let{
                    // The same User instance passed to submit is handed back, including any avatar
                    // set during upload.
                    it.submitSuccess(user)
                    it.dismissLoading()
                }
            }

            override fun onFailed(e: Throwable) {
                e.printStackTrace()
                meEditView?.let{
                    it.submitError()
                    it.dismissLoading()
                }
            }

        })
    }


}
