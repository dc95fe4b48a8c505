/*
 * Fragment lifecycle drives the subclass hooks. onAttach keeps the host as mContext, and
 * onCreateView inflates the subclass layout without attaching it to the container. onViewCreated
 * then runs initView on that root before fetchData, so loading can rely on views already bound.
 */
package com.tellador.shaomanproxy.common

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

/**
 * Fragment counterpart of BaseActivity: inflates attachLayoutId(), then initView(root) and
 * fetchData().
 */
abstract class BaseFragment : Fragment() {

    /**
     * Set in onAttach; reading it before attachment throws UninitializedPropertyAccessException.
     */
    protected lateinit var mContext: Activity

    abstract fun attachLayoutId(): Int

    abstract fun initView(root: View)

    abstract fun fetchData()

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        // The cast throws if the fragment is attached to a context that is not an Activity.
        mContext = context as Activity
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(attachLayoutId(), container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView(view)
        fetchData()
    }

    /**
     * The view from onCreateView; support 28 has no requireView() of its own.
     */
    fun requireView(): View = view ?: throw IllegalStateException("Fragment $this did not return a View from onCreateView()")
}
