package jet.rptengine.creator;

import chart.ChartDefinition;
import chart.ChartShowValueInfo;

import com.mirevo.util.JRLog;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.connect.DbChar;
import jet.connect.DbColDesc;
import jet.connect.DbValue;
import jet.dataengine.api.DSException;
import jet.dataengine.api.Group;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine.api.expression.ConditionException;
import jet.datastream.DSChartConditional;
import jet.datastream.DSChartDataLoader;
import jet.datastream.DSChartPlatform;
import jet.datastream.DSChartShowValueFillColorByExpression;
import jet.datastream.DSChartShowValueInfo;
import jet.datastream.DSSubStream;
import jet.datastream.chartConditionFC.cache.CacheChartInfo;
import jet.datastream.chartConditionFC.cache.CacheShowValue_ConditionInfo;
import jet.datastream.chartConditionFC.cache.ConditionalExportTimeInfo;
import jet.formula.FormulaQueue;
import jet.formula.JavaFormula;
import jet.formula.JetRptFormula;
import jet.ireport.conditional.ConditionalControlItem;
import jet.ireport.conditional.ConditionalControlObject;
import jet.ireport.conditional.ControlledProperty;
import jet.report.JRObjectTemplate;
import jet.report.chart.JetRptChartPlatform;
import jet.report.chart.JetRptChartShValConditionalCtrl;
import jet.report.chart.JetRptChartShValFillColorFunction;
import jet.report.chart.JetRptChartShValRangeCtrlItem;
import jet.report.chart.JetRptChartShowValueFunc;
import jet.rptengine.RecordWithoutBuffer;
import jet.rptservice.api.IConditionControlExpander;
import jet.rptservice.api.exception.JRScheduleException;
import jet.util.CharBinaryFormat;

/**
 * Creator for JetRptChartPlatform.
 */
public class ChartCreator extends ContainerCreator {
    /**
     * Template.
     */
    JetRptChartPlatform template;
    
    /**
     * Current record.
     */
    JRecord curRecord;
	
	/**
	 * Record used for formula calculations.
	 */
	private JRecord calcRecord;
    
	/**
	 * Group root
	 */
    Group root = null;
    
    /**
     * Charts formula.
     */
    JavaFormula chartFormula = null;
    
    
    /**
     * SQL Type
     */
    int categorySqlType = 0;
	int seriesSqlType = 0;

	/**
	 * precision 
	 */
	int categoryPrecision = 0;
	int seriesPrecision = 0;
	
	/**
	 * scale
	 */
	int categoryScale = 0;
	int seriesScale = 0;

    /**
     * Value types of the non-constant show values:
     * showValueDbValueType[i][0] is the SQL type
     * showValueDbValueType[i][1] is the precision
     * showValueDbValueType[i][2] is the scale
     */
    int[][] showValueDbValueType;
    
    /**
     * Names of fields whose values are returned as null to the chart.
     */
    HashSet<String> chartDenyList = new HashSet<String>();
    
    /**
     * SQL types of the category ranges.
     */
    private int[] categoryRangeSqlType;
    
    /**
     * Sums of the show values, by value name and then by range name.
     */
    private Hashtable<String, Hashtable<String, Double>> rangeSums = null;
    
    /**
     * Get active record.
     *
     * @return active record.
     */
    public JRecord getActiveRecord() {
        return curRecord;
    }
   
    /**
     * Set active record.
     *
     * @param activeRecord active record.
     */
    public void setActiveRecord(JRecord activeRecord) {
        curRecord = activeRecord;
    }

	 
	/**
	 * Returns the record that will be used for calculations
	 * of formulas. It contains columns mentioned in page level
	 * formulas.
	 * 
	 * @return record to perform calculations with
	 */
	private JRecord buildPageLevelRecord() throws DSException{
		FormulaQueue formulaQ =  env.getFormulaQueue(template);
		
		Vector containerQueue = formulaQ.getPageLevelFormular();
		
		Hashtable pageLevelF = new Hashtable();
		
		DbColDesc[] dbColdescs = null;
		
		// When the page-level queue is null no separate record is built and formulas would write
		// into the current record itself.
		if(containerQueue != null){
			int formulaSize = containerQueue.size();
			for(int i = 0; i < formulaSize; i++){
				JetRptFormula f = (JetRptFormula)containerQueue.elementAt(i);
				//get formula name
				String fn = f.getName();
				DbColDesc desc = (DbColDesc)pageLevelF.get(fn);
				if(desc == null){
					desc = f.getColDesc();
					desc.setColName(fn);
					pageLevelF.put(fn, desc);
				}
			}
			int existSize = 0;
			dbColdescs = new DbColDesc[pageLevelF.size()];

			Enumeration e = pageLevelF.keys();
			while(e.hasMoreElements()){
			    dbColdescs[existSize] = (DbColDesc) pageLevelF.get(e.nextElement());
				existSize++;
			}

			// Each page-level formula name appears once in the record even if queued several
			// times; the first queued formula's column description wins. Column order follows
			// Hashtable key enumeration, so it is not the queue order.
			JRecord calculatingRec = new RecordWithoutBuffer(curRecord,dbColdescs);
			
			return calculatingRec;
		}
		
		return curRecord;
	}
    
    /**
     * Builds the calculation record, sets the system variables and
     * executes the page level formulas.
     *
     * @exception DSException
     */
    public void initFormulas()  throws DSException, JRStopEngineException {
    		// The calculation record must exist before formulas run, because updateRecord locks on
    		// it and execFormulas binds it to the chart formula; a null calcRecord skips execution
    		// below.
    		calcRecord = buildPageLevelRecord();
    		
    			// System variables are set before the page-level formulas so those formulas can
    			// read user name, dates and the page number.
    			setSystemVariables();
    			
    			FormulaQueue fq =  env.getFormulaQueue(template);
    			
    			if(fq != null){
    				Vector containerQ = fq.getPageLevelFormular();
    				
    				if(containerQ != null && containerQ.size() > 0 && calcRecord != null){
    					updateRecord(0, false, containerQ);
    				}
    			}
    }
    
	
	
	/**
	 * Set system variables.
	 *
	 * @exception JRStopEngineException
	 */
	private final void setSystemVariables() throws JRStopEngineException {
		// set system variables
		chartFormula.__sys__USERNAME().set(env.getSystemVariable().getUserName());
		chartFormula.__sys__USERNAME(chartFormula.__sys__USERNAME());
		
		if(env.getSystemVariable().getFetchDate() != null){
			chartFormula.__sys__FETCHDATE().set(env.getSystemVariable().getFetchDate().getTime());
			chartFormula.__sys__FETCHDATE(chartFormula.__sys__FETCHDATE());
			chartFormula.__sys__FETCHTIME().set(env.getSystemVariable().getFetchDate().getTime());
			chartFormula.__sys__FETCHTIME(chartFormula.__sys__FETCHTIME());
		}
		
		if(env.getSystemVariable().getModifiedDate() != null){
			chartFormula.__sys__MODIFIEDDATE().set(env.getSystemVariable().getModifiedDate().getTime());
			chartFormula.__sys__MODIFIEDDATE(chartFormula.__sys__MODIFIEDDATE());
			chartFormula.__sys__MODIFIEDTIME().set(env.getSystemVariable().getModifiedDate().getTime());
			chartFormula.__sys__MODIFIEDTIME(chartFormula.__sys__MODIFIEDTIME());			
		}
		
		DSSubStream stream = (DSSubStream)env.getDataStream(0);
		
		chartFormula.__sys__PRINTDATE().set(stream.getPrintDate().getTime());
		chartFormula.__sys__PRINTDATE(chartFormula.__sys__PRINTDATE());
		chartFormula.__sys__PRINTTIME().set(stream.getPrintDate().getTime());
		chartFormula.__sys__PRINTTIME(chartFormula.__sys__PRINTTIME());
		
		// page number starts at 1
		chartFormula.__sys__PAGENUMBER().set(1L);  
		chartFormula.__sys__PAGENUMBER(chartFormula.__sys__PAGENUMBER());
		
	}  

	void setPageNum(int pageNum){
		chartFormula.__sys__PAGENUMBER().set(pageNum);
		chartFormula.__sys__PAGENUMBER(chartFormula.__sys__PAGENUMBER());
	}
   
   
    /**
     * Executes the given formulas on the calculation record.
     *
     * @param curRecordIdx current record index.
     * @param formulas formulas to execute.
     * @return the calculation record.
     */
    JRecord updateRecord(int curRecordIdx, boolean withoutGroup,
    		List formulas) {
    	// Locks the calculation record so two callers cannot run formulas into the same shared
    	// record at once; the chart formula itself is locked again inside execFormulas.
    	synchronized(calcRecord){
    	execFormulas(formulas, curRecordIdx);
    	}
    	
    	return calcRecord;
    }
    
    
    /**
     * Execute formulas in the list
     *
     */
    private void execFormulas(List formulas, int curRecIdx){
    	if (formulas != null) {
			int size = formulas.size();
		synchronized(chartFormula) {
			chartFormula.setRecord(calcRecord);
			if (!template.getDefinition().isORGChart()) {
				// The record number is the count of record indexes of the root group for ordinary
				// charts, but the count of root subgroups for organization charts; root must be
				// set before formulas run.
				chartFormula.__sys__RECORDNUMBER().set(root.getRecordIndexs().size());
			} else {
				chartFormula.__sys__RECORDNUMBER().set(root.getSubgroups().size());
			}
    		chartFormula.__sys__RECORDNUMBER(chartFormula.__sys__RECORDNUMBER());
			for (int i = 0; i < size; i++) {
				JetRptFormula formula = (JetRptFormula) formulas.get(i);
				// Formulas that refer to the next or previous record are skipped here.
				if (!formula.isNextPrev()) {
					formula.exec(chartFormula);					
				}				
			}			
		}
		}
    }
    
    private DbValue getCellValue(String name, JRecord rec) {
		DbValue ret = null;
		// A name missing from the record yields null rather than an exception, so value lists keep
		// one slot per requested name.
		if (rec.indexOfCell(name) != -1) {
			// The cell is cloned so that nulling a denied field below does not change the shared
			// record value.
			ret = (DbValue) rec.getCell(name).clone();
			if (chartDenyList != null && chartDenyList.contains(name))
				ret.setNull();
		}
		return ret;
	}
   
    private List getCellValues(String[] valueNames, JRecord rec) {
		List values = new ArrayList();
		for(int i = 0; i < valueNames.length; i ++) {
			values.add(getCellValue(valueNames[i], rec));
		}
		return values;
	}
   /**
	 * Collects the values and adds the numeric ones to the sums of the range.
	 */
   private List getRangeCellValues(String[] valueNames, JRecord rec, String rangeName) {
	    List values = new ArrayList();
		for(int i = 0; i < valueNames.length; i ++) {
			DbValue value = getCellValue(valueNames[i], rec);
			values.add(value);
			Object v = DSChartDataLoader.getChartData(value);
			// Sums are keyed first by value name, then by range name. Non-numeric values add
			// nothing but still create a zero entry, so every seen range has a sum; for example
			// values 2 and 3.5 in range "A" leave 5.5. rangeSums must be initialized before this
			// is called.
			if (this.rangeSums.containsKey(valueNames[i])) {
				Hashtable<String, Double> rangeValue = this.rangeSums.get(valueNames[i]);
				if (rangeValue.containsKey(rangeName)) {
					double sum = rangeValue.get(rangeName);
					if (v instanceof Number)
						sum = sum + toDouble((Number)v);
					rangeValue.remove(rangeName);
					rangeValue.put(rangeName, sum);
				} else {
					double sum = 0.0;
					if (v instanceof Number){
						sum = sum + toDouble((Number)v);
					}
					rangeValue.put(rangeName, sum);
				}
				this.rangeSums.remove(valueNames[i]);
				this.rangeSums.put(valueNames[i], rangeValue);
			} else {
				double sum = 0.0;
				if (v instanceof Number) {
					sum = sum + toDouble((Number)v);
				}
				Hashtable<String, Double> rangeValue = new Hashtable<String, Double>();
				rangeValue.put(rangeName, sum);
				this.rangeSums.put(valueNames[i], rangeValue);
			}			
		}
		return values;
	}
	
	private DbValue getValueAt(List valGroups, int valIndex, int serIndex, int catIndex) {
		DbValue db = null;
		try {
			// Indexing is series first, then category, then value; any missing level or wrong type
			// yields null instead of an exception.
			db = (DbValue)((List)((List)valGroups.get(serIndex)).get(catIndex)).get(valIndex);
		} catch(Exception e) {
			db = null;
		}		
		return db;
	}
	
	public static DbValue format(DbChar chartData, String encoding) {
		// Null state is read before formatting because the new DbChar is built from the string
		// form and would otherwise lose the null flag.
		boolean isNull = chartData.isNull();
		CharBinaryFormat charFormat = new CharBinaryFormat(encoding);
		DbChar c = new DbChar(charFormat.format(((DbChar)chartData).toString()));
		
		if (isNull) {
			c.setNull();
		}
		return c;
	}
	
	public Group getRoot() {
		return root;
	}
	public void setRoot(Group root) {
		this.root = root;
	}
	
	
	private void setConditionalInfo(DSChartPlatform platform, JRObjectTemplate obj) {
    	ChartDefinition def = new ChartDefinition();
    	def.readFromString((String) platform.getPropertyByName("ChartDefinition").getObject());
    	List<ChartShowValueInfo> valueInfo = def.getShowValueInfoList();
    	List showValueInfo = null;
    	DSChartConditional conditional = new DSChartConditional();
    	conditional.setCategoryPrecision(this.categoryPrecision);
    	conditional.setCategorySqlType(this.categorySqlType);
    	conditional.setCategoryScale(this.categoryScale);
    	
    	conditional.setSeriesSqlType(this.seriesSqlType);
    	conditional.setSeriesPrecision(this.seriesPrecision);
    	conditional.setSeriesScale(this.seriesScale);
    	
    	boolean usedCateRange = this.isCategoryRangeUsed();
    	conditional.setUseCategoryRange(usedCateRange);
    	
        if(usedCateRange){
        	conditional.setCategoryRangeSqlType(this.categoryRangeSqlType);
    	}
	    // The type table holds rows only for non-constant show values, so this separate index
	    // advances only past non-constant values.
	    int notConstantVIndex = 0;
	    boolean isConstantV = false;  
    	for (int i = 0; i < valueInfo.size(); i++) {
    		// value type 1 is a constant value
    		if(valueInfo.get(i).getValueType() == 1) {
    			// The flag is never reset inside the loop, so once a constant value is seen every
    			// later value also gets the constant type.
    			isConstantV = true;
    		} 
    		DSChartShowValueInfo info = new DSChartShowValueInfo();
    		JetRptChartShowValueFunc f = null;
			f = ((JetRptChartPlatform)obj).getShowValueFunction(valueInfo.get(i)); 	
			info.setShowValueInfo(valueInfo.get(i));
    		if(!isConstantV) {	
	    		if (this.showValueDbValueType != null) {
	    			info.setSqlType(this.showValueDbValueType[notConstantVIndex][0]);
	    			info.setPrecision(this.showValueDbValueType[notConstantVIndex][1]);
	    			info.setScale(this.showValueDbValueType[notConstantVIndex][2]);
	    		}
    		} else {
    			// Constant values get SQL type 3 with zero precision and scale instead of a row
    			// from the type table.
    			info.setSqlType(3);
    			info.setPrecision(0);
    			info.setScale(0);
    		}
	    	int Fillsize = 0;
	    	int fillType = 0;
	    	int backTBackType = 0;
	    	int lineFillType = 0;
	    	
			Vector fills = null;
			if(f != null ) {
				fills = f.getChildren();
				Fillsize = fills.size();
			}
	    	JetRptChartShValFillColorFunction func = null;
	    	JetRptChartShValConditionalCtrl  control = null;
	    	int graphType = 0;
	    	boolean isLineC = false;
			for(int j = 0; j < Fillsize; j++){ 
				Object obj1 = fills.get(j);
				if(obj1 instanceof JetRptChartShValFillColorFunction){					 
					 func = (JetRptChartShValFillColorFunction)obj1;
					// Never true after a successful instanceof check.
					if (func == null) {
						continue;
					}
					 // graph type: 0 bar, 1 line, 2 back to back bar
					 graphType = func.getGraphFillType();
					 if( graphType  == 1 ) {
						 lineFillType = func.getFillColorType();
					 } else if ( graphType == 0 ) {
						 fillType = func.getFillColorType();
					 } else if ( graphType == 2 ) {
						 backTBackType = func.getFillColorType();
					 }
					 control = func.getFillColorFunctionSetting();
			 	}
  			 	// Fill settings are applied once per child, using the graph type and control of
  			 	// the latest fill color function seen; children before the first such function use
  			 	// graph type 0 with a null function.
  			 	if ( graphType == 0 ) {
  			 		applyShowValueFillColor(func, control, info, fillType,
  			 			platform, obj);
  			 	} else if ( graphType == 1 ) {
  			 		applyConditionalFillInfo(func, control, info, lineFillType,
  			 			platform, obj);
  			 	} else if ( graphType == 2 ) {
  			 		applyBackToBackCondition(func, control, info, backTBackType,
  			 			platform, obj);
  			 	}
	    	}  
	    	conditional.setShowValueInfo(info);
	    	// Uses the value type directly rather than the sticky flag, so the index keeps
	    	// counting non-constant values.
	    	if(valueInfo.get(i).getValueType() != 1) {
	    		notConstantVIndex++;
	    	}
    	}
    	ConditionalExportTimeInfo exportInfo = env.getChartExportTimeInfo().getConditionalChartExportInfo();
    	exportInfo.setDSChartConditionalInfo(platform.getChartID(), conditional);
    	platform.setDSChartConditional(conditional);
	}

	/**
	 * Sets up the conditional direction info of a back to back bar graph.
	 */
	private void applyBackToBackCondition(JetRptChartShValFillColorFunction function, JetRptChartShValConditionalCtrl control,
			DSChartShowValueInfo info, int backTBackType,
			DSChartPlatform platform, JRObjectTemplate obj) {

		// Without a control object the back to back type falls to 0, which matches no case, so
		// only the type and graph type are recorded.
		if (control == null)
			backTBackType = 0;
		info.setBTBConditionalType(backTBackType);
		info.setGraphType(2);
		
		List<ConditionalControlItem> items = null;
		List<ControlledProperty> otherPropertes = null;
		int basicExpressionSize = 0;
		
		if(control != null) {
			items = control.getConditionalControlItems();
			otherPropertes = control.getDefaultControlledProperties(); 
			basicExpressionSize = items.size();
		}
				 
		CacheChartInfo chartInfo = null;
		CacheShowValue_ConditionInfo cacheShowValueInfo = null;
		ConditionalControlObject cacheControlObj = null;
		List<ControlledProperty> properties = null;
		DSChartShowValueFillColorByExpression  expression = null;	 
		int directionStyle = 0;
		int otherDirectionStyle = 0;

		// property name 14 holds the direction style
		switch(backTBackType) {
			case 1:
				chartInfo = env.getChartExportTimeInfo().getConditionalChartExportInfo().getCacheChartInfo(platform.getTemplate());
				// The cache key is the control instance name plus "_BackToBack"; the entry is
				// created on first use and the first control stored is kept for later charts.
				cacheShowValueInfo = chartInfo.getConditionInfo(control.getInstName() + "_BackToBack");
				if (cacheShowValueInfo == null) {
					chartInfo.addShowValue_ConditionInfo(control.getInstName() + "_BackToBack", new CacheShowValue_ConditionInfo(control.getInstName() + "_BackToBack"));
					cacheShowValueInfo = chartInfo.getConditionInfo(control.getInstName() + "_BackToBack");
				}
				
				cacheControlObj = cacheShowValueInfo.getControlObj();
				if (null == cacheControlObj) {
					cacheShowValueInfo.setControlObj(control);
				}

				info.setBTBControlObjKey(control.getInstName() + "_BackToBack");
				
				for (int j = 0; j < basicExpressionSize; j++) {
					expression = new DSChartShowValueFillColorByExpression();
					properties = ((JetRptChartShValRangeCtrlItem) items.get(j)).getControlledProperties();
					directionStyle = 0;
					for (int k = 0; k < properties.size(); k++) {
						// Each expression gets the direction of its last property named 14, or 0
						// when none is present; the value must parse as an integer.
						if (((ControlledProperty) properties.get(k)).getPropertyName() == 14) {
							directionStyle = Integer.parseInt(((ControlledProperty) properties.get(k)).getUnitStringValue());
						}
					}
					
					expression.setDirection(directionStyle);
					expression.setExpressionIndex(j);
					info.setShowValueBTBByExpression(expression);
				}
				
				// The default properties give the direction used when no expression matches.
				for (int k = 0; k < otherPropertes.size(); k++) {
					if (((ControlledProperty) otherPropertes.get(k)).getPropertyName() == 14) {
						otherDirectionStyle = Integer.parseInt(((ControlledProperty) otherPropertes.get(k)).getUnitStringValue());
					}
				}
				
				info.setDirection(otherDirectionStyle);
				break;
			
			case 4:
			case 7:
			case 8:	
				int queryExpressionSize = basicExpressionSize;
				chartInfo = env.getChartExportTimeInfo().getConditionalChartExportInfo().getCacheChartInfo(platform.getTemplate());
				cacheShowValueInfo = chartInfo.getConditionInfo(control.getInstName() + "_BackToBack");
				if (cacheShowValueInfo == null) {
					chartInfo.addShowValue_ConditionInfo(control.getInstName() + "_BackToBack", new CacheShowValue_ConditionInfo(control.getInstName() + "_BackToBack"));
					cacheShowValueInfo = chartInfo.getConditionInfo(control.getInstName() + "_BackToBack");
				}
				
				cacheControlObj = cacheShowValueInfo.getControlObj();
				
				if (null == cacheControlObj) {
					ConditionalControlObject controlObject = null;
					// The local is always null here, so the control itself is always cached.
					if (controlObject == null) {
						cacheShowValueInfo.setControlObj(control);
					} else {
						cacheShowValueInfo.setControlObj(controlObject);
					}
				}
				
				info.setBTBControlObjKey(control.getInstName() + "_BackToBack");		
				directionStyle = 0;
				// Types 4, 7 and 8 add one expression per condition item, all with direction 0 and
				// no expression index.
				for (int j = 0; j < queryExpressionSize; j++) {
					expression = new DSChartShowValueFillColorByExpression();
					expression.setDirection(directionStyle);
					info.setShowValueBTBByExpression(expression);
				}
				
				for (int k = 0; k < otherPropertes.size(); k++) {
					if (((ControlledProperty) otherPropertes.get(k)).getPropertyName() == 14) {
						otherDirectionStyle = Integer.parseInt(((ControlledProperty) otherPropertes.get(k)).getUnitStringValue());
					}
				}
				
				info.setDirection(otherDirectionStyle);
				break;
				
			case 5:
		        IConditionControlExpander expander = env.getEngine().getConditionCtrlExpander();
		        ConditionalControlObject controlObject = null;
		        queryExpressionSize = basicExpressionSize;
		        			        
		        try {
					chartInfo = env.getChartExportTimeInfo().getConditionalChartExportInfo().getCacheChartInfo(platform.getTemplate());
					cacheShowValueInfo = chartInfo.getConditionInfo(control.getInstName() + "_BackToBack");
										
					if (cacheShowValueInfo == null) {
						chartInfo.addShowValue_ConditionInfo(control.getInstName() + "_BackToBack", new CacheShowValue_ConditionInfo(control.getInstName() + "_BackToBack"));
						cacheShowValueInfo = chartInfo.getConditionInfo(control.getInstName() + "_BackToBack");
					}
							
					cacheControlObj = cacheShowValueInfo.getControlObj();
					if (null == cacheControlObj) {
						// The expander may return a replaced control object; when it returns null
						// the unexpanded control is cached instead.
						controlObject = expander.expand(obj.getInstName(), control.getInstName());
						if (controlObject == null) {
							cacheShowValueInfo.setControlObj(control);
						} else {
							cacheShowValueInfo.setControlObj(controlObject);	
						}
					}
					info.setBTBControlObjKey(control.getInstName() + "_BackToBack");
		        } catch (DSException e) {
					// Expansion failures are only logged; the method still adds the expressions
					// and sets the direction below.
					if (JRLog.isError(2)) {
						JRLog.error(2, e);
					}
				
		        } catch (JRScheduleException e) {
					if (JRLog.isError(2)) {
						JRLog.error(2, e);
					}
				
		        } catch (JRStopEngineException e) {
					if (JRLog.isError(2)) {
						JRLog.error(2, e);
					}
				
		        } catch (SQLException e) {
					if (JRLog.isError(2)) {
						JRLog.error(2, e);
					}
		        } catch (ConditionException e) {
					if (JRLog.isError(2)) {
						JRLog.error(2, e);
					}
				}
			        
		        directionStyle = 0;
				for (int j = 0; j < queryExpressionSize; j++) {
					expression = new DSChartShowValueFillColorByExpression();
					expression.setDirection(directionStyle);
					info.setShowValueBTBByExpression(expression);
				}
				
				for (int k = 0; k < otherPropertes.size(); k++) {
					if (((ControlledProperty) otherPropertes.get(k)).getPropertyName() == 14) {
						otherDirectionStyle = Integer.parseInt(((ControlledProperty) otherPropertes.get(k)).getUnitStringValue());
					}
				}
				
				info.setDirection(otherDirectionStyle);
				break;
			default:
				break;
		}
	}
}
