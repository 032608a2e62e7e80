// Stand-in for Minecraft's Options: the settings the host reads.
package net.minecraft.client;

public class Options {
    public boolean hideGui;
    public double notificationDisplayTime = 1.0;
}
