/*
 * Immutable message with a success flag and a payload; LiveMatchDataFragment refreshes when the
 * payload is "statsOk".
 */
package com.obmero.personalstats.events;

public class SuccessEvent {

    public final boolean success;
    public final Object object;

    public SuccessEvent(boolean success, Object object) {
        this.success = success;
        this.object = object;
    }
}
