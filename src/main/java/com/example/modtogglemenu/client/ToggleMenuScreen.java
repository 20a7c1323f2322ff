/*
 * A Minecraft client screen that lists toggleable mods eight per page, lets the player flip each
 * one's desired state, and passes the whole list to InstalledModsManager, stopping the game if
 * scheduling succeeds. Any change that alters layout (filter, page, cancel) goes through
 * rebuildButtons, which clears and recreates every widget from page, filterMode and mods. The
 * page-info button doubles as a message line: showBlockedMessage overwrites it and tick restores
 * the page text after MESSAGE_TICKS ticks. Mod buttons relabel themselves in place, so the restart
 * button's count and state are refreshed separately afterwards.
 */
package com.example.modtogglemenu.client;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

public class ToggleMenuScreen extends Screen {
    private static final int PANEL_WIDTH = 320;
    private static final int BUTTON_HEIGHT = 20;
    private static final int VISIBLE_ROWS = 8;
    private static final int MESSAGE_TICKS = 60; // ~3 seconds at 20 TPS

    private final Screen parent;
    private final List<ToggleableMod> mods = new ArrayList<>();
    private int page;
    private Button restartButton;
    private Button pageInfoWidget;
    private FilterMode filterMode = FilterMode.ALL;
    /**
     * Ticks left before a shown message is replaced by page text; 0 means no message is showing.
     */
    private int messageTicksLeft = 0;
    /**
     * init runs again on resize and when returning from SavesScreen, so this flag keeps unsaved
     * desired-state edits from being wiped by a reload.
     */
    private boolean modsLoaded = false;

    public ToggleMenuScreen(Screen parent) {
        super(Component.translatable("screen.modtogglemenu.title"));
        this.parent = parent;
    }

    @Override
    protected void init() {
        if (!modsLoaded) {
            mods.clear();
            mods.addAll(InstalledModsManager.loadToggleableMods());
            modsLoaded = true;
        }
        rebuildButtons();
    }

    @Override
    public void tick() {
        super.tick();
        // The page text is restored once, on the tick the counter reaches zero.
        if (messageTicksLeft > 0) {
            messageTicksLeft--;
            if (messageTicksLeft == 0) {
                refreshPageInfo();
            }
        }
    }

    private void rebuildButtons() {
        clearWidgets();
        // The widgets are recreated with fresh page text, so any pending message timer is dropped.
        messageTicksLeft = 0;

        int cx = (this.width - PANEL_WIDTH) / 2;
        List<ToggleableMod> visible = getVisibleMods();
        // Clamps the page after the filter shrinks the list; with 17 visible mods maxPage is 16/8
        // = 2, and with none it is 0, since -1/8 is 0 in integer division.
        int maxPage = Math.max(0, (visible.size() - 1) / VISIBLE_ROWS);
        if (page > maxPage) page = maxPage;
        int startIndex = page * VISIBLE_ROWS;

        // Filter button + pagination row
        int topY = this.height / 2 - (96 + 28);
        addRenderableWidget(Button.builder(buildFilterButtonText(), btn -> {
            // Cycles ALL, ENABLED, DISABLED, ALL and returns to the first page, because the old
            // page may not exist under the new filter.
            filterMode = switch (filterMode) { case ALL -> FilterMode.ENABLED; case ENABLED -> FilterMode.DISABLED; case DISABLED -> FilterMode.ALL; };
            page = 0;
            rebuildButtons();
        }).bounds(cx, topY, 100, BUTTON_HEIGHT).build());
        addRenderableWidget(Button.builder(Component.literal("<"), btn -> {
            if (page > 0) { page--; rebuildButtons(); }
        }).bounds(cx + 106, topY, 24, BUTTON_HEIGHT).build());
        // A disabled button used only as a label for the page count or a temporary message.
        pageInfoWidget = addRenderableWidget(Button.builder(Component.literal(buildPageInfoText(visible.size())), btn -> {})
                .bounds(cx + 132, topY, 156, BUTTON_HEIGHT).build());
        pageInfoWidget.active = false;
        addRenderableWidget(Button.builder(Component.literal(">"), btn -> {
            // Advances only if items lie past this page: on page 1 with 17 mods, 16 < 17, so page
            // 2 opens with one row.
            if ((page + 1) * VISIBLE_ROWS < visible.size()) { page++; rebuildButtons(); }
        }).bounds(cx + 290, topY, 30, BUTTON_HEIGHT).build());

        int listY = topY + BUTTON_HEIGHT + 6;
        for (int row = 0; row < VISIBLE_ROWS; row++) {
            int index = startIndex + row;
            // The last page may be partial.
            if (index >= visible.size()) break;
            ToggleableMod mod = visible.get(index);
            int y = listY + row * (BUTTON_HEIGHT + 4);
            addRenderableWidget(Button.builder(buildButtonText(mod), btn -> {
                // Enabling is never checked against dependencies; disabling is refused while
                // another mod that is still desired enabled lists this mod's id as a dependency.
                if (!mod.desiredEnabled()) {
                    mod.setDesiredEnabled(true);
                    btn.setMessage(buildButtonText(mod));
                    messageTicksLeft = 0;
                    refreshPageInfo();
                } else {
                    List<String> blockers = getRequiredBy(mod);
                    if (blockers.isEmpty()) {
                        mod.setDesiredEnabled(false);
                        btn.setMessage(buildButtonText(mod));
                        messageTicksLeft = 0;
                        refreshPageInfo();
                    } else {
                        showBlockedMessage("Can't disable \"" + mod.name() + "\": required by " + String.join(", ", blockers));
                    }
                }
                // Runs on every click so the pending count stays current even when the change was
                // refused.
                refreshRestartButton();
            }).bounds(cx, y, PANEL_WIDTH, BUTTON_HEIGHT).build());
        }

        // The bottom row sits below all eight slots, whether or not they are filled.
        int bottomY = listY + VISIBLE_ROWS * (BUTTON_HEIGHT + 4) + 6;
        addRenderableWidget(Button.builder(Component.literal("Saves"), btn -> {
            if (this.minecraft != null) {
                // SavesScreen receives this screen as its parent and the same mods list.
                this.minecraft.setScreen(new SavesScreen(this, mods));
            }
        }).bounds(cx, bottomY, 70, BUTTON_HEIGHT).build());

        addRenderableWidget(Button.builder(Component.translatable("screen.modtogglemenu.cancel_button"), btn -> {
            // Cancel discards every pending change by resetting the desired state to the actual
            // one.
            for (ToggleableMod m : mods) {
                m.setDesiredEnabled(m.enabled());
            }
            rebuildButtons();
        }).bounds(cx + 74, bottomY, 72, BUTTON_HEIGHT).build());
        restartButton = addRenderableWidget(Button.builder(buildRestartButtonText(), btn -> {
            try {
                // The game stops only when scheduling reports success; an exception goes to the
                // player's chat if a player exists, otherwise to the info line.
                if (InstalledModsManager.scheduleApplyAndRestart(mods) && this.minecraft != null) {
                    this.minecraft.stop();
                }
            } catch (Exception e) {
                if (this.minecraft != null && this.minecraft.player != null) {
                    this.minecraft.player.sendSystemMessage(Component.translatable("screen.modtogglemenu.toggle_failed"));
                } else {
                    showBlockedMessage(Component.translatable("screen.modtogglemenu.toggle_failed").getString());
                }
            }
        }).bounds(cx + 150, bottomY, 102, BUTTON_HEIGHT).build());
        refreshRestartButton();

        addRenderableWidget(Button.builder(Component.translatable("screen.modtogglemenu.close_button"), btn -> onClose())
                .bounds(cx + 256, bottomY, 64, BUTTON_HEIGHT).build());
    }

    private void showBlockedMessage(String message) {
        if (pageInfoWidget != null) {
            pageInfoWidget.setMessage(Component.literal(message));
        }
        messageTicksLeft = MESSAGE_TICKS;
    }

    private void refreshPageInfo() {
        if (pageInfoWidget != null) {
            pageInfoWidget.setMessage(Component.literal(buildPageInfoText(getVisibleMods().size())));
        }
    }

    /**
     * Only mods still desired enabled count, so disabling a dependent first allows its dependency
     * to be disabled afterwards.
     */
    private List<String> getRequiredBy(ToggleableMod target) {
        List<String> dependents = new ArrayList<>();
        for (ToggleableMod other : mods) {
            if (other == target) continue;
            if (other.desiredEnabled() && other.dependencyIds().contains(target.id())) {
                dependents.add(other.name());
            }
        }
        return dependents;
    }

    private List<ToggleableMod> getVisibleMods() {
        // The default branch covers ALL.
        return mods.stream().filter(m -> switch (filterMode) {
            case ENABLED -> m.desiredEnabled();
            case DISABLED -> !m.desiredEnabled();
            default -> true;
        }).collect(Collectors.toList());
    }

    private enum FilterMode { ALL, ENABLED, DISABLED }

    private Component buildFilterButtonText() {
        String key = switch (filterMode) {
            case ENABLED  -> "screen.modtogglemenu.filter.enabled";
            case DISABLED -> "screen.modtogglemenu.filter.disabled";
            default       -> "screen.modtogglemenu.filter.all";
        };
        return Component.translatable(key);
    }

    private String buildPageInfoText(int count) {
        // Ceiling division: 17 mods gives (17 + 7) / 8 = 3 pages; 0 mods gives 0, raised to 1 so
        // the text reads "Page 1/1".
        int pages = Math.max(1, (count + VISIBLE_ROWS - 1) / VISIBLE_ROWS);
        return "Page " + (page + 1) + "/" + pages + "  |  Mods: " + count;
    }

    private Component buildRestartButtonText() {
        long pending = mods.stream().filter(ToggleableMod::hasPendingChange).count();
        return Component.translatable("screen.modtogglemenu.restart_button")
                .append(Component.literal(" (" + pending + ")"));
    }

    private Component buildButtonText(ToggleableMod mod) {
        String stateKey = mod.desiredEnabled() ? "screen.modtogglemenu.state.on" : "screen.modtogglemenu.state.off";
        MutableComponent label = Component.literal(mod.name() + " [" + mod.id() + "]")
                .append(Component.literal(": "))
                .append(Component.translatable(stateKey));
        // The asterisk marks a mod whose desired state differs from its current state.
        if (mod.hasPendingChange()) {
            label = label.append(Component.literal(" *"));
        }
        return label;
    }

    private void refreshRestartButton() {
        // Mod buttons are built before this button, so it can still be null on the first pass.
        if (restartButton == null) return;
        // Restart is clickable only when at least one change is pending.
        restartButton.active = mods.stream().anyMatch(ToggleableMod::hasPendingChange);
        restartButton.setMessage(buildRestartButtonText());
    }

    @Override
    public void onClose() {
        // Leaves unsaved desired states in the mods list; only the parent screen is reopened.
        if (this.minecraft != null) {
            this.minecraft.setScreen(this.parent);
        }
    }
}
