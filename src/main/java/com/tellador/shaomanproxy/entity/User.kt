package com.tellador.shaomanproxy.entity

import java.io.Serializable

import tellador.smpApi.entity.UserCert

/**
 * 用户实体
 * @property userId  String     用户ID
 * @property userTel  String    手机号码
 * @property userRole  Int   用户当前角色
 * @property userSex  Int   性别
 */
data class User (
    var userId : String = "" ,
            var userTel : String = "" ,
            var userPassword : String = "" ,
            var userToken : String = "" ,  //token
            var  userRole  :  Int = 0   ,  //用户当前角色
            var  userNickname  :  String="" , // 昵称
            var  userAvatar : String = "", // 头像
            var  userVipId :String ="", // 当前黄金会员ID
            var  userSex :Int = 0, // 性别
            var  userAge :Int = 0, // 年龄
            var  userConstellation :String = "", // 星座
            var  userCity :String ="", // 城市
            var  userIndustry  :String = "" ,  // 你的行业
            var  userBusiness :String  ="" ,// 你的公司
            var  userJob :String ="" ,// 你的岗位
            var  userSign :String ="" ,// 你的签名
            var  userCerted  :Int = 0,  // 实名认证状态
            var  userBusinessCerted  :Int = 0,  // 公司认证状态
            var  userServiceAt  :Int = 0,  // 什么时候申请成为商家的
            var  userBalance :Double = 0.0 ,// 余额
            var  userCoin :Int = 0 ,//哨币
            var  userFirstPayType  :Int = 0, // 第一次充值方式
            var  userCustomerCertScore   :Double = 0.0 ,// 你的雇主认证分
            var  userCustomerOrderCount :Int = 0 ,  // 你所有的历史订单
            var  userCustomerFinishCount :Int = 0 , // 你所有完成的历史订单
            var  userCustomerCancelCount  :Int = 0,  // 你所有取消的历史订单
            var  userServiceCertScore   :Double = 0.0 ,// 你的服务商认证分
            var  userServiceEvaluateScore   :Double = 0.0 ,// 你的服务商评价分
            var  userServiceOrderCount  :Int = 0, // 你所有的接到的单数
            var  userServiceQuoteCount  : Int = 0, // 你所有参与报价的单数
            var  userServiceFinishCount :Int = 0,  // 你所有完成的单数
            var  userServiceCancelCount  :Int = 0,  // 你所有取消的单数
            var  userServiceCity :String ="", // 你能接单的城市
            var  userServiceCategory :String = "" , // 你给谁做服务
            var  userLastRole  :Int = 0, // 上次所用角色
            var  userCreateAt  :Int = 0 ,  // 什么时候注册的
            var  userCert   : UserCert = UserCert() ,  //实名认证信息
            var  userVip  :  Vip = Vip(),  //黄金会员信息
            var  userFollow  :  Follow = Follow() , //用户关注数和粉丝数
            var  positiveFeedback : String = "" ,// 用户的好评率
):Serializable
