// Small replacement of an outside barcode library that can't be had: lays out and paints linear barcodes (bar patterns from ZXing core; UPC-A is EAN-13 with a leading 0).
package barcode.linearBarcode;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.util.EnumMap;
import java.util.Map;

import com.google.zxing.EncodeHintType;
import com.google.zxing.oned.CodaBarWriter;
import com.google.zxing.oned.Code128Writer;
import com.google.zxing.oned.Code39Writer;
import com.google.zxing.oned.EAN13Writer;
import com.google.zxing.oned.EAN8Writer;
import com.google.zxing.oned.UPCEWriter;

public class BarcodeConstraints {
    /** Symbologies, as the report stores them. */
    public static final int UPCA = 0, UPCE = 1, EAN13 = 2, EAN8 = 3, CODE39 = 4, CODE128 = 5, CODABAR = 6, CODE128A = 7, CODE128B = 8, CODE128C = 9;
    private static final String CODE39_CHARS = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ-. $/+%";
    private static final String[] EAN_L = {"0001101", "0011001", "0010011", "0111101", "0100011", "0110001", "0101111", "0111011", "0110111", "0001011"};
    private static final String[] EAN5_PARITY = {"GGLLL", "GLGLL", "GLLGL", "GLLLG", "LGGLL", "LLGGL", "LLLGG", "LGLGL", "LGLLG", "LLGLG"};

    private int orientation;
    private Font hrFont = new Font("Dialog", Font.PLAIN, 10);
    private int bar128Type = 3;
    private boolean checkEnable;
    private short narrowWidth = 10;
    private String message = "";
    private short quietZone;
    private float ratio = 2f;
    private int scaleMode;
    private String supplement;
    private int symbology = CODE128;
    private short barHeight = 500;
    private boolean hrDisplay = true;
    private Color background = Color.white;
    private Color foreground = Color.black;
    private boolean transparent;
    private boolean exportToPDF;
    private float unit = 100f;

    /** Bar widths in modules, bars and spaces alternating, starting with a bar. */
    private float[] runs = new float[0];
    private float moduleWidth;
    private float barPixels;

    public void setBarOrientation(int o) { orientation = o; }
    public void setBarHRFont(Font f) { if (f != null) { hrFont = f; } }
    /** 0 code set A, 1 B, 2 C, 3 automatic. */
    public void setBar128Type(int t) { bar128Type = t; }
    public void setBarCheckEnable(Boolean b) { checkEnable = b != null && b.booleanValue(); }
    public void setBarNarrowWidth(short w) { narrowWidth = w; }
    public void setBarMessage(String m) { message = m == null ? "" : m; }
    public void setBarQuietZone(short q) { quietZone = q; }
    /** Wide to narrow ratio of Code 39 and Codabar. */
    public void setBarRatio(float r) { ratio = r; }
    /** Units of the sizes: 0 mils (0.001 inch), 1 0.01 millimeter, 2 points. */
    public void setBarScaleMode(int m) { scaleMode = m; }
    /** A 2 or 5 digit add-on of UPC and EAN codes. */
    public void setBarSupplement(String s) { supplement = s; }
    public void setBarSymbology(int s) { symbology = s; }
    public void setBarHeight(short h) { barHeight = h; }
    public void setBarHRDisplay(Boolean b) { hrDisplay = b != null && b.booleanValue(); }
    public void setBackground(Color c) { background = c; }
    public void setForeground(Color c) { foreground = c; }
    public void setBarTransparent(boolean b) { transparent = b; }
    public void setIsExportToPDF(boolean b) { exportToPDF = b; }
    /** Pixels per inch of the device painted on. */
    public void setUnit(float u) { unit = u; }

    private float toPixels(float v) {
        double inch = scaleMode == 1 ? v / 2540.0 : scaleMode == 2 ? v / 72.0 : v / 1000.0;
        return (float) (inch * unit);
    }

    private static String code39Check(String s) {
        int sum = 0;
        for (char c : s.toCharArray()) {
            int i = CODE39_CHARS.indexOf(c);
            if (i < 0) {
                throw new IllegalArgumentException("Not a Code 39 character: " + c);
            }
            sum += i;
        }
        return s + CODE39_CHARS.charAt(sum % 43);
    }

    private static String eanG(int d) {
        StringBuilder b = new StringBuilder();
        for (char c : EAN_L[d].toCharArray()) {
            b.insert(0, c == '0' ? '1' : '0');
        }
        return b.toString();
    }

    /** The modules of a 2 or 5 digit add-on. */
    private static boolean[] addOn(String s) {
        int n = s.length();
        String parity;
        if (n == 2) {
            parity = new String[] {"LL", "LG", "GL", "GG"}[Integer.parseInt(s) % 4];
        } else if (n == 5) {
            int sum = 0;
            for (int i = 0; i < 5; i++) {
                sum += (s.charAt(i) - '0') * (i % 2 == 0 ? 3 : 9);
            }
            parity = EAN5_PARITY[sum % 10];
        } else {
            throw new IllegalArgumentException("An add-on has 2 or 5 digits");
        }
        StringBuilder b = new StringBuilder("1011");
        for (int i = 0; i < n; i++) {
            int d = s.charAt(i) - '0';
            if (d < 0 || d > 9) {
                throw new IllegalArgumentException("An add-on has digits only");
            }
            b.append(i > 0 ? "01" : "").append(parity.charAt(i) == 'L' ? EAN_L[d] : eanG(d));
        }
        boolean[] r = new boolean[b.length()];
        for (int i = 0; i < r.length; i++) {
            r[i] = b.charAt(i) == '1';
        }
        return r;
    }

    private boolean[] modules() {
        Map<EncodeHintType, Object> hints = new EnumMap<EncodeHintType, Object>(EncodeHintType.class);
        switch (symbology) {
            case UPCA: return new EAN13Writer().encode("0" + message);
            case UPCE: return new UPCEWriter().encode(message);
            case EAN13: return new EAN13Writer().encode(message);
            case EAN8: return new EAN8Writer().encode(message);
            case CODE39: return new Code39Writer().encode(checkEnable ? code39Check(message) : message);
            case CODABAR: return new CodaBarWriter().encode(message);
            default:
                int set = symbology == CODE128A ? 0 : symbology == CODE128B ? 1 : symbology == CODE128C ? 2 : bar128Type;
                if (set >= 0 && set <= 2) {
                    hints.put(EncodeHintType.FORCE_CODE_SET, String.valueOf((char) ('A' + set)));
                }
                return new Code128Writer().encode(message, hints);
        }
    }

    /** Encodes the message and works out the bar widths; throws when the message can't be encoded. */
    public void calculateWidth(Graphics g) {
        boolean[] m = modules();
        boolean wideNarrow = symbology == CODE39 || symbology == CODABAR;
        if (supplement != null && supplement.length() > 0 && symbology <= EAN8) {
            boolean[] a = addOn(supplement);
            boolean[] all = new boolean[m.length + 9 + a.length];
            System.arraycopy(m, 0, all, 0, m.length);
            System.arraycopy(a, 0, all, m.length + 9, a.length);
            m = all;
        }
        java.util.ArrayList<Float> r = new java.util.ArrayList<Float>();
        int i = 0;
        while (i < m.length && !m[i]) {
            i++;
        }
        boolean bar = true;
        while (i < m.length) {
            int k = i;
            while (k < m.length && m[k] == bar) {
                k++;
            }
            int len = k - i;
            r.add(wideNarrow && len > 1 ? ratio : (float) len);
            bar = !bar;
            i = k;
        }
        runs = new float[r.size()];
        for (int k = 0; k < runs.length; k++) {
            runs[k] = r.get(k);
        }
        moduleWidth = Math.max(toPixels(narrowWidth), exportToPDF ? 0.1f : 1f);
        barPixels = Math.max(toPixels(barHeight), 1f);
    }

    private float codeWidth() {
        float w = 0;
        for (float f : runs) {
            w += f;
        }
        return w * moduleWidth + 2 * toPixels(quietZone);
    }

    private int textHeight() {
        return hrDisplay ? (int) Math.ceil(hrFont.getSize2D() * 1.3f) : 0;
    }

    /** The size the barcode takes, turned with its orientation. */
    public Dimension getPreferredSize() {
        int w = (int) Math.ceil(codeWidth()), h = (int) Math.ceil(barPixels) + textHeight();
        return orientation % 2 == 1 ? new Dimension(h, w) : new Dimension(w, h);
    }

    /** Paints the barcode centred on the origin. */
    public void paint(Graphics g0) {
        Graphics2D g = (Graphics2D) g0.create();
        try {
            g.rotate(Math.toRadians(90 * orientation));
            float w = codeWidth(), h = barPixels + textHeight();
            float x0 = -w / 2, y0 = -h / 2;
            if (!transparent && background != null) {
                g.setColor(background);
                g.fill(new Rectangle2D.Float(x0, y0, w, h));
            }
            g.setColor(foreground);
            float x = x0 + toPixels(quietZone);
            for (int i = 0; i < runs.length; i++) {
                float rw = runs[i] * moduleWidth;
                if (i % 2 == 0) {
                    g.fill(new Rectangle2D.Float(exportToPDF ? x : Math.round(x), y0, exportToPDF ? rw : Math.max(1, Math.round(rw)), barPixels));
                }
                x += rw;
            }
            if (hrDisplay) {
                g.setFont(hrFont);
                FontMetrics fm = g.getFontMetrics();
                String text = supplement != null && supplement.length() > 0 ? message + " " + supplement : message;
                g.drawString(text, -fm.stringWidth(text) / 2f, y0 + barPixels + fm.getAscent());
            }
        } finally {
            g.dispose();
        }
    }
}
