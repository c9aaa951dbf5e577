/*
 * Holds the chain until the user accepts the current user and privacy protocol version.
 * SwitchController supplies the switch, both URLs and the version. If that version is already
 * stored, the chain continues at once. Otherwise the privacy dialog opens, and only agreeing
 * stores the version and proceeds.
 */
package com.cs.csgamesdk.interceptors.beforelogin.normal

import android.content.Context
import com.cs.csgamesdk.interceptors.Interceptor
import com.cs.csgamesdk.util.SPConfigUtil
import com.cs.csgamesdk.util.ads.BaiduSdkUtil
import com.cs.csgamesdk.util.listener.IPravicyListener
import com.cs.csgamesdk.util.v2.SwitchController
import com.cs.csgamesdk.widget.aaa.PravicyDialog

class ProtocolInterceptor(
    val context: Context
) : Interceptor {


    override fun intercept(chain: Interceptor.Chain) {
        SwitchController.userProtocol(context) { on, userUrl, privacyUrl, version ->
            val isSame =
                SPConfigUtil.isSameProtocols(context, version)
            if (isSame) {
                chain.proceed()
            } else {
                PravicyDialog(context).apply {
                    this.userUrl = userUrl
                    this.pravicyUrl = privacyUrl
                    protocolChanges = !isSame
                    openBeforeLogin = on
                    listener = object : IPravicyListener {
                        override fun agree() {
                            BaiduSdkUtil.agreePrivacy(1)
                            // Storing the version makes isSameProtocols pass next time, so the
                            // dialog is skipped until the version changes.
                            SPConfigUtil.setProtocols(context, version)
                            chain.proceed()
                        }

                        override fun refuse() {
                            // Refusing never calls proceed, so login stops here.
                            BaiduSdkUtil.agreePrivacy(-1)
                        }
                    }
                }.show()
            }
        }
    }


    /**
     * Reads a query value: "a?version=3&b=1" yields "3" through group 1, and "a?version=5" yields
     * "5" through group 2.
     */
    private fun getLinkParams(url: String, key: String = "version"): String? {
        return Regex("$key=(.*?)&.+|$key=(.*)\\b").find(url)?.let {
            it.groups[1]?.value ?: it.groups[2]?.value
        }
    }
}
