// Stand-in for the game server's FileConfiguration (stubs/): a configuration kept in a YAML file
// through SnakeYAML. Keys are read back as strings, so a spawn named 1 stays "1".
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.configuration.ConfigurationSection;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class FileConfiguration extends ConfigurationSection {
	private final Options options = new Options();

	public FileConfiguration(Map<String, Object> map) {
		super(map);
	}

	public Options options() {
		return options;
	}

	/** Reads the file, or starts empty when there is none. */
	public static FileConfiguration load(File file) throws IOException {
		if (!file.exists()) {
			return new FileConfiguration(new LinkedHashMap<>());
		}
		try (Reader in = Files.newBufferedReader(file.toPath())) {
			Object root = new Yaml().load(in);
			return new FileConfiguration(root instanceof Map ? stringKeys((Map<?, ?>) root) : new LinkedHashMap<>());
		}
	}

	public void save(File file) throws IOException {
		file.getParentFile().mkdirs();
		DumperOptions dump = new DumperOptions();
		dump.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		try (Writer out = Files.newBufferedWriter(file.toPath())) {
			new Yaml(dump).dump(map, out);
		}
	}

	private static Map<String, Object> stringKeys(Map<?, ?> map) {
		Map<String, Object> copy = new LinkedHashMap<>();
		map.forEach((key, value) -> copy.put(String.valueOf(key), value instanceof Map ? stringKeys((Map<?, ?>) value) : value));
		return copy;
	}

	/** With no default values shipped, copying the defaults changes nothing. */
	public static class Options {
		public Options copyDefaults(boolean value) {
			return this;
		}
	}
}
