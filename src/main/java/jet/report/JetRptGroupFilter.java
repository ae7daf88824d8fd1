/*
 * Holds one group filter condition as properties: a database field, an aggregate function (Min,
 * Max or Exist), two expressions joined by an operator, a "more" string and a negation flag, plus
 * two BL column-name properties. It can be built empty or from seven values, maps the function
 * name to an index, and adds its nine properties to the indicial map.
 */
package jet.report;

import java.util.HashMap;

import jet.JResource;
import jet.controls.JetBLColumnName;
import jet.controls.JetBoolean;
import jet.controls.JetColumnName;
import jet.controls.JetString;
import jet.datastream.DSTemplatible;
import jet.naming.PropertyNames;

public class JetRptGroupFilter extends JRObjectTemplate{
	
    /**
     * Function names recognised by getFunIndex.
     */
    public static final String MIN = "Min";
    
    public static final String MAX = "Max";
    
    public static final String EXIST = "Exist";
    
	public JetString dbField; 
	
	public JetString func;
	
	public JetString exp1;
	
	public JetString oper;
	
	public JetString exp2;
	
	public JetString more;
	
	public JetBoolean not;
	
	/**
	 * Created in initFields only; neither constructor gives these a value.
	 */
	public JetBLColumnName blDBField;
	
	public JetBLColumnName blExp1;
	
	public JetRptGroupFilter(){
		initFields();
        this.setObjectType(DSTemplatible.GROUPFILTER);
	}
	
	/**
	 * initFields runs first because the set calls below write into the properties it creates.
	 */
	public JetRptGroupFilter(boolean isNot , String fld ,String fun  , String e1 , String op , String e2 , String m){
		initFields();
		
		this.not.set(isNot);
		this.dbField.set(fld);
		this.func.set(fun);
		this.exp1.set(e1);
		this.oper.set(op);
		this.exp2.set(e2);
		this.more.set(m);
		
        this.setObjectType(DSTemplatible.GROUPFILTER);
	}

    /**
     * Returns 0 for Min, 1 for Max and 2 for Exist; any other name also gives 0, the same as Min.
     */
    public int getFunIndex(){
        String fun = this.func.get();
        if(fun.equals(MIN)){
            return 0;
        }else if(fun.equals(MAX)){
            return 1;
        }else if(fun.equals(EXIST)){
            return 2;
        }else{
            return 0;
        }
    }
	
	public String getInstancePrefix() {
		return "GroupFilter";
	}

	public String getPrefix() {
		return JResource.getMessage("GroupFilter");
	}	
	
	@Override
	public boolean canBeBrowse() {		
		return false;
	}
	private static HashMap<String, Integer> indecialMap = null;
	@Override
	public HashMap<String, Integer> getIndecialMap() {
		if(indecialMap == null) {
			synchronized(getClass()) {
				if(indecialMap == null) {
					HashMap<String, Integer> tempIdx = new HashMap<String, Integer>();
					HashMap<String,Integer> supers = super.getIndecialMap();
					tempIdx.putAll(supers);
					int index = supers.size();
					tempIdx.put(PropertyNames.getDefinitionName( PropertyNames.Expression1),new Integer(index++));
					tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.BLDBFieldName),new Integer(index++));
					tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.Functions),new Integer(index++));
					tempIdx.put(PropertyNames.getDefinitionName( PropertyNames.Not),new Integer(index++));
					tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.FilterOperator),new Integer(index++));
					tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.Expression2),new Integer(index++));
					tempIdx.put(PropertyNames.getDefinitionName( PropertyNames.DBFieldName),new Integer(index++));
					tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.BLExpression1),new Integer(index++));
					tempIdx.put(PropertyNames.getDefinitionName( PropertyNames.More),new Integer(index++));
					indecialMap = tempIdx;	
				}
			}
		}		
		return indecialMap;
	}		
	
	private void initFields(){
		// dbField and exp1 are created as JetColumnName objects even though the fields are
		// declared as JetString.
		this.dbField = new JetColumnName(this, (PropertyNames.getDefinitionName( PropertyNames.DBFieldName)));
		this.func = new JetString(this, (PropertyNames.getDefinitionName( PropertyNames.Functions)));
		this.exp1 = new JetColumnName(this, (PropertyNames.getDefinitionName(PropertyNames.Expression1)));
		this.oper = new JetString(this, (PropertyNames.getDefinitionName( PropertyNames.FilterOperator)));
		this.exp2 = new JetString(this, (PropertyNames.getDefinitionName(PropertyNames.Expression2)));
		this.more = new JetString(this, (PropertyNames.getDefinitionName(PropertyNames.More)));
		this.not = new JetBoolean(this, (PropertyNames.getDefinitionName(PropertyNames.Not)));
		this.blDBField = new JetBLColumnName(this, (PropertyNames.getDefinitionName( PropertyNames.BLDBFieldName)));
		this.blExp1 = new JetBLColumnName(this, (PropertyNames.getDefinitionName(PropertyNames.BLExpression1)));
	}

}
