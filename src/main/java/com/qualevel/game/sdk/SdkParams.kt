package com.qualevel.game.sdk

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject

/**
 * The SDK settings, read from a JSON text such as assets/sdk_params.json.
 */
class SdkParams(private val params: JSONObject) {
    val gameLanguage: String? get() = params.getString("gameLanguage")

    fun getProductPrefix(): String? = params.getString("productPrefix")

    fun getProductIdMap(): JSONObject? = params.getJSONObject("productIdMap")

    fun getExtra(): JSONObject? = params.getJSONObject("extra")

    fun getLoginCheckServer(): String = params.getString("loginCheckServer")

    fun getClientParams(): JSONObject? = params.getJSONObject("clientParams")

    companion object {
        private var instance: SdkParams? = null

        fun getInstance(): SdkParams? = instance

        /**
         * Parses the settings and keeps them as the instance getInstance() gives.
         */
        fun load(json: String): SdkParams {
            instance = SdkParams(JSON.parseObject(json))
            return instance!!
        }
    }
}
