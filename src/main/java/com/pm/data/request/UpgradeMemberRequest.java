/*
 * Holds the card, package and payment details of a member upgrade as a request object whose result
 * type is UpgradeMemberResponse. Callers fill it through setters and hand it on, and getDataType
 * reports which response class to expect. No constructor sets anything and no setter checks its
 * argument. Each field therefore starts null and keeps the value last stored, null included.
 */
package com.pm.data.request;

import com.pm.data.DataRequest;
import com.pm.model.upgrade.UpgradeMemberResponse;

import java.math.BigDecimal;

public class UpgradeMemberRequest extends DataRequest<UpgradeMemberResponse> {
  /**
   * Field names begin with a capital letter, so each setter assigns its field without this.,
   * because the lower-case parameter name differs and does not shadow it.
   */
  private Integer ExpirationMonth;
  private Integer ExpirationYear;
  private Integer PackageId;
  /**
   * Boolean and Integer are boxed, so an unset value reads back as null; unboxing that getter
   * result into boolean or int throws NullPointerException.
   */
  private Boolean AttemptOneClickPurchase;
  private String CardholderName;
  private String CreditCardNumber;
  private String Product;
  private Integer Upn;
  private String UpnEncodedMemberId;
  private Integer UpgradePageId;

  private Boolean AppleAutoRenewal;
  private String AppleReceipt;

  /**
   * PromotionId is the one field here that ValidateBillingRequest does not declare.
   */
  private Integer PromotionId;

  private String CvnCode;
  private String ZipPostalCode;
  /**
   * BigDecimal keeps the expected total as an exact decimal, for example 19.99, with no binary
   * floating-point rounding.
   */
  private BigDecimal PaymentTotalExpected;
  private Integer PaymentType;

  @Override
  public Class<UpgradeMemberResponse> getDataType() {
    return UpgradeMemberResponse.class;
  }

  public String getProduct() {
    return Product;
  }

  public void setProduct(String product) {
    Product = product;
  }

  public Integer getPackageId() {
    return PackageId;
  }

  public void setPackageId(Integer packageId) {
    PackageId = packageId;
  }

  public String getCreditCardNumber() {
    return CreditCardNumber;
  }

  public void setCreditCardNumber(String creditCardNumber) {
    CreditCardNumber = creditCardNumber;
  }

  public Integer getExpirationMonth() {
    return ExpirationMonth;
  }

  public void setExpirationMonth(Integer expirationMonth) {
    ExpirationMonth = expirationMonth;
  }

  public Integer getExpirationYear() {
    return ExpirationYear;
  }

  public void setExpirationYear(Integer expirationYear) {
    ExpirationYear = expirationYear;
  }

  public String getCardholderName() {
    return CardholderName;
  }

  public void setCardholderName(String cardholderName) {
    CardholderName = cardholderName;
  }

  public String getCvnCode() {
    return CvnCode;
  }

  public void setCvnCode(String cvnCode) {
    CvnCode = cvnCode;
  }

  public String getZipPostalCode() {
    return ZipPostalCode;
  }

  public void setZipPostalCode(String zipPostalCode) {
    ZipPostalCode = zipPostalCode;
  }

  public BigDecimal getPaymentTotalExpected() {
    return PaymentTotalExpected;
  }

  public void setPaymentTotalExpected(BigDecimal paymentTotalExpected) {
    PaymentTotalExpected = paymentTotalExpected;
  }

  public Integer getPaymentType() {
    return PaymentType;
  }

  public void setPaymentType(Integer paymentType) {
    PaymentType = paymentType;
  }

  public Boolean getAttemptOneClickPurchase() {
    return AttemptOneClickPurchase;
  }

  public void setAttemptOneClickPurchase(Boolean attemptOneClickPurchase) {
    AttemptOneClickPurchase = attemptOneClickPurchase;
  }

  public Integer getUpn() {
    return Upn;
  }

  public void setUpn(Integer upn) {
    Upn = upn;
  }

  public String getUpnEncodedMemberId() {
    return UpnEncodedMemberId;
  }

  public void setUpnEncodedMemberId(String upnEncodedMemberId) {
    UpnEncodedMemberId = upnEncodedMemberId;
  }

  public Integer getUpgradePageId() {
    return UpgradePageId;
  }

  public void setUpgradePageId(Integer upgradePageId) {
    UpgradePageId = upgradePageId;
  }

  public String getAppleReceipt() {
    return AppleReceipt;
  }

  public void setAppleReceipt(String appleReceipt) {
    AppleReceipt = appleReceipt;
  }

  public Boolean getAppleAutoRenewal() {
    return AppleAutoRenewal;
  }

  public void setAppleAutoRenewal(Boolean appleAutoRenewal) {
    AppleAutoRenewal = appleAutoRenewal;
  }

  public Integer getPromotionId() {
    return PromotionId;
  }

  public void setPromotionId(Integer promotionId) {
    PromotionId = promotionId;
  }
}
