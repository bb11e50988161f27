/*
 * Runs the plug-in end to end through StandInServer.run. Each test passes input lines of the form
 * "<sender> <command> words" and player specs such as "Steve=rawmsg.broadcast", then compares the
 * printed lines: log messages, or "[Name] text" for what a player receives. run asserts that the
 * first line is the credit message and drops it, so test indexes start after it. Each test gets a
 * fresh temporary folder, so config.yml starts absent.
 */
package landetro.rawmsg;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.StandInServer;

// Each test starts the plug-in in the stand-in server from plugin.yml and types commands as a run does.
class MainTest
{
	static final String CREDIT = "[RawMSG] RawMSG was created by SampleCrew. For more information, visit samplecrew.example";
	/**
	 * Expected § codes are the & codes of config.yml with & turned into §, e.g. "&8&l[" becomes
	 * "§8§l[".
	 */
	static final String PREFIX = "§8§l[§a§lRawMSG§8§l] ";
	static final String NO_PERMISSION = PREFIX + "§cYou do not have permission to use that command.";
	static final String EDITED = PREFIX + "§cNot for you to use that command.";
	/**
	 * editConfig deletes this line, so finding it again shows the default was written back.
	 */
	static final String NOT_ONLINE_KEY = "notonline: '&8&l[&a&lRawMSG&8&l] &cThat player is not online!'";

	@TempDir
	Path folder;

	// A blank line of input edits config.yml while the plug-in runs.
	List<String> run(String input, String... players) throws Exception
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		BufferedReader typed = new BufferedReader(new StringReader(input))
		{
			@Override
			public String readLine() throws IOException
			{
				String line = super.readLine();
				// The edit lands before the blank line is handed back, so it is on disk before the
				// next command is read; StandInServer then skips the line, which splits into one
				// word.
				if ("".equals(line))
				{
					editConfig();
				}
				return line;
			}
		};
		StandInServer.run(folder.toFile(), players, typed, new PrintStream(out, true, StandardCharsets.UTF_8));
		List<String> lines = out.toString(StandardCharsets.UTF_8).lines().toList();
		assertEquals(CREDIT, lines.get(0));
		return lines.subList(1, lines.size());
	}

	Path configFile()
	{
		return folder.resolve("plugins/RawMSG/config.yml");
	}

	// Edits the permission message and deletes the notonline key.
	void editConfig() throws IOException
	{
		// The pattern needs notonline four spaces deep, two levels below Messages, with a \n line
		// end.
		Files.writeString(configFile(), Files.readString(configFile()).replace("You do not have permission", "Not for you").replaceAll("    notonline: .*\n", ""));
	}

	@Test
	void enableWritesDefaultsAndKeepsEditedValues() throws Exception
	{
		run("");
		List<String> config = Files.readAllLines(configFile());
		// Index 4, the first entry under raw, is not checked; the 14 lines are 2 header lines plus
		// 12 of YAML.
		assertEquals(List.of("# RawMSG by SampleCrew", "# Configuration File", "Messages:", "  raw:"), config.subList(0, 4));
		assertEquals(List.of("  rawto:", "    invalidsyntax: '&8&l[&a&lRawMSG&8&l] &cInvalid syntax: /rawto <player> <message>'"), config.subList(5, 7));
		assertEquals(14, config.size());

		// The second start must keep the changed permission text yet restore the deleted key.
		editConfig();
		run("");
		String restarted = Files.readString(configFile());
		assertTrue(restarted.contains("&cNot for you to use that command."));
		assertTrue(restarted.contains(NOT_ONLINE_KEY));
	}

	@Test
	void playerRaw() throws Exception
	{
		// Alex lacks rawmsg.broadcast yet still receives Steve's broadcast; the expected text
		// keeps a trailing space.
		assertEquals(List.of("[Steve] hi §cthere ", "[Alex] hi §cthere ", "[Steve] " + PREFIX + "§cInvalid syntax: /raw <message>", "[Alex] " + NO_PERMISSION),
				run("Steve raw hi &cthere\nSteve raw\nAlex raw hi", "Steve=rawmsg.broadcast", "Alex"));
	}

	@Test
	void consoleRaw() throws Exception
	{
		assertEquals(List.of("[RawMSG] Sent to players on server: hi there ", "[Steve] hi there ", "[RawMSG] Invalid syntax: /raw <message>"),
				run("console raw hi there\nconsole raw", "Steve"));
	}

	@Test
	void playerRawto() throws Exception
	{
		// These lines show that "Al" is not taken as a prefix of Alex, and that the received text
		// starts with a space.
		assertEquals(List.of("[Alex]  hi there", "[Steve] " + "§8§l[§a§lRawMSG§8§l]§7 To Alex:§f  hi there",
				"[Steve] " + PREFIX + "§cThat player is not online!",
				"[Steve] " + PREFIX + "§cInvalid syntax: /rawto <player> <message>",
				"[Alex] " + NO_PERMISSION),
				run("Steve rawto Alex hi there\nSteve rawto Al hi\nSteve rawto Alex\nAlex rawto Steve hi", "Steve=rawmsg.broadcast.to", "Alex"));
	}

	@Test
	void consoleRawto() throws Exception
	{
		assertEquals(List.of("[Alex]  hi", "[RawMSG] Broadcasted message to Alex:  hi", "[RawMSG] That player isn't online.",
				"[RawMSG] Invalid syntax: /rawto <username> <text>"),
				run("console rawto Alex hi\nconsole rawto Al hi\nconsole rawto Alex", "Alex"));
	}

	@Test
	void playerRawperm() throws Exception
	{
		// Only Alex holds vip, so Sam receives nothing; Steve, the sender, gets a confirmation.
		assertEquals(List.of("[Steve] " + PREFIX + "§7To all players with permission vip:§f  hi", "[Alex]  hi",
				"[Steve] " + PREFIX + "§cInvalid syntax: /rawperm <permission> <message>",
				"[Alex] " + NO_PERMISSION),
				run("Steve rawperm vip hi\nSteve rawperm vip\nAlex rawperm vip hi", "Steve=rawmsg.rawperm", "Alex=vip", "Sam"));
	}

	@Test
	void consoleRawperm() throws Exception
	{
		assertEquals(List.of("[RawMSG] Sent message to all players with permission vip:  hi", "[Alex]  hi",
				"[RawMSG] Invalid syntax: /rawperm <permission> <text>"),
				run("console rawperm vip hi\nconsole rawperm vip", "Steve", "Alex=vip"));
	}

	@Test
	void playerRawmsg() throws Exception
	{
		// The blank line edits config.yml between help and reload, so Alex's later refusal shows
		// the edited message; help lines at indexes 3 to 6 are not checked.
		List<String> lines = run("Steve rawmsg\nSteve rawmsg help\nAlex rawmsg help\n\nSteve rawmsg reload\nAlex rawmsg reload\nSteve rawmsg what",
				"Steve=rawmsg.help,rawmsg.reload", "Alex");
		assertEquals("[Steve] " + PREFIX + "§aThis server is running RawMSG by SampleCrew. For help, do /rawmsg help", lines.get(0));
		assertEquals(List.of("[Steve] " + PREFIX + "§aHelp:", "[Steve] §a/rawmsg §7main command for RawMSG"), lines.subList(1, 3));
		assertEquals("[Steve] §a/rawperm <permission> <message> §7broadcast a message to all players with a certain permission", lines.get(7));
		assertEquals(List.of("[Alex] " + NO_PERMISSION, "[Steve] " + PREFIX + "§aReloading configuration...",
				"[Steve] " + PREFIX + "§aReloaded configuration successfully.", "[Alex] " + EDITED,
				"[Steve] " + PREFIX + "§cInvalid syntax: /rawmsg help for more information"), lines.subList(8, 13));
		assertTrue(Files.readString(configFile()).contains(NOT_ONLINE_KEY));
	}

	@Test
	void consoleRawmsg() throws Exception
	{
		String supported = "[RawMSG] Commands supported in Console: /rawmsg reload, /raw, /rawto, and /rawperm";
		// An unknown subcommand gives the same list as none, and Alex's refusal after the console
		// reload carries the edited text.
		assertEquals(List.of(supported, supported, "[RawMSG] Reloaded configuration successfully.", "[Alex] " + EDITED),
				run("console rawmsg\nconsole rawmsg what\n\nconsole rawmsg reload\nAlex raw hi", "Alex"));
		assertTrue(Files.readString(configFile()).contains(NOT_ONLINE_KEY));
	}

	@Test
	void disableAtTheEndOfInput() throws Exception
	{
		// With no input and no players, the credit line is the only output.
		assertEquals(List.of(), run(""));
	}
}
