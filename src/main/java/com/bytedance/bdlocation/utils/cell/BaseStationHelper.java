/*
 * Builds a BaseStation snapshot of the serving and neighbouring cells from the TelephonyManager
 * fetched at construction. getBaseStation parses the network operator string into MCC and MNC with
 * getMccMncPair, then on API 17 and above reads the cell list through CellInfoUtil and fills one
 * BssInfo per entry with addCellInfo, taking the first entry as the current cell. Below API 17 it
 * fills only the current cell from a legacy CellLocation through addCurrentCellInfo. The parsed
 * MCC and MNC are passed down as fallbacks that doCheckAndReturnBackup uses when a cell reports no
 * code of its own. Each method first calls PatchProxy.proxy and returns that result instead when
 * it is non-null.
 */
package com.bytedance.bdlocation.utils.cell;

import android.content.Context;
import android.os.Build;
import android.os.SystemClock;
import android.telephony.CellIdentityCdma;
import android.telephony.CellIdentityGsm;
import android.telephony.CellIdentityLte;
import android.telephony.CellIdentityNr;
import android.telephony.CellIdentityTdscdma;
import android.telephony.CellIdentityWcdma;
import android.telephony.CellInfo;
import android.telephony.CellInfoCdma;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellInfoNr;
import android.telephony.CellInfoTdscdma;
import android.telephony.CellInfoWcdma;
import android.telephony.CellLocation;
import android.telephony.CellSignalStrengthCdma;
import android.telephony.CellSignalStrengthGsm;
import android.telephony.CellSignalStrengthLte;
import android.telephony.CellSignalStrengthNr;
import android.telephony.CellSignalStrengthTdscdma;
import android.telephony.CellSignalStrengthWcdma;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.text.TextUtils;

import com.bytedance.bdlocation.log.Logger;
import com.bytedance.bdlocation.network.model.BaseStation;
import com.bytedance.bdlocation.network.model.BssInfo;
import com.bytedance.bdlocation.service.BDLocationExtrasService;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.ArrayList;
import java.util.List;

public class BaseStationHelper {
    /**
     * May be null if the system service is unavailable; getBaseStation then returns a BaseStation
     * whose current and neighboring fields were never assigned.
     */
    private final TelephonyManager mTelephonyManager;
    /**
     * Static redirect handed to every PatchProxy.proxy call in this class, so it is shared by all
     * instances.
     */
    public static ChangeQuickRedirect changeQuickRedirect;


    public BaseStationHelper(Context context) {
        mTelephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }


    /**
     * 构建基站数据
     *
     * @return 返回当前的基站
     */
    public BaseStation getBaseStation(Object calledFrom) throws SecurityException {
        // A non-null proxy result is returned as it is, and none of the collection below runs.
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{calledFrom}, this, BaseStationHelper.changeQuickRedirect, false, "43679f1092b397d655ceddedf77c5b48");
        if (proxy != null) {
            return (BaseStation) proxy.result;
        }
        BaseStation baseStation = new BaseStation();
        TelephonyManager telephonyManager = this.mTelephonyManager;
        if (telephonyManager != null) {
            // Integer.MAX_VALUE marks an unknown code, the same value the int overload of
            // doCheckAndReturnBackup treats as missing. For example, operator "46001" yields mcc
            // 460 and mnc 1, while a null, short or non-numeric string leaves both at MAX_VALUE.
            int mcc = Integer.MAX_VALUE;
            int mnc;
            try {
                int[] mccMncPair = getMccMncPair(telephonyManager.getNetworkOperator());
                if (mccMncPair != null) {
                    mcc = mccMncPair[0];
                    mnc = mccMncPair[1];
                } else {
                    mnc = Integer.MAX_VALUE;
                }
            } catch (Exception e) {
                // If reading or parsing the operator throws, mcc keeps its initial MAX_VALUE and
                // mnc is set to match.
                mnc = Integer.MAX_VALUE;
            }
            // Both containers exist only when a TelephonyManager was obtained; later code writes
            // into current without checking for null.
            baseStation.current = new BssInfo();
            baseStation.neighboring = new ArrayList<>();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                List<CellInfo> allCellInfo = CellInfoUtil.getAllCellInfo(this.mTelephonyManager, calledFrom);
                if (allCellInfo != null && !allCellInfo.isEmpty()) {
                    // The first list entry becomes the current cell. The loop below adds it again,
                    // so neighboring holds every entry, including that first one.
                    addCellInfo(baseStation.current, allCellInfo.get(0), mcc, mnc, calledFrom);
                    for (CellInfo cellInfo : allCellInfo) {
                        BssInfo bssInfo = new BssInfo();
                        addCellInfo(bssInfo, cellInfo, mcc, mnc, calledFrom);
                        baseStation.neighboring.add(bssInfo);
                    }
                }
            } else {
                // Below API 17 only current is filled and neighboring stays empty; a null or
                // unrecognised CellLocation leaves current with its default field values.
                addCurrentCellInfo(baseStation, CellInfoUtil.getCellLocation(this.mTelephonyManager, calledFrom), calledFrom);
            }
        }
        return baseStation;
    }

    /**
     * 添加当前基站的基本信息
     *
     * @param baseStation    基带站
     * @param cellLocation   设备小区位置信息 每个连接移动网络的变化都可以触发CellLocation类的子类（GsmCellLocation、CdmaCellLocation）
     * @param calledFrom     调用方标识
     */
    private void addCurrentCellInfo(BaseStation baseStation, CellLocation cellLocation, Object calledFrom) {
        // The method returns nothing, so any non-null proxy result simply skips the body.
        if (PatchProxy.proxy(new Object[]{baseStation, cellLocation, calledFrom}, this, BaseStationHelper.changeQuickRedirect, false, "1d67e8cc634c4f5a75729bdb6504c792") != null) {
            return;
        }
        // Only the GSM and CDMA subclasses are handled. Each value is read through the BPEA
        // manager with calledFrom passed along, not straight from the CellLocation.
        if (cellLocation instanceof GsmCellLocation) {
            GsmCellLocation gsmCellLocation = (GsmCellLocation) cellLocation;
            baseStation.current.radioType = "gsm";
            // Writes into baseStation.current, which getBaseStation assigns before calling this
            // method.
            baseStation.current.cid = BDLocationExtrasService.getBPEAManager().getCid(gsmCellLocation, calledFrom);
            baseStation.current.lac = BDLocationExtrasService.getBPEAManager().getLac(gsmCellLocation, calledFrom);
            baseStation.current.psc = BDLocationExtrasService.getBPEAManager().getPsc(gsmCellLocation, calledFrom);
        } else if (cellLocation instanceof CdmaCellLocation) {
            CdmaCellLocation cdmaCellLocation = (CdmaCellLocation) cellLocation;
            baseStation.current.radioType = "cdma";
            baseStation.current.bid = BDLocationExtrasService.getBPEAManager().getBaseStationId(cdmaCellLocation, calledFrom);
            baseStation.current.lat = BDLocationExtrasService.getBPEAManager().getBaseStationLatitude(cdmaCellLocation, calledFrom);
            baseStation.current.longi = BDLocationExtrasService.getBPEAManager().getBaseStationLongitude(cdmaCellLocation, calledFrom);
            baseStation.current.nid = BDLocationExtrasService.getBPEAManager().getNetworkId(cdmaCellLocation, calledFrom);
            baseStation.current.sid = BDLocationExtrasService.getBPEAManager().getSystemId(cdmaCellLocation, calledFrom);
        }
    }

    /**
     * 根据小区信息填充无线接入数据（标识、信号强度（dBm）、国家码和网络码等）.
     *
     * @param bssInfo        无线接入相关数据
     * @param cellInfo       最新的设备小区位置信息
     * @param mcc            国家编号
     * @param mnc            网络号
     * @param calledFrom     调用方标识
     */
    private void addCellInfo(BssInfo bssInfo, CellInfo cellInfo, int mcc, int mnc, Object calledFrom) {
        if (PatchProxy.proxy(new Object[]{bssInfo, cellInfo, new Integer(mcc), new Integer(mnc), calledFrom}, this, BaseStationHelper.changeQuickRedirect, false, "6b100ef207d5ed5f472a33a9b5d7ed58") != null) {
            return;
        }
        // The timestamp and registration flag are set only when both arguments are non-null.
        if (!(bssInfo == null || cellInfo == null)) {
            // getTimeStamp is nanoseconds since boot, so dividing by 1,000,000 gives milliseconds
            // since boot, and adding the wall clock minus elapsedRealtime turns that into
            // wall-clock milliseconds. For example, a wall clock of 10,000,000 ms, elapsed time of
            // 3,000,000 ms and a cell stamp of 2,500,000,000,000 ns give 7,000,000 + 2,500,000 =
            // 9,500,000 ms, which the next line reduces to 9,500 seconds.
            bssInfo.timestamp = (System.currentTimeMillis() - SystemClock.elapsedRealtime()) + (cellInfo.getTimeStamp() / 1000000);
            bssInfo.timestamp /= 1000;
            bssInfo.isRegistered = cellInfo.isRegistered();
        }
        // Each branch sets radioType plus the identity and signal fields of its technology. A
        // CellInfo type matched by no branch keeps only the timestamp and registration flag.
        if (cellInfo instanceof CellInfoGsm) {
            CellInfoGsm cellInfoGsm = (CellInfoGsm) cellInfo;
            CellIdentityGsm cellIdentityGsm = cellInfoGsm.getCellIdentity();
            CellSignalStrengthGsm cellSignalStrength = cellInfoGsm.getCellSignalStrength();
            bssInfo.radioType = "gsm";
            bssInfo.lac = cellIdentityGsm.getLac();
            bssInfo.cid = cellIdentityGsm.getCid();
            bssInfo.psc = cellIdentityGsm.getPsc();
            bssInfo.bsss = cellSignalStrength.getDbm();
            // The code the cell reports wins unless it is MAX_VALUE; for example, getMcc()
            // returning MAX_VALUE with a fallback of 460 stores 460.
            bssInfo.mcc = doCheckAndReturnBackup(cellIdentityGsm.getMcc(), mcc);
            bssInfo.mnc = doCheckAndReturnBackup(cellIdentityGsm.getMnc(), mnc);
            return;
        } else if (cellInfo instanceof CellInfoCdma) {
            CellInfoCdma cellInfoCdma = (CellInfoCdma) cellInfo;
            CellIdentityCdma cellIdentityCdma = cellInfoCdma.getCellIdentity();
            CellSignalStrengthCdma cellSignalStrengthCdma = cellInfoCdma.getCellSignalStrength();
            bssInfo.radioType = "cdma";
            bssInfo.bid = cellIdentityCdma.getBasestationId();
            bssInfo.lat = cellIdentityCdma.getLatitude();
            bssInfo.longi = cellIdentityCdma.getLongitude();
            bssInfo.nid = cellIdentityCdma.getNetworkId();
            bssInfo.sid = cellIdentityCdma.getSystemId();
            bssInfo.bsss = cellSignalStrengthCdma.getDbm();
            // No MCC or MNC is read from the CDMA identity, so the operator-derived values are
            // stored directly, even when they are MAX_VALUE.
            bssInfo.mcc = mcc;
            bssInfo.mnc = mnc;
            return;
        } else if (cellInfo instanceof CellInfoLte) {
            CellInfoLte cellInfoLte = (CellInfoLte) cellInfo;
            CellIdentityLte cellIdentityLte = cellInfoLte.getCellIdentity();
            CellSignalStrengthLte cellSignalStrengthLte = cellInfoLte.getCellSignalStrength();
            // Bandwidth needs API 28 and EARFCN needs API 24; on older releases those fields keep
            // their defaults.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                bssInfo.bw = cellIdentityLte.getBandwidth();
            }
            bssInfo.ci = cellIdentityLte.getCi();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                bssInfo.earfcn = cellIdentityLte.getEarfcn();
            }
            bssInfo.radioType = "lte";
            bssInfo.pci = cellIdentityLte.getPci();
            // TAC alone among the LTE fields is read through the BPEA manager with calledFrom; the
            // others come straight from the identity.
            bssInfo.tac = BDLocationExtrasService.getBPEAManager().getTac(cellIdentityLte, calledFrom);
            bssInfo.bsss = cellSignalStrengthLte.getDbm();
            bssInfo.mcc = doCheckAndReturnBackup(cellIdentityLte.getMcc(), mcc);
            bssInfo.mnc = doCheckAndReturnBackup(cellIdentityLte.getMnc(), mnc);
        } else {
            // CellInfoWcdma is only checked from API 18 upward.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                if (cellInfo instanceof CellInfoWcdma) {
                    CellInfoWcdma cellInfoWcdma = (CellInfoWcdma) cellInfo;

                    CellIdentityWcdma cellIdentityWcdma = cellInfoWcdma.getCellIdentity();
                    CellSignalStrengthWcdma cellSignalStrengthWcdma = cellInfoWcdma.getCellSignalStrength();
                    bssInfo.radioType = "wcdma";
                    bssInfo.cid = cellIdentityWcdma.getCid();
                    bssInfo.lac = cellIdentityWcdma.getLac();
                    bssInfo.psc = cellIdentityWcdma.getPsc();
                    bssInfo.bsss = cellSignalStrengthWcdma.getDbm();
                    bssInfo.mcc = doCheckAndReturnBackup(cellIdentityWcdma.getMcc(), mcc);
                    bssInfo.mnc = doCheckAndReturnBackup(cellIdentityWcdma.getMnc(), mnc);
                    return;
                }
            }

            // The NR and TD-SCDMA checks need API 29.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                if (cellInfo instanceof CellInfoNr) {
                    try {
                        CellInfoNr cellInfoNr = (CellInfoNr) cellInfo;
                        // The cast is needed because CellInfoNr exposes its strength and identity
                        // through base types. bsss then holds SS-RSRP rather than a getDbm value.
                        CellSignalStrengthNr cellSignalStrengthNr = (CellSignalStrengthNr) cellInfoNr.getCellSignalStrength();
                        if (cellSignalStrengthNr != null) {
                            // Strength is written before the identity check, so a null identity
                            // still leaves bsss set, while radioType and the codes stay unset.
                            bssInfo.bsss = cellSignalStrengthNr.getSsRsrp();
                        }
                        CellIdentityNr cellIdentityNr = (CellIdentityNr) cellInfoNr.getCellIdentity();
                        if (cellIdentityNr != null) {
                            bssInfo.radioType = "nr";
                            bssInfo.tac = cellIdentityNr.getTac();
                            bssInfo.pci = cellIdentityNr.getPci();
                            bssInfo.nci = cellIdentityNr.getNci();
                            // The string getters go through the String overload, so a null, empty
                            // or non-numeric code falls back to the operator value.
                            bssInfo.mcc = doCheckAndReturnBackup(cellIdentityNr.getMccString(), mcc);
                            bssInfo.mnc = doCheckAndReturnBackup(cellIdentityNr.getMncString(), mnc);
                            return;
                        }
                    } catch (Exception e) {
                        // An exception here is only logged; any fields already written stay in
                        // bssInfo.
                        Logger.i("CellInfoNr error:" + e.toString());
                    }
                } else if (cellInfo instanceof CellInfoTdscdma) {
                    CellInfoTdscdma cellInfoTdscdma = (CellInfoTdscdma) cellInfo;
                    CellSignalStrengthTdscdma cellSignalStrengthTdscdma = cellInfoTdscdma.getCellSignalStrength();
                    if (cellSignalStrengthTdscdma != null) {
                        bssInfo.bsss = cellSignalStrengthTdscdma.getDbm();
                    }
                    CellIdentityTdscdma cellIdentityTdscdma = cellInfoTdscdma.getCellIdentity();
                    // TD-SCDMA is labelled with the same radioType as WCDMA and stores cpid in
                    // place of psc.
                    bssInfo.radioType = "wcdma";
                    bssInfo.lac = cellIdentityTdscdma.getLac();
                    bssInfo.cid = cellIdentityTdscdma.getCid();
                    bssInfo.cpid = cellIdentityTdscdma.getCpid();
                    bssInfo.mcc = doCheckAndReturnBackup(cellIdentityTdscdma.getMccString(), mcc);
                    bssInfo.mnc = doCheckAndReturnBackup(cellIdentityTdscdma.getMncString(), mnc);
                }
            }
        }
    }

    /**
     * 解析mcc 和 mnc .
     *
     * @param networkOperator 当前注册的移动网络运营商ID
     * @return 返回移动国家码和移动网络码
     */
    public static int[] getMccMncPair(String networkOperator) {
        // The method is static, so the proxy receives null as the instance.
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{networkOperator}, null, BaseStationHelper.changeQuickRedirect, true, "3efb3a4cf215fd79a5df78b76cc332eb");
        if (proxy != null) {
            return (int[]) proxy.result;
        } else if (TextUtils.isEmpty(networkOperator) || networkOperator.length() <= 3) {
            return null;
        } else {
            try {
                return new int[]{Integer.parseInt(networkOperator.substring(0, 3)), Integer.parseInt(networkOperator.substring(3))};
            } catch (NumberFormatException e) {
                // A non-digit anywhere, as in "46A01", returns null, which the caller treats like
                // an absent operator.
                return null;
            }
        }
    }

    /**
     * 做国家码和网络码的校验 并给出临时的值
     *
     * @param reportedCode str
     * @param fallbackCode value
     * @return return
     */
    private static int doCheckAndReturnBackup(String reportedCode, int fallbackCode) {
        // Boxed arguments are needed because the proxy takes an Object array.
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{reportedCode, new Integer(fallbackCode)}, null, BaseStationHelper.changeQuickRedirect, true, "e4a0a2af13995b206710403c673ee4de");
        if (proxy != null) {
            return ((Integer) proxy.result).intValue();
        } else if (TextUtils.isEmpty(reportedCode)) {
            // Null or empty input uses the fallback; "07" parses to 7, and "abc" hits the catch
            // and also returns the fallback.
            return fallbackCode;
        } else {
            try {
                return Integer.parseInt(reportedCode);
            } catch (Exception e) {
                return fallbackCode;
            }
        }
    }

    /**
     * 做国家码和网络码的校验 并给出临时的值
     *
     * @param reportedCode moc
     * @param fallbackCode val
     * @return return
     */
    private static int doCheckAndReturnBackup(int reportedCode, int fallbackCode) {
        // MAX_VALUE is the value the platform's integer cell getters report when a field is
        // unavailable. For example, (MAX_VALUE, 460) gives 460 and (310, 460) gives 310.
        return reportedCode == Integer.MAX_VALUE ? fallbackCode : reportedCode;
    }
}
