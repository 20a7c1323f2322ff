// Stand-in of the game's text.
package net.minecraft.network.chat;

import java.util.HashMap;
import java.util.Map;

public interface Component {
    Map<String, String> LANGUAGE = new HashMap<>();

    String getString();

    static MutableComponent literal(String text) { return new MutableComponent(text); }

    /**
     * Looks the key up once at creation here; the game resolves it when shown.
     */
    static MutableComponent translatable(String key) { return new MutableComponent(LANGUAGE.getOrDefault(key, key)); }
}
