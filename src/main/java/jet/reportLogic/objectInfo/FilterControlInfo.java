/*
 * Records which containers a filter control targets for each identity, and its customized values.
 * identities keeps each identity once, in the order first set. applyTo maps an identity to its own
 * copy of instance names. An identity that is in identities but has no applyTo entry means the
 * filter targets every container of that identity. setApplyToAll and setApplyToInstNames share one
 * path, so a later call replaces the earlier choice for that identity.
 */
package jet.reportLogic.objectInfo;

import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import jet.naming.PropertyNames;
import jet.report.specialFunc.SpecialFunction;
import jet.reportLogic.objectInfo.osf.OSFEntryInfo;

/**
 * A filter control: its properties, its entries, what it applies to (all containers, or named
 * instances, per identity), its customized values, special function and artificial data type.
 */
public class FilterControlInfo extends AbstractObjectInfo {

	private List<OSFEntryInfo> OSFEntryList;
	private List<String> identities = new Vector<String>();
	private Map<String,List<String>> applyTo = new Hashtable<String,List<String>>();
	private boolean enableCusomizedValue;
	private List<String> customizedValueList = new Vector<String>();
	private SpecialFunction specialFunction;
	private String artificialDataType;

	public FilterControlInfo(List<OSFEntryInfo> OSFEntryList) {
		this.OSFEntryList = OSFEntryList;
	}

	public List<String> getIdentities() {
		return identities;
	}

	public boolean isEnableCusomizedValue() {
		return enableCusomizedValue;
	}

	public List<String> getCustomizedValueList() {
		return customizedValueList;
	}

	public SpecialFunction getSpecialFunction() {
		return specialFunction;
	}

	public void setSpecialFunction(SpecialFunction specialFunction) {
		this.specialFunction = specialFunction;
	}

	public String getArtificialDataType() {
		return artificialDataType;
	}

	public void setArtificialDataType(String artificialDataType) {
		this.artificialDataType = artificialDataType;
	}

	public List<OSFEntryInfo> getOSFEntryList() {
		return OSFEntryList;
	}

	public int getDisplayType() {
		// Reads the current display property under its definition name, passing 8 as the default
		// to getIntProperty.
		return getIntProperty(PropertyNames.getDefinitionName(PropertyNames.CurrentDisplay), 8);
	}

	public void setApplyToAll(String identity) {
		setApplyToInstNames(identity, null);
	}

	public boolean isApplyToAll(String identity) {
		// True only for a registered identity with no list; an identity never passed in also has
		// no applyTo entry but gives false.
		return identities.contains(identity) && applyTo.get(identity) == null;
	}

	/**
	 * A null list applies the filter to every data container of the identity.
	 */
	public void setApplyToInstNames(String identity, List<String> instNames) {
		if (!identities.contains(identity))
			identities.add(identity);
		// The entry is removed rather than given null because a Hashtable rejects null values. A
		// given list is copied, so later changes by the caller do not reach the stored one.
		if (instNames == null)
			applyTo.remove(identity);
		else
			applyTo.put(identity, new Vector<String>(instNames));
	}

	public List<String> getApplyToInstNames(String identity) {
		List<String> ret = applyTo.get(identity);
		// An unknown identity, or one that applies to all, yields a fresh empty list that is not
		// stored; a stored list is returned live.
		return ret == null ? new Vector<String>() : ret;
	}

	public void enableCustomizedValue(boolean enable, List<String> values) {
		enableCusomizedValue = enable;
		// A null list is replaced by an empty one; a non-null list is kept as given, not copied.
		customizedValueList = values == null ? new Vector<String>() : values;
	}
}
