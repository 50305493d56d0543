/*
 * Plain data holder whose public fields Gson serializes under these names.
 */
package com.bytedance.bdlocation.network.model;

import java.util.List;

/** The serving cell and the cells around it. */
public class BaseStation {
    public BssInfo current;
    public List<BssInfo> neighboring;
}
