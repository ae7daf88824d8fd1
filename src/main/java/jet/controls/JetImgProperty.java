package jet.controls;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Base64;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;

import com.mirevo.util.JRLog;

import jet.util.ImagePropertiable;
import jet.util.image.ImageProviderFactory;
import jet.util.image.ImageResource;

/**
 * Property naming a picture, which may also hold the picture itself (embedded). The string form
 * of an embedded picture is its name, the BEL character (7), the image type, ':' and the picture
 * as Base64 PNG data.
 */
public class JetImgProperty extends JetString implements ImagePropertiable {
    static final char SEP = '\u0007';
    private ImageResource embed;

    public JetImgProperty() {
    }

    public JetImgProperty(JetObject parent, String name) {
        super(parent, name);
    }

    public boolean isEmbed() {
        return embed != null && embed.getImage() != null;
    }

    public void setEmbedImage(ImageResource ir) {
        embed = ir;
        propertyChanged();
    }

    public ImageResource getEmbedImageResource() {
        return embed;
    }

    /** The image as the provider registered under the id gives it. */
    public ImageResource getImageResourceByID(String id) {
        return ImageProviderFactory.createRegisteredImageProvider(id).getImageResource(this);
    }

    public void clearEmbed() {
        embed = null;
        propertyChanged();
    }

    public void set(String s) {
        int i = s == null ? -1 : s.indexOf(SEP);
        if (i < 0) {
            embed = null;
            super.set(s);
        } else {
            embed = decode(s.substring(i + 1));
            super.set(s.substring(0, i));
        }
    }

    public Object getObject() {
        return isEmbed() && !isChangeByOther() ? embed : super.getObject();
    }

    public String toUnitString() {
        return isEmbed() ? get() + SEP + encode(embed) : get();
    }

    public int getPropType() {
        return 7;
    }

    /** "type:Base64 PNG" of an image resource, or "" when it cannot be written. */
    static String encode(ImageResource ir) {
        try {
            Image img = ir.getImage();
            BufferedImage bi;
            if (img instanceof BufferedImage) {
                bi = (BufferedImage) img;
            } else {
                img = new ImageIcon(img).getImage();
                bi = new BufferedImage(img.getWidth(null), img.getHeight(null), BufferedImage.TYPE_INT_ARGB);
                bi.getGraphics().drawImage(img, 0, 0, null);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(bi, "png", out);
            return ir.getImageType() + ":" + Base64.getEncoder().encodeToString(out.toByteArray());
        } catch (IOException | RuntimeException e) {
            if (JRLog.isTrace(6)) {
                JRLog.trace(6, 6200000, e);
            }
            return "";
        }
    }

    static ImageResource decode(String s) {
        int i = s.indexOf(':');
        if (i < 0) {
            return null;
        }
        try {
            byte[] b = Base64.getDecoder().decode(s.substring(i + 1));
            Image img = ImageIO.read(new ByteArrayInputStream(b));
            return img == null ? null : new ImageResource(img, Integer.valueOf(s.substring(0, i).trim()));
        } catch (IOException | RuntimeException e) {
            if (JRLog.isTrace(6)) {
                JRLog.trace(6, 6200000, e);
            }
            return null;
        }
    }
}
