// Stand-in for the Bukkit server API: chat colour codes.
package org.bukkit;

public final class ChatColor
{
	private static final String CODES = "0123456789AaBbCcDdEeFfKkLlMmNnOoRr";

	private ChatColor()
	{
	}

	public static String translateAlternateColorCodes(char altColorChar, String textToTranslate)
	{
		char[] text = textToTranslate.toCharArray();
		for (int i = 0; i < text.length - 1; i++)
		{
			if (text[i] == altColorChar && CODES.indexOf(text[i + 1]) >= 0)
			{
				// Bukkit also lowercases the code letter; this stub keeps its case.
				text[i] = '\u00A7';
			}
		}
		return new String(text);
	}
}
