/*
 * Callback pair that receives either a string result or an error string.
 */
package com.obmero.personalstats.helpers;

public interface ICallbacks {

    void onResponse(String result);
    void onError(String error);
}
