/*
 * Creates a value of type T from the name given to build.
 */
package com.taldeno.shared.game;

public interface Factory<T> {
    T build(final String name);
}
