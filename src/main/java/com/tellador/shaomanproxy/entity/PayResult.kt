package com.tellador.shaomanproxy.entity

/**
 * The payment SDK's answer map: resultStatus ("9000" is paid), result and memo.
 */
class PayResult(raw: Map<String, String>?) {
    var resultStatus: String = raw?.get("resultStatus") ?: ""
    var result: String = raw?.get("result") ?: ""
    var memo: String = raw?.get("memo") ?: ""

    override fun toString(): String {
        return "resultStatus={$resultStatus};memo={$memo};result={$result}"
    }
}
