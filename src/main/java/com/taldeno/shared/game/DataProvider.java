package com.taldeno.shared.game;

import java.io.IOException;

/**
 * Provides access to stored data.
 */
public interface DataProvider {

    /**
     * Store a value under a key.
     *
     * @param name  the key name
     * @param value the value that will be saved.
     */
    public void store(String name, String value) throws IOException;


    /**
     * Read the value stored under a specific key.
     *
     * @param name the key name
     * @return the string stored under the key
     */
    public String read(String name) throws IOException;

}
