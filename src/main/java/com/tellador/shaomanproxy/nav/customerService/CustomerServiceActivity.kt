/*
 * Shows the customer service screen by inflating customer_service_activity, with no behaviour
 * added beyond BaseActivity.
 */
package com.tellador.shaomanproxy.nav.customerService

import android.os.Bundle
import com.tellador.shaomanproxy.R
import com.tellador.shaomanproxy.common.BaseActivity

class CustomerServiceActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.customer_service_activity)

    }
}
