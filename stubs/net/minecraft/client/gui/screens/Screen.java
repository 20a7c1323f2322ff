// Stand-in of the game's screen.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

public abstract class Screen {
    private final Component title;
    private final List<Button> children = new ArrayList<>();
    protected Minecraft minecraft;
    public int width;
    public int height;

    protected Screen(Component title) { this.title = title; }

    public Component getTitle() { return title; }

    public List<Button> children() { return children; }

    /**
     * Width and height stay 0 here; the game's init(Minecraft, int, int) sets them first.
     */
    public final void init(Minecraft minecraft) {
        this.minecraft = minecraft;
        clearWidgets();
        init();
    }

    protected void init() { }

    public void tick() { }

    protected void clearWidgets() { children.clear(); }

    protected <T extends Button> T addRenderableWidget(T widget) {
        children.add(widget);
        return widget;
    }

    public void onClose() { minecraft.setScreen(null); }
}
