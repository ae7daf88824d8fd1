package jet.report.vct;

import java.util.List;
import java.util.Vector;

import jet.controls.JetBoolean;
import jet.controls.JetVector;
import jet.icontrols.QueryInfo;
import jet.ireport.osf.OnScreenFilter;
import jet.report.JetRptObject;
import jet.report.osf.DefaultOSFEntryImpl;
import jet.report.osf.DefaultOSFFieldImpl;
import jet.reportLogic.objectInfo.IOnScreenFilterValue;
import jet.reportLogic.objectInfo.OnScreenFilterValue;
import jet.reportset.DataSet;

/**
 * An on-screen filter of a visual crosstab: it filters only its own object, by the business
 * view columns it names; the values chosen on screen are kept with it.
 */
public class JetRptVCTFilter extends JetRptObject implements OnScreenFilter {
    public JetVector blColumnNames = new JetVector(this, "BLColumnNames");
    public JetVector formats = new JetVector(this, "Formats");
    public JetVector currentSelects = new JetVector(this, "CurrentSelects");
    public JetBoolean selectAll = new JetBoolean(this, "SelectAll", true);
    public JetBoolean reversed = new JetBoolean(this, "IsReverse", false);

    public JetRptVCTFilters getParent() {
        return (JetRptVCTFilters) super.getParent();
    }

    private JetRptVCTObject getVCTObject() {
        JetRptVCTFilters fs = getParent();
        return fs == null ? null : fs.getParent();
    }

    public void setBLColumnNames(List<String> names) {
        blColumnNames.set(new Vector<String>(names));
    }

    public void setFormats(List<String> f) {
        formats.set(new Vector<String>(f));
    }

    /** One entry: the query of the crosstab with a field per column. */
    public List<OSFEntry> getFilterEntries() {
        List<OSFEntry> ret = new Vector<OSFEntry>();
        JetRptVCTObject vct = getVCTObject();
        DataSet ds = vct == null ? null : vct.getBindedDataSet();
        if (ds == null) {
            return ret;
        }
        QueryInfo q = ds.getQueryInfo();
        DefaultOSFEntryImpl<DefaultOSFFieldImpl> entry = new DefaultOSFEntryImpl<DefaultOSFFieldImpl>(q);
        Vector names = blColumnNames.get(), fmts = formats.get();
        for (int i = 0; names != null && i < names.size(); i++) {
            String f = fmts != null && i < fmts.size() ? (String) fmts.elementAt(i) : "";
            entry.addOSFField(new DefaultOSFFieldImpl(q, (String) names.elementAt(i), f, null));
        }
        ret.add(entry);
        return ret;
    }

    public boolean isApplyToAllDataContainer(String identity) {
        return false;
    }

    public List<String> getApplyToInstNames(String identity) {
        List<String> v = new Vector<String>();
        JetRptVCTObject vct = getVCTObject();
        if (vct != null) {
            v.add(vct.getInstName());
        }
        return v;
    }

    public IOnScreenFilterValue getCurrentSelectionValue() {
        List<String[]> values = new Vector<String[]>();
        Vector v = currentSelects.get();
        for (int i = 0; v != null && i < v.size(); i++) {
            values.add(String.valueOf(v.elementAt(i)).split("\u0007", -1));
        }
        return new OnScreenFilterValue(selectAll.get(), values, reversed.get());
    }

    public IOnScreenFilterValue getVCTFilterValue() {
        return getCurrentSelectionValue();
    }

    public String getInstancePrefix() {
        return "VCTFilter";
    }
}
