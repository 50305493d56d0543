/*
 * Plain mutable record of one upgrade attempt's log fields, all public; error code, error count
 * and duration start at 0, update-check result and upgrade type at -1, version bounds empty.
 */
package com.bytedance.ttgame.module.thanos.impl.v2.model;

public class ThanosLogInfo {
    public String versionName;
    public String url;
    public int isSuccess;
    public int errorCode = 0;
    public String errorMsg = null;
    public int errorCount = 0;
    public int updateCheckResult = -1;
    public int duration = 0;
    public int upgradeType = -1;
    public String minVersion = "";
    public String maxVersion = "";
}
