// Stand-in of a Minecraft server running the Bukkit API, not the real host: it reads plugin.yml, enables
// the plug-in, and takes console lines from standard input (see README.md). Run it from its run folder.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.Writer;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.weather.WeatherChangeEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitTask;
import org.yaml.snakeyaml.Yaml;

public class StandInServer implements Server, PluginManager {

    /** The running server, which the API stand-ins call. */
    public static StandInServer current;

    public final String pluginName;
    public final List<Player> players = new ArrayList<Player>();
    public final Map<String, PluginCommand> commands = new HashMap<String, PluginCommand>();
    public final Map<String, CommandExecutor> executors = new HashMap<String, CommandExecutor>();
    public boolean weatherCancelled;

    private final Map<String, String> usages = new HashMap<String, String>();
    private final Map<String, FlatWorld> worlds = new HashMap<String, FlatWorld>();
    private final List<Listener> listeners = new ArrayList<Listener>();
    private final List<Task> tasks = new ArrayList<Task>();
    private long tick;
    private final JavaPlugin plugin;

    private final CommandSender console = new CommandSender() {
        public void sendMessage(String message) { print("[console] " + message); }
        public String getName() { return "CONSOLE"; }
    };

    /** Enables the plug-in that plugin.yml on the classpath names, in the current folder. */
    @SuppressWarnings("unchecked")
    public StandInServer() throws ReflectiveOperationException, IOException {
        current = this;
        File properties = new File("server.properties");
        if (!properties.exists()) {
            try (Writer writer = new FileWriter(properties)) {
                writer.write("spawn-protection=16\n");
            }
        }
        Map<String, Object> description = new Yaml().load(getClass().getClassLoader().getResourceAsStream("plugin.yml"));
        pluginName = (String) description.get("name");
        Map<String, Map<String, Object>> declared = (Map<String, Map<String, Object>>) description.get("commands");
        for (Map.Entry<String, Map<String, Object>> command : declared.entrySet()) {
            commands.put(command.getKey(), new PluginCommand(command.getKey()));
            usages.put(command.getKey(), String.valueOf(command.getValue().get("usage")));
        }
        world("world");
        plugin = (JavaPlugin) Class.forName((String) description.get("main")).newInstance();
        print("Enabling " + pluginName + " v" + description.get("version"));
        plugin.onEnable();
    }

    public static void main(String[] args) throws Exception {
        System.setOut(new PrintStream(new FileOutputStream(FileDescriptor.out), true, "UTF-8"));
        StandInServer server = new StandInServer();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
        for (String line; (line = in.readLine()) != null;) {
            try {
                server.line(line);
            } catch (RuntimeException e) {
                e.printStackTrace(System.out);
            }
        }
        server.plugin.onDisable();
        server.print("Disabled " + server.pluginName);
    }

    /** Carries out one console line. */
    public void line(String line) {
        String[] words = line.trim().split("\\s+");
        if (words[0].startsWith("/")) {
            command(console, words, 0);
        } else if (words.length > 1 && words[1].startsWith("/")) {
            Player player = player(words[0]);
            if (player == null) {
                print(words[0] + " is not online");
            } else {
                command(player, words, 1);
            }
        } else if (words[0].equals("join") && (words.length == 4 || words.length == 5)) {
            Player old = player(words[1]);
            players.remove(old);
            players.add(new StandInPlayer(words[1], world(words.length == 5 ? words[4] : "world"),
                Integer.parseInt(words[2]), Integer.parseInt(words[3])));
            print(words[1] + " joined the game");
        } else if (words[0].equals("fill") && words.length == 9) {
            fill(world(words[1]), Integer.parseInt(words[2]), Integer.parseInt(words[3]), Integer.parseInt(words[4]),
                Integer.parseInt(words[5]), Integer.parseInt(words[6]), Integer.parseInt(words[7]), Material.valueOf(words[8]));
        } else if (words[0].equals("rain") && words.length == 2) {
            changeWeather(words[1], true);
        } else if (words[0].equals("tick") && words.length == 2) {
            tick(Long.parseLong(words[1]));
        } else if (words[0].equals("blocks") && words.length == 2) {
            for (Map.Entry<Material, Integer> count : world(words[1]).countSetBlocks().entrySet()) {
                print(count.getKey() + " " + count.getValue());
            }
        } else {
            print("Lines: join NAME X Z [WORLD] | fill WORLD X1 Y1 Z1 X2 Y2 Z2 MATERIAL | /LABEL ARGS | NAME /LABEL ARGS"
                + " | rain WORLD | tick N | blocks WORLD");
        }
    }

    /** The world of that name, made flat the first time it is named. */
    public FlatWorld world(String name) {
        if (!worlds.containsKey(name)) {
            worlds.put(name, new FlatWorld(name, this));
        }
        return worlds.get(name);
    }

    /** Hands the change to the listeners; returns whether it went through. */
    public boolean changeWeather(String world, boolean toRain) {
        world(world);
        weatherCancelled = false;
        callEvent(new WeatherChangeEvent(toRain));
        print(weatherCancelled ? "the change of weather in " + world + " was cancelled"
            : toRain ? "it rains in " + world : "the sky clears in " + world);
        return !weatherCancelled;
    }

    /** Lets n ticks pass, running the tasks due in each. */
    public void tick(long n) {
        // Ticks pass only when this is called, unlike a Bukkit server, which advances about twenty
        // ticks a second by itself.
        for (long i = 0; i < n; i++) {
            tick++;
            for (Task task : new ArrayList<Task>(tasks)) {
                if (tasks.contains(task) && task.next == tick) {
                    task.next += task.period;
                    task.runnable.run();
                }
            }
        }
    }

    public BukkitTask schedule(Runnable runnable, long delay, long period) {
        Task task = new Task(runnable, tick + Math.max(1, delay), Math.max(1, period));
        tasks.add(task);
        return task;
    }

    public void cancel(final Runnable runnable) {
        tasks.removeIf(task -> task.runnable == runnable);
    }

    public void print(String line) { System.out.println(line); }

    public PluginManager getPluginManager() { return this; }

    /**
     * The plugin argument is ignored, so this stub makes no check that it is enabled, unlike
     * Bukkit, which refuses a disabled plug-in.
     */
    public void registerEvents(Listener listener, Plugin plugin) { listeners.add(listener); }

    /**
     * Handlers run in listener order, with no regard to priority or ignoreCancelled, unlike
     * Bukkit, which sorts them by EventPriority; here a handler's exception is rethrown and stops
     * the rest, while Bukkit logs it and goes on.
     */
    private void callEvent(Object event) {
        for (Listener listener : listeners) {
            for (Method method : listener.getClass().getMethods()) {
                if (method.isAnnotationPresent(EventHandler.class) && method.getParameterTypes().length == 1
                    && method.getParameterTypes()[0].isInstance(event)) {
                    try {
                        method.invoke(listener, event);
                    } catch (IllegalAccessException e) {
                        throw new IllegalStateException(e);
                    } catch (InvocationTargetException e) {
                        throw new IllegalStateException(e.getCause());
                    }
                }
            }
        }
    }

    /** Runs the command of words[first] with the words after it; a false answer sends its usage. */
    private void command(CommandSender sender, String[] words, int first) {
        String label = words[first].substring(1);
        // Only the plugin.yml name is looked up and no permission is tested, unlike Bukkit, which
        // also matches aliases and checks the command's permission before the executor runs.
        PluginCommand command = commands.get(label.toLowerCase());
        CommandExecutor executor = executors.get(label.toLowerCase());
        if (command == null || executor == null) {
            sender.sendMessage("Unknown command: " + label);
        } else if (!executor.onCommand(sender, command, label, Arrays.copyOfRange(words, first + 1, words.length))) {
            sender.sendMessage(usages.get(command.getName()).replace("<command>", label));
        }
    }

    private Player player(String name) {
        for (Player player : players) {
            if (player.getName().equals(name)) {
                return player;
            }
        }
        return null;
    }

    private void fill(FlatWorld world, int x1, int y1, int z1, int x2, int y2, int z2, Material type) {
        for (int x = Math.min(x1, x2); x <= Math.max(x1, x2); x++) {
            for (int y = Math.min(y1, y2); y <= Math.max(y1, y2); y++) {
                for (int z = Math.min(z1, z2); z <= Math.max(z1, z2); z++) {
                    world.getBlockAt(x, y, z).setType(type);
                }
            }
        }
    }

    private static final class Task implements BukkitTask {

        final Runnable runnable;
        long next;
        final long period;

        Task(Runnable runnable, long next, long period) {
            this.runnable = runnable;
            this.next = next;
            this.period = period;
        }
    }
}
