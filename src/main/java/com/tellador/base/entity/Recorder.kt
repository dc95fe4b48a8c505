/*
 * Describes one voice recording by its file path and duration, both kept as strings.
 */
package com.tellador.base.entity

data class Recorder(
    var path: String = "", //语音路径
    var time: String = "" //时长
)
