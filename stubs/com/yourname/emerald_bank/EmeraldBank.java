// Stand-in for the EmeraldBank plug-in: it holds the accounts that Takarakuzi charges.
package com.yourname.emerald_bank;

import org.bukkit.plugin.java.JavaPlugin;

public class EmeraldBank extends JavaPlugin {
    private final AccountRepository accountRepository = new AccountRepository();

    public AccountRepository getAccountRepository() {
        return accountRepository;
    }
}
