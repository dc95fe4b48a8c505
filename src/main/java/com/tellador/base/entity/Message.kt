/*
 * Message fields shared by two nested subtypes; only BroadcastMessage adds anything.
 */
package com.tellador.base.entity

open class Message(var id: Long=0,var title: String="",var content: String="",var readStatus:Boolean=false,var createAt:String="")  {
    class SystemMessage:Message()
    /**
     * Adds a url string, defaulting empty, to the inherited fields.
     */
    class BroadcastMessage(var url:String=""):Message()
}
