// Stand-in for a Bukkit server, not a real one: loads the plug-in named by plugin.yml on the
// classpath, puts the players given as arguments online ("Name" or "Name=perm.one,perm.two") and
// hands each line of input, "<sender> <command> [words...]", to the plug-in. Log lines and what a
// player receives ("[Name] text") are printed.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Map;
import java.util.Set;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public final class StandInServer
{
	private StandInServer()
	{
	}

	public static void main(String[] args) throws Exception
	{
		run(new File("."), args, new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8)), System.out);
	}

	public static void run(File folder, String[] players, BufferedReader input, PrintStream out) throws Exception
	{
		Map<String, Object> description;
		try (InputStream yml = StandInServer.class.getClassLoader().getResourceAsStream("plugin.yml"))
		{
			description = new Yaml().load(yml);
		}
		Logger logger = Logger.getAnonymousLogger();
		logger.setUseParentHandlers(false);
		logger.addHandler(new Handler()
		{
			@Override
			public void publish(LogRecord record)
			{
				out.println(record.getMessage());
			}

			@Override
			public void flush()
			{
				out.flush();
			}

			@Override
			public void close()
			{
			}
		});
		Server server = new Server(logger);
		Bukkit.setServer(server);
		for (String player : players)
		{
			String[] nameAndPermissions = player.split("=", 2);
			Set<String> permissions = nameAndPermissions.length > 1 ? Set.of(nameAndPermissions[1].split(",")) : Set.of();
			server.addPlayer(new Player(server, nameAndPermissions[0], permissions, out));
		}

		JavaPlugin plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
		plugin.setDataFolder(new File(new File(folder, "plugins"), (String) description.get("name")));
		plugin.onEnable();
		Map<?, ?> commands = (Map<?, ?>) description.get("commands");
		CommandSender console = new CommandSender()
		{
		};
		for (String line = input.readLine(); line != null; line = input.readLine())
		{
			String[] words = line.trim().split("\\s+");
			if (words.length < 2)
			{
				continue;
			}
			String label = words[1].toLowerCase();
			CommandSender sender = words[0].equals("console") ? console : server.getPlayerExact(words[0]);
			if (sender == null)
			{
				out.println("No sender online named " + words[0]);
			}
			else if (!commands.containsKey(label))
			{
				out.println("Unknown command: " + label);
			}
			else
			{
				// The return value is ignored here, while Bukkit sends the command's plugin.yml
				// usage text when onCommand returns false and checks the command's declared
				// permission before calling it; this stub makes no such check.
				plugin.onCommand(sender, new Command(), label, Arrays.copyOfRange(words, 2, words.length));
			}
		}
		plugin.onDisable();
	}
}
