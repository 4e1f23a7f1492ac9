// Stand-in of the Bukkit API class of that name (no registry serves the API): the members the plug-in calls.
package org.bukkit;

public class Location {

    private final World world;
    private double x;
    private double y;
    private double z;

    public Location(World world, double x, double y, double z) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public double getX() { return x; }

    public double getZ() { return z; }

    /** Moves this location and returns it. */
    public Location add(double x, double y, double z) {
        this.x += x;
        this.y += y;
        this.z += z;
        return this;
    }

    /** The block position, as the stand-in server prints it. */
    @Override
    public String toString() {
        // Block coordinates only; Bukkit's Location prints its world, exact coordinates, pitch and
        // yaw.
        return (int) Math.floor(x) + " " + (int) Math.floor(y) + " " + (int) Math.floor(z);
    }
}
