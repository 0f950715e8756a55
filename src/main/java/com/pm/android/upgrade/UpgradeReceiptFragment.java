/*
 * Shows the receipt after an upgrade and ends the flow when the user continues. On view creation
 * it binds to the host activity as an UpgradeManager and sends any message that was saved before
 * the upgrade. On each resume it fills the receipt fields from the manager's receipt details and
 * refreshes the cached self profile in the background. Both background jobs are registered with
 * addSubscription. The continue button hands control back to the manager through upgradeFinished.
 */
package com.pm.android.upgrade;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.peoplemedia.singleparentmeet.R;
import com.pm.android.PeopleMediaFragment;
import com.pm.android.analytics.AnalyticsTracker;
import com.pm.android.analytics.eventTracking.EventBuilder;
import com.pm.android.analytics.eventTracking.EventData;
import com.pm.android.analytics.eventTracking.EventType;
import com.pm.android.memberdata.ProfileCache;
import com.pm.data.ApiResponse;
import com.pm.data.DataRepository;
import com.pm.data.request.SelfProfileDetailRequest;
import com.pm.data.request.SendMessageRequest;
import com.pm.model.communication.SendCommunicationResponse;
import com.pm.model.profile.ProfileDetailLevel;
import com.pm.model.profile.SelfProfileDetailResponse;
import com.pm.model.upgrade.PaymentType;
import com.pm.model.upgrade.UpgradeContext;
import com.pm.model.upgrade.UpgradeManager;

import java.text.DecimalFormat;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class UpgradeReceiptFragment extends PeopleMediaFragment
{
    private static final String TAG = UpgradeReceiptFragment.class.getSimpleName();
    /**
     * Set in onCreateView from the host activity; onResume and finishUpgrade read it, so they rely
     * on onCreateView having run first.
     */
    private UpgradeManager upgradeManager;
    private UpgradeContext upgradeContext;

    public UpgradeReceiptFragment()
    {
    }

    public static UpgradeReceiptFragment newInstance()
    {
        return new UpgradeReceiptFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        final int layout = R.layout.fragment_upgradereceipt;
        View v = inflater.inflate(layout, container, false);

        // Activities that host this fragment implement the UpgradeManager interface
        upgradeManager = (UpgradeManager)getPeopleMediaActivity();

        // From the upgrade manager, we can get the upgrade context
        upgradeContext = upgradeManager.getUpgradeContext();

        // If we were sending a message before the upgrade, load and send now (if there is one)
        loadPendingMessage();

        // The continue button ends the flow by delegating to finishUpgrade.
        v.findViewById(R.id.upgradereceipt_button_continue).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                finishUpgrade();
            }
        });

        return v;
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // Receipt fields are filled only when the manager holds receipt details; otherwise the
        // layout keeps its own text. Views are looked up through the activity, whose view
        // hierarchy contains this fragment's view once it is attached.
        if (upgradeManager.getReceiptDetails() != null)
        {
            final Activity activity = getPeopleMediaActivity();

            ((TextView)activity.findViewById(R.id.upgradereceipt_referencenumber)).setText(upgradeManager.getReceiptDetails().getReferenceNumber());

            // A missing payment type is shown as CreditCard.
            if (upgradeManager.getReceiptDetails().getPaymentType() != null)
            {
                ((TextView)activity.findViewById(R.id.upgradereceipt_paymenttype)).setText(upgradeManager.getReceiptDetails().getPaymentType().toString());
            }
            else
            {
                ((TextView)activity.findViewById(R.id.upgradereceipt_paymenttype)).setText(PaymentType.CreditCard.toString());
            }

            ((TextView)activity.findViewById(R.id.upgradereceipt_paymentamount)).setText(new DecimalFormat("$0.00").format(upgradeManager.getReceiptDetails().getOrderTotal()));
            ((TextView)activity.findViewById(R.id.upgradereceipt_paymentamountsalestax)).setText(new DecimalFormat("$0.00").format(upgradeManager.getReceiptDetails().getSalesTaxAmount()));
            ((TextView)activity.findViewById(R.id.upgradereceipt_paymentamounttotalwithsalestax)).setText(new DecimalFormat("$0.00").format(upgradeManager.getReceiptDetails().getOrderTotalWithSalesTax()));

            // Amounts are formatted with "$0.00", so 19.5 shows as "$19.50". intValue drops the
            // fraction, so a tax of 0.75 gives 0 and hides the base package and sales tax rows
            // just as a zero tax does, while 1.20 gives 1 and keeps them.
            if (upgradeManager.getReceiptDetails().getSalesTaxAmount().intValue() <= 0)
            {
                activity.findViewById(R.id.basepackage).setVisibility(View.GONE);
                activity.findViewById(R.id.salestax).setVisibility(View.GONE);
            }
        }

        // Each resume adds a new subscription that fetches the full self profile and stores it in
        // ProfileCache, refreshing the cached member after the upgrade. Both subscription and
        // delivery stay on the io scheduler, since the handler touches no views.
        SelfProfileDetailRequest req = new SelfProfileDetailRequest(ProfileDetailLevel.Everything);
        addSubscription(DataRepository.getInstance().fetchWithOptions(req, true)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new rx.Subscriber()
                {
                    @Override
                    public void onCompleted()
                    {

                    }

                    @Override
                    public void onError(Throwable throwable)
                    {
                        Log.e(TAG, "Failed to update current member after upgrade", throwable);
                    }

                    @Override
                    public void onNext(Object selfProfileDetailResponseApiResponse)
                    {
                        handleSelfProfile((ApiResponse<SelfProfileDetailResponse>)selfProfileDetailResponseApiResponse);
                    }

                    private void handleSelfProfile(ApiResponse<SelfProfileDetailResponse> response)
                    {
                        // The profile is saved only when the call succeeded, the payload reports
                        // no error and a profile is present; any other outcome is only logged.
                        if (response.isSuccessful() && !response.getData().getIsError() && response.getData().getProfile() != null)
                        {
                            ProfileCache.getInstance().saveProfile(response.getData().getProfile());
                        }
                        else
                        {
                            Log.e(TAG, "Failed to update current member after upgrade");
                        }
                    }
                }));
    }

    private void finishUpgrade()
    {
        this.upgradeManager.upgradeFinished();
    }

    @Override
    public String getScreenName()
    {
        return UpgradeReceiptFragment.class.getSimpleName();
    }

    /**
     * The manager supplies the pending message as an observable request. Requests with null or
     * empty text are dropped by filter, each remaining one is sent through flatMap, and results
     * are delivered on the main thread because the result may show a toast.
     */
    private void loadPendingMessage()
    {
        // If no pending message
        // - return

        // If pending message
        // - send message
        addSubscription(
            upgradeManager.parsePendingMessageJson()
            .filter((Func1)x -> hasMessageText((SendMessageRequest)x))
            .flatMap((Func1)x -> sendMessage((SendMessageRequest)x))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe((Action1)x -> onSendResult((ApiResponse<SendCommunicationResponse>)x))
        );
    }

    /**
     * TextUtils.isEmpty treats null and "" alike, so either one skips the send.
     */
    private static Boolean hasMessageText(SendMessageRequest message)
    {
        return !TextUtils.isEmpty(message.getText());
    }

    /**
     * Delegates the send to the shared DataRepository and returns its response observable.
     */
    private static Observable<ApiResponse<SendCommunicationResponse>> sendMessage(SendMessageRequest message)
    {
        return DataRepository.getInstance().fetch(message);
    }

    private void onSendResult(ApiResponse<SendCommunicationResponse> result)
    {
        showSendResult(result);
    }

    /**
     * Feedback appears only for a fully successful send; the checks run in order so each null
     * check guards the calls after it, and failures stay silent. A success shows a toast and
     * tracks a MESSAGE_SENT event whose target id is this class's simple name.
     */
    private void showSendResult(ApiResponse<SendCommunicationResponse> response) {
        if (response != null &&
                response.isSuccessful() &&
                response.getData() != null &&
                response.getData().getSuccess()) {

            Toast.makeText(getContext(), "Message sent", Toast.LENGTH_LONG).show();

            EventData trackEvent = new EventBuilder()
                    .setEventType(EventType.MESSAGE_SENT)
                    .setTargetId(TAG)
                    .build();
            AnalyticsTracker.getInstance().track(trackEvent);
        }
    }
}
