/*
 * Declares an empty interface with no members, which MessagePresenter implements.
 */
package com.tellador.shaomanproxy.message

interface IMessagePresenter {
}
