package jet.controls;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Chart properties renamed since older versions: old name to the new names, per class of the
 * report and of the result, and the old properties whose kind changed (true/false into an
 * enumeration, text into a list).
 */
public class ChangedProperties {
    public static final Hashtable<String, String[]> htJetRptChartPlatform = new Hashtable<String, String[]>();
    public static final Hashtable<String, String[]> htJetRptChartCoordinatepaper = new Hashtable<String, String[]>();
    public static final Hashtable<String, String[]> htJetRptChartLegend = new Hashtable<String, String[]>();
    public static final Hashtable<String, String[]> htJetRptChartLabel = new Hashtable<String, String[]>();
    /**
     * The same objects as the JetRpt tables, so a put into one shows in both.
     */
    public static final Hashtable<String, String[]> htDSChartPlatform = htJetRptChartPlatform;
    public static final Hashtable<String, String[]> htDSChartCoordinatepaper = htJetRptChartCoordinatepaper;
    public static final Hashtable<String, String[]> htDSChartLegend = htJetRptChartLegend;
    public static final Hashtable<String, String[]> htDSChartLabel = htJetRptChartLabel;
    public static final Vector<String> vBooleanToEnum = new Vector<String>();
    public static final Vector<String> vStringToVector = new Vector<String>();

    static {
        // One array serves every entry, so Bold and Italic both map to FontStyle.
        String[] fontStyle = {"FontStyle"};
        htJetRptChartLabel.put("Bold", fontStyle);
        htJetRptChartLabel.put("Italic", fontStyle);
        htJetRptChartLegend.put("Bold", fontStyle);
        htJetRptChartLegend.put("Italic", fontStyle);
        // Also listed here because their values change from true/false into an enumeration.
        vBooleanToEnum.addElement("Bold");
        vBooleanToEnum.addElement("Italic");
        // Keeps its name; only the kind of its value changes, from text into a list.
        htJetRptChartPlatform.put("GroupValueFormat", new String[]{"GroupValueFormat"});
        vStringToVector.addElement("GroupValueFormat");
    }
}
