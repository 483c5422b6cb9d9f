package com.soltebex.models;

/**
 * The reward that a rewarded video gives once watched: its type and amount.
 */
public class MAdvertiseVideoReward {

    public String type;
    public int amount;

    public MAdvertiseVideoReward(String type, int amount) {
        this.type = type;
        this.amount = amount;
    }

    public String getType() {
        return type;
    }

    public int getAmount() {
        return amount;
    }
}
