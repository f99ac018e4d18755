// Stand-in for Play Games' Player (obfuscated c() = getDisplayName).
package com.google.android.gms.games;

public class Player {
    private final String name;

    Player(String name) {
        this.name = name;
    }

    public String c() {
        return name;
    }
}
