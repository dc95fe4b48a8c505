/*
 * Shows a rating screen for an order: a star bar, a text field and nine tappable tags, five for
 * ratings of 3 and up and four for lower ratings. Each tag's selection is kept in a map in
 * goodList or badList and toggled by onItemClick. On submit, the checked tags of the group that
 * matches the current rating are joined with commas. They are sent with the typed text, the grade
 * and the intent's servingId to CustomerOrderInteractor.evaluate, and on success the message is
 * toasted and the screen closes.
 */
package com.tellador.shaomanproxy.evaluate

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.TextView

import com.tellador.shaomanproxy.R
import com.tellador.shaomanproxy.common.BaseActivity
import com.tellador.shaomanproxy.interactor.OnInteractorListener
import com.tellador.shaomanproxy.interactor.order.CustomerOrderInteractor
import com.tellador.base.utils.KeyboardUtil

import kotlinx.android.synthetic.main.evaluate_activity.*

import org.apache.commons.lang.StringUtils
import org.jetbrains.anko.onClick
import org.jetbrains.anko.toast

import me.zhanghai.android.materialratingbar.MaterialRatingBar

/**
 * 代购评价页面
 */
class EvaluateActivity : BaseActivity() {

    /**
     * Each entry maps "tv" to a tag TextView and, once onItemClick has run, "checked" to that
     * tag's Boolean selection state.
     */
    val goodList = ArrayList<HashMap<String, Any>>()
    val badList = ArrayList<HashMap<String, Any>>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.evaluate_activity)
        initViews()
    }

    private fun initViews() {
        // A rating of 3 or more shows the positive tags, otherwise the negative ones
        eva_rating.onRatingChangeListener = object : MaterialRatingBar.OnRatingChangeListener {
            override fun onRatingChanged(ratingBar: MaterialRatingBar?, rating: Float) {
                eva_rating_tv.text = rating.toString()
                if (rating >= 3) {
                    // Visibility changes only when the rating crosses 3, so moving from 4 to 5
                    // stars leaves the shown group as it is.
                    if (eva_good_ll.visibility == View.GONE) {
                        eva_good_ll.visibility = View.VISIBLE
                        eva_bad_ll.visibility = View.GONE
                    }
                } else {
                    if (eva_bad_ll.visibility == View.GONE) {
                        eva_bad_ll.visibility = View.VISIBLE
                        eva_good_ll.visibility = View.GONE
                    }
                }
            }
        }
        eva_submit_tv.onClick {
            val obj = HashMap<String, String>()
            obj.put("input", eva_content_et.text.toString())
            val list = ArrayList<String>()
            // Only the group for the current rating is read, so tags checked in the other group
            // before the rating crossed 3 are ignored; a rating of 2.5 sends only the checked tags
            // from badList.
            if (eva_rating.rating >= 3) {
                goodList.forEach { item ->
                    if (item["checked"] as Boolean == true) {
                        list.add((item["tv"] as TextView).text.toString())
                    }
                }
            } else {
                badList.forEach { item ->
                    if (item["checked"] as Boolean == true) {
                        list.add((item["tv"] as TextView).text.toString())
                    }
                }
            }
            // Checked tags with the texts A and C become "A,C".
            obj["chose"] = StringUtils.join(list, ',')


            val grade = eva_rating.rating
            var servingId = context.intent.getStringExtra("servingId")

            val instance = CustomerOrderInteractor()
            instance.evaluate(servingId, grade, obj, object : OnInteractorListener<Any> {
                override fun onSuccess(msg: String?, res: Any?) {
                    toast(msg!!)
                    finish()
                }
            })

        }

        // The submit handler reads these lists only when it is tapped, and that happens after
        // initViews has filled them.
        goodList.add(hashMapOf("tv" to eva_tip1_tv))
        goodList.add(hashMapOf("tv" to eva_tip2_tv))
        goodList.add(hashMapOf("tv" to eva_tip3_tv))
        goodList.add(hashMapOf("tv" to eva_tip4_tv))
        goodList.add(hashMapOf("tv" to eva_tip5_tv))

        badList.add(hashMapOf("tv" to eva_tip6_tv))
        badList.add(hashMapOf("tv" to eva_tip7_tv))
        badList.add(hashMapOf("tv" to eva_tip8_tv))
        badList.add(hashMapOf("tv" to eva_tip9_tv))

        // Every tag must go through onItemClick, because the submit handler casts item["checked"]
        // to Boolean and needs the key to be present.
        goodList.forEach { item ->
            onItemClick(item)
        }
        badList.forEach { item ->
            onItemClick(item)
        }

        KeyboardUtil.showSoftInputFromWindow(this.context as Activity, eva_content_et)
    }

    private fun onItemClick(item: HashMap<String, Any>) {
        // Seeds the flag so that the first tap selects the tag and the next tap clears it.
        item["checked"] = false
        var tv = item["tv"] as TextView
        tv.onClick {
            if (item["checked"]!! == false) {
                tv.setTextColor(resources.getColor(R.color.white))
                tv.setBackgroundResource(R.drawable.rectangle_circle_bg_shape_orange)
                item["checked"] = true
            } else {
                tv.setTextColor(resources.getColor(R.color.gray_text))
                tv.setBackgroundResource(R.drawable.rectangle_circle_shape)
                item["checked"] = false
            }
        }
    }
}
