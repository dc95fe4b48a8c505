/*
 * Opens the weiren_fragment layout as a standalone screen and reveals its title bar and the
 * weiren_fragment_weizhuce_ll section. Tapping the cert text starts ServiceCertActivity for a
 * result.
 */
package com.tellador.shaomanproxy.weiren.main

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView

import com.tellador.shaomanproxy.R
import com.tellador.shaomanproxy.cert.service.ServiceCertActivity
import com.tellador.shaomanproxy.common.BaseActivity
import com.tellador.shaomanproxy.ui.SimpleTitleBar

import org.jetbrains.anko.onClick
import org.jetbrains.anko.startActivityForResult

/**
 * 未注册的主页
 */
class WeirenWeizhuceActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.weiren_fragment)
        findViewById<SimpleTitleBar>(R.id.weiren_weizhuce_title).visibility = View.VISIBLE
        findViewById<View>(R.id.weiren_fragment_weizhuce_ll).visibility = View.VISIBLE
        findViewById<TextView>(R.id.weiren_weizhuce_cert_tv).onClick {
            startActivityForResult<ServiceCertActivity>(3)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Finishes on any return, whatever the request or result code, so this screen never comes
        // back into view after the cert screen.
        finish()
    }

}
