/*
 * Holds a profit summary as JSON-mappable data: one AssetData of balance and estimated income
 * figures, plus a list of CubesData with self-purchase and sale amounts and counts.
 */
package com.belrarel.app.profit.data

import com.jalrera.library.json.JsonInterface

class MyProfitData : JsonInterface {
    class AssetData : JsonInterface {
        var Balance = ""
        var ThisMonthEstimatedIncomedAmount = ""
        var LastMonthEstimatedIncomedAmount = ""
        var TodayEstimatedAmount = ""
        var TodayPaidOrdersCount = ""
    }

    class CubesData : JsonInterface {
        var SelfPurchasedAmount = ""
        var SelfPurchasedCount = ""
        var SaledAmount = ""
        var SaledCount = ""
    }

    /**
     * Both fields start null and every figure is a string starting empty, so readers must handle
     * null and empty values.
     */
    var Asset: AssetData? = null
    var Cubes: List<CubesData>? = null
}
