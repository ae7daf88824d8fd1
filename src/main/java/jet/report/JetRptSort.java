package jet.report;

import java.util.HashMap;
import java.util.Vector;

import jet.JResource;
import jet.controls.JetBoolean;
import jet.controls.JetEnumeration;
import jet.controls.JetString;
import jet.controls.JetStringList;
import jet.naming.EnumerationConstant;
import jet.naming.PropertyNames;
import jet.util.HashVector;

/**
 * <p>
 * Title: Master Report Object
 * </p>
 * 
 * <p>
 * Description: Sort Condition for a data container(JetRpt...Container)
 * </p>
 * 
 */
public class JetRptSort extends JetRptObject {

	/**
	 * ORDER holds the display names for the order enumeration; ASCEND and DESCEND are the stored
	 * values.
	 */
	public static final String[] ORDER =EnumerationConstant.ORDER_STR_NAMES;

	public static final int ASCEND = 0;

	public static final int DESCEND = 1;

	public JetStringList column; // column name/label

	private JetBoolean blColumnName;

	public JetEnumeration order; // 0 ascend 1 descend

	// Behind visual property -- runtime behind ui
	/**
	 * if it is disabled, ignore this sort condition.
	 * <p>
	 * default:false
	 */
	private boolean disable;
	/**
	 * group panel inst name
	 */
	private JetString groupInstName;
	/**
	 * runtime columnName : like "xxx.xxx"
	 */
	private String runtimeColumnName;

	/**
	 * Constructs an empty JetRptSort.
	 */
	public JetRptSort() {
		initFields();
	}

	/**
	 * Constructs a JetRptSort to sort data by <code>mappingName</code>
	 * 
	 * @param mappingName
	 *            - sort column name
	 * @param isAsc
	 *            - ascend or descend order, true for ascend, false for descend
	 */
	public JetRptSort(String mappingName, boolean isAsc) {
		this(mappingName, false, isAsc);
	}

	/**
	 * Constructs a JetRptSort to sort data by <code>resourceName</code>
	 * 
	 * @param resourceName
	 *            - sort column name
	 * @param isBLColumnName
	 *            - whether it is a mapping column name
	 * @param isAsc
	 *            - ascend or descend order, true for ascend, false for descend
	 */
	public JetRptSort(String resourceName, boolean isBLColumnName, boolean isAsc) {
		this(resourceName, isBLColumnName, isAsc, null);
	}

	/**
	 * Other constructors delegate here; it makes the column and order properties changeable by
	 * others and registers them under the keys "Column" and "Order".
	 */
	public JetRptSort(String resourceName, boolean isBLColumnName, boolean isAsc, String groupInstName) {
		// Calling this() first creates the property objects that the following setters rely on.
		this();
		setColumn(resourceName);
		setOrder(isAsc);
		this.blColumnName.set(isBLColumnName);

		this.column.setCanChangeByOthers(true);
		this.order.setCanChangeByOthers(true);
		getProperties().put("Column", this.column); //$NON-NLS-1$
		getProperties().put("Order", this.order); //$NON-NLS-1$
		this.groupInstName.set(groupInstName);

	}
	/**
	 * use the "sort" as prototype
	 * @param sort
	 */
	public JetRptSort(JetRptSort sort) {
		// Copies the column, name flag, order and group name through the constructor; disable is
		// copied separately because it is a plain field, not a property, while runtimeColumnName
		// is not copied.
		this(sort.getColumn(), sort.blColumnName.get(),
				(sort.getOrder() == ASCEND), sort.getGroupInstName());
		this.disable = sort.disable;
	}

	public JetRptSort copy() {
		return new JetRptSort(this);
	}
	/**
	 * @return String
	 */
	@Override
	public String getPrefix() {
		return JResource.getMessage("SortPrefix");
	}

	@Override
	public String getInstancePrefix(){
		return "SortCondition";
	}

	/**
	 * Gets <code>mappingName</code> column name
	 * 
	 * @return mappingName column name
	 */
	public String getColumn() {
		return this.column.get();
	}

	/**
	 * Sets data <code>mappingName</code> to sort by
	 * 
	 * @param mappingName
	 *            - the mappingName column name for sort
	 */
	public void setColumn(String mappingName) {
		this.column.set(mappingName);
	}

	/**
	 * Gets order setting
	 * 
	 * @return sort order, 0 for ascend, 1 for descend
	 */
	public int getOrder() {
		return this.order.intValue();
	}

	/**
	 * Sets <code>order</code> AS or DE
	 * 
	 * @param isAsc
	 *            - true if AS, false as DE
	 */
	public void setOrder(boolean isAsc) {
		// Stores 0 for ascending and 1 for descending.
		this.order.set(Integer.valueOf(isAsc?ASCEND:DESCEND));
	}

	/**
	 * Sets <code>order</code> as Ascend or Descend
	 * 
	 * @param order
	 *            - one of ASCEND or DESCEND
	 */
	public void setOrder(int order) {
		// The value is passed on without checking that it is ASCEND or DESCEND.
		this.order.set(Integer.valueOf(order));
	}

	/**
	 * @return the <code>disable</code> attribute
	 */
	public boolean isDisable() {
		return disable;
	}
	/**
	 * set <code>disable</code> attribute
	 * @param disable
	 * @see #isDisable()
	 */
	public void setDisable(boolean disable) {
		this.disable = disable;
	}
	/**
	 * @return true if ascending order, false if descending
	 */
	public boolean isAsc() {
		return getOrder() == ASCEND;
	}

	/**
	 * Determine whether this sort condition is valid
	 * 
	 * @return true if valid
	 */
	public boolean isValid() {
		// A condition is valid only when its column name is non-null and not empty.
		String mappingName = this.getColumn();
		if (mappingName != null && mappingName.length() > 0)
			return true;
		else
			return false;
	}


	@Override
	public boolean canBeBrowse() {
		return false;
	}
	
	private static HashMap<String,Integer> indecialMapCache;
	@Override
	public HashMap<String,Integer> getIndecialMap(){
		if(indecialMapCache == null){
			synchronized(getClass()){
				if(indecialMapCache == null){
					HashMap<String,Integer> tempIdx = new HashMap<String,Integer>();
					HashMap<String,Integer> supers = super.getIndecialMap();
					tempIdx.putAll(supers);
					int index = supers.size();
					// Indices run on from the superclass map size in the order Order, Column,
					// IsBLColumnName, GroupPanelInstName.
					tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.Order),index++);
					tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.Column),index++);
					tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.IsBLColumnName),index++);
					tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.GroupPanelInstName),index++);
					indecialMapCache = tempIdx;
				}
			}
		}
		return indecialMapCache;
	}

	private void initFields() {
		this.column = new JetStringList(this, PropertyNames
				.getDefinitionName(PropertyNames.Column));
		this.order = new JetEnumeration(this, PropertyNames
				.getDefinitionName(PropertyNames.Order), 71);

		// Column and order start out unchangeable by others and with edit flag 0; the
		// four-argument constructor later reopens both to other objects.
		this.column.setCanChangeByOthers(false);
		this.order.setCanChangeByOthers(false);
		this.column.setEditFlag(0);
		this.order.setEditFlag(0);

		// Behind visual property
		this.blColumnName = new JetBoolean(this, PropertyNames
				.getDefinitionName(PropertyNames.IsBLColumnName));

		this.blColumnName.enableAllChangeBys(false);

		blColumnName.setEditFlag(0);
		this.groupInstName = new JetString(this, PropertyNames
				.getDefinitionName(PropertyNames.GroupPanelInstName));
		this.groupInstName.enableAllChangeBys(false);

	}
	
	/**
	 * Built once when the class loads and shared by all instances; the single SortInfo group lists
	 * Column and Order.
	 */
	private final static HashVector propGrpsDescCache = new HashVector(1);
	static {
	

		String grpName = null;
		Vector grpItems = null;

		grpName = "SortInfo";
		grpItems = new Vector(2);
		grpItems.add("Column");
		grpItems.add("Order");
		propGrpsDescCache.put(grpName, grpItems);
	}
	@Override
	public HashVector getPropGrpsDesc() {
		// Property groups are exposed only for editable objects; otherwise this returns null.
		if(bEditable){
			return propGrpsDescCache;
		}
		return null;
	}

	public boolean isBLColumnName() {
		return blColumnName.get();
	}

	public void setIsBLColumnName(boolean isBLColumnName) {
		this.blColumnName.set(isBLColumnName);
	}

	public String getGroupInstName() {
		return groupInstName.get();
	}
	public String getRuntimeColumnName() {
		return runtimeColumnName;
	}
	public void setRuntimeColumnName(String runtimeColumnName) {
		this.runtimeColumnName = runtimeColumnName;
	}
	@Override
	public String toString() {
		return new StringBuilder(super.toString()).append(" ")
		.append(column)
		.append("[")
		.append(isBLColumnName()).append(",")
		.append(getOrder()).append("]")
		.toString();
	}
	
}
