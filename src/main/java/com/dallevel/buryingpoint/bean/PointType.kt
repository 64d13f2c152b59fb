package com.dallevel.buryingpoint.bean

/**
 * Kind of an analytics record; typeName is the event name it is reported under.
 */
enum class PointType(val typeName: String) {
    APP_OPEN("app_open"),
    PAGE_OPEN("page_open"),
    PAGE_CLOSE("page_close"),
    BUTTON_CLICK("button_click"),
    VIEW_SHOW("view_show")
}
