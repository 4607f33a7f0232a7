// Stand-in for the Bukkit API: an item's name, lore and persistent data.
package org.bukkit.inventory.meta;

import java.util.List;
import java.util.Objects;

import org.bukkit.persistence.PersistentDataContainer;

public class ItemMeta {
    private PersistentDataContainer container = new PersistentDataContainer();
    private String displayName;
    private List<String> lore;

    public PersistentDataContainer getPersistentDataContainer() {
        return container;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    /**
     * Keeps the given list itself, so later changes to it show through; Bukkit copies the lines
     * when lore is set.
     */
    public void setLore(List<String> lore) {
        this.lore = lore;
    }

    @Override
    public ItemMeta clone() {
        ItemMeta copy = new ItemMeta();
        copy.container = container.clone();
        copy.displayName = displayName;
        copy.lore = lore;
        return copy;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ItemMeta m && container.equals(m.container)
                && Objects.equals(displayName, m.displayName) && Objects.equals(lore, m.lore);
    }

    @Override
    public int hashCode() {
        return Objects.hash(container, displayName, lore);
    }
}
