package jet.report.onTheFlyFormula;

import java.util.Base64;

import com.mirevo.util.loader.DynamicClassManager;

import jet.controls.JetBigString;
import jet.controls.JetString;
import jet.report.JetRptObject;

/**
 * The compiled class of the formulas of a formula and measure set: its name and bytes, kept
 * with the report.
 */
public class JetRptFlyFormulaClass extends JetRptObject {
	public JetString className = new JetString(this, "ClassName");
	public JetBigString classBytes = new JetBigString(this, "ClassBytes");

	public JetRptFlyFormulaClass() {
	}

	public JetRptFlyFormulaClass(String name, byte[] bytes) {
		className.set(name);
		// The bytes are kept as Base64 text so they fit a string property.
		classBytes.set(Base64.getEncoder().encodeToString(bytes));
	}

	public String getClassName() {
		return className.get();
	}

	public byte[] getClassBytes() {
		String s = classBytes.get();
		// Null or empty text gives null, not an empty array.
		return s == null || s.length() == 0 ? null : Base64.getDecoder().decode(s);
	}

	/** The class, defined from its bytes. */
	public Class loadClass() {
		byte[] b = getClassBytes();
		// Null when no bytes are stored; otherwise the class is defined under the stored name.
		return b == null ? null : DynamicClassManager.getInstance().bytesToClass(getClassName(), b);
	}

	public boolean canBeBrowse() {
		return false;
	}

	public String getInstancePrefix() {
		return "JRFlyFormulaClass";
	}
}
