/*
 * Scans the game folder's mods directory for Fabric mod jars, both active (.jar) and switched off
 * (.jar.disabled), and turns each one's fabric.mod.json into a ToggleableMod. The resulting list
 * is what gets edited elsewhere, and it is later handed back to scheduleApplyAndRestart. That
 * method applies the pending choices by renaming files in a shutdown hook, and the hook then
 * relaunches the same command line.
 */
package com.example.modtogglemenu.client;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.zip.ZipFile;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import net.minecraft.client.Minecraft;

public class InstalledModsManager {
    public static List<ToggleableMod> loadToggleableMods() {
        List<ToggleableMod> mods = new ArrayList<>();
        for (File file : new File(Minecraft.getInstance().gameDirectory, "mods").listFiles()) {
            // A name ending in .jar counts as enabled and one ending in .jar.disabled as disabled;
            // every other name is skipped, for example notes.txt.
            boolean enabled = file.getName().endsWith(".jar");
            if (!enabled && !file.getName().endsWith(".jar.disabled")) continue;
            try (ZipFile zip = new ZipFile(file)) {
                // A file that is not a zip, a jar without fabric.mod.json (getEntry gives null, so
                // getInputStream throws), or JSON without an id throws here; the catch below drops
                // that file from the list.
                JsonObject json = JsonParser.parseReader(new InputStreamReader(
                        zip.getInputStream(zip.getEntry("fabric.mod.json")), "UTF-8")).getAsJsonObject();
                String id = json.get("id").getAsString();
                // Without a name the id doubles as the display name, so a mod declaring only id
                // "delta" is listed as "delta".
                String name = json.has("name") ? json.get("name").getAsString() : id;
                // Only the keys of depends are kept, which are the required mod ids; their version
                // ranges are dropped.
                var depends = json.has("depends") ? json.getAsJsonObject("depends").keySet() : Set.<String>of();
                mods.add(new ToggleableMod(id, name, enabled, depends, file));
            } catch (IOException | RuntimeException e) {
                // Not a mod.
            }
        }
        // Sorting by name ignores case, so "delta" comes between "Beta" and "Gamma".
        mods.sort(Comparator.comparing(ToggleableMod::name, String.CASE_INSENSITIVE_ORDER));
        return mods;
    }

    public static boolean scheduleApplyAndRestart(List<ToggleableMod> mods) {
        List<ToggleableMod> changed = mods.stream().filter(ToggleableMod::hasPendingChange).toList();
        ProcessHandle.Info info = ProcessHandle.current().info();
        // Returns false without scheduling anything when no mod has a pending change or the JVM
        // does not report its own command and arguments.
        if (changed.isEmpty() || info.command().isEmpty() || info.arguments().isEmpty()) return false;
        // Rebuilds the running JVM's command line so the same game can be started again.
        List<String> command = new ArrayList<>(List.of(info.command().get()));
        command.addAll(List.of(info.arguments().get()));
        // The hook runs as the JVM shuts down, so the jars are renamed only after the game has
        // stopped.
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            for (ToggleableMod mod : changed) {
                String name = mod.file().getName();
                // An enabled mod gains ".disabled" (m1.jar becomes m1.jar.disabled), while a
                // disabled one loses its trailing ".disabled" (gamma.jar.disabled becomes
                // gamma.jar).
                mod.file().renameTo(new File(mod.file().getParent(), mod.enabled() ? name + ".disabled" : name.replaceAll("\\.disabled$", "")));
            }
            try {
                // waitFor keeps the hook, and with it the old JVM, alive until the relaunched game
                // exits; inheritIO lets the new game share the old console streams.
                new ProcessBuilder(command).inheritIO().start().waitFor();
            } catch (IOException | InterruptedException e) {
                e.printStackTrace();
            }
        }));
        return true;
    }
}
