/*
 * Drives the menu end to end on a temporary game folder that holds nine readable mod jars, a text
 * file and a jar that is not a zip, using stub Minecraft and screen classes that keep buttons in a
 * plain list. Helpers read each button's text, adding " -" when it is inactive, and press buttons
 * by text prefix, so assertions name what a player sees. The last test starts the stub game in a
 * separate JVM, feeds it button numbers, then checks the renamed files and the output after the
 * game exits.
 */
package com.example.modtogglemenu.client;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ToggleMenuScreenTest {
    @TempDir
    Path game;
    private final Screen parent = new Screen(Component.literal("Mods")) {};
    private Minecraft minecraft;

    @BeforeEach
    void openTheMenuOnModJars() throws Exception {
        Files.createDirectories(game.resolve("mods"));
        mod("alpha.jar", "'id':'alpha','name':'Alpha'");
        mod("beta.jar", "'id':'beta','name':'Beta','depends':{'alpha':'*'}");
        mod("gamma.jar.disabled", "'id':'gamma','name':'Gamma'");
        // These mods declare no name, so they are labelled by id, as in "delta [delta]".
        for (String id : List.of("delta", "m1", "m2", "m3", "m4", "m5")) mod(id + ".jar", "'id':'" + id + "'");
        // notes.txt holds valid metadata but is skipped for its extension, and broken.jar fails to
        // open as a zip; neither counts toward the nine mods.
        mod("notes.txt", "'id':'notes'");
        Files.writeString(game.resolve("mods/broken.jar"), "not a zip");
        // The constructor sets the static instance that InstalledModsManager reads through
        // getInstance.
        minecraft = new Minecraft(game.toFile());
        minecraft.setScreen(new ModMenuIntegration().getModConfigScreenFactory().create(parent));
    }

    private void mod(String file, String json) throws Exception {
        // With create set to true, the zip file system makes a new jar at that path and writes it
        // out on close.
        try (FileSystem jar = FileSystems.newFileSystem(game.resolve("mods/" + file), Map.of("create", "true"))) {
            // Single quotes are swapped for double quotes so the JSON can be written inside Java
            // strings without escapes.
            Files.writeString(jar.getPath("fabric.mod.json"), ("{" + json + "}").replace('\'', '"'));
        }
    }

    private List<String> texts() {
        // Inactive buttons get a trailing " -", so inactive and active buttons can be told apart
        // in assertions.
        return minecraft.screen.children().stream().map(b -> b.getMessage().getString() + (b.active ? "" : " -")).toList();
    }

    private void shows(String... texts) {
        assertTrue(texts().containsAll(List.of(texts)), texts().toString());
    }

    private void press(String... starts) {
        for (String start : starts) {
            // Presses the first button whose text starts with the prefix; get() throws if none
            // matches, which fails the test.
            minecraft.screen.children().stream().filter(b -> b.getMessage().getString().startsWith(start)).findFirst().get().onPress();
        }
    }

    @Test
    void listsEveryModEightToAPage() {
        assertEquals(16, texts().size());
        // Sorted ignoring case, the first eight are Alpha, Beta, delta, Gamma and m1 to m4, which
        // leaves m5 alone on page 2.
        shows("Page 1/2  |  Mods: 9 -", "delta [delta]: ON", "Gamma [gamma]: OFF", "m4 [m4]: ON", "Apply & Restart (0) -");
    }

    @Test
    void switchingMarksAndCountsPendingChoices() {
        press("Gamma");
        shows("Gamma [gamma]: ON *", "Apply & Restart (1)");
    }

    @Test
    void disablingARequiredModIsRefusedForSixtyTicks() {
        press("Alpha");
        // After 59 ticks the refusal is still shown, and the 60th tick clears it.
        for (int i = 0; i < 59; i++) minecraft.screen.tick();
        shows("Can't disable \"Alpha\": required by Beta -", "Alpha [alpha]: ON");
        minecraft.screen.tick();
        shows("Page 1/2  |  Mods: 9 -");
        // Disabling Beta first removes the requirement, so Alpha can then be switched off.
        press("Beta", "Alpha");
        shows("Alpha [alpha]: OFF *");
    }

    @Test
    void filterCyclesByPendingChoiceFromPageOne() {
        // Filter is pressed while on page 2, and the result shows page 1/1; with m1 switched off,
        // 8 enabled jars become 7 enabled choices.
        press("m1", ">", "Filter");
        shows("Filter: Enabled", "Page 1/1  |  Mods: 7 -");
        press("Filter");
        // The next filter matches Gamma and m1, the two mods whose desired state is off.
        shows("Page 1/1  |  Mods: 2 -", "m1 [m1]: OFF *");
        press("Filter");
        shows("Filter: All");
    }

    @Test
    void pagesStopAtTheEnds() {
        // "<" on the first page changes nothing, and the second ">" stays on page 2 of 2.
        press("<", ">", ">");
        assertEquals(List.of("Page 2/2  |  Mods: 9 -", ">", "m5 [m5]: ON", "Saves"), texts().subList(2, 6));
    }

    @Test
    void cancelRestoresTheCurrentStates() {
        press("Gamma", "m1", "Cancel");
        shows("Gamma [gamma]: OFF", "m1 [m1]: ON", "Apply & Restart (0) -");
    }

    @Test
    void savedChoicesLoadBackAsPendingChoices() {
        press("m1", "Saves");
        // A fresh temporary folder has no slot file, so Load starts out inactive.
        shows("Load 1 -");
        press("Save 1");
        shows("Load 1");
        // Cancel clears m1's pending choice before loading, so the OFF seen afterwards can only
        // come from the slot.
        press("Close", "Cancel", "Saves", "Load 1");
        shows("m1 [m1]: OFF *", "Apply & Restart (1)");
    }

    @Test
    void closeReturnsToTheParent() {
        press("Close");
        assertSame(parent, minecraft.screen);
    }

    @Test
    void applyAndRestartRenamesTheFilesAfterTheGameStops() throws Exception {
        // Runs the stub game's main in a new JVM with this classpath; this is the command line
        // that Apply & Restart copies and relaunches.
        Process process = new ProcessBuilder(ProcessHandle.current().info().command().get(), "-cp",
                System.getProperty("java.class.path"), Minecraft.class.getName(), "--gameDir", game.toString()).start();
        // Gamma on, m1 off, Apply & Restart; the restarted game shows m1 off, nothing pending.
        process.getOutputStream().write("8\n9\n15\n".getBytes());
        // Closing stdin makes readLine return null, which ends the input loop of the first game
        // and also of the relaunched game, since that game inherits the same input.
        process.getOutputStream().close();
        // Reading to the end blocks until both JVMs have exited, because the relaunched game
        // writes to the inherited output pipe.
        String output = new String(process.getInputStream().readAllBytes());
        // "OFF" followed directly by a newline, with no " *", means the restarted game sees m1 as
        // disabled on disk with no pending change.
        assertTrue(Files.exists(game.resolve("mods/gamma.jar")) && Files.exists(game.resolve("mods/m1.jar.disabled"))
                && output.contains("m1 [m1]: OFF\n"), output);
    }
}
