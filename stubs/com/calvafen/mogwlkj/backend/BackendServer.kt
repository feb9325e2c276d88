// Stand-in for the app's own back-end server (not to be had here): a small HTTP server on 127.0.0.1 that keeps
// accounts, VIP products and orders, feedback with its uploaded images, and the web documents, in memory.
package com.calvafen.mogwlkj.backend

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.UUID

/**
 * Answers under `api/` with `{code, msg, data}` (code 200 on success). Routes sit in a table; another part adds
 * its own with [route]. Payment cannot be had: an order stays unpaid unless a test calls [markOrderPaid].
 */
object BackendServer {

    class Request(
        val method: String,
        val path: String,
        val query: Map<String, String>,
        val token: String?,
        val body: ByteArray,
    ) {
        fun json(): JsonObject = gson.fromJson(String(body), JsonObject::class.java) ?: JsonObject()
    }

    class Response(val status: Int, val type: String, val body: ByteArray)

    data class Account(
        val id: Long,
        val deviceId: String,
        val nickName: String,
        val tourist: Boolean,
        var vipEnd: Long = 0,
    )

    data class Product(
        val id: Int,
        val name: String,
        val price: Double,
        val discountPrice: Double,
        val originalPrice: Double,
        val days: Int,
    )

    data class Order(
        val orderNo: String,
        val userId: Long,
        val productId: Int,
        val payType: Int,
        val amount: Double,
        val isRenew: Boolean,
        var paid: Boolean = false,
    )

    data class Feedback(
        val userId: Long?,
        val title: String,
        val contact: String,
        val content: String,
        val images: List<String>,
    )

    private class Route(val method: String, val path: String, val handler: (Request) -> Response)

    private val gson = Gson()
    private val routes = mutableListOf<Route>()
    private var server: HttpServer? = null
    private var nextId = 1L

    private val accounts = mutableMapOf<Long, Account>()
    private val tokens = mutableMapOf<String, Long>()
    private val orders = mutableListOf<Order>()
    private val feedbacks = mutableListOf<Feedback>()
    private val files = mutableMapOf<String, ByteArray>()

    private val products = listOf(
        Product(3, "年度会员", 168.0, 148.0, 298.0, 365),
        Product(2, "季度会员", 68.0, 60.0, 98.0, 90),
        Product(1, "月度会员", 28.0, 25.0, 38.0, 30),
    )

    private val documents = mapOf(
        "privacy/index/2774" to "用户协议",
        "privacy/index/2775" to "隐私政策",
        "privacy/index/2776" to "会员服务协议",
        "kefu/index" to "实时客服",
    )

    /** http://127.0.0.1:<port>/ while running. */
    val baseUrl: String get() = "http://127.0.0.1:${server!!.address.port}/"

    /**
     * Starts on [port] (0: any free port) unless already running; returns [baseUrl].
     */
    @Synchronized
    fun start(port: Int = 0): String {
        if (server == null) {
            server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0).apply {
                createContext("/") { handle(it) }
                start()
            }
        }
        return baseUrl
    }

    @Synchronized
    fun stop() {
        server?.stop(0)
        server = null
    }

    /** Adds a route; a [path] ending in '/' takes every path under it. */
    @Synchronized
    fun route(method: String, path: String, handler: (Request) -> Response) {
        routes += Route(method, path, handler)
    }

    /** The test's own call: marks the order paid and extends its buyer's VIP time. */
    @Synchronized
    fun markOrderPaid(orderNo: String): Boolean {
        val order = orders.firstOrNull { it.orderNo == orderNo && !it.paid } ?: return false
        order.paid = true
        val account = accounts[order.userId] ?: return true
        val days = products.first { it.id == order.productId }.days
        account.vipEnd = maxOf(account.vipEnd, System.currentTimeMillis()) + days * 86_400_000L
        return true
    }

    @Synchronized
    fun orders(): List<Order> = orders.map { it.copy() }

    @Synchronized
    fun feedbacks(): List<Feedback> = feedbacks.toList()

    @Synchronized
    fun accounts(): List<Account> = accounts.values.map { it.copy() }

    /** The bytes of an uploaded file, by the address the upload answered. */
    @Synchronized
    fun file(url: String): ByteArray? = files[url.substringAfterLast('/')]

    fun ok(data: Any?) = json(mapOf("code" to 200, "msg" to "success", "data" to data))

    fun fail(code: Int, msg: String) = json(mapOf("code" to code, "msg" to msg))

    private fun json(body: Any) = Response(200, "application/json; charset=utf-8", gson.toJson(body).toByteArray())

    private fun handle(exchange: HttpExchange) {
        val response = try {
            val uri = exchange.requestURI
            val query = uri.rawQuery.orEmpty().split('&').filter { it.contains('=') }.associate {
                URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('='), "UTF-8")
            }
            val request = Request(
                exchange.requestMethod, uri.path.removePrefix("/"), query,
                exchange.requestHeaders.getFirst("token"), exchange.requestBody.readBytes()
            )
            synchronized(this) {
                val route = routes.firstOrNull {
                    it.method == request.method &&
                        (it.path == request.path || it.path.endsWith("/") && request.path.startsWith(it.path))
                }
                route?.handler?.invoke(request) ?: Response(404, "text/plain", "not found".toByteArray())
            }
        } catch (e: Exception) {
            fail(500, e.message ?: e.toString())
        }
        exchange.responseHeaders.add("Content-Type", response.type)
        exchange.sendResponseHeaders(response.status, response.body.size.toLong())
        exchange.responseBody.use { it.write(response.body) }
    }

    private fun account(request: Request): Account? = tokens[request.token]?.let { accounts[it] }

    private fun vipOf(account: Account) = mapOf(
        "isVip" to (account.vipEnd > System.currentTimeMillis()),
        "endTime" to if (account.vipEnd > 0) SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(Date(account.vipEnd)) else "",
    )

    private fun authorized(request: Request, block: (Account) -> Response): Response =
        account(request)?.let(block) ?: fail(401, "登录已失效，请重新登录")

    init {
        // A guest logs in by device: its account if it has one, else a new one; each login gets a new token.
        route("POST", "api/user/touristLogin") { request ->
            val deviceId = request.json().get("deviceId")?.asString.orEmpty()
            if (deviceId.isEmpty()) return@route fail(400, "缺少设备标识")
            val account = accounts.values.firstOrNull { it.tourist && it.deviceId == deviceId }
                ?: (nextId++).let { Account(it, deviceId, "游客%04d".format(it), true) }.also { accounts[it.id] = it }
            val token = UUID.randomUUID().toString()
            tokens[token] = account.id
            ok(
                mapOf(
                    "token" to token,
                    "user" to mapOf("id" to account.id, "nickName" to account.nickName, "avator" to "", "tourist" to account.tourist),
                    "vip" to vipOf(account),
                )
            )
        }
        route("POST", "api/user/logout") { request ->
            authorized(request) { tokens.remove(request.token); ok(null) }
        }
        route("POST", "api/user/deleteAccount") { request ->
            authorized(request) { account ->
                accounts.remove(account.id)
                tokens.values.removeAll { it == account.id }
                ok(null)
            }
        }
        route("GET", "api/user/vipInfo") { request -> authorized(request) { ok(vipOf(it)) } }
        route("GET", "api/vip/products") { ok(products) }
        route("POST", "api/vip/createOrder") { request ->
            authorized(request) { account ->
                val body = request.json()
                val product = products.firstOrNull { it.id == body.get("productId")?.asInt }
                    ?: return@authorized fail(400, "商品不存在")
                val useDiscount = body.get("useDiscount")?.asBoolean == true && product.discountPrice > 0
                val order = Order(
                    "VIP" + System.currentTimeMillis() + orders.size, account.id, product.id,
                    body.get("payType")?.asInt ?: 0,
                    if (useDiscount) product.discountPrice else product.price,
                    body.get("isRenew")?.asBoolean == true,
                )
                orders += order
                ok(mapOf("orderNo" to order.orderNo, "amount" to order.amount, "payType" to order.payType, "paid" to order.paid))
            }
        }
        route("POST", "api/feedback/upload") { request ->
            if (request.body.isEmpty()) return@route fail(400, "图片为空")
            val name = "${nextId++}_" + request.query["name"].orEmpty().ifEmpty { "image.jpg" }
            files[name] = request.body
            ok(baseUrl + "files/" + name)
        }
        route("POST", "api/feedback/submit") { request ->
            val body = request.json()
            val content = body.get("content")?.asString.orEmpty()
            if (content.isEmpty()) return@route fail(400, "内容不能为空")
            val images = body.getAsJsonArray("images")?.map { it.asString }.orEmpty()
            if (images.any { file(it) == null }) return@route fail(400, "图片不存在")
            feedbacks += Feedback(
                account(request)?.id, body.get("title")?.asString.orEmpty(),
                body.get("contact")?.asString.orEmpty(), content, images
            )
            ok(null)
        }
        route("GET", "api/parse/link") { request -> LinkParser.parse(request.query["url"].orEmpty()) }
        route("GET", "files/") { request ->
            files[request.path.removePrefix("files/")]?.let { Response(200, "application/octet-stream", it) }
                ?: Response(404, "text/plain", "not found".toByteArray())
        }
        route("GET", "prod-api/") { request ->
            val title = documents[request.path.removePrefix("prod-api/")]
                ?: return@route Response(404, "text/plain", "not found".toByteArray())
            Response(
                200, "text/html; charset=utf-8",
                "<html><head><meta charset=\"utf-8\"><title>$title</title></head><body><h3>$title</h3></body></html>"
                    .toByteArray()
            )
        }
    }

    @JvmStatic
    fun main(args: Array<String>) {
        println("back-end stand-in at " + start(args.firstOrNull()?.toInt() ?: 8765))
    }
}
