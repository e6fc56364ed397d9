/*
 * Stand-in for the MSA OAID SDK's IdSupplier: the device identifiers the SDK found.
 */
package com.bun.miitmdid.interfaces;

public interface IdSupplier {
    String getOAID();
}
