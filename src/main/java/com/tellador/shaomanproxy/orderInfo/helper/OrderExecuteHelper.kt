/*
 * Shows the confirmation and result dialogs for finishing, cancelling, revoking and appealing
 * orders, each built with SweetAlertDialog on AppManager.currentActivity(). The confirmation
 * methods use a warning dialog and call their listener only when the confirm button is clicked,
 * then dismiss with animation. The callback methods use a success dialog and call their listener
 * from the dismiss listener, so it runs however the dialog closes. Message text depends on
 * UserInfo.isCustomer(), payType (1 is online payment) and the order status code. The object holds
 * no state, and each call builds a new dialog.
 */
package com.tellador.shaomanproxy.orderInfo.helper

import com.cazaea.sweetalert.SweetAlertDialog
import com.tellador.base.common.AppManager
import com.tellador.base.entity.UserInfo

object OrderExecuteHelper {
    /**
     * A customer gets a message only when payType is 1, and gets an empty message otherwise. Any
     * other user always gets the note about the counterpart's consent, plus the payout sentence
     * when payType is 1.
     */
    fun finish(payType: Int, listener: () -> Unit) {
        var strContentText = ""
        if (UserInfo.isCustomer()) {
            if (payType == 1) {
                strContentText = "线上支付的订单完成后支付款项将在2小时内到达接单人的账户余额。"
            }
        } else {
            strContentText =
                if (payType == 1) {
                    "发起完成申请需要对方同意方可完成订单，若对方在3天内未处理将会由系统自动完成。线上支付的订单支付款项将在完成操作受理成功后2小时内到达您的账户余额。"
                } else {
                    "发起完成申请需要对方同意方可完成订单，若对方在3天内未处理将会由系统自动完成。"
                }
        }
        // The listener runs before the dismiss, so it runs while the dialog is still on screen.
        SweetAlertDialog(AppManager.currentActivity(), SweetAlertDialog.WARNING_TYPE)
            .setTitleText("您是否确定要完成订单？")
            .setContentText(strContentText)
            .setConfirmText("确认完成")
            .setCancelText("取消")
            .setConfirmClickListener { sweetAlertDialog ->
                listener()
                sweetAlertDialog.dismissWithAnimation()
            }.show()
    }

    /**
     * Customers get a two-button prompt asking whether to rate the service provider, and
     * commentListener is called only on confirm. Other users get a one-button acknowledgement that
     * the request was sent to the customer.
     */
    fun finishCallback(payType: Int, commentListener: () -> Unit, dismissListener: () -> Unit) {
        if (UserInfo.isCustomer()) {
            val strContentText = if (payType == 1) {
                "线上支付返现将在2小时内到达您的返现钱包，请及时查看并提现。是否对订单服务者进行评价？"
            } else {
                "是否对订单服务者进行评价？"
            }
            val dialog = SweetAlertDialog(AppManager.currentActivity(), SweetAlertDialog.SUCCESS_TYPE)
                .setTitleText("订单已完成")
                .setContentText(strContentText)
                .setConfirmText("立即评价")
                .setCancelText("残忍拒绝")
                .setConfirmClickListener { sweetAlertDialog ->
                    commentListener()
                    sweetAlertDialog.dismissWithAnimation()
                }
            // dismissListener is called whenever this dialog is dismissed, not only when a button
            // is clicked.
            dialog.setOnDismissListener {
                dismissListener()
                dialog.dismissWithAnimation()
            }
            dialog.show()

        } else {
            val strContentText = if (payType == 1) {
                "完成请求已发送给客户。线上支付的订单完成后支付款项将在完成后2小时内到您的账户余额，请耐心等待。"
            } else {
                "完成请求已发送给客户。"
            }
            // No cancel text is set here, so this dialog has only the confirm button.
            val dialog = SweetAlertDialog(AppManager.currentActivity(), SweetAlertDialog.SUCCESS_TYPE)
                .setTitleText("操作成功")
                .setContentText(strContentText)
                .setConfirmText("我知道了")
            dialog.setOnDismissListener {
                dismissListener()
                dialog.dismissWithAnimation()
            }
            dialog.show()
        }
    }

    fun cancel(status: Int, payType: Int, listener: () -> Unit) {
        var strContentText = ""
        if (UserInfo.isCustomer()) {
            if (status == 8) {
                if (payType == 1) strContentText = "线上支付的订单取消后支付款项将在2小时内原路退回。"
            }

            if (status == 3) {
                if (payType == 2) strContentText =
                    "发起取消申请需要对方同意方可取消订单，若对方在3天内未处理将会由系统自动取消，取消订单会影响到您的信用分，是否确定要取消？"
            }
            if (status == 8 && payType == 1) strContentText = "线上支付的订单取消后支付款项将在2小时内原路退回。"
            if (status == 3 && payType == 2) strContentText = "发起取消申请需要对方同意方可取消订单，若对方在3天内未处理将会由系统自动取消，取消订单会影响到您的信用分，是否确定要取消？"
            if (status == 3 && payType == 1) strContentText =
                "发起取消申请需要对方同意方可取消订单，若对方在3天内未处理将会由系统自动取消，取消订单会影响到您的信用分，是否确定要取消？线上支付的订单取消后支付款项将在取消操作受理成功后2小时内原路退回。"
            // Status 0 replaces any earlier text, whatever the payType.
            if (status == 0) strContentText = "多等一会更容易被接单哦，您确定要现在取消吗？"

        } else if (status == 3) {
            strContentText = "发起取消申请需要对方同意方可取消订单，若对方在3天内未处理将会由系统自动取消，取消订单会影响到您的信用分，是否确定要取消？"
        }
        SweetAlertDialog(AppManager.currentActivity(), SweetAlertDialog.WARNING_TYPE)
            .setTitleText("您是否确定要取消订单？")
            .setContentText(strContentText)
            .setConfirmText("立即取消")
            .setCancelText("暂不取消")
            .setConfirmClickListener { sweetAlertDialog ->
                listener()
                sweetAlertDialog.dismissWithAnimation()
            }.show()
    }

    /**
     * @param status 订单的状态
     * @param payType 订单的付款方式，1表示线上支付
     */
    fun cancelCallback(status: Int, payType: Int, listener: () -> Unit) {
        var strContentText = ""
        if (UserInfo.isCustomer()) {
            if (status == 8) {
                if (payType == 1) strContentText = "若需重新下单可在首页选择分类进行下单操作。"
            }
            // For status 8 with payType 1, this replaces the text set just above, so the refund
            // sentence is added. With status 8 and payType 2, the text stays empty.
            if (status == 8) {
                if (payType == 1) strContentText = "若需重新下单可在首页选择分类进行下单操作。线上支付的订单支付款项将在2小时内原路退回，请注意查看。"
            }
            if (status == 3) {
                if (payType == 2) strContentText = "订单取消申请已发送给订单接单人，若对方在3天内未处理将会由系统自动取消，请耐心等待。"
            }

            if (status == 3) {
                if (payType == 1) strContentText =
                    "订单取消申请已发送给接单人，若对方在3天内未处理将会由系统自动取消，请耐心等待。线上支付的订单支付款项将在2小时内原路退回，请注意查看。"
            }
            if (status == 0) strContentText = "若需重新下单可在首页选择分类进行下单操作。"
        } else if (status == 3) {
            strContentText = "订单取消申请已发送给客户，若对方在3天内未处理将会由系统自动取消，请耐心等待。"
        }


        val dialog = SweetAlertDialog(AppManager.currentActivity(), SweetAlertDialog.SUCCESS_TYPE)
            .setTitleText(if (status == 3) "操作成功" else "订单已取消")
            .setContentText(strContentText)
            .setConfirmText("我知道了")
        dialog.setOnDismissListener {
            listener()
        }
        dialog.show()
    }

    fun revoke(status: Int, listener: () -> Unit) {
        // Status 6 means revoking a finish request, and any other status means revoking a cancel
        // request. The same word is placed in both the title and the content.
        val operationStr = if (status == 6) "完成" else "取消"
        val strContentText = "撤回"+ operationStr + "请求后订单将恢复到“正在进行”状态。"
        SweetAlertDialog(AppManager.currentActivity(), SweetAlertDialog.WARNING_TYPE)
            .setTitleText("您是否确定要撤回" + operationStr + "请求？")
            .setContentText(strContentText)
            .setConfirmText("确认撤回")
            .setCancelText("暂不撤回")
            .setConfirmClickListener { sweetAlertDialog ->
                listener()
                sweetAlertDialog.dismissWithAnimation()
            }.show()
    }

    /**
     * The text is fixed, so the same result is shown whichever request was revoked.
     */
    fun revokeCancelCallback(listener: () -> Unit) {
        val dialog = SweetAlertDialog(AppManager.currentActivity(), SweetAlertDialog.SUCCESS_TYPE)
            .setTitleText("操作成功")
            .setContentText("订单已恢复到“正在进行”状态。")
            .setConfirmText("我知道了")
        dialog.setOnDismissListener {
            listener()
        }
        dialog.show()
    }

    /**
     * The content says the order is frozen after an appeal, but listener is the only action taken
     * on confirm.
     */
    fun complain(listener: () -> Unit) {
        SweetAlertDialog(AppManager.currentActivity(), SweetAlertDialog.WARNING_TYPE)
            .setTitleText("您是否确定要发起申诉？")
            .setContentText("如果您对订单有任何疑问，可以发起申诉。发起申诉后订单将会进入冻结状态，平台工作人员将会在3个工作日内与您联系沟通并解决问题。")
            .setConfirmText("发起申诉")
            .setCancelText("取消")
            .setConfirmClickListener { sweetAlertDialog ->
                listener()
                sweetAlertDialog.dismissWithAnimation()
            }.show()
    }

    /**
     * listener runs when this acknowledgement dialog is dismissed.
     */
    fun complainCallback(listener: () -> Unit) {
        val dialog = SweetAlertDialog(AppManager.currentActivity(), SweetAlertDialog.SUCCESS_TYPE)
            .setTitleText("操作成功")
            .setContentText("平台工作人员将会在3个工作日内与您联系沟通并解决问题，请保持电话畅通。")
            .setConfirmText("我知道了")
        dialog.setOnDismissListener {
            listener()
        }
        dialog.show()
    }
}
