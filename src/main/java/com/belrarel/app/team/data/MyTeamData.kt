/*
 * Plain mutable holders for team totals and per-label summary rows. Both types implement
 * JsonInterface and carry no logic of their own.
 */
package com.belrarel.app.team.data

import com.jalrera.library.json.JsonInterface

class MyTeamData : JsonInterface {
    var Url: String = ""
    var TotalCount: Int = 0
    var ActiveCount: Int = 0
    var WaitActiveCount: Int = 0
    /**
     * Stays null until assigned, so readers must handle its absence before iterating.
     */
    var SummaryDataList: List<SummaryDataListData>? = null

    class SummaryDataListData : JsonInterface {
        var Label: String = ""
        var DirectNew: Int = 0
        var DirectNewActive: Int = 0
        var InDirectNew: Int = 0
        var InDirectNewActive: Int = 0
    }
}
