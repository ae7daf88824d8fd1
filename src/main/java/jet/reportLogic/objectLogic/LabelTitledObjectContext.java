package jet.reportLogic.objectLogic;

import java.util.Hashtable;
import java.util.List;

import jet.report.JetRptField;
import jet.report.JetRptTextField;
import jet.reportLogic.objectInfo.FieldInfo;
import jet.reportLogic.objectInfo.TextFieldInfo;
import jet.universe.JetUUniverse;

/**
 * Turns fields into field infos and back while keeping their title labels with them: the labels
 * a field owns become the title label infos of its info, and the fields created from title label
 * infos are given to the field created from the info. Within one context each field and each
 * info is turned only once, so a label shared by several fields stays one object.
 */
public class LabelTitledObjectContext {

	private final JetUUniverse universe;
	/**
	 * The two maps hold each field and info pair both ways, so each is turned only once. Keys use
	 * the objects' equals and hashCode.
	 */
	private final Hashtable<JetRptField, FieldInfo> infos = new Hashtable<JetRptField, FieldInfo>();
	private final Hashtable<FieldInfo, JetRptField> fields = new Hashtable<FieldInfo, JetRptField>();

	public LabelTitledObjectContext() {
		this(null);
	}

	public LabelTitledObjectContext(JetUUniverse universe) {
		this.universe = universe;
	}

	private static SimpleComponentLogicImpl logic() {
		return (SimpleComponentLogicImpl) ObjectLogicFactory.getSimpleComponentLogic();
	}

	public FieldInfo getFieldInfo(JetRptField field) {
		if (field == null)
			return null;
		FieldInfo info = infos.get(field);
		if (info != null)
			return info;
		info = logic().createFieldInfoWithoutTitles(field, universe);
		if (info == null)
			return null;
		// Recorded before the labels are walked, so a label that leads back to this field finds it
		// in the map instead of looping.
		infos.put(field, info);
		fields.put(info, field);
		List<JetRptTextField> labels = field.getTitleLabelList();
		for (JetRptTextField label : labels) {
			FieldInfo t = getFieldInfo(label);
			// Labels that do not become a TextFieldInfo are left out.
			if (t instanceof TextFieldInfo)
				info.addTitleLabel((TextFieldInfo) t);
		}
		return info;
	}

	public JetRptField getRptField(FieldInfo info) {
		if (info == null)
			return null;
		JetRptField field = fields.get(info);
		if (field != null)
			return field;
		field = logic().createRptFieldWithoutTitles(info);
		if (field == null)
			return null;
		// Recorded before the titles are linked, for the same reason as in getFieldInfo.
		fields.put(info, field);
		linkTitles(info, field);
		return field;
	}

	/**
	 * Formats an existing field from the info; the info's labels are then owned by the field.
	 */
	public void formatRptField(JetRptField field, FieldInfo info) {
		logic().formatRptFieldWithoutTitles(field, info);
		// Replaces any field recorded for this info, so later lookups return this field.
		fields.put(info, field);
		linkTitles(info, field);
	}

	private void linkTitles(FieldInfo info, JetRptField field) {
		for (TextFieldInfo t : info.getTitleLabelList()) {
			JetRptField label = getRptField(t);
			// Only text fields are told which field they belong to.
			if (label instanceof JetRptTextField)
				((JetRptTextField) label).setBelongedTo(field);
		}
	}
}
