/*
 * Retrofit declaration of three form-encoded POST calls to the personal-settings user service.
 * Each response is parsed into a JSONObject, and each call sends the signed sn ticket as its first
 * field.
 */
package com.dralatro.personalsettingauth;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * 个人中心用户服务，sn 为带时间戳与签名的票据
 */
interface UserService {
    @FormUrlEncoded
    @POST("user/login")
    Call<JSONObject> login(@Field("sn") String sn, @Field("account") String account, @Field("pw") String pwMd5);

    @FormUrlEncoded
    @POST("user/info")
    Call<JSONObject> getUserInfo(@Field("sn") String sn);

    @FormUrlEncoded
    @POST("user/member/login")
    Call<JSONObject> subMemberLogin(@Field("sn") String sn, @Field("account") String account, @Field("pw") String pw);
}
