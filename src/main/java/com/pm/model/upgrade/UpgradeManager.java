package com.pm.model.upgrade;

import com.pm.data.request.SendMessageRequest;

import java.math.BigDecimal;

import rx.Observable;

/**
 * Declares the operations an upgrade flow needs from its controller: choosing a package, holding
 * card details, running regular or one-click upgrades, switching screens, reporting totals and a
 * receipt, handling a promotion, and leaving or restarting the flow. Its shared state is exposed
 * as an UpgradeContext.
 */
public interface UpgradeManager {

    int getPackageId();

    UpgradePackage getSelectedUpgradePackage();

    PaymentDetails getLastPayment();

    void upgrade();

    void submitOneClick();

    void upgradeOneClick();

    UpgradePackageType getPreferredPackageType();

    boolean getChargeServiceFee();

    String getCardHolderName();

    String getCardNumber();

    CreditCardType getCardType();

    String getEncodedMemberId();

    BigDecimal getPackageTotal();

    short getCvn();

    short getExpirationMonth();

    short getExpirationYear();

    String getBillingZipcode();

    /**
     * Takes every card field in one call, each with the same type its getter above returns, so the
     * setter and the reads stay parallel.
     */
    void setPaymentInformation(String cardHolder,
                               String cardNumber,
                               short cvn,
                               short expMonth,
                               short expYear,
                               String billingZipcode);

    void setPackageOnly(UpgradePackage selectedUpgradePackage,
                        boolean isOneClick,
                        boolean chargeServiceFee,
                        PaymentDetails lastPayment);

    /**
     * Takes the same parameters as setPackageOnly; they match the isOneClick, chargeServiceFee and
     * lastPayment fields of UpgradeContext.
     */
    void setPackage(UpgradePackage p, boolean isOneClick, boolean chargeServiceFee, PaymentDetails lastPayment);

    OrderDetails getReceiptDetails();

    void showFragments();

    void showRegularPaymentInformation();

    void showPaymentInformation();

    UpgradeContext getUpgradeContext();

    void upgradeFinished();

    BigDecimal getNonDiscountedTotal();

    void setPromotion(Promotion promotion);

    Promotion getPromotion();

    void escapeUpgradeDueToError();

    void restartUpgradeFlow();

    String getPendingMessageToSend();

    /**
     * Yields its result through an RxJava Observable rather than a plain return value.
     */
    Observable<SendMessageRequest> parsePendingMessageJson();
}
