/*
 * Serves as the base for report containers that bind to a data set and hold child components. It
 * creates the data-binding properties, leaves the primitive setters to the parent, and appends its
 * own property names to the parent's index map. It also scans its children for a formula measure
 * set and for message-to-action items. Whether a data set is bound depends on the dataInherit
 * flag: while it is true, the container reports no data set of its own.
 */
package jet.report;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import jet.controls.JetBoolean;
import jet.controls.JetObject;
import jet.controls.JetQualifyReference;
import jet.controls.JetString;
import jet.ireport.IDataContainer;
import jet.naming.PropertyNames;
import jet.report.onTheFlyFormula.JetRptFlyFormulaMeasureSet;
import jet.reportset.DataSet;

/**
 * 报表数据容器（可以绑定数据源，并且包括其下的所有组件）基类<br>
 */
public abstract class JetRptDataContainer extends JetRptRectangle implements IDataContainer {
	public JetString childStyle; // 数据域子对象风格

	public JetBoolean dataInherit; // 是否继承数据集

	/**
	 * Holds the data set reference; getBindedDataSet ignores it while dataInherit is true.
	 */
	public JetQualifyReference dataSet; // 本数据域对象绑定的数据源名
	public JetString runTimeInstName; // 运行时该数据容器对象所用的数据集对象的实例名。仅在运行时使用。

	private volatile JetQualifyReference columnAttrs; // 列属性对象

	public JetRptDataContainer() {
		initDataProperties();
	}

	@Override
	public void setInt(String strPName, int iValue, int version) {
		super.setInt(strPName, iValue, version);
	}

	/**
	 * 设置当前数据域对象的 String 型基础属性值 <br>
	 *
	 * @param strPName
	 *            属性名称 <br>
	 * @param strValue
	 *            属性值 <br>
	 *
	 */
	@Override
	public void setPrimUnit(String strPName, String strValue) {
		super.setPrimUnit(strPName, strValue);
	}

	/**
	 * 设置当前数据域对象的绑定情况 <br>
	 *
	 * @param changby
	 *            绑定变量的名称 <br>
	 * @param strPName
	 *            属性名称 <br>
	 *
	 */
	@Override
	public void setChangeBy(String strPName, String changby) {
		super.setChangeBy(strPName, changby);
	}

	/**
	 * A static cache separate from the one in JetRptDBField, built once and shared by all
	 * container instances.
	 */
	private static HashMap<String, Integer> indecialMap = null;

	/**
	 * This method get the map between property name and position int primProp
	 * array.
	 */
	@Override
	public HashMap<String, Integer> getIndecialMap() {
		if (indecialMap == null) {
			// 二次检查可以避免不必要的同步
			synchronized (this.getClass()) {
				if (indecialMap == null) {
					HashMap<String, Integer> tempIdx = new HashMap<String, Integer>();

					HashMap<String, Integer> supers = super.getIndecialMap();
					tempIdx.putAll(supers);

					// Indices follow the parent's: with 30 parent entries, ChildStyle gets 30 and
					// ColumnAttrs gets 34.
					int index = supers.size();

					tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.ChildStyle), Integer.valueOf(index++));

					tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.dataInherit), Integer.valueOf(index++));
					tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.dataSet), Integer.valueOf(index++));
					// 运行时数据集实例名
					tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.RunTimeInstName), Integer.valueOf(index++));

					tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.ColumnAttrs), Integer.valueOf(index++));

					indecialMap = tempIdx;
				}
			}
		}

		return indecialMap;
	}

	/**
	 * 将跟绑定相关的JetProperty对象，初始化 <br>
	 *
	 *
	 */
	private void initDataProperties() {
		childStyle = new JetString(this,
				PropertyNames.getDefinitionName(PropertyNames.ChildStyle), "None");

		dataInherit = new JetBoolean(this, PropertyNames.getDefinitionName(PropertyNames.dataInherit), true);

		dataSet = new JetQualifyReference(this,
				PropertyNames.getDefinitionName(PropertyNames.dataSet));

		runTimeInstName = new JetString(this, PropertyNames.getDefinitionName(PropertyNames.RunTimeInstName));
		runTimeInstName.enableAllChangeBys(false);

		columnAttrs = new JetQualifyReference(this,
				PropertyNames.getDefinitionName(PropertyNames.ColumnAttrs));
		childStyle.setTransient(true);
	}

	private JetRptFlyFormulaMeasureSet flyFormulaMeasureSet = null;

	@Override
	public void afterInit() {
		// The child scan runs only until the first afterInit completes; if several measure sets
		// exist, the last one found is kept.
		if (!bAfterInited) {
			// 在afterinit中进行设置
			Iterator<JetObject> it = getChildren().iterator();
			JetObject obj;
			while (it.hasNext()) {
				obj = it.next();
				if (obj instanceof JetRptFlyFormulaMeasureSet) {
					flyFormulaMeasureSet = (JetRptFlyFormulaMeasureSet) obj;
				}
			}
		}

		super.afterInit();
		// The flag is set after the parent's afterInit, so a repeated call skips the scan.
		bAfterInited = true;
	}

	/**
	 * 设置数据域的列属性对象
	 *
	 */
	@Override
	public void setColumnAttrs(JetRptColumns colAttrs) {
		columnAttrs.setObject(colAttrs);
	}

	/**
	 * 获取数据域的列属性对象
	 *
	 */
	@Override
	public JetRptColumns getColumnAttrs() {
		// Returns null when nothing is referenced; otherwise it casts the referenced object.
		return (columnAttrs.getObject() == null) ? null : (JetRptColumns) columnAttrs.getObject();
	}

	/**
	 * 返回数据域中绑定的动作消息
	 *
	 */
	public JetRptMsgToActionItem getMessageToActionItem(int msgId, String msgName) {
		Iterator<JetObject> it = getChildren().iterator();
		JetObject obj;
		while (it.hasNext()) {
			obj = it.next();
			if (obj instanceof JetRptMsgToActionItem) {
				JetRptMsgToActionItem item = (JetRptMsgToActionItem) obj;
				// 消息id和消息名都要匹配
				if (item.getMessageId() == msgId && item.getMessageName().equals(msgName)) {
					// Returns the first child whose id and name both match, or null when none
					// does.
					return item;
				}
			}
		}
		return null;
	}

	/**
	 * 返回数据域中绑定的消息动作集合
	 *
	 */
	@Override
	public List<JetRptMsgToActionItem> getAllMessageToItemList() {
		// A new list is built on each call, in child order, and is empty when no child matches.
		List<JetRptMsgToActionItem> retList = new Vector<JetRptMsgToActionItem>();
		Iterator<JetObject> it = getChildren().iterator();
		JetObject obj;
		while (it.hasNext()) {
			obj = it.next();
			if (obj instanceof JetRptMsgToActionItem) {
				retList.add((JetRptMsgToActionItem) obj);
			}
		}
		return retList;
	}

	@Override
	public DataSet getBindedDataSet() {
		if (isInheritDataSet())
			return null;
		return (DataSet) dataSet.getObject();
	}

	@Override
	public boolean isInheritDataSet() {
		return dataInherit.booleanValue();
	}

	@Override
	public void setBindedDataSet(boolean isInherit, DataSet dataset) {
		// Choosing inheritance clears the reference, and so does choosing no inheritance with a
		// null data set, which leaves the container with no data set.
		if (isInherit) {
			dataInherit.set(true);
			dataSet.set((String) null);
		} else {
			dataInherit.set(false);
			if (dataset != null)
				dataSet.setObject(dataset);
			else
				dataSet.set((String) null);
		}
	}

	/**
	 * 获取数据域对应的数据集实例名称， 此变量主要在运行时帮助元素进行定位，找到数据源制定元素。
	 */
	@Override
	public String getRuntimeInstName() {
		return runTimeInstName.get();
	}

	/**
	 * 设置数据域对应的数据集实例名称，此变量主要在运行时帮助元素进行定位，找到数据源制定元素。
	 */
	public void setRuntimeInstName(String instName) {
		runTimeInstName.set(instName);
	}

	@Override
	public JetRptFlyFormulaMeasureSet getFlyFormulaMeasureSet() {
		// Looks the measure set up lazily when afterInit has not set it, stopping at the first one
		// found and caching it; a null result repeats the scan on the next call.
		if (flyFormulaMeasureSet == null) {
			Iterator<JetObject> it = getChildren().iterator();
			JetObject obj;
			while (it.hasNext()) {
				obj = it.next();
				if (obj instanceof JetRptFlyFormulaMeasureSet) {
					flyFormulaMeasureSet = (JetRptFlyFormulaMeasureSet) obj;
					break;
				}
			}
		}
		
		return flyFormulaMeasureSet;
	}
	
}
