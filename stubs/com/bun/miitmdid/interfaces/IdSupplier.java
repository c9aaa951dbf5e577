// Stand-in for the MSA OAID SDK's id supplier (not served by any registry here).
package com.bun.miitmdid.interfaces;

public interface IdSupplier {
    boolean isSupported();

    String getOAID();
}
