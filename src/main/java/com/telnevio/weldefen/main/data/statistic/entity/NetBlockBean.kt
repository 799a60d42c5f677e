/*
 * Serializable network report record. The outer bean carries client, server, loss and delay
 * fields, and it may nest an MtrBean that holds a ping string and an optional list of per-hop
 * MTRData entries.
 */
package com.telnevio.weldefen.main.data.statistic.entity

import java.io.Serializable

class NetBlockBean(
    var ua: Int = 0x02,
    var ch: String = "", //渠道
    var ver: String,
    var ts: Long,
    var cid: String?,
    //用户ID
    var uid:String,
    //当前网络
    var net: String = "",
    //运营商
    var sp: String = "",
    var svr: String, //svr	Y	服务器IP，域名或HashID
    var ssvr: String?,  //ssvr	Ext	定向服务器IP，域名或HashID
    var ip: String?,  //ip	Ext	定向服务器IP
    var reg: String?,  //当前注册的设备数量
    var loss: Float?,  //丢包率
    var delay: Int?,  //平均延时
    var mtr: MtrBean? = null //traceroute数据
): Serializable {

    class MtrBean(
        var ping: String?
    ) : Serializable {

        /**
         * Not a constructor parameter, so it stays null until assigned.
         */
        var hopList: List<MTRData>? = null

        class MTRData : Serializable {
            var ip: String? = null
            var rtt1: String? = null
            var hop: String? = null

            constructor()

            /**
             * Sets only hop, so ip and rtt1 stay null.
             */
            constructor(hop: String) {
                this.hop = hop
            }
        }
    }
}
