/*
 * Holds one user review and a default content string for reviews without text.
 */
package com.tellador.base.entity

data class Comment(
    var nickname: String = "",
    var rating: Float = 0F,
    var content: String = "",
    var createAt: String = ""
) {
    companion object {
        const val DEFAULT_COMMENT_CONTENT = "该用户尚未填写评价内容"
    }
}
