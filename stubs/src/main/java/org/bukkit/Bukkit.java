// Stand-in for the Bukkit server API: the static door to the one running server.
package org.bukkit;

import java.util.logging.Logger;

public final class Bukkit
{
	private static Server server;

	private Bukkit()
	{
	}

	public static void setServer(Server theServer)
	{
		server = theServer;
	}

	public static Server getServer()
	{
		return server;
	}

	public static Logger getLogger()
	{
		return server.getLogger();
	}

	public static void broadcast(String message, String permission)
	{
		server.broadcast(message, permission);
	}
}
