/*
 * Stand-in for com.bun.miitmdid.interfaces.IIdentifierListener of the MSA identifier SDK.
 * A plain stand-in: only the member that the project uses.
 */
package com.bun.miitmdid.interfaces;

/**
 * Receives the identifier supplier from MdidSdkHelper.InitSdk; the supplier is null when the
 * device has no identifier service.
 */
public interface IIdentifierListener {
    void OnSupport(boolean isSupport, IdSupplier supplier);
}
