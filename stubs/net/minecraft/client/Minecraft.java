// Stand-in of the game's client. main shows this mod's "modmenu" screen as text, ticked 20 times a second.
package net.minecraft.client;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.List;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.terraformersmc.modmenu.api.ModMenuApi;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;

public class Minecraft {
    private static final JsonObject MOD = readJson("/fabric.mod.json");
    private static Minecraft instance;
    public final File gameDirectory;
    public LocalPlayer player;
    public Screen screen;
    private boolean running = true;

    static {
        readJson("/assets/" + MOD.get("id").getAsString() + "/lang/en_us.json").entrySet()
                .forEach(e -> Component.LANGUAGE.put(e.getKey(), e.getValue().getAsString()));
    }

    public Minecraft(File gameDirectory) {
        this.gameDirectory = gameDirectory;
        instance = this;
    }

    public static Minecraft getInstance() { return instance; }

    /**
     * Here a null screen stays null, whereas the game's setScreen opens the title screen when no
     * world is loaded.
     */
    public void setScreen(Screen screen) {
        this.screen = screen;
        if (screen != null) screen.init(this);
    }

    public void stop() { running = false; }

    public static void main(String[] args) throws Exception {
        Minecraft game = new Minecraft(new File(args[List.of(args).indexOf("--gameDir") + 1]));
        String entrypoint = MOD.getAsJsonObject("entrypoints").getAsJsonArray("modmenu").get(0).getAsString();
        ModMenuApi api = (ModMenuApi) Class.forName(entrypoint).getDeclaredConstructor().newInstance();
        game.setScreen(api.getModConfigScreenFactory().create(null));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        long ticked = System.nanoTime();
        for (String line = ""; line != null && !line.equals("q"); line = in.readLine()) {
            for (; System.nanoTime() - ticked >= 50_000_000; ticked += 50_000_000) game.screen.tick();
            try {
                Button button = game.screen.children().get(Integer.parseInt(line.trim()) - 1);
                if (button.active) button.onPress();
            } catch (NumberFormatException | IndexOutOfBoundsException notAButton) {
            }
            if (!game.running || game.screen == null) break;
            System.out.println("== " + game.screen.getTitle().getString() + " ==");
            int number = 0;
            for (Button b : game.screen.children()) {
                System.out.println(++number + ". " + b.getMessage().getString() + (b.active ? "" : "  (inactive)"));
            }
            System.out.println("Button number, Enter or q:");
        }
        System.exit(0);
    }

    private static JsonObject readJson(String resource) {
        return JsonParser.parseReader(new InputStreamReader(Minecraft.class.getResourceAsStream(resource))).getAsJsonObject();
    }
}
