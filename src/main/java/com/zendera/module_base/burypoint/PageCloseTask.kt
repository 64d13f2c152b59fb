package com.zendera.module_base.burypoint

import com.dallevel.buryingpoint.BuryingPointManager

/**
 * Reports that a page closed: the page, the session id its open was reported with, and how long
 * it was visible (ms), sent to /event/v1/el with ac "3".
 */
class PageCloseTask(
    private val pageId: String?,
    private val sessionId: String?,
    private val dwellTime: String?,
    private val extraId: String?,
    private val extraValue: String?
) : Runnable {
    override fun run() {
        val json = BuryingPointManager.getInstance().pageClose(pageId, sessionId, dwellTime, extraId, extraValue)
        BuryingPointConstantUtils.uploadBuryingPoint(json, "3")
    }
}
