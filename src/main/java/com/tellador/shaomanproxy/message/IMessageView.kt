/*
 * Declares an empty interface with no members, which MessageActivity implements.
 */
package com.tellador.shaomanproxy.message

interface IMessageView {
}
