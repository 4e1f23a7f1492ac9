// Stand-in of the Bukkit API interface of that name (no registry serves the API): the members the plug-in calls.
package org.bukkit.block;

import org.bukkit.Material;

public interface Block {

    Material getType();

    void setType(Material type);

    int getY();
}
