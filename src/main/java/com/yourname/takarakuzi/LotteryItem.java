/*
 * Pairs a prize stack with its integer draw weight; LotteryManager fills both from the same config
 * value.
 */
package com.yourname.takarakuzi;

import org.bukkit.inventory.ItemStack;

/**
 * 抽選アイテムの内部構造
 */
public class LotteryItem {
    public final ItemStack prize; // 景品アイテム
    public final int weight;      // 抽選確率の重み（ウェイト値）

    public LotteryItem(ItemStack prize, int weight) {
        this.prize = prize;
        this.weight = weight;
    }
}
