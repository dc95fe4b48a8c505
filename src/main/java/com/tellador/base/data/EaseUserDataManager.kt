/*
 * Looks up EaseUser records by username in three tiers: an in-memory set, then SPUtil storage,
 * then a network fetch. Stored entries older than 600 timestamp units are discarded. On a full
 * miss the lookup returns null at once while the fetch runs, and the fetched result fills both the
 * set and storage so a later call finds it.
 */
package com.tellador.base.data

import com.tellador.base.entity.EaseUser
import com.tellador.base.utils.DateUtil
import com.tellador.base.utils.SPUtil

object EaseUserDataManager {

    private var mEaseUserList: HashSet<EaseUser>? = null

    private var mDataManager: IDataManager? = null

    fun getEaseUser(username: String): EaseUser? {
        if (mEaseUserList == null) {
            mEaseUserList = HashSet()
        }
        // Hits in memory skip the timeout check, so they are returned however old they are.
        var easeUser = mEaseUserList!!.firstOrNull { it.username == username }
        if (easeUser == null) {
            easeUser = SPUtil.getEaseUser(username)
            // Expired or absent stored entries become null here and fall through to the fetch.
            easeUser = easeUser.checkCacheTimeout()
        }
        if (
                easeUser == null) {
            // Starts an asynchronous fetch, and this call still returns null.
            getHttpEaseUser(username)
        } else {
            mEaseUserList!!.add(easeUser)
        }

        return easeUser
    }

    private fun getHttpEaseUser(username: String): EaseUser? {
        if (mDataManager == null){
            mDataManager = DataManagerFactory.getDataManager()
        }
        // Usernames that don't parse as a Long are never fetched, so they return null on every
        // call.
        username.toLongOrNull()?.let { id ->
            mDataManager!!.getEaseUser(id).subscribe(BaseObserver<EaseUser>().apply {
                onSuccess {
                    // The username and timestamp are set locally because entries are matched by
                    // username and aged by updateTimeStamp.
                    it.username = username
                    it.updateTimeStamp = DateUtil.nowTimeStamp()
                    mEaseUserList!!.add(it)
                    SPUtil.putEaseUser(it)
                }
            })
        }
        return null
    }

    private fun EaseUser?.checkCacheTimeout(): EaseUser? {
        this?.let {
            // Example: an entry stamped at 1000 expires once the current timestamp passes 1600.
            if (this.updateTimeStamp + 600 < DateUtil.nowTimeStamp()) {
                // Removing the entry from both memory and storage stops the stale record from
                // being found again.
                mEaseUserList!!.remove(this)
                SPUtil.removeEaseUser(this.username)
                return null
            }
            return this
        }
        return null
    }
}
