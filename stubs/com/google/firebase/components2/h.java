package com.google.firebase.components2;

import java.util.List;

/**
 * Stand-in for the component runtime's registrar: a source of components.
 */
public interface h {
    List<d<?>> getComponents();
}
