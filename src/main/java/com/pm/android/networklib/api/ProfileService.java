package com.pm.android.networklib.api;

import a.b.o;
import a.b.q;
import a.b.w;
import a.b_2;

import com.google.gson.m;
import com.pm.model.member.CreateMemberResponse;
import com.pm.model.member.MemberCountsResponse;
import com.pm.model.profile.BlockMemberResponse;
import com.pm.model.profile.EditPhotoResponse;
import com.pm.model.profile.ProfileDetailResponse;
import com.pm.model.profile.ReportConcernResponse;
import com.pm.model.profile.SelfProfileDetailResponse;
import com.pm.model.profile.UpdateProfileDetailResponse;
import com.pm.model.profile.UploadPhotoInformationResponse;

import okhttp3.ab;
import okhttp3.v;

public interface ProfileService {

    @o(a = "/api/profiledetail")
    @a.b.k(a = "Content-Type: application/json")
    b_2<ProfileDetailResponse> getProfileDetail(@a.b.a_2 m request);

    @o(a = "/api/selfprofiledetail")
    @a.b.k(a = "Content-Type: application/json")
    b_2<SelfProfileDetailResponse> getSelfProfileDetail(@a.b.a_2 m request);

    @o(a = "/api/memberCounts")
    @a.b.k(a = "Content-Type: application/json")
    b_2<MemberCountsResponse> getMemberCounts(@a.b.a_2 m request);

    @o(a = "/api/UpdateProfileDetail")
    @a.b.k(a = "Content-Type: application/json")
    b_2<UpdateProfileDetailResponse> updateProfileDetail(@a.b.a_2 m request);

    @o(a = "/api/CreateMember")
    @a.b.k(a = "Content-Type: application/json")
    b_2<CreateMemberResponse> createMember(@a.b.a_2 m request);

    @o(a = "/api/BlockMember")
    @a.b.k(a = "Content-Type: application/json")
    b_2<BlockMemberResponse> blockMember(@a.b.a_2 m request);

    @o(a = "/api/ReportConcern")
    @a.b.k(a = "Content-Type: application/json")
    b_2<ReportConcernResponse> reportConcern(@a.b.a_2 m request);

    @o(a = "/api/UploadPhotoInformation")
    @a.b.k(a = "Content-Type: application/json")
    b_2<UploadPhotoInformationResponse> uploadPhotoInformation(@a.b.a_2 m request);

    @o(a = "/api/EditPhoto")
    @a.b.k(a = "Content-Type: application/json")
    b_2<EditPhotoResponse> editPhoto(@a.b.a_2 m request);

    @a.b.l
    @o
    b_2<ab> uploadPhoto(@w String url, @q v.b file);
}
