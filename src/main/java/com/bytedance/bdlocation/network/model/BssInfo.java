/*
 * One flat shape serves every radio type. Fields that are never set keep Java's defaults (0,
 * false, null), so a zero may mean absent.
 */
package com.bytedance.bdlocation.network.model;

/** One cell (base station) as the upload sends it. */
public class BssInfo {
    public long timestamp;
    public boolean isRegistered;
    public String radioType;
    public int lac;
    public int cid;
    public int psc;
    public int bid;
    public int lat;
    public int longi;
    public int nid;
    public int sid;
    public int bsss;
    public int mcc;
    public int mnc;
    public int bw;
    public int ci;
    public int earfcn;
    public int pci;
    public int tac;
    public int cpid;
    public long nci;
}
