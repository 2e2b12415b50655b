/*
 * Declares the Retrofit endpoints the app calls, relative to the client's base URL. Most are
 * form-encoded POSTs that send a single string field named req. Several paths are declared more
 * than once with different reply types, so each caller gets the same endpoint's reply parsed into
 * the shape it reads. Two GETs fetch text files, and one multipart POST uploads a file together
 * with a req part.
 */
package com.cymeto.suqianbus.bean;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

public interface RetrofitInterface {

    /**
     * Same path as getAdvertCall; only the type the reply body is converted into differs.
     */
    @FormUrlEncoded
    @POST("Api/advert_query.aspx")
    Call<AdverteResponse> getPriceCall(@Field("req") String req);

    @FormUrlEncoded
    @POST("Api/advert_query.aspx")
    Call<RetrofitResponse> getAdvertCall(@Field("req") String req);

    @FormUrlEncoded
    @POST("Api/user_query.aspx")
    Call<RetrofitResponse> getUserCall(@Field("req") String req);

    @FormUrlEncoded
    @POST("WebApi/bus_query.aspx")
    Call<RetrofitResponse> getBusCall(@Field("req") String req);

    /**
     * Same path as getBusCall, but the reply is parsed into BusQueryResponse.
     */
    @FormUrlEncoded
    @POST("WebApi/bus_query.aspx")
    Call<BusQueryResponse> getBusStation(@Field("req") String req);

    @FormUrlEncoded
    @POST("Api/hirebus_query.aspx")
    Call<RetrofitResponse> getHirebusCall(@Field("req") String req);

    @FormUrlEncoded
    @POST("Api/user_query.aspx")
    Call<OrderResponse> getOrders(@Field("req") String req);

    /**
     * getOrders, getCollect, getInform, getFeedback and getBill all post to user_query.aspx and
     * differ only in reply type.
     */
    @FormUrlEncoded
    @POST("Api/user_query.aspx")
    Call<CollectResponse> getCollect(@Field("req") String req);

    @FormUrlEncoded
    @POST("Api/user_query.aspx")
    Call<InformResponse> getInform(@Field("req") String req);

    @FormUrlEncoded
    @POST("Api/user_query.aspx")
    Call<FeedbackResponse> getFeedback(@Field("req") String req);

    @FormUrlEncoded
    @POST("Api/hirebus_query.aspx")
    Call<CustomerResponse> getCustomer(@Field("req") String req);

    @FormUrlEncoded
    @POST("Api/hirebus_query.aspx")
    Call<CarResponse> getCar(@Field("req") String req);

    @FormUrlEncoded
    @POST("Api/user_query.aspx")
    Call<BillResponse> getBill(@Field("req") String req);

    @FormUrlEncoded
    @POST("WebApi/manuscript_query.aspx")
    Call<NesSimpleBeans> getNewsId(@Field("req") String req);

    /**
     * A plain GET with no parameters, so the body of this text file goes through the same
     * converter as the other replies into RetrofitResponse.
     */
    @GET("server_ld.txt")
    Call<RetrofitResponse> getVersion();

    @GET("server_px.txt")
    Call<RetrofitResponse> getPxVersion();

    /**
     * Here req is sent as a RequestBody part rather than a form field, and the file goes as a
     * prebuilt MultipartBody.Part that must carry its own part name.
     */
    @Multipart
    @POST("Api/advert_query.aspx")
    Call<RetrofitResponse> uploadImage(@Part("req") RequestBody description,
                                       @Part MultipartBody.Part file);

}
