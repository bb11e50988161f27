/*
 * Keeps the whole YAML document in memory as nested maps. reloadConfig fills them from the file,
 * and the constructor calls it. get and set walk a dotted path through those maps, and saveConfig
 * writes the header comments followed by a block-style dump. Values changed with set stay in
 * memory until saveConfig, and a reload drops any that were not saved.
 */
package landetro.rawmsg;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

// A YAML file whose dotted paths ("Messages.raw.invalidsyntax") are nested sections, with its
// header lines written as # comments at the top.
public class MyConfig
{
	private final File file;
	private final String[] header;
	private Map<Object, Object> values;

	public MyConfig(File file, String[] header)
	{
		this.file = file;
		this.header = header;
		reloadConfig();
	}

	public Object get(String path)
	{
		Object value = this.values;
		for (String key : path.split("\\."))
		{
			// A missing key gives null, and so does a path that runs through a scalar, e.g.
			// "a.b.c" when "a.b" holds a string.
			if (!(value instanceof Map))
			{
				return null;
			}
			value = ((Map<?, ?>) value).get(key);
		}
		return value;
	}

	public String getString(String path)
	{
		Object value = get(path);
		return value == null ? null : value.toString();
	}

	@SuppressWarnings("unchecked")
	public void set(String path, Object value)
	{
		String[] keys = path.split("\\.");
		Map<Object, Object> section = this.values;
		// Every key but the last names a section; a missing one, or one holding a non-map value,
		// is replaced by a new empty map and that value is lost.
		for (int i = 0; i < keys.length - 1; i++)
		{
			Object child = section.get(keys[i]);
			if (!(child instanceof Map))
			{
				child = new LinkedHashMap<Object, Object>();
				section.put(keys[i], child);
			}
			section = (Map<Object, Object>) child;
		}
		section.put(keys[keys.length - 1], value);
	}

	public void saveConfig()
	{
		StringBuilder text = new StringBuilder();
		for (String line : this.header)
		{
			text.append("# ").append(line).append('\n');
		}
		DumperOptions options = new DumperOptions();
		options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		text.append(new Yaml(options).dump(this.values));
		try
		{
			Files.createDirectories(this.file.getParentFile().toPath());
			Files.writeString(this.file.toPath(), text, StandardCharsets.UTF_8);
		}
		catch (IOException e)
		{
			throw new UncheckedIOException(e);
		}
	}

	@SuppressWarnings("unchecked")
	public void reloadConfig()
	{
		this.values = new LinkedHashMap<>();
		if (!this.file.exists())
		{
			return;
		}
		try (Reader reader = Files.newBufferedReader(this.file.toPath(), StandardCharsets.UTF_8))
		{
			Object loaded = new Yaml().load(reader);
			// An empty file, or one whose top level is a list or scalar, leaves the empty map set
			// above.
			if (loaded instanceof Map)
			{
				this.values = (Map<Object, Object>) loaded;
			}
		}
		catch (IOException e)
		{
			throw new UncheckedIOException(e);
		}
	}
}
