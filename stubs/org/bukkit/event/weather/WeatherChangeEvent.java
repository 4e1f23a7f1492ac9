// Stand-in of the Bukkit API class of that name (no registry serves the API): the members the plug-in calls.
package org.bukkit.event.weather;

import standin.StandInServer;

public class WeatherChangeEvent {

    private final boolean to;

    /** Made by the stand-in server, which hands it to the listeners one at a time. */
    public WeatherChangeEvent(boolean to) { this.to = to; }

    /** True for a change to rain. */
    public boolean toWeatherState() { return to; }

    /** A cancelled change leaves the weather as it was: the stand-in server reads it after the listeners. */
    public void setCancelled(boolean cancel) { StandInServer.current.weatherCancelled = cancel; }
}
