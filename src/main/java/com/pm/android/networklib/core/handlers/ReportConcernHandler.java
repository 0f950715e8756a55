/*
 * Reports a concern about another member to the profile service. It builds a body with a nested
 * MemberProfile object and adds the media id, concern type, block flag and extra text only when
 * each is present. It then attaches the auth context and sends the body, and any exception from
 * the call becomes an ApiError response. Initializing the class also registers a prototype in
 * HandlerRegistry.
 */
package com.pm.android.networklib.core.handlers;

import android.util.Log;

import com.google.gson.JsonObject;
import com.pm.android.networklib.core.MatchClient;
import com.pm.android.networklib.core.HandlerRegistry;
import com.pm.android.networklib.core.auth.AuthContext;
import com.pm.android.networklib.core.auth.AuthToken;
import com.pm.data.ApiError;
import com.pm.data.ApiResponse;
import com.pm.data.request.ReportConcernRequest;
import com.pm.model.profile.ReportConcernResponse;

import org.apache.commons.lang3.StringUtils;

public class ReportConcernHandler extends ApiHandler<ReportConcernRequest, ReportConcernResponse> {
    private static final String TAG = ReportConcernHandler.class.getSimpleName();

    static {
        // Runs once, when the class is initialized, for example the first time registerHandlers
        // constructs this handler. registerHandlers then replaces this entry with its own put for
        // the same key.
        HandlerRegistry.getInstance().putHandler(ReportConcernRequest.class, new ReportConcernHandler());
    }

    @Override
    public ApiHandler<ReportConcernRequest, ReportConcernResponse> newInstance() {
        return new ReportConcernHandler();
    }

    @SuppressWarnings("rawtypes")
    @Override
    public ApiResponse<ReportConcernResponse> execute(AuthContext context, AuthToken token, ReportConcernRequest reportConcernRequest) {
        ReportConcernResponse response;

        JsonObject body = new JsonObject();

        JsonObject memberProfile = new JsonObject();
        // getMemberProfile must be non-null, because a null here throws before the try and escapes
        // execute.
        memberProfile.addProperty("EncodedMemberId", reportConcernRequest.getMemberProfile().getEncodedMemberId());
        memberProfile.addProperty("SiteId", reportConcernRequest.getMemberProfile().getSiteId());

        body.add("MemberProfile", memberProfile);

        if (reportConcernRequest.getMediaId() != null) {
            body.addProperty("MediaId", reportConcernRequest.getMediaId());
        }

        if (reportConcernRequest.getConcernType() != null) {
            // The concern type is sent as the result of getValue, not as the constant's name.
            body.addProperty("ConcernType", reportConcernRequest.getConcernType().getValue());
        }

        if (reportConcernRequest.getBlockMember() != null) {
            body.addProperty("BlockMember", reportConcernRequest.getBlockMember());
        }

        // isEmpty is true for both null and zero-length text, so either case leaves AdditionalInfo
        // out of the body.
        if (!StringUtils.isEmpty(reportConcernRequest.getAdditionalInfo())) {
            body.addProperty("AdditionalInfo", reportConcernRequest.getAdditionalInfo());
        }

        addContext(body, context, token);

        try {
            MatchClient.getInstance();
            response = (ReportConcernResponse) MatchClient.getProfileService().reportConcern(body).execute().body();
        } catch (Exception e) {
            Log.e(TAG, "Unable to report concern", e);
            return new ApiResponse<>(reportConcernRequest, new ApiError(e.getMessage()));
        }

        return new ApiResponse<>(reportConcernRequest, response);
    }

}
