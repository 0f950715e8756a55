/*
 * Builds a promotion notification from the API. When MatchClient's token check passes, it fetches
 * promotions and hands the response to generateNotification. A successful response that allows a
 * notification and holds a promotion whose code differs from the last stored code is dispatched as
 * a SiteNotification, and that code is then stored. Any other response cancels a notification with
 * a fixed id.
 */
package com.pm.android.notifications.local;

import android.content.Context;

import com.pm.android.core.services.UserSession;
import com.pm.android.services.ServiceLocator;
import com.pm.android.networklib.core.MatchClient;
import com.pm.android.notifications.DeviceNotificationBroker;
import com.pm.android.notifications.PeopleMediaNotificationManager;
import com.pm.android.notifications.SiteNotification;
import com.pm.data.ApiResponse;
import com.pm.data.DataRepository;
import com.pm.data.request.GetPromotionsRequest;
import com.pm.model.upgrade.GetPromotionsResponse;
import com.pm.model.upgrade.Promotion;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;

public class PromotionLocalNotification implements LocalNotification {

    private static final String KEY_LAST_KNOWN_PROMO = "lastKnownPromo";
    private Context mContext;

    public PromotionLocalNotification(Context context) {
        mContext = context;
    }

    @Override
    public Observable<Boolean> createNotification() {
        // With an invalid token, no request is made, and true is emitted right away so the caller
        // can finish.
        if (!MatchClient.isTokenInvalid()) {
            GetPromotionsRequest request = new GetPromotionsRequest();
            return DataRepository.getInstance().fetch(request).flatMap(promotionResponse -> {
                return generateNotification(promotionResponse);
            });
        } else {
            return Observable.just(true);
        }
    }

    private Observable<Boolean> generateNotification(ApiResponse<GetPromotionsResponse> promotionResponse) {
        if (promotionResponse.isSuccessful() && promotionResponse.getData().showNotification() && promotionResponse.getData().getPromotion() != null) {
            Promotion promotion = promotionResponse.getData().getPromotion();
            String lastKnownPromo = ServiceLocator.getInstance().get(UserSession.class).getOrStoreString(KEY_LAST_KNOWN_PROMO, null);
            // Example: if the stored code is "A", a promotion with code "A" dispatches nothing,
            // while code "B" is dispatched and "B" is stored.
            if (lastKnownPromo == null || !lastKnownPromo.equals(promotion.getCode()))
            {
                SiteNotification notification = new SiteNotification();
                notification.setText(promotion.getText());
                notification.setType(SiteNotification.NotificationType.PROMOTION);
                Map<String, Object> payload = new HashMap<>();
                // The payload key is the simple class name, so readers of the payload must look up
                // the same key.
                payload.put(Promotion.class.getSimpleName(), promotion);
                notification.setPayload(payload);
                DeviceNotificationBroker.dispatch(mContext, notification);
                // The code is stored only after dispatch, together with the promotion's expiration
                // time in milliseconds.
                ServiceLocator.getInstance().get(UserSession.class).putString(KEY_LAST_KNOWN_PROMO, promotion.getCode(), promotion.getExpiration().getTime());
            }
        }else{
            // An unsuccessful response, a no-show flag or a missing promotion all lead here.
            PeopleMediaNotificationManager.getInstance().cancel(1478536258);
        }
        // Emits true on every path through this method, dispatched or not.
        return Observable.just(true);
    }
}
