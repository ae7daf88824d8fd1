package jet.report.ole;

import java.util.Vector;

import jet.controls.JetString;
import jet.datastream.DSTemplatible;
import jet.report.JetRptRectangle;

/**
 * An embedded object (an applet or ActiveX control): its class id, archive and the extra
 * parameters handed to it, each a string property of this object.
 */
public class JetRptOLEObject extends JetRptRectangle {
	public JetString classid = new JetString(this, "ClassID");
	public JetString archive = new JetString(this, "Archive");
	public JetString codebase = new JetString(this, "CodeBase");
	private final Vector<JetString> extraParams = new Vector<JetString>();

	public JetRptOLEObject() {
		setObjectType(DSTemplatible.OLE);
	}

	/**
	 * Adds a parameter property of the given name, or returns the one there.
	 */
	public JetString addExtraParam(String name) {
		// Names compare case-sensitively, so "Src" and "src" make two parameters.
		for (JetString p : extraParams)
			if (p.getName().equals(name))
				return p;
		// Built like the fixed properties above, with this object as owner.
		JetString p = new JetString(this, name);
		extraParams.add(p);
		return p;
	}

	public int getExtraParamSize() {
		return extraParams.size();
	}

	/**
	 * Indexes follow the order of first addition; an index outside 0 to size-1 throws.
	 */
	public JetString getExtraParamToJetString(int i) {
		return extraParams.get(i);
	}

	public String getInstancePrefix() {
		return "OLEObject";
	}
}
