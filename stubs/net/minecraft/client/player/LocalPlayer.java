// Stand-in of the game's player.
package net.minecraft.client.player;

import net.minecraft.network.chat.Component;

public class LocalPlayer {
    public void sendSystemMessage(Component message) { }
}
