/*
 * Builds an RTF PNG picture group from either source: a file's hex text is copied as it is, while
 * an image is redrawn into an ARGB buffer, encoded as PNG and turned into hex. The goal size is
 * the twip size given, and a smaller show area becomes right and bottom cropping. toRtf wraps the
 * group in a hyperlink field when a link is set.
 */
package jet.export.rtf.api;

import com.mirevo.util.JRLog;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;

/**
 * A picture: an image, or a file holding a PNG as hexadecimal text with the picture's offset in
 * its area. Sizes are in twips; a shown area smaller than the picture crops its right and bottom.
 */
public class ImageInfo {
    private Image image;
    private File hexFile;
    private int x, y, w, h, showW, showH;
    private HyperLinkInfo link;

    public ImageInfo(Image image, int w, int h) {
        this.image = image;
        this.w = showW = w;
        this.h = showH = h;
    }

    public ImageInfo(File hexFile, int x, int y, int w, int h) {
        this.hexFile = hexFile;
        this.x = x;
        this.y = y;
        this.w = showW = w;
        this.h = showH = h;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public void setShowArea(int w, int h) {
        showW = w;
        showH = h;
    }

    public int[] getShowWH() {
        return new int[] { showW, showH };
    }

    public void setHyperLink(HyperLinkInfo link) {
        this.link = link;
    }

    /** the picture group */
    String pict() {
        String hex;
        // The pixel size defaults to twips / 15, at least 1, so 1500 twips gives 100. The image
        // branch replaces it with the image's real pixel size.
        int pw = Math.max(w / 15, 1), ph = Math.max(h / 15, 1);
        try {
            if (hexFile != null) {
                hex = new String(Files.readAllBytes(hexFile.toPath()), StandardCharsets.US_ASCII);
            } else {
                // ImageIcon waits for the image to load, so its width and height are known before
                // it is drawn.
                Image img = new ImageIcon(image).getImage();
                pw = Math.max(img.getWidth(null), 1);
                ph = Math.max(img.getHeight(null), 1);
                BufferedImage bi = new BufferedImage(pw, ph, BufferedImage.TYPE_INT_ARGB);
                Graphics g = bi.getGraphics();
                g.drawImage(img, 0, 0, null);
                g.dispose();
                ByteArrayOutputStream png = new ByteArrayOutputStream();
                ImageIO.write(bi, "png", png);
                StringBuilder b = new StringBuilder();
                // Each byte becomes two hex digits, high nibble first. Masking with 0xF keeps
                // negative bytes right, so -1 gives ff.
                for (byte v : png.toByteArray())
                    b.append(Character.forDigit((v >> 4) & 0xF, 16)).append(Character.forDigit(v & 0xF, 16));
                hex = b.toString();
            }
        } catch (IOException e) {
            // When reading or encoding fails, the error is logged and an empty string is returned,
            // so the picture is left out.
            if (JRLog.isError(2))
                JRLog.error(2, 2403006, e);
            return "";
        }
        // With w 3000 and a show width of 2000, the group gets \piccropr1000.
        return "{\\pict\\pngblip\\picw" + pw + "\\pich" + ph + "\\picwgoal" + w + "\\pichgoal" + h
                + (showW < w ? "\\piccropr" + (w - showW) : "") + (showH < h ? "\\piccropb" + (h - showH) : "") + "\n"
                + hex + "}";
    }

    /** the picture as it stands in text, inside its link when it has one */
    String toRtf(RTFDoc doc) {
        String p = pict();
        return link == null ? p : link.toRtf(doc, p);
    }
}
