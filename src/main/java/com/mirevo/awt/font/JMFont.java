package com.mirevo.awt.font;

import java.awt.Font;
import java.awt.FontFormatException;
import java.io.File;
import java.io.IOException;

import jet.util.FontSets;
import jet.util.RandomInputable;

/** Fonts embedded in result files of old versions: TrueType data, put into the engine's fonts. */
public class JMFont {
    /** Reads the font that starts the input and puts it in under the name. */
    public static Font loadFont(String name, RandomInputable in) throws IOException {
        // Font.createFont is given a file here, so the input is first copied to a temporary file
        // that is removed when the JVM exits.
        File f = File.createTempFile("jmfont", ".ttf");
        f.deleteOnExit();
        in.saveTo(f.getPath());
        try {
            Font font = Font.createFont(Font.TRUETYPE_FONT, f);
            FontSets.putFont(name, font);
            return font;
        } catch (FontFormatException e) {
            // A bad font is reported as an IOException carrying the name.
            throw new IOException(name, e);
        }
    }
}
