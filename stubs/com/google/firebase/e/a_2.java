package com.google.firebase.e;

/**
 * Stand-in for the component runtime's provider type: something that hands out an instance.
 */
public interface a_2<T> {
    T get();
}
