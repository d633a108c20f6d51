/*
 * Retrofit declarations of the server calls: the book list, credential login with a device id,
 * device registration, app id registration and emitOutpost. Each returns a Call that is run later.
 * Four take their full path at call time through @Url, and three of those also send User-Agent and
 * CTX-APP headers.
 */
package com.talvatia.ecms.api;

import com.google.gson.JsonElement;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface ApiInterface {
    @GET("/mybooks&output=json&layr=clear")
    Call<JsonElement> requestBookList(@Header("User-Agent") String userAgent, @Header("CTX-APP") String ua);

    @FormUrlEncoded
    @POST
    Call<JsonElement> login(@Url String url, @Header("User-Agent") String userAgent, @Header("CTX-APP") String ua, @Field("name") String username, @Field("password") String password, @Field("device__id") String deviceID);

    @GET
    Call<Void> registerDeviceUa(@Url String url, @Header("User-Agent") String userAgent, @Header("CTX-APP") String ua);

    @FormUrlEncoded
    @POST
    Call<JsonElement> registerAppId(@Url String url, @Header("User-Agent") String userAgent, @Header("CTX-APP") String ua ,@Field("name") String deviceID);

    @POST
    Call<JsonElement> emitOutpost(@Url String url);
}
