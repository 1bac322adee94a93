/*
 * Data holder for a nullable list of entries, each holding amount, status and creation time as
 * strings.
 */
package com.belrarel.app.tiXian.data

import com.jalrera.library.json.JsonInterface

class TiXianDetailData : JsonInterface {

    /**
     * Null until assigned, so readers must check it before iterating.
     */
    var List: List<ItemData>? = null

    class ItemData : JsonInterface {
        var Amount: String = ""
        var Status: String = ""
        var CreatedAt: String = ""
    }
}
