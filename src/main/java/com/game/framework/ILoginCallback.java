/*
 * Two outcomes, onSuccessed or onFailed, each passing the result code and message the adapter
 * reports.
 */
package com.game.framework;

/**
 * Carries the outcome of an SDK init, a login or a server verification back to an adapter, with
 * the result code that the adapter reports.
 */
public interface ILoginCallback {

    void onSuccessed(int ret, String msg);

    void onFailed(int ret, String msg);
}
