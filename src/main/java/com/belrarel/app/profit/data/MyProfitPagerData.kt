/*
 * Carries one page title, copied from the constructor argument into a mutable property.
 */
package com.belrarel.app.profit.data

import com.jalrera.library.json.JsonInterface

class MyProfitPagerData(title:String): JsonInterface {

    var title:String = ""

    init {
        this.title=title
    }

}
