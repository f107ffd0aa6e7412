package com.google.firebase.components2;

import java.util.concurrent.Executor;

/**
 * Stand-in for the component runtime's event object, registered as a component under its
 * subscriber and publisher types. It holds the executor events would be delivered on.
 */
public class r implements com.google.firebase.d.d, com.google.firebase.d.c_2 {
    private final Executor a;

    public r(Executor eventsExecutor) {
        this.a = eventsExecutor;
    }

    /** Called once the eager components are resolved. */
    void a() {
        // Nothing in the project publishes or subscribes to events, so there is nothing held back
        // to deliver.
    }
}
