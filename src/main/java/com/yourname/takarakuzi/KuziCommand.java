/*
 * Handles the /kuzi command: a player names a lottery type and a ticket count, the cost is charged
 * through the bank's AccountRepository, and that many tagged ticket items from LotteryManager are
 * added to the inventory, with any overflow dropped at the player's feet. The reload subcommand
 * rebuilds the prize pools, and tab completion offers only the types that currently have a loaded
 * pool. Every branch of onCommand returns true, so Bukkit never prints the command's usage text on
 * its own.
 */
package com.yourname.takarakuzi;

import com.yourname.emerald_bank.AccountRepository;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

/**
 * /kuzi コマンドのロジックを処理するクラス。
 */
public class KuziCommand implements CommandExecutor, TabCompleter {

    private final Takarakuzi plugin;
    private final LotteryManager lotteryManager;
    // 引き落とし先への送金用UUID (銀行への送金)
    private static final UUID BANK_UUID = UUID.fromString("00000000-0000-0000-0000-000000000000");

    public KuziCommand(Takarakuzi plugin, LotteryManager lotteryManager) {
        this.plugin = plugin;
        this.lotteryManager = lotteryManager;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Non-player senders such as the console can only reload; this path checks no permission,
        // and any other subcommand is refused.
        if (!(sender instanceof Player)) {
            // リロードコマンドはコンソールからも実行可能にする
            if (args.length > 0 && args[0].equalsIgnoreCase("reload")) {
                lotteryManager.reloadPrizes();
                sender.sendMessage(ChatColor.GREEN + "Takarakuziの抽選設定を再読み込みしました。");
                return true;
            }
            sender.sendMessage(ChatColor.RED + "このコマンドはプレイヤーのみ実行可能です。");
            return true;
        }

        Player player = (Player) sender;

        if (args.length == 0) {
            sendHelp(sender);
            return true;
        }

        // Lowercasing lets "RELOAD" or "Reload" match as well.
        String subCommand = args[0].toLowerCase();

        // /kuzi reload
        if (subCommand.equals("reload")) {
            if (player.isOp() || player.hasPermission("kuzi.reload")) {
                lotteryManager.reloadPrizes();
                player.sendMessage(ChatColor.GREEN + "Takarakuziの抽選設定を再読み込みしました。");
            } else {
                player.sendMessage(ChatColor.RED + "あなたにはこのコマンドを実行する権限がありません。");
            }
            return true;
        }

        // /kuzi <type> <count> の処理
        if (args.length < 2) {
            player.sendMessage(ChatColor.RED + "使用方法: /kuzi <種類> <枚数>");
            player.sendMessage(ChatColor.YELLOW + "種類: " + String.join(", ", lotteryManager.getLotteryTypes()));
            return true;
        }

        // Pool keys are the lowercase type names, so the argument is lowercased before the lookup.
        String kuziType = args[0].toLowerCase();
        if (!lotteryManager.getLotteryTypes().contains(kuziType)) {
            player.sendMessage(ChatColor.RED + "無効な宝くじの種類です。");
            return true;
        }

        // Parsing as long means values above the int range get the range message instead of a
        // NumberFormatException, and the upper bound keeps the later int cast for the stack amount
        // lossless.
        long kuziAmount;
        try {
            kuziAmount = Long.parseLong(args[1]);
            if (kuziAmount <= 0 || kuziAmount > Integer.MAX_VALUE) {
                player.sendMessage(ChatColor.RED + "有効な枚数（1から" + Integer.MAX_VALUE + "）を入力してください。");
                return true;
            }
        } catch (NumberFormatException e) {
            player.sendMessage(ChatColor.RED + "有効な数字（1以上の整数）を入力してください。");
            return true;
        }

        // For example, 5 tickets cost 5 × 10 = 50; even Integer.MAX_VALUE tickets times 10 stays
        // well inside long.
        long totalCost = kuziAmount * LotteryManager.PRICE_PER_KUZI;
        UUID playerUUID = player.getUniqueId();
        AccountRepository repository = lotteryManager.getAccountRepository();
        
        // The balance is checked before any money moves, so a short balance leaves the account and
        // inventory untouched; a negative balance is shown in red.
        long currentBalance = repository.getBalance(playerUUID);
        if (currentBalance < totalCost) {
            player.sendMessage(ChatColor.RED + "資金が足りません！");
            player.sendMessage(ChatColor.YELLOW + "必要なエメラルド: " + ChatColor.AQUA + String.format("%,d", totalCost));
            player.sendMessage(ChatColor.YELLOW + "現在の残高: " + (currentBalance < 0 ? ChatColor.RED : ChatColor.GREEN) + String.format("%,d", currentBalance));
            return true;
        }

        // 引き落とし処理 (EmeraldBankのコアロジックを利用)
        boolean success = repository.transact(playerUUID, totalCost, BANK_UUID);
        // When transact reports failure, no tickets are created, so the player is not given items
        // that were not paid for.
        if (!success) {
            player.sendMessage(ChatColor.RED + "引き落とし処理中に予期せぬエラーが発生しました。");
            plugin.getLogger().severe("Failed to deduct " + totalCost + " E from " + player.getName());
            return true;
        }
        
        // 引き落とし後の残高を再取得
        long newBalance = repository.getBalance(playerUUID);

        // 抽選券の作成と付与
        ItemStack ticket = lotteryManager.createKuziTicket(kuziType);
        // All bought tickets are put on one stack and handed to a single addItem call.
        ticket.setAmount((int) kuziAmount); // 複数枚を一度に付与
        
        // プレイヤーのインベントリに抽選券を直接追加
        PlayerInventory inventory = player.getInventory();
        // addItem returns the stacks that did not fit, keyed by their index in the argument list;
        // an empty map means everything went into the inventory.
        HashMap<Integer, ItemStack> remaining = inventory.addItem(ticket); // addItemは余剰分を返す

        // メッセージ通知
        player.sendMessage(ChatColor.GOLD + "--------------------------------------");
        player.sendMessage(ChatColor.AQUA + "" + kuziAmount + "枚の" + kuziType.toUpperCase() + ChatColor.AQUA + "抽選券を購入しました！");
        player.sendMessage(ChatColor.YELLOW + "費用: " + ChatColor.RED + String.format("%,d", totalCost) + " E");
        player.sendMessage(ChatColor.YELLOW + "新しい残高: " + (newBalance < 0 ? ChatColor.RED : ChatColor.GREEN) + String.format("%,d", newBalance) + " E");
        
        if (!remaining.isEmpty()) {
            // The dropped count is the sum of all leftover amounts, e.g. leftovers of 3 and 2
            // report 5 tickets.
            int droppedAmount = remaining.values().stream().mapToInt(ItemStack::getAmount).sum();
            remaining.values().forEach(item -> 
                player.getWorld().dropItemNaturally(player.getLocation(), item)
            );
            player.sendMessage(ChatColor.YELLOW + "" + droppedAmount + "枚の抽選券がインベントリに入りきらず、足元にドロップしました。");
        } else {
            player.sendMessage(ChatColor.GREEN + "抽選券はインベントリに追加されました。右クリックで抽選してください！");
        }

        player.sendMessage(ChatColor.GOLD + "--------------------------------------");
        return true;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        // getLotteryTypes returns a fresh list, so adding "reload" here does not change the
        // manager's types.
        if (args.length == 1) {
            List<String> types = lotteryManager.getLotteryTypes();
            if (sender.isOp() || sender.hasPermission("kuzi.reload")) {
                types.add("reload");
            }
            // Matching is a case-insensitive prefix test on what has been typed so far.
            return types.stream()
                    .filter(c -> c.toLowerCase().startsWith(args[0].toLowerCase()))
                    .collect(Collectors.toList());
        }
        // For a valid type, the second argument only gets a placeholder hint, since any count is
        // accepted.
        if (args.length == 2) {
            String subCommand = args[0].toLowerCase();
            if (lotteryManager.getLotteryTypes().contains(subCommand)) {
                // 枚数の提案
                return Collections.singletonList("<枚数>");
            }
        }
        return Collections.emptyList();
    }

    /**
     * Lists the buy syntax with the per-ticket price and the loaded types; the reload line is
     * shown only to operators or holders of kuzi.reload.
     */
    private void sendHelp(CommandSender sender) {
        sender.sendMessage(ChatColor.YELLOW + "--- Takarakuzi コマンドヘルプ ---");
        sender.sendMessage(ChatColor.AQUA + "/kuzi <種類> <枚数>" + ChatColor.GRAY + " - 宝くじ抽選券を購入します (1枚" + LotteryManager.PRICE_PER_KUZI + "E)");
        sender.sendMessage(ChatColor.YELLOW + "種類: " + String.join(", ", lotteryManager.getLotteryTypes()));
        if (sender.hasPermission("kuzi.reload") || sender.isOp()) {
            sender.sendMessage(ChatColor.DARK_RED + "/kuzi reload" + ChatColor.GRAY + " - configの抽選設定を再読み込み");
        }
    }
}
