/*
 * Calls the real-name certification screen makes on its presenter: lifecycle hooks, photo picking
 * and form submission.
 */
package com.tellador.shaomanproxy.cert.real

interface IRealCertPresenter {

    fun onCreate()
    fun openPictureSelector()
    fun onDestroy()
    fun submit(realName: String, idCard: String, path: String)
}
