package com.mirevo.awt;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.image.BufferedImage;

import jet.util.FontSets;

/**
 * A font of the engine that measures itself without a screen, and knows which of the engine's
 * own font faces stands for it.
 */
public class JFont extends Font {
    /**
     * A 1x1 image supplies a Graphics to measure with when there is no screen.
     */
    private static final BufferedImage MEASURE = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB);

    public JFont(String name, int style, int size) {
        super(name, style, size);
    }

    public FontMetrics getFontMetrics() {
        // All fonts share this one image, so it is locked while its Graphics is made and used.
        synchronized (MEASURE) {
            return MEASURE.createGraphics().getFontMetrics(this);
        }
    }

    /** The name of the engine's font face used for this font's name and style, else its name. */
    public String getMapFontName() {
        String mapped = FontSets.getMapFontNameForUser(getName(), getStyle());
        return mapped != null ? mapped : getName();
    }
}
