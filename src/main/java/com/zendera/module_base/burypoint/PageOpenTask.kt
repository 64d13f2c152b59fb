package com.zendera.module_base.burypoint

import com.dallevel.buryingpoint.BuryingPointManager

/**
 * Reports that a page opened: the page, the page it was opened from and the session id of this
 * visible span, sent to /event/v1/el with ac "2".
 */
class PageOpenTask(
    private val pageId: String?,
    private val lastPageId: String?,
    private val sessionId: String?,
    private val extraId: String?,
    private val extraValue: String?
) : Runnable {
    override fun run() {
        val json = BuryingPointManager.getInstance().pageOpen(pageId, lastPageId, sessionId, extraId, extraValue)
        BuryingPointConstantUtils.uploadBuryingPoint(json, "2")
    }
}
