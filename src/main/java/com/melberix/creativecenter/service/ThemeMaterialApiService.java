/*
 * Retrofit interface for material endpoints; each call emits a retrofit Response, so callers see
 * the HTTP status and must check isSuccessful themselves, because non-2xx codes do not arrive as
 * errors.
 */
package com.melberix.creativecenter.service;

import com.dranorel.creativestore.bean.BaseMaterialInfo;
import com.dranorel.creativestore.bean.ThemeMaterialInfo;
import com.dranorel.creativestore.bean.ThemeMaterialList;
import com.dranorel.creativestore.bean.ThemeMaterialVersionInfo;

import io.reactivex.Observable;
import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Path;

/**
 * 主题素材与基础素材接口
 */
public interface ThemeMaterialApiService {

    /**
     * 基础素材包（国内与海外各一个）
     */
    @GET("/nemo/materials/base")
    Observable<Response<BaseMaterialInfo>> getBaseMaterial();

    /**
     * Counterpart of getBaseMaterial for the overseas package.
     */
    @GET("/nemo/materials/base/international")
    Observable<Response<BaseMaterialInfo>> getBaseMaterialInternation();

    /**
     * 主题素材的最新版本号
     */
    @GET("/nemo/materials/themes/version")
    Observable<Response<ThemeMaterialVersionInfo>> getThemeMaterialVersion();

    @GET("/nemo/materials/themes")
    Observable<Response<ThemeMaterialList>> getThemeMaterialList();

    /**
     * The theme id is inserted as the last path segment.
     */
    @GET("/nemo/materials/themes/{id}")
    Observable<Response<ThemeMaterialInfo>> getThemeMaterialDetail(@Path("id") long themeId);
}
