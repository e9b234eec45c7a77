// Stand-in for CommandBook's NamedLocation (stubs/): a stored home; its callers only ask whether one exists.
package com.sk89q.commandbook.locations;

public class NamedLocation {}
