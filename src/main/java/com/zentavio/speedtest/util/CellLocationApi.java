/*
 * Declares one Retrofit GET on geolocation/cell, sending v, data, mcc, mnc, lac and cellid as
 * query parameters and parsing the reply into LatLongPojo.
 */
package com.zentavio.speedtest.util;

import com.zentavio.speedtest.Pojo.LatLongPojo;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * mylnikov.org's open cell-id lookup.
 */
public interface CellLocationApi {

    @GET("geolocation/cell")
    Call<LatLongPojo> getCellLocation(@Query("v") int v, @Query("data") String data, @Query("mcc") int mcc,
                               @Query("mnc") int mnc, @Query("lac") int lac, @Query("cellid") int cellId);
}
