/*
 * Runs a Bukkit plugin that loads a YAML config, adds any missing message templates, and handles
 * the /raw, /rawto, /rawperm and /rawmsg commands. /raw sends the joined arguments to all players,
 * /rawto sends them to one named online player, /rawperm sends them to holders of a permission
 * named by the first argument, and /rawmsg shows help or reloads the config. Player senders are
 * checked for permissions and get color-translated replies taken from the config. Console senders
 * skip the permission checks and get plain logger lines. The config must be loaded in onEnable
 * before onCommand reads templates from it.
 */
package landetro.rawmsg;

import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin
{
	/**
	 * Holds the server-wide Bukkit logger rather than a plugin logger, so every console line adds
	 * its own "[RawMSG]" prefix.
	 */
	Logger logToConsole;
	MyConfigManager manager;
	/**
	 * Stays null until onEnable runs; every template lookup in onCommand reads from this object.
	 */
	MyConfig config;
	
	public Main()
	{
		this.logToConsole = Bukkit.getLogger();
	}
	
	public void onEnable()
	{
		this.manager = new MyConfigManager(this);
	    // Gets the config.yml wrapper from the manager; the string array is passed along unchanged
	    // and its use lies inside the manager.
	    this.config = this.manager.getNewConfig("config.yml", new String[] { "RawMSG by SampleCrew", "Configuration File" });
	    // Each key is checked on its own, so text an admin has edited is kept and only absent keys
	    // get defaults; %p and %m in the templates are filled in by the command handlers.
	    if( this.config.get("Messages.raw.invalidsyntax") == null ) 
	    {
	    	this.config.set("Messages.raw.invalidsyntax", "&8&l[&a&lRawMSG&8&l] &cInvalid syntax: /raw <message>");
	    }
	    if( this.config.get("Messages.rawto.invalidsyntax") == null )
	    {
	    	this.config.set("Messages.rawto.invalidsyntax", "&8&l[&a&lRawMSG&8&l] &cInvalid syntax: /rawto <player> <message>");
	    }
	    if( this.config.get("Messages.rawto.broadcasted") == null )
	    {
	    	this.config.set("Messages.rawto.broadcasted", "&8&l[&a&lRawMSG&8&l]&7 To %p:&f %m");
	    }
	    if( this.config.get("Messages.rawto.notonline") == null )
	    {
	    	this.config.set("Messages.rawto.notonline", "&8&l[&a&lRawMSG&8&l] &cThat player is not online!");
	    }
	    if( this.config.get("Messages.general.permission") == null ) 
	    {
	    	this.config.set("Messages.general.permission", "&8&l[&a&lRawMSG&8&l] &cYou do not have permission to use that command.");
	    }
	    if( this.config.get("Messages.rawperm.invalidsyntax") == null )
	    {
	    	this.config.set("Messages.rawperm.invalidsyntax", "&8&l[&a&lRawMSG&8&l] &cInvalid syntax: /rawperm <permission> <message>");
	    }
	    if( this.config.get("Messages.rawperm.broadcasted") == null )
	    {
	    	this.config.set("Messages.rawperm.broadcasted", "&8&l[&a&lRawMSG&8&l] &7To all players with permission %p:&f %m");
	    }
	    // Writes the config so that any defaults added above become visible in the file.
	    this.config.saveConfig();
	    this.logToConsole.info("[RawMSG] RawMSG was created by SampleCrew. For more information, visit samplecrew.example");
	}

	public void onDisable()
	{
		
	}
	
	/**
	 * Dispatch compares the label the sender typed, ignoring case, against each command name.
	 * Every path returns true, so Bukkit never prints a usage message for these commands.
	 */
	@Override
	public boolean onCommand(CommandSender theSender, Command cmd, String commandLabel, String[] args)
	{
		if( commandLabel.equalsIgnoreCase("raw") )
		{
			if( theSender instanceof Player )
			{
				Player player = (Player)theSender;
				if( player.hasPermission("rawmsg.broadcast") )
				{
					if(args.length != 0)
			        {
			          // Each argument is followed by one space, so the result has a trailing
			          // space; for example ["&aHi","all"] becomes "&aHi all ", and the '&' codes
			          // are then turned into chat colors.
			          String broadcast = "";
			          for (String message : args)
			          {
			            broadcast = broadcast + message + " ";
			          }
			          Bukkit.getServer().broadcastMessage(ChatColor.translateAlternateColorCodes('&', broadcast));
			        }
					else
					{
						player.sendMessage(ChatColor.translateAlternateColorCodes('&', (config.getString("Messages.raw.invalidsyntax"))));
					}
				}
				else
				{
					player.sendMessage(ChatColor.translateAlternateColorCodes('&', config.getString("Messages.general.permission")));
				}
			}
			else
			{
				// Console senders skip the permission check; the log line shows the text before
				// its color codes are translated.
				if(args.length != 0)
		        {
		          String broadcast = "";
		          for (String message : args)
		          {
		            broadcast = broadcast + message + " ";
		          }
		          this.logToConsole.info("[RawMSG] Sent to players on server: " + broadcast);
		          Bukkit.getServer().broadcastMessage(ChatColor.translateAlternateColorCodes('&', broadcast));
		        }
				else
				{
					this.logToConsole.info("[RawMSG] Invalid syntax: /raw <message>");
				}
			}
		}
		if( commandLabel.equalsIgnoreCase("rawto") )
		{
			if( theSender instanceof Player )
			{
				Player player = (Player)theSender;
				if( player.hasPermission("rawmsg.broadcast.to") )
				{
					if(args.length >= 2)
			        {
						// Looks up the first argument as an exact player name and gives null when
						// no online player matches it.
						Player target = this.getServer().getPlayerExact(args[0]);
			            // Unlike /raw, each word after the name gets a leading space; for example
			            // ["Steve","hi","there"] gives " hi there".
			            StringBuilder str = new StringBuilder();
			            for (int i = 1; i < args.length; i++)
			            {
			                str.append(" " + args[i]);
			            }
			            if(target != null)
			            {
			            	target.sendMessage(ChatColor.translateAlternateColorCodes('&', str.toString()));
		            		// %p becomes the target's name and %m the raw message, and the whole
		            		// line is translated once, so '&' codes in the message color the
		            		// confirmation too.
		            		player.sendMessage(ChatColor.translateAlternateColorCodes('&', (config.getString("Messages.rawto.broadcasted").replace("%p", target.getName()).replace("%m", str.toString()))));
			            }
			            else
			            {
			            	// Sent when the exact-name lookup returns null; nothing is delivered
			            	// to anyone.
			            	player.sendMessage(ChatColor.translateAlternateColorCodes('&', (config.getString("Messages.rawto.notonline"))));
			            }
			        }
		            else
		            {
		            	player.sendMessage(ChatColor.translateAlternateColorCodes('&', (config.getString("Messages.rawto.invalidsyntax"))));
		            }
				}
				else
	            {
	            	player.sendMessage(ChatColor.translateAlternateColorCodes('&', (config.getString("Messages.general.permission"))));
	            }
			}
			else
			{
				// The console path needs a name plus at least one message word, as the player path
				// does.
				if(args.length >= 2)
                {
                	Player target = getServer().getPlayerExact(args[0]);
                	StringBuilder str = new StringBuilder();
                	for (int i = 1; i < args.length; i++)
                	{
                		str.append(" " + args[i]);
                	}
                    // When the exact lookup returned null, calling a method on target throws. The
                    // catch turns that case into the same "not online" log line as the else
                    // branch.
                    try
                    {
                        if(target.getServer().getPlayer(args[0]) != null)
                        {
                            target.sendMessage(ChatColor.translateAlternateColorCodes('&', str.toString()));
                            this.logToConsole.info("[RawMSG] Broadcasted message to " + target.getName() + ": " + str.toString());
                        }
                        else
                        {
                            this.logToConsole.info("[RawMSG] That player isn't online.");
                        }
                    }
                    catch(Exception e)
                    {
                            this.logToConsole.info("[RawMSG] That player isn't online.");
                    }
                }
                else
                {
                	this.logToConsole.info("[RawMSG] Invalid syntax: /rawto <username> <text>");
                }
			}
		}
		if( commandLabel.equalsIgnoreCase("rawperm") )
        {
			if( theSender instanceof Player )
			{
				Player player = (Player)theSender;
				// Uses its own permission node, separate from the /raw and /rawto nodes.
				if( player.hasPermission("rawmsg.rawperm"))
				{
					if(args.length >= 2)
					{
						StringBuilder str = new StringBuilder();
                        for (int i = 1; i < args.length; i++)
                        {
                            str.append(" " + args[i]);
                        }
						// The first argument is both shown as %p and used as the permission node.
						// The confirmation goes to the sender before the broadcast happens.
						player.sendMessage(ChatColor.translateAlternateColorCodes('&', (config.getString("Messages.rawperm.broadcasted").replace("%p", args[0]).replace("%m", str.toString()))));
						// Bukkit.broadcast sends the translated text to each recipient holding the
						// permission in args[0]; the recipient count it returns is ignored.
						Bukkit.broadcast(ChatColor.translateAlternateColorCodes('&', str.toString()), args[0]);
						// Returns early, with the same value the method returns at its end.
						return true;
					}
					else
					{
						player.sendMessage(ChatColor.translateAlternateColorCodes('&', (config.getString("Messages.rawperm.invalidsyntax"))));
					}
				}
				else
				{
					player.sendMessage(ChatColor.translateAlternateColorCodes('&', (config.getString("Messages.general.permission"))));
				}
			}
			else
			{
				if(args.length >= 2)
				{
					StringBuilder str = new StringBuilder();
                    for (int i = 1; i < args.length; i++)
                    {
                        str.append(" " + args[i]);
                    }
					// Logs the permission and the untranslated text before broadcasting.
					this.logToConsole.info("[RawMSG] Sent message to all players with permission " + args[0] + ": " + str.toString());
					Bukkit.broadcast(ChatColor.translateAlternateColorCodes('&', str.toString()), args[0]);
					return true;
				}
				else
				{
					this.logToConsole.info("[RawMSG] Invalid syntax: /rawperm <permission> <text>");
				}
			}
        }
		else if( commandLabel.equalsIgnoreCase("rawmsg") )
		{
			if( theSender instanceof Player )
			{
				Player player = (Player)theSender;
				// The bare command and the help lines use fixed text with section-sign color
				// codes, so they are not configurable.
				if(args.length == 0)
				{
					player.sendMessage("§8§l[§a§lRawMSG§8§l] §aThis server is running RawMSG by SampleCrew. For help, do /rawmsg help");
				}
				else if( args[0].equalsIgnoreCase("help"))
				{
					// Help needs its own permission; without it the sender gets the shared
					// configurable permission message.
					if( player.hasPermission("rawmsg.help") )
					{
						player.sendMessage("§8§l[§a§lRawMSG§8§l] §aHelp:");
						player.sendMessage("§a/rawmsg §7main command for RawMSG");
						player.sendMessage("§a/rawmsg help §7display help for RawMSG");
						player.sendMessage("§a/rawmsg reload §7reload the configuration for RawMSG");
						player.sendMessage("§a/raw <message> §7broadcast a message into chat");
						player.sendMessage("§a/rawto <player> <message> §7broadcast a message to a player");
						player.sendMessage("§a/rawperm <permission> <message> §7broadcast a message to all players with a certain permission");
					}
					else
					{
						player.sendMessage(ChatColor.translateAlternateColorCodes('&', config.getString("Messages.general.permission")));
					}
				}
				else if( args[0].equalsIgnoreCase("reload"))
				{
					// Reload needs its own permission, separate from the broadcasting nodes.
					if( player.hasPermission("rawmsg.reload"))
					{
						player.sendMessage("§8§l[§a§lRawMSG§8§l] §aReloading configuration...");
						// Re-reads the config and then applies the same seven defaults as
						// onEnable. A key deleted from the file is put back before saving, so this
						// list and the one in onEnable must be changed together.
						config.reloadConfig();
						if( this.config.get("Messages.raw.invalidsyntax") == null ) 
					    {
					    	this.config.set("Messages.raw.invalidsyntax", "&8&l[&a&lRawMSG&8&l] &cInvalid syntax: /raw <message>");
					    }
					    if( this.config.get("Messages.rawto.invalidsyntax") == null )
					    {
					    	this.config.set("Messages.rawto.invalidsyntax", "&8&l[&a&lRawMSG&8&l] &cInvalid syntax: /rawto <player> <message>");
					    }
					    if( this.config.get("Messages.rawto.broadcasted") == null )
					    {
					    	this.config.set("Messages.rawto.broadcasted", "&8&l[&a&lRawMSG&8&l]&7 To %p:&f %m");
					    }
					    if( this.config.get("Messages.rawto.notonline") == null )
					    {
					    	this.config.set("Messages.rawto.notonline", "&8&l[&a&lRawMSG&8&l] &cThat player is not online!");
					    }
					    if( this.config.get("Messages.general.permission") == null ) 
					    {
					    	this.config.set("Messages.general.permission", "&8&l[&a&lRawMSG&8&l] &cYou do not have permission to use that command.");
					    }
					    if( this.config.get("Messages.rawperm.invalidsyntax") == null )
					    {
					    	this.config.set("Messages.rawperm.invalidsyntax", "&8&l[&a&lRawMSG&8&l] &cInvalid syntax: /rawperm <permission> <message>");
					    }
					    if( this.config.get("Messages.rawperm.broadcasted") == null )
					    {
					    	this.config.set("Messages.rawperm.broadcasted", "&8&l[&a&lRawMSG&8&l] &7To all players with permission %p:&f %m");
					    }
					    
					    this.config.saveConfig();
						// Reported after saving; no failure is checked for here.
						player.sendMessage("§8§l[§a§lRawMSG§8§l] §aReloaded configuration successfully.");
					}
					else
					{
						player.sendMessage(ChatColor.translateAlternateColorCodes('&', config.getString("Messages.general.permission")));
					}
				}
				else
				{
					// Any first argument other than help or reload, in any case, lands here.
					player.sendMessage("§8§l[§a§lRawMSG§8§l] §cInvalid syntax: /rawmsg help for more information");
				}
			}
			else
			{
				// The console gets no help subcommand; both no arguments and unknown arguments
				// print the list of supported commands.
				if(args.length == 0)
				{
					this.logToConsole.info("[RawMSG] Commands supported in Console: /rawmsg reload, /raw, /rawto, and /rawperm");
				}
				else if( args[0].equalsIgnoreCase("reload"))
				{
					// The console reload has no permission check and restores the same defaults as
					// the player reload.
					config.reloadConfig();
					if( this.config.get("Messages.raw.invalidsyntax") == null ) 
				    {
				    	this.config.set("Messages.raw.invalidsyntax", "&8&l[&a&lRawMSG&8&l] &cInvalid syntax: /raw <message>");
				    }
				    if( this.config.get("Messages.rawto.invalidsyntax") == null )
				    {
				    	this.config.set("Messages.rawto.invalidsyntax", "&8&l[&a&lRawMSG&8&l] &cInvalid syntax: /rawto <player> <message>");
				    }
				    if( this.config.get("Messages.rawto.broadcasted") == null )
				    {
				    	this.config.set("Messages.rawto.broadcasted", "&8&l[&a&lRawMSG&8&l]&7 To %p:&f %m");
				    }
				    if( this.config.get("Messages.rawto.notonline") == null )
				    {
				    	this.config.set("Messages.rawto.notonline", "&8&l[&a&lRawMSG&8&l] &cThat player is not online!");
				    }
				    if( this.config.get("Messages.general.permission") == null ) 
				    {
				    	this.config.set("Messages.general.permission", "&8&l[&a&lRawMSG&8&l] &cYou do not have permission to use that command.");
				    }
				    if( this.config.get("Messages.rawperm.invalidsyntax") == null )
				    {
				    	this.config.set("Messages.rawperm.invalidsyntax", "&8&l[&a&lRawMSG&8&l] &cInvalid syntax: /rawperm <permission> <message>");
				    }
				    if( this.config.get("Messages.rawperm.broadcasted") == null )
				    {
				    	this.config.set("Messages.rawperm.broadcasted", "&8&l[&a&lRawMSG&8&l] &7To all players with permission %p:&f %m");
				    }
				    
				    this.config.saveConfig();
					this.logToConsole.info("[RawMSG] Reloaded configuration successfully.");
				}
				else
				{
					this.logToConsole.info("[RawMSG] Commands supported in Console: /rawmsg reload, /raw, /rawto, and /rawperm");
				}
			}
		}
		// Also reached for labels that match none of the four commands, which are then treated as
		// handled.
		return true;
	}
}
