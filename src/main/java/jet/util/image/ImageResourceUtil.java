package jet.util.image;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import javax.imageio.ImageIO;

import jet.util.FileUtil;
import jet.util.PictureFileFormatDetector;

/**
 * Loads images from bytes, files and URLs.
 */
public class ImageResourceUtil {
    /** The image in the bytes; its image is null when the bytes hold no image that can be read. */
    public static ImageResource loadImageResourceFromBytes(byte[] bytes) throws IOException {
        // ImageIO.read gives null when no reader knows the bytes; the type is still detected from
        // them.
        BufferedImage img = ImageIO.read(new ByteArrayInputStream(bytes));
        return new ImageResource(img, PictureFileFormatDetector.getPictureFileType(bytes));
    }

    /** The image at a URL or in a file. */
    public static ImageResource loadImageResourceFromURL(String location) throws IOException {
        // A location that is not a file and has no known protocol makes new URL throw
        // MalformedURLException, an IOException.
        InputStream in = FileUtil.isFileFormat(location) ? new FileInputStream(new File(location)) : new URL(location).openStream();
        try {
            return loadImageResourceFromBytes(readAll(in));
        } finally {
            in.close();
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        // read returns -1 at the end and, with a non-empty buffer, never 0; closing the stream is
        // left to the caller.
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
