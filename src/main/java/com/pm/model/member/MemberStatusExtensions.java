/*
 * Static helper over MemberStatus. A null status is not paid, because it equals neither paid
 * constant.
 */
package com.pm.model.member;

/** Rules over MemberStatus. */
public class MemberStatusExtensions {

    /** True for both paid statuses, whether or not the subscription renews. */
    public static boolean IsPaidMember(MemberStatus status) {
        return status == MemberStatus.PaidRenewal || status == MemberStatus.PaidNoRenewal;
    }
}
