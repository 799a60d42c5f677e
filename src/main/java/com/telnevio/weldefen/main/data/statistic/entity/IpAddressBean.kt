/*
 * Serializable record of IP lookup fields. getIpLocation joins country, regionName and city with
 * hyphens: for example, "A", "B" and "C" give "A-B-C".
 */
package com.telnevio.weldefen.main.data.statistic.entity

import java.io.Serializable

data class IpAddressBean(
    val `as`: String,
    val city: String,
    val country: String,
    val countryCode: String,
    val isp: String,
    val lat: Double,
    val lon: Double,
    val org: String,
    val query: String,
    val region: String,
    val regionName: String,
    val status: String,
    val timezone: String,
    val zip: String
): Serializable {
    fun getIpLocation() = country + "-" + regionName + "-" + city
}
