/*
 * Startup screen that obtains a data manager, runs PermissionUtil.checkPermission, and from its
 * callback loads the category list and then the user info, storing each in Res. CommonMainActivity
 * opens only from the user-info success handler, so both requests must succeed in that order.
 */
package com.tellador.shaomanproxy.splash

import com.tellador.base.common.Res
import com.tellador.base.data.BaseObserver
import com.tellador.base.data.DataManagerFactory
import com.tellador.base.data.IDataManager
import com.tellador.base.entity.Category
import com.tellador.base.entity.UserInfo
import com.tellador.base.utils.PermissionUtil
import com.tellador.shaomanproxy.R
import com.tellador.shaomanproxy.common.BaseActivity
import com.tellador.shaomanproxy.commonMain.CommonMainActivity

class SplashActivity: BaseActivity() {

    /**
     * Nullable so onDestroy can drop it; the safe calls below then start no new request.
     */
    private var mDataManager: IDataManager? = null

    override fun attachLayoutId(): Int {
        return R.layout.splash_activity
    }

    override fun fetchData() {
        mDataManager = DataManagerFactory.getDataManager()
        checkPermission()
    }

    override fun initView() {
    }

    private fun checkPermission() {
        PermissionUtil.checkPermission(mContext) { getCategory() }
    }

    private fun getCategory() {
        // With a null manager nothing is subscribed, so the user-info request and navigation never
        // start from here.
        mDataManager?.getCategoryList()?.let {
            it.subscribe(BaseObserver<List<Category>>().apply {
                onSuccess { categories ->
                    Res.categories = categories
                    // Chained inside the success handler so Res.categories is already set before
                    // user info loads and the main screen opens.
                    getUserInfo()
                }
            })
        }
    }

    private fun getUserInfo() {
        mDataManager?.getUserInfo()?.let {
            it.subscribe(BaseObserver<UserInfo>().apply {
                onSuccess { user ->
                    Res.userInfo = user
                    CommonMainActivity.open(mContext)
                }
            })
        }
    }

    override fun onDestroy() {
        mDataManager = null
        super.onDestroy()
    }

}
