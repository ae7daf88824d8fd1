/*
 * Extends the crosstab aggregate field with six more properties (function, type, break-by, refer,
 * refer index and an X-header flag), created in the constructor and all locked against change by
 * BL. Its display name depends on the use type.
 */
package jet.report;

import java.util.HashMap;

import jet.JResource;
import jet.controls.JetBoolean;
import jet.controls.JetNumber;
import jet.naming.PropertyNames;

public class JetRptCTAggSpecialField extends JetRptCTAggField{

	public static final int PERCENTAGE = 0;
	public static final int PERMILLAGE = 1;
	public static final int DIFFERENCE = 2;
	
	public static final int AGG=0;
	public static final int ROW=1;
	public static final int COL=2;
	
	@Override
	public String getPrefix(){
		return JResource.getMessage("CTAggSpecialField");
	}

	@Override
	public String getInstancePrefix(){
		String name = null;
		// Use type 0 joins column name and function, e.g. SALES and Sum give SALES_Sum; when both
		// are empty the result is just "_", which counts as no name. Type 1 takes the BL column
		// name and type 2 the used CTF name. Any other type, or an empty result, falls back to
		// CTAggSpecialField.
		if(getUseTypeValue() == 0){
			name = sNColumnName + "_" + aggFunc.get();
			if(name.equals("_")){
				name = null;
			}
		}else if(getUseTypeValue() == 1){
			name = blColumnName.get();
		}else if(getUseTypeValue() == 2){
			name = getUsedCTFName();
		}
		if(name == null || name.length() == 0)
			name = "CTAggSpecialField";
		return name;
	}
	
	private static HashMap<String, Integer> indexMap = null;
	
	@Override
	public HashMap<String, Integer> getIndecialMap() {
		if (indexMap == null) {
			synchronized (this.getClass()) {
				if (indexMap == null) {
					HashMap<String, Integer> tempIdx = new HashMap<String, Integer>();
					HashMap<String, Integer> supers = super.getIndecialMap();
					tempIdx.putAll(supers);
					int index = supers.size();
					tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.Type), index++);
					tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.BreakBy), index++);
					tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.Refer), index++);
					tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.IsXHeader), index++);
					tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.ReferIndex), index++);
					tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.Function), index++);
					indexMap = tempIdx;
				}
			}
		}
		return indexMap;
	}
	
	public JetNumber function;
	
	//标记类型，PERCENTAGE或PERMILLAGE
	public JetNumber type;
	
	//选择行或列来转换
	public JetNumber breakBy;
	
	//按某行或某列转换，该项与ReferIndex项结合使用
	public JetNumber refer;
	//引用的行或列的序号
	public JetNumber referIndex;
	//带有referIndex属性的instance重载
	public String indexInstName = null;
	
	//选择是X轴还是Y轴
	public JetBoolean isXheader;
	
	public JetRptCTAggSpecialField() {
		super();
		initSpecialFields();
	}	
	
	private void initSpecialFields(){
		function = new JetNumber(this, PropertyNames.getDefinitionName(PropertyNames.Function));
		type = new JetNumber(this, PropertyNames.getDefinitionName(PropertyNames.Type));
		breakBy = new JetNumber(this, PropertyNames.getDefinitionName(PropertyNames.BreakBy));
		refer = new JetNumber(this, PropertyNames.getDefinitionName(PropertyNames.Refer));
		referIndex = new JetNumber(this, PropertyNames.getDefinitionName(PropertyNames.ReferIndex));
		isXheader = new JetBoolean(this, PropertyNames.getDefinitionName(PropertyNames.IsXHeader));
		// isXheader is the only one of the six without setEditFlag(0), but all six get
		// setCanChangeByBL(false).
		function.setEditFlag(0);
		type.setEditFlag(0);
		breakBy.setEditFlag(0);
		refer.setEditFlag(0);
		referIndex.setEditFlag(0);
		function.setCanChangeByBL(false);
		type.setCanChangeByBL(false);
		breakBy.setCanChangeByBL(false);
		refer.setCanChangeByBL(false);
		referIndex.setCanChangeByBL(false);
		isXheader.setCanChangeByBL(false);
	}
}
