/*
 * Holds the data of one order exactly as its caller sets it: number, money amounts, reference and
 * description text, country, payment and renewal dates, payment type and line items. Every member
 * is a plain accessor, so no amount, date or list is derived or checked here.
 */
package com.pm.model.upgrade;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

public class OrderDetails {
    private Integer OrderNumber;
    /**
     * The three amounts are independent BigDecimal fields and nothing here ties them together.
     * With OrderTotal 10.00 and SalesTaxAmount 0.80, the caller must set OrderTotalWithSalesTax to
     * 10.80 itself.
     */
    private BigDecimal OrderTotal;
    private BigDecimal OrderTotalWithSalesTax;
    private BigDecimal SalesTaxAmount;
    private String ReferenceNumber;
    private String Description;
    private String CountryCode;
    /**
     * java.util.Date is mutable, and both dates are stored and returned by reference, so changing
     * a Date after passing it in also changes this order.
     */
    private Date PaymentDate;
    private Date RenewalDate;
    private PaymentType PaymentType;
    /**
     * Text form of the payment kind, held apart from PaymentType and never derived from it here.
     */
    private String DescriptivePaymentType;
    /**
     * Kept as the caller's list reference, and null until setLineItems runs.
     */
    private List<OrderLineItem> LineItems;

    public OrderDetails() {
    }

    public Integer getOrderNumber() {
        return OrderNumber;
    }

    public void setOrderNumber(Integer orderNumber) {
        OrderNumber = orderNumber;
    }

    public BigDecimal getOrderTotal() {
        return OrderTotal;
    }

    public void setOrderTotal(BigDecimal orderTotal) {
        OrderTotal = orderTotal;
    }

    public BigDecimal getOrderTotalWithSalesTax() {
        return OrderTotalWithSalesTax;
    }

    public void setOrderTotalWithSalesTax(BigDecimal orderTotalWithSalesTax) {
        OrderTotalWithSalesTax = orderTotalWithSalesTax;
    }

    public BigDecimal getSalesTaxAmount() {
        return SalesTaxAmount;
    }

    public void setSalesTaxAmount(BigDecimal salesTaxAmount) {
        SalesTaxAmount = salesTaxAmount;
    }

    public String getReferenceNumber() {
        return ReferenceNumber;
    }

    public void setReferenceNumber(String referenceNumber) {
        ReferenceNumber = referenceNumber;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public String getCountryCode() {
        return CountryCode;
    }

    public void setCountryCode(String countryCode) {
        CountryCode = countryCode;
    }

    public Date getPaymentDate() {
        return PaymentDate;
    }

    public void setPaymentDate(Date paymentDate) {
        PaymentDate = paymentDate;
    }

    public Date getRenewalDate() {
        return RenewalDate;
    }

    public void setRenewalDate(Date renewalDate) {
        RenewalDate = renewalDate;
    }

    public PaymentType getPaymentType() {
        return PaymentType;
    }

    public void setPaymentType(PaymentType paymentType) {
        PaymentType = paymentType;
    }

    public String getDescriptivePaymentType() {
        return DescriptivePaymentType;
    }

    public void setDescriptivePaymentType(String descriptivePaymentType) {
        DescriptivePaymentType = descriptivePaymentType;
    }

    public List<OrderLineItem> getLineItems() {
        return LineItems;
    }

    public void setLineItems(List<OrderLineItem> lineItems) {
        LineItems = lineItems;
    }
}
