/*
 * Read-only Gson model of the location lookup. IpInfoFetcher parses it from the response or from
 * its cached copy, and each field comes from the JSON key in its @SerializedName.
 */
package io.melvatro.sdk.model;

import com.google.gson.annotations.SerializedName;

public class IpInfo {

    @SerializedName("city")
    private String city;

    @SerializedName("country_name")
    private String countryName;

    @SerializedName("country_code")
    private String countryCode;

    /**
     * Latitude and longitude are boxed Double, so an absent coordinate reads as null rather than
     * 0.
     */
    @SerializedName("latitude")
    private Double latitude;

    @SerializedName("longitude")
    private Double longitude;

    @SerializedName("ip")
    private String ip;

    public String getCity() {
        return city;
    }

    public String getCountryName() {
        return countryName;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public Double getLatitude() {
        return latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public String getIp() {
        return ip;
    }
}
