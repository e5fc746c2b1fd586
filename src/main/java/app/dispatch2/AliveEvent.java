/*
 * Event object carrying a single integer event id, created by DispatchConsumer.
 */
package app.dispatch2;

import app.config2.ObjectCopier;

public class AliveEvent extends ObjectCopier {
    public int mEventId;

    public AliveEvent(int i) {
        this.mEventId = i;
    }
}
