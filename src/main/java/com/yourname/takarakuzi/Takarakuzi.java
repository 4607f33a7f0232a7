/*
 * Plugin entry point that wires the parts together on enable: it copies the default config,
 * fetches the account repository from the EmeraldBank plugin, and builds one LotteryManager shared
 * by the /kuzi handler and the ticket listener. The config is saved before the manager is built,
 * because its constructor reloads the config and reads the prizes at once.
 */
package com.yourname.takarakuzi;

import com.yourname.emerald_bank.AccountRepository;
import com.yourname.emerald_bank.EmeraldBank;

import java.util.Objects;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

public class Takarakuzi extends JavaPlugin {

    private AccountRepository accountRepository;
    private LotteryManager lotteryManager;

    @Override
    public void onEnable() {
        getLogger().info("Takarakuzi is starting up...");
        
        // 1. config.ymlの保存
        this.saveDefaultConfig();

        // 2. EmeraldBankの連携チェック
        EmeraldBank emeraldBank = (EmeraldBank) Bukkit.getPluginManager().getPlugin("EmeraldBank");
        // getPlugin returns null when no plugin of that name is loaded; returning right after
        // disablePlugin stops setup from continuing without a repository.
        if (emeraldBank == null) {
            getLogger().severe("EmeraldBank plugin not found! Takarakuzi will be disabled.");
            Bukkit.getPluginManager().disablePlugin(this);
            return;
        }
        
        this.accountRepository = emeraldBank.getAccountRepository();

        // 3. 各マネージャーの初期化
        this.lotteryManager = new LotteryManager(this, this.accountRepository);
        
        // 4. コマンド登録
        KuziCommand kuziCommand = new KuziCommand(this, this.lotteryManager);
        // requireNonNull fails at startup when plugin.yml declares no kuzi command, rather than
        // causing a later null dereference.
        Objects.requireNonNull(this.getCommand("kuzi")).setExecutor(kuziCommand);
        Objects.requireNonNull(this.getCommand("kuzi")).setTabCompleter(kuziCommand);

        // 5. イベントリスナー登録
        this.getServer().getPluginManager().registerEvents(new LotteryListener(this, this.lotteryManager), this);

        getLogger().info("Takarakuzi has been successfully enabled.");
    }

    @Override
    public void onDisable() {
        getLogger().info("Takarakuzi is shutting down...");
    }
}
