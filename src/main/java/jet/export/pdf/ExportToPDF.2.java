package jet.export.pdf;
import com.mirevo.util.JRLog;

import guitools.toolkit.Offset;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Rectangle;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Stack;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.bean.PDFParameter;
import jet.datastream.DSBody;
import jet.datastream.DSChartPlatform;
import jet.datastream.DSContainer;
import jet.datastream.DSCrossTab;
import jet.datastream.DSField;
import jet.datastream.DSFilterControl;
import jet.datastream.DSGMap;
import jet.datastream.DSGeoMap;
import jet.datastream.DSGroup;
import jet.datastream.DSKPIBox;
import jet.datastream.DSMap;
import jet.datastream.DSMultiValueContainer;
import jet.datastream.DSNavigateButton;
import jet.datastream.DSNavigateControl;
import jet.datastream.DSPage;
import jet.datastream.DSParagraph;
import jet.datastream.DSParagraphText;
import jet.datastream.DSParameterForm;
import jet.datastream.DSPicture;
import jet.datastream.DSSection;
import jet.datastream.DSShape;
import jet.datastream.DSSlider;
import jet.datastream.DSSubReport;
import jet.datastream.DSTable;
import jet.datastream.DSTableCell;
import jet.datastream.DSTableObject;
import jet.datastream.DSTableRow;
import jet.datastream.DSTabular;
import jet.datastream.DSTabularCell;
import jet.datastream.DSTextBox;
import jet.datastream.DSTextObj;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.datastream.render.Render;
import jet.export.AbstractExporter;
import jet.export.ExportAuxInfo;
import jet.export.pdf.core.common.IntHashtable;
import jet.export.pdf.core.exception.DocumentException;
import jet.export.util.CCUtil;
import jet.export.util.ExportUtil;
import jet.export.util.FontInfo;

/**
 * Exports a report result to PDF. Pages are drawn through pdfWriter, with nested objects placed
 * relative to the Offset on top of offsetStack.
 */
public class ExportToPDF extends AbstractExporter implements PDFConstants {

    private Vector geoBorderInfos;
    /**
     * Holds Offset values. The top entry is the origin for the object being drawn, and every push
     * in this class is matched by a pop once the nested object is written. peek() needs at least
     * one entry before any page is exported.
     */
    private Stack offsetStack;
    private Rectangle clippingArea;

    private int originX;
    private int originY;
    private boolean evaluationEnabled;

    private int currentPageIndex;

    /**
     * -1 means no drill-down section is active. Any other value makes exportChildren and
     * exportObject export objects even when pdfCache.isExport returns false.
     */
    private int drillDownSectionTop = -1;
    /**
     * Width of the table written by the current exportChildren call. It is -1 when no table is
     * being exported and is reset to -1 when that call ends.
     */
    private float tableWidth = -1;
    private IntHashtable mirrorChars;
    private ArabicShaping arabicShaper;
    private PDFWriter pdfWriter;
    private int baseX;
    private final PDFParameter pdfParameter;
    private PDFCache pdfCache;
    private ExportAuxInfo auxInfo;

    private boolean initialized = false;


    /**
     * Lazily builds the code point lookup and the Arabic shaper together, so both exist once this
     * has run. Calling it again leaves them as they are. Each key maps to one counterpart, and
     * most pairs are entered in both directions.
     */
    private void initMirrorTable() {
        if (mirrorChars == null) {
            mirrorChars = new IntHashtable();
            mirrorChars.put(0x28, 0x29);
            mirrorChars.put(0x29, 0x28);
            mirrorChars.put(0x3c, 0x3e);
            mirrorChars.put(0x3e, 0x3c);
            mirrorChars.put(0x5b, 0x5d);
            mirrorChars.put(0x5d, 0x5b);
            mirrorChars.put(0x7b, 0x7d);
            mirrorChars.put(0x7d, 0x7b);
            mirrorChars.put(0xab, 0xbb);
            mirrorChars.put(0xbb, 0xab);
            mirrorChars.put(0x2039, 0x203a);
            mirrorChars.put(0x203a, 0x2039);
            mirrorChars.put(0x2045, 0x2046);
            mirrorChars.put(0x2046, 0x2045);
            mirrorChars.put(0x207d, 0x207e);
            mirrorChars.put(0x207e, 0x207d);
            mirrorChars.put(0x208d, 0x208e);
            mirrorChars.put(0x208e, 0x208d);
            mirrorChars.put(0x2208, 0x220b);
            mirrorChars.put(0x2209, 0x220c);
            mirrorChars.put(0x220a, 0x220d);
            mirrorChars.put(0x220b, 0x2208);
            mirrorChars.put(0x220c, 0x2209);
            mirrorChars.put(0x220d, 0x220a);
            mirrorChars.put(0x2215, 0x29f5);
            mirrorChars.put(0x223c, 0x223d);
            mirrorChars.put(0x223d, 0x223c);
            mirrorChars.put(0x2243, 0x22cd);
            mirrorChars.put(0x2252, 0x2253);
            mirrorChars.put(0x2253, 0x2252);
            mirrorChars.put(0x2254, 0x2255);
            mirrorChars.put(0x2255, 0x2254);
            mirrorChars.put(0x2264, 0x2265);
            mirrorChars.put(0x2265, 0x2264);
            mirrorChars.put(0x2266, 0x2267);
            mirrorChars.put(0x2267, 0x2266);
            mirrorChars.put(0x2268, 0x2269);
            mirrorChars.put(0x2269, 0x2268);
            mirrorChars.put(0x226a, 0x226b);
            mirrorChars.put(0x226b, 0x226a);
            mirrorChars.put(0x226e, 0x226f);
            mirrorChars.put(0x226f, 0x226e);
            mirrorChars.put(0x2270, 0x2271);
            mirrorChars.put(0x2271, 0x2270);
            mirrorChars.put(0x2272, 0x2273);
            mirrorChars.put(0x2273, 0x2272);
            mirrorChars.put(0x2274, 0x2275);
            mirrorChars.put(0x2275, 0x2274);
            mirrorChars.put(0x2276, 0x2277);
            mirrorChars.put(0x2277, 0x2276);
            mirrorChars.put(0x2278, 0x2279);
            mirrorChars.put(0x2279, 0x2278);
            mirrorChars.put(0x227a, 0x227b);
            mirrorChars.put(0x227b, 0x227a);
            mirrorChars.put(0x227c, 0x227d);
            mirrorChars.put(0x227d, 0x227c);
            mirrorChars.put(0x227e, 0x227f);
            mirrorChars.put(0x227f, 0x227e);
            mirrorChars.put(0x2280, 0x2281);
            mirrorChars.put(0x2281, 0x2280);
            mirrorChars.put(0x2282, 0x2283);
            mirrorChars.put(0x2283, 0x2282);
            mirrorChars.put(0x2284, 0x2285);
            mirrorChars.put(0x2285, 0x2284);
            mirrorChars.put(0x2286, 0x2287);
            mirrorChars.put(0x2287, 0x2286);
            mirrorChars.put(0x2288, 0x2289);
            mirrorChars.put(0x2289, 0x2288);
            mirrorChars.put(0x228a, 0x228b);
            mirrorChars.put(0x228b, 0x228a);
            mirrorChars.put(0x228f, 0x2290);
            mirrorChars.put(0x2290, 0x228f);
            mirrorChars.put(0x2291, 0x2292);
            mirrorChars.put(0x2292, 0x2291);
            mirrorChars.put(0x2298, 0x29b8);
            mirrorChars.put(0x22a2, 0x22a3);
            mirrorChars.put(0x22a3, 0x22a2);
            mirrorChars.put(0x22a6, 0x2ade);
            mirrorChars.put(0x22a8, 0x2ae4);
            mirrorChars.put(0x22a9, 0x2ae3);
            mirrorChars.put(0x22ab, 0x2ae5);
            mirrorChars.put(0x22b0, 0x22b1);
            mirrorChars.put(0x22b1, 0x22b0);
            mirrorChars.put(0x22b2, 0x22b3);
            mirrorChars.put(0x22b3, 0x22b2);
            mirrorChars.put(0x22b4, 0x22b5);
            mirrorChars.put(0x22b5, 0x22b4);
            mirrorChars.put(0x22b6, 0x22b7);
            mirrorChars.put(0x22b7, 0x22b6);
            mirrorChars.put(0x22c9, 0x22ca);
            mirrorChars.put(0x22ca, 0x22c9);
            mirrorChars.put(0x22cb, 0x22cc);
            mirrorChars.put(0x22cc, 0x22cb);
            mirrorChars.put(0x22cd, 0x2243);
            mirrorChars.put(0x22d0, 0x22d1);
            mirrorChars.put(0x22d1, 0x22d0);
            mirrorChars.put(0x22d6, 0x22d7);
            mirrorChars.put(0x22d7, 0x22d6);
            mirrorChars.put(0x22d8, 0x22d9);
            mirrorChars.put(0x22d9, 0x22d8);
            mirrorChars.put(0x22da, 0x22db);
            mirrorChars.put(0x22db, 0x22da);
            mirrorChars.put(0x22dc, 0x22dd);
            mirrorChars.put(0x22dd, 0x22dc);
            mirrorChars.put(0x22de, 0x22df);
            mirrorChars.put(0x22df, 0x22de);
            mirrorChars.put(0x22e0, 0x22e1);
            mirrorChars.put(0x22e1, 0x22e0);
            mirrorChars.put(0x22e2, 0x22e3);
            mirrorChars.put(0x22e3, 0x22e2);
            mirrorChars.put(0x22e4, 0x22e5);
            mirrorChars.put(0x22e5, 0x22e4);
            mirrorChars.put(0x22e6, 0x22e7);
            mirrorChars.put(0x22e7, 0x22e6);
            mirrorChars.put(0x22e8, 0x22e9);
            mirrorChars.put(0x22e9, 0x22e8);
            mirrorChars.put(0x22ea, 0x22eb);
            mirrorChars.put(0x22eb, 0x22ea);
            mirrorChars.put(0x22ec, 0x22ed);
            mirrorChars.put(0x22ed, 0x22ec);
            mirrorChars.put(0x22f0, 0x22f1);
            mirrorChars.put(0x22f1, 0x22f0);
            mirrorChars.put(0x22f2, 0x22fa);
            mirrorChars.put(0x22f3, 0x22fb);
            mirrorChars.put(0x22f4, 0x22fc);
            mirrorChars.put(0x22f6, 0x22fd);
            mirrorChars.put(0x22f7, 0x22fe);
            mirrorChars.put(0x22fa, 0x22f2);
            mirrorChars.put(0x22fb, 0x22f3);
            mirrorChars.put(0x22fc, 0x22f4);
            mirrorChars.put(0x22fd, 0x22f6);
            mirrorChars.put(0x22fe, 0x22f7);
            mirrorChars.put(0x2308, 0x2309);
            mirrorChars.put(0x2309, 0x2308);
            mirrorChars.put(0x230a, 0x230b);
            mirrorChars.put(0x230b, 0x230a);
            mirrorChars.put(0x2329, 0x232a);
            mirrorChars.put(0x232a, 0x2329);
            mirrorChars.put(0x2768, 0x2769);
            mirrorChars.put(0x2769, 0x2768);
            mirrorChars.put(0x276a, 0x276b);
            mirrorChars.put(0x276b, 0x276a);
            mirrorChars.put(0x276c, 0x276d);
            mirrorChars.put(0x276d, 0x276c);
            mirrorChars.put(0x276e, 0x276f);
            mirrorChars.put(0x276f, 0x276e);
            mirrorChars.put(0x2770, 0x2771);
            mirrorChars.put(0x2771, 0x2770);
            mirrorChars.put(0x2772, 0x2773);
            mirrorChars.put(0x2773, 0x2772);
            mirrorChars.put(0x2774, 0x2775);
            mirrorChars.put(0x2775, 0x2774);
            mirrorChars.put(0x27d5, 0x27d6);
            mirrorChars.put(0x27d6, 0x27d5);
            mirrorChars.put(0x27dd, 0x27de);
            mirrorChars.put(0x27de, 0x27dd);
            mirrorChars.put(0x27e2, 0x27e3);
            mirrorChars.put(0x27e3, 0x27e2);
            mirrorChars.put(0x27e4, 0x27e5);
            mirrorChars.put(0x27e5, 0x27e4);
            mirrorChars.put(0x27e6, 0x27e7);
            mirrorChars.put(0x27e7, 0x27e6);
            mirrorChars.put(0x27e8, 0x27e9);
            mirrorChars.put(0x27e9, 0x27e8);
            mirrorChars.put(0x27ea, 0x27eb);
            mirrorChars.put(0x27eb, 0x27ea);
            mirrorChars.put(0x2983, 0x2984);
            mirrorChars.put(0x2984, 0x2983);
            mirrorChars.put(0x2985, 0x2986);
            mirrorChars.put(0x2986, 0x2985);
            mirrorChars.put(0x2987, 0x2988);
            mirrorChars.put(0x2988, 0x2987);
            mirrorChars.put(0x2989, 0x298a);
            mirrorChars.put(0x298a, 0x2989);
            mirrorChars.put(0x298b, 0x298c);
            mirrorChars.put(0x298c, 0x298b);
            mirrorChars.put(0x298d, 0x2990);
            mirrorChars.put(0x298e, 0x298f);
            mirrorChars.put(0x298f, 0x298e);
            mirrorChars.put(0x2990, 0x298d);
            mirrorChars.put(0x2991, 0x2992);
            mirrorChars.put(0x2992, 0x2991);
            mirrorChars.put(0x2993, 0x2994);
            mirrorChars.put(0x2994, 0x2993);
            mirrorChars.put(0x2995, 0x2996);
            mirrorChars.put(0x2996, 0x2995);
            mirrorChars.put(0x2997, 0x2998);
            mirrorChars.put(0x2998, 0x2997);
            mirrorChars.put(0x29b8, 0x2298);
            mirrorChars.put(0x29c0, 0x29c1);
            mirrorChars.put(0x29c1, 0x29c0);
            mirrorChars.put(0x29c4, 0x29c5);
            mirrorChars.put(0x29c5, 0x29c4);
            mirrorChars.put(0x29cf, 0x29d0);
            mirrorChars.put(0x29d0, 0x29cf);
            mirrorChars.put(0x29d1, 0x29d2);
            mirrorChars.put(0x29d2, 0x29d1);
            mirrorChars.put(0x29d4, 0x29d5);
            mirrorChars.put(0x29d5, 0x29d4);
            mirrorChars.put(0x29d8, 0x29d9);
            mirrorChars.put(0x29d9, 0x29d8);
            mirrorChars.put(0x29da, 0x29db);
            mirrorChars.put(0x29db, 0x29da);
            mirrorChars.put(0x29f5, 0x2215);
            mirrorChars.put(0x29f8, 0x29f9);
            mirrorChars.put(0x29f9, 0x29f8);
            mirrorChars.put(0x29fc, 0x29fd);
            mirrorChars.put(0x29fd, 0x29fc);
            mirrorChars.put(0x2a2b, 0x2a2c);
            mirrorChars.put(0x2a2c, 0x2a2b);
            mirrorChars.put(0x2a2d, 0x2a2c);
            mirrorChars.put(0x2a2e, 0x2a2d);
            mirrorChars.put(0x2a34, 0x2a35);
            mirrorChars.put(0x2a35, 0x2a34);
            mirrorChars.put(0x2a3c, 0x2a3d);
            mirrorChars.put(0x2a3d, 0x2a3c);
            mirrorChars.put(0x2a64, 0x2a65);
            mirrorChars.put(0x2a65, 0x2a64);
            mirrorChars.put(0x2a79, 0x2a7a);
            mirrorChars.put(0x2a7a, 0x2a79);
            mirrorChars.put(0x2a7d, 0x2a7e);
            mirrorChars.put(0x2a7e, 0x2a7d);
            mirrorChars.put(0x2a7f, 0x2a80);
            mirrorChars.put(0x2a80, 0x2a7f);
            mirrorChars.put(0x2a81, 0x2a82);
            mirrorChars.put(0x2a82, 0x2a81);
            mirrorChars.put(0x2a83, 0x2a84);
            mirrorChars.put(0x2a84, 0x2a83);
            mirrorChars.put(0x2a8b, 0x2a8c);
            mirrorChars.put(0x2a8c, 0x2a8b);
            mirrorChars.put(0x2a91, 0x2a92);
            mirrorChars.put(0x2a92, 0x2a91);
            mirrorChars.put(0x2a93, 0x2a94);
            mirrorChars.put(0x2a94, 0x2a93);
            mirrorChars.put(0x2a95, 0x2a96);
            mirrorChars.put(0x2a96, 0x2a95);
            mirrorChars.put(0x2a97, 0x2a98);
            mirrorChars.put(0x2a98, 0x2a97);
            mirrorChars.put(0x2a99, 0x2a9a);
            mirrorChars.put(0x2a9a, 0x2a99);
            mirrorChars.put(0x2a9b, 0x2a9c);
            mirrorChars.put(0x2a9c, 0x2a9b);
            mirrorChars.put(0x2aa1, 0x2aa2);
            mirrorChars.put(0x2aa2, 0x2aa1);
            mirrorChars.put(0x2aa6, 0x2aa7);
            mirrorChars.put(0x2aa7, 0x2aa6);
            mirrorChars.put(0x2aa8, 0x2aa9);
            mirrorChars.put(0x2aa9, 0x2aa8);
            mirrorChars.put(0x2aaa, 0x2aab);
            mirrorChars.put(0x2aab, 0x2aaa);
            mirrorChars.put(0x2aac, 0x2aad);
            mirrorChars.put(0x2aad, 0x2aac);
            mirrorChars.put(0x2aaf, 0x2ab0);
            mirrorChars.put(0x2ab0, 0x2aaf);
            mirrorChars.put(0x2ab3, 0x2ab4);
            mirrorChars.put(0x2ab4, 0x2ab3);
            mirrorChars.put(0x2abb, 0x2abc);
            mirrorChars.put(0x2abc, 0x2abb);
            mirrorChars.put(0x2abd, 0x2abe);
            mirrorChars.put(0x2abe, 0x2abd);
            mirrorChars.put(0x2abf, 0x2ac0);
            mirrorChars.put(0x2ac0, 0x2abf);
            mirrorChars.put(0x2ac1, 0x2ac2);
            mirrorChars.put(0x2ac2, 0x2ac1);
            mirrorChars.put(0x2ac3, 0x2ac4);
            mirrorChars.put(0x2ac4, 0x2ac3);
            mirrorChars.put(0x2ac5, 0x2ac6);
            mirrorChars.put(0x2ac6, 0x2ac5);
            mirrorChars.put(0x2acd, 0x2ace);
            mirrorChars.put(0x2ace, 0x2acd);
            mirrorChars.put(0x2acf, 0x2ad0);
            mirrorChars.put(0x2ad0, 0x2acf);
            mirrorChars.put(0x2ad1, 0x2ad2);
            mirrorChars.put(0x2ad2, 0x2ad1);
            mirrorChars.put(0x2ad3, 0x2ad4);
            mirrorChars.put(0x2ad4, 0x2ad3);
            mirrorChars.put(0x2ad5, 0x2ad6);
            mirrorChars.put(0x2ad6, 0x2ad5);
            mirrorChars.put(0x2ade, 0x22a6);
            mirrorChars.put(0x2ae3, 0x22a9);
            mirrorChars.put(0x2ae4, 0x22a8);
            mirrorChars.put(0x2ae5, 0x22ab);
            mirrorChars.put(0x2aec, 0x2aed);
            mirrorChars.put(0x2aed, 0x2aec);
            mirrorChars.put(0x2af7, 0x2af8);
            mirrorChars.put(0x2af8, 0x2af7);
            mirrorChars.put(0x2af9, 0x2afa);
            mirrorChars.put(0x2afa, 0x2af9);
            mirrorChars.put(0x3008, 0x3009);
            mirrorChars.put(0x3009, 0x3008);
            mirrorChars.put(0x300a, 0x300b);
            mirrorChars.put(0x300b, 0x300a);
            mirrorChars.put(0x300c, 0x300d);
            mirrorChars.put(0x300d, 0x300c);
            mirrorChars.put(0x300e, 0x300f);
            mirrorChars.put(0x300f, 0x300e);
            mirrorChars.put(0x3010, 0x3011);
            mirrorChars.put(0x3011, 0x3010);
            mirrorChars.put(0x3014, 0x3015);
            mirrorChars.put(0x3015, 0x3014);
            mirrorChars.put(0x3016, 0x3017);
            mirrorChars.put(0x3017, 0x3016);
            mirrorChars.put(0x3018, 0x3019);
            mirrorChars.put(0x3019, 0x3018);
            mirrorChars.put(0x301a, 0x301b);
            mirrorChars.put(0x301b, 0x301a);
            mirrorChars.put(0xff08, 0xff09);
            mirrorChars.put(0xff09, 0xff08);
            mirrorChars.put(0xff1c, 0xff1e);
            mirrorChars.put(0xff1e, 0xff1c);
            mirrorChars.put(0xff3b, 0xff3d);
            mirrorChars.put(0xff3d, 0xff3b);
            mirrorChars.put(0xff5b, 0xff5d);
            mirrorChars.put(0xff5d, 0xff5b);
            mirrorChars.put(0xff5f, 0xff60);
            mirrorChars.put(0xff60, 0xff5f);
            mirrorChars.put(0xff62, 0xff63);
            mirrorChars.put(0xff63, 0xff62);

            // Created only inside this null check, so arabicShaper is set exactly when mirrorChars
            // is first built.
            arabicShaper = new ArabicShaping(127);
        }
    }

    /**
     * Clips the page to clippingArea when the clipping option is on. The saveState and
     * restoreState calls are guarded by the same flag, so they only pair up if that flag does not
     * change during the page.
     */
    private void exportPage(DSPage page) throws IOException, DocumentException, JRStopEngineException {
        float width = convertUnitToPoint(clippingArea.width);
        float height = convertUnitToPoint(clippingArea.height);

        if (pdfParameter.getClippingArea()) {
            pdfWriter.saveState();
            pdfWriter.clip(originX, originY, width, height);
        }

        // Set before the children are written so that anything drawn for this page can read the
        // page number.
        currentPageIndex = page.getPageNum();
        // A fresh border list for each page, so borders collected on the previous page are not
        // drawn again here.
        geoBorderInfos = new Vector();
        List children = ExportUtil.getContainerChildren(page);
        exportChildren(children, 0, 0);
        // Drawn after all children so it sits on top of the page content, and before restoreState
        // so it stays inside the clip.
        if (evaluationEnabled) {
            writeEvaluation();
        }

        if (pdfParameter.getClippingArea()) {
            pdfWriter.restoreState();
        }
    }

    /**
     * Writes one level of objects in a fixed order: the table, section backgrounds, table columns,
     * shapes, sections and other objects, and finally the collected geo borders. Each later step
     * paints over the earlier ones. Changing this order changes what ends up visible.
     */
    private void exportChildren(List children, int indent, int starty) throws IOException, DocumentException,
            JRStopEngineException {
        List dsObjectList = new ArrayList();
        List shapeList = new ArrayList();
        HashMap sectionExpRect = new HashMap();
        JRObjectResult jrobject = null;
        DSTable table = null;
        Vector columns = null;
        Box tableRect = null;
        for (int i = 0; i < children.size(); i++) {
            // References are resolved first, so the type checks below see the target object and
            // not the reference.
            jrobject = resolveReference((JRObjectResult) children.get(i));
            boolean isExport = pdfCache.isExport(jrobject);
            if (isExport || drillDownSectionTop != -1) {
                if (jrobject instanceof DSShape) {
                    shapeList.add(jrobject);
                } else if (jrobject instanceof DSTable) {
                    table = (DSTable) jrobject;
                } else if (!(jrobject instanceof DSGroup)) {
                    dsObjectList.add(jrobject);
                }
            }
        }

        if (table != null) {
            tableRect = writeTable(table, indent, starty, (Offset) offsetStack.peek());
            columns = table.getChildren();
            // Published for use while the rest of this level is drawn. It is cleared again at the
            // end of this method.
            tableWidth = tableRect.width;
        }

        ListIterator li = dsObjectList.listIterator();
        while (li.hasNext()) {
            JRObjectResult dsObject = (JRObjectResult) li.next();
            if (dsObject instanceof DSSection) {
                // Each section rectangle is computed once and cached by section. The same
                // rectangle is used for the background here and for writeSection below.
                ExportRectangle expRect = computeSectionRectangle((DSSection) dsObject, indent, starty);
                sectionExpRect.put((DSSection) dsObject, expRect);
                // All section backgrounds are filled before columns and shapes, so those are not
                // hidden by a later background fill.
                fillRectBackground(expRect);
            }
        }

        if (columns != null) {
            writeColumns(columns, indent, tableRect);
        }

        ListIterator li1 = shapeList.listIterator();
        while (li1.hasNext()) {
            writeShape((DSShape) li1.next(), indent);
        }
        for (int i = 0; i < dsObjectList.size(); i++) {
            JRObjectResult dsObject = (JRObjectResult) dsObjectList.get(i);
            ExportRectangle expRect = null;
            if (dsObject instanceof DSSection) {
                expRect = (ExportRectangle) sectionExpRect.get((DSSection) dsObject);
                writeSection((DSSection) dsObject, expRect, indent);
            } else {
                exportObject(dsObject, indent, starty);
            }
        }

        // Geo borders are drawn after every object on this level, so they lie above the objects'
        // content.
        Enumeration elements = geoBorderInfos.elements();
        while (elements.hasMoreElements()) {
            writeShapeBorder((GeoBdrInfo) elements.nextElement());
        }

        tableWidth = -1;
    }

    /**
     * Draws one object by type. isExport is checked again here because this method is also entered
     * directly, for the HTML content of a field. The first matching branch wins, so reordering the
     * tests can change which writer handles a type that matches more than one.
     */
    private void exportObject(JRObjectResult jrobject, int indent, int starty) throws IOException, DocumentException,
            JRStopEngineException {
        boolean isExport = pdfCache.isExport(jrobject);
        if (isExport || drillDownSectionTop != -1) {
            int type = jrobject.getObjectType();
            if (jrobject instanceof DSField) {
                DSField field = (DSField) jrobject;
                if (field.getHTMLParsedObject() != null) {
                    // HTML content is placed relative to the field. The offset is pushed at the
                    // field's x and y, and the nested export uses the field's start y as its own
                    // start. The pop afterwards restores the enclosing origin.
                    offsetStack.push(new Offset((Offset) offsetStack.peek(), field.getX(), getYOffset(field, starty)));
                    exportObject(resolveReference(field.getHTMLParsedObject()), indent, field.getStartYPos());
                    offsetStack.pop();
                } else {
                    String drilldownname = getDrillDownFileName((DSField) jrobject);
                    writeField((DSField) jrobject, indent, starty, drilldownname);
                }

            } else if (jrobject instanceof DSSubReport) {
                writeSubReport((DSSubReport) jrobject, indent, starty);
            } else if (jrobject instanceof DSBody) {
                writeBody((DSBody) jrobject, indent, starty);
            } else if (jrobject instanceof DSTabular) {
                writeTabular((DSTabular) jrobject, indent, starty);
            } else if (jrobject instanceof DSTabularCell) {
                writeTabularCell((DSTabularCell) jrobject, indent, starty);
            } else if (jrobject instanceof DSParagraph) {
                writeParagraph((DSParagraph) jrobject, indent, starty);
            } else if (jrobject instanceof DSParagraphText) {
                writeParagraphText((DSParagraphText) jrobject, indent, starty);
            } else if (jrobject instanceof DSCrossTab) {
                writeCrosstab((DSCrossTab) jrobject, indent, starty);
            } else if (jrobject instanceof DSTextObj) {
                writeTextObject((DSTextObj) jrobject, indent, starty);
            } else if (jrobject instanceof DSChartPlatform) {
                writeChart((DSChartPlatform) jrobject, starty);
            } else if (jrobject instanceof DSTableObject) {
                writeTableObject((DSTableObject) jrobject, indent, starty);
            } else if (jrobject instanceof DSTableRow) {
                writeTableRow((DSTableRow) jrobject, indent, starty);
            } else if (jrobject instanceof DSTableCell) {
                writeTableCell((DSTableCell) jrobject, indent, starty);
            } else if (jrobject instanceof DSTextBox) {
                writeTextBox((DSTextBox) jrobject, indent, starty);
            } else if (jrobject instanceof DSKPIBox) {
                writeKPIBox((DSKPIBox) jrobject, indent, starty);
            } else if (jrobject instanceof DSMultiValueContainer) {
                // A multi-value container is written only when its ExportToPDF property is true.
                // Otherwise nothing is drawn for it.
                boolean isExportToPDF = CCUtil.getBooleanPropertyByName(jrobject, "ExportToPDF");
                if (isExportToPDF)
                    writeMultiValueContainer((DSMultiValueContainer) jrobject, indent, starty);
            } else if ((type & 0x80) == 128) {
                if (type == 128)
                    writePicture((DSPicture) jrobject, indent, starty);
                else if (type == 129)
                    writeMediaField((DSPicture) jrobject, indent, starty);
            } else if (type == 4096) {
                writeUDO((JRVisiableResult) jrobject, indent);
            } else if (jrobject instanceof DSMap) {
                writeMap((DSMap) jrobject, indent, starty);
            } else if (jrobject instanceof DSFilterControl) {
                exportWebObject((JRVisiableResult) jrobject, indent, starty);
            } else if (jrobject instanceof DSNavigateButton) {
                exportWebObject((JRVisiableResult) jrobject, indent, starty);
            } else if (jrobject instanceof DSSlider) {
                exportWebObject((JRVisiableResult) jrobject, indent, starty);
            } else if (jrobject instanceof DSParameterForm) {
                exportParameterForm((DSParameterForm) jrobject, indent, starty);
            } else if (jrobject instanceof DSNavigateControl) {
                exportNavigateControl((DSNavigateControl) jrobject, indent, starty);
            } else if (jrobject instanceof DSGMap) {
                writeGMap((DSGMap) jrobject, indent, starty);
            } else if (jrobject instanceof DSGeoMap) {
                writeGeoMap((DSGeoMap) jrobject, indent, starty);
            } else {
                // Unhandled types are skipped. They are reported only when trace level 3 is
                // enabled.
                if (JRLog.isTrace(3))
                    JRLog.trace(3, 3401001, jrobject);
            }
        }
    }

    /**
     * Draws a filter control, navigate button or slider inside its own DIV structure element. It
     * fills the background, then draws the render, then draws the borders on top. The clip state
     * is saved after the element begins and restored before it ends, so the two stay properly
     * nested. For any other type the render stays null, and only the background and borders are
     * drawn.
     */
    private void exportWebObject(JRVisiableResult webObject, int indent, int starty) throws IOException,
            DocumentException {
        ExportRectangle expRect = computeContainerRectangle(webObject, indent, starty);
        pdfWriter.beginStructElem(PDFWriter.STRUCT_TYPE_DIV);
        if (pdfParameter.getClippingArea()) {
            pdfWriter.saveState();
            pdfWriter.clip(expRect.location.x, expRect.location.y, expRect.location.width, expRect.location.height);
        }
        fillRectBackground(expRect);
        Render render = null;
        if (webObject instanceof DSFilterControl) {
            render = ((DSFilterControl) webObject).getRender();
        } else if (webObject instanceof DSNavigateButton) {
            render = ((DSNavigateButton) webObject).getRender();
        } else if (webObject instanceof DSSlider) {
            render = ((DSSlider) webObject).getRender();
        }
        if (render != null) {
            // The render draws relative to the web object's position. The pushed offset is popped
            // right after the render so later siblings are not shifted.
            offsetStack.push(new Offset((Offset) offsetStack.peek(), webObject.getX(), getYOffset(webObject, starty)));
            writeRender(render, indent, null, webObject);
            offsetStack.pop();
        }
        drawRectBorders(expRect);

        if (pdfParameter.getClippingArea()) {
            pdfWriter.restoreState();
        }

        pdfWriter.endStructElem();
    }

    /**
     * Wraps the control's container output in a DIV structure element.
     */
    private void exportNavigateControl(DSNavigateControl navigate, int indent, int starty) throws JRStopEngineException,
            IOException, DocumentException {
        pdfWriter.beginStructElem(PDFWriter.STRUCT_TYPE_DIV);
        exportContainer(navigate, indent, starty);
        pdfWriter.endStructElem();
    }

    /**
     * Draws a parameter form inside a DIV structure element. The drawing order is background,
     * children, title, then borders, so the title is painted over the children and the borders
     * over everything. Clipping follows the same save and restore pairing as exportWebObject.
     */
    private void exportParameterForm(DSParameterForm form, int indent, int starty) throws JRStopEngineException,
            IOException, DocumentException {
        pdfWriter.beginStructElem(PDFWriter.STRUCT_TYPE_DIV);
        ExportRectangle expRect = computeContainerRectangle((JRVisiableResult) form, indent, starty);
        if (pdfParameter.getClippingArea()) {
            pdfWriter.saveState();
            pdfWriter.clip(expRect.location.x, expRect.location.y, expRect.location.width, expRect.location.height);
        }

        fillRectBackground(expRect);
        // write children
        writeContainerChildren((DSContainer) form, indent, starty);
        // write title
        boolean isShowTitle = CCUtil.getBooleanPropertyByName(form, "IsShowTitle");
        // A title is drawn only when IsShowTitle is true and the form returns a title rectangle.
        // The title background is filled only when TitleBackground is set.
        if (isShowTitle) {
            Offset offset = (Offset) offsetStack.peek();
            Rectangle titleRect = form.getTitleRec();
            // The returned array needs at least two entries. They are read as offsets added to the
            // title position for the text origin.
            int[] coor = form.getTitleXY();
            Color background = CCUtil.getColorPropertyByName(form, "TitleBackground");
            if (titleRect != null) {
                // The title box starts at the form's x plus indent plus the title rectangle's x.
                // It is measured in report units and converted by getLocation.
                int titleX = form.getX() + indent + titleRect.x;
                int titleY = getYOffset(form, starty) + titleRect.y;
                Box box = getLocation(offset, titleX, titleY, titleRect.width, titleRect.height);
                if (background != null) {
                    pdfWriter.fillRect(box.x, box.y, box.width, box.height, background);
                }
                Color fc = CCUtil.getColorPropertyByName(form, "TitleForeground");
                boolean underLine = CCUtil.getBooleanPropertyByName(form, "TitleUnderline");
                FontInfo fontInfo = pdfCache.getFontInfo(form);
                String fontName = fontInfo.getFontName();
                boolean embedded = isEmbeddedFont(fontName);
                // The font size is turned into points before the PDF font is built.
                float fontSize = toPoints(fontInfo.getFontSize());
                int fontStyle = getTitleFontStyle(form, fontName);

                PDFFont font = new PDFFont(fontName, fontStyle, fontSize);
                // The ascent comes from the AWT metrics of the same font that will be drawn, so
                // the text can be placed relative to its baseline.
                FontMetrics fm = PDFWriter.getFontMetrics(font.getAwtFont());
                int ascent = fm.getAscent();
                ExportTextStyle expTextStyle = new ExportTextStyle(fc, font, embedded);
                expTextStyle.setUnderline(underLine, 1, fc);
                expTextStyle.setAscent(ascent);
                String text = CCUtil.getStringPropertyByName(form, "TitleText");
                // The text position adds the title coordinates and the current offset in report
                // units, converts to points, and then adds the page origin. For example, titleX
                // 10, coor[0] 5 and dx 20 give convertUnitToPoint(35) + originX.
                float tx = convertUnitToPoint(titleX + coor[0] + offset.dx) + originX;
                float ty = convertUnitToPoint(titleY + coor[1] + offset.dy) + originY;
                ExportText expText = new ExportText(text, tx, ty, expTextStyle);
                drawText(expText);
            }
        }
        drawRectBorders(expRect);
        // restore the graphics state saved for clipping
        if (pdfParameter.getClippingArea()) {
            pdfWriter.restoreState();
        }
        pdfWriter.endStructElem();
    }

}
