/*
 * Describes a link to a report by file, instance and view names. The constructor fixes the type
 * once: 2 for the filtered form, 0 otherwise. Parameter links, target conditions and property
 * values are live lists that callers fill through the getters. cloneIt copies the names, the
 * default target and the frame settings into a new value with new lists, but the entries in those
 * lists are the same objects.
 */
package jet.report.link;

import java.util.List;
import java.util.Vector;

import jet.report.JetRptParamLink;
import jet.report.JetRptSubLink;

/**
 * Link to a report (type 0) or to a filtered report (type 2), with the parameters passed and
 * the field conditions applied to each target component.
 */
public class ToReportValue extends NormalLinkValue {
	/**
	 * The field conditions applied to some target components of the linked report.
	 */
	public static class TargetCondition extends JetRptSubLink {
		/**
		 * Instance names of the linked report's components that this condition applies to.
		 */
		private List<String> targets = new Vector<String>();
		private List<JetRptSubLink> fieldConditions = new Vector<JetRptSubLink>();
		private List<JetRptSubLink> mappingItems = new Vector<JetRptSubLink>();
		private boolean enableMappingTable;

		public List<String> getTargetComponentInsts() {
			return targets;
		}

		public List<JetRptSubLink> getFieldConditions() {
			return fieldConditions;
		}

		public boolean isEnableMappingTable() {
			return enableMappingTable;
		}

		public void setEnableMappingTable(boolean b) {
			enableMappingTable = b;
		}

		public List<JetRptSubLink> getMappingTableItems() {
			return mappingItems;
		}
	}

	private String fileName;
	private String instName;
	private String viewName;
	private String defaultTarget;
	private List<JetRptParamLink> paramLinks = new Vector<JetRptParamLink>();
	private List<TargetCondition> targetConditions = new Vector<TargetCondition>();
	private List<Object> propertyTransmission = new Vector<Object>();

	public ToReportValue(boolean filtered, String fileName, String instName, String viewName) {
		super(filtered ? 2 : 0);
		this.fileName = fileName;
		this.instName = instName;
		this.viewName = viewName;
	}

	public String getReportFileName() {
		return fileName;
	}

	public String getReportInstName() {
		return instName;
	}

	public String getReportViewName() {
		return viewName;
	}

	public String getDefaultTargetCompInstName() {
		// Returns "" when no target is set, so callers never see null here. The field itself can
		// still be null, and cloneIt copies that null.
		return defaultTarget == null ? "" : defaultTarget;
	}

	public void setDefaultTargetCompInstName(String name) {
		defaultTarget = name;
	}

	public List<JetRptParamLink> getParameterLinks() {
		return paramLinks;
	}

	public List<TargetCondition> getTargetConditions() {
		return targetConditions;
	}

	/**
	 * The property values this link hands on to the linked report.
	 */
	public List<Object> getPropertyTransmission() {
		return propertyTransmission;
	}

	public boolean isEmpty() {
		// Only the file name decides emptiness; a blank or whitespace-only name counts as empty,
		// and the instance, view and lists are ignored.
		return fileName == null || fileName.trim().length() == 0;
	}

	public NormalLinkValue cloneIt() {
		// linkType == 2 rebuilds a filtered link; any other type becomes 0, which matches how the
		// constructor assigns types.
		ToReportValue v = new ToReportValue(linkType == 2, fileName, instName, viewName);
		v.defaultTarget = defaultTarget;
		v.paramLinks.addAll(paramLinks);
		v.targetConditions.addAll(targetConditions);
		v.propertyTransmission.addAll(propertyTransmission);
		// copyFrameTo carries over the target frame index and the customized frame name.
		return copyFrameTo(v);
	}
}
