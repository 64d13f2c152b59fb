package com.dallevel.buryingpoint.bean

/**
 * A view (dialog, ad, game view) that was shown, to report (BuryingPointConstantUtils.viewShow).
 */
class BuryPointForViewShow {
    var pointType: PointType = PointType.VIEW_SHOW
    var viewId: String? = null
    var viewName: String? = null
    var eventPage: String? = null
    var itemId: String? = null
    var itemName: String? = null

    companion object {
        /**
         * @param view a BusyPointButtonViewQuery entry: [view id, display name]
         * @param page the page (class) the view shows on
         */
        @JvmStatic
        fun createBusyPointForViewShow(view: Array<String>, page: Class<*>?): BuryPointForViewShow {
            val vo = BuryPointForViewShow()
            vo.viewId = view.getOrNull(0)
            vo.viewName = view.getOrNull(1)
            vo.eventPage = page?.simpleName
            return vo
        }
    }
}
