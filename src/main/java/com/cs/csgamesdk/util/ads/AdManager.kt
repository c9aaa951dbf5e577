/*
 * Selects at most one advertising collector from SDK configuration and forwards lifecycle, account
 * and payment events to it. init reads the configuration and sets adType, and the lazily built
 * adInstance then loads the matching class by reflection. Every other method is a null-safe
 * pass-through that does nothing when no type was chosen or the class failed to load. init must
 * run before anything reads adInstance, because the lazy value is fixed by the adType seen at
 * first access.
 */
package com.cs.csgamesdk.util.ads

import android.content.Context
import android.text.TextUtils
import android.util.Log
import com.cs.csgamesdk.entity.PlayerInfo
import com.cs.csgamesdk.util.SdkPropertiesUtil
import com.cs.csgamesdk.util.ext.logSwitch
import kotlin.properties.Delegates

class AdManager private constructor() {

    /** 1 头条 2 广点通 3 百度*/
    private var adType : Int  by Delegates.vetoable(0){_,_,newValue ->
        val msg = "已经接入广告:$newValue "
        if (logSwitch) {
            Log.d("acme:${AdManager::class.simpleName}", msg)
        }
        // The veto keeps adType within 0..3; a value outside that range is still logged before the
        // assignment is refused.
        newValue in 0..3
    }

    private lateinit var ttAdid : String

    fun isAdPkg():Boolean =  adType in 1..3

    private val ads = mapOf(
        0 to "",
        1 to "com.cs.csgamesdk.util.ads.a.TouTiao",
        2 to "com.cs.csgamesdk.util.ads.a.Gdt",
        3 to "com.cs.csgamesdk.util.ads.a.Baidu"
    )

    /**
     * If this is read while adType is still 0, null is cached and stays null even after init later
     * sets a type. A missing class or a failing constructor also yields null.
     */
    private val adInstance : IAdCollect? by lazy {
        when {
            adType == 0 -> null
            else -> {
                try {
                    val cls = Class.forName(ads[adType])
                    val constructor = cls.getConstructor()
                    constructor.newInstance() as IAdCollect
                }catch (e: Exception) {
                    null
                }
            }
        }
    }

    fun init(context: Context) {
         ttAdid = SdkPropertiesUtil.getDataFromConfig(context,"APPGAME_ADID","APPGAME_ADID",true)
        // A nonempty ADID other than "0" picks type 1 and returns without calling install, so that
        // collector is first built when onCreate reads adInstance.
        if(TextUtils.isEmpty(ttAdid).not() && ttAdid != "0") {
            adType = 1
            return
        }

        if(TextUtils.isEmpty(SdkPropertiesUtil.getSdkDecryptProperty(context,"dmpAppID")).not()) {
            val appID = SdkPropertiesUtil.getSdkDecryptProperty(context,"dmpAppID")
            val appKEY = SdkPropertiesUtil.getSdkDecryptProperty(context,"dmpAppkey")
            adType = 2
            adInstance?.install(context,appID,appKEY)
        }else {
            val baiduID = SdkPropertiesUtil.getProperty(context,"baiduId")
            val baiduKey = SdkPropertiesUtil.getProperty(context,"baiduKey")
            // Both values must reach a minimum length. For example, a three-character id with a
            // ten-character key passes; otherwise adType stays 0 and no collector is used.
            if(baiduID.length >= 3  && baiduKey.length >= 10) {
                adType = 3
                adInstance?.install(context,baiduID,baiduKey)
            }
        }
    }

    fun onCreate(context: Context,referer : String) {
        // ttAdid is only assigned in init, so an empty string is passed when init was never
        // called.
        adInstance?.init(context,if(::ttAdid.isInitialized) ttAdid else "",referer)
    }

    fun onResume(context: Context) {
        adInstance?.startApp(context)
    }

    fun login(context: Context,method : String) {
        adInstance?.login(context,method)
    }

    fun uniqueId(username: String) {
        adInstance?.setUniqueId(username)
    }

    fun register(context: Context,method: String) {
        adInstance?.register(context,method)
    }

    fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>?, grantResults: IntArray?) {
        adInstance?.onRequestPermissionResult(requestCode,permissions,grantResults)
    }

    fun agreePrivacy(code: Int) {
        adInstance?.agreePrivacy(code)
    }

    /**
     * 订单生成
     * */
    fun payOrder(orderId:String) {
        adInstance?.order(orderId)
    }

    /**
     * 支付
     * */
    fun purchase(money: String="",
                 orderId: String = "",
                 productName: String = "",
                 productNumber: Int=0,
                 payWay: String = "") {
        adInstance?.pay(money,orderId,productName,productNumber,payWay)
    }

    /**
     * 创建角色
     * */
    fun createRole(playerInfo: PlayerInfo) {
        adInstance?.createRole(playerInfo)
    }

    companion object {

        @JvmStatic
        val instance : AdManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            AdManager()
        }

    }

}
