package jet.reportLogic.objectInfo.osf;

import jet.ireport.osf.OSFField;
import jet.report.osf.DefaultOSFFieldImpl;

/**
 * A field of an on-screen filter entry, copied from a filter's field.
 */
public class OSFFieldInfo extends DefaultOSFFieldImpl {


	public OSFFieldInfo(OSFField field) {
		// field must not be null, since four of its values are read here.
		super(field.getQueryInfo(), field.getFieldName(), field.getFormatStr(), field.getRuntimeColumnName());
	}
}
