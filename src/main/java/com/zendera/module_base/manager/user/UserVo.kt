package com.zendera.module_base.manager.user

import com.zendera.module_base.base.IUser

/**
 * The user as /login/v1/tourists and /login/v1/weixin return it; stored as JSON under sp_user.
 */
data class UserVo(
    var token: String = "",
    var user_id: Int? = null,
    /** >= 0 once logged in. */
    var if_first_time: Int = 0,
    /** 1 = signed in today. */
    var if_sign_in: Int = 0,
    /** Registration time, epoch ms. */
    var regdate: Long = 0,
    var newUser: String? = null,
    var planId: String? = null,
    var planName: String? = null,
    var appFirstChannel: String? = null,
    var ifShowTouTiao: Boolean = false,
    var account: String? = null,
    override var userId: String? = null,
    override var registerChannel: String? = null,
    override var userBirthday: String? = null,
    override var userSex: String? = null
) : IUser
