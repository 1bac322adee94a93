/*
 * Holds profit detail rows, each a settlement time, paid time and amount kept as strings.
 */
package com.belrarel.app.profit.data

import com.jalrera.library.json.JsonInterface

class MyProfitDetailData : JsonInterface {
    class ItemData : JsonInterface {
        var SettlementedAt: String = ""
        var PaidAt: String = ""
        var Amount: String = ""
    }

    var List: List<ItemData>? = null
}
