package com.tellador.shaomanproxy.entity.multi

import com.tellador.shaomanproxy.entity.Serving
import com.tellador.shaomanproxy.entity.User

import java.io.Serializable

/**
 * 描述：服务报价
 */
data class ServiceQuote(var user: User = User(),var serving: Serving = Serving()) : Serializable
