package jet.util;

import java.awt.image.BufferedImage;
import java.awt.image.ImageProducer;
import java.awt.image.MemoryImageSource;
import java.io.DataInputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

import com.mirevo.util.JRLog;

/**
 * Reads a Windows bitmap (BMP) into pixels that an image can be made from.
 */
public class BitmapReader {
    private int width, height;
    private int[] pixels;

    private BitmapReader(BufferedImage img) {
        width = img.getWidth();
        height = img.getHeight();
        // Pixels are packed ARGB, row by row, with width pixels per row, the layout getMemImgSrc
        // hands on.
        pixels = img.getRGB(0, 0, width, height, null, 0, width);
    }

    /** The bitmap read from the stream, or null when it is not one. */
    public static BitmapReader loadFromBMP(DataInputStream in) {
        try {
            BufferedImage img = ImageIO.read(in);
            // ImageIO.read gives null when no installed reader knows the format; that becomes null
            // here, not an exception.
            return img == null ? null : new BitmapReader(img);
        } catch (IOException e) {
            if (JRLog.isError(2)) {
                JRLog.error(2, e);
            }
            return null;
        }
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public ImageProducer getMemImgSrc() {
        return new MemoryImageSource(width, height, pixels, 0, width);
    }
}
