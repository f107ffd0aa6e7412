package com.google.firebase.components2;

import java.util.concurrent.Executor;

/**
 * Stand-in for the component runtime's event object, registered as a component under its
 * subscriber and publisher types. Nothing in the project publishes or subscribes to events, so
 * the executor they would be delivered on is not kept.
 */
public class r implements com.google.firebase.d.d, com.google.firebase.d.c_2 {
    public r(Executor eventsExecutor) {
    }

    /** Called once the eager components are resolved. */
    void a() {
    }
}
