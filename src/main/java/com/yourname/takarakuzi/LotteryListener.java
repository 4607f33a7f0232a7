/*
 * Turns a right-click with a ticket into a draw: the held item is recognised by the two
 * persistent-data keys LotteryManager writes on tickets, one ticket is taken from the hand,
 * LotteryManager.drawLottery picks a prize for the ticket's stored type, and the prize goes into
 * the inventory or onto the ground. The interaction is cancelled only when a ticket was actually
 * used, so other items keep their normal behaviour.
 */
package com.yourname.takarakuzi;

import java.util.HashMap;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataType;

/**
 * プレイヤーの抽選券使用イベント（右クリック）をリッスンするクラス。
 */
public class LotteryListener implements Listener {

    private final Takarakuzi plugin;
    private final LotteryManager lotteryManager;

    public LotteryListener(Takarakuzi plugin, LotteryManager lotteryManager) {
        this.plugin = plugin;
        this.lotteryManager = lotteryManager;
    }

    /**
     * プレイヤーが抽選券アイテムを右クリックしたときに呼ばれる。
     */
    @EventHandler
    public void onPlayerUseKuzi(PlayerInteractEvent event) {
        // 右クリック（空気中または対象ブロックへの）でない場合はスキップ
        if (event.getAction() != Action.RIGHT_CLICK_AIR && event.getAction() != Action.RIGHT_CLICK_BLOCK) {
            return;
        }

        Player player = event.getPlayer();
        ItemStack itemInHand = event.getItem();

        // Items without meta cannot carry the ticket keys, so they are skipped before getItemMeta
        // is read.
        if (itemInHand == null || !itemInHand.hasItemMeta()) {
            return;
        }

        ItemMeta meta = itemInHand.getItemMeta();
        PersistentDataContainer container = meta.getPersistentDataContainer();

        // 抽選券かどうかのチェック
        boolean isKuziTicket = container.has(lotteryManager.IS_KUZI_TICKET_KEY, PersistentDataType.STRING);
        String kuziType = container.get(lotteryManager.KUZI_TYPE_KEY, PersistentDataType.STRING);

        // Both keys must be present. The type is the string stored at purchase, and drawLottery
        // gives one coal if that type no longer has a pool after a reload.
        if (!isKuziTicket || kuziType == null) {
            return; // 抽選券ではない
        }
        
        // アイテムを1枚消費
        if (itemInHand.getAmount() > 1) {
            // A stack of several tickets loses one. The last ticket is removed by clearing
            // whichever hand fired the event, main or off hand; this happens before the draw, so
            // each draw uses up a ticket.
            itemInHand.setAmount(itemInHand.getAmount() - 1);
        } else if (event.getHand() == EquipmentSlot.OFF_HAND) {
            // 使用した手のアイテムを削除
            player.getInventory().setItemInOffHand(new ItemStack(Material.AIR));
        } else {
            player.getInventory().setItemInMainHand(new ItemStack(Material.AIR));
        }

        // 抽選実行
        ItemStack prize = lotteryManager.drawLottery(kuziType); 
        
        // 景品付与
        givePrizeToPlayer(player, prize, kuziType);

        // デフォルトのアイテム使用動作をキャンセル
        event.setCancelled(true);
    }
    
    /**
     * Gives the won stack and announces it, with the message naming the full amount won even when
     * part of it was dropped.
     */
    private void givePrizeToPlayer(Player player, ItemStack prize, String kuziType) {
        // インベントリに追加を試みる
        PlayerInventory inventory = player.getInventory();
        // addItem may lower the given stack's amount, so a copy is passed and prize keeps the amount won.
        HashMap<Integer, ItemStack> remaining = inventory.addItem(prize.clone());
        
        // The name is the amount plus the material's enum name, e.g. "16x IRON_INGOT".
        String prizeName = prize.getAmount() + "x " + prize.getType().name();
        
        // インベントリに入らなかった場合、地面にドロップ
        if (!remaining.isEmpty()) {
            // Each leftover stack that addItem could not place is dropped at the player's
            // location.
            remaining.values().forEach(item -> 
                player.getWorld().dropItemNaturally(player.getLocation(), item)
            );
            player.sendMessage(ChatColor.YELLOW + "インベントリがいっぱいです！景品の一部が足元にドロップしました。");
        }

        // プレイヤー通知
        player.sendMessage(ChatColor.GOLD + "【宝くじ】" + ChatColor.AQUA + kuziType.toUpperCase() + ChatColor.GOLD + "から" + ChatColor.GREEN + prizeName + ChatColor.GOLD + "が当たりました！");
    }
}
