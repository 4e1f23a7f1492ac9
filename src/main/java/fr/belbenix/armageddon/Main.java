/*
 * Bukkit plugin entry point: on enable it keeps itself in a static field, writes the default
 * config and language.yml, reads spawn-protection from server.properties in the working directory
 * into a static int, then registers the Events listener and the armageddon command executor, both
 * given this plugin.
 */
package fr.belbenix.armageddon;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin {

	public static Main instance;
    static Boolean snowIsFalling = false;
    /**
     * Stays -1 if server.properties is missing or has no spawn-protection line.
     */
    static int protection = -1;

    @Override
    public void onEnable() {
		instance = this;
		getConfig().options().copyDefaults(true);
		saveConfig();
		saveResource("language.yml", false);

        // Get server.properties
        String file = "server.properties";
        String spawn_protection = "-1";

        try {
            BufferedReader reader = new BufferedReader(new FileReader(new File(file)));

            String line;
            String selected_line = "spawn-protection=";
            try {
                while ((line = reader.readLine()) != null) {

                    if (line.startsWith(selected_line)) {
                        // The greedy pattern strips everything up to the last '=', so
                        // "spawn-protection=16" leaves "16".
                        spawn_protection = line.replaceAll("(.*)\\=","");
                    }
                }
                reader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        // Throws NumberFormatException when the value is empty or not an integer, such as
        // "spawn-protection=", and then the listener and command below are never registered.
        protection = Integer.parseInt(spawn_protection);

        getServer().getPluginManager().registerEvents(new Events(this), this);
        getCommand("armageddon").setExecutor(new Commands(this));
    }

    @Override
    public void onDisable() {}
}
