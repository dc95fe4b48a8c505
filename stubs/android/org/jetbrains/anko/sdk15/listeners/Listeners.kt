// Stand-in for the Anko library (org.jetbrains.anko.sdk15.listeners), which is not served on Maven
// Central. The listener helper the older screens import from the sdk15 package.
package org.jetbrains.anko.sdk15.listeners

import android.view.View

fun View.onClick(l: (v: View?) -> Unit) = setOnClickListener { v -> l(v) }
