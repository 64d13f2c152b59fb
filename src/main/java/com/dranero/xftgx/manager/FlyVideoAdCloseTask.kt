/*
 * Runnable that asks the game to refresh its daily welfare list.
 */
package com.dranero.xftgx.manager

object FlyVideoAdCloseTask : Runnable {
    override fun run() {
        CocosManager.refreshTask()
    }
}
