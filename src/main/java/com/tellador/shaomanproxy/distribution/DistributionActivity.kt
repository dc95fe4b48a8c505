/*
 * Shows a user's earnings figures: three money totals, a self-scrolling list of distribution
 * records and a field for binding a pid. onCreate builds a DistributionPresenter, whose onCreate
 * asks the interactor for a Distributions object and hands it back through initView, where every
 * view is filled and every click handler attached. A pid typed into DistributionDialog goes to
 * presenter.addPid, and on success the presenter calls showPidSuccess. onDestroy cancels the
 * scroll timer and detaches this view from the presenter so late replies are dropped.
 */
package com.tellador.shaomanproxy.distribution

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.tellador.shaomanproxy.R
import com.tellador.shaomanproxy.common.BaseActivity
import com.tellador.shaomanproxy.common.ViewHolder
import com.tellador.shaomanproxy.dialog.DistributionDialog
import com.tellador.shaomanproxy.entity.Distribution
import com.tellador.shaomanproxy.entity.multi.Distributions
import com.tellador.shaomanproxy.interactor.distribution.DistributionInteractor
import com.tellador.base.utils.DateUtil
import java.util.Timer
import kotlinx.android.synthetic.main.distribution_activity.*
import org.jetbrains.anko.onClick
import org.jetbrains.anko.toast

/**
 * Function:推广
 */
class DistributionActivity : BaseActivity(), IDistributionView {

    /**
     * Created in onCreate and told to drop its view reference in onDestroy; it also receives pid
     * binding requests from the dialog.
     */
    private lateinit var presenter: IDistributionPresenter

    /**
     * Assigned only when the loaded list has items; otherwise it stays uninitialized and the list
     * view gets no adapter.
     */
    private lateinit var adapter: BaseAdapter

    /**
     * Scrolls the list once the data has loaded. Cancelled in onDestroy.
     */
    private var timer: Timer? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.distribution_activity)
        resetImmersionBar("#0E86FF")
        // The presenter takes this activity as its view, so it is built after the layout is set;
        // presenter.onCreate then starts the load that ends in initView.
        presenter = DistributionPresenter(this, DistributionInteractor())
        presenter.onCreate()
    }

    override fun onDestroy() {
        super.onDestroy()
        timer?.cancel()
        // Nulls the presenter's view so a reply arriving after this point is skipped instead of
        // touching destroyed views.
        presenter.onDestroy()
    }

    /**
     * Called by the presenter with loaded data; each call registers the click handlers again and
     * restarts the timer.
     */
    override fun initView(distributions: Distributions) {

        distribution_back_iv.onClick {
            finish()
        }

        // Toggles the header block between visible and gone, swapping the button label each time.
        distribution_more_tv.onClick {
            if (distribution_header_ll.visibility == View.VISIBLE){
                distribution_more_tv.text = "收起"
                distribution_header_ll.visibility = View.GONE
            }else{
                distribution_more_tv.text = "查看更多"
                distribution_header_ll.visibility = View.VISIBLE
            }

        }

        distribution_exchange_tv.onClick {
            toast("新用户注册1个月后方可提现")
        }

        distribution_iv.onClick {

        }

        distribution_unexchange_tv.text = distributions.unExchangeMoney.toString()
        distribution_exchanged_tv.text = distributions.exchangedMoney.toString()
        distribution_total_tv.text = distributions.totalMoney.toString()
        val distributionList: List<Distribution> = distributions.distributionList
        // With no items the modulo below would divide by zero, so the adapter is built only for a
        // non-empty list and the empty-state text is shown otherwise.
        if (distributionList.isNotEmpty()) {
            // Endless list: positions wrap around the real items
            adapter = object : BaseAdapter() {
                override fun getCount(): Int {
                    // Reports a huge count so the list never reaches an end; the real items repeat
                    // every distributionList.size rows.
                    return Int.MAX_VALUE
                }

                override fun getItem(position: Int): Distribution {
                    // Maps any position onto a real item, e.g. with 3 items position 7 gives 7 % 3
                    // = 1, the second item.
                    return distributionList[position % distributionList.size]
                }

                override fun getItemId(position: Int): Long {
                    return (position % distributionList.size).toLong()
                }

                override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
                    // A reused row keeps its old values, so each field below must be set for every
                    // position.
                    val holder = getViewHolder(convertView, parent)
                    val distribution = distributionList[position % distributionList.size]
                    // Shows only the last two characters of the uid, e.g. "12345" gives "45"; the
                    // uid needs at least two characters or substring throws.
                    holder.setTextView(R.id.distribution_item_uid_tv, distribution.distributionUid.substring(
                        distribution.distributionUid.length -2, distribution.distributionUid.length
                    ))
                        .setTextView(
                            R.id.distribution_item_date_tv,
                            DateUtil.timeStamp2Date(distribution.distributionCreateAt,"yyyy-MM-dd HH:mm")
                        ).setTextView(
                            R.id.distribution_item_money_tv, distribution.distributionMoney.toString()
                        )
                    holder.convertView.findViewById<TextView>(R.id.distribution_item_status_tv)
                        .apply {
                        // Statuses other than 0, 1 and 2 leave the text and color as they were.
                        when(distribution.distributionExchangeStatus){
                            0 ->{
                                text = "未兑换"
                                setTextColor(Color.parseColor("#FEEE02"))
                            }
                            1 ->{
                                text = "兑换中"
                                setTextColor(Color.parseColor("#FFFFFF"))
                            }
                            2 ->{
                                text = "兑换成功"
                                setTextColor(Color.parseColor("#16F01D"))
                            }
                        }
                    }
                    return holder.convertView
                }
            }

            distribution_lv.adapter = adapter

        }else{
            distribution_empty_tv.visibility = View.VISIBLE
        }

        // Disabled so the user can't scroll or tap rows; movement comes only from the timer task.
        distribution_lv.isEnabled = false

        // Any earlier timer is cancelled first so repeated initView calls don't leave several
        // tasks running at once.
        timer?.cancel()
        timer = Timer()
        // First run after 100 ms, then every 100 ms, on the timer's own background thread.
        timer?.schedule(
            TimeTaskScroll(context,distribution_lv),100,100
        )

        // A pid that is already set is shown and the field disabled, so the click handler below
        // cannot open the dialog.
        if (distributions.pid.isNotEmpty()){
            distribution_pid_tv.text = distributions.pid
            distribution_pid_tv.isEnabled = false
        }

        distribution_pid_tv.onClick {
            // The entered text goes straight to presenter.addPid; the field changes only after the
            // presenter reports success through showPidSuccess.
            DistributionDialog(context,object : DistributionDialog.OnDistributionDialogClick {

                override fun ok(result: String) {
                    presenter.addPid(result)
                }

            })
        }

    }

    /**
     * Locks the field with the pid the user entered, the same state initView sets for a pid that
     * is already bound.
     */
    override fun showPidSuccess(pid: String) {
        toast("绑定成功")
        distribution_pid_tv.text = pid
        distribution_pid_tv.isEnabled = false

    }

    private fun getViewHolder(convertView: View?, parent: ViewGroup?): ViewHolder {
        return ViewHolder.getHolder(context, R.layout.distribution_item, convertView, parent)
    }
}
