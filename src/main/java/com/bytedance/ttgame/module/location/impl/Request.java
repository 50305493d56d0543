/*
 * Retrofit interface for the LBS POI endpoints. Each method posts its request object as the body
 * and returns a Call that does nothing until it is run. Only the near query has a typed payload,
 * NearPoiDataResult.
 */
package com.bytedance.ttgame.module.location.impl;

import com.bytedance.retrofit2.Call;
import com.bytedance.ttgame.module.location.api.model.lbs.NearPoiDataResult;
import com.bytedance.ttgame.module.location.api.model.lbs.Response;

import retrofit2.http.Body;
import retrofit2.http.POST;

/** The LBS server's POI endpoints. */
interface Request {
    @POST("gsdk/lbs/poi/report")
    Call<Response<Object>> reportPOIData(@Body ReportDataRequest request);

    @POST("gsdk/lbs/poi/near")
    Call<Response<NearPoiDataResult>> getPOIDataList(@Body GetNearRequest request);

    @POST("gsdk/lbs/poi/delete")
    Call<Response<Object>> deletePOIData(@Body DelDataRequest request);
}
