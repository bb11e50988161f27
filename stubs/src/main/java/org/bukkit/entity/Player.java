// Stand-in for the Bukkit server API: an online player, whose chat is printed as "[Name] text".
package org.bukkit.entity;

import java.io.PrintStream;
import java.util.Set;

import org.bukkit.Server;
import org.bukkit.command.CommandSender;

public class Player implements CommandSender
{
	private final Server server;
	private final String name;
	private final Set<String> permissions;
	private final PrintStream screen;

	public Player(Server server, String name, Set<String> permissions, PrintStream screen)
	{
		this.server = server;
		this.name = name;
		this.permissions = permissions;
		this.screen = screen;
	}

	public String getName()
	{
		return name;
	}

	public boolean hasPermission(String permission)
	{
		// Only exact set membership counts; Bukkit also weighs operator status and permission
		// defaults.
		return permissions.contains(permission);
	}

	public void sendMessage(String message)
	{
		screen.println("[" + name + "] " + message);
	}

	public Server getServer()
	{
		return server;
	}
}
