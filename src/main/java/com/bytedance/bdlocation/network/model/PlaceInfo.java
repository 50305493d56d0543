/*
 * Plain data holder with a pair of names and a numeric place id.
 */
package com.bytedance.bdlocation.network.model;

/** A named place (country, subdivision, city, district) and its GeoNames id. */
public class PlaceInfo {
    public String name;
    public String asciName;
    public long geoNameID;
}
