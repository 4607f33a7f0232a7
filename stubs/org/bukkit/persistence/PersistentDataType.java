// Stand-in for the Bukkit API: the type of a persistent value.
package org.bukkit.persistence;

public final class PersistentDataType<T, Z> {
    public static final PersistentDataType<String, String> STRING = new PersistentDataType<>();
}
