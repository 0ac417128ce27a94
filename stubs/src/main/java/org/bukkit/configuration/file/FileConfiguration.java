// Stand-in for the Bukkit API: settings kept in a YAML file.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.configuration.ConfigurationSection;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

/**
 * Bukkit puts loadConfiguration on YamlConfiguration, which logs read errors rather than throwing
 * IOException as this does.
 */
public class FileConfiguration extends ConfigurationSection {

    private FileConfiguration(Map<String, Object> map) {
        super(map);
    }

    /** Reads the file; a missing one gives an empty configuration. */
    public static FileConfiguration loadConfiguration(File file) throws IOException {
        Map<String, Object> map = new LinkedHashMap<>();
        if (file.exists()) {
            try (Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
                Object yaml = new Yaml().load(reader);
                if (yaml instanceof Map) {
                    map = withStringKeys((Map<?, ?>) yaml);
                }
            }
        }
        return new FileConfiguration(map);
    }

    /** YAML reads a key such as 123 as a number; paths are strings. */
    private static Map<String, Object> withStringKeys(Map<?, ?> yaml) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (Map.Entry<?, ?> entry : yaml.entrySet()) {
            Object value = entry.getValue();
            map.put(String.valueOf(entry.getKey()), value instanceof Map ? withStringKeys((Map<?, ?>) value) : value);
        }
        return map;
    }

    /**
     * Unlike Bukkit's save, this does not create missing parent folders first.
     */
    public void save(File file) throws IOException {
        DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
            new Yaml(options).dump(map, writer);
        }
    }

}
