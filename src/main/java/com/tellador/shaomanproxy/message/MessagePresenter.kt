/*
 * Implements the empty IMessagePresenter interface and adds no state or behaviour.
 */
package com.tellador.shaomanproxy.message

class MessagePresenter : IMessagePresenter {
}
