/*
 * Declares an empty class, with no fields, methods or annotations.
 */
package com.pelvotia.jkd.gift.entity;

public class CustAddrInfo {
}
