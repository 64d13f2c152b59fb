package com.dranero.xftgx.ui.task.vo

import java.io.Serializable

/**
 * One daily-welfare task as the game hands it to CocosManager.jumpToTask (JSON). Type 6 is a
 * reward-video task, 7 the fly-video task, and any other type a timed web task: the page at url,
 * titled title, shown for time seconds. id is the taskId the server's task status is kept under.
 * Every field has a default, so Gson builds it through the no-argument constructor. Serializable,
 * as it rides in the web task page's Intent.
 */
data class HighTaskItemVo(
    var id: Int = 0,
    var type: Int = 0,
    var title: String? = null,
    var url: String? = null,
    var time: Int = 0
) : Serializable
