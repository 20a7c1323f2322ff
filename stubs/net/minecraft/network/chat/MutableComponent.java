// Stand-in of the game's text.
package net.minecraft.network.chat;

public class MutableComponent implements Component {
    private String text;

    MutableComponent(String text) { this.text = text; }

    /**
     * Merges the sibling's string into this text, whereas the game's version keeps siblings as
     * separate parts with their own styles.
     */
    public MutableComponent append(Component sibling) {
        text += sibling.getString();
        return this;
    }

    @Override
    public String getString() { return text; }
}
