/*
 * Lazily creates and caches one IDataManager. It is a MockDataManager if debug() was called
 * beforehand and a DataManager otherwise. Calling debug() after the first getDataManager doesn't
 * change the cached instance.
 */
package com.tellador.base.data

object DataManagerFactory {

    private var isDebug = false

    private var dataManager: IDataManager? = null

    fun debug() {
        isDebug = true
    }

    fun getDataManager(): IDataManager {
        if (dataManager == null) {
            dataManager = if (isDebug) MockDataManager() else DataManager()
        }
        return dataManager!!
    }
}
