package com.zendera.module_base.base

/**
 * The signed-in user as the base module sees it (BaseManager.iUser): what the ad SDK and the
 * analytics need about the user.
 */
interface IUser {
    val userId: String?
    val registerChannel: String?
    val userBirthday: String?
    val userSex: String?
}
