package com.dallevel.buryingpoint.bean

/**
 * A button click to report (BuryingPointConstantUtils.buttonClick). Build it with one of the
 * factories, then fill what the click knows.
 */
class BusyPointForClickVo {
    var pointType: PointType = PointType.BUTTON_CLICK
    var eventPage: String? = null
    var eventNewPage: String? = null
    var buttonId: String? = null
    var buttonDisplayName: String? = null
    var itemId: String? = null
    var itemName: String? = null
    var userLevel: String? = null
    var userGold: String? = null
    var userVit: String? = null
    var userMoney: String? = null
    var awardTypeId: String? = null
    var awardTypeName: String? = null
    var awardTypeNumber: String? = null

    companion object {
        @JvmStatic
        fun createBusyPointForClickVo(): BusyPointForClickVo = BusyPointForClickVo()

        /**
         * @param button a BusyPointButtonViewQuery entry: [button id, display name]
         * @param page the page (class) the button sits on
         */
        @JvmStatic
        fun createBusyPointForClickVo(button: Array<String>, page: Class<*>?): BusyPointForClickVo {
            val vo = BusyPointForClickVo()
            vo.buttonId = button.getOrNull(0)
            vo.buttonDisplayName = button.getOrNull(1)
            vo.eventPage = page?.simpleName
            return vo
        }
    }
}
