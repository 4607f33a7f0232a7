// Stand-in for the Minecraft server (the host): loads the plug-in from its plugin.yml, runs
// console lines, typed commands and right-clicks, and prints what players are told.
package org.bukkit;

import com.yourname.emerald_bank.EmeraldBank;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Server {
    private static final String USAGE = "Console: <command> [args], player <name> <command> [args], op <name>, "
            + "deposit <name> <amount>, tab <name> <command> [args], use <name> [off], inv <name>, stop";

    private final File pluginsFolder;
    private final PluginManager pluginManager = new PluginManager();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final Map<String, Player> players = new HashMap<>();
    private final World world = new World();
    private final CommandSender console = new CommandSender("CONSOLE", true);

    public Server(File pluginsFolder) {
        this.pluginsFolder = pluginsFolder;
        // Each new server replaces the one that Bukkit's static calls reach, whereas Bukkit
        // refuses to set its server a second time.
        Bukkit.server = this;
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public PluginCommand getPluginCommand(String name) {
        return commands.get(name);
    }

    // Enables the plug-in under name, with the commands it declares.
    public void enable(JavaPlugin plugin, String name, Iterable<String> commandNames) {
        plugin.init(this, name, new File(pluginsFolder, name));
        commandNames.forEach(command -> commands.put(command, new PluginCommand(plugin)));
        pluginManager.enablePlugin(plugin);
    }

    // Loads the plug-in that plugin.yml on the class path declares.
    public JavaPlugin load() throws ReflectiveOperationException {
        Map<String, Object> description = new Yaml().load(Server.class.getClassLoader().getResourceAsStream("plugin.yml"));
        JavaPlugin plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
        Map<?, ?> declared = (Map<?, ?>) description.getOrDefault("commands", Map.of());
        enable(plugin, (String) description.get("name"), declared.keySet().stream().map(String::valueOf).toList());
        return plugin;
    }

    // A player, made on first mention.
    public Player player(String name) {
        return players.computeIfAbsent(name, n -> new Player(n, world));
    }

    public void dispatch(CommandSender sender, String[] words) {
        PluginCommand command = commands.get(words[0]);
        // A false return from the executor prints Unknown command here, whereas Bukkit sends the
        // command's usage message from plugin.yml.
        if (command == null || !command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length))) {
            sender.sendMessage("Unknown command: " + words[0]);
        }
    }

    // Completions for the last word of line; a line that ends in a space completes an empty word.
    public List<String> tabComplete(CommandSender sender, String line) {
        String[] words = line.stripLeading().split("\\s+", -1);
        PluginCommand command = commands.get(words[0]);
        return command == null ? List.of() : command.tabComplete(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    public void console(String line) {
        String[] words = line.strip().split("\\s+");
        try {
            switch (words[0]) {
                case "player" -> dispatch(player(words[1]), Arrays.copyOfRange(words, 2, words.length));
                case "op" -> player(words[1]).setOp(true);
                case "deposit" -> ((EmeraldBank) pluginManager.getPlugin("EmeraldBank")).getAccountRepository()
                        .deposit(player(words[1]).getUniqueId(), Long.parseLong(words[2]));
                case "tab" -> System.out.println(tabComplete(player(words[1]), line.stripLeading().split("\\s+", 3)[2]));
                case "use" -> {
                    boolean off = words.length > 2 && words[2].equals("off");
                    Player player = player(words[1]);
                    ItemStack item = off ? player.getInventory().getItemInOffHand() : player.getInventory().getContents()[0];
                    pluginManager.callEvent(new PlayerInteractEvent(player, Action.RIGHT_CLICK_AIR,
                            item == null || item.getType() == Material.AIR ? null : item, off ? EquipmentSlot.OFF_HAND : EquipmentSlot.HAND));
                }
                case "inv" -> {
                    PlayerInventory inventory = player(words[1]).getInventory();
                    for (int slot = 0; slot < inventory.getContents().length; slot++) {
                        ItemStack item = inventory.getContents()[slot];
                        if (item != null && item.getType() != Material.AIR) {
                            System.out.println("  " + slot + ": " + item);
                        }
                    }
                    System.out.println("  off hand: " + inventory.getItemInOffHand());
                }
                default -> {
                    if (commands.containsKey(words[0])) {
                        dispatch(console, words);
                    } else {
                        System.out.println(USAGE);
                    }
                }
            }
        } catch (IndexOutOfBoundsException | NumberFormatException e) {
            System.out.println(USAGE);
        }
    }

    public static void main(String[] args) throws ReflectiveOperationException {
        System.setProperty("java.util.logging.SimpleFormatter.format", "[%3$s] %5$s%n");
        Server server = new Server(new File("plugins"));
        server.enable(new EmeraldBank(), "EmeraldBank", List.of());
        server.load();
        Scanner in = new Scanner(System.in);
        String line;
        while (in.hasNextLine() && !(line = in.nextLine()).strip().equals("stop")) {
            server.console(line);
        }
        server.pluginManager.disablePlugins();
    }
}
