/*
 * A view the comment presenter calls once a submission succeeds.
 */
package com.tellador.shaomanproxy.comment

interface ICommentView {
    fun showSubmitSuccess()
}
