// Stand-in of the Bukkit API class of that name (no registry serves the API): the members the plug-in calls.
package org.bukkit.configuration.file;

import java.util.List;
import java.util.Map;

public class FileConfiguration {

    final Map<String, Object> values;
    final Map<String, Object> defaults;
    private final FileConfigurationOptions options = new FileConfigurationOptions(this);

    /** The keys read from the file, and the bundled defaults that stand behind them. */
    public FileConfiguration(Map<String, Object> values, Map<String, Object> defaults) {
        this.values = values;
        this.defaults = defaults;
    }

    public FileConfigurationOptions options() { return options; }

    /** The key's value, or its default; 0 when neither is a number. */
    public int getInt(String path) {
        Object value = get(path);
        return value instanceof Number ? ((Number) value).intValue() : 0;
    }

    /** The key's value, or its default; null when neither is a list. */
    public List<?> getList(String path) {
        Object value = get(path);
        return value instanceof List ? (List<?>) value : null;
    }

    private Object get(String path) {
        // Paths are flat keys here; Bukkit reads a dotted path through nested sections.
        return values.containsKey(path) ? values.get(path) : defaults.get(path);
    }
}
