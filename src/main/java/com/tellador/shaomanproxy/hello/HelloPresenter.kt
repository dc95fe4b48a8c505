/*
 * Runs a startup sequence. onCreate checks the app version, then either requests runtime
 * permissions or shows an update dialog that exits the app when dismissed. Each later step starts
 * from the callback of the one before it: location, then categories, then user details if a token
 * is stored, and finally routing the view to the main or login screen. The order is therefore
 * fixed: version, permissions, location, categories, user. The only state the presenter holds is
 * helloView, which onDestroy clears so that late callbacks skip navigation.
 */
package com.tellador.shaomanproxy.hello

import android.content.Context
import android.os.Handler
import com.hjq.permissions.OnPermission
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions
import com.tellador.shaomanproxy.common.AppManager
import com.tellador.shaomanproxy.common.Res
import com.tellador.shaomanproxy.dialog.CCTipDialog
import com.tellador.shaomanproxy.entity.Category
import com.tellador.shaomanproxy.entity.User
import com.tellador.shaomanproxy.http.DataManager
import com.tellador.shaomanproxy.http.HttpRxSubscriber
import com.tellador.shaomanproxy.interactor.OnInteractorListener
import com.tellador.shaomanproxy.interactor.app.AppInteractor
import com.tellador.shaomanproxy.main.LocationInteractor
import com.tellador.base.utils.SPUtil
import org.jetbrains.anko.toast

class HelloPresenter(var helloView: IHelloView?): IHelloPresenter {
    /**
     * These listeners carry the results of the two network calls back into runInteractor, so each
     * request can chain the next step.
     */
    interface OnCategoryGotListener{
        fun onGot(categories:List<Category>)
    }

    interface OnUserInfoGotListener{
        fun onGot(user:User)
    }

    override fun onCreate() {
        // If no activity is current or the view is null, nothing starts; the current activity is
        // captured as it for the toast, permissions and location calls.
        AppManager.currentActivity()?.let{
            if (helloView != null) {
                AppInteractor().appVersion(object : OnInteractorListener<Boolean> {
                    // res must be non-null; the !! check below throws a NullPointerException
                    // otherwise.
                    override fun onSuccess(msg: String?, res: Boolean?) {
                        // false means the installed version is outdated
                        if(res!!){
                            XXPermissions.with(it)
                                .permission(
                                Permission.CALL_PHONE,
                                Permission.ACCESS_COARSE_LOCATION,
                                Permission.ACCESS_FINE_LOCATION,
                                Permission.CAMERA,
                                Permission.RECORD_AUDIO,
                                Permission.WRITE_EXTERNAL_STORAGE,
                                Permission.READ_EXTERNAL_STORAGE
                            ).request(object : OnPermission {
                                    // The flow continues only when isAll is true, meaning every
                                    // requested permission was granted.
                                    override fun hasPermission(granted: MutableList<String>, isAll: Boolean) {
                                        if(isAll)
                                        getLocation(it)
                                    }
                                    // On denial, a toast is shown and the app exits 500 ms later.
                                    override fun noPermission(denied: MutableList<String>, quick: Boolean) {
                                        it.toast("授权请求被拒绝")
                                        Handler().postDelayed({
                                            AppManager.appExit()
                                        }, 500)
                                    }
                                })
                        } else {
                            // ok() does nothing, and dismissing the dialog exits the app, so an
                            // outdated install cannot get past this step.
                            val listener = object : CCTipDialog.OnTipDialogClickListener {
                                override fun ok() {
                                }
                                override fun onDismiss() {
                                    AppManager.appExit()
                                }
                            }

                            // Throws a NullPointerException if no activity is current when the
                            // dialog is built.
                            CCTipDialog(
                                AppManager.currentActivity() ?: throw NullPointerException(),
                                "新版本发布啦！请在应用商店搜索下载更新", listener
                            )
                        }
                    }
                })
            }
        }
    }

    /**
     * On success, the location map is stored in Res and its "city" value is saved in SPUtil. Both
     * success and failure continue to runInteractor, so a failed location lookup does not block
     * startup.
     */
    fun getLocation(context: Context) {
        LocationInteractor()
            .getLocation(object : LocationInteractor.OnLocationFinishedListener {
                override fun onSuccess(locationMap: HashMap<String, String>) {
                    Res.setLocationMap(locationMap)
                    SPUtil.put("city", locationMap["city"])
                    runInteractor(context)
                }

                // On failure the flow continues without a location map.
                override fun onFailed(e: Throwable) {
                    e.printStackTrace()
                    runInteractor(context)
                }
            })
    }

    /**
     * Loads categories first, then routes on the stored token. A non-empty token triggers a user
     * fetch and then opens the main screen; an empty token opens the login screen.
     */
    private fun runInteractor(context: Context){

        getCategory(object : OnCategoryGotListener {
            override fun onGot(categories: List<Category>) {
                Res.setCategories(listOf<Category>())
                Res.setCategories(categories)

                val token = SPUtil.get("sp_token_key")
                if (token.isNotEmpty()) {
                    getUserInfo(token, object : OnUserInfoGotListener {
                        override fun onGot(user: User) {
                            Res.setUser(user)
                            // Replaces the stored token with the one on the returned user, so
                            // later launches send the newest token.
                            SPUtil.put("sp_token_key",user.userToken)
                            // Skipped if onDestroy has cleared helloView before the response
                            // arrives.
                            helloView?.openMain()
                        }

                    })
                } else {
                    helloView?.openLoginMain()
                }
            }
        })

    }

    /**
     * Requests categories with empty parameters. A null result throws a NullPointerException in
     * the callback, and the listener is not called, so the flow stops there.
     */
    private fun getCategory(listener: OnCategoryGotListener){
        DataManager().categoryList(hashMapOf())
            .subscribe(HttpRxSubscriber(object : HttpRxSubscriber.OnHttpRxSubscriber<List<Category>> {
                override fun onFinish(msg: String?, res: List<Category>?) {
                    listener.onGot(res?: throw NullPointerException())
                }
            }))
    }

    /**
     * Sends the token under the key "userToken". A null user throws a NullPointerException instead
     * of reaching the listener.
     */
    fun getUserInfo(userToken:String,listener: OnUserInfoGotListener){
        val map = hashMapOf("userToken" to userToken)

        DataManager().userDetail(map)
            .subscribe(HttpRxSubscriber(object : HttpRxSubscriber.OnHttpRxSubscriber<User> {
                override fun onFinish(msg: String?, t: User?) {
                    listener.onGot(t?:throw NullPointerException())
                }
            }))
    }


    /**
     * Later callbacks skip the view after this.
     */
    override fun onDestroy() {
        helloView = null
    }
}
