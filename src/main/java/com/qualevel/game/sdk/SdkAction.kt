/*
 * Declares the game's calls into a channel SDK: init and login, account switch, logout, the pei
 * call, reports, product settings and the quit view.
 */
package com.qualevel.game.sdk

import com.alibaba.fastjson.JSONObject

/**
 * The calls a channel SDK serves for the game.
 */
interface SdkAction {
    fun initAndLogin()
    fun switchAccount()
    fun login()
    fun logout()
    fun pei(peiMessage: String?)
    fun giveLike(data: String?)
    fun report2Sdk(data: String?)
    fun userCenter()
    fun contact()
    fun setProductIdSetting(productPrefix: String?, productIdMap: JSONObject?)
    fun setExtra(extra: JSONObject?)
    fun showQuitView(): Boolean
}
