/*
 * Immutable row data: image is a drawable resource id, and locked is the raw flag that
 * MainMenuAdapter ignores for premium users.
 */
package com.taldeno.shared.helpers;

/**
 * A circuit row of the main menu: its thumbnail, its name and whether it is locked.
 */
public class CircuitItem {

    private final int image;
    private final String name;
    private final boolean locked;

    public CircuitItem(int image, String name, boolean locked) {
        this.image = image;
        this.name = name;
        this.locked = locked;
    }

    public int getImage() {
        return image;
    }

    public String getName() {
        return name;
    }

    public boolean isLocked() {
        return locked;
    }
}
