package jet.reportLogic.objectLogic;

import com.mirevo.resstore.ResourceStore;

import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import jet.controls.JetProperty;
import jet.dataengine.api.expression.ConditionException;
import jet.exception.ParseFormulaFailedException;
import jet.formula.JetRptFormula;
import jet.icontrols.PropValueInfo;
import jet.ireport.IReport;
import jet.report.JetRptCTAggField;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptCTHdDBField;
import jet.report.JetRptCTSummaryArea;
import jet.report.JetRptField;
import jet.report.formula.JetRptAbstractFormula;
import jet.report.onTheFlyFormula.JetRptFlyFormulaClass;
import jet.reportLogic.objectInfo.CTHdFldInfo;
import jet.reportLogic.objectInfo.CTSpecialFldInfo;
import jet.reportLogic.objectInfo.CTSumFldInfo;
import jet.reportLogic.objectInfo.CrosstabEditInfo;
import jet.reportLogic.objectInfo.CrosstableInfo;
import jet.reportLogic.objectInfo.TextFieldInfo;
import jet.reportLogic.objectInfo.TransferCTInfo;
import jet.reportset.DataSet;
import jet.universe.JetUUniverse;

/**
 * Editing operations return a crosstab, which per the setRepeatAggregation doc is the new
 * instance. Callers should use the returned object rather than the argument.
 */
public interface CrosstabLogic extends DataContainerLogic{
	/**
	 * Default cell size constants in the same units as the width and height setters.
	 */
	public static final int CELLWIDTH = 4800;
	public static final int CELLHEIGHT = 1037;
	/**
	 * Delimiter used when composing a dimension name with a field name. It must not occur inside
	 * either name, or splitting becomes ambiguous.
	 */
	public static final String DELIM_FOR_DMDNAME = "~@MF~";
	
	/**
	 * create a crosstable through info object.
	 * @param crosstableInfo
	 * @param resStore the res store of crosstable
	 * @return
	 */
	JetRptCTCrossTab createCrossTable(CrosstableInfo crosstableInfo,ResourceStore resStore);
	
	/**
	 * create a crosstable through several info object
	 * @param rowFields
	 * @param colFields
	 * @param aggFields
	 * @param dataise
	 * @param servJoinCond
	 * @return
	 */
	JetRptCTCrossTab createCrossTable(Vector rowFields,Vector colFields,Vector aggFields,boolean dataise,int servJoinCond);
	
	/**
	 * move the specified aggregation in the same group
	 * @param crosstab
	 * @param index
	 * @param direction
	 * @return
	 */
	JetRptCTCrossTab moveAggregation(JetRptCTCrossTab crosstab,int index,int direction);

	/**
	 * reset a aggregation fields
	 * @param crosstab
	 * @param sumInfo
	 * @param index
	 * @return
	 */
	JetRptCTCrossTab resetAggregation(JetRptCTCrossTab crosstab,CTSumFldInfo sumInfo,int index);
	
	/**
	 * reset a aggregation fields so that it would be a special aggregation field (RANK, PERC, TopN)
	 * @param crosstab
	 * @param specialInfo
	 * @param index
	 * @return
	 */
	JetRptCTCrossTab resetSpecialAggregation(JetRptCTCrossTab crosstab,CTSpecialFldInfo specialInfo,int index);
	
	/**
	 * set the width property of a aggregation field with the given value
	 * @param crosstab
	 * @param row
	 * @param col
	 * @param width (unit)
	 * @return
	 */
	JetRptCTCrossTab setWidthOfAggField(JetRptCTCrossTab crosstab,int row,int col,int width);
	
	/**
	 * set the width property of a aggregation field with the given value
	 * @param row the row-coordinate in crosstab
	 * @param col the column-coordinate in crosstab
	 * @param rowSpan the span of the field along a column
	 * @param colSpan
	 * @param width
	 * @return
	 */
	JetRptCTCrossTab setWidthOfAggField(JetRptCTCrossTab crosstab,int row,int col,int rowSpan,int colSpan,int width);

	/**
	 * set the width property of a aggregation field 
	 * @param row
	 * @param col
	 * @param prop
	 * @return
	 */
	public JetRptCTCrossTab setWidthOfAggField(JetRptCTCrossTab crosstab, int row, int col, PropValueInfo prop);

	/**
	 * set the width property of a aggregation field 
	 * @param row
	 * @param col
	 * @param rowSpan
	 * @param colSpan
	 * @param prop
	 * @return
	 */	
	public JetRptCTCrossTab setWidthOfAggField(JetRptCTCrossTab crosstab,int row, int col,int rowSpan,int colSpan, PropValueInfo prop);
 	
	/**
	 * get the width property of a aggregation field
	 * @param row
	 * @param col
	 * @return prop JetProperty
	 */	
	public JetProperty getWidthOfAggField(JetRptCTCrossTab crosstab,int row, int col);
	
	/**
	 * get the width property of a aggregation field
	 * @param row
	 * @param col
	 * @param rowSpan
	 * @param colSpan
	 * @return prop JetProperty
	 */
	public JetProperty getWidthOfAggField(JetRptCTCrossTab crosstab,int row, int col, int rowSpan, int colSpan);
	
	/**
	 * set the height property of a aggregation field
	 * @param row the row-coordinate in crosstab
	 * @param col the column-coordinate in crosstab
	 * @param height
	 * @param rowSpan
	 * @param colSpan 
	 * @return
	 */
	public JetRptCTCrossTab setHeightOfAggField(JetRptCTCrossTab crosstab, int row, int col, int height, int rowSpan, int colSpan);

	/**
	 * set the width property of a row DB header field
	 * @param crosstab
	 * @param rowFieldId
	 * @param width
	 * @return
	 */
	JetRptCTCrossTab setWidthOfRowDBHDField(JetRptCTCrossTab crosstab,int rowFieldId,int width);
	
	/**
	 * The column-aware overload picks the header cell by its column coordinate as well as the
	 * field id.
	 */
	JetRptCTCrossTab setWidthOfRowDBHDField(JetRptCTCrossTab crosstab,int col,int rowFieldId,int width);
	
	/**
	 * Sets the height of a column header field identified by its field id.
	 */
	JetRptCTCrossTab setHeightOfColumnDBHDField(JetRptCTCrossTab crosstab,int colFieldId,int height);

	/**
	 * The row-aware overload picks the header cell by its row coordinate as well as the field id.
	 */
	JetRptCTCrossTab setHeightOfColumnDBHDField(JetRptCTCrossTab crosstab,int row,int colFieldId,int height);

	/**
	 * Height counterpart of setWidthOfAggField for a single cell with no span.
	 */
	JetRptCTCrossTab setHeightOfAggField(JetRptCTCrossTab crosstab,int row,int col,int height);


	/**
	 * The changed width is given in points, and index selects the titles to resize.
	 */
	JetRptCTCrossTab setWidthOfAggTitle(JetRptCTCrossTab crosstab,int index,int width);
	
	/**
	 * Resizes the aggregation title at the given cell, with the width in points.
	 */
	JetRptCTCrossTab setWidthOfAggTitle(JetRptCTCrossTab crosstab,int row,int col,int index,int width);
	
	/**
	 * Sets the new height of the titles that index selects.
	 */
	JetRptCTCrossTab setHeightOfAggTitle(JetRptCTCrossTab crosstab,int index,int height);
	
	/**
	 * Resizes the title at the given cell, where the value passed is a height.
	 */
	JetRptCTCrossTab setHeightOfAggTitle(JetRptCTCrossTab crosstab,int row,int col,int index,int height);
	
	/**
	 * Sets the overall crosstab height, pairing with getCrosstabHeight.
	 */
	JetRptCTCrossTab setCrosstabHeight(JetRptCTCrossTab crosstab,int height);
	
	/**
	 * Sets the overall crosstab width, pairing with getCrosstabWidth.
	 */
	JetRptCTCrossTab setCrosstabWidth(JetRptCTCrossTab crosstab,int width);
	
	/**
	 * Returns the height in the same units used by setCrosstabHeight.
	 */
	int getCrosstabHeight(JetRptCTCrossTab crosstab);
	
	/**
	 * Returns the width in the same units used by setCrosstabWidth.
	 */
	int getCrosstabWidth(JetRptCTCrossTab crosstab);
	
	/**
	 * set the repeat-aggregation property of a crosstab. When set to true, the 
	 * aggregation fields will be repeat if they are presenting horizontally.
	 * @param crosstab
	 * @param repeat
	 * @return the new crosstab instance
	 */
	JetRptCTCrossTab setRepeatAggregation(JetRptCTCrossTab crosstab,boolean repeat);
	
	/**
	 * suppress the subtotal calculation of the crosstab in the given direction.
	 * @param crosstab
	 * @param horizontal
	 * @param suppress
	 * @return
	 */
	JetRptCTCrossTab setSuppressAllSubTotal(JetRptCTCrossTab crosstab,boolean horizontal,boolean suppress);
	
	/**
	 * Grand total counterpart of setSuppressAllSubTotal, where horizontal picks the direction.
	 */
	JetRptCTCrossTab setSuppressGroundTotal(JetRptCTCrossTab crosstab,boolean horizontal,boolean suppress);
	
	/**
	 * Reports the subtotal suppression flag for the given direction.
	 */
	boolean isSuppressAllSubTotal(JetRptCTCrossTab crosstab,boolean horizontal);
	
	/**
	 * Reports the grand total suppression flag for the given direction.
	 */
	boolean isSuppressGroundTotal(JetRptCTCrossTab crosstab,boolean horizontal);
	
	/**
	 * True when the crosstab structure holds no content.
	 */
	boolean isBlankStructureCrosstab(JetRptCTCrossTab crosstab);
		
	/**
	 * Checks only the given summary area, not the whole crosstab.
	 */
	boolean isBlankMeasure(JetRptCTSummaryArea summaryArea);
	
	/**
	 * Checks the crosstab's header dimensions for being empty.
	 */
	boolean isBlankDimension(JetRptCTCrossTab crosstab);
	
	/**
	 * Tells whether the crosstab can be treated as a cube.
	 */
	boolean IsCubeableCrosstab(JetRptCTCrossTab crosstab);
	
	/**
	 * Looks up a dimension name from a server mapping name in the given table.
	 */
	String getDimensionNameByMappingName(String servName, Hashtable dimsNameTable);
	
	/**
	 * Combines dimension and field mapping names to find the multidimensional name.
	 */
	String getMDMNameByMappingName(String servDmName, String servFdName, Hashtable dimsNameTable);
	
	/**
	 * Reformats an existing crosstab from info, using the given resource store.
	 */
	JetRptCTCrossTab formatCrosstab(JetRptCTCrossTab crosstab, CrosstableInfo crosstableInfo,ResourceStore resStore);
	
	/**
	 * Switches the layout flag only. Use rotateCrosstab to rearrange the fields.
	 */
	JetRptCTCrossTab setVerticalLayout(JetRptCTCrossTab crosstab ,boolean vertical);
	
	/**
	 * Returns a List rather than a crosstab because removal may produce several results.
	 */
	List removeAggregation(CrosstabEditInfo crosstabEditInfo, int rowIndex, int title, int index);
	
	/**
	 * Overload that locates the aggregation by summary row, title row, column and summary title.
	 */
	List removeAggregation(CrosstabEditInfo crosstabEditInfo, int rowSum, int rowTitle, int col, int sumTitle,int index);
		
	/**
	 * Inserts an aggregation at a title row and column position.
	 */
	JetRptCTCrossTab insertAggregation(CrosstabEditInfo crosstabEditInfo, int rowTitle, int col, CTSumFldInfo sumInfo, int sumTitle);
	
	/**
	 * Overload that also takes a title and index within the aggregation group.
	 */
	JetRptCTCrossTab insertAggregation(CrosstabEditInfo crosstabEditInfo, int rowTitle, int title, int index, int col, CTSumFldInfo sumInfo, int sumTitle);
	
	/**
	 * remove a header field in the crosstab, the layout of remaining fields will affect by this operation
	 * @param crosstabEditInfo
	 * @param isHorizontal
	 * @param fieldId
	 * @param sumIndex
	 * @return
	 * @throws ConditionException 
	 */
	JetRptCTCrossTab removeDimention(CrosstabEditInfo crosstabEditInfo,boolean isHorizontal,int fieldId,int sumIndex) throws ConditionException;
	
	/**
	 * insert a header field in the crosstab
	 * @param crosstabEditInfo
	 * @param isHorizontal
	 * @param index
	 * @param hdInfo
	 * @param aggIndex
	 * @return
	 */
	JetRptCTCrossTab insertDimention(CrosstabEditInfo crosstabEditInfo,boolean isHorizontal,int index,CTHdFldInfo hdInfo,int aggIndex);
	
	/**
	 * drill down from currentLevel field
	 * @param crosstabEditInfo
	 * @param isHorizontal
	 * @param dmName
	 * @param fdName
	 * @param path
	 * @param currentLevel
	 * @param sumIndex
	 * @return
	 */
	Vector doDrill(CrosstabEditInfo crosstabEditInfo,boolean isHorizontal,String dmName,String fdName,String path,int currentLevel,int sumIndex);
	
	/**
	 * Variant of doDrill that takes no aggregation index.
	 */
	Vector doDrill2(CrosstabEditInfo crosstabEditInfo,boolean isHorizontal,String dmName,String fdName,String path,int currentLevel);

	/**
	 * move a header field from row/column [index] to row/column [levelDest]
	 * @param crosstabEditInfo
	 * @param isHorizontal
	 * @param index
	 * @param levelDest
	 * @param sumTitle
	 * @param sumIndex
	 * @return
	 */
	JetRptCTCrossTab pivotHeader(CrosstabEditInfo crosstabEditInfo,boolean isHorizontal, int index, int levelDest,int sumTitle,int sumIndex);
	
	/**
	 * move a header field from row/column [index] to row/column [levelDest]
	 * @param crosstabEditInfo
	 * @param isHorizontal
	 * @param index
	 * @param levelDest
	 * @param sumIndex
	 * @return
	 */
	JetRptCTCrossTab moveDimension(CrosstabEditInfo crosstabEditInfo,boolean isHorizontal, int index, int levelDest,int sumIndex);

	/**
	 * rotate a crosstab to vertical/horizontal layout
	 * @param crosstabEditInfo
	 * @return
	 */
	JetRptCTCrossTab rotateCrosstab(CrosstabEditInfo crosstabEditInfo);
	
	/**
	 * Extracts an info snapshot from the crosstab, as the reverse of createCrossTable.
	 */
	CrosstableInfo getCrosstableInfo(JetRptCTCrossTab crosstab);
	
	/**
	 * Gets info for the crosstab's title text component.
	 */
	TextFieldInfo getComponentTitleInfo(JetRptCTCrossTab crosstab);
	
	/**
	 * The SQL type may depend on the culture, so callers must pass the report's culture.
	 */
	int getAggFieldSqlType(JetUUniverse universe,JetRptCTAggField aggField,IReport report, String culture);
	
	/**
	 * Returns a transferable info form of the crosstab.
	 */
	TransferCTInfo getTranferedCrosstabInfo(JetRptCTCrossTab crosstab);
	
	/**
	 * Returns header fields outside the aggregation's level as a typed Vector.
	 */
	Vector<JetRptCTHdDBField> getOutLevelDimention(JetRptCTCrossTab crosstab, JetRptCTAggField aggField);
	
	/**
	 * Candidate resources for linking a field. Security checks run only when requested.
	 */
	List getAvailableRscListForLink(JetUUniverse universe,JetRptField field,boolean needCheckSecurity);
	
	//*******************************************
	//***    Function: CT Formula set method
	//*******************************************
	
	/**
	 * Create formula class for given CrosstabEditInfo.
	 * @param crosstabEditInfo
	 * @return
	 */
	JetRptFlyFormulaClass getCTFormulaClass(CrosstabEditInfo crosstabEditInfo);
	
	/**
	 * Add a new ByAll formula to the crosstable.
	 * @param crosstabEditInfo
	 * @param formulaName
	 * @param expression
	 * @return
	 */
	JetRptAbstractFormula addCTFormula(CrosstabEditInfo crosstabEditInfo,String formulaName,String expression) throws ParseFormulaFailedException, DisplayNameAlreadyExistsException,UseTypeNotValidateException;
	
	/**
	 * Add a new ByDimension formula to the crosstable.
	 * @param crosstabEditInfo
	 * @param isAnonymous
	 * @param formulaName
	 * @param expression
	 * @param useType
	 * @return
	 */
	JetRptAbstractFormula addCTFormula(CrosstabEditInfo crosstabEditInfo,boolean isAnonymous,String formulaName,String expression,int useType) throws ParseFormulaFailedException, DisplayNameAlreadyExistsException,UseTypeNotValidateException;
	
	/**
	 * Add a new ByAggregation formula to the crosstable.
	 * @param crosstabEditInfo
	 * @param colDimensionIndex
	 * @param rowDimensionIndex
	 * @param isAnonymous
	 * @param formulaName
	 * @param expression
	 * @param useType
	 * @return
	 */
	JetRptAbstractFormula addCTFormula(CrosstabEditInfo crosstabEditInfo,Vector colDimensionIndex, Vector rowDimensionIndex,boolean isAnonymous,String formulaName,String expression,int useType) throws ParseFormulaFailedException, DisplayNameAlreadyExistsException,UseTypeNotValidateException;

	/**
	 * Add a new ByCell formula to the crosstable.
	 * @param crosstabEditInfo	
	 * @param colIndex
	 * @param rowIndex
	 * @param dataSet
	 * @param formulaName
	 * @param expression
	 * @return
	 */
	JetRptAbstractFormula addCTFormula(CrosstabEditInfo crosstabEditInfo,Vector colIndex, Vector rowIndex,DataSet dataSet,String formulaName,String expression) throws ParseFormulaFailedException, DisplayNameAlreadyExistsException,UseTypeNotValidateException;

	/**
	 * Modify a ByAll formula of the crosstable.
	 * @param crosstabEditInfo
	 * @param formulaName
	 * @param expression
	 * @return
	 */
	JetRptAbstractFormula modifyCTFormula(CrosstabEditInfo crosstabEditInfo,String formulaName,String expression) throws ParseFormulaFailedException,UseTypeNotValidateException;
	
	/**
	 * Modify a ByDimention formula of the crosstable.
	 * @param crosstabEditInfo
	 * @param formulaName
	 * @param expression
	 * @param useType
	 * @return
	 */
	JetRptAbstractFormula modifyCTFormula(CrosstabEditInfo crosstabEditInfo, String formulaName,String expression,int useType) throws ParseFormulaFailedException,UseTypeNotValidateException;
	
	/**
	 * Rename a ByAll/ByDimention/ByAggregation/ByCell formula of the crosstable.
	 * @param crosstabEditInfo
	 * @param oldName
	 * @param newName
	 * @return
	 */
	JetRptAbstractFormula renameCTFormula(CrosstabEditInfo crosstabEditInfo,String oldName, String newName) throws DisplayNameAlreadyExistsException;
	
	/**
	 * Delete a ByAll/ByDimention/ByAggregation/ByCell formula of the crosstable.
	 * @param crosstabEditInfo
	 * @param fmName
	 */
	void deleteCTFormula(CrosstabEditInfo crosstabEditInfo,String fmName);

	/**
	 * Looks up a single crosstab formula by its name.
	 */
	JetRptAbstractFormula getCTFormula(CrosstabEditInfo crosstabEditInfo, String fmName);
	
	/**
	 * Returns every formula defined on the crosstab.
	 */
	List<JetRptAbstractFormula> getAllCTFormula(CrosstabEditInfo crosstabEditInfo);
	
	/**
	 * Checks whether a formula with the given name is present.
	 */
	boolean isCTFormulaExists(CrosstabEditInfo crosstabEditInfo,String formulaName);
	
	/**
	 * Check the formula's syntax of an ByAll/ByDimension/ByAggregation/ByCell formula.
	 * @param crosstabEditInfo
	 * @param formulaName
	 * @param expression
	 * @param isByCell
	 * @return
	 * @throws ParseFormulaFailedException
	 */
	JetRptFormula checkCTFormulaSyntax(CrosstabEditInfo crosstabEditInfo,String formulaName,String expression, boolean isByCell) throws ParseFormulaFailedException;

	/**
	 * Check the formula's syntax of an ByAll/ByDimension/ByAggregation/ByCell formula.
	 * @param crosstabEditInfo
	 * @param colDimensions
	 * @param rowDimensions
	 * @param dataSet
	 * @param formulaName
	 * @param expression
	 * @param isByCell
	 * @return
	 * @throws ParseFormulaFailedException
	 */
	JetRptFormula checkCTFormulaSyntax(CrosstabEditInfo crosstabEditInfo,Vector colDimensions, Vector rowDimensions, DataSet dataSet, String formulaName,String expression, boolean isByCell) throws ParseFormulaFailedException;
	
	
	/**
	 * Check availability of the formula name.
	 * @param crosstabEditInfo
	 * @param formulaName
	 * @return
	 */
	boolean checkCTFormulaAvailable(CrosstabEditInfo crosstabEditInfo,String formulaName);

	/**
	 * Check valbility of the coordinate of ByCell formula..
	 * @param crosstab
	 * @param coordinates
	 * @param errorMsg
	 * @param colDimensions
	 * @param rowDimensions
	 * @return
	 */
	boolean checkCoordinateValid(JetRptCTCrossTab crosstab, Vector<String> coordinates, Vector<String> errorMsg, Vector colDimensions, Vector rowDimensions);

	/**
	 * Check availability of the formula name.
	 * @param crosstab
	 * @param crosstableInfo
	 * @param formulaName
	 * @return
	 */
	boolean checkCTFormulaAvailable(JetRptCTCrossTab crosstab,CrosstableInfo crosstableInfo,String formulaName);
	
	/**
	 * Get display names of the formulas who are used by a aggregation field.
	 * @param crosstab
	 * @return
	 */
	List getUsedCTFormulaNames(JetRptCTCrossTab crosstab);
		
	//*******************************************
	//***    End
	//*******************************************
	
	List<String> getAvailableFormuleListForLink(JetUUniverse universe, DataSet dataSet, IReport crosstable);
	
	/**
	 * Lists parameters from the universe that are usable for links on the dataset.
	 */
	List<String> getAvailableParameterListForLink(JetUUniverse universe, DataSet dataSet);
	
}
