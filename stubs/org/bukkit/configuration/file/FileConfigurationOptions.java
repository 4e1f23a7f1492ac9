// Stand-in of the Bukkit API class of that name (no registry serves the API): the member the plug-in calls.
package org.bukkit.configuration.file;

import java.util.Map;

public class FileConfigurationOptions {

    private final FileConfiguration config;

    FileConfigurationOptions(FileConfiguration config) { this.config = config; }

    /** With true, the defaults' keys that the file lacks are copied in, so that saving writes them. */
    public FileConfigurationOptions copyDefaults(boolean value) {
        if (value) {
            for (Map.Entry<String, Object> entry : config.defaults.entrySet()) {
                if (!config.values.containsKey(entry.getKey())) {
                    config.values.put(entry.getKey(), entry.getValue());
                }
            }
        }
        return this;
    }
}
