package jet.universe.summary;

import jet.controls.JetObject;

/**
 * The special function a summary groups its values by (such as every n units of a date).
 */
public abstract class JetUSpecFuncInfo extends JetObject {

	/** A short text naming the function with its settings; equal functions give equal texts. */
	public abstract String getSimpleDesc();

	public boolean isSimilar(JetUSpecFuncInfo info) {
		// Needs the same class and equal descriptions; case counts, and null is never similar.
		return info != null && info.getClass() == getClass() && info.getSimpleDesc().equals(getSimpleDesc());
	}
}
