/*
 * Exercises the Takarakuzi plug-in end to end: each test builds a fresh Server over a temporary
 * plugins folder, enables EmeraldBank first, then loads the plug-in named by plugin.yml and acts
 * as the player Steve. Commands go in as console lines, and their printed replies are captured by
 * swapping System.out. Balances, inventory counts, tab completions and dropped items are read
 * straight from the objects.
 */
package com.yourname.takarakuzi;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.yourname.emerald_bank.AccountRepository;
import com.yourname.emerald_bank.EmeraldBank;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataType;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * 宝くじの各機能を、スタンドインのサーバーに読み込んだプラグイン越しに確かめる。
 */
class TakarakuziTest {
    private static final Set<String> TYPES = Set.of("ore", "food", "function", "build", "other");
    private final PrintStream stdout = System.out;
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    @TempDir
    File plugins;
    private Server server;
    private Takarakuzi plugin;
    private AccountRepository bank;
    private Player steve;

    @BeforeEach
    void start() throws ReflectiveOperationException {
        // Redirected before the server starts, so everything printed, even while enabling, goes to
        // the buffer; restore puts the real stream back after each test.
        System.setOut(new PrintStream(out, true, StandardCharsets.UTF_8));
        server = new Server(plugins);
        EmeraldBank emeraldBank = new EmeraldBank();
        // EmeraldBank has to be enabled before the plug-in loads; the first test shows that a
        // server without it leaves the plug-in disabled.
        server.enable(emeraldBank, "EmeraldBank", List.of());
        bank = emeraldBank.getAccountRepository();
        plugin = (Takarakuzi) server.load();
        steve = server.player("Steve");
    }

    @AfterEach
    void restore() {
        System.setOut(stdout);
    }

    // コンソールに1行入力し、表示された内容を返す
    private String run(String line) {
        out.reset();
        server.console(line);
        return out.toString(StandardCharsets.UTF_8);
    }

    private Set<String> tab(String line) {
        return new HashSet<>(server.tabComplete(steve, line));
    }

    private int count(Material type) {
        return Arrays.stream(steve.getInventory().getContents())
                .filter(item -> item != null && item.getType() == type).mapToInt(ItemStack::getAmount).sum();
    }

    private void config(String yaml) throws IOException {
        // The plug-in only sees this file after a kuzi reload, so callers follow it with one.
        Files.writeString(new File(plugins, "Takarakuzi/config.yml").toPath(), yaml);
    }

    private PlayerInteractEvent click(Action action, ItemStack item, EquipmentSlot hand) {
        PlayerInteractEvent event = new PlayerInteractEvent(steve, action, item, hand);
        server.getPluginManager().callEvent(event);
        return event;
    }

    @Test
    void startEnablesWithEmeraldBankAndDisablesWithout() throws ReflectiveOperationException {
        assertTrue(plugin.isEnabled());
        assertTrue(new File(plugins, "Takarakuzi/config.yml").isFile());
        assertEquals(TYPES, tab("kuzi "));
        assertFalse(new Server(plugins).load().isEnabled());
    }

    @Test
    void helpShowsUsageAndTypesAndReloadOnlyToOps() {
        String help = run("player Steve kuzi");
        assertTrue(help.contains("/kuzi <種類> <枚数>"));
        TYPES.forEach(type -> assertTrue(help.contains(type)));
        assertFalse(help.contains("/kuzi reload"));
        run("op Steve");
        assertTrue(run("player Steve kuzi").contains("/kuzi reload"));
    }

    @Test
    void buyChargesTheAccountAndGivesTickets() {
        run("deposit Steve 100");
        run("player Steve kuzi ore 3");
        assertEquals(3, count(Material.PAPER));
        // Worked example: 100 deposited minus 3 tickets at 10 each leaves 70, and the 30 charged
        // turns up in the account read next.
        assertEquals(70, bank.getBalance(steve.getUniqueId()));
        assertEquals(30, bank.getBalance(new UUID(0, 0)));
        // The tickets fill slot 0 and carry a marker key and their type in persistent data, both
        // keys in the plug-in's namespace.
        PersistentDataContainer data = steve.getInventory().getContents()[0].getItemMeta().getPersistentDataContainer();
        assertTrue(data.has(new NamespacedKey(plugin, "is_kuzi_ticket"), PersistentDataType.STRING));
        assertEquals("ore", data.get(new NamespacedKey(plugin, "kuzi_type"), PersistentDataType.STRING));
    }

    @Test
    void useTakesATicketAndGivesAPrizeFromItsPool() {
        run("deposit Steve 20");
        run("player Steve kuzi ore 2");
        assertTrue(click(Action.RIGHT_CLICK_AIR, steve.getInventory().getContents()[0], EquipmentSlot.HAND).isCancelled());
        assertEquals(1, count(Material.PAPER));
        // Slot 0 still holds the other ticket, so the prize lands in slot 1, and its amount must
        // equal the pool entry for the material drawn.
        ItemStack prize = steve.getInventory().getContents()[1];
        Map<Material, Integer> orePool = Map.of(Material.COAL, 16, Material.IRON_INGOT, 8, Material.GOLD_INGOT, 4, Material.DIAMOND, 1);
        assertEquals(orePool.get(prize.getType()), prize.getAmount());
    }

    @Test
    void reloadRereadsTheDataFolderConfig() throws IOException {
        config("prizes:\n  food:\n    BREAD: 5\n");
        assertTrue(run("kuzi reload").contains("再読み込みしました"));
        assertEquals(Set.of("food"), tab("kuzi "));
    }

    @Test
    void tabCompletionOffersMatchingTypesReloadToOpsAndTheCountHint() {
        assertEquals(Set.of("ore", "other"), tab("kuzi o"));
        assertEquals(Set.of(), tab("kuzi r"));
        run("op Steve");
        // reload is offered only to ops, and the capital R shows that matching ignores case.
        assertEquals(Set.of("reload"), tab("kuzi R"));
        assertEquals(Set.of("<枚数>"), tab("kuzi ore "));
        assertEquals(Set.of(), tab("kuzi gem "));
    }

    @Test
    void buyingRefusesWithItsMessageAndChargesNothing() {
        run("deposit Steve 25");
        // Map.of gives no order, so each line is checked on its own, with the line as failure
        // text. Three tickets cost 30 against 25. 2147483648 is one past the int range.
        Map.of("player Steve kuzi ore 3", "現在の残高: 25",
                "player Steve kuzi gem 1", "無効な宝くじの種類です",
                "player Steve kuzi ore 0", "有効な枚数",
                "player Steve kuzi ore 2147483648", "有効な枚数",
                "player Steve kuzi ore x", "有効な数字",
                "player Steve kuzi ore", "使用方法",
                "kuzi ore 1", "プレイヤーのみ")
                .forEach((line, message) -> assertTrue(run(line).contains(message), line));
        assertEquals(25, bank.getBalance(steve.getUniqueId()));
        assertEquals(0, count(Material.PAPER));
    }

    @Test
    void ticketsThatDoNotFitAreDroppedWithTheirCount() {
        run("deposit Steve 24000");
        // Worked example: 2400 tickets cost 24000, and 36 slots of 64 hold 2304, so 96 are dropped
        // in the world and the message reports that count.
        assertTrue(run("player Steve kuzi ore 2400").contains("96枚の抽選券がインベントリに入りきらず"));
        assertEquals(36 * 64, count(Material.PAPER));
        assertEquals(96, steve.getWorld().dropped.stream().mapToInt(ItemStack::getAmount).sum());
    }

    @Test
    void useEmptiesTheOffHandAndLeavesPlainItemsAndLeftClicksAlone() {
        run("deposit Steve 10");
        run("player Steve kuzi ore 1");
        ItemStack ticket = steve.getInventory().getContents()[0];
        // A left click with a ticket and a right click with untagged paper must both pass through,
        // and the ticket count stays 1.
        assertFalse(click(Action.LEFT_CLICK_AIR, ticket, EquipmentSlot.HAND).isCancelled());
        assertFalse(click(Action.RIGHT_CLICK_AIR, new ItemStack(Material.PAPER), EquipmentSlot.HAND).isCancelled());
        assertEquals(1, ticket.getAmount());
        steve.getInventory().setItemInMainHand(null);
        steve.getInventory().setItemInOffHand(ticket);
        // Spending the last off-hand ticket must leave an AIR stack there, not null, since getType
        // is called on it.
        run("use Steve off");
        assertEquals(Material.AIR, steve.getInventory().getItemInOffHand().getType());
    }

    @Test
    void poolsSkipUnknownMaterialsNeverDrawWeightZeroAndFallBackToCoal() throws IOException {
        run("deposit Steve 210");
        run("player Steve kuzi ore 21");
        // NOPE is not a Material and must be skipped, and DIAMOND with weight 0 must never come
        // up. Each use therefore gives 4 COAL, and 20 uses make 80.
        config("prizes:\n  ore:\n    NOPE: 3\n    DIAMOND: 0\n    COAL: 4\n");
        run("kuzi reload");
        for (int i = 0; i < 20; i++) {
            run("use Steve");
        }
        assertEquals(80, count(Material.COAL));
        // With no ore pool left, the last ticket must fall back to a single coal, giving 81 and
        // using up all 21 tickets.
        config("prizes:\n  food:\n    BREAD: 5\n");
        run("kuzi reload");
        run("use Steve");
        assertEquals(81, count(Material.COAL));
        assertEquals(0, count(Material.PAPER));
    }

    @Test
    void reloadIsRefusedToAPlayerWhoIsNotAnOp() throws IOException {
        config("prizes:\n  food:\n    BREAD: 5\n");
        assertTrue(run("player Steve kuzi reload").contains("権限がありません"));
        assertEquals(TYPES, tab("kuzi "));
        run("op Steve");
        run("player Steve kuzi reload");
        assertEquals(Set.of("food", "reload"), tab("kuzi "));
    }
}
