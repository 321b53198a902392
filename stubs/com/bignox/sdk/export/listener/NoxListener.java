// Stand-in for the Nox SDK: the shape that every listener of the SDK shares.
package com.bignox.sdk.export.listener;

public interface NoxListener<T> {

    void finish(NoxEvent<T> event);
}
