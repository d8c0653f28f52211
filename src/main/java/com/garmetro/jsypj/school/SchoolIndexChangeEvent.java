/*
 * Carries two integer positions, an item index and a rank index, through plain getters and
 * setters; both stay 0 until set.
 */
package com.garmetro.jsypj.school;

public class SchoolIndexChangeEvent {

    private int itemIndex;

    private int rankIndex;

    public int getItemIndex() {
        return itemIndex;
    }

    public void setItemIndex(int itemIndex) {
        this.itemIndex = itemIndex;
    }

    public int getRankIndex() {
        return rankIndex;
    }

    public void setRankIndex(int rankIndex) {
        this.rankIndex = rankIndex;
    }
}
