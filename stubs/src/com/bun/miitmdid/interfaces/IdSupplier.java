/*
 * Stand-in for com.bun.miitmdid.interfaces.IdSupplier of the MSA identifier SDK.
 * A plain stand-in: only the members that the project uses.
 */
package com.bun.miitmdid.interfaces;

/**
 * The device identifiers the MSA service hands out.
 */
public interface IdSupplier {
    String getOAID();

    String getVAID();

    String getAAID();
}
