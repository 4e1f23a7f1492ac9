/*
 * Turns the start of rain into a chance of an asteroid strike near a random online player, and
 * holds the coordinate array that each launch stores. When rain starts, a roll against the clamped
 * frequency1to100 setting decides whether to try. The target is chosen as in the start command,
 * but from height 256 and with no messages. The rain is cancelled in every case but one: when the
 * landing would fall on water, the weather change goes ahead.
 */
package fr.belbenix.armageddon;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.World.Environment;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.weather.WeatherChangeEvent;

public class Events implements Listener {

	private static Main instance;
	/**
	 * Shared launch data, replaced as a whole before each Asteroid task is scheduled, here and in
	 * Commands. Launches store world, departure x, y, z, landing x, y, z and player name in that
	 * order.
	 */
	static Object[] coords =  {"world", 0, 0, 200, 0, 0, 200, "defaultplayer"};

	public Events(Main instance) { Events.instance = instance; }

	@EventHandler
	public void onWeatherChange(WeatherChangeEvent event)
	{
		// Only a change to rain is handled; a change to clear weather is never cancelled here.
		boolean rain = event.toWeatherState();
		boolean stopAction = false;
		boolean cancelEvent = true;
		if (rain == true)
		{
			// frequency is clamped to 1..100, and nextInt(frequency) == 0 has a chance of 1 in
			// frequency; e.g. 4 gives 25%, and 1 triggers every time.
			int frequency = Main.instance.getConfig().getInt("frequency1to100");
			if (frequency < 1)
				frequency = 1;
			else if (frequency > 100)
				frequency = 100;
			Random armageddonStarting = new Random();
			int starting = armageddonStarting.nextInt(frequency);
			if (starting == 0)
			{
				List<Player> connectedPlayers = (List<Player>) Bukkit.getOnlinePlayers();
				int howManyPlayers = connectedPlayers.size();
				if (howManyPlayers > 0) {
					Random rdPlayer = new Random();
					int winner = rdPlayer.nextInt(howManyPlayers);
					Player selectedPlayer = connectedPlayers.get(winner);
					World selectedWorld = selectedPlayer.getWorld();
					String visitedName = selectedPlayer.getName();
					ArrayList<String> enableWorlds = new ArrayList<String>((List<String>)Main.instance.getConfig().getList("enableWorlds"));
					if ((selectedWorld.getEnvironment() == Environment.NORMAL) && (enableWorlds.contains(selectedWorld.getName()) ==  true))
					{
						Location spawnpoint = selectedWorld.getSpawnLocation();
						Random posArma = new Random();
						int xdep = (int) selectedPlayer.getLocation().getX() - 128 + posArma.nextInt(257);
						int zdep = (int) selectedPlayer.getLocation().getZ() - 128 + posArma.nextInt(257);
						// The departure height is 256 here, against 200 in the commands.
						int ydep = 256;
						int xarr = (int) selectedPlayer.getLocation().getX() - 128 + posArma.nextInt(257);
						int zarr = (int) selectedPlayer.getLocation().getZ() - 128 + posArma.nextInt(257);
						int yarr = selectedWorld.getHighestBlockAt(xarr, zarr).getY();
						if (Main.protection != -1)
						{
							int spawnMinX = (int) spawnpoint.getX() - Main.protection - 8;
							int spawnMinZ = (int) spawnpoint.getZ() - Main.protection - 8;
							int spawnMaxX = (int) spawnpoint.getX() + Main.protection + 8;
							int spawnMaxZ = (int) spawnpoint.getZ() + Main.protection + 8;
							if ((xarr < spawnMaxX) && (xarr > spawnMinX) && (zarr > spawnMinZ) && (zarr < spawnMaxZ))
							{
								// Unlike the commands, a landing inside spawn protection is
								// dropped without any message.
								stopAction = true;
							}
						}
						if ((stopAction == false) && (selectedWorld.getBlockAt(xarr, yarr, zarr).getType() != Material.WATER) && (selectedWorld.getBlockAt(xarr, yarr, zarr).getType() != Material.ACACIA_LEAVES) &&
							(selectedWorld.getBlockAt(xarr, yarr, zarr).getType() != Material.BIRCH_LEAVES) && (selectedWorld.getBlockAt(xarr, yarr, zarr).getType() != Material.DARK_OAK_LEAVES) &&
							(selectedWorld.getBlockAt(xarr, yarr, zarr).getType() != Material.JUNGLE_LEAVES) && (selectedWorld.getBlockAt(xarr, yarr, zarr).getType() != Material.OAK_LEAVES) &&
							(selectedWorld.getBlockAt(xarr, yarr, zarr).getType() != Material.SPRUCE_LEAVES))
						{
							Object[] eventCoords = {selectedWorld, xdep, ydep, zdep, xarr, yarr, zarr, visitedName};
							coords = eventCoords;
							new Asteroid().runTaskTimer(Main.instance, 0L, 10L);
						}
						else if ((stopAction == false) && (selectedWorld.getBlockAt(xarr, yarr, zarr).getType() != Material.WATER))
						{
							// On leaves, looks up to 15 blocks down for dirt, sand or grass. If
							// none is found, nothing launches and the rain stays cancelled.
							for (int k = -1; k > -16; k--)
							{
								if ((selectedWorld.getBlockAt(xarr, yarr + k, zarr).getType() == Material.DIRT) || (selectedWorld.getBlockAt(xarr, yarr + k, zarr).getType() == Material.SAND) || (selectedWorld.getBlockAt(xarr, yarr + k, zarr).getType() == Material.GRASS_BLOCK))
								{
									yarr = yarr + k;
									Object[] eventCoords = {selectedWorld, xdep, ydep, zdep, xarr, yarr, zarr, visitedName};
									coords = eventCoords;
									new Asteroid().runTaskTimer(Main.instance, 0L, 10L);
									k = -20;
								}
							}
						}
						else if (stopAction == false)
						{
							// A water landing is the only case that lets the rain through.
							cancelEvent = false;
						}
					}
				}
			}
			// Also reached when the roll fails, when no one is online or when the world is
			// disabled, so each of these cancels the rain too.
			if (cancelEvent == true)
				event.setCancelled(true);
		}
	}
	
}
