package com.pm.model.upgrade;

/** One line of an order's receipt. */
public class OrderLineItem {
}
