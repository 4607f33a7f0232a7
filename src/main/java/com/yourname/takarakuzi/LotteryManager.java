/*
 * Holds the prize pools for each lottery type, read from the config's prizes section, and performs
 * weighted draws from them; it also builds the paper ticket items and owns the two NamespacedKeys
 * that mark them. KuziCommand uses getLotteryTypes, createKuziTicket and the bank repository, and
 * LotteryListener reads the keys and calls drawLottery. The pool map is rebuilt in place on each
 * load, so the types offered and drawn follow the last reload.
 */
package com.yourname.takarakuzi;

import com.yourname.emerald_bank.AccountRepository;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * 抽選ロジック、景品設定の管理、抽選券アイテムの作成を担うクラス。
 */
public class LotteryManager {

    private final JavaPlugin plugin;
    private final AccountRepository accountRepository;
    private final Random random = new Random();
    
    /**
     * The keys are namespaced to this plugin, and LotteryListener reads the same instances to
     * recognise tickets.
     */
    public final NamespacedKey KUZI_TYPE_KEY;
    public final NamespacedKey IS_KUZI_TICKET_KEY;
    /**
     * Each ticket costs 10; KuziCommand multiplies this by the ticket count, and the help text and
     * ticket lore display it.
     */
    public static final long PRICE_PER_KUZI = 10L;
    
    // config.ymlの景品設定マップ
    private static final String CONFIG_PRIZES_PATH = "prizes.";
    
    // 各種類の景品リストを保持
    private final Map<String, List<LotteryItem>> lotteryPools = new HashMap<>();

    public LotteryManager(JavaPlugin plugin, AccountRepository accountRepository) {
        this.plugin = plugin;
        this.accountRepository = accountRepository;
        this.KUZI_TYPE_KEY = new NamespacedKey(plugin, "kuzi_type");
        this.IS_KUZI_TICKET_KEY = new NamespacedKey(plugin, "is_kuzi_ticket");
        
        // Pools are loaded in the constructor, so they exist before the command or listener can
        // use this manager.
        loadLotteryPrizes();
    }
    
    /**
     * config.ymlから抽選アイテムとウェイトを読み込む。
     */
    private void loadLotteryPrizes() {
        // 保持しているJavaPluginインスタンスの設定ファイルを再読み込みする
        plugin.reloadConfig(); 
        // Clearing first means a type whose section was removed or emptied disappears after a
        // reload.
        lotteryPools.clear();
        // Only these five section names are read; any other section under prizes is ignored.
        String[] types = {"ore", "food", "function", "build", "other"};

        for (String type : types) {
            ConfigurationSection section = plugin.getConfig().getConfigurationSection(CONFIG_PRIZES_PATH + type);
            if (section == null) {
                plugin.getLogger().warning("Config section '" + CONFIG_PRIZES_PATH + type + "' not found.");
                continue;
            }

            List<LotteryItem> pool = new ArrayList<>();
            
            // Each direct child key is a material name, and its integer value is used as both the
            // stack amount and the weight.
            for (String materialName : section.getKeys(false)) {
                try {
                    // Uppercasing lets "diamond" match DIAMOND; an unknown name throws
                    // IllegalArgumentException, which is logged, and that entry is skipped.
                    Material material = Material.valueOf(materialName.toUpperCase());
                    // 重みと個数を同じ値にする
                    int amount = section.getInt(materialName); 
                    
                    ItemStack item = new ItemStack(material, amount);
                    // Because weight equals amount, larger prizes are also likelier, e.g. with
                    // diamond: 1 and cobblestone: 32, cobblestone wins 32 draws in 33 and gives 32
                    // items.
                    pool.add(new LotteryItem(item, amount)); 
                    
                } catch (IllegalArgumentException e) {
                    plugin.getLogger().severe("Invalid material name in config for " + type + " lottery: " + materialName);
                }
            }
            // A type with no valid entries is left out of the map, so the command does not offer
            // it.
            if (!pool.isEmpty()) {
                lotteryPools.put(type, pool);
            }
        }
    }

    /**
     * 宝くじの種類に基づいて抽選アイテムを抽選する。 (確率に基づく)
     * @param type 宝くじの種類 (例: "ore", "food")
     * @return 当選したアイテム
     */
    public ItemStack drawLottery(String type) {
        List<LotteryItem> pool = lotteryPools.get(type.toLowerCase());

        // Unknown types or types without a pool yield a single coal instead of failing.
        if (pool == null || pool.isEmpty()) {
            return new ItemStack(Material.COAL, 1); // フォールバックアイテム
        }

        // 1. 総重量を計算
        int totalWeight = pool.stream().mapToInt(item -> item.weight).sum();

        // A total of zero or less, e.g. when every amount read as 0, cannot be passed to nextInt,
        // so the coal fallback is used.
        if (totalWeight <= 0) {
             return new ItemStack(Material.COAL, 1); // 重みがゼロの場合
        }

        // 2. ランダムな値 (0 <= draw < totalWeight) を取得
        int draw = random.nextInt(totalWeight);

        // 3. 重み付き抽選
        int currentWeight = 0;
        // Cumulative weights pick the entry: with weights 1 and 9 (total 10), draw 0 gives the
        // first, and draws 1 to 9 give the second.
        for (LotteryItem item : pool) {
            currentWeight += item.weight;
            if (draw < currentWeight) {
                // A clone is returned so that later changes to the player's stack never alter the
                // pool's stored prize.
                return item.prize.clone();
            }
        }

        // ここには到達しないはずだが、念のためフォールバック
        return pool.get(0).prize.clone();
    }
    
    /**
     * config.ymlをリロードし、抽選設定を再読み込みする。
     */
    public void reloadPrizes() {
        // loadLotteryPrizes()内でplugin.reloadConfig()が実行される
        loadLotteryPrizes();
    }
    
    /**
     * 抽選アイテムの種類リストを返す。
     */
    public List<String> getLotteryTypes() {
        // A new list is returned so callers can add to it (tab completion appends "reload"); its
        // order follows the HashMap and is not fixed.
        return new ArrayList<>(lotteryPools.keySet());
    }

    /**
     * 指定された種類の抽選券ItemStackを作成する。
     */
    public ItemStack createKuziTicket(String type) {
        ItemStack item = new ItemStack(Material.PAPER);
        ItemMeta meta = item.getItemMeta();

        // Without meta, a plain paper without the tags is returned, which the listener will not
        // treat as a ticket.
        if (meta == null) return item;

        // PersistentDataContainerにタイプ情報を保存
        meta.getPersistentDataContainer().set(IS_KUZI_TICKET_KEY, PersistentDataType.STRING, "true");
        // The type stored here is the string that drawLottery later receives when the ticket is
        // used.
        meta.getPersistentDataContainer().set(KUZI_TYPE_KEY, PersistentDataType.STRING, type);

        // The display name and lore are for players only; recognition relies solely on the
        // persistent-data keys.
        meta.setDisplayName(ChatColor.AQUA + "" + ChatColor.BOLD + "[" + type.toUpperCase() + "] 抽選券");
        meta.setLore(Arrays.asList(
                ChatColor.GRAY + "右クリックで使用すると、",
                ChatColor.YELLOW + type.toUpperCase() + ChatColor.GRAY + "カテゴリーの景品が当たります。",
                ChatColor.DARK_GRAY + "価格: " + PRICE_PER_KUZI + " Emeralds"
        ));

        item.setItemMeta(meta);
        return item;
    }
    
    public AccountRepository getAccountRepository() {
        return accountRepository;
    }
}
