package jet.util;

import java.awt.Image;
import java.awt.image.PixelGrabber;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Makes a key for an image from a digest of its pixels, so that equal images get equal keys.
 */
public class MessageDigestMaker {
    private MessageDigest md;

    public MessageDigestMaker() {
        try {
            // Every Java platform must support MD5, so this is not expected to throw.
            md = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The digest of the image's size and pixels as hex digits, or null if they cannot be read. */
    public synchronized String generateString(Image img) {
        // Passing true asks for pixels in the default RGB model, so equal images in different
        // color models get one key; -1, -1 takes the whole image.
        PixelGrabber pg = new PixelGrabber(img, 0, 0, -1, -1, true);
        try {
            if (!pg.grabPixels()) {
                return null;
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return null;
        }
        int[] px = (int[]) pg.getPixels();
        md.reset();
        // Width and height go in first so the same pixels in another shape, e.g. 2x3 and 3x2, give
        // another key.
        update(pg.getWidth());
        update(pg.getHeight());
        for (int i = 0; i < px.length; i++) {
            update(px[i]);
        }
        byte[] d = md.digest();
        StringBuffer sb = new StringBuffer(d.length * 2);
        for (int i = 0; i < d.length; i++) {
            // Two lowercase hex digits per byte, high nibble first; e.g. byte -1 gives "ff".
            sb.append(Character.forDigit((d[i] >> 4) & 15, 16)).append(Character.forDigit(d[i] & 15, 16));
        }
        return sb.toString();
    }

    private void update(int v) {
        // The int goes in big-endian, high byte first.
        md.update((byte) (v >> 24));
        md.update((byte) (v >> 16));
        md.update((byte) (v >> 8));
        md.update((byte) v);
    }
}
