package jet.controls;

import java.util.List;
import java.util.Vector;

import jet.util.ImageListPropertiable;
import jet.util.image.ImageResource;

/**
 * Property naming a list of pictures, which may also hold the pictures themselves (embedded). An
 * embedded entry is saved as ACK (6), "type:Base64 PNG", ACK, name.
 */
public class JetImgVector extends JetVector implements ImageListPropertiable {
    private static final char MARK = '\u0006';
    private List<ImageResource> embeds;

    public JetImgVector() {
    }

    public JetImgVector(JetObject parent, String name) {
        super(parent, name);
    }

    public boolean isEmbed() {
        return embeds != null && embeds.size() > 0;
    }

    public void setEmbedImages(List<ImageResource> irs) {
        embeds = irs;
        propertyChanged();
    }

    public Vector getImgNameList() {
        return get();
    }

    /** The saved form of each entry. */
    public Vector getPropInfoList() {
        Vector names = get();
        Vector ret = new Vector(names.size());
        for (int i = 0; i < names.size(); i++) {
            String n = (String) names.elementAt(i);
            ImageResource ir = isEmbed() && i < embeds.size() ? embeds.get(i) : null;
            if (ir != null && ir.getImage() != null) {
                ret.addElement(MARK + JetImgProperty.encode(ir) + MARK + n);
            } else {
                ret.addElement(n);
            }
        }
        return ret;
    }

    public void set(Vector v) {
        Vector names = new Vector(v == null ? 0 : v.size());
        Vector<ImageResource> irs = new Vector<ImageResource>();
        boolean embedded = false;
        for (int i = 0; v != null && i < v.size(); i++) {
            String s = (String) v.elementAt(i);
            int j = s != null && s.length() > 0 && s.charAt(0) == MARK ? s.indexOf(MARK, 1) : -1;
            if (j > 0) {
                ImageResource ir = JetImgProperty.decode(s.substring(1, j));
                irs.addElement(ir == null ? ImageResource.BLANK_IMAGERES : ir);
                embedded |= ir != null;
                names.addElement(s.substring(j + 1));
            } else {
                irs.addElement(ImageResource.BLANK_IMAGERES);
                names.addElement(s);
            }
        }
        embeds = embedded ? irs : null;
        super.set(names);
    }

    public String toString() {
        Vector v = getPropInfoList();
        StringBuffer b = new StringBuffer();
        for (int i = 0; i < v.size(); i++) {
            if (i > 0) {
                b.append(DELIM);
            }
            b.append(v.elementAt(i));
        }
        return b.toString();
    }

    public int getPropType() {
        return 12;
    }
}
