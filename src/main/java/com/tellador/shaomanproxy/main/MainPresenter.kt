/*
 * Drives the main screen by pushing user data, notice, voice and VIP state into the view, with the
 * voice setting persisted through SPUtil under the key "voice". onCreate sets up the view and
 * checks for new notices. onResume refreshes user info, the notice red point and the voice
 * indicator. onDestroy reports the last role and drops the view, after which most entry points,
 * being guarded by mainView?.let, do nothing.
 */
package com.tellador.shaomanproxy.main

import cn.jpush.android.api.JPushInterface
import com.tellador.shaomanproxy.common.Res
import com.tellador.shaomanproxy.dialog.CategorySelectDialog
import com.tellador.shaomanproxy.interactor.OnInteractorListener
import com.tellador.shaomanproxy.interactor.notice.INoticeInteractor
import com.tellador.shaomanproxy.interactor.user.IUserInteractor
import com.tellador.shaomanproxy.interactor.vip.IVipInteractor
import com.tellador.base.utils.SPUtil

class MainPresenter(
    private var mainView: IMainView?,
    private val noticeInteractor: INoticeInteractor,
    private val vipInteractor: IVipInteractor,
    private val userInteractor: IUserInteractor
) : IMainPresenter {
    override fun setTopRightMenu() {
        mainView!!.showTopRightMenu()
    }

    override fun onCreate() {
        mainView?.let {
            initMainView()
            // Here a true result only turns the red point on; hiding it is left to onResume.
            noticeInteractor.checkNew(object : OnInteractorListener<Boolean> {
                override fun onSuccess(msg: String?, res: Boolean?) {
                    res!!.let { needShow ->
                        if (needShow) {
                            mainView!!.showRedPoint()
                        }
                    }
                }
            })
        }
    }

    override fun onResume() {
        mainView?.let {
            mainView!!.showUserInfo(Res.user.userNickname, Res.user.userAvatar)
            // Unlike onCreate, a false result hides the red point, so a stale one is cleared on
            // every resume.
            noticeInteractor.checkNew(object : OnInteractorListener<Boolean> {
                override fun onSuccess(msg: String?, res: Boolean?) {
                    res!!.let { needShow ->
                        if (needShow) {
                            mainView!!.showRedPoint()
                        } else {
                            mainView!!.hideRedPoint()
                        }
                    }
                }
            })
            val context = mainView!!.getViewContext()
            val voiceStatus = SPUtil.get("voice")
            // An empty saved value is stored as "on", and the view receives "on" as well.
            if (voiceStatus.isEmpty()) {
                SPUtil.put("voice", "on")
            }
            mainView!!.changeVoiceStatus(if (voiceStatus.isEmpty()) "on" else voiceStatus, false)
        }
    }

    /**
     * 显示分类的选择器
     */
    override fun showCategoryPicker() {
        CategorySelectDialog(
            mainView!!.getViewContext(),
            1,
            listener = object : CategorySelectDialog.OnSelectorDismissListener {
                // Only the first selected name is used. Every category is re-flagged so that only
                // the one whose name matches stays checked; picking A leaves A checked and all
                // others unchecked.
                override fun onDismiss(res: List<String>) {
                    mainView!!.setCategory(res[0])
                    Res.categories.forEach { category ->
                        category.checked = category.categoryName == res[0]
                    }
                }
            }, showEdit = false
        )
    }

    override fun onDestroy(role: Int) {
        mainView?.let {
            // The result is ignored. The view is cleared right after the request is sent, so later
            // calls guarded by mainView?.let become no-ops.
            userInteractor.updateLastRole(role, object : OnInteractorListener<Any> {
                override fun onSuccess(msg: String?, res: Any?) {

                }
            })
            mainView = null
        }

    }

    override fun changeVoiceStatus() {
        mainView?.let {
            val context = mainView!!.getViewContext()
            val tmp = SPUtil.get("voice")
            // Only the exact values "on" and "off" toggle; any other stored value leaves the view,
            // the store and push unchanged. Turning voice off also stops JPush delivery, and
            // turning it on resumes it.
            if (tmp == "on") {
                mainView!!.changeVoiceStatus("off")
                SPUtil.put("voice", "off")
                JPushInterface.stopPush(context)
            } else if (tmp == "off") {
                mainView!!.changeVoiceStatus("on")
                SPUtil.put("voice", "on")
                JPushInterface.resumePush(context)
            }
        }
    }

    /**
     * Called only from onCreate; the view sets itself up and creates its fragments before user
     * info is shown.
     */
    private fun initMainView() {
        mainView?.let {
            mainView!!.initView()
            mainView!!.initFragment()
            mainView!!.showUserInfo(Res.user.userNickname, Res.user.userAvatar)
        }
    }

    override fun joinVip() {
        mainView?.let {
            // Success only triggers showVipSuccess; msg and res are not used.
            vipInteractor.join(0.00, 1, object : OnInteractorListener<Any> {
                override fun onSuccess(msg: String?, res: Any?) {
                    mainView!!.showVipSuccess()
                }
            })
        }
    }


}
