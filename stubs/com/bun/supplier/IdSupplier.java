/*
 * Stand-in for the MSA device-id SDK (com.bun.supplier.IdSupplier), which no registry serves.
 * Only the member our code calls: the OAID the stand-in was given.
 */
package com.bun.supplier;

public interface IdSupplier {
    String getOAID();
}
