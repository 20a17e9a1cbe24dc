/*
 * Immutable message that pairs a success flag with an arbitrary payload object.
 */
package com.obmero.personalstats.events;

public class FullInfoEvent {

    public final boolean success;
    public final Object object;

    public FullInfoEvent(boolean success, Object object) {
        this.success = success;
        this.object = object;
    }
}
