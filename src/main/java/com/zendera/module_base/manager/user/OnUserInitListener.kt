package com.zendera.module_base.manager.user

/**
 * Outcome of UserManager.init: a stored user was found, the server answered, or it failed with no
 * user at all. Override only what you need.
 */
open class OnUserInitListener {
    open fun onInitLocalSuccess() {}

    open fun onInitRemoteSuccess() {}

    open fun onInitFailed() {}
}
