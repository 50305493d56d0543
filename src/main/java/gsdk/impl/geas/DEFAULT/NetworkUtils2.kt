/*
 * Helpers for Wi-Fi checks and cellular signal conversion. The Wi-Fi methods query Android system
 * services, and getWifiSignalLevel takes its context from ICoreInternalService via ModuleManager,
 * where !! throws if that service is absent. asuToDbm feeds rssiToLevel: an out-of-range ASU
 * yields Int.MAX_VALUE, which rssiToLevel turns into -1.
 */
package gsdk.impl.geas.DEFAULT

import android.content.Context
import android.net.ConnectivityManager
import android.net.wifi.WifiManager
import android.os.Build
import android.telephony.CellInfo
import com.bytedance.ttgame.library.module_manager.ModuleManager
import com.bytedance.ttgame.main.internal.ICoreInternalService

internal object NetworkUtils2 {

    @Suppress("DEPRECATION")
    fun isWifiConnected(context: Context): Boolean {
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // Null when no network is active, which reads as not on Wi-Fi.
        val info = connectivityManager.activeNetworkInfo
        return info != null && info.type == ConnectivityManager.TYPE_WIFI
    }

    fun getWifiSignalLevel(): Int {
        val appContext = ModuleManager.getService(ICoreInternalService::class.java)!!.appContext
        val wifiManager = appContext.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
        val wifiInfo = wifiManager.connectionInfo
        // Buckets the RSSI into 5 levels, 0 to 4.
        return WifiManager.calculateSignalLevel(wifiInfo.rssi, 5)
    }

    fun asuToDbm(asu: Int): Int {
        if (asu > 31 || asu < 0) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                return CellInfo.UNAVAILABLE
            }
            return Int.MAX_VALUE
        }
        // A valid ASU of 0 to 31 maps linearly, so 0 gives -113 dBm and 31 gives -51.
        return 2 * asu - 113
    }

    fun rssiToLevel(rssi: Int): Int {
        if(rssi == Int.MAX_VALUE) {

            return -1

        } else if(rssi >= -75) { //>=-75
            return 4
        } else if(rssi >= -85) { //<-75  >=-85
            return 3
        } else if(rssi >= -95) { //<-85 >=-95
            return 2
        } else if(rssi >= -100) {//<-95 >=-100
            return 1
        } else { //<-100
            return 0
        }
    }
}
