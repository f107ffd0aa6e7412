package com.google.firebase.d;

/**
 * Stand-in for the component runtime's event publisher type. The runtime registers its event
 * object under this type; nothing in the project calls a method of it.
 */
public interface c_2 {
}
