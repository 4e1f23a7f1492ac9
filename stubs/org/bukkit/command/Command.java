// Stand-in of the Bukkit API class of that name (no registry serves the API): the member the plug-in calls.
package org.bukkit.command;

public abstract class Command {

    private final String name;

    protected Command(String name) { this.name = name; }

    public String getName() { return name; }
}
