// Stand-in for Play Games' Player.
package com.google.android.gms.games;

/**
 * A class in this stub, while Play Games' Player is an interface.
 */
public class Player {

    private final String displayName;

    Player(String displayName) {
        this.displayName = displayName;
    }

    public String getDisplayName() {
        return displayName;
    }
}
