package landetro.rawmsg;

import java.io.File;

import org.bukkit.plugin.java.JavaPlugin;

public class MyConfigManager
{
	private final JavaPlugin plugin;

	public MyConfigManager(JavaPlugin plugin)
	{
		this.plugin = plugin;
	}

	// The file is read when it exists, so values edited there survive a restart.
	public MyConfig getNewConfig(String fileName, String[] header)
	{
		return new MyConfig(new File(this.plugin.getDataFolder(), fileName), header);
	}
}
