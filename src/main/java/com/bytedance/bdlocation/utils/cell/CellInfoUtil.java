/*
 * Wraps the TelephonyManager cell queries behind a fine-location permission check and the BPEA
 * manager, passing calledFrom through to each call. On API 29 and above, getAllCellInfo first
 * requests a fresh cell-info update whose callback only logs the list size, then reads the cell
 * list synchronously. getCellLocation returns the legacy CellLocation. Both return null when the
 * manager is null or the permission is missing, and each defers to a non-null PatchProxy result.
 */
package com.bytedance.bdlocation.utils.cell;

import android.Manifest;
import android.os.Build;
import android.telephony.CellInfo;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;

import com.bytedance.bdlocation.log.Logger;
import com.bytedance.bdlocation.permission.PermissionManager;
import com.bytedance.bdlocation.service.BDLocationExtrasService;
import com.bytedance.bdlocation.thread.AppExecutors;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.List;

/**
 * 提供获取CellInfo(基站)相关信息的方法。
 */
public class CellInfoUtil {

    /**
     * Static redirect handed to this class's static PatchProxy calls.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * 获取小区信息 {@link TelephonyManager#getAllCellInfo()}
     *
     * @param telephonyManager telephonyManager
     * @return 返回目前所有小区的信息，包括邻近小区，以及它们的信号强度
     */
    public static List<CellInfo> getAllCellInfo(TelephonyManager telephonyManager, Object calledFrom) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{telephonyManager, calledFrom}, null, CellInfoUtil.changeQuickRedirect, true, "9e18fb684370d419766ea3362b638fa1");
        if (proxy != null) {
            return (List) proxy.result;
        }
        List<CellInfo> cellInfo = null;
        if (telephonyManager == null) {
            return null;
        }
        try {
            // Without fine-location permission nothing is queried and null is returned.
            if (PermissionManager.hasAnyPermission(Manifest.permission.ACCESS_FINE_LOCATION)) {
                if (Build.VERSION.SDK_INT >= 29) {

                    // The update is delivered on the networkIO executor. This call does not wait
                    // for it or use its result; the callback only logs.
                    BDLocationExtrasService.getBPEAManager().requestCellInfoUpdate(telephonyManager, AppExecutors.getInstance().networkIO(), new TelephonyManager.CellInfoCallback() {
                        public static ChangeQuickRedirect changeQuickRedirect;

                        @Override
                        public void onCellInfo(List<CellInfo> cellInfo) {

                            if (PatchProxy.proxy(new Object[]{cellInfo}, this, changeQuickRedirect, false, "06a57e13bd681f39930444a18770cf08") != null) {
                                return;
                            }
                            StringBuilder stringBuilder = new StringBuilder();
                            stringBuilder.append("CellInfoUtil requestCellInfoUpdate cellInfo:");
                            // A null list is logged with a size of 0.
                            stringBuilder.append(cellInfo != null ? Integer.valueOf(cellInfo.size()) : Integer.valueOf(0));
                            Logger.i(stringBuilder.toString());
                        }

                    }, calledFrom);
                }
                if (Build.VERSION.SDK_INT >= 17) {
                    // Below API 17 this read is skipped and null is returned.
                    cellInfo = BDLocationExtrasService.getBPEAManager().getAllCellInfo(telephonyManager, calledFrom);
                }
            }

        } catch (Throwable t) {
            // Any Throwable, including a SecurityException from the platform, is logged and
            // swallowed. The method then returns whatever cellInfo holds, which is null if the
            // read itself failed.
            Logger.e("LocationInfoCollector#getAllCellInfo occur throwable !");
        }
        return cellInfo;
    }


    /**
     * 获取当前设备小区位置信息(CellLocation主要是一些静态小区信息，而CellInfo主要是信号强度等信息
     * 一般会返回基站信息)
     * 每个连接移动网络的变化都可以触发CellLocation类的子类
     * （GsmCellLocation、CdmaCellLocation）
     * {@link TelephonyManager#getCellLocation()}
     *
     * @param telephonyManager telephonyManager
     * @return  客户注册的小区信息
     *
     */
    public static CellLocation getCellLocation(TelephonyManager telephonyManager, Object calledFrom) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{telephonyManager, calledFrom}, null, CellInfoUtil.changeQuickRedirect, true, "ff4def1a6c07f17bacd491c4047b6aaf");
        if (proxy != null) {
            return (CellLocation) proxy.result;
        }
        // A null manager or a missing fine-location permission yields null, which leaves
        // addCurrentCellInfo with nothing to fill.
        if (telephonyManager == null) {
            return null;
        } else if (PermissionManager.hasAnyPermission(Manifest.permission.ACCESS_FINE_LOCATION)) {
            return BDLocationExtrasService.getBPEAManager().getCellLocation(telephonyManager, calledFrom);
        } else  {
            return null;
        }
    }


}
