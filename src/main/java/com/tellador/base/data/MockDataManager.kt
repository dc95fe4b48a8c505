/*
 * Implements IDataManager entirely in memory. Every override ignores its arguments and answers
 * with hard-coded values, which observableMocker wraps into a one-item Observable of RespEntity
 * with code 0 and a success message. Write-style calls such as submit, cancel, read and delete
 * return a bare Any() payload, so they always report success and change nothing that later reads
 * see. Read-style calls build their entities with the private builders at the end of the class,
 * which create new objects on each call, except where one instance is placed in a list several
 * times. Some fixed ids are kept consistent across methods, such as the choice ids shared by the
 * categories, the quote prices and the order detail.
 */
package com.tellador.base.data

import com.tellador.base.entity.AgentMainList
import com.tellador.base.entity.AgentMainOrder
import com.tellador.base.entity.AgentUser
import com.tellador.base.entity.Bills
import com.tellador.base.entity.CashBack
import com.tellador.base.entity.Category
import com.tellador.base.entity.Comment
import com.tellador.base.entity.Customer
import com.tellador.base.entity.CustomerMainOrder
import com.tellador.base.entity.EaseUser
import com.tellador.base.entity.ListOrder
import com.tellador.base.entity.Message
import com.tellador.base.entity.Order
import com.tellador.base.entity.OrderForm
import com.tellador.base.entity.PayOrderInfo
import com.tellador.base.entity.Quote
import com.tellador.base.entity.QuoteInfo
import com.tellador.base.entity.RespEntity
import com.tellador.base.entity.UserInfo
import com.tellador.base.entity.Wealth
import com.tellador.base.utils.DateUtil
import com.zaaach.citypicker.model.LocatedCity

import io.reactivex.Observable

/**
 * Mock数据管理类
 */
class MockDataManager : IDataManager {

    /**
     * Observable.just takes a value that is already built, so the payload and anything computed
     * for it are created when the method is called, not when someone subscribes. Each subscriber
     * receives that same instance and then completion, on the subscribing thread, because no
     * scheduler is applied here. The result code is always 0 with the same message, so no error
     * path can be exercised through this class.
     */
    private fun <T> observableMocker(t: T): Observable<RespEntity<T>> {
        return Observable.just(RespEntity(0, "操作成功", t))
    }

    /**
     * Only category 101 carries introduce images and choice groups; the other five rely on
     * Category's constructor defaults. The child ids form two dimensions, 1001/1002 and 2001/2002,
     * and the QuoteInfo lists below combine them pairwise.
     */
    override fun getCategoryList(): Observable<RespEntity<List<Category>>> {
        val chooseGroup1 = Category.ChooseGroup(name = "公司类型", children = listOf(Category.ChooseChild(1001, "有限公司"), Category.ChooseChild(1002, "集团公司")))
        val chooseGroup2 = Category.ChooseGroup(name = "服务期限", children = listOf(Category.ChooseChild(2001, "三个月"), Category.ChooseChild(2002, "半年")))
        return observableMocker(
                listOf(
                        Category(
                                101,
                                "公司代账",
                                introduce = listOf(
                                        "https://cdn.example/banner/2a1c59b341ea0c0448c24a9dc4e0ba2.jpg",
                                        "https://cdn.example/banner/32edaf731cad0a5632257433de2f2e2.jpg",
                                        "https://cdn.example/banner/d13f8cf81bc570b73b7cf2503776aa1.png",
                                        "https://cdn.example/banner/6bc98afac6651b28997fa7c82b5afe1.jpg",
                                        "https://cdn.example/banner/b03f5bd35da853b143c26a109d5766f.jpg"),
                                children = listOf(chooseGroup1, chooseGroup2)
                        ),
                        Category(102, "公司注册"),
                        Category(103, "代缴社保"),
                        Category(104, "代办择校"),
                        Category(105, "代办入学"),
                        Category(106, "居住证")
                )
        )
    }

    /**
     * Returns a new UserInfo on each call, so values sent through setRole or updateUserInfo never
     * appear here, and role stays 1.
     */
    override fun getUserInfo(): Observable<RespEntity<UserInfo>> {
        return observableMocker(getUserInfoData())
    }

    /**
     * The role argument is discarded; the success payload is a plain Any with no content.
     */
    override fun setRole(role: Int): Observable<RespEntity<Any>> {
        return observableMocker(Any())
    }

    /**
     * options and page are ignored, so every page returns the same ten agents. Each entry is a
     * separate object from getMockAgentUser, so each apply block changes only its own copy.
     * Entries two to nine get distinct background images and credit scores 61.0 through 68.0,
     * while the first and last keep the builder's 70.00.
     */
    override fun getAgentUserList(options: Map<String, *>, page: Int): Observable<RespEntity<List<AgentUser>>> {

        return observableMocker(mutableListOf(
                getMockAgentUser(),
                getMockAgentUser().apply {
                    this.bgAvatar = "https://ss3.bdstatic.com/70cFv8Sh_Q1YnxGkpoWK1HF6hhy/it/u=3422533630,2683481097&fm=26&gp=0.jpg"
                    this.creditScore = 61.0
                },
                getMockAgentUser().apply {
                    this.bgAvatar = "https://ss1.bdstatic.com/70cFvXSh_Q1YnxGkpoWK1HF6hhy/it/u=1629084388,1423408065&fm=26&gp=0.jpg"
                    this.creditScore = 62.0
                },
                getMockAgentUser().apply {
                    this.bgAvatar = "https://ss1.bdstatic.com/70cFvXSh_Q1YnxGkpoWK1HF6hhy/it/u=2122891615,2111985468&fm=15&gp=0.jpg"
                    this.creditScore = 63.0
                },
                getMockAgentUser().apply {
                    this.bgAvatar = "https://ss0.bdstatic.com/70cFuHSh_Q1YnxGkpoWK1HF6hhy/it/u=3511196088,2454096008&fm=26&gp=0.jpg"
                    this.creditScore = 64.0
                },
                getMockAgentUser().apply {
                    this.bgAvatar = "https://ss2.bdstatic.com/70cFvnSh_Q1YnxGkpoWK1HF6hhy/it/u=1915910736,3198374586&fm=15&gp=0.jpg"
                    this.creditScore = 65.0
                },
                getMockAgentUser().apply {
                    this.bgAvatar = "https://ss3.bdstatic.com/70cFv8Sh_Q1YnxGkpoWK1HF6hhy/it/u=3775456219,2168192442&fm=26&gp=0.jpg"
                    this.creditScore = 66.0
                },
                getMockAgentUser().apply {
                    this.bgAvatar = "https://ss0.bdstatic.com/70cFuHSh_Q1YnxGkpoWK1HF6hhy/it/u=2099817838,263026932&fm=15&gp=0.jpg"
                    this.creditScore = 67.0
                },
                getMockAgentUser().apply {
                    this.bgAvatar = "https://ss2.bdstatic.com/70cFvnSh_Q1YnxGkpoWK1HF6hhy/it/u=1982364029,1407421005&fm=26&gp=0.jpg"
                    this.creditScore = 68.0
                },
                getMockAgentUser()
        ))
    }

    /**
     * Four rows with fixed ids 1 to 4. The third constructor value runs 0 to 3, and the fourth is
     * 0 only for the third row.
     */
    override fun getCustomerMainOrderList(): Observable<RespEntity<List<CustomerMainOrder>>> {
        return observableMocker(mutableListOf(
                CustomerMainOrder(1, "公司注册", 0, 50),
                CustomerMainOrder(2, "公司代账", 1, 40),
                CustomerMainOrder(3, "居住证", 2, 0),
                CustomerMainOrder(4, "代缴社保", 3, 20)
        ))
    }

    /**
     * orderId is ignored. There are seven quotes, but ids 2, 3 and 4 each appear twice. Id 2
     * appears once with false and once with true; ids 3 and 4 repeat unchanged. Anything keyed by
     * id will see collisions.
     */
    override fun getQuoteListByOrderId(orderId: Long): Observable<RespEntity<List<Quote>>> {
        return observableMocker(mutableListOf(
                Quote(1, "合肥代办公司", "1200.00", false),
                Quote(2, "南京代办公司", "1300.00", false),
                Quote(3, "黄山代办公司", "1400.00", true),
                Quote(4, "河北代办公司", "1500.00", true),
                Quote(2, "南京代办公司", "1300.00", true),
                Quote(3, "黄山代办公司", "1400.00", true),
                Quote(4, "河北代办公司", "1500.00", true)
        ))
    }

    /**
     * quoteId is ignored; the result is the same fully populated agent that getAgentUser returns.
     */
    override fun getAgentUserByQuoteId(quoteId: Long): Observable<RespEntity<AgentUser>> {
        return observableMocker(getMockAgentUser())
    }

    /**
     * userId is ignored; each call builds a new agent through getMockAgentUser.
     */
    override fun getAgentUser(userId: Long): Observable<RespEntity<AgentUser>> {
        return observableMocker(getMockAgentUser())
    }

    /**
     * userId is ignored; each call builds a new customer through getMockCustomer.
     */
    override fun getCustomer(userId: Long): Observable<RespEntity<Customer>> {
        return observableMocker(getMockCustomer())
    }

    /**
     * Delegates to the private no-argument getOrderInfo overload, which Kotlin selects by arity,
     * so id has no effect.
     */
    override fun getOrderInfo(id: Long): Observable<RespEntity<Order>> {
        return observableMocker(getOrderInfo())
    }

    /**
     * Holds one price for each combination of the two choice dimensions from getCategoryList, so 2
     * × 2 = 4 entries. For example, 1002 with 2002 costs "400.00", and that is also the pair
     * stored in the order detail's chooseGroup.
     */
    override fun getQuoteInfoList(id: Long): Observable<RespEntity<List<QuoteInfo>>> {
        return observableMocker(mutableListOf(
                QuoteInfo(listOf(1001, 2001), "100.00"),
                QuoteInfo(listOf(1002, 2001), "200.00"),
                QuoteInfo(listOf(1001, 2002), "300.00"),
                QuoteInfo(listOf(1002, 2002), "400.00"))
        )
    }

    override fun readQuote(id: Long): Observable<RespEntity<Any>> {
        return observableMocker(Any())
    }

    /**
     * Resolves to the private zero-argument getCommentList, so every user gets the same four
     * comments.
     */
    override fun getCommentList(userId: Long): Observable<RespEntity<List<Comment>>> {
        return observableMocker(getCommentList())
    }

    override fun submitOrder(orderForm: OrderForm): Observable<RespEntity<Any>> {
        return observableMocker(Any())
    }

    override fun confirmQuote(quoteId: Long, chooseGroup: List<Int>): Observable<RespEntity<Any>> {
        return observableMocker(Any())
    }

    override fun getPayOrderInfo(orderId: Long): Observable<RespEntity<PayOrderInfo>> {
      // The amount "500.00" matches the offerPrice of the order detail. The long string is passed
      // through as is. DateUtil.nowTimeStamp() runs when this method is called, so a later
      // subscription still carries the earlier timestamp.
      return observableMocker(PayOrderInfo("500.00", "公司代账订单-201904091350022", "alipay_sdk=alipay-sdk-java-3.7.4.ALL&app_id=YOUR_ALIPAY_APP_ID&biz_content=%7B%22body%22%3A%22%E7%A4%BA%E4%BE%8B%E6%94%AF%E4%BB%98%E8%AE%A2%E5%8D%95%22%2C%22out_trade_no%22%3A%2220190318143601%22%2C%22product_code%22%3A%22QUICK_MSECURITY_PAY%22%2C%22subject%22%3A%22%E7%A4%BA%E4%BE%8B%E8%AE%A2%E5%8D%95-20190318143601%22%2C%22timeout_express%22%3A%2230m%22%2C%22total_amount%22%3A%220.01%22%7D&charset=UTF-8&format=json&method=alipay.trade.app.pay&notify_url=http%3A%2F%2Fpay.example%2FsmpApi%2Fnotify%2F&sign=YOUR_SIGN&sign_type=RSA2&timestamp=2019-03-18+14%3A36%3A51&version=1.0", DateUtil.nowTimeStamp()))
    }

    override fun checkPayOrder(orderId: Long): Observable<RespEntity<Any>> {
        return observableMocker(Any())
    }

    override fun finishOrder(orderId: Long): Observable<RespEntity<Any>> {
        return observableMocker(Any())
    }

    override fun cancelOrder(orderId: Long): Observable<RespEntity<Any>> {
        return observableMocker(Any())
    }

    override fun revokeOrder(orderId: Long): Observable<RespEntity<Any>> {
        return observableMocker(Any())
    }

    override fun complainOrder(orderId: Long): Observable<RespEntity<Any>> {
        return observableMocker(Any())
    }

    /**
     * tag and lastId are ignored, so paging with lastId returns the same eleven rows again. All
     * rows share id 1 and the same text, and differ only in the third value, which runs 0 to 10.
     */
    override fun getOrderList(tag: Int, lastId: Long): Observable<RespEntity<List<ListOrder>>> {
        return observableMocker(
                listOf(
                        ListOrder(1, "公司代账", 0, 1, "2018-12-10 15:00", "2019-04-11 11:10"),
                        ListOrder(1, "公司代账", 1, 1, "2018-12-10 15:00", "2019-04-11 11:10"),
                        ListOrder(1, "公司代账", 2, 1, "2018-12-10 15:00", "2019-04-11 11:10"),
                        ListOrder(1, "公司代账", 3, 1, "2018-12-10 15:00", "2019-04-11 11:10"),
                        ListOrder(1, "公司代账", 4, 1, "2018-12-10 15:00", "2019-04-11 11:10"),
                        ListOrder(1, "公司代账", 5, 1, "2018-12-10 15:00", "2019-04-11 11:10"),
                        ListOrder(1, "公司代账", 6, 1, "2018-12-10 15:00", "2019-04-11 11:10"),
                        ListOrder(1, "公司代账", 7, 1, "2018-12-10 15:00", "2019-04-11 11:10"),
                        ListOrder(1, "公司代账", 8, 1, "2018-12-10 15:00", "2019-04-11 11:10"),
                        ListOrder(1, "公司代账", 9, 1, "2018-12-10 15:00", "2019-04-11 11:10"),
                        ListOrder(1, "公司代账", 10, 1, "2018-12-10 15:00", "2019-04-11 11:10")
                )
        )
    }

    /**
     * options is ignored. There are three groups of 6, 3 and 2 entries; the last two groups share
     * a title, and every inner entry has id 1.
     */
    override fun getAgentMainOrderList(options: Map<String, *>): Observable<RespEntity<List<AgentMainList>>> {
        return observableMocker(
                listOf(
                        AgentMainList("公司注册", listOf(
                                AgentMainList.AgentMainOrder(1, "小花"),
                                AgentMainList.AgentMainOrder(1, "小草"),
                                AgentMainList.AgentMainOrder(1, "小狗"),
                                AgentMainList.AgentMainOrder(1, "大狗"),
                                AgentMainList.AgentMainOrder(1, "大猫"),
                                AgentMainList.AgentMainOrder(1, "小猫")
                        )),
                        AgentMainList("公司代账", listOf(
                                AgentMainList.AgentMainOrder(1, "小花"),
                                AgentMainList.AgentMainOrder(1, "小鸟"),
                                AgentMainList.AgentMainOrder(1, "小狗")
                        )),
                        AgentMainList("公司代账", listOf(
                                AgentMainList.AgentMainOrder(1, "小花"),
                                AgentMainList.AgentMainOrder(1, "小鸟")
                        ))
                )
        )
    }

    /**
     * Always an empty list, so only the empty case can be exercised.
     */
    override fun getAgentBannerOrderList(): Observable<RespEntity<List<AgentMainOrder>>> {
        return observableMocker(listOf())
    }

    override fun quote(orderId: Long, quoteInfoList: List<QuoteInfo>): Observable<RespEntity<Any>> {
        return observableMocker(Any())
    }

    /**
     * Same combinations as getQuoteInfoList, but prices are written without decimals ("100" rather
     * than "100.00"). Code that compares or parses both sources must not assume one format.
     */
    override fun getQuoteInfoListByOrderId(orderId: Long): Observable<RespEntity<List<QuoteInfo>>> {
        return observableMocker(
                mutableListOf(
                        QuoteInfo(listOf(1001, 2001), "100"),
                        QuoteInfo(listOf(1002, 2001), "200"),
                        QuoteInfo(listOf(1001, 2002), "300"),
                        QuoteInfo(listOf(1002, 2002), "400"))
        )
    }

    /**
     * categoryId is ignored; the data is identical to getQuoteInfoListByOrderId, including the
     * price format without decimals.
     */
    override fun getBaseQuoteInfoList(categoryId: Int): Observable<RespEntity<List<QuoteInfo>>> {
        return observableMocker(
                mutableListOf(
                        QuoteInfo(listOf(1001, 2001), "100"),
                        QuoteInfo(listOf(1002, 2001), "200"),
                        QuoteInfo(listOf(1001, 2002), "300"),
                        QuoteInfo(listOf(1002, 2002), "400"))
        )
    }

    override fun submitBaseQuoteInfoList(categoryId: Int, quoteInfoList: List<QuoteInfo>): Observable<RespEntity<Any>> {
        return observableMocker(Any())
    }

    override fun submitComment(orderId: Long, rating: Float, chooseContent: List<String>, inputContent: String): Observable<RespEntity<Any>> {
       return observableMocker(Any())
    }

    /**
     * Always true, whatever readMessage or deleteMessage were called with before.
     */
    override fun checkHasNewMessage(): Observable<RespEntity<Boolean>> {
        return observableMocker(true)
    }

    override fun getSystemMessageList(lastId: Long): Observable<RespEntity<List<Message.SystemMessage>>> {
        // One instance is built and placed three times in the list, so all three entries are the
        // same object. Setting readStatus on one entry changes all three.
        val sysMessage = Message.SystemMessage().apply {
            this.id = 1
            this.title = "mock系统消息标题"
            this.readStatus = false
            this.createAt = "2019-01-01 20:00"
            this.content = "mock系统消息正文"
        }

        return observableMocker(listOf(sysMessage, sysMessage, sysMessage))
    }

    override fun getBroadcastMessageList(lastId: Long): Observable<RespEntity<List<Message.BroadcastMessage>>> {
        // As with the system messages, a single instance fills all three slots, so a change to one
        // entry shows in every entry.
        val sysMessage = Message.BroadcastMessage().apply {
            this.id = 1
            this.title = "mock公告消息标题"
            this.readStatus = false
            this.createAt = "2019-01-01 20:00"
            this.url = "https://www.baidu.com"
        }
        return observableMocker(listOf(sysMessage, sysMessage, sysMessage))
    }

    override fun readMessage(id: Long): Observable<RespEntity<Any>> {
        return observableMocker(Any())
    }

    override fun deleteMessage(id: Long): Observable<RespEntity<Any>> {
        return observableMocker(Any())
    }

    override fun updateUserInfo(userInfoMap: Map<String, *>): Observable<RespEntity<Any>> {
        return observableMocker(Any())
    }

    override fun getFreeVip(): Observable<RespEntity<Any>> {
        return observableMocker(Any())
    }

    override fun submitRealCert(realName: String, idCard: String, idCardPhoto: String): Observable<RespEntity<Any>> {
        return observableMocker(Any())
    }

    override fun submitBusinessCert(businessName: String, businessCode: String, farenName: String, farenIdCard: String): Observable<RespEntity<Any>> {
        return observableMocker(Any())
    }

    /**
     * Fixed values; calls to cash or cashBackCash never change them.
     */
    override fun getWealth(): Observable<RespEntity<Wealth>> {
        return observableMocker(Wealth(128.50, 15.50))
    }

    /**
     * Five bills; the last three are identical, so they cannot be told apart by value.
     */
    override fun getBillsList(): Observable<RespEntity<List<Bills>>> {
        return observableMocker(listOf(
                Bills("公司代账佣金", "+15.00元", "2019-01-20 15:00"),
                Bills("提现", "-20.00元", "2019-01-20 11:00"),
                Bills("注册商标佣金", "+12.00元", "2019-01-20 20:00"),
                Bills("注册商标佣金", "+12.00元", "2019-01-20 20:00"),
                Bills("注册商标佣金", "+12.00元", "2019-01-20 20:00")
        ))
    }

    override fun cash(money: Double, cashType: Int, account: String, name: String): Observable<RespEntity<Any>> {
        return observableMocker(Any())
    }

    /**
     * Always an empty list, so cashBackCash has no entry to refer to.
     */
    override fun getCashBackList(): Observable<RespEntity<List<CashBack>>> {
      return observableMocker(listOf())
    }

    override fun cashBackCash(id: Int, pos: Int): Observable<RespEntity<Any>> {
        return observableMocker(Any())
    }

    /**
     * Always true, whatever tel is.
     */
    override fun checkPhoneRegistered(tel: String): Observable<RespEntity<Boolean>> {
        return observableMocker(true)
    }

    /**
     * Credentials are ignored. login and register both return a new getUserInfoData result.
     */
    override fun login(tel: String, password: String): Observable<RespEntity<UserInfo>> {
        return observableMocker(getUserInfoData())
    }

    /**
     * Returns the same token string that getUserInfoData and the agent and customer builders set.
     */
    override fun editPassword(tel: String, password: String, verify: String): Observable<RespEntity<String>> {
        return observableMocker("mockToken")
    }

    override fun register(tel: String, password: String, verify: String, inviter: String): Observable<RespEntity<UserInfo>> {
        return observableMocker(getUserInfoData())
    }

    override fun sendVerify(tel: String): Observable<RespEntity<Any>> {
        return observableMocker(Any())
    }

    /**
     * id is ignored. The user id here is the String "1" while other ids are numbers, and updateAt
     * reuses 1541378000 from the user builders.
     */
    override fun getEaseUser(id: Long): Observable<RespEntity<EaseUser>> {
        return observableMocker(EaseUser("1", "mock环信昵称", "http://cdn.example/system/avatar_init.png", 1541378000))
    }

    /**
     * lat and lng are ignored; the same city comes back for any coordinates.
     */
    override fun getLocationCity(lat: String, lng: String): Observable<RespEntity<LocatedCity>> {
      return observableMocker(LocatedCity("杭州", "浙江", "101210101"))
    }

    /**
     * Builds a new AgentUser on each call, with new photo and comment lists from the helpers, so
     * getAgentUserList can mutate each copy independently. The credit score of 70.00 is the value
     * that the first and last list entries keep.
     */
    private fun getMockAgentUser(): AgentUser {
        return AgentUser().apply {
            this.id = 1
            this.tel = "13800000000"
            this.nickname = "mock昵称"
            this.avatar = "http://cdn.example/system/avatar_init.png"
            this.vip = true
            this.realCerted = true
            this.updateAt = 1541378000
            this.token = "mockToken"
            // Categories here are names, whereas getUserInfoData stores agentCategory as numeric
            // ids.
            this.agentCategory = listOf("公司代账", "公司注册", "代办入学")
            this.agentCity = "合肥市"
            this.bgAvatar = "http://cdn.example/system/avatar_init.png"
            this.creditScore = 70.00
            this.countCommentPcs = 25
            this.countOrderPcs = 50
            this.finishOrderPcs = 30
            this.countQuotePcs = 80
            this.finishFeedback = 95
            this.followCount = 30
            this.followStatus = true
            this.onlineAble = true
            this.businessName = "山东陶泥猴子陶艺有限公司"
            this.businessIntroduce = "陶泥猴子，陶泥猴子，陶泥猴子"
            this.businessPhoto = getBusinessPhoto()
            this.commentList = getCommentList()
        }
    }

    /**
     * Builds a new Customer on each call. The feedback field is spelled finishFeedBack here,
     * unlike finishFeedback on AgentUser.
     */
    private fun getMockCustomer(): Customer {
        return Customer().apply {
            this.id = 1
            this.tel = "13800000000"
            this.nickname = "mock昵称"
            this.avatar = "http://cdn.example/system/avatar_init.png"
            this.vip = true
            this.realCerted = true
            this.updateAt = 1541378000
            this.token = "mockToken"
            this.creditScore = 70.00
            this.countOrderPcs = 50
            this.finishOrderPcs = 30
            this.finishFeedBack = 95
        }
    }

    /**
     * Returns a new list on every call. Both the agent and the user builders use it, and the order
     * detail repeats the same four images as photoMark.
     */
    private fun getBusinessPhoto(): List<String> {
        return listOf(
                "http://t2.hddhhn.com/uploads/tu/201612/98/st93.png",
                "http://t2.hddhhn.com/uploads/tu/201812/622/484.jpg",
                "http://t2.hddhhn.com/uploads/tu/201812/424/michael_schu.jpg",
                "http://t2.hddhhn.com/uploads/tu/201801/9999/rn04fd84a337.jpg")
    }

    /**
     * Returns four comments with Float ratings 4.6, 4.1, 3.5 and 1.0. They are not sorted by their
     * date text.
     */
    private fun getCommentList(): List<Comment> {
        return listOf(
                Comment("吴彦祖", 4.6f, "", "2018年12月5日"),
                Comment("吴亦凡", 4.1f, "你看这个面他", "2018年12月4日"),
                Comment("吴克群", 3.5f, "又大又圆", "2018年12月2日"),
                Comment("吴秀波", 1.0f, "就像这个板凳他又长又宽", "2018年12月3日")
        )
    }

    /**
     * Builds a new UserInfo on each call with role fixed at 1. agentCategory and jobCategory hold
     * ids 101 to 103, the first three category ids from getCategoryList.
     */
    private fun getUserInfoData(): UserInfo {
        return UserInfo().apply {
            this.role = 1
            this.id = 1
            this.tel = "13800000000"
            this.nickname = "mock昵称"
            this.city = "杭州市"
            this.avatar = "http://cdn.example/system/avatar.png"
            this.vip = true
            this.realCerted = true
            this.updateAt = 1541378000
            this.token = "mockToken"
            this.sex = "男"
            this.age = "90后"
            this.sign = "mock个性签名"
            this.autoQuote = false
            this.agentCategory = listOf(101, 102, 103)
            this.jobCategory = listOf(101, 102, 103)
            this.bgAvatar = "http://cdn.example/system/avatar.png"
            this.onlineAble = true
            this.businessCerted = true
            this.businessIntroduce = "陶泥猴子"
            this.businessPhoto = getBusinessPhoto()
        }
    }

    /**
     * Status 3 and chooseGroup 1002 and 2002 select the last QuoteInfo combination, and offerPrice
     * equals the payment amount in getPayOrderInfo. voiceMark lists one URL three times.
     */
    private fun getOrderInfo(): Order {
      return Order().apply {
              this.id = 1
              this.openId = "2019041209591122"
              this.category = "公司代账"
              this.mark = "mock订单备注"
              this.voiceMark = listOf(
                      "https://media.example/voice/0x2807416401552416693.mp3",
                      "https://media.example/voice/0x2807416401552416693.mp3",
                      "https://media.example/voice/0x2807416401552416693.mp3"
              )
              this.photoMark = listOf(
                      "http://t2.hddhhn.com/uploads/tu/201612/98/st93.png",
                      "http://t2.hddhhn.com/uploads/tu/201812/622/484.jpg",
                      "http://t2.hddhhn.com/uploads/tu/201812/424/michael_schu.jpg",
                      "http://t2.hddhhn.com/uploads/tu/201801/9999/rn04fd84a337.jpg"
              )
              this.status = 3
              this.chooseGroup = listOf(1002, 2002)
              this.payType = 1
              this.createAt = "2019年1月10日"
              this.servingAt = "2019年2月5日"
              this.updateAt = "2019年3月1日"
              this.offerPrice = "500.00"
              this.agentUserId = 1
              this.customerId = 1
      }
    }

}
