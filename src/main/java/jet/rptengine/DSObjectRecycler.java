package jet.rptengine;

import java.util.Hashtable;
import java.util.Vector;

import jet.datastream.Communicator;
import jet.datastream.DSContainer;
import jet.datastream.DSPage;
import jet.datastream.DSTemplatible;
import jet.datastream.JRObjectResult;
import jet.report.JetRptDBField;
import jet.report.JetRptDetailPanel;
import jet.report.JetRptGeometryObject;

/**
 * Makes the result objects of a data stream by object type, engine kinds where the engine has one,
 * and hands out copies of the first section laid out for a cached detail panel whose output does
 * not vary by record.
 */
public class DSObjectRecycler {
	/** Set when recycleSection returned a copy of a section already laid out. */
	public boolean rec = false;
	private Communicator comm;
	private Hashtable sections = new Hashtable();

	public DSObjectRecycler(Communicator comm) {
		this.comm = comm;
	}

	public JRObjectResult recycleADSObject(int type) {
		JRObjectResult ret = null;
		// These four types get no engine kind here; they fall through to DSPage.
		if (type == DSTemplatible.REFERENCE || type == DSTemplatible.PLACEHOLDER || type == DSTemplatible.FORM || type == DSTemplatible.OLE)
			ret = null;
		else if ((type & 0x200) == 0x200)
			ret = new JDSSection();
		else {
			switch (type) {
			case DSTemplatible.SUB_REPORT:
			case DSTemplatible.COMPFLOAT:
			case DSTemplatible.SECTION_OBJECT:
				ret = new JDSSubReport();
				break;
			case DSTemplatible.CROSS_TAB:
				ret = new JDSCrossTab();
				break;
			case DSTemplatible.TEXTOBJECT:
				ret = new JDSTextObj();
				break;
			case DSTemplatible.MAP:
				ret = new JDSMap();
				break;
			case DSTemplatible.PICTURE:
			case DSTemplatible.MEDIAFIELD:
				ret = new JDSPicture();
				break;
			case DSTemplatible.TEXTFIELD:
			case DSTemplatible.CHARTMARKEREFIELD:
				ret = new JDSField();
				break;
			case DSTemplatible.DBFIELD:
				ret = new JDSDBField();
				break;
			case DSTemplatible.SYSTEMFIELD:
				ret = new JDSSystemField();
				break;
			case DSTemplatible.PARAMETERFIELD:
				ret = new JDSParameterField();
				break;
			case DSTemplatible.MAPDBFIELD:
				ret = new JDSOtherField();
				break;
			}
		}
		// Types with no engine kind come from DSPage with the communicator's locale and time zone,
		// or with nulls when there is no communicator.
		if (ret == null)
			return DSPage.createJRObjectResult(type, comm == null ? null : comm.getLocale(),
					comm == null ? null : comm.getTimeZone());
		// Only containers made here get the locale and time zone.
		if (ret instanceof DSContainer && comm != null) {
			((DSContainer) ret).setLocale(comm.getLocale());
			((DSContainer) ret).setTimeZone(comm.getTimeZone());
		}
		return ret;
	}

	/**
	 * The first call for a panel keeps the new section; later calls, for a panel that can be
	 * recycled, get a copy of it with rec set.
	 */
	public JDSSection recycleSection(JetRptDetailPanel detail) {
		// Sections are kept per panel. This class never resets rec, so once set it stays true.
		JDSSection first = (JDSSection) sections.get(detail);
		if (first != null && detail.canBeRecycled()) {
			rec = true;
			return (JDSSection) first.clone();
		}
		// The panel's object type must yield a JDSSection, or the cast throws.
		JDSSection ret = (JDSSection) recycleADSObject(detail.getObjectType());
		// A panel that cannot be recycled is never stored, so each call makes a new section for
		// it.
		if (detail.canBeRecycled())
			sections.put(detail, ret);
		return ret;
	}

	/**
	 * A cached detail panel can be recycled when it holds only fixed-size DB fields and drawn
	 * shapes, whose places do not depend on the record.
	 */
	public static void setRecycleStatus(JetRptDetailPanel detail) {
		Vector v = detail.getChildren();
		// An empty panel cannot be recycled.
		boolean can = v.size() > 0;
		for (int i = 0; can && i < v.size(); i++) {
			Object o = v.elementAt(i);
			if (o instanceof JetRptDBField)
				can = o.getClass() == JetRptDBField.class && !((JetRptDBField) o).bNAutoFit;
			else
				can = o instanceof JetRptGeometryObject;
		}
		detail.setCanBeRecycled(can);
	}
}
