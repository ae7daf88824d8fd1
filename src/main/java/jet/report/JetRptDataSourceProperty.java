/*
 * Reference property for a field's data source: set stores a JetRptDataSource by reference, and
 * get casts the referenced object back to that type.
 */
package jet.report;

import jet.controls.JetObject;
import jet.controls.JetReference;

/**
 *
 * 数据源属性
 *
 */

public class JetRptDataSourceProperty extends JetReference {

	private JetRptDetailPanel detailPanel = null;

	/**
	 * 构造方法<br>
	 *
	 */
	public JetRptDataSourceProperty(JetObject parent, String name) {
		super(parent, name);
	}

	public void set(JetRptDataSource datasource) {
		setReference(datasource);
	}

	/**
	 * 返回绑定的数据源<br>
	 *
	 * @return 取得绑定的数据源 <br>
	 */
	public JetRptDataSource get() {
		return (JetRptDataSource) getObject();
	}
	
}
