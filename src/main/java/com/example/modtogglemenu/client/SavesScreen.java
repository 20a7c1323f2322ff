/*
 * A screen with three save slots, each a JSON file under config/modtogglemenu in the game folder
 * that maps mod ids to desired enabled states. Save writes the desired choices of the shared mod
 * list. Load copies a slot's choices back into that list and returns to the parent screen, so they
 * show up there as pending changes, not as applied ones.
 */
package com.example.modtogglemenu.client;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class SavesScreen extends Screen {
    private final Screen parent;
    private final List<ToggleableMod> mods;

    public SavesScreen(Screen parent, List<ToggleableMod> mods) {
        super(Component.literal("Saves"));
        this.parent = parent;
        this.mods = mods;
    }

    @Override
    protected void init() {
        int cx = this.width / 2;
        for (int slot = 1; slot <= 3; slot++) {
            Path file = this.minecraft.gameDirectory.toPath().resolve("config/modtogglemenu/slot" + slot + ".json");
            // Rows sit 24 pixels apart; with a height of 240, slots 1 to 3 land at y 72, 96 and
            // 120, and Close at 150.
            int y = this.height / 2 - 72 + slot * 24;
            addRenderableWidget(Button.builder(Component.literal("Save " + slot), btn -> save(file)).bounds(cx - 102, y, 100, 20).build());
            // Load is enabled only if the slot file existed when init ran.
            addRenderableWidget(Button.builder(Component.literal("Load " + slot), btn -> load(file))
                    .bounds(cx + 2, y, 100, 20).build()).active = Files.exists(file);
        }
        addRenderableWidget(Button.builder(Component.translatable("screen.modtogglemenu.close_button"), btn -> onClose())
                .bounds(cx - 50, this.height / 2 + 30, 100, 20).build());
    }

    private void save(Path file) {
        JsonObject choices = new JsonObject();
        // Each mod is stored under its id, so a later mod with the same id overwrites the earlier
        // entry.
        mods.forEach(mod -> choices.addProperty(mod.id(), mod.desiredEnabled()));
        try {
            Files.createDirectories(file.getParent());
            Files.writeString(file, choices.toString());
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Setting this screen again re-runs init, which rebuilds the buttons and re-checks the
        // files, so Load turns active right after a save; this also happens when the write failed.
        this.minecraft.setScreen(this);
    }

    private void load(Path file) {
        try {
            JsonObject choices = JsonParser.parseString(Files.readString(file)).getAsJsonObject();
            for (ToggleableMod mod : mods) {
                // Ids missing from the slot keep their current desired state; if an exception
                // stops the loop, mods already set keep their new values.
                if (choices.has(mod.id())) mod.setDesiredEnabled(choices.get(mod.id()).getAsBoolean());
            }
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
        }
        // Returns to the parent even after a failed read.
        onClose();
    }

    @Override
    public void onClose() {
        // Goes back to the screen that opened this one instead of closing the menu entirely.
        this.minecraft.setScreen(this.parent);
    }
}
