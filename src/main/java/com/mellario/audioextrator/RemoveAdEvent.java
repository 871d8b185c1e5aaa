/*
 * Carries one flag, adRemoved, fixed when built; the no-argument constructor leaves it false.
 */
package com.mellario.audioextrator;

public final class  RemoveAdEvent {
    private boolean adRemoved;

    public RemoveAdEvent() {
    }

    public RemoveAdEvent(boolean adRemoved) {
        this.adRemoved = adRemoved;
    }
}
