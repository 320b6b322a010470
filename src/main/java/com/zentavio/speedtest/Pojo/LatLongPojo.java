/*
 * Models the JSON answer of the cell-location API, which Gson fills through the @SerializedName
 * keys; a missing "data" object leaves data null, as in a not-found answer.
 */
package com.zentavio.speedtest.Pojo;

import com.google.gson.annotations.SerializedName;

/**
 * Answer of the cell-location API: {"result":200,"data":{"lat":..,"lon":..}}, or {"result":404}.
 */
public class LatLongPojo {

    @SerializedName("result")
    private String result;

    @SerializedName("data")
    private Data data;

    public String getResult() {
        return result;
    }

    public Data getData() {
        return data;
    }

    public static class Data {

        @SerializedName("lat")
        private String lat;

        @SerializedName("lon")
        private String lon;

        public String getLat() {
            return lat;
        }

        public String getLon() {
            return lon;
        }
    }

    @Override
    public String toString() {
        // Prints lat and lon only when data is present, so a not-found answer prints as
        // "LatLongPojo{result=404}".
        return "LatLongPojo{result=" + result + (data != null ? ", lat=" + data.lat + ", lon=" + data.lon : "") + "}";
    }
}
