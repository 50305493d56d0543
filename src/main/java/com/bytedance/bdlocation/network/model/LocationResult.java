/*
 * Plain data holder; any level that is never set stays null.
 */
package com.bytedance.bdlocation.network.model;

/** The places a fix lies in; subdivisions go from the largest to the smallest. */
public class LocationResult {
    public PlaceInfo country;
    public PlaceInfo[] subdivisions;
    public PlaceInfo city;
    public PlaceInfo district;
}
