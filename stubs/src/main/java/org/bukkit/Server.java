// Stand-in for the Bukkit server API: the server's log and its online players.
package org.bukkit;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

import org.bukkit.entity.Player;

public class Server
{
	private final Logger logger;
	private final List<Player> players = new ArrayList<>();

	public Server(Logger logger)
	{
		this.logger = logger;
	}

	public void addPlayer(Player player)
	{
		players.add(player);
	}

	public Logger getLogger()
	{
		return logger;
	}

	public void broadcastMessage(String message)
	{
		for (Player player : players)
		{
			player.sendMessage(message);
		}
	}

	public void broadcast(String message, String permission)
	{
		for (Player player : players)
		{
			if (player.hasPermission(permission))
			{
				player.sendMessage(message);
			}
		}
	}

	public Player getPlayerExact(String name)
	{
		for (Player player : players)
		{
			if (player.getName().equalsIgnoreCase(name))
			{
				return player;
			}
		}
		return null;
	}

	public Player getPlayer(String name)
	{
		Player exact = getPlayerExact(name);
		if (exact != null)
		{
			return exact;
		}
		// Bukkit prefers the prefix match closest in length; this stub returns the first added
		// match.
		for (Player player : players)
		{
			if (player.getName().toLowerCase().startsWith(name.toLowerCase()))
			{
				return player;
			}
		}
		return null;
	}
}
