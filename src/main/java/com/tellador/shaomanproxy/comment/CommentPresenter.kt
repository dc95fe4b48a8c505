/*
 * Sends the rating, chosen tags and typed text to the data manager, and on success tells the view
 * to show its confirmation. destroy drops both references, so any result after that updates no
 * view.
 */
package com.tellador.shaomanproxy.comment

import com.tellador.base.data.BaseObserver
import com.tellador.base.data.IDataManager

class CommentPresenter : ICommentPresenter {
  private var mView: ICommentView? = null
  private var mDataManager: IDataManager? = null

  override fun init(view: ICommentView, dataManager: IDataManager) {
    mView = view
    mDataManager = dataManager
  }

  override fun submit(
    orderId: Long,
    rating: Float,
    chooseContent: List<String>,
    inputContent: String
  ) {
    // If destroy has already run, mDataManager is null and nothing is sent.
    mDataManager?.submitComment(orderId, rating, chooseContent, inputContent)
      ?.subscribe(BaseObserver<Any>(true).apply {
        onSuccess {
          mView?.showSubmitSuccess()
        }
      })
  }

  override fun destroy() {
    mView = null
    mDataManager = null
  }
}
