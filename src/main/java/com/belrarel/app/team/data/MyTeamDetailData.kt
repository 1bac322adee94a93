/*
 * Holds a member count, an active count and a nullable list of member rows. Every field of a row
 * is a String, including the money amounts and invite counts.
 */
package com.belrarel.app.team.data

import com.jalrera.library.json.JsonInterface

class MyTeamDetailData : JsonInterface {

    var Count: Int = 0
    var ActiveCount: Int = 0
    /**
     * Null by default, so callers must check it before iterating.
     */
    var List: List<ItemData>? = null

    class ItemData : JsonInterface {
        var NickName: String = ""
        var UserType: String = ""
        var UserTypeDesc: String = ""
        var RegTime: String = ""
        var TotalMoney: String = ""
        var TotalInvitedCount: String = ""
        var InviteCode: String = ""
        var TodayMoney: String = ""
        var MonthMoney: String = ""
        var TodayInviteCount: String = ""
        var MonthInviteCount: String = ""
    }
}
