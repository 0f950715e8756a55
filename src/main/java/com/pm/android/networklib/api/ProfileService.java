/*
 * Retrofit endpoints for member profiles: own and other members' details, counts, updates, account
 * creation, blocking, reporting and photo handling. Every JSON method posts a caller-built
 * JsonObject and maps the reply to its typed response through the Gson converter. Paths begin with
 * a slash, so Retrofit resolves them from the root of the base URL's host.
 */
package com.pm.android.networklib.api;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Multipart;
import retrofit2.http.Part;
import retrofit2.http.Url;

import com.google.gson.JsonObject;
import com.pm.model.member.CreateMemberResponse;
import com.pm.model.member.MemberCountsResponse;
import com.pm.model.profile.BlockMemberResponse;
import com.pm.model.profile.EditPhotoResponse;
import com.pm.model.profile.ProfileDetailResponse;
import com.pm.model.profile.ReportConcernResponse;
import com.pm.model.profile.SelfProfileDetailResponse;
import com.pm.model.profile.UpdateProfileDetailResponse;
import com.pm.model.profile.UploadPhotoInformationResponse;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

public interface ProfileService {

    @POST("/api/profiledetail")
    @Headers("Content-Type: application/json")
    Call<ProfileDetailResponse> getProfileDetail(@Body JsonObject request);

    @POST("/api/selfprofiledetail")
    @Headers("Content-Type: application/json")
    Call<SelfProfileDetailResponse> getSelfProfileDetail(@Body JsonObject request);

    @POST("/api/memberCounts")
    @Headers("Content-Type: application/json")
    Call<MemberCountsResponse> getMemberCounts(@Body JsonObject request);

    @POST("/api/UpdateProfileDetail")
    @Headers("Content-Type: application/json")
    Call<UpdateProfileDetailResponse> updateProfileDetail(@Body JsonObject request);

    @POST("/api/CreateMember")
    @Headers("Content-Type: application/json")
    Call<CreateMemberResponse> createMember(@Body JsonObject request);

    @POST("/api/BlockMember")
    @Headers("Content-Type: application/json")
    Call<BlockMemberResponse> blockMember(@Body JsonObject request);

    @POST("/api/ReportConcern")
    @Headers("Content-Type: application/json")
    Call<ReportConcernResponse> reportConcern(@Body JsonObject request);

    @POST("/api/UploadPhotoInformation")
    @Headers("Content-Type: application/json")
    Call<UploadPhotoInformationResponse> uploadPhotoInformation(@Body JsonObject request);

    @POST("/api/EditPhoto")
    @Headers("Content-Type: application/json")
    Call<EditPhotoResponse> editPhoto(@Body JsonObject request);

    /**
     * Unlike the JSON methods, this one takes its target at call time. An absolute url replaces
     * the base URL entirely, while a relative one resolves against it. The single multipart part
     * carries the file, and the raw ResponseBody comes back undecoded, so the caller must read and
     * close it.
     */
    @Multipart
    @POST
    Call<ResponseBody> uploadPhoto(@Url String url, @Part MultipartBody.Part file);
}
