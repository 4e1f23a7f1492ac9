/*
 * Drives one step of an asteroid falling from the sky toward a target point, run repeatedly as a
 * scheduled Bukkit task. Each run reads the flight state (world, current point, target point,
 * player name) from the shared static Events.coords, moves a fraction of the remaining distance,
 * and writes the new point back for the next run. Along the way it clears the previous glowstone
 * body, chars the surrounding blocks into coal with fire, and draws a new body. Once below the
 * target height it blasts a crater, seeds ores, lava, shulkers and blazes, and cancels itself.
 */
package fr.belbenix.armageddon;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.Random;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.entity.EntityType;
import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitRunnable;

public class Asteroid extends BukkitRunnable {

    private Plugin instance;

    public void run() {

        // Events.coords must hold a World, then six Integers (current x, y, z, then target x, y,
        // z), then a String, in that order, or these casts fail.
        World world = (World) Events.coords[0];
        int xStart = (int) Events.coords[1];
        // The stored y is lowered by 2 here, and the body and trail below add the 2 back. A stored
        // 200 becomes yStart 198.
        int yStart = (int) Events.coords[2] - 2;
        int zStart = (int) Events.coords[3];
        int xFinish = (int) Events.coords[4];
        int yFinish = (int) Events.coords[5];
        int zFinish = (int) Events.coords[6];
        String player = (String) Events.coords[7];

        String worldEffect = world.getName();

        int yRest = Math.abs(yFinish - yStart);

        // Half the remaining height gives the number of steps left, at least one. Each step covers
        // 1/timeRest of the remaining distance on every axis.
        int timeRest = yRest / 2;
        if (timeRest < 1) {
            timeRest = 1;
        }

        int xRest = Math.abs(xFinish - xStart);
        int zRest = Math.abs(zFinish - zStart);

        // Worked example: yStart 198 and yFinish 70 give yRest 128 and timeRest 64. posY is then
        // 198 + (-128/64) = 196. The next run starts from 196 - 2 = 194, so the body drops 4
        // blocks per run. Integer division truncates small x or z offsets to 0 until few steps
        // remain.
        int posX = xStart + ((xFinish - xStart)/timeRest);
        int posZ = zStart + ((zFinish - zStart)/timeRest);
        int posY = yStart + ((yFinish - yStart)/timeRest);

        // First step of the fall: announce the targeted player and world
        if(yStart == 198) {

            String playerSelected = "";
            String worldSelected = "";

            String finalSentence1 = "";
            String finalSentence2 = "";

            try {

                BufferedReader reader = new BufferedReader(new FileReader(new File("plugins/armageddon/language.yml")));
                String line;

                try {
                    while ((line = reader.readLine()) != null) {
                        if (line.startsWith("playerSelected:")) {
                            // The greedy pattern strips everything up to the last colon, keeping
                            // only the text after the key. If a key is absent, its sentence stays
                            // empty.
                            playerSelected = line.replaceAll("(.*)\\:", "");
                            finalSentence1 = playerSelected.replaceAll("%player%", player);
                        }
                        if (line.startsWith("worldSelected:")) {
                            worldSelected = line.replaceAll("(.*)\\:", "");
                            finalSentence2 = worldSelected.replaceAll("%world%", world.getName());
                        }
                    }
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }

            // Both lines are broadcast even when the file was missing or had no matching key.
            Bukkit.broadcastMessage(ChatColor.GOLD + finalSentence1);
            Bukkit.broadcastMessage(ChatColor.GOLD + finalSentence2);

        }

        Location asteroidPos = new Location(world, posX, posY, posZ);
        Location asteroidPosZero = new Location(world, xStart, yStart, zStart);

        boolean stopAction = false;

        // Leave the area around the world spawn untouched
        if(Main.protection != -1) {

            Location spawnpoint = world.getSpawnLocation();

            // The protected square extends Main.protection plus 8 blocks from the spawn point on
            // each axis; -1 turns it off.
            int spawnMinX = (int) spawnpoint.getX() - Main.protection - 8;
            int spawnMinZ = (int) spawnpoint.getZ() - Main.protection - 8;
            int spawnMaxX = (int) spawnpoint.getX() + Main.protection + 8;
            int spawnMaxZ = (int) spawnpoint.getZ() + Main.protection + 8;

            // The starting point is tested with a 2-block margin and the new point with a 3-block
            // margin. If either falls inside, this run places and removes no blocks, but the
            // position still advances below.
            if ((xStart < (spawnMaxX + 2) && xStart > (spawnMinX - 2)) && (zStart > (spawnMinZ - 2) && zStart < (spawnMaxZ + 2))) {
                stopAction = true;
            }

            if ((posX < (spawnMaxX + 3) && posX > (spawnMinX - 3)) && (posZ > (spawnMinZ - 3) && posZ < (spawnMaxZ + 3))) {
                stopAction = true;
            }

        }

        // Everything up to the matching brace, including the impact crater, is skipped for
        // protected positions.
        if(!stopAction) {

            for(int i = -2; i < 2; i++) {
                for(int j = -2; j < 2; j++) {
                    for(int k = -2; k < 2; k++) {
                        // A 4x4x4 cube around the previous body's position: glowstone and air
                        // become air, removing the old body. Any other non-fire block becomes coal
                        // with fire placed above it.
                        if(world.getBlockAt(xStart+i, yStart+j+2, zStart+k).getType() == Material.GLOWSTONE || world.getBlockAt(xStart+i, yStart+j+2, zStart+k).getType() == Material.AIR) {
                            world.getBlockAt(xStart+i, yStart+j+2, zStart+k).setType(Material.AIR);
                        } else if (world.getBlockAt(xStart+i, yStart+j+2, zStart+k).getType() != Material.FIRE) {
                             world.getBlockAt(xStart+i, yStart+j+2, zStart+k).setType(Material.COAL_BLOCK);
                             world.getBlockAt(xStart+i, yStart+j+3, zStart+k).setType(Material.FIRE);
                        }
                    }
                }
            }

            // The new body is a 2x2x2 glowstone cube at the moved position.
            for(int i = -1; i < 1; i++) {
                for(int j = -1; j < 1; j++) {
                    for(int k = -1; k < 1; k++) {
                        world.getBlockAt(posX+i, posY+j, posZ+k).setType(Material.GLOWSTONE);
                    }
                }
            }

        // Impact: the asteroid has reached its target height
        if(yStart < yFinish) {

            world.spawnParticle(Particle.EXPLOSION_HUGE, asteroidPos, 5, 4, 4, 4, 1);
            world.playSound(asteroidPos, Sound.ENTITY_GHAST_SHOOT, 20, 0.1f);

            for(int b = 0; b < 4; b++) {
                // Location.add changes asteroidPos itself, so the four blazes spawn 4, 8, 12 and
                // 16 blocks above the impact point.
                Location blazePos = asteroidPos.add(0, 4, 0);
                world.spawnEntity(blazePos, EntityType.BLAZE);
            }

            for(int x = -3; x <= 3; x++){
                for(int z = -3; z <= 3; z++){

                    // Crater over a 7x7 area: in each column, up to three solid blocks are removed
                    // from the top down. Removal stops at the first glowstone or air.
                    int y = world.getHighestBlockAt(posX+x, posZ+z).getY();

                    if(world.getBlockAt(posX+x, y, posZ+z).getType() != Material.GLOWSTONE && world.getBlockAt(posX+x, y, posZ+z).getType() != Material.AIR) {
                        world.getBlockAt(posX+x, y, posZ+z).setType(Material.AIR);
                        if(world.getBlockAt(posX+x, y-1, posZ+z).getType() != Material.GLOWSTONE && world.getBlockAt(posX+x, y-1, posZ+z).getType() != Material.AIR) {
                            world.getBlockAt(posX+x, y-1, posZ+z).setType(Material.AIR);
                            if(world.getBlockAt(posX+x, y-2, posZ+z).getType() != Material.GLOWSTONE && world.getBlockAt(posX+x, y-2, posZ+z).getType() != Material.AIR) {
                                world.getBlockAt(posX+x, y-2, posZ+z).setType(Material.AIR);
                            }
                        }
                    }

                    // Scans ten levels per column, from 2 above to 7 below the surface height
                    // found earlier.
                    for(int k = 2; k > -8; k--){ 

                        if(world.getBlockAt(posX+x, y+k, posZ+z).getType() == Material.GLOWSTONE) {

                            Random minerals = new Random();

                            // The roll is 1 to 100; 60% of glowstone blocks stay glowstone.
                            // Otherwise: 31-40 gives quartz (10%), 23-30 redstone (8%), 16-22 iron
                            // (7%), 11-15 lapis (5%), 7-10 gold (4%), 4-6 emerald (3%), 1-3
                            // diamond (3%).
                            int mineralType = 1 + minerals.nextInt(100);

                            if(mineralType <= 40) {
                                if(mineralType > 30) {
                                    world.getBlockAt(posX+x, y + k, posZ+z).setType(Material.QUARTZ_BLOCK);
                                } else if(mineralType > 22) {
                                    world.getBlockAt(posX+x, y + k, posZ+z).setType(Material.REDSTONE_BLOCK);
                                } else if(mineralType > 15) {
                                    world.getBlockAt(posX+x, y + k, posZ+z).setType(Material.IRON_BLOCK);
                                } else if(mineralType > 10) {
                                    world.getBlockAt(posX+x, y + k, posZ+z).setType(Material.LAPIS_BLOCK);
                                } else if(mineralType > 6) {
                                    world.getBlockAt(posX+x, y + k, posZ+z).setType(Material.GOLD_BLOCK);
                                } else if(mineralType > 3) {
                                    world.getBlockAt(posX+x, y + k, posZ+z).setType(Material.EMERALD_BLOCK);
                                } else {
                                    world.getBlockAt(posX+x, y + k, posZ+z).setType(Material.DIAMOND_BLOCK);
                                }
                            }

                            // The scan runs top-down, so the block below has not been converted
                            // yet. Lava goes under any converted block that does not sit on more
                            // glowstone.
                            if(world.getBlockAt(posX+x, y + k - 1, posZ+z).getType() != Material.GLOWSTONE) {
                                world.getBlockAt(posX + x, y + k - 1, posZ + z).setType(Material.LAVA);
                            }

                        } else {

                            // A non-glowstone block resting directly on glowstone gets a shulker
                            // there with a 1-in-4 chance.
                            if(world.getBlockAt(posX+x, y + k - 1, posZ+z).getType() == Material.GLOWSTONE) {

                                Random shulk = new Random();
                                int shulkTrue = shulk.nextInt(4);

                                if(shulkTrue == 0) {
                                    Location shulkLoc = new Location(world, posX + x, y + k, posZ + z);
                                    world.spawnEntity(shulkLoc, EntityType.SHULKER);
                                }
                            }
                        }
                    }
                }
            }
        }
        }

        if(yStart < yFinish) {
            // Ends the repeating task, so no further steps run after impact.
            cancel();
        } else {

            if(posY < 128) {

                Random blaze = new Random();
                int blazeTrue = blaze.nextInt(3);

                if(blazeTrue == 0) {
                    // Below height 128, each step has a 1-in-3 chance of leaving a blaze at the
                    // previous position.
                    world.spawnEntity(asteroidPosZero, EntityType.BLAZE);
                }

            }

            world.spawnParticle(Particle.EXPLOSION_HUGE, asteroidPosZero, 5, 4, 4, 4, 1);
            world.spawnParticle(Particle.EXPLOSION_HUGE, asteroidPos, 5, 4, 4, 4, 1);
            world.playSound(asteroidPos, Sound.BLOCK_FIRE_AMBIENT, 20, 0.1f);

            // Next step starts from the current position
            Object[] eventCoords = {world, posX, posY, posZ, xFinish, yFinish, zFinish, player};

            // This overwrites the shared state read at the top of run(). The next run subtracts 2
            // from posY again.
            Events.coords = eventCoords;

        }

    }

}
