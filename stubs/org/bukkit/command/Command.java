// Stand-in for the Spigot API: only the members PiggyBack calls.
package org.bukkit.command;

public abstract class Command {
}
