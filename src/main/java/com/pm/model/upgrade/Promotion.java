/*
 * A promotion offer with an id, a code, display text, a whole-number discount percent and an
 * expiry date. Expiration stays null when the JSON lacks it.
 */
package com.pm.model.upgrade;

import java.util.Date;

public class Promotion {
    private int Id;
    private String Code;
    private String Text;
    private int DiscountPercent;
    private Date Expiration;

    public int getId() {
        return Id;
    }

    public String getCode() {
        return Code;
    }

    public String getText() {
        return Text;
    }

    public int getDiscountPercent() {
        return DiscountPercent;
    }

    public Date getExpiration() {
        return Expiration;
    }
}
