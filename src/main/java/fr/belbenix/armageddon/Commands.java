/*
 * Handles the armageddon command sent by a player and turns its single argument into an asteroid
 * launch. onCommand checks the sender and the argument count, then aarmageddon picks a departure
 * and landing point in one of three modes: around the sender, around a random online player, or
 * from glowstone crosses near the sender. Each mode refuses landings inside the spawn protection
 * box or on water, and moves a landing on leaves down to ground. It then stores the coordinates in
 * the static Events.coords and schedules a new Asteroid task every ten ticks. Player messages come
 * from lines of plugins/armageddon/language.yml, read afresh on each call.
 */
package fr.belbenix.armageddon;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.World.Environment;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class Commands implements CommandExecutor {
	
	private Main instance;
	public Commands(Main instance) { this.instance = instance; }
	
	/**
	 * Returns true when the command is handled and false to let Bukkit show the command's usage
	 * text. The language file is read before the sender check, so a non-player call still opens
	 * it. If the file cannot be opened, the stack trace is printed and the message keeps its
	 * initial value.
	 */
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		String needsArgument = "";
		BufferedReader monFlux;
		try {
			monFlux = new BufferedReader(new FileReader(new File("plugins/armageddon/language.yml")));
			try {
				String ligne;
				while ((ligne=monFlux.readLine())!=null){  
					if (ligne.startsWith("needsArgument:") ==  true)
					{
						// The last matching line wins, and the greedy (.*): strips everything
						// through the last colon on the line; e.g. "needsArgument: Give one word"
						// becomes " Give one word", keeping the leading space.
						needsArgument = ligne.replaceAll("(.*)\\:", "");
					}
				}
				monFlux.close();
			} catch (IOException e) { e.printStackTrace(); }
		} catch (FileNotFoundException e)  { e.printStackTrace(); }
		// Any non-player sender gets a plain console line and true, so no usage text is shown and
		// no launch is tried.
		if (!(sender instanceof Player))
		{
			System.out.println("\ufffd3this command needs a player to run... Are you a player ?... No ?... Hmmm...");
			return true;
		}
		Player player = (Player) sender;
		switch (cmd.getName().toLowerCase()) {
			case "armageddon":
				// Exactly one argument is required; zero, two or more arguments send needsArgument
				// and return false.
				if (args.length == 1)
					return aarmageddon(args[0], player);
				sender.sendMessage(needsArgument);
				return false;
			default:
				// Any other command name routed to this executor gets the badCommand reply.
				return aerrorCommand(player, cmd.getName());
		}
	}
	
	/**
	 * Picks the launch mode by substring match on choice and returns true once a mode matches,
	 * even when no asteroid starts; an unmatched choice is echoed and returns false. Four messages
	 * are loaded up front with the same last-line-wins parsing as onCommand.
	 */
	private boolean aarmageddon(String choice, Player sender) {
		String inTheWater = "";
		String noTrajectory = "";
		String noAsteroid = "";
		String worldDisable = "";
		BufferedReader monFlux;
		try {
			monFlux = new BufferedReader(new FileReader(new File("plugins/armageddon/language.yml")));
			try {
				String ligne;
				while ((ligne=monFlux.readLine())!=null){  
					if (ligne.startsWith("inTheWater:") ==  true)
					{
						inTheWater = ligne.replaceAll("(.*)\\:", "");
					}
					if (ligne.startsWith("noTrajectory:") ==  true)
					{
						noTrajectory = ligne.replaceAll("(.*)\\:", "");
					}
					if (ligne.startsWith("noAsteroid:") ==  true)
					{
						noAsteroid = ligne.replaceAll("(.*)\\:", "");
					}
					if (ligne.startsWith("worldDisable:") ==  true)
					{
						worldDisable = ligne.replaceAll("(.*)\\:", "");
					}
				}
				monFlux.close();
			} catch (IOException e) { e.printStackTrace(); }
		} catch (FileNotFoundException e)  { e.printStackTrace(); }
		// starthere must be tested before start, because "starthere" also contains "start";
		// reversing the order would send it to the random-player mode.
		if (choice.contains("starthere") == true)
		{
			World selectedWorld = sender.getWorld();
			String visitedName = sender.getName();
			boolean stopAction = false;
			// The enableWorlds config list is copied, and only overworld-type worlds named in it
			// can be hit.
			ArrayList<String> enableWorlds = new ArrayList<String>((List<String>)Main.instance.getConfig().getList("enableWorlds"));
			if ((selectedWorld.getEnvironment() == Environment.NORMAL) && (enableWorlds.contains(selectedWorld.getName())))
			{
				Location spawnpoint = selectedWorld.getSpawnLocation();
		    	Random posArma = new Random();
				// -128 + nextInt(257) gives an offset of -128..+128 inclusive around the truncated
				// position; e.g. x = 10.7 truncates to 10, so xdep falls in -118..138. The
				// departure sits at a fixed height of 200.
				int xdep = (int) sender.getLocation().getX() - 128 + posArma.nextInt(257);
				int zdep = (int) sender.getLocation().getZ() - 128 + posArma.nextInt(257);
				int ydep = 200;
				int xarr = (int) sender.getLocation().getX() - 128 + posArma.nextInt(257);
				int zarr = (int) sender.getLocation().getZ() - 128 + posArma.nextInt(257);
				// yarr is the highest non-empty block of the landing column, which is the surface
				// the checks below inspect.
				int yarr = selectedWorld.getHighestBlockAt(xarr, zarr).getY();
		    	// A protection value of -1 turns the check off. Otherwise landings strictly inside
		    	// spawn ± (protection + 8) are refused; e.g. spawn x 0 with protection 16 gives
		    	// bounds -24 and 24, so x -23..23, and the same range for z, is blocked.
		    	if (Main.protection != -1)
		    	{
		    		int spawnMinX = (int) spawnpoint.getX() - Main.protection - 8;
		    		int spawnMinZ = (int) spawnpoint.getZ() - Main.protection - 8;
		    		int spawnMaxX = (int) spawnpoint.getX() + Main.protection + 8;
		    		int spawnMaxZ = (int) spawnpoint.getZ() + Main.protection + 8;
		    		if ((xarr < spawnMaxX) && (xarr > spawnMinX) && (zarr > spawnMinZ) && (zarr < spawnMaxZ))
		    		{
		    			String spawnProtect = "";
		    			BufferedReader monFlux2;
		    			try {
		    				monFlux2 = new BufferedReader(new FileReader(new File("plugins/armageddon/language.yml")));
		    				try {
		    					String ligne;
		    					while ((ligne=monFlux2.readLine())!=null){  
		    						if (ligne.startsWith("spawnprotection:") ==  true)
		    						{
		    							spawnProtect = ligne.replaceAll("(.*)\\:", "");
		    						}
		    					}
		    					monFlux2.close();
		    					} catch (IOException e) { e.printStackTrace(); }
		    				} catch (FileNotFoundException e)  { e.printStackTrace(); }
		    			// The refusal goes to the sender, and stopAction makes every launch branch
		    			// below skip.
		    			sender.sendMessage(spawnProtect);
		    			stopAction = true;
		    		}
		    	}
		    	// Launches directly when the surface is neither water nor one of the six listed
		    	// leaf types.
		    	if ((stopAction == false) && (selectedWorld.getBlockAt(xarr, yarr, zarr).getType() != Material.WATER) && (selectedWorld.getBlockAt(xarr, yarr, zarr).getType() != Material.ACACIA_LEAVES) &&
		    		(selectedWorld.getBlockAt(xarr, yarr, zarr).getType() != Material.BIRCH_LEAVES) && (selectedWorld.getBlockAt(xarr, yarr, zarr).getType() != Material.DARK_OAK_LEAVES) &&
		    		(selectedWorld.getBlockAt(xarr, yarr, zarr).getType() != Material.JUNGLE_LEAVES) && (selectedWorld.getBlockAt(xarr, yarr, zarr).getType() != Material.OAK_LEAVES) &&
		    		(selectedWorld.getBlockAt(xarr, yarr, zarr).getType() != Material.SPRUCE_LEAVES))
		    	{
		    		// Layout: world, departure x, y, z, landing x, y, z, player name. It is stored
		    		// in the static field before the task starts on the next tick and repeats
		    		// every 10 ticks.
		    		Object[] eventCoords =  {selectedWorld, xdep, ydep, zdep, xarr, yarr, zarr, visitedName};
					Events.coords = eventCoords;
		    		new Asteroid().runTaskTimer(Main.instance, 0L, 10L);
		    	}
		    	else if ((stopAction == false) && (selectedWorld.getBlockAt(xarr, yarr, zarr).getType() != Material.WATER))
		    	{
		    		// On leaves, scans the 15 blocks below (yarr-1 down to yarr-15) for the first
		    		// dirt, sand or grass block and lands there. Setting k to -20 ends the loop,
		    		// so only one asteroid is scheduled. If none is found, nothing launches and no
		    		// message is sent.
		    		for (int k = -1; k > -16; k--)
		    		{
		    			if ((selectedWorld.getBlockAt(xarr, yarr + k, zarr).getType() == Material.DIRT) || (selectedWorld.getBlockAt(xarr, yarr + k, zarr).getType() == Material.SAND) || (selectedWorld.getBlockAt(xarr, yarr + k, zarr).getType() == Material.GRASS_BLOCK))
			    		{
		    				yarr = yarr + k;
		    				Object[] eventCoords = {selectedWorld, xdep, ydep, zdep, xarr, yarr, zarr, visitedName};
			    			Events.coords = eventCoords;
			    			new Asteroid().runTaskTimer(Main.instance, 0L, 10L);
			    	    	k = -20;
			    		}
		    		}
		    	}
		    	else if (stopAction == false)
		    	{
		    		// Only a water surface reaches this branch.
		    		sender.sendMessage(ChatColor.DARK_RED+""+inTheWater);
		    	}
			}
			else
			{
				sender.sendMessage(ChatColor.DARK_RED+""+worldDisable);
			}
			return true;
		}
		else if (choice.contains("start") == true)
		{
			// Chooses one online player uniformly, since nextInt(size) yields 0..size-1. The size
			// guard keeps nextInt from being called with zero, which would throw.
			List<Player> connectedPlayers = (List<Player>) Bukkit.getOnlinePlayers();
			int howManyPlayers = connectedPlayers.size();
			boolean stopAction = false;
			if (howManyPlayers > 0) {
				Random rdPlayer = new Random();
				int winner = rdPlayer.nextInt(howManyPlayers);
				Player selectedPlayer = connectedPlayers.get(winner);
				World selectedWorld = selectedPlayer.getWorld();
				String visitedName = selectedPlayer.getName();
				ArrayList<String> enableWorlds = new ArrayList<String>((List<String>)Main.instance.getConfig().getList("enableWorlds"));
				if ((selectedWorld.getEnvironment() == Environment.NORMAL) && (enableWorlds.contains(selectedWorld.getName())))
				{
					Location spawnpoint = selectedWorld.getSpawnLocation();
			    	Random posArma = new Random();
					// Same ranges and height as starthere, but centred on the chosen player
					// instead of the sender.
					int xdep = (int) selectedPlayer.getLocation().getX() - 128 + posArma.nextInt(257);
					int zdep = (int) selectedPlayer.getLocation().getZ() - 128 + posArma.nextInt(257);
					int ydep = 200;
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
			    			String spawnProtect = "";
			    			BufferedReader monFlux2;
			    			try {
			    				monFlux2 = new BufferedReader(new FileReader(new File("plugins/armageddon/language.yml")));
			    				try {
			    					String ligne;
			    					while ((ligne=monFlux2.readLine())!=null){  
			    						if (ligne.startsWith("spawnprotection:") ==  true)
			    						{
			    							spawnProtect = ligne.replaceAll("(.*)\\:", "");
			    						}
			    					}
			    					monFlux2.close();
			    					} catch (IOException e) { e.printStackTrace(); }
			    				} catch (FileNotFoundException e)  { e.printStackTrace(); }
			    			// The refusal goes to the command sender, not to the chosen player.
			    			sender.sendMessage(spawnProtect);
			    			stopAction = true;
			    		}
			    	}
			    	if ((stopAction == false) && (selectedWorld.getBlockAt(xarr, yarr, zarr).getType() != Material.WATER) && (selectedWorld.getBlockAt(xarr, yarr, zarr).getType() != Material.ACACIA_LEAVES) &&
			    		(selectedWorld.getBlockAt(xarr, yarr, zarr).getType() != Material.BIRCH_LEAVES) && (selectedWorld.getBlockAt(xarr, yarr, zarr).getType() != Material.DARK_OAK_LEAVES) &&
			    		(selectedWorld.getBlockAt(xarr, yarr, zarr).getType() != Material.JUNGLE_LEAVES) && (selectedWorld.getBlockAt(xarr, yarr, zarr).getType() != Material.OAK_LEAVES) &&
			    		(selectedWorld.getBlockAt(xarr, yarr, zarr).getType() != Material.SPRUCE_LEAVES))
			    	{
			    		Object[] eventCoords =  {selectedWorld, xdep, ydep, zdep, xarr, yarr, zarr, visitedName};
						Events.coords = eventCoords;
			    		new Asteroid().runTaskTimer(Main.instance, 0L, 10L);
			    	}
			    	else if ((stopAction == false) && (selectedWorld.getBlockAt(xarr, yarr, zarr).getType() != Material.WATER))
			    	{
			    		for (int k = -1; k > -16; k--)
			    		{
			    			if ((selectedWorld.getBlockAt(xarr, yarr + k, zarr).getType() == Material.DIRT) || (selectedWorld.getBlockAt(xarr, yarr + k, zarr).getType() == Material.SAND) || (selectedWorld.getBlockAt(xarr, yarr + k, zarr).getType() == Material.GRASS_BLOCK))
				    		{
			    				yarr = yarr + k;
			    				Object[] eventCoords = {selectedWorld, xdep, ydep, zdep, xarr, yarr, zarr, visitedName};
				    			Events.coords = eventCoords;
				    			new Asteroid().runTaskTimer(Main.instance, 0L, 10L);
				    	    	k = -20;
				    		}
			    		}
			    	}
			    	else if (stopAction == false)
			    	{
			    		sender.sendMessage(ChatColor.RED+""+inTheWater);
			    	}
				}
				else
				{
					// When the chosen player is in a disabled or non-overworld world, every online
					// player is told through a broadcast.
					String playerIsProtected = "";
					BufferedReader monFlux2;
	    			try {
	    				monFlux2 = new BufferedReader(new FileReader(new File("plugins/armageddon/language.yml")));
	    				try {
	    					String ligne;
	    					while ((ligne=monFlux2.readLine())!=null){  
	    						if (ligne.startsWith("playerIsProtected:") ==  true)
	    						{
	    							playerIsProtected = ligne.replaceAll("(.*)\\:", "");
	    						}
	    					}
	    					monFlux2.close();
	    					} catch (IOException e) { e.printStackTrace(); }
	    				} catch (FileNotFoundException e)  { e.printStackTrace(); }
	    			Bukkit.broadcastMessage(ChatColor.DARK_RED+""+playerIsProtected);
				}
		    }
			return true;
		}
		else if (choice.contains("continue") == true)
		{
			World selectedWorld = sender.getWorld();
			String visitedName = sender.getName();
			boolean stopAction = false;
			ArrayList<String> enableWorlds = new ArrayList<String>((List<String>)Main.instance.getConfig().getList("enableWorlds"));
			if ((selectedWorld.getEnvironment() == Environment.NORMAL) && (enableWorlds.contains(selectedWorld.getName())))
			{
				Location spawnpoint = selectedWorld.getSpawnLocation();
				boolean validAsteroid = false;
				// Scans a 32 by 32 square of columns, from 16 below to 15 above the sender's
				// truncated x and z. It looks for a top block of glowstone whose four horizontal
				// neighbours at the same height are glowstone too.
				for (int i = (int) sender.getLocation().getX() - 16; i < (int) sender.getLocation().getX() + 16; i++)
				{
					for (int j = (int) sender.getLocation().getZ() - 16; j < (int) sender.getLocation().getZ() + 16; j++)
					{ 
						int k = selectedWorld.getHighestBlockAt(i, j).getY();
						if ((selectedWorld.getBlockAt(i, k, j).getType() == Material.GLOWSTONE) && (selectedWorld.getBlockAt(i+1, k, j).getType() == Material.GLOWSTONE) && (selectedWorld.getBlockAt(i-1, k, j).getType() == Material.GLOWSTONE) &&
							(selectedWorld.getBlockAt(i, k, j+1).getType() == Material.GLOWSTONE) && (selectedWorld.getBlockAt(i, k, j-1).getType() == Material.GLOWSTONE))
						{
							// Each matching column marks validAsteroid and tries its own launch,
							// so several crosses, or every interior column of a wider glowstone
							// slab, can schedule several asteroids in one call.
							validAsteroid = true;
							int xdep = i;
							// The departure is one block below the centre of the glowstone cross.
							int ydep = k - 1;
							int zdep = j;
					    	Random posArma = new Random();
					    	// -64 + nextInt(128) gives an offset of -64..+63 from the cross; e.g.
					    	// i = 100 gives xarr 36..163.
					    	int xarr = i - 64 + posArma.nextInt(128);
							int zarr = j - 64 + posArma.nextInt(128);
							int yarr = selectedWorld.getHighestBlockAt(xarr, zarr).getY();
							if (Main.protection != -1)
					    	{
					    		int spawnMinX = (int) spawnpoint.getX() - Main.protection - 8;
					    		int spawnMinZ = (int) spawnpoint.getZ() - Main.protection - 8;
					    		int spawnMaxX = (int) spawnpoint.getX() + Main.protection + 8;
					    		int spawnMaxZ = (int) spawnpoint.getZ() + Main.protection + 8;
					    		if ((xarr < spawnMaxX) && (xarr > spawnMinX) && (zarr > spawnMinZ) && (zarr < spawnMaxZ))
					    		{
					    			String spawnProtect = "";
					    			BufferedReader monFlux2;
					    			try {
					    				monFlux2 = new BufferedReader(new FileReader(new File("plugins/armageddon/language.yml")));
					    				try {
					    					String ligne;
					    					while ((ligne=monFlux2.readLine())!=null){  
					    						if (ligne.startsWith("spawnprotection:") ==  true)
					    						{
					    							spawnProtect = ligne.replaceAll("(.*)\\:", "");
					    						}
					    					}
					    					monFlux2.close();
					    					} catch (IOException e) { e.printStackTrace(); }
					    				} catch (FileNotFoundException e)  { e.printStackTrace(); }
					    			sender.sendMessage(spawnProtect);
					    			stopAction = true;
					    		}
					    	}
					    	if ((stopAction == false) && (selectedWorld.getBlockAt(xarr, yarr, zarr).getType() != Material.WATER) && (selectedWorld.getBlockAt(xarr, yarr, zarr).getType() != Material.ACACIA_LEAVES) &&
					    		(selectedWorld.getBlockAt(xarr, yarr, zarr).getType() != Material.BIRCH_LEAVES) && (selectedWorld.getBlockAt(xarr, yarr, zarr).getType() != Material.DARK_OAK_LEAVES) &&
					    		(selectedWorld.getBlockAt(xarr, yarr, zarr).getType() != Material.JUNGLE_LEAVES) && (selectedWorld.getBlockAt(xarr, yarr, zarr).getType() != Material.OAK_LEAVES) &&
					    		(selectedWorld.getBlockAt(xarr, yarr, zarr).getType() != Material.SPRUCE_LEAVES))
					    	{
					    		Object[] eventCoords = {selectedWorld, xdep, ydep, zdep, xarr, yarr, zarr, visitedName};
					    		Events.coords = eventCoords;
					    		new Asteroid().runTaskTimer(Main.instance, 0L, 10L);
					    	}
					    	else if ((stopAction == false) && (selectedWorld.getBlockAt(xarr, yarr, zarr).getType() != Material.WATER))
					    	{
					    		for (int l = -1; l > -16; l--)
					    		{
					    			if ((selectedWorld.getBlockAt(xarr, yarr + l, zarr).getType() == Material.DIRT) || (selectedWorld.getBlockAt(xarr, yarr + l, zarr).getType() == Material.SAND) || (selectedWorld.getBlockAt(xarr, yarr + l, zarr).getType() == Material.GRASS_BLOCK))
						    		{
					    				yarr = yarr + l;
					    				Object[] eventCoords = {selectedWorld, xdep, ydep, zdep, xarr, yarr, zarr, visitedName};
						    			Events.coords = eventCoords;
						    			new Asteroid().runTaskTimer(Main.instance, 0L, 10L);
						    	    	l = -20;
						    		}
					    		}
					    	}
					    	else if (stopAction == false)
					    	{
					    		// In this mode a water landing sends noTrajectory instead of
					    		// inTheWater.
					    		sender.sendMessage(ChatColor.RED+""+noTrajectory);
					    	}
						}
					}
				}
				// noAsteroid is sent only when no column in the square matched.
				if (validAsteroid == false)
		    	{
		    		sender.sendMessage(noAsteroid);
		    	}
			}
			else
			{
				sender.sendMessage(worldDisable);
			}
			return true;
		}
		else
		{
			// An unknown argument is echoed back, and returning false makes Bukkit show the usage
			// text.
			sender.sendMessage(choice);
			return false;
		}
	}
	
	/**
	 * Sends the badCommand line from the language file, parsed like the others, and returns false
	 * so Bukkit also shows the usage text.
	 */
	private boolean aerrorCommand(Player player, String command) {
		String badCommand = "";
		BufferedReader monFlux;
		try {
			monFlux = new BufferedReader(new FileReader(new File("plugins/armageddon/language.yml")));
			try {
				String ligne;
				while ((ligne=monFlux.readLine())!=null){
					if (ligne.startsWith("badCommand:") ==  true)
					{
						badCommand = ligne.replaceAll("(.*)\\:", "");
					}
				}
				monFlux.close();
			} catch (IOException e) { e.printStackTrace(); }
		} catch (FileNotFoundException e)  { e.printStackTrace(); }
		player.sendMessage(badCommand);
		return false;
	}

}
