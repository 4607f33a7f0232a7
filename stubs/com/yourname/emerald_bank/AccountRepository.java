// Stand-in for EmeraldBank's accounts: balances in memory, per UUID (0 when unknown).
package com.yourname.emerald_bank;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class AccountRepository {
    private final Map<UUID, Long> balances = new HashMap<>();

    public long getBalance(UUID uuid) {
        return balances.getOrDefault(uuid, 0L);
    }

    // Moves amount from one account to the other; changes nothing when from holds less.
    public synchronized boolean transact(UUID from, long amount, UUID to) {
        if (getBalance(from) < amount) {
            return false;
        }
        deposit(from, -amount);
        deposit(to, amount);
        return true;
    }

    // Funds an account; only the console and tests call this.
    public void deposit(UUID uuid, long amount) {
        balances.merge(uuid, amount, Long::sum);
    }
}
