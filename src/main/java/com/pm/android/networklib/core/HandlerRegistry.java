/*
 * Maps each request class to a prototype handler and gives callers a fresh handler for each
 * lookup. One shared registry is created lazily through a holder class. Its map starts empty and
 * is filled three ways: by registerHandlers, by putHandler, and by the static blocks of some
 * handler classes, which insert themselves when their class is first initialized. Callers look up
 * a handler by the exact class of their request and get back the result of newInstance on the
 * stored prototype, so two callers never share a handler object. A lookup made before any
 * registration finds nothing.
 */
package com.pm.android.networklib.core;

import android.util.Log;

import com.pm.android.networklib.core.auth.AutoLoginRequest;
import com.pm.android.networklib.core.handlers.AbTestHandler;
import com.pm.android.networklib.core.handlers.AddImpressionDetailsHandler;
import com.pm.android.networklib.core.handlers.ApiHandler;
import com.pm.android.networklib.core.handlers.AutoLoginHandler;
import com.pm.android.networklib.core.handlers.BlockMemberHandler;
import com.pm.android.networklib.core.handlers.CreateMemberHandler;
import com.pm.android.networklib.core.handlers.DeleteMessageHandler;
import com.pm.android.networklib.core.handlers.DeviceTrackingHandler;
import com.pm.android.networklib.core.handlers.EditPhotoHandler;
import com.pm.android.networklib.core.handlers.EventHandler;
import com.pm.android.networklib.core.handlers.GetInteractionsHandler;
import com.pm.android.networklib.core.handlers.GetLocationHandler;
import com.pm.android.networklib.core.handlers.GetPromotionsHandler;
import com.pm.android.networklib.core.handlers.GetUpgradePackagesHandler;
import com.pm.android.networklib.core.handlers.ImInterestedHandler;
import com.pm.android.networklib.core.handlers.LogMemberUpgradeEventHandler;
import com.pm.android.networklib.core.handlers.LogUpgradeImpressionHandler;
import com.pm.android.networklib.core.handlers.LoginHandler;
import com.pm.android.networklib.core.handlers.LogoutHandler;
import com.pm.android.networklib.core.handlers.ManageFavoriteHandler;
import com.pm.android.networklib.core.handlers.MemberCountsHandler;
import com.pm.android.networklib.core.handlers.MessageDetailHandler;
import com.pm.android.networklib.core.handlers.MessageHistoryHandler;
import com.pm.android.networklib.core.handlers.MessageSummaryHandler;
import com.pm.android.networklib.core.handlers.NewMembersInMyAreaFetcher;
import com.pm.android.networklib.core.handlers.NotificationHeartbeatFetcher;
import com.pm.android.networklib.core.handlers.ProfileDetailFetcher;
import com.pm.android.networklib.core.handlers.RegisterDeviceHandler;
import com.pm.android.networklib.core.handlers.ReportConcernHandler;
import com.pm.android.networklib.core.handlers.SafetyAcknowledgementHandler;
import com.pm.android.networklib.core.handlers.SafetyInfoHandler;
import com.pm.android.networklib.core.handlers.SearchCriteriaHandler;
import com.pm.android.networklib.core.handlers.SearchHandler;
import com.pm.android.networklib.core.handlers.SelfProfileDetailHandler;
import com.pm.android.networklib.core.handlers.SendFlirtHandler;
import com.pm.android.networklib.core.handlers.SendImInterestedHandler;
import com.pm.android.networklib.core.handlers.SendMessageHandler;
import com.pm.android.networklib.core.handlers.SendPhotoCommentHandler;
import com.pm.android.networklib.core.handlers.SendPhotoLikeHandler;
import com.pm.android.networklib.core.handlers.SetOrderForImpressionHandler;
import com.pm.android.networklib.core.handlers.TodaysMatchesHandler;
import com.pm.android.networklib.core.handlers.UpdateProfileDetailHandler;
import com.pm.android.networklib.core.handlers.UpdateTodaysMatchesHandler;
import com.pm.android.networklib.core.handlers.UpgradeMemberHandler;
import com.pm.android.networklib.core.handlers.UploadPhotoInformationHandler;
import com.pm.android.networklib.core.handlers.UploadToMediaServerHandler;
import com.pm.android.networklib.core.handlers.ValidateBillingHandler;
import com.pm.android.networklib.core.handlers.ValidateEmailHandler;
import com.pm.android.networklib.core.handlers.ValidatePasswordHandler;
import com.pm.android.networklib.core.handlers.ValidatePostalCodeHandler;
import com.pm.android.networklib.core.handlers.ValidateUsernameHandler;
import com.pm.data.DataRequest;
import com.pm.data.request.AbTestRequest;
import com.pm.data.request.AddImpressionDetailsRequest;
import com.pm.data.request.BlockMemberRequest;
import com.pm.data.request.CreateMemberRequest;
import com.pm.data.request.DeleteMessageRequest;
import com.pm.data.request.DeviceTrackingRequest;
import com.pm.data.request.EditPhotoRequest;
import com.pm.data.request.EventRequest;
import com.pm.data.request.GetInteractionsRequest;
import com.pm.data.request.GetPromotionsRequest;
import com.pm.data.request.GetUpgradePackagesRequest;
import com.pm.data.request.ImInterestedRequest;
import com.pm.data.request.LocationRequest;
import com.pm.data.request.LogMemberUpgradeEventRequest;
import com.pm.data.request.LogUpgradeImpressionRequest;
import com.pm.data.request.LoginRequest;
import com.pm.data.request.LogoutRequest;
import com.pm.data.request.ManageFavoriteRequest;
import com.pm.data.request.MemberCountsRequest;
import com.pm.data.request.MessageDetailRequest;
import com.pm.data.request.MessageHistoryRequest;
import com.pm.data.request.MessageSummaryRequest;
import com.pm.data.request.NewMembersInMyAreaRequest;
import com.pm.data.request.NotificationHeartbeatRequest;
import com.pm.data.request.ProfileRequest;
import com.pm.data.request.RegisterDeviceForNotificationsRequest;
import com.pm.data.request.ReportConcernRequest;
import com.pm.data.request.SafetyAcknowledgementRequest;
import com.pm.data.request.SafetyInfoRequest;
import com.pm.data.request.SearchCriteriaRequest;
import com.pm.data.request.SearchRequest;
import com.pm.data.request.SelfProfileDetailRequest;
import com.pm.data.request.SendFlirtRequest;
import com.pm.data.request.SendImInterestedRequest;
import com.pm.data.request.SendMessageRequest;
import com.pm.data.request.SendPhotoCommentRequest;
import com.pm.data.request.SendPhotoLikeRequest;
import com.pm.data.request.SetOrderForImpressionRequest;
import com.pm.data.request.TodaysMatchesRequest;
import com.pm.data.request.UpdateProfileDetailRequest;
import com.pm.data.request.UpdateTodaysMatchesRequest;
import com.pm.data.request.UpgradeMemberRequest;
import com.pm.data.request.UploadPhotoInformationRequest;
import com.pm.data.request.UploadToMediaServerRequest;
import com.pm.data.request.ValidateBillingRequest;
import com.pm.data.request.ValidateEmailRequest;
import com.pm.data.request.ValidatePasswordRequest;
import com.pm.data.request.ValidatePostalCodeRequest;
import com.pm.data.request.ValidateUsernameRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * The suppression covers the raw ApiHandler value type of the map. That raw type lets handlers
 * with different request and response type arguments sit in one map.
 */
@SuppressWarnings("rawtypes")
public class HandlerRegistry {
    /**
     * Log tag built from the class's simple name; getHandler uses it when a lookup finds no entry.
     */
    static private final String TAG = HandlerRegistry.class.getSimpleName();
    /**
     * Keyed by the exact request Class, and a HashMap lookup uses Class equality, so a subclass of
     * a registered request type does not match its parent's entry. A later put for the same key
     * replaces the earlier value. The stored handlers act only as prototypes, because getHandler
     * returns new instances rather than these objects.
     */
    private Map<Class<? extends DataRequest>, ApiHandler> handlers;

    /**
     * Private so that the only instance is the one InstanceHolder builds.
     */
    private HandlerRegistry() {
        handlers = new HashMap<>();
    }

    /**
     * The first call loads InstanceHolder, whose static initializer builds the registry. JVM class
     * initialization runs that once, so every caller gets the same object. This call does not fill
     * the map; registerHandlers or putHandler must do that.
     */
    static public HandlerRegistry getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Fills the map with one prototype per request type, grouped by feature area. It must run
     * before getHandler is asked for any of these types. Each call creates new prototypes and
     * replaces every entry by key, so it also overwrites anything added earlier through putHandler
     * for the same request classes.
     */
    public void registerHandlers() {
        //Authentication
        handlers.put(LoginRequest.class, new LoginHandler());
        handlers.put(LogoutRequest.class, new LogoutHandler());
        // AutoLoginRequest comes from the auth package rather than com.pm.data.request, but it is
        // keyed in the same way as the others.
        handlers.put(AutoLoginRequest.class, new AutoLoginHandler());

        //Member Data
        handlers.put(MemberCountsRequest.class, new MemberCountsHandler());
        handlers.put(LocationRequest.class, new GetLocationHandler());
        // If SelfProfileDetailHandler is not yet initialized, constructing it here first runs its
        // static block. That block puts its own prototype for this key through getInstance, and
        // this put then replaces it, so the entry left is the one made here.
        handlers.put(SelfProfileDetailRequest.class, new SelfProfileDetailHandler());
        // ProfileRequest is served by ProfileDetailFetcher; only the key class decides which
        // handler is found, so request and handler names need not match.
        handlers.put(ProfileRequest.class, new ProfileDetailFetcher());
        handlers.put(UpdateProfileDetailRequest.class, new UpdateProfileDetailHandler());
        handlers.put(CreateMemberRequest.class, new CreateMemberHandler());
        handlers.put(UploadPhotoInformationRequest.class, new UploadPhotoInformationHandler());
        handlers.put(UploadToMediaServerRequest.class, new UploadToMediaServerHandler());
        handlers.put(EditPhotoRequest.class, new EditPhotoHandler());

        //Search
        handlers.put(SearchRequest.class, new SearchHandler());
        handlers.put(SearchCriteriaRequest.class, new SearchCriteriaHandler());

        //Matches
        handlers.put(ImInterestedRequest.class, new ImInterestedHandler());
        handlers.put(NewMembersInMyAreaRequest.class, new NewMembersInMyAreaFetcher());
        handlers.put(LocationRequest.class, new GetLocationHandler());
        handlers.put(BlockMemberRequest.class, new BlockMemberHandler());

        //Profile
        handlers.put(ReportConcernRequest.class, new ReportConcernHandler());
        handlers.put(ValidatePostalCodeRequest.class, new ValidatePostalCodeHandler());
        handlers.put(ValidateUsernameRequest.class, new ValidateUsernameHandler());
        handlers.put(ValidatePasswordRequest.class, new ValidatePasswordHandler());
        handlers.put(ValidateEmailRequest.class, new ValidateEmailHandler());

        //Interactions
        handlers.put(SendImInterestedRequest.class, new SendImInterestedHandler());
        handlers.put(SendFlirtRequest.class, new SendFlirtHandler());
        handlers.put(SendMessageRequest.class, new SendMessageHandler());
        handlers.put(ManageFavoriteRequest.class, new ManageFavoriteHandler());
        handlers.put(SendPhotoCommentRequest.class, new SendPhotoCommentHandler());
        handlers.put(SendPhotoLikeRequest.class, new SendPhotoLikeHandler());
        handlers.put(GetInteractionsRequest.class, new GetInteractionsHandler());

        //Messaging
        handlers.put(DeleteMessageRequest.class, new DeleteMessageHandler());
        handlers.put(MessageDetailRequest.class, new MessageDetailHandler());
        handlers.put(MessageSummaryRequest.class, new MessageSummaryHandler());
        handlers.put(MessageHistoryRequest.class, new MessageHistoryHandler());

        //Safety
        handlers.put(SafetyInfoRequest.class, new SafetyInfoHandler());
        handlers.put(SafetyAcknowledgementRequest.class, new SafetyAcknowledgementHandler());

        //Todays Matches
        handlers.put(TodaysMatchesRequest.class, new TodaysMatchesHandler());
        handlers.put(UpdateTodaysMatchesRequest.class, new UpdateTodaysMatchesHandler());

        //Upgrade
        handlers.put(UpgradeMemberRequest.class, new UpgradeMemberHandler());
        handlers.put(GetPromotionsRequest.class, new GetPromotionsHandler());
        handlers.put(GetUpgradePackagesRequest.class, new GetUpgradePackagesHandler());
        handlers.put(ValidateBillingRequest.class, new ValidateBillingHandler());
        handlers.put(LogMemberUpgradeEventRequest.class, new LogMemberUpgradeEventHandler());
        handlers.put(LogUpgradeImpressionRequest.class, new LogUpgradeImpressionHandler());

        //Impressions
        handlers.put(AddImpressionDetailsRequest.class, new AddImpressionDetailsHandler());
        handlers.put(SetOrderForImpressionRequest.class, new SetOrderForImpressionHandler());

        //Notifications
        handlers.put(RegisterDeviceForNotificationsRequest.class, new RegisterDeviceHandler());
        handlers.put(NotificationHeartbeatRequest.class, new NotificationHeartbeatFetcher());

        //Tracking
        handlers.put(DeviceTrackingRequest.class, new DeviceTrackingHandler());

        // Its handler converts the whole request object to JSON for the body, unlike most
        // handlers, which copy selected fields one at a time.
        handlers.put(AbTestRequest.class, new AbTestHandler());

        handlers.put(EventRequest.class, new EventHandler());
    }

    /**
     * Initialization-on-demand holder: INSTANCE is built when this nested class is first used, and
     * getInstance is the only code that uses it.
     */
    private static class InstanceHolder {
        private static final HandlerRegistry INSTANCE = new HandlerRegistry();
    }

    /**
     * Adds or replaces the prototype for one request class, where the first argument is the key.
     * The static blocks of ReportConcernHandler and SelfProfileDetailHandler register themselves
     * through this method.
     */
    public void putHandler(Class<? extends DataRequest> requestHandlerClass, ApiHandler handler) {
        handlers.put(requestHandlerClass, handler);
    }

    /**
     * Looks up the handler by the exact Class given, so the key must be the request's concrete
     * class as registered.
     */
    public ApiHandler getHandler(Class<? extends DataRequest> requestClass) {
        ApiHandler handler = handlers.get(requestClass);

        // Logs the simple name of the request class that had no entry.
        if (handler == null) {
            Log.e(TAG, "Could not retrieve RequestHandler for " + requestClass.getSimpleName());
        }

        // Returns a new handler from the prototype's newInstance on every call, so each caller
        // works with its own handler object and never with the stored prototype.
        return handler.newInstance();
    }
}
