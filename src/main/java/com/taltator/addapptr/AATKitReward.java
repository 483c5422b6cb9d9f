package com.taltator.addapptr;

/**
 * The reward a user earned by watching a rewarded ad: its name (type) and its value as text.
 */
public class AATKitReward {

    public final String name;
    public final String value;

    public AATKitReward(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
