package com.google.firebase.components2;

/**
 * Stand-in for the component runtime's dependency error: an unsatisfied dependency or a cycle.
 */
public class t extends RuntimeException {
    public t(String message) {
        super(message);
    }
}
