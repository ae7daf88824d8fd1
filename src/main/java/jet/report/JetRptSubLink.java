/*
 * Represents one link condition that joins a main-report column to a sub-report column through a
 * comparison operator. Its values live in two forms: plain strings (sNMainColumn, sNSubColumn,
 * sNOperator) and editable JetString properties (mainColumn, subColumn, operator). The editable
 * properties exist only after setEditable, which seeds them from the strings; toPrimitive copies
 * edits back. setPrimUnit and writePrim read and write the string form by property name through
 * the shared primPropIds table. encodeToString and decodeFromString round-trip the link, including
 * the two BL columns, through LinkPar.
 */
package jet.report;

import java.io.DataOutput;
import java.io.IOException;
import java.util.HashMap;
import java.util.Hashtable;

import jet.controls.JetBLColumnName;
import jet.controls.JetColumnName;
import jet.controls.JetString;
import jet.datastream.JRObjectResult;
import jet.ie.WriterTool;
import jet.naming.PropertyNames;
import jet.util.DbValueComparer;
import jet.util.HashVector;
import jet.util.LinkPar;
import jet.util.image.ImageProvider;

public class JetRptSubLink extends JetRptObject {
	public JetString mainColumn;
	public JetString subColumn;
	public JetString operator;
	/**
	 * Plain-string form of the link; these are the values serialized by writePrim and
	 * encodeToString.
	 */
	public String sNMainColumn="";
	public String sNSubColumn="";
	public String sNOperator;
	public short primProSize=3;
    // 1: created by the default constructor, 2: created from given column and operator values
    private short initMode;
    private boolean primPropsInitialized=false;
    /**
     * Shared by all instances: maps the property names handled here to ids 115 to 117, which
     * toPrimitive and setPrimUnit switch on.
     */
    private static Hashtable primPropIds = new Hashtable();
	static {
        primPropIds.put("MainColumn", new Integer(115));
        primPropIds.put("SubColumn", new Integer(116));
        primPropIds.put("Operator", new Integer(117));
	}
    public JetString blMainColumn;
    public JetString blSubColumn;

    /**
     As a constructor. 
     */
    public JetRptSubLink() {
    	initBlColumns();
    	// The operator defaults to the first name in DbValueComparer.strOper.
    	sNOperator=DbValueComparer.strOper[0];
    	initMode=1;
    }

    /**
     Creates a link from the given main column, operator and sub column.
     */
    public JetRptSubLink(String strMainColumn,String strOperator,String strSubColumn) {
    	initBlColumns();
    	if(strMainColumn!=null) {
    		// A null main column becomes an empty string, otherwise it is upper-cased; the sub
    		// column is kept as given, and the operator is stored unchanged even when null.
    		sNMainColumn=strMainColumn.toUpperCase();
    	}
    	else {
    		sNMainColumn="";
    	}
    	sNOperator = strOperator;
    	if(strSubColumn!=null) {
    		sNSubColumn=strSubColumn;
    	}
    	else
    		sNSubColumn="";
    	initMode=2;
    }

	/**
	 * do or not add mainColumn changed event.
	 */
	public boolean getMainColumnChBy() {
		return(false);
	}

	
	public Hashtable getPrimProp() {
		if(!primPropsInitialized) {
			primPropsInitialized = true;
	        primPropIds.put("MainColumn", new Integer(115));
	        primPropIds.put("SubColumn", new Integer(116));
	        primPropIds.put("Operator", new Integer(117));			
		}
		// A clone is returned, so callers can change their copy without touching the shared static
		// table.
		return (Hashtable) primPropIds.clone();
	}
	
    public void setEditable() {
    	super.setEditable();
    	// The editable column and operator properties are created only here, so toPrimitive and
    	// decodeFromString depend on this having run first.
    	initColumns();
    	if(initMode==1) {
    		mainColumn.set(sNMainColumn);
    		operator.set(sNOperator);
    		subColumn.set(sNSubColumn);
    	}
    	else {
    		mainColumn.set(sNMainColumn);
    		operator.set(sNOperator);
    		subColumn.set(sNSubColumn);
    	}
    }

    public void toPrimitive(String propName) {
    	// Before setEditable the operator is null, and the call then does nothing at all, not even
    	// the super call.
    	if(operator!=null) {
		    int propID = 0;
		    Integer temp = (Integer) primPropIds.get(propName);
		    // Names outside primPropIds are passed on to the superclass.
		    if (temp == null) {
		      super.toPrimitive(propName);
		      return;
		    }
		    else
		    	propID = temp.intValue();
		
		    switch(propID) {
		    case 115:
		       	sNMainColumn=mainColumn.get();
		      	break;
		    case 116:
		       	sNSubColumn=subColumn.get();
		      	break;
		    case 117:
		       	sNOperator=operator.get();
				break;
		    }
    	}
	}

	/**
	 Get the browse flag. 
	 @return Flag can be browse boolean value.
	 */
	public boolean canBeBrowse() {
		return(false);
	}

	/**
	 Get the prefix of instance name. 
	 */
	public String getInstancePrefix() {
		return("SubLink");
	}

	/**
	 @return Main column's binding name;
	 */
    public String getMainColumn(JRObjectResult obj) {
   		return(sNMainColumn);
   	}

	/**
	 @return Sub column's binding name;
	 */
    public String getSubColumn(JRObjectResult obj) {
   		return(sNSubColumn);
   	}

	/**
	 @return Operator's binding name;
	 */
    public String getOperator(JRObjectResult obj) {
   		return(sNOperator);
   	}

    /** 
     * Set a primitive type property by name.
     */
    public void setPrimUnit(String p, String v)  {
		int propId = 0;
		Integer temp = (Integer) primPropIds.get(p);
		// Unknown property names are ignored.
		if (temp == null) {
			return;
		}
		else
			propId = temp.intValue();
		
		switch(propId) {
		case 115:
		    // The main column is upper-cased as in the constructor, while addPrimByF gets the raw
		    // value.
		    sNMainColumn=v.toUpperCase();
			addPrimByF(v,115);
		    break;
		case 116:
		    sNSubColumn=v;
		    break;
		case 117:
		    sNOperator=v;
		    break;
		}
	}

    /** 
     * Write all simple type properties. 
	 */
	public short writePrim(short propNameIdx, HashVector<String, Short> vProNames, DataOutput out, ImageProvider imgProv) throws IOException {
		// Each name's index comes from vProNames, which is shared across calls. A name already
		// present reuses its index; otherwise it takes propNameIdx, which is then incremented.
		// With an empty map and propNameIdx 5, the three names get 5, 6 and 7, and 8 is returned
		// as the next free index.
		Short idx = vProNames.get("MainColumn");
		if (idx == null) {
			idx = new Short(propNameIdx++);
			vProNames.put("MainColumn",idx);
		}
		WriterTool.writePrimString(idx,false,sNMainColumn,null, out);
		idx = vProNames.get("SubColumn");
		if (idx == null) {
			idx = new Short(propNameIdx++);
			vProNames.put("SubColumn",idx);
		}
		WriterTool.writePrimString(idx,false,sNSubColumn,null, out);
		idx = vProNames.get("Operator");
		if (idx == null) {
			idx = new Short(propNameIdx++);
			vProNames.put("Operator",idx);
		}
		WriterTool.writePrimString(idx,false,sNOperator,null, out);
		return(propNameIdx);
	}

	/**
	 @return String for debuging. 
	 */
	public String toString() {
		return(super.toString()+"("+mainColumn+" "+operator+" "+subColumn+")");
	}

    public String getMainColumn() {
        return sNMainColumn;
    }

    public String getSubColumn() {
        return sNSubColumn;
    }

    public String getOperator() {
        return sNOperator;
    }
    
    private static HashMap<String,Integer> indexMapCache=null;
    /**
     * Built lazily once into a static cache, with double-checked locking on the class. The
     * superclass's entries are followed by five new indexes: with 10 superclass entries,
     * BLMainColumn gets 10 and Operator gets 14.
     */
    public HashMap<String,Integer> getIndecialMap(){
    	if(indexMapCache==null){
	    	synchronized (this.getClass()) {
	    		if(indexMapCache==null){
	    			HashMap<String,Integer> tempIdx = new HashMap<String,Integer>();
	    			HashMap<String,Integer> supers = super.getIndecialMap();
	    			tempIdx.putAll(supers);
	    			int index = supers.size();
	    			tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.BLMainColumn), index++);
	    			tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.BLSubColumn), index++);
	    			tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.MainColumn), index++);
	    			tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.SubColumn), index++);
	    			tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.Operator), index++);
	    			indexMapCache=tempIdx;
	    		}
			}
    	}
    	return indexMapCache;
    }
    
	private void initBlColumns() {
		this.blMainColumn = new JetBLColumnName(this,PropertyNames.getDefinitionName(PropertyNames.BLMainColumn));
		this.blSubColumn = new JetString(this,PropertyNames.getDefinitionName(PropertyNames.BLSubColumn));
	}
	
	private void initColumns() {
		this.mainColumn = new JetColumnName(this,PropertyNames.getDefinitionName(PropertyNames.MainColumn));
		this.subColumn = new JetString(this,PropertyNames.getDefinitionName(PropertyNames.SubColumn));
		this.operator = new JetString(this,PropertyNames.getDefinitionName(PropertyNames.Operator));
	}
	/**
	 * Encode JetRptSubLink Exp to Persistent string.
	 * @return encode string.
	 */
	public final String encodeToString(){
		// Null BL values are written as empty strings.
		String blLeft = this.blMainColumn.get()==null?"":this.blMainColumn.get();
		String blRight = this.blSubColumn.get()==null?"":this.blSubColumn.get();
		// The operator is stored by its position rather than its name; decodeFromString turns it
		// back into a name through DbValueComparer.strOper.
		LinkPar par = new LinkPar(this.sNMainColumn,blLeft,DbValueComparer.getOperatorForName(this.sNOperator),
				this.sNSubColumn,blRight);
		return par.toString();
	}
	
	/**
	 * Decode JetRptSubLink Exp from Persistent string.
	 * @param string JetRptSubLink Exp's persistent string.
	 */
	public final void decodeFromString(String string){
		LinkPar par = new LinkPar(string);
		this.sNMainColumn = par.left;
		this.sNSubColumn = par.right;
		this.sNOperator = DbValueComparer.strOper[par.oper];
		
		this.mainColumn.set(par.left);
		this.subColumn.set(par.right);
		this.operator.set(DbValueComparer.strOper[par.oper]);
	
		this.blMainColumn.set(par.blLeft);
		this.blSubColumn.set(par.blRight);
	}
}
