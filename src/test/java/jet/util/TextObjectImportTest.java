/*
 * Tests that imported HTML and RTF text becomes the report's paragraph objects, with the right
 * fonts, sizes, colour, alignment and pictures. HTML goes through HtmlTextConvertor and RTF
 * through TextBoxUitl. Two helpers walk the result tree. objects collects the nodes of one type.
 * runs flattens each text segment, with the styles of its enclosing style elements, into a string
 * such as "bold[Bold=true]", so each test can compare a plain list.
 */
package jet.util;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.TreeSet;
import java.util.Vector;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;

import jet.controls.JetObject;
import jet.convertrpt.ConvertException;
import jet.convertrpt.html.HtmlTextConvertor;
import jet.report.JetRptPicture;
import jet.report.JetRptTextBox;
import jet.report.paragraph.build.JetRptParaStyleElement;
import jet.report.paragraph.build.JetRptParaTextSegment;
import jet.report.paragraph.build.JetRptParagraph;

class TextObjectImportTest {

    /** The objects of the given type under o, outermost first. */
    static <T> Vector<T> objects(JetObject o, Class<T> type, Vector<T> out) {
        // A null child list counts as empty. A match is not searched further, so objects of the
        // same type nested inside a match are not collected.
        for (Object c : o.getChildren() == null ? new Vector<Object>() : o.getChildren()) {
            if (type.isInstance(c)) {
                out.add(type.cast(c));
            } else if (c instanceof JetObject) {
                objects((JetObject) c, type, out);
            }
        }
        return out;
    }

    static JetRptTextBox importRtf(String rtf) throws Exception {
        // ISO-8859-1 turns each char below 256 into one byte, so the RTF text reaches the importer
        // byte for byte.
        return TextBoxUitl.getTextBoxUtilInstance().buildTextBoxInImport(
                new ByteArrayInputStream(rtf.getBytes(StandardCharsets.ISO_8859_1)), TextBoxUitl.IMPORT_RTFFILE);
    }

    /** Each text run of o with the styles that hold it. */
    static List<String> runs(JetObject o, TreeSet<String> styles, List<String> out) {
        // Unlike objects, this helper does no null check, so every node it visits must have a
        // child list.
        for (Object c : o.getChildren()) {
            if (c instanceof JetRptParaTextSegment) {
                // The TreeSet prints its styles sorted inside brackets, and "[]" when a run has
                // none.
                out.add(((JetRptParaTextSegment) c).substring(0) + styles);
            } else if (c instanceof JetRptParaStyleElement) {
                JetRptParaStyleElement e = (JetRptParaStyleElement) c;
                // Each style element gets its own copy of the styles, so its siblings don't
                // inherit them and nested elements add to them.
                TreeSet<String> s = new TreeSet<String>(styles);
                s.add(e.getStyleName() + "=" + e.getStyleStringValue());
                runs(e, s, out);
            }
        }
        return out;
    }

    @Test
    void htmlKeepsTheSpacesAroundBoldAndItalicRuns() throws Exception {
        HtmlTextConvertor convertor = HtmlTextConvertor.createInstance();
        Vector<JetRptParagraph> p = objects(convertor.doConvert(
                "<XHTMLPATCH>Plain <strong>bold</strong> and <em>italic</em> text.</XHTMLPATCH>", new HashMap<>()), JetRptParagraph.class, new Vector<>());
        assertEquals(1, p.size());
        // The spaces next to the bold and italic words must stay in the plain runs " and " and "
        // text.".
        assertEquals(List.of("Plain []", "bold[Bold=true]", " and []", "italic[Italic=true]", " text.[]"),
                runs(p.get(0), new TreeSet<String>(), new Vector<String>()));
        // The closing em tag does not match the open strong tag, so the convertor must fail rather
        // than guess.
        assertThrows(ConvertException.class, () -> convertor.doConvert("<XHTMLPATCH>Plain <strong>bold</em></XHTMLPATCH>", null));
    }

    @Test
    void rtfGivesItsFontsSizesColourAndCentring() throws Exception {
        // \deff1 makes f1 (Monospaced) the default font, so it becomes the paragraph font. \qc
        // centres the first paragraph, and the second \pard resets it to left. \cf1 picks colour
        // table entry 1, which is 0x008000.
        String rtf = "{\\rtf1\\ansi\\deff1{\\fonttbl{\\f0\\froman{\\*\\panose 02020603050405020304}Serif;}{\\f1\\fmodern Monospaced;}}{\\colortbl;\\red0\\green128\\blue0;}\n"
                + "\\pard\\qc\\fs32 Centred {\\b\\f0 bold} {\\i\\cf1 green}\\par\n\\pard Left\\par}";
        JetRptTextBox box = importRtf(rtf);
        Vector<JetRptParagraph> p = objects(box, JetRptParagraph.class, new Vector<>());
        assertEquals(2, p.size());
        assertEquals("Monospaced", p.get(0).fontFace.get());
        assertEquals(1, p.get(0).horiAlignment.get());
        assertEquals(0, p.get(1).horiAlignment.get());
        // \fs32 is set for the whole first paragraph, so every run of it carries the same stored
        // size.
        String size = "FontSize=1066.6666666666667";
        assertEquals(List.of("Centred [" + size + "]", "bold[Bold=true, FontFace=Serif, " + size + "]", " [" + size + "]",
                "green[" + size + ", Foreground=0x008000, Italic=true]"), runs(p.get(0), new TreeSet<String>(), new Vector<String>()));
    }

    @Test
    void rtfPictureWithTransparencyIsImportedOnWhite() throws Exception {
        BufferedImage png = new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB);
        // Only the middle pixel is opaque. The rest, including the corner checked below, stays
        // fully transparent.
        png.setRGB(8, 8, 0xffff0000);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ImageIO.write(png, "png", bytes);
        StringBuilder rtf = new StringBuilder("{\\rtf1\\ansi\\pard Logo {\\pict\\pngblip\\picw16\\pich16 ");
        for (byte b : bytes.toByteArray()) {
            // A negative byte formats as its two unsigned hex digits, so every byte takes exactly
            // two characters.
            rtf.append(String.format("%02x", b));
        }
        Vector<JetRptPicture> pic = objects(importRtf(rtf.append("}\\par}").toString()), JetRptPicture.class, new Vector<>());
        assertEquals(1, pic.size(), "picture in the imported text");
        BufferedImage img = (BufferedImage) pic.get(0).pictureName.getEmbedImageResource().getImage();
        int rgb = img.getRGB(0, 0);
        // Each channel above 240 shows that the transparent corner was laid on white, not on
        // black.
        assertTrue((rgb & 0xff) > 240 && (rgb >> 8 & 0xff) > 240 && (rgb >> 16 & 0xff) > 240, "transparent part on white");
    }
}
