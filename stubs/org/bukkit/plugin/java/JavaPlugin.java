// Stand-in of the Bukkit API class of that name (no registry serves the API): the members the plug-in calls.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.Plugin;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

import standin.StandInServer;

public abstract class JavaPlugin implements Plugin {

    private Map<String, Object> configValues;
    private FileConfiguration config;

    public void onEnable() {}

    public void onDisable() {}

    /** config.yml of the data folder, with the bundled config.yml as its defaults. */
    public FileConfiguration getConfig() {
        if (config == null) {
            File file = new File(dataFolder(), "config.yml");
            try {
                // A malformed file throws here, where Bukkit logs the error and goes on with an
                // empty configuration.
                configValues = file.exists() ? loadYaml(new FileInputStream(file)) : new LinkedHashMap<String, Object>();
                config = new FileConfiguration(configValues, loadYaml(bundled("config.yml")));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return config;
    }

    /** Writes the configuration's keys into config.yml of the data folder. */
    public void saveConfig() {
        getConfig();
        DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        dataFolder().mkdirs();
        try (Writer writer = new FileWriter(new File(dataFolder(), "config.yml"))) {
            new Yaml(options).dump(configValues, writer);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Copies the bundled file into the data folder; with replace false, a file already there stays. */
    public void saveResource(String path, boolean replace) {
        File out = new File(dataFolder(), path);
        // The file already there is kept silently; Bukkit keeps it too but logs a warning.
        if (out.exists() && !replace) {
            return;
        }
        out.getParentFile().mkdirs();
        try (InputStream in = bundled(path)) {
            Files.copy(in, out.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public Server getServer() { return StandInServer.current; }

    /** The command that plugin.yml declares under that name, or null. */
    public PluginCommand getCommand(String name) { return StandInServer.current.commands.get(name); }

    private File dataFolder() { return new File("plugins", StandInServer.current.pluginName); }

    private InputStream bundled(String path) {
        InputStream in = getClass().getClassLoader().getResourceAsStream(path);
        if (in == null) {
            throw new IllegalArgumentException("The plug-in holds no " + path);
        }
        return in;
    }

    private static Map<String, Object> loadYaml(InputStream in) throws IOException {
        try (InputStream stream = in) {
            Map<String, Object> map = new Yaml().load(stream);
            return map == null ? new LinkedHashMap<String, Object>() : map;
        }
    }
}
