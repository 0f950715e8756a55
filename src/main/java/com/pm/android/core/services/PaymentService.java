package com.pm.android.core.services;

/**
 * The payment service the upgrade screens hold; payments themselves go through the site's API
 * (UpgradeMember, ValidateBilling requests).
 */
public class PaymentService {
}
