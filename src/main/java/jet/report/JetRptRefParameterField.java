/*
 * A report field that displays one parameter's value. The constructor creates two property
 * objects, the parameter column and the data source name. getIndecialMap and
 * getPropGrpsDescDirectly extend the superclass's property index and property sheet layout, and
 * each keeps its result in a static field shared by every instance. getReferedEntityInfo turns the
 * two properties into a DataEntry that names the parameter together with its query.
 */
package jet.report;

import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import jet.controls.DataEntryImpl;
import jet.controls.JetColumnName;
import jet.controls.JetString;
import jet.controls.QueryInfoImpl;
import jet.datastream.DSTemplatible;
import jet.icontrols.DataEntry;
import jet.icontrols.QueryInfo;
import jet.naming.PropertyNames;
import jet.reportset.DataSet;
import jet.util.HashVector;

/**
 * A report field that shows the value of a parameter.
 */

public class JetRptRefParameterField extends JetRptField {
	
	 /**
	 * The property object of which the value should be shown in the report.
	 */
	public JetColumnName param;
	 /**
	 * The property of name of data source to which the field allocated.
	 */
	private JetString dataSourceName;

	 /**
	 *  Default constructor.
	 */
	public JetRptRefParameterField() {
		super();
		setObjectType(DSTemplatible.PARAMETERFIELD);
		// The parameter property is registered under the Parameter definition name, and its editor
		// type is set to the parameter-column editor.
		param = new JetColumnName(this, PropertyNames.getDefinitionName(PropertyNames.Parameter));
		param.setEditorType(JetColumnName.PARAMCOL_EDITOR);
		// The default of "Data Source 1" is not null, so getReferedEntityInfo takes the
		// named-source branch unless the property is later set to null.
		dataSourceName=new JetString(this, PropertyNames.getDefinitionName(PropertyNames.dsName), "Data Source 1");
	}

	@Override
	public int[] getCanUsedRenderTypes()
   {
	   // Only one render type is offered for this field.
	   return new int[]{15};
   }
	
	@Override
	public HashMap<String, Integer> getIndecialMap() {
		// The check is repeated inside a lock on the class object, so concurrent first callers
		// build the static map only once, and every instance then shares it.
		if (indexMap == null) {
			synchronized (this.getClass()) {
		  		if (indexMap == null) {
		  			HashMap<String, Integer> tempIdx = new HashMap<String, Integer>();
		  			HashMap<String, Integer> supers = super.getIndecialMap();
		  			tempIdx.putAll(supers);
		  			// New indices continue after the superclass's: if the superclass map has 40
		  			// entries, dsName gets 40 and Parameter gets 41.
		  			int index = supers.size();
		  			
					tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.dsName), index++);
					tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.Parameter), index++);
					
					// The map is assigned only after both entries are added.
					indexMap = tempIdx;
		  		}
			
			}
		}
		return indexMap;
	}
	 private static HashMap<String, Integer> indexMap = null;
	 
	private static HashVector<String, List<String>> propGrpsDescCache = null;
	@Override
	public HashVector<String, List<String>> getPropGrpsDescDirectly(){
		// Non-editable instances get null and neither read nor build the cache.
		if (!bEditable) {
			return null;
		}
		// The cache is static, so it is built on the first editable call and every later caller
		// receives that same object.
		if (propGrpsDescCache != null) {
			return propGrpsDescCache;
		}
		String grpName;
		List<String> items;
		// The layout starts from the superclass groups passed through duplicatePropGrpsDesc, and
		// falls back to an empty map when that yields null.
		propGrpsDescCache = duplicatePropGrpsDesc(super.getPropGrpsDescDirectly());
		if (propGrpsDescCache == null) {
			propGrpsDescCache = new HashVector<String, List<String>>();
		}
		grpName = "Others";
	    items = propGrpsDescCache.get(grpName);	    
		// The Others group gains the Parameter item and loses the hyperlink, drill-down, logic
		// column, suppression and record location items.
		items.add(PropertyNames.getDefinitionName(PropertyNames.Parameter));
		items.remove(PropertyNames.getDefinitionName(PropertyNames.Link));
		items.remove(PropertyNames.getDefinitionName(PropertyNames.EnableHyperlinkOnPDF));
		items.remove(PropertyNames.getDefinitionName(PropertyNames.EnableHyperlinkOnExcel));
		items.remove(PropertyNames.getDefinitionName(PropertyNames.EnableHyperlinkOnHTML));		
		items.remove(PropertyNames.getDefinitionName(PropertyNames.DetailReport));
		items.remove(PropertyNames.getDefinitionName(PropertyNames.TransferStyle));
		items.remove(PropertyNames.getDefinitionName(PropertyNames.GotoDetail));
		items.remove(PropertyNames.getDefinitionName(PropertyNames.DetailTargetFrame));		
		items.remove(PropertyNames.getDefinitionName(PropertyNames.LogicColumn));		
		items.remove(PropertyNames.getDefinitionName(PropertyNames.Suppressed));
		items.remove(PropertyNames.getDefinitionName(PropertyNames.SuppressedIfNoRecords));
		items.remove(PropertyNames.getDefinitionName(PropertyNames.RecordLocation));
		// The TextFormat group loses the HTML transform, maximum width and strikeout items.
		grpName = "TextFormat";
	    items = propGrpsDescCache.get(grpName);
	    items.remove(PropertyNames.getDefinitionName(PropertyNames.TransWhileToHtml));
	    items.remove(PropertyNames.getDefinitionName(PropertyNames.MaxWidth));
	    items.remove(PropertyNames.getDefinitionName(PropertyNames.StrikeOut));
		grpName = "Padding";
		// The Padding group is dropped entirely from this field's property sheet.
		propGrpsDescCache.remove(grpName);
		grpName = "TOC";
		// The TOC group is replaced by a fresh two-item list holding the anchor and the anchor
		// display value.
		items = new Vector<String>(2);
		items.add(PropertyNames.getDefinitionName(PropertyNames.TOCAnchor));
		items.add(PropertyNames.getDefinitionName(PropertyNames.AnchorDispValue));
		propGrpsDescCache.put(grpName, items);		
		grpName = "Accessibility";
		items = propGrpsDescCache.get(grpName);
		items.remove(PropertyNames.getDefinitionName(PropertyNames.LongDesc));
		items.remove(PropertyNames.getDefinitionName(PropertyNames.ExternalAccessKey));
		items.remove(PropertyNames.getDefinitionName(PropertyNames.ExternalDir));
		items.remove(PropertyNames.getDefinitionName(PropertyNames.ExternalTabIndex));
		items.remove(PropertyNames.getDefinitionName(PropertyNames.HrefLang));
		items.remove(PropertyNames.getDefinitionName(PropertyNames.ExternalID));
		// The trimmed Accessibility list is put back under its name after the old entry is
		// removed.
		propGrpsDescCache.remove(grpName);
		propGrpsDescCache.put(grpName, items);
		return propGrpsDescCache;
	}


    @Override
    public String getInstancePrefix() {
        return "RefParameterField";
    }

	/**
	 *  Change the data source to which the datafield should be allocated with.
	 * @param datasourceName the datasource name.
	 */
	public void setDataSourceName(String datasourceName) {
		// Null, empty and whitespace-only names are ignored and keep the current value; for
		// example, "  " leaves "Data Source 1" in place.
		if (datasourceName == null || datasourceName.trim().length() == 0)
			return;
		dataSourceName.set(datasourceName);
	}
	/**
	 * Return the datasource name of the data field query object belongs to.
	 * @return the datasource name.
	 */
	public String getDataSourceName() {
		return dataSourceName.get();
	}

	/* (non-Javadoc)
	 * @see jet.report.JetRptField#getReferedEntityInfo()
	 */
	@Override
	public final DataEntry getReferedEntityInfo(){
		// With a null name, the query info comes from the attached data set, and it stays null if
		// there is none. Otherwise a QueryInfoImpl is built from an empty string and the name.
		String dsName = dataSourceName.get();
		QueryInfo qInfo = null;
		if (dsName == null) {
			DataSet ds = getDataSet();
			if (ds != null) {
				qInfo = ds.getQueryInfo();
			}
		} else {
			qInfo = new QueryInfoImpl("", dsName);
		}
		// The entry pairs that query info, which may be null, with the parameter column name.
		return new DataEntryImpl(qInfo, param.get());
	}
}
