/*
 * Reports to the content service which upgrade packages were offered and in what position. execute
 * walks the request's packages in order, numbering those shown in the rate card, and turns each
 * one into a detail entry via buildPackageEntry, which takes pricing ids from the detail found by
 * findTermDetail. The body also carries the context fields and a Platform name-value pair.
 * Failures are only logged, so the result never carries an ApiError.
 */
package com.pm.android.networklib.core.handlers;

import android.util.Log;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.pm.android.networklib.core.MatchClient;
import com.pm.android.networklib.core.auth.AuthContext;
import com.pm.android.networklib.core.auth.AuthToken;
import com.pm.data.ApiResponse;
import com.pm.data.request.LogUpgradeImpressionRequest;
import com.pm.model.upgrade.LogUpgradeImpressionResponse;
import com.pm.model.upgrade.UpgradePackage;
import com.pm.model.upgrade.UpgradePackageDetail;

import java.util.List;

public class LogUpgradeImpressionHandler extends ApiHandler<LogUpgradeImpressionRequest, LogUpgradeImpressionResponse> {

    private static final String TAG = LogUpgradeImpressionHandler.class.getSimpleName();

    /**
     * These are the values of DisplayContext: INITIAL_DISPLAY for packages shown in the rate card,
     * NOT_DISPLAYED for all the others.
     */
    public static final String NOT_DISPLAYED = "Not Displayed";
    public static final String INITIAL_DISPLAY = "Initial Display";

    @Override
    public ApiHandler<LogUpgradeImpressionRequest, LogUpgradeImpressionResponse> newInstance() {
        return new LogUpgradeImpressionHandler();
    }

    @Override
    public ApiResponse<LogUpgradeImpressionResponse> execute(AuthContext authContext, AuthToken authToken, LogUpgradeImpressionRequest request) {
        // Left null if the call throws; it is still wrapped and returned as a result.
        LogUpgradeImpressionResponse response = null;

        JsonObject jsonObject = new JsonObject();
        addContext(jsonObject, authContext, authToken);

        JsonArray details = new JsonArray();
        List<UpgradePackage> packages = request.getUpgradePackeages();

        // Displayed packages are numbered from 1, hidden ones get position 0
        int displayPos = 1;
        // Example: packages that are shown, hidden, then shown get positions 1, 0 and 2. The shown
        // ones stay consecutive no matter how many hidden ones lie between them.
        for (UpgradePackage pkg : packages) {
            int position = 0;
            if (pkg.isShowInRateCard()) {
                position = displayPos;
                displayPos++;
            }
            details.add(buildPackageEntry(pkg, position));
        }

        jsonObject.add("Details", details);

        JsonArray additionalParams = new JsonArray();
        // Platform is filled from the user agent held in the auth context.
        additionalParams.add(createNameValuePair("Platform", authContext.getUserAgent()));

        jsonObject.add("AdditionalInfo", additionalParams);

        try {
            response = MatchClient.getInstance().getContentService()
                    .logUpgradeImpression(jsonObject)
                    .execute()
                    .body();
        } catch (Exception ex) {
            Log.e(TAG, "Unable to send SetOrderForImpressionRequest", ex);
        }

        return new ApiResponse<LogUpgradeImpressionResponse>(request, response);
    }

    private JsonObject createNameValuePair(String name, String value) {
        JsonObject result = new JsonObject();
        result.addProperty("Name", name);
        result.addProperty("Value", value);
        return result;
    }

    /**
     * Builds one Details entry. DisplayContext and position come from the caller's numbering. The
     * four package fields are added only when findTermDetail finds a match, so an entry can hold
     * just the display fields.
     */
    private JsonObject buildPackageEntry(UpgradePackage pkg, int position) {
        JsonObject result = new JsonObject();
        result.addProperty("DisplayContext", pkg.isShowInRateCard()? INITIAL_DISPLAY : NOT_DISPLAYED);
        result.addProperty("DisplayPosition", position);
        UpgradePackageDetail termDetail = findTermDetail(pkg);
        if (termDetail != null) {
            result.addProperty("PackageId", termDetail.getPackageId());
            result.addProperty("PackagePriceId", termDetail.getPackagePriceId());
            result.addProperty("PacakgeTermPrice", termDetail.getPackageTermPrice());
            result.addProperty("PackageTermStep", termDetail.getPackageTermStep());
        }
        return result;
    }

    /**
     * Returns the first detail whose billing type is 2, or null when none matches or the list is
     * empty.
     */
    private UpgradePackageDetail findTermDetail(UpgradePackage pkg) {
        UpgradePackageDetail result = null;

        List<UpgradePackageDetail> details = pkg.getPackageDetails();
        for (UpgradePackageDetail detail : details) {
            if (detail.getPackageTermBillingType() == 2) {
                result = detail;
                break;
            }
        }

        return result;
    }
}
