// Stand-in for the Bukkit API: a plug-in's configuration, the top-level options of a YAML file.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class FileConfiguration {
	private final Map<String, Object> values = new LinkedHashMap<>();

	/** Reads the options of the file; with no file the configuration stays empty. */
	public void load(File file) {
		try (Reader in = new FileReader(file, StandardCharsets.UTF_8)) {
			Map<String, Object> read = new Yaml().load(in);
			if (read != null) {
				values.putAll(read);
			}
		} catch (FileNotFoundException e) {
			return;
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public void save(File file) {
		DumperOptions options = new DumperOptions();
		options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		try (Writer out = new FileWriter(file, StandardCharsets.UTF_8)) {
			new Yaml(options).dump(values, out);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public String getString(String path) {
		Object value = values.get(path);
		return value == null ? null : value.toString();
	}

	/** True only for a stored boolean true: the text "true" reads false. */
	public boolean getBoolean(String path) {
		return Boolean.TRUE.equals(values.get(path));
	}

	/** Stores the value; null removes the option. */
	public void set(String path, Object value) {
		if (value == null) {
			values.remove(path);
		} else {
			values.put(path, value);
		}
	}
}
