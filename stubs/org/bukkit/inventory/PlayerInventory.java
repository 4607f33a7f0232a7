// Stand-in for the Bukkit API: 36 slots of up to 64 each (the main hand is slot 0) and the off hand.
package org.bukkit.inventory;

import java.util.HashMap;

import org.bukkit.Material;

public class PlayerInventory {
    private final ItemStack[] contents = new ItemStack[36];
    private ItemStack itemInOffHand;

    public ItemStack[] getContents() {
        return contents;
    }

    public ItemStack getItemInOffHand() {
        return itemInOffHand;
    }

    public void setItemInMainHand(ItemStack item) {
        contents[0] = item;
    }

    public void setItemInOffHand(ItemStack item) {
        itemInOffHand = item;
    }

    // Tops up equal stacks first, then fills empty slots; returns what did not fit, by argument index.
    public HashMap<Integer, ItemStack> addItem(ItemStack... items) {
        HashMap<Integer, ItemStack> remaining = new HashMap<>();
        for (int i = 0; i < items.length; i++) {
            int left = items[i].getAmount();
            for (boolean topUp : new boolean[] {true, false}) {
                for (int slot = 0; slot < contents.length && left > 0; slot++) {
                    boolean empty = contents[slot] == null || contents[slot].getType() == Material.AIR;
                    if (topUp ? empty || !contents[slot].isSimilar(items[i]) : !empty) {
                        continue;
                    }
                    if (empty) {
                        contents[slot] = items[i].clone();
                        contents[slot].setAmount(0);
                    }
                    int added = Math.min(64 - contents[slot].getAmount(), left);
                    contents[slot].setAmount(contents[slot].getAmount() + added);
                    left -= added;
                }
            }
            if (left > 0) {
                ItemStack rest = items[i].clone();
                rest.setAmount(left);
                remaining.put(i, rest);
            }
        }
        return remaining;
    }
}
