// Stand-in for the Bukkit API: a player with an inventory, standing in a world.
package org.bukkit.entity;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.PlayerInventory;

public class Player extends CommandSender {
    private final UUID uniqueId;
    private final World world;
    private final PlayerInventory inventory = new PlayerInventory();
    private final Location location = new Location();

    public Player(String name, World world) {
        super(name, false);
        this.uniqueId = UUID.nameUUIDFromBytes(name.getBytes(StandardCharsets.UTF_8));
        this.world = world;
    }

    public UUID getUniqueId() {
        return uniqueId;
    }

    public PlayerInventory getInventory() {
        return inventory;
    }

    public World getWorld() {
        return world;
    }

    /**
     * The same Location object comes back every time, whereas Bukkit returns a fresh copy on each
     * call.
     */
    public Location getLocation() {
        return location;
    }
}
