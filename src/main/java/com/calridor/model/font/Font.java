/*
 * Maps a font index to a family name through one shared instance.
 */
package com.calridor.model.font;

/**
 * The com.calridor.model.font.Font: the text tool's fonts, given as font
 * family names so that a TextOperation can carry its font into the save process (a Typeface
 * cannot be parcelled). Index 0 is the default sans-serif face the text tool draws with.
 */
public class Font {
    private static final String[] FAMILIES = { "sans-serif", "serif", "monospace" };
    private static Font instance;

    /**
     * Creates the instance on first call; synchronized so two threads cannot each create one.
     */
    public static synchronized Font getInstance() {
        if (instance == null)
            instance = new Font();
        return instance;
    }

    public String getFont(int index) {
        // Valid indexes are 0 to 2; any other index throws ArrayIndexOutOfBoundsException.
        return FAMILIES[index];
    }
}
