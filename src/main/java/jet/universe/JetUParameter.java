/*
 * Represents a parameter in a universe database as a set of editable JetObject properties, and
 * converts it to and from the ParamDesc runtime descriptor through getParamDesc, createParameter
 * and setParameter. Default values live in four index-aligned vectors that setvValueGroup packs
 * and getvValueGroup unpacks. propertyChange keeps MinValue, MaxValue and the two-element Limit in
 * step, and checkType sets edit flags from the type. Cascading parameters form a chain linked by
 * PreviousLevel and NextLevel names, which copy, rename and the chain-query builders walk through
 * the owning database. At run time bindQueryToParameter builds a value query under a per-parameter
 * lock, from the bound column, the parsed import SQL or a temporary SQL file, and records the
 * binding so later descriptors reuse it.
 */
package jet.universe;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;
import java.util.regex.Pattern;

import javax.naming.NamingException;

import jet.JRProductConstants;
import jet.ReportEnv;
import jet.connect.DbColDesc;
import jet.connect.DbValue;
import jet.controls.JetBoolean;
import jet.controls.JetContainable;
import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.controls.JetString;
import jet.controls.JetVector;
import jet.dataengine.api.DSException;
import jet.dataengine.util.StringTools;
import jet.exception.InvalidParameterException;
import jet.formula.NoRangeCheckParamDesc;
import jet.formula.ParamDesc;
import jet.formula.SymbolInfo;
import jet.log.JRLogger;
import jet.parameter.UserInput;
import jet.parameter.definition.ActionOnValueChange;
import jet.parameter.definition.BindColumn;
import jet.parameter.definition.Definition;
import jet.parameter.definition.SortByColumn;
import jet.parameter.definition.ValueListSortInfo;
import jet.parameter.definition.valuelist.UnevaluatedValueListItem;
import jet.parameter.runtime.ConnectionFactory;
import jet.universe.psql.BadFileQueryException;
import jet.universe.psql.FileQuery;
import jet.universe.psql.RptPsqlQuery;
import jet.util.HashVector;
import jet.util.TempFile;

import toolkit.db.ReloadQueryException;
import toolkit.db.gui.MappingSQLType;
import toolkit.db.query.parser.ASTQueryStatement;
import toolkit.db.query.parser.ASTWhereClause;
import toolkit.db.query.parser.Node;
import toolkit.db.query.parser.ParseException;
import toolkit.db.query.parser.QueryParser;

/**
 * Universe parameter object in database tree node
 */
public class JetUParameter extends JetUResourceField implements PropertyChangeListener {
    private JetString promptText;

    /**
     * Type name such as Integer or String; a change fires propertyChange, which runs checkType to
     * reset the edit flags of MinValue and MaxValue.
     */
    public JetString	type;//NOTRAMSLATE
    /**
     * Text of each default value; element i lines up with element i of the three vectors below,
     * and setvValueGroup rewrites all four together.
     */
    private JetVector vValue;//get UserInput group

    /**
     * Index-aligned with vValue: "T" or "F" for expression, the expression name, and the selected
     * date as epoch milliseconds in text; plain values hold "F", "" and "".
     */
    private JetVector vValue_isExpression;
    private JetVector vValue_expressionName;
    private JetVector vValue_selectedDate;

    /**
     * Two-element list of min and max as strings; propertyChange keeps it equal to minValue and
     * maxValue whichever side is edited.
     */
    private JetVector vLimit;
    /**
     * Shared limit of two empty strings, meaning no min and no max; filled by the first static
     * block and used whenever no limit is supplied.
     */
    static Vector defaultVLimit = new Vector();
    private JetString maxValue;
    private JetString minValue;
    private JetString userFormat;

    public JetString objName;//NOTRAMSLATE
    public JetString objParamName;//NOTRAMSLATE

    //for import table and column
    public JetString column;//for import table
    public JetVector columns;//for import columns
    public JetBoolean distinct;//for Distinct value
    public JetString dataSourceName;
    public JetString bvName;
    public JetBoolean isDynamicParam;//to define if the parameter is dymaic value parameter.
    /**
     * A value of -1 (the default) or any index past the end makes getDefaultValue fall back to the
     * last value.
     */
    private JetNumber index;//This field is the idx of value to be selected defaultly
    private JetNumber operation;
    private JetString binding;
    private JetBoolean useCurrentDate;// A flag to specify if use current date as the default date
    private JetBoolean useCurrentDateWhenBlank;
    private JetString dynamicTemplate;

    private JetBoolean hideParameterWhenSingleValueReturn;//control whether hide the parameter UI when single value can be used
    //Flag to mark the parameter as required (JetBoolean)
    public JetBoolean req;
    public JetBoolean isStringNull;
    //select multiple value (JetBoolean)
    public JetBoolean isMultipleValue;
    //type in enable (Jetboolean)
    public JetBoolean allowTypeIn;
    public JetNumber whenOutOfRange; //default value 1: default, 2:if out of range, go to executing query
    //contains all value as default value (JetBoolean)
    public JetBoolean isAllowAll;
    //value ALL as default (JetBoolean)
    public JetBoolean isAllSelected;
    //generate type for ALL (JetNumber) ALLTYPE_AUTO 	0, ALLTYPE_LOGICTRUE =1, ALLTYPE_AVAILABLE =2
    public JetNumber allType;
    public final static int ALLTYPE_AUTO = 0;
    public final static int ALLTYPE_LOGICTRUE = 1;
    public final static int ALLTYPE_AVAILABLE = 2;

    //Cascading (JetBoolean)
    public JetBoolean isCascading;
    public JetString previousLevel;
    public JetString nextLevel;
    public JetString chainID;

    //IsSetAsParameter
    public JetBoolean isSetAsParameter;
    //SortType (JetNumber)
    public JetNumber sortType;
    //SortByColumnsType (JetVector)
    public JetVector sortByColumnsType;
    //SortByColumns (JetVector)
    public JetVector sortByColumns;

    public JetString stringFormat;
    public JetString importSql;
    public JetVector referParams;

    /**
     * True means no value-change action; getParamDesc defines the action only when this is false,
     * and createParameter and setParameter set it from whether the descriptor carries an action.
     */
    private JetBoolean actionOnValueChange_nullFlag=new JetBoolean(this,"ActionOnValueChange_nullFlag", true);
    private JetString actionOnValueChange_Catalog;
    private JetString actionOnValueChange_DataSource;
    private JetString actionOnValueChange_QueryName;
    private JetString actionOnValueChange_BLName;
    JetString actionOnValueChange_FormulaName;
    private JetNumber actionOnValueChange_DataSourceType;

    public JetBoolean getValueFromAPI;

    private static JRLogger logger= JRLogger.getLogger(JetUParameter.class.getName());

    /**
     * Creates every property object under its persisted property name, gives some non-default
     * initial values (DefaultNo -1, WhenOutOfRange 1, AllowTypeIN true, IsAllSelected true) and
     * registers this object as listener on Type, MaxValue, MinValue and Limit. The constructors
     * use these fields straight after super(), so they must exist by then.
     */
    @Override
    void init()
    {
        super.init();
        promptText= new JetString(this, "PromptText");//NOTRANSLATE
        type= new JetString(this, "Type");//NOTRANSLATE
        vValue= new JetVector(this, "Value");//NOTRANSLATE

        vValue_isExpression= new JetVector(this, "Value_isExpression");
        vValue_expressionName= new JetVector(this, "Value_expressionName");
        vValue_selectedDate= new JetVector(this, "Value_selectedDate");

        maxValue= new JetString(this, "MaxValue");//NOTRANSLATE
        minValue= new JetString(this,"MinValue");//NOTRANSLATE

        vLimit= new JetVector(this,"Limit");//NOTRANSLATE
        // Set before the listeners are added further down, so no propertyChange runs during init.
        vLimit.set(defaultVLimit);
        userFormat=new JetString(this, "UserFormat","");//NOTRANSLATE

        objName= new JetString(this ,"ObjName");//NOTRANSLATE
        objParamName=new JetString(this,"ObjParamName");
        column= new JetString(this, "Column");//NOTRANSLATE
        columns= new JetVector(this, "Columns");//NOTRANSLATE
        distinct= new JetBoolean(this, "Distinct");//NOTRANSLATE
        dataSourceName= new JetString(this, "DataSourceName");//NOTRANSLATE
        bvName= new JetString(this, "BVName");//NOTRANSLATE
        isDynamicParam= new JetBoolean(this, "IsDynamicParam");
        getValueFromAPI= new JetBoolean(this, "GetValueFromAPI");//NOTRANSLATE
        index= new JetNumber(this, "DefaultNo",-1);//NOTRANSLATE
        operation= new JetNumber(this, "Operation",-1);//NOTRANSLATE
        binding=new JetString(this,"Binding");
        req=new JetBoolean(this,"Required");
        isStringNull=new JetBoolean(this,"IsStringNull");
        isMultipleValue=new JetBoolean(this,"IsMultipleValue");
        allowTypeIn=new JetBoolean(this,"AllowTypeIN",true);
        whenOutOfRange=new JetNumber(this,"WhenOutOfRange",1);
        stringFormat=new JetString(this,"stringFormat");
        importSql=new JetString(this,"ImportSql");
        securityEntry=new JetString(this,"RecordLevelSecurity");
        referParams=new JetVector(this,"ReferParams");

        actionOnValueChange_Catalog=new JetString(this,"ActionOnValueChange_Catalog");
        actionOnValueChange_DataSource=new JetString(this,"ActionOnValueChange_DataSource");
        actionOnValueChange_QueryName=new JetString(this,"ActionOnValueChange_QueryName");
        actionOnValueChange_BLName=new JetString(this,"ActionOnValueChange_BLName");
        actionOnValueChange_FormulaName=new JetString(this,"ActionOnValueChange_FormulaName");
        actionOnValueChange_DataSourceType=new JetNumber(this,"ActionOnValueChange_DataSourceType");

        useCurrentDate=new JetBoolean(this,"UseCurrentDate");
        useCurrentDateWhenBlank=new JetBoolean(this,"UseCurrentDateWhenBlank");
        dynamicTemplate = new JetString(this, "DynamicTemplate");

        isCascading=new JetBoolean(this,"IsCascading");
        previousLevel=new JetString(this,"PreviousLevel");
        nextLevel=new JetString(this,"NextLevel");
        chainID=new JetString(this,"ChainID");
        isAllowAll=new JetBoolean(this,"IsAllowAll");
        isAllSelected=new JetBoolean(this,"IsAllSelected",true);
        allType=new JetNumber(this,"AllType");

        isSetAsParameter=new JetBoolean(this,"IsSetAsParameter");
        hideParameterWhenSingleValueReturn=new JetBoolean(this,"HideParameterWhenSingleValueReturn");

        // Listeners are added only after all initial values are set, so the sets above do not
        // trigger limit syncing or checkType.
        type.addPropertyChangeListener(this);
        maxValue.addPropertyChangeListener(this);
        minValue.addPropertyChangeListener(this);
        vLimit.addPropertyChangeListener(this);

        // The four value vectors get edit flag 0, the same flag checkType gives MinValue and
        // MaxValue for Boolean parameters.
        vValue.setEditFlag(0);
        vValue_isExpression.setEditFlag(0);
        vValue_expressionName.setEditFlag(0);
        vValue_selectedDate.setEditFlag(0);

        // Runtime-only property that receives the shared chain query name from
        // bindCRDQueryToCascadingParam; its edit flag is 3.
        cascadParamBindQueryName=new JetString(this,"CascadingQueryName");
        cascadParamBindQueryName.setEditFlag(3);

        queryName=new JetString(this, "QueryName");
        sortType = new JetNumber(this, "SortType");
        sortByColumns = new JetVector(this, "SortByColumns");
        sortByColumnsType = new JetVector(this, "SortByColumnsType");
    }

    /**
     * Two empty strings give defaultVLimit the same two-element shape that propertyChange keeps
     * for vLimit; this block runs before the later static block that builds buildinParameter.
     */
    static
    {
        defaultVLimit.addElement("");//NOTRANSLATE
        defaultVLimit.addElement("");//NOTRANSLATE
    }

    /**
     * No-argument form: Integer type, the Standard_ParamField GUI field, and a data mapping file
     * switched to its automatic value, which getDataMappingFileAuto supplies.
     */
    public JetUParameter()
    {
        super();
        dataMappingFile.setEnableAutoValue(true);
        dataMappingFile.setAsAutoValue(true);
        guiField.set("Standard_ParamField");//NOTRANSLATE
        type.set("Integer");//NOTRANSLATE
    }

    //Creates a parameter with a single plain default value
    public JetUParameter(String strName,String desc,String prompt,String type,
                         String value)
    {
        // The full constructor takes type before prompt, so the prompt and type arguments are
        // swapped here to match it; the limit is the shared empty two-element default.
        this( strName, desc, type, prompt, defaultVLimit, null, null,-1,-1);
        // The text becomes one non-expression UserInput with no name or date, stored as the only
        // default value.
        Vector v = new Vector(1);
        v.addElement(new UnevaluatedValueListItem(value,false,null,null));
        setvValueGroup(v);
    }

    /**
     * Same as the String form, but stores the given UserInput as is, so an expression value keeps
     * its expression name and selected date.
     */
    public JetUParameter(String strName, String desc, String prompt, String type,
                         UserInput value)
    {
        this( strName, desc, type, prompt, defaultVLimit, null, null,-1,-1);

        Vector v = new Vector(1);
        v.addElement(value);
        setvValueGroup(v);
    }

    /* vValue is expression data structure:

       VValue                           VValue_isExpression                   VValue_expressionName

       v.add("Int(20)");                 v.add("T")                              v.add("Year")

       v.add("testString")               v.add("F")                              v.add("")


    */
    private void setvValueGroup(Vector<UserInput> v)
    {
        // A null list clears only vValue; the three index-aligned vectors keep their old contents,
        // which getvValueGroup tolerates because it iterates over vValue's size.
        if(v==null){
            vValue.set(new Vector());
            return;
        }

        Vector<String> v_userInput=new Vector<String>();
        Vector<String> v_isExpression=new Vector<String>();
        Vector<String> v_expressionName=new Vector<String>();
        Vector<String> v_selectedDate=new Vector<String>();

        int size=v.size();

        // Example: an expression input "Int(20)" named "Year" with date d yields "Int(20)", "T",
        // "Year" and d.getTime() as text; a plain "abc" yields "abc", "F", "" and "".
        for(int i=0;i<size;i++){
            UserInput userInput=v.get(i);
            v_userInput.add(userInput.getUserInput());

            if(userInput.isExpression()){
                v_isExpression.add("T");
                v_expressionName.add(userInput.getExpressionName());
                // The date is stored as epoch milliseconds so getvValueGroup can rebuild it with
                // Long.parseLong; an expression input must have a non-null selected date or this
                // line throws.
                v_selectedDate.add(Long.toString(userInput.getSelectedDate().getTime()));
            }
            else{
                v_isExpression.add("F");
                v_expressionName.add("");
                v_selectedDate.add("");
            }
        }

        // All four vectors are replaced in the same call so index i refers to the same value in
        // each of them.
        vValue.set(v_userInput);
        vValue_isExpression.set(v_isExpression);
        vValue_expressionName.set(v_expressionName);
        vValue_selectedDate.set(v_selectedDate);
    }

    /* vValue is expression data structure:

       VValue                           VValue_isExpression                   VValue_expressionName

       v.add("Int(20)");                 v.add("T")                              v.add("Year")

       v.add("testString")               v.add("F")                              v.add("")


    */
    private Vector<UserInput> getvValueGroup()
    {
        // A null Value returns null rather than an empty list; getDefaultValue checks for both
        // cases.
        if(vValue.isNull()){
            return null;
        }
        Vector<String> v_userInput=vValue.get();
        Vector<String> v_isExpression=vValue_isExpression.get();
        Vector<String> v_expressionName=vValue_expressionName.get();
        Vector<String> v_selectedDate=vValue_selectedDate.get();
        Vector<UserInput> ret=new Vector<UserInput>();
        int size=v_userInput.size();
        for(int i=0;i<size;i++){
            String value=v_userInput.get(i);
            // Values beyond the end of Value_isExpression are read as plain values, so a Value
            // vector longer than the flag vector still loads.
            if(i>=v_isExpression.size()){
                ret.add(new UnevaluatedValueListItem(value,false,null,null));
                continue;
            }
            boolean isExp="T".equals(v_isExpression.get(i));
            if(isExp){
                String expName="";
                // A missing expression name becomes the empty string.
                if(i<v_expressionName.size())
                    expName=v_expressionName.get(i);
                Date date=new Date();

                // The date string is read at the same index without a size check, so every "T"
                // entry needs a parseable date at its index.
                date.setTime(Long.parseLong(v_selectedDate.get(i)));
                UserInput userInput=new UnevaluatedValueListItem(value,isExp,expName,date);
                ret.add(userInput);
            }else{
                UserInput userInput=new UnevaluatedValueListItem(value,false,"",null);
                ret.add(userInput);
            }
        }

        return ret;
    }

    /**
     * Full constructor. The limit vector is stored as Limit, and when it is non-null MinValue and
     * MaxValue are derived from it. Alignment and format defaults then come from the SQL type of
     * the type name.
     */
    public JetUParameter(String strName, String strDescription, String strType, String strPrompt, Vector vStrLimit,
                         Vector vUserInputValue, String strFormat, int operator, int intdex)
    {
        super(strName, strDescription);
        dataMappingFile.setEnableAutoValue(true);
        dataMappingFile.setAsAutoValue(true);
        guiField.set("Standard_ParamField");
        promptText.set(strPrompt);
        type.set(strType);

        setvValueGroup(vUserInputValue);

        vLimit.set(vStrLimit);
        userFormat.set(strFormat);
        operation.set(operator);
        index.set(intdex);

        // Listeners are detached while min and max are derived, so propertyChange does not rebuild
        // Limit from a half-set pair; they are reattached after the switch.
        if (vStrLimit != null)
        {
            vLimit.removePropertyChangeListener(this);
            maxValue.removePropertyChangeListener(this);
            minValue.removePropertyChangeListener(this);

            // Example: limit ["1","100"] gives min "1" and max "100"; ["5"] gives min "5" and max
            // ""; an empty list or one with three or more entries clears both.
            switch (vStrLimit.size())
            {
                case 1:
                    minValue.set((String) vStrLimit.elementAt(0));//NOTRANSLATE
                    maxValue.set("");//NOTRANSLATE
                    break;

                case 2:
                    minValue.set((String) vStrLimit.elementAt(0));//NOTRANSLATE
                    maxValue.set((String) vStrLimit.elementAt(1));//NOTRANSLATE
                    break;

                default:
                    minValue.set("");//NOTRANSLATE
                    maxValue.set("");//NOTRANSLATE
                    break;
            }

            vLimit.addPropertyChangeListener(this);
            maxValue.addPropertyChangeListener(this);
            minValue.addPropertyChangeListener(this);
        }

        // getParamDesc is built here from the fields just set, and its SQL type name drives the
        // horizontal, vertical and format defaults.
        setHAlignmentDefault(MappingSQLType.mapSQLTypeToInt(getParamDesc().type));
        setVAlignmentDefault(MappingSQLType.mapSQLTypeToInt(getParamDesc().type));
        setFormatDefault(MappingSQLType.mapSQLTypeToInt(getParamDesc().type));
    }

    /**
     * Compare the defintions of parameters
     * @param param: Compare to parameter
     * @return true If they are same
     */
    public boolean equalsTo(JetUParameter param)
    {
        // Compares freshly built range-checked descriptors, so only settings that getParamDesc
        // copies into ParamDesc affect the result.
        return getParamDesc().equals(param.getParamDesc());
    }

    /**
     * Rebuilds the core settings through the full constructor, using getDesc as description, then
     * copies the remaining properties one by one, including the value-change action fields.
     */
    public JetUParameter createNew()
    {
        JetUParameter ret= new JetUParameter(this.getResourceName(),this.getDesc(),
                                             this.getType(),this.getPrompt(),this.getLimit(),this.getValues(),this.getFormat(),this.getOperation(),
                                             this.getDefaultIndex());
        ret.column.set(this.column.get());
        ret.columns.set(this.columns.get());
        ret.distinct.set(this.distinct.get());
        ret.dataSourceName.set(this.dataSourceName.get());
        ret.bvName.set(this.bvName.get());
        ret.isDynamicParam.set(this.isDynamicParam.get());
        ret.getValueFromAPI.set(this.getValueFromAPI.get());
        ret.req.set(this.req.get());
        ret.importSql.set(this.importSql.get());
        ret.securityEntry.set(this.securityEntry.get());
        ret.referParams.set(this.referParams.get());

        ret.useCurrentDate.set(this.useCurrentDate.get());
        ret.useCurrentDateWhenBlank.set(this.useCurrentDateWhenBlank.get());
        ret.dynamicTemplate.set(this.dynamicTemplate.get());

        ret.previousLevel.set(this.previousLevel.get());
        ret.nextLevel.set(this.nextLevel.get());
        ret.chainID.set(this.chainID.get());

        ret.hideParameterWhenSingleValueReturn.set(this.hideParameterWhenSingleValueReturn.get());
        ret.isAllowAll.set(this.isAllowAll.get());
        ret.isAllSelected.set(this.isAllSelected.get());
        ret.allType.set(this.allType.get());
        ret.isCascading.set(this.isCascading.get());
        ret.isMultipleValue.set(this.isMultipleValue.get());
        ret.whenOutOfRange.set(this.whenOutOfRange.get());
        ret.allowTypeIn.set(this.allowTypeIn.get());
        ret.maxValue.set(this.maxValue.get());
        ret.minValue.set(this.minValue.get());
        ret.binding.set(this.binding.get());
        ret.isStringNull.set(this.isStringNull.get());
        ret.stringFormat.set(this.stringFormat.get());
        ret.isSetAsParameter.set(this.isSetAsParameter.get());
        ret.sortType.set(this.sortType.get());
        ret.sortByColumns.set(this.sortByColumns.get());
        ret.sortByColumnsType.set(this.sortByColumnsType.get());

        ret.actionOnValueChange_nullFlag.set(this.actionOnValueChange_nullFlag.get());
        ret.actionOnValueChange_Catalog.set(this.actionOnValueChange_Catalog.get());
        ret.actionOnValueChange_DataSource.set(this.actionOnValueChange_DataSource.get());
        ret.actionOnValueChange_QueryName.set(this.actionOnValueChange_QueryName.get());
        ret.actionOnValueChange_BLName.set(this.actionOnValueChange_BLName.get());
        ret.actionOnValueChange_FormulaName.set(this.actionOnValueChange_FormulaName.get());
        ret.actionOnValueChange_DataSourceType.set(this.actionOnValueChange_DataSourceType.get());

        // QueryName is copied only when non-empty; otherwise the new parameter keeps the value
        // from its own init.
        if (!queryName.get().equals("")) {
            ret.queryName.set(queryName.get());
        }

        return ret;

    }

    /**
     * Builds a range-checked descriptor, writes its values and limit back into this object, then
     * calls initParam for the locale, which is where InvalidParameterException can come from.
     */
    public void checkParameter(Locale locale) throws InvalidParameterException
    {
        ParamDesc paramDes = getParamDesc();
        // Default values are written back only when Column is null; a column-bound parameter keeps
        // its stored values.
        if(this.column.get()==null)
            setvValueGroup(paramDes.getValues());
        // An empty descriptor limit falls back to the shared two-empty-string limit so Limit keeps
        // two elements.
        if (paramDes.getLimit().size() == 0)
            vLimit.set(defaultVLimit);
        else
            vLimit.set(paramDes.getLimit());
        paramDes.initParam(locale);
    }

    public String getPrompt()
    {
        return promptText.get();
    }

    public void setPrompt( String  strPrompt)
    {
        promptText.set( strPrompt );
    }

    public String getType()
    {
        return type.get();
    }

    /**
     * Example: values [a, b, c] with DefaultNo 1 give b; with -1 or 5 they give c; null or no
     * values give null.
     */
    public UserInput getDefaultValue()
    {
        int dex=index.get();
        Vector v=getvValueGroup();
        if (v==null || v.size()==0)
            return null;
        if (dex!=-1 && dex < v.size())
            return (UserInput) v.elementAt(dex);
        else
            return (UserInput) v.lastElement();
    }

    /**
     * Each call builds a new range-checked descriptor and asks it for the value.
     */
    public DbValue getValue()
    {
        return getParamDesc().getValue();
    }

    /**
     * Returns the parent only when it is a JetUDatabase, otherwise null; getParamDesc then falls
     * back to DataSourceName for the data source.
     */
    @Override
    public JetUDatabase getDatabase(){
        JetContainable p=this.getParent();
        if(p instanceof JetUDatabase){
            return (JetUDatabase)p;
        }
        return null;
    }

    public SymbolInfo getInfo()
    {
        return getParamDesc().getInfo();
    }

    /**
     * Clones the column description of a freshly built descriptor, then replaces sqlType with
     * DECIMAL when the info data type is 3 and with BIT when it is 4; other data types keep the
     * cloned SQL type. Case-sensitivity and encoding details are added last.
     */
    @Override
    public DbColDesc getColDesc()
    {
        ParamDesc paramDesc= getParamDesc();
        DbColDesc dcd=(DbColDesc)paramDesc.getColDesc().clone();

        switch (paramDesc.getInfo().getDataType()) {
        case 3 :
          dcd.sqlType = java.sql.Types.DECIMAL;
          break;
        case 4 :
          dcd.sqlType = java.sql.Types.BIT;
          break;
        default:
          break;
        }
        this.addCaseSensitiveInfo(dcd);
        this.addEncodingPattern(dcd);
        return dcd;
    }

    /**
     * A cascading parameter copies its whole chain; any other parameter yields one copy from
     * createNew with properties copied over and a free Copy_of_ name.
     */
    public JetUDBTreeNode[] copy() {
        if (isCascading.get()) {
            return copyCascadingParameter();
        }
        JetUDBTreeNode[] UDBTreeNodes = new JetUDBTreeNode[1];
        JetUParameter newParam = createNew();
        JetObject.copyProperties(newParam, this);
        newParam.setResourceName(createCopyParameterName());
        UDBTreeNodes[0] = newParam;
        return UDBTreeNodes;

    }

    private String createCopyParameterName() {
        return createCopyParameterName(null);
    }

    /**
     * Tries Copy_of_NAME, then Copy_(1)_of_NAME, Copy_(2)_of_NAME and so on until the database has
     * no mapping of that name. Example: with Copy_of_P and Copy_(1)_of_P taken, P gets
     * Copy_(2)_of_P. A null argument means this parameter's own name, and a parent database is
     * required.
     */
    private String createCopyParameterName(String strName) {
        if (strName == null) {
            strName = this.getResourceName();
        }
        JetUDatabase db = getDatabase();
        String strTmp = "Copy_of_" + strName;
        int i = 1;
        while (db.IsMappingNameExist(strTmp)) {
            strTmp = "Copy_(" + String.valueOf(i) + ")_of_" + strName; //NOLOCALIZE
            i++;
        }

        return strTmp;
    }

    /**
     * Copies the whole cascading chain: each level gets a Copy_of_ name, a shared new chain ID,
     * neighbour links pointing at the new names, and import parameters and import SQL rewritten to
     * the new names.
     */
    private JetUDBTreeNode[] copyCascadingParameter() {
        if (!isCascading.get()) {
            return null;
        }
        Vector<ParamDesc> paramDescs = new Vector<ParamDesc> ();
        // Descriptors come in chain order from head to tail, so i - 1 and i + 1 are the
        // neighbouring levels in the loop below.
        Vector<JetUParameter> cascadingParams = getCascadingParams();
        for(JetUParameter cascadingParam:cascadingParams)
        {
          paramDescs.add(cascadingParam.getParamDesc());
        }

        int paramDescSize = paramDescs.size();

        JetUDBTreeNode[] UDBTreeNodes = new JetUDBTreeNode[paramDescSize];
        int index = 0;
        // The list cannot be empty here, since getCascadingParams always includes this parameter,
        // so element 0 is the head of the chain.
        ParamDesc firstParamDesc = paramDescs.elementAt(0);
        String newChainID = createCopyParameterName(firstParamDesc.getChainID());

        //For fitting referrence and importSQL
        Vector<String> oldNames = new Vector<String> ();
        // oldNames and newNames grow in step, one pair per level processed so far, which lets the
        // rewrite below cover every earlier level.
        Vector<String> newNames = new Vector<String> ();

        for (int i = 0; i < paramDescSize; i++) {
            ParamDesc paramDesc = paramDescs.elementAt(i);
            String curName = paramDesc.name;
            String curNewName = createCopyParameterName(paramDesc.name);
            oldNames.add(curName);
            newNames.add(curNewName);
            // The descriptor is renamed in place; these descriptors were built fresh by
            // getParamDesc, so the existing parameters keep their names and links.
            paramDesc.name = curNewName;
            String curPreLevel = paramDesc.getPreviousLevel();
            String curNextLevel = paramDesc.getNextLevel();
            // When this level has a previous level, that earlier descriptor's next-level link is
            // repointed to the new name and moved to the new chain ID.
            if (curPreLevel != null && !curPreLevel.equals("")) {
                ParamDesc preParamDesc = paramDescs.elementAt(i - 1);
                preParamDesc.setCascadingInfo(newChainID, preParamDesc.getPreviousLevel(), curNewName,
                                              preParamDesc.isSetAsParameter());
            }
            // The next descriptor likewise gets the new previous-level name, and its import
            // parameters and import SQL are rewritten before the loop reaches it.
            if (curNextLevel != null && !curNextLevel.equals("")) {
                ParamDesc nextParamDesc = paramDescs.elementAt(i + 1);
                nextParamDesc.setCascadingInfo(newChainID, curNewName, nextParamDesc.getNextLevel(),
                                               nextParamDesc.isSetAsParameter());

                //fit importparams
                Vector<String> importParams = nextParamDesc.getImportParams();
                // Import parameter names are copied into a new vector, and the rewritten copy is
                // set back on the descriptor afterwards.
                Vector newImportParams = new Vector();
                int size = importParams.size();
                for(int indexImportParam = 0; indexImportParam < size; indexImportParam++)
                {
                    String importParamStr = importParams.elementAt(indexImportParam);
                    newImportParams.add(importParamStr);
                }

                //fit importsql
                String importSql = nextParamDesc.getImportSql();
                // Every name renamed so far, up to and including the current level, is rewritten
                // in the next level's import parameters and import SQL. Example: in chain A, B, C,
                // when B is handled, C's import SQL has @"A" and @"B" replaced by @"Copy_of_A" and
                // @"Copy_of_B". Only the first occurrence of each name is replaced, and
                // the old name is matched literally.
                for (int k = 0; k < oldNames.size(); k++) {
                    for (int j = 0; j < newImportParams.size(); j++) {
                        String pName = newImportParams.elementAt(j).toString();
                        if (oldNames.elementAt(k).equals(pName)) {
                            newImportParams.setElementAt(newNames.elementAt(k), j);
                            break;
                        }
                    }
                    importSql = importSql.replaceFirst(Pattern.quote("@\"" + oldNames.elementAt(k) + "\""),
                                                       "@\"" + newNames.elementAt(k) + "\"");
                }
                nextParamDesc.setImportParams(newImportParams);
                nextParamDesc.setImportSql(importSql);
            }
        }

        // Each rewritten descriptor becomes a new JetUParameter through createParameter, keeping
        // chain order in the returned array.
        for(ParamDesc paramDesc:paramDescs)
        {
          JetUParameter newParam = createParameter(paramDesc);
          UDBTreeNodes[index++] = newParam;
        }

        return UDBTreeNodes;
    }


    /**
     * Follows PreviousLevel links to the head, reverses them, adds this parameter, then follows
     * NextLevel links to the tail. Example: for B in chain A, B, C the result is [A, B, C]. A
     * non-cascading parameter yields an empty list, and each linked name must resolve to a
     * parameter in the parent database.
     */
    private Vector getCascadingParams() {
        Vector<JetUParameter> cascadingParams = new Vector<JetUParameter>();
        if (!isCascading.get()) {
            return cascadingParams;
        }
        JetUDatabase uDatabase = this.getDatabase();
        String PLevel = previousLevel.get();
        String NLevel = nextLevel.get();
        Vector<JetUParameter> PreParams = new Vector<JetUParameter>();
        Vector<JetUParameter> NextParams = new Vector<JetUParameter>();
        while (PLevel != null && !"".equals(PLevel)) {
            JetUParameter preParam = (JetUParameter) uDatabase.getResourceByName(PLevel);
            PLevel = preParam.previousLevel.get();
            PreParams.add(preParam);
        }
        for (int i = PreParams.size(); i > 0; i--) {
            cascadingParams.add(PreParams.elementAt(i - 1));
        }
        cascadingParams.add(this);
        while (NLevel != null && !"".equals(NLevel)) {
            JetUParameter nextParam = (JetUParameter) uDatabase.getResourceByName(NLevel);
            NLevel = nextParam.nextLevel.get();
            NextParams.add(nextParam);
        }
        for(JetUParameter param : NextParams)
        {
            cascadingParams.add(param);
        }
        return cascadingParams;
    }

    /**
     * Returns false and changes nothing when the universe rejects the name. For a cascading
     * parameter, both neighbours' links are repointed first, then later levels are updated, and
     * the name itself changes last.
     */
    public boolean rename(String newName) {
        JetUDatabase db = this.getDatabase();

        StringBuffer error = new StringBuffer();
        if (!getUniverse().IsMappingNameOK(newName, error)) {
            return false;
        }
        if (isCascading.get()) {
            String oldName = this.getResourceName();
            String prevName = this.previousLevel.get();
            if (prevName != null && prevName.length() > 0) {
                JetUParameter prevParam = (JetUParameter) db.getResourceByName(prevName);
                prevParam.nextLevel.set(newName);
            }
            String nextName = nextLevel.get();
            if (nextName != null && nextName.length() > 0) {
                JetUParameter nextParam = (JetUParameter) db.getResourceByName(nextName);
                nextParam.previousLevel.set(newName);
            }
            // Starts at the immediate next level and follows NextLevel to the tail, since a later
            // level's import SQL or referenced parameters may use this name; in each, only the
            // first occurrence is replaced.
            while (nextName != null && nextName.length() > 0) {
                JetUParameter nextParam = (JetUParameter) db.getResourceByName(nextName);
                //fit importSql
                String impSql = nextParam.importSql.get();
                // Pattern.quote makes the old name match literally, so characters such as dots in
                // a name are not treated as regex syntax.
                impSql = impSql.replaceFirst(Pattern.quote("@\"" + oldName + "\""), "@\"" + newName + "\"");
                nextParam.importSql.set(impSql);

                //fit import params
                Vector importParams = nextParam.referParams.get();
                for (int i = 0; i < importParams.size(); i++) {
                    String pName = importParams.elementAt(i).toString();
                    if (pName.equals(oldName)) {
                        importParams.setElementAt(newName, i);
                        break;
                    }
                }
                nextParam.referParams.set(importParams);

                nextName = nextParam.nextLevel.get();
            }
        }
        this.setResourceName(newName);
        return true;
    }

    /**
     * Readable summary of the main settings; it ends with getColDesc, so each call builds a full
     * descriptor.
     */
    @Override
    public String getDefinition()
    {
        return "Prompt: " + promptText.get()
                + ", Type: " + type.get()
                + ", Limitation: " + vLimit.get()
                + ", Default value: " + this.getvValueGroup()
                + ", User Format: " + userFormat.get()
                + ", Operation: " + operation.get()
                + ", Index: " + index.get()
                + ", dbColDesc: " + getColDesc() +",WhenOutOfRange: "+this.whenOutOfRange.get();
    }
    /**
     * Loads the report parameter field class by name through reflection; any of the three
     * reflective failures yields null.
     */
    @Override
    JetObject getDefaultGUIFieldObject()
    {
        try
        {
            return (JetObject) Class.forName("jet.report.JetRptParameterField").newInstance();
        }
        catch (InstantiationException e)
        {
            return null;
        }
        catch (IllegalAccessException e)
        {
            return null;
        }
        catch (ClassNotFoundException e)
        {
            return null;
        }
    }

    @Override
    void initGUIFieldObject(JetObject guiFieldObj)
    {
        // Points the GUI field's Parameter property at this parameter's current name.
        guiFieldObj.nameToProperty("Parameter").set(getResourceName());//NOTRANSLATE
    }

    @Override
    public String toString(){
        return this.getDefinition();
    }

    /*
    get the object without bundling check
    */
    public ParamDesc getNoRangeCheckParamDesc(){
        // Same settings as getParamDesc but built as NoRangeCheckParamDesc.
        return getParamDesc(false);
    }

    /*
    get the object with bundling check
    */
    public ParamDesc getParamDesc(){
        return getParamDesc(true);
    }

    /**
     * Builds a new descriptor on every call from the current property values; nothing is cached,
     * so edits to this object show up on the next call.
     */
    private ParamDesc getParamDesc(boolean checkRange){
        ParamDesc paramDesc=null;
        if(checkRange){
            paramDesc = new ParamDesc(name.get(), type.get(),promptText.get(),
                                               vLimit.get(),this.getvValueGroup(),userFormat.get(), operation.get(),
                                               index.get(), this.getBinding(),this.isMultipleValue.get());
        }else{
            paramDesc = new NoRangeCheckParamDesc(name.get(), type.get(),promptText.get(),
                                               vLimit.get(),this.getvValueGroup(),userFormat.get(), operation.get(),
                                               index.get(), this.getBinding(),this.isMultipleValue.get());
        }

        // Every setting the constructor does not take is copied across here, in the same set that
        // createParameter and setParameter read back.
        paramDesc.setColumn(column.get());
        paramDesc.setColumns(columns.get());
        paramDesc.setDistinct(distinct.get());
        paramDesc.setBVName(bvName.get());
        paramDesc.setIsDynamicParam(isDynamicParam.get());
        paramDesc.setDataMappingFile(this.getDataMappingFile());
        paramDesc.setGetValueFromAPI(getValueFromAPI.get());
        paramDesc.setRequired(req.get());
        paramDesc.setImportSql(importSql.get());
        paramDesc.setSecurityEntry(securityEntry.get());
        paramDesc.setImportParams(referParams.get());
        paramDesc.setUseCurrentDate(useCurrentDate.get());
        paramDesc.setUseCurrentDateWhenBlank(useCurrentDateWhenBlank.get());
        paramDesc.setDynamicTemplate(dynamicTemplate.get());

        paramDesc.setCascadingInfo(chainID.get(),previousLevel.get(),nextLevel.get(),isSetAsParameter.get());
        paramDesc.setHideParameterWhenSingleValueReturn(hideParameterWhenSingleValueReturn.get());

        // Inside a database the data source is the database's name; otherwise the stored
        // DataSourceName is used.
        if(getDatabase()!=null)
            paramDesc.setDataSource(getDatabase().getResourceName());
        else
            paramDesc.setDataSource(dataSourceName.get());

        paramDesc.isStringNull=this.isStringNull.get();
        paramDesc.setIsMultipleValue(this.isMultipleValue.get());
        paramDesc.setAllowTypeIn(this.allowTypeIn.get());
        paramDesc.setWhenOutOfRange(this.whenOutOfRange.get());
        // AllowAll, AllSelected and AllType are passed on only for multiple-value parameters.
        if(isMultipleValue.get()){
            paramDesc.setAllowAll(this.isAllowAll.get());
            paramDesc.setAllSelected(this.isAllSelected.get());
            paramDesc.setAllType(this.allType.get());
        }
        paramDesc.stringFormat=this.stringFormat.get();
        paramDesc.isSetAsParameter();

        paramDesc.setIsCascading(isCascading.get());

        //add onvaluechange
        if(!actionOnValueChange_nullFlag.get())
            paramDesc.def.defineValueChangeAction(actionOnValueChange_Catalog.get(),
                                              actionOnValueChange_DataSource.get(),
                                              actionOnValueChange_QueryName.get(),
                                              actionOnValueChange_BLName.get(),
                                              actionOnValueChange_DataSourceType.get(),
                                              actionOnValueChange_FormulaName.get());
        // A multiple-value parameter that allows All is always marked all-selected, overriding the
        // IsAllSelected value set above.
        if(isMultipleValue.booleanValue()){
            if(isAllowAll.booleanValue())
                paramDesc.setAllSelected(true);
        }

        Definition definition=paramDesc.getDefinition();
        // A stored QueryName binds directly with Column and Columns; otherwise the runtime query
        // recorded by bindQueryToParam, if any, is passed to setDefineBindColumn.
        if (!queryName.get().equals("")) {
            definition.defineBindColumn(queryName.get(), column.get(), columns.get(), 0);
        } else {
            setDefineBindColumn(paramDesc, referQueryName, referQueryColumn, referQueryDisplayColumn);
        }
        // Sort type 0 clears sorting. Any other type pairs SortByColumnsType[i], a number held as
        // text, with SortByColumns[i]. Example: types ["1"] and columns ["Name"] give one
        // SortByColumn(1, "Name"). SortByColumns needs at least as many entries as the types
        // vector.
        if (sortType.get() == 0) {
            definition.clearSortInfo();
        }
        else {
            Vector sortByTypes = sortByColumnsType.get();
            Vector<SortByColumn> vSortByColumns = new Vector<SortByColumn>();
            for (int i = 0; i < sortByTypes.size(); i++) {
                vSortByColumns.add(new SortByColumn(Integer.valueOf(sortByTypes.elementAt(i).toString()).intValue(),
                    sortByColumns.get().elementAt(i).toString()));
            }
            definition.defineSortInfo(sortType.get(), vSortByColumns);

        }
        return paramDesc;
    }

    public Vector getValues()
    {
        return this.getvValueGroup();
    }

    public int getDefaultIndex()
    {
        return index.get();
    }

    public int getOperation()
    {
        return operation.get();
    }

    public String getFormat()
    {
        return userFormat.get();
    }

    public Vector getLimit()
    {
        return vLimit.get();
    }

    public int getWhenOutOfRange(){
        return this.whenOutOfRange.get();
    }
    /**
     * Builds a parameter from a descriptor with an empty description, copying the settings that
     * getParamDesc writes out. Default values are taken only when the descriptor has no Column; a
     * column-bound descriptor gives an empty value list.
     */
    public static JetUParameter createParameter(ParamDesc paramDesc)
    {
    	Vector value = new Vector();
        if(paramDesc.getColumn()==null)
            value = paramDesc.getValues(null);
        JetUParameter uParam = new JetUParameter(paramDesc.getName(), "",paramDesc.getType(), paramDesc.getPrompt(), paramDesc.getLimit(),
                                                 value, paramDesc.getFormat(), paramDesc.getOperation(), paramDesc.getDefaultIndex());
        uParam.column.set(paramDesc.getColumn());
        uParam.columns.set(paramDesc.getColumns());
        uParam.distinct.set(paramDesc.isDistinct());
        uParam.dataSourceName.set(paramDesc.getDataSource());
        uParam.bvName.set(paramDesc.getBVName());
        uParam.isDynamicParam.set(paramDesc.isDynamicParam());
        uParam.getValueFromAPI.set(paramDesc.isGetValueFromAPI());
        uParam.req.set(paramDesc.isRequired());
        uParam.importSql.set(paramDesc.getImportSql());
        uParam.securityEntry.set(paramDesc.getSecurityEntry());
        uParam.referParams.set(paramDesc.getImportParams());
        uParam.createDescription();
        uParam.isStringNull.set(paramDesc.isStringNull);
        uParam.isMultipleValue.set(paramDesc.isMultipleValue());
        uParam.allowTypeIn.set(paramDesc.isAllowTypeIn());
        uParam.whenOutOfRange.set(paramDesc.getWhenOutOfRange());
        uParam.stringFormat.set(paramDesc.stringFormat);

        uParam.useCurrentDate.set(paramDesc.isUseCurrentDate());
        uParam.useCurrentDateWhenBlank.set(paramDesc.isUseCurrentDateWhenBlank());
        uParam.dynamicTemplate.set(paramDesc.getDynamicTemplate());

        uParam.isCascading.set(paramDesc.isCascading());
        // A missing action sets the null flag; otherwise all six action fields are copied and the
        // flag is cleared, so getParamDesc redefines the same action.
        ActionOnValueChange action=paramDesc.def.getValueChangeAction();
        if(action==null){
            uParam.actionOnValueChange_nullFlag.set(true);
        }
        else{
            uParam.actionOnValueChange_nullFlag.set(false);

            uParam.actionOnValueChange_Catalog.set(action.getCatalog());
            uParam.actionOnValueChange_DataSource.set(action.getDataSource());
            uParam.actionOnValueChange_QueryName.set(action.getQueryName());
            uParam.actionOnValueChange_BLName.set(action.getBLName());
            uParam.actionOnValueChange_FormulaName.set(action.getFormulaName());
            uParam.actionOnValueChange_DataSourceType.set(action.getDataSourceType());
        }

        uParam.previousLevel.set(paramDesc.getPreviousLevel());
        uParam.nextLevel.set(paramDesc.getNextLevel());
        uParam.chainID.set(paramDesc.getChainID());
        uParam.isAllowAll.set(paramDesc.isAllowAll());
        uParam.isAllSelected.set(paramDesc.isAllSelected());
        uParam.allType.set(paramDesc.getAllType());
        uParam.isSetAsParameter.set(paramDesc.isSetAsParameter());
        uParam.hideParameterWhenSingleValueReturn.set(paramDesc.isHideParameterWhenSingleValueReturn());

        // A bind column with a query name overrides QueryName, Column and Columns with the bound
        // query's value and display columns.
        BindColumn bindColumn = paramDesc.getDefinition().getBindColumn();
        if (bindColumn != null && bindColumn.getQueryName() != null) {
            uParam.queryName.set(bindColumn.getQueryName());
            uParam.column.set(bindColumn.getValueColumn());
            uParam.columns.set(bindColumn.getDisplayColumns());
        }
        ValueListSortInfo valueListSortInfo = paramDesc.getDefinition().getSortInfo();
        if (valueListSortInfo!=null) {
          uParam.sortType.set(valueListSortInfo.getSortType());
          Vector<SortByColumn> sortInfos = valueListSortInfo.getSortByColumns();
          Vector vSortByColumnsType = new Vector();
          Vector vSortByColumn = new Vector();
          for(SortByColumn sby : sortInfos)
          {
            // Sort types are stored as text so getParamDesc can parse them back with
            // Integer.valueOf.
            vSortByColumnsType.add("" + sby.getSortType());
            vSortByColumn.add(sby.getSortByColumn());
          }
          uParam.sortByColumnsType.set(vSortByColumnsType);
          uParam.sortByColumns.set(vSortByColumn);
        }

        // checkType runs last because its flags depend on Type, Column, IsCascading and QueryName,
        // all set above.
        uParam.checkType();
        return uParam;
    }

    /**
     * Overwrites this parameter in place from a descriptor. Unlike createParameter it also drops
     * any runtime-bound query, and clears QueryName when the descriptor has no bind column.
     */
    public void setParameter(ParamDesc paramDesc)
    {
    	Vector v = paramDesc.getLimit();
    	// Listeners are detached while Limit, MinValue and MaxValue are rewritten together, and
    	// are reattached before the remaining fields are set.
    	this.vLimit.removePropertyChangeListener(this);
        maxValue.removePropertyChangeListener(this);
        minValue.removePropertyChangeListener(this);
        this.promptText.set(paramDesc.getPrompt());
        this.type.set(paramDesc.getType());
        // A column-bound descriptor clears the default values instead of copying them.
        if(paramDesc.getColumn()==null)
            this.setvValueGroup(paramDesc.getValues(null));
        else
            this.setvValueGroup(new Vector());
        if (paramDesc.getLimit().size() == 0)
            vLimit.set(defaultVLimit);
        else
            vLimit.set(paramDesc.getLimit());
        // Uses the descriptor's own limit read at the start, so an empty one clears min and max
        // even though Limit got the two-empty-string default.
        switch(v.size()){
        case 1:
        	minValue.set((String)v.elementAt(0));
        	maxValue.set("");
        	break;
        case 2:
        	minValue.set((String)v.elementAt(0));
        	maxValue.set((String)v.elementAt(1));
        	break;
        default:
        	minValue.set("");
        	maxValue.set("");
        	break;
        }
        this.vLimit.addPropertyChangeListener(this);
        maxValue.addPropertyChangeListener(this);
        minValue.addPropertyChangeListener(this);
        this.userFormat.set(paramDesc.getFormat());
        this.operation.set(paramDesc.getOperation());
        this.index.set(paramDesc.getDefaultIndex());
        this.column.set(paramDesc.getColumn());
        this.columns.set(paramDesc.getColumns());
        this.distinct.set(paramDesc.isDistinct());
        this.dataSourceName.set(paramDesc.getDataSource());
        this.bvName.set(paramDesc.getBVName());
        this.isDynamicParam.set(paramDesc.isDynamicParam());
        this.getValueFromAPI.set(paramDesc.isGetValueFromAPI());
        this.req.set(paramDesc.isRequired());
        this.importSql.set(paramDesc.getImportSql());
        this.securityEntry.set(paramDesc.getSecurityEntry());
        this.referParams.set(paramDesc.getImportParams());
        this.isStringNull.set(paramDesc.isStringNull);
        this.isMultipleValue.set(paramDesc.isMultipleValue());
        this.allowTypeIn.set(paramDesc.isAllowTypeIn());
        this.whenOutOfRange.set(paramDesc.getWhenOutOfRange());
        this.stringFormat.set(paramDesc.stringFormat);

        this.useCurrentDate.set(paramDesc.isUseCurrentDate());
        this.useCurrentDateWhenBlank.set(paramDesc.isUseCurrentDateWhenBlank());
        this.dynamicTemplate.set(paramDesc.getDynamicTemplate());

        this.isCascading.set(paramDesc.isCascading());
        ActionOnValueChange action=paramDesc.def.getValueChangeAction();
        if(action==null){
            actionOnValueChange_nullFlag.set(true);
        }
        else{
            actionOnValueChange_nullFlag.set(false);

            actionOnValueChange_Catalog.set(action.getCatalog());
            actionOnValueChange_DataSource.set(action.getDataSource());
            actionOnValueChange_QueryName.set(action.getQueryName());
            actionOnValueChange_BLName.set(action.getBLName());
            actionOnValueChange_FormulaName.set(action.getFormulaName());
            actionOnValueChange_DataSourceType.set(action.getDataSourceType());
        }
        this.previousLevel.set(paramDesc.getPreviousLevel());
        this.nextLevel.set(paramDesc.getNextLevel());
        this.chainID.set(paramDesc.getChainID());
        this.isAllowAll.set(paramDesc.isAllowAll());
        this.isAllSelected.set(paramDesc.isAllSelected());
        this.allType.set(paramDesc.getAllType());
        this.isSetAsParameter.set(paramDesc.isSetAsParameter());
        this.hideParameterWhenSingleValueReturn.set(paramDesc.isHideParameterWhenSingleValueReturn());

        setFormatDefault(MappingSQLType.mapSQLTypeToInt(paramDesc.getType()));
        createDescription();

        // The runtime query built by bindQueryToParameter is removed from the database and
        // forgotten, so the next bind rebuilds it from the new settings.
        if (referQueryName != null) {
            this.getDatabase().removeQuery(referQueryName);
            referQueryName = null;
        }

        BindColumn bindColumn = paramDesc.getDefinition().getBindColumn();
        if (bindColumn != null && bindColumn.getQueryName() != null) {
            queryName.set(bindColumn.getQueryName());
            column.set(bindColumn.getValueColumn());
            columns.set(bindColumn.getDisplayColumns());
        }
        else
            queryName.set("");

        // Sort settings change only when the descriptor has sort info; otherwise the existing sort
        // properties stay as they were.
        ValueListSortInfo valueListSortInfo = paramDesc.getDefinition().getSortInfo();
        if (valueListSortInfo!=null) {
          sortType.set(valueListSortInfo.getSortType());
          Vector<SortByColumn> sortInfos = valueListSortInfo.getSortByColumns();
          Vector vSortByColumnsType = new Vector();
          Vector vSortByColumn = new Vector();
          for(SortByColumn sby : sortInfos)
          {
            vSortByColumnsType.add("" + sby.getSortType());
            vSortByColumn.add(sby.getSortByColumn());
          }
          sortByColumnsType.set(vSortByColumnsType);
          sortByColumns.set(vSortByColumn);
        }

        checkType();
    }

    public void setDefaultValue(String value){
        // Wraps the text as a plain, non-expression input.
        UserInput userInput=new UnevaluatedValueListItem(value,false,null,null);
        this.setDefaultValue(userInput);
    }

    /**
     * Matching is by text only. Example: values [a, b] with setDefaultValue("b") set DefaultNo to
     * 1; setDefaultValue("c") gives [a, b, c] and leaves DefaultNo unchanged, so getDefaultValue
     * returns c only when DefaultNo is -1 or out of range.
     */
    public void setDefaultValue(UserInput userInput){
        int idx=this.vValue.get().indexOf(userInput.getUserInput());
        if(idx>-1){
            this.index.set(idx);
        }else{
            Vector<UserInput> v=this.getvValueGroup();
            v.add(userInput);
            this.setvValueGroup(v);
        }
    }

    public void setBinding(String binding){
        this.binding.set(binding);
    }
    /**
     * An empty binding is reported as null, and getParamDesc passes that null on.
     */
    public String getBinding(){
        String ret=binding.get();
        return ret.equals("")?null:ret;
    }

    @Override
    public String getInstancePrefix()
    {
        return "Parameter";//NOTRANSLATE
    }

    /**
     * Keeps MinValue, MaxValue and Limit consistent in both directions; before writing a property
     * it detaches the listener from it, so the write does not re-enter this method.
     */
    @Override
    public void propertyChange(PropertyChangeEvent evt)
    {
        Object source = evt.getSource();
        if (source == maxValue || source == minValue)
        {
            // Min or max edited: Limit becomes [min, max] from their current values.
            Vector v = new Vector();
            v.addElement(minValue.get());
            v.addElement(maxValue.get());
            this.vLimit.removePropertyChangeListener(this);
            this.vLimit.set(v);
            this.vLimit.addPropertyChangeListener(this);
        }
        else if (source == vLimit)
        {
            Vector v = vLimit.get();
            int size = v.size();
            // A two-element Limit is split into min and max. Example: ["0","10"] sets min "0" and
            // max "10".
            if (size == 2)
            {
                minValue.removePropertyChangeListener(this);
                minValue.set((String) v.elementAt(0));
                maxValue.removePropertyChangeListener(this);
                maxValue.set((String) v.elementAt(1));
                minValue.addPropertyChangeListener(this);
                maxValue.addPropertyChangeListener(this);
            }
            else
            {
                // Any other size is replaced by [min, max] from the current values, so Limit ends
                // up with exactly two elements.
                v = new Vector();
                v.addElement(minValue.get());
                v.addElement(maxValue.get());
                vLimit.removePropertyChangeListener(this);
                vLimit.set(v);
                vLimit.addPropertyChangeListener(this);
            }
        }
        else if (source == type)
        {
            checkType();
        }
    }

    /**
     * Boolean types, and String types with a non-empty Column, give MinValue and MaxValue edit
     * flag 0; others get 2. ImportSql gets 3 when cascading and 2 otherwise, and a non-empty
     * QueryName sets it to 0 over both.
     */
    void checkType()
    {
        String ty = type.get();
        if (ty.equalsIgnoreCase("Boolean"))//NOTRANSLATE
        {
            maxValue.setEditFlag(0);
            minValue.setEditFlag(0);
        }else if(ty.equalsIgnoreCase("String")&&!"".equals(this.column.get())){
            maxValue.setEditFlag(0);
            minValue.setEditFlag(0);
        }else
        {
            maxValue.setEditFlag(2);
            minValue.setEditFlag(2);
        }
        if(isCascading.get())
            importSql.setEditFlag(3);
        else
            importSql.setEditFlag(2);
        if (!queryName.get().equals("")) {
            importSql.setEditFlag(0);
        }
    }

    /**
     * Similar when the base check passes and the types are equal; Column is then compared
     * case-insensitively, but only when both columns are non-null. The cast requires field to be a
     * JetUParameter.
     */
    @Override
    public boolean isSimilar(JetUResourceEntity field)
    {
        JetUParameter tFormula = (JetUParameter) field;
        boolean bRet = super.isSimilar(field) && type.equal(tFormula.type);
        if (bRet)
        {//String format
            String src = column.get();
            String target = tFormula.column.get();
            if (src != null && target != null)
            {
                bRet = src.equalsIgnoreCase(target);
            }
        }
        return bRet;
    }

    /**
     * Same rules as isSimilar, built on the base check that ignores the name.
     */
    @Override
    public boolean isSimilarExceptName(JetUResourceEntity field)
    {
        JetUParameter tFormula = (JetUParameter) field;
        boolean bRet = super.isSimilarExceptName(field) && type.equal(tFormula.type);
        if (bRet)
        {//String format
            String src = column.get();
            String target = tFormula.column.get();
            if (src != null && target != null)
            {
                bRet = src.equalsIgnoreCase(target);
            }
        }
        return bRet;
    }

    /**
     * True when ReferParams lists at least one parameter name.
     */
    public boolean isReferPara(){
        Vector refP=referParams.get();
        if(refP!=null && refP.size()>0){
            return true;
        }
        return false;
    }

    /**
     * Gathers into referUParam, keyed by name, each parameter reachable through ReferParams,
     * recursing into parameters that refer further. Each name is looked up first in the data
     * source and query (or the query alone when dsName is null), then as any resource of that name
     * in the universe.
     */
    public void getAllReferP(JetUUniverse unvs,String dsName,String strQueryName,
                             Hashtable referUParam){
        Vector mappingFlds = referParams.get();
        int iFldCount = mappingFlds.size();
        for (int i = 0; i < iFldCount; i++){
            String strRscName = (String) mappingFlds.elementAt(i);
            JetUResourceEntity entity;
            if (dsName != null)//dsName maybe null ! This usually is a buildin query just for heirarchical or list of values
                entity = unvs.getResourceByName(dsName, strQueryName, strRscName);
            else
                entity = unvs.getResourceByName(strQueryName, strRscName);

            if (entity == null) // could be a catalog level parameter
            {
                JetUResourceEntity en = unvs.getAnyResourceByName(strRscName);
                if (en != null && en instanceof JetUParameter) {
                    entity = en;
                }
            }
            if (entity != null && entity instanceof JetUParameter){
                JetUParameter up=(JetUParameter)entity;
                referUParam.put(strRscName,entity);
                if(up.isReferPara()){
                    up.getAllReferP(unvs,dsName,strQueryName,referUParam);
                }
            }
        }
    }

    public JetUQueriable createCascadParamRefedQuery(JetUParameter param) {
        return createCascadParamRefedQuery(param, null);
    }

    /**
     * Returns a built-in query shared by a cascading chain and named from its chain ID. It returns
     * null when param is not cascading, when a query of that name already exists, or when the
     * value column has no entity. File, UDS and procedure fields return their own queriable
     * instead.
     */
    public JetUQueriable createCascadParamRefedQuery(JetUParameter param, Vector bindColumns) {
        //create a temp query !!!
        JetUParamBuildInUQuery buildInCRDQuery = null;
        if (param != null && param.isCascading.get()) {
            String tempQueryName = queryNamePrefix + "Cascading-" + param.chainID.get();
            JetUQuery query = this.getDatabase().GetQueryByResourceName(tempQueryName);
            if (query == null) {
                Vector<String> columns = new Vector<String>();
                this.getColumnsOfCascadingParameter(param, columns);
                // The chain's columns are merged into bindColumns without duplicates, so the
                // caller also gets the full column list.
                if (bindColumns != null) {
                    for (String mappname : columns) {
                        if (!bindColumns.contains(mappname)) {
                            bindColumns.add(mappname);
                        }
                    }
                }

                //get the mapping object and the connection
                JetField entity = (JetField) this.getDatabase().getResourceByName(param.column.get());

                if (entity instanceof JetUFileQueryField) {
                  return ((JetUFileQueryField)entity).getQueriable();
                }
                if (entity instanceof JetUUDSField) {
                  return ( (JetUUDSField)entity).getQueriable();
                }
                if (entity instanceof JetUProcField) {
                  return ( (JetUProcField)entity).getQueriable();
                }

                //create a parameter querytree  if the entity is not fileQueryField
                String queryName = tempQueryName;
                RptPsqlQuery rptPsqlQuery = new RptPsqlQuery();
                rptPsqlQuery.setUniverse(this.getUniverse(), this.getDatabase().getResourceName());
                // The null check comes after the instanceof tests, which are all false for null.
                if (entity == null) {
                    return null;
                }
                rptPsqlQuery.setUConnection(entity.getConnection());
                rptPsqlQuery.setMappingName(queryName);
                for (int i = 0; i < columns.size(); i++) {
                    rptPsqlQuery.addUFieldByName(columns.get(i).toString());
                }
                //needed for the parameter which later has also be used in the importSQL
                Vector sortCol= param.sortByColumns.get();
                if (sortCol != null) {
                    for (int i = 0; i < sortCol.size(); i++) {
                        rptPsqlQuery.addUFieldByName(sortCol.get(i).toString());
                    }
                }
                // The query is not added to the database here; every parameter sharing the chain
                // ID records its name instead.
                buildInCRDQuery = new JetUParamBuildInUQuery(queryName, rptPsqlQuery);
                this.bindCRDQueryToCascadingParam(buildInCRDQuery, param);
            }
        }
        return buildInCRDQuery;
    }

    /**
     * Walks to the last level of the chain, then back to the head, flattening column vectors into
     * ret. Example: chain A, B, C yields C.column, C's display columns, B's display columns,
     * B.column, A's display columns and A.column. A non-cascading or null param adds nothing.
     */
    private void getColumnsOfCascadingParameter(JetUParameter param, Vector ret) {
        if (param == null || !param.isCascading.get()) {
            return;
        }
        JetUParameter parameter = null;
        Vector value = new Vector();
        parameter = param;
        String s = parameter.nextLevel.get();
        while (!"".equals(s)) {
            parameter = this.getDatabase().getParameterByResourceName(s);
            s = parameter.nextLevel.get();
        }
        value.add(parameter.column.get());
        value.add(parameter.columns.get());
        String previousLevel = parameter.previousLevel.get();
        while (!"".equals(previousLevel)) {
            parameter = this.getDatabase().getParameterByResourceName(previousLevel);
            if (parameter == null) {
                break;
            }
            value.add(parameter.columns.get());
            value.add(parameter.column.get());
            previousLevel = parameter.previousLevel.get();
        }
        for (int i = 0; i < value.size(); i++) {
            if (value.get(i) instanceof Vector) {
                Vector temp = (Vector) value.get(i);
                for (int j = 0; j < temp.size(); j++) {
                    ret.add(temp.get(j));
                }
            } else {
                ret.add(value.get(i));
            }
        }
    }

    /**
     * Each parameter in the database whose chain ID equals param's, param included, stores the
     * query's name as its runtime cascading query name.
     */
    private void bindCRDQueryToCascadingParam(JetUParamBuildInUQuery buildInUQuery, JetUParameter param) {
        if (buildInUQuery == null || param == null) {
            return;
        }
        Vector paramsOfDB = param.getDatabase().getParameters();
        for (int i = 0; i < paramsOfDB.size(); i++) {
            JetUParameter tempParam = (JetUParameter) paramsOfDB.get(i);
            if (param.chainID.equal(tempParam.chainID)) {
                String queryName = buildInUQuery.getResourceName();
                tempParam.setCascadParamBindQueryName(queryName);
            }
        }
    }

    /**
     * This property is runtime and not writted into ubl
     */
    private JetString cascadParamBindQueryName;
    public String getCascadParamBindQueryName()
    {
        return this.cascadParamBindQueryName.get();
    }

    private void setCascadParamBindQueryName(String queryName)
    {
        this.cascadParamBindQueryName.set(queryName);
    }

    /**
     * Created in init under the property name RecordLevelSecurity, which is also the name listed
     * in the General property group.
     */
    private JetString securityEntry;
    public String getSecurityEntry(){
        return this.securityEntry.get();
    }
    public void setSecurityEntry(String securityEntryName){
        securityEntry.set(securityEntryName);
    }


    /**
     * Name of a query the values are bound to; when non-empty, getParamDesc binds directly to it
     * and checkType sets ImportSql's edit flag to 0.
     */
    public JetString queryName;

    /**
     * Prefix for built-in query names made from bound columns or parsed import SQL; the file-query
     * prefix below names queries built from a temporary SQL file.
     */
    protected static final String queryNamePrefix="\u007fUQ~";
    protected static final String fileQueryNamePrefix = "\u007fUFQ~";

    public static final String selectToken = "SELECT";
	public static final String distinctToken = "DISTINCT";
    /**
     * Runtime binding recorded by bindQueryToParam: this field holds the query name, and the two
     * below hold its value column and display columns. bindQueryToParameter reads and writes it
     * under referQuerLocker, and setParameter clears it.
     */
    private String referQueryName;

    private Object referQuerLocker=new Object();

    private String referQueryColumn;
    private Vector referQueryDisplayColumn;
    public String getRunTimeRefedQueryName(){
        return referQueryName;
    }

    public void setRunTimeRefedQueryName(String value){
        referQueryName=value;
    }


    /**
     * Binds the descriptor to a value query, building the query only while no binding is recorded;
     * afterwards the recorded binding is reapplied. Does nothing when the descriptor has no
     * column.
     */
    public void bindQueryToParameter(ParamDesc paramDesc,ConnectionFactory connectionFactory){
        if(paramDesc.getColumn() == null || "".equals(paramDesc.getColumn())){
            return;
        }
        // Only one thread per parameter checks and builds at a time, so concurrent callers cannot
        // both build and record a query.
        synchronized(referQuerLocker){
            if(referQueryName==null){

                JetUQueriable buildInQuery = null;
                // On the server product an existing built-in query is reused, looked up under the
                // file-query name first and then under the plain prefix.
                if(ReportEnv.productid==JRProductConstants.PRODUCTIDFORSERVER){

                    String tempQueryName = fileQueryNamePrefix + paramDesc.getName(); // construct a private query name
                    buildInQuery = this.getDatabase().getQueriableByResourceName(tempQueryName); // get if a query object with the private query name is exists

                    logger.info("Get existing buildinQuery by " + tempQueryName + " ==>  " + buildInQuery);

                    if(buildInQuery == null){// get if a query object with the private query name is exists
                        tempQueryName = queryNamePrefix + paramDesc.getName(); // construct a private query name
                        buildInQuery = this.getDatabase().getQueriableByResourceName(tempQueryName); // get if a query object with the private query name is exists
                        logger.info("Get existing buildinQuery by " + tempQueryName + " ==>  " + buildInQuery);
                    }
                }

                // Without import SQL the query is built from the bound columns; with import SQL,
                // parsing it into a query tree is tried first, then a temporary SQL file query.
                if(paramDesc.getImportSql()==null || "".equals(paramDesc.getImportSql())){
                    if(buildInQuery==null){
                        logger.info("try to build a normal query if there is NO importSQL in paramDesc");
                    	buildInQuery = createParamRefedUQuery(paramDesc); // create a parameter querytree a temp query !!!
                    }
                }else{
                    if(buildInQuery==null){
                        logger.info("try to build a normal query with astquerystatement ");
                        buildInQuery = createParamRefedUQueryWithSQLStatement(paramDesc);
                    }if(buildInQuery==null){
                        logger.info("build normal query with astquerystatement fail,try to build a UFileQuery query with importSQL, ConnectionFactory = " + connectionFactory);
                        try{
                            Connection conObj=null;
                            // With a factory, a connection is borrowed to build the file query and
                            // handed back with freeConnection afterwards.
                            if(connectionFactory!=null){
                                conObj=connectionFactory.getConnection(); // get a connection object from connection factory
                                buildInQuery = createParamRefedFileQuery(paramDesc,conObj); // create a paramUFileQuery
                                connectionFactory.freeConnection(conObj); // release connection
                            }
                            else{
                                buildInQuery = createParamRefedFileQuery(paramDesc,null);
                            }
                        }catch(DSException e){
                        }catch(ClassNotFoundException e){
                        }catch(SQLException e){
                        }catch(NamingException e){
                        }
                    }
                    if(buildInQuery==null){
                        logger.info("try to build a customersized jetUQuery");
                    }
                }
                // A null result leaves referQueryName null, so the next call tries to build again.
                if(buildInQuery!=null){
                    this.bindQueryToParam(buildInQuery,paramDesc);
                }
            }
            else{
                // Already bound: the recorded query and columns are applied to this new
                // descriptor.
                setDefineBindColumn(paramDesc, referQueryName, referQueryColumn, referQueryDisplayColumn);
            }
        }
    }

    /**
     * Returns whether the  column is from xmlconnection or webservice connection
     *
     * @return boolean
     */
    private boolean isBindColumnFromXmlConnection() {
        JetUConnection conn = null;
        if (this.getDatabase() != null) {
            JetField entity = (JetField)this.getDatabase().getResourceByName(column.get());
            if (entity != null) {
                conn = entity.getConnection();
            }
        }
        // A null connection is neither type, so the result is false without a database or a
        // resolvable entity.
        return ( (conn instanceof JetUXMLConnection) ||
                (conn instanceof JetUWebServiceConnection));
    }

    /**
     * Create a UQuery tree according to the parameter's bundling attributes
     * then bundle the query into the database
     *
     * @param paramDesc ParamDesc
     * @return JetUParamBuildInUQuery
     */
    private JetUParamBuildInUQuery createParamRefedUQuery(ParamDesc paramDesc){
       JetUParamBuildInUQuery buildInQuery=null;

       if (!paramDesc.getColumn().equals(null) && !paramDesc.getColumn().equals(""))
       {
           String colName = paramDesc.getColumn();
           String queryName = queryNamePrefix + paramDesc.getName();
           // An existing query under the same name is removed so the new one replaces it.
           JetUParamBuildInUQuery tempQuery = (JetUParamBuildInUQuery) this.getDatabase().getQueriableByResourceName(queryName);
           if (tempQuery != null)
           {
               this.getDatabase().removeQuery(tempQuery);
           }
           RptPsqlQuery rptPsqlQuery = new RptPsqlQuery();
           rptPsqlQuery.setUniverse(this.getUniverse(), this.getDatabase().getResourceName());

           JetField entity = (JetField) this.getDatabase().getResourceByName(paramDesc.getColumn());
           rptPsqlQuery.setUConnection(entity.getConnection());
           rptPsqlQuery.setMappingName(queryName);

           // The value column is added first, then the display columns; bindQueryToParam relies on
           // this order and reads field 0 as the value column.
           rptPsqlQuery.addUFieldByName(colName);
           rptPsqlQuery.setDistinct(paramDesc.isDistinct());
           Hashtable<String,String> fields=new Hashtable();
           Vector cols=paramDesc.getColumns();
           for(int i=0;i<cols.size();i++){
               rptPsqlQuery.addUFieldByName(cols.get(i).toString());
               fields.put(cols.get(i).toString(), cols.get(i).toString());
           }

           // Sort columns not already among the display columns are appended at the end, with
           // fields preventing duplicates.
           ValueListSortInfo sortInfo = paramDesc.getDefinition().getSortInfo();
           if (sortInfo != null) {
               Vector sortCol = sortInfo.getSortByColumns();
               if (sortCol != null) {
                   for (int i = 0; i < sortCol.size(); i++) {
                       if (fields.get(sortCol.get(i).toString()) == null) {
                           rptPsqlQuery.addUFieldByName(sortCol.get(i).toString());
                           fields.put(sortCol.get(i).toString(), sortCol.get(i).toString());
                       }
                   }
               }
           }
           buildInQuery = new JetUParamBuildInUQuery(queryName, rptPsqlQuery);
           // Unlike the shared cascading chain query, this query is added to the database.
           this.getDatabase().addQuery(buildInQuery);
        }
        return buildInQuery;
     }

    /**
     * Create a query by parsing the import SQL statement of the parameter
     */
    private JetUParamBuildInUQuery createParamRefedUQueryWithSQLStatement(ParamDesc paramDesc){
       JetUParamBuildInUQuery buildInQuery=null;
       if(!paramDesc.getImportSql().equals(null) && !paramDesc.getImportSql().equals(""))
       {
         String sqlStatement = paramDesc.getImportSql();//SQL String
         // DISTINCT is added only when requested and the SQL does not already begin with SELECT
         // DISTINCT, by a case-insensitive replacement of SELECT starting at position 0.
         if(paramDesc.isDistinct() && !hasDistinct(sqlStatement))
             sqlStatement = StringTools.replaceIngnoreCase(sqlStatement, selectToken, selectToken + " " + distinctToken, 0);
         //process the order col
         sqlStatement=buildCascadParamOrderSQL(paramDesc,sqlStatement);
         String queryName=queryNamePrefix + paramDesc.getName();
         JetUParamBuildInUQuery temp = (JetUParamBuildInUQuery)this.getDatabase().getQueriableByResourceName(queryName);
         if(temp != null) this.getDatabase().removeQuery(temp);

         RptPsqlQuery psqlQuery=new RptPsqlQuery(queryName);
         psqlQuery.setUniverse(this.getUniverse(),this.getDatabase().getResourceName());

         JetField entity = (JetField)this.getDatabase().getResourceByName(paramDesc.getColumn());
         psqlQuery.setUConnection(entity.getConnection());

         try{
             ASTQueryStatement  astquerystatement = (ASTQueryStatement)QueryParser.parse(sqlStatement);
             // Non-cascading import SQL with a top-level WHERE clause gives null, so
             // bindQueryToParameter falls back to a file query.
             if(!paramDesc.isCascading()&&hasWhereClause(astquerystatement)){
             	return null;
             }
             psqlQuery.reloadFromQueryTree(astquerystatement);
         }catch(ParseException e){
             if(logger.isDebugEnabled())
                 logger.debug("Parse sqlstatement error when create query with sql statement of parameter: \n SQL Statement : " +sqlStatement);
             return null;
         }catch(ReloadQueryException e){
             if(logger.isDebugEnabled())
                 logger.error("ReloadQuery error when create query with sql statement of parameter: \n SQL Statement : " +sqlStatement);
             return null;
         }
         catch(Throwable e){
             if(logger.isDebugEnabled())
                 logger.error("Other error when create query with sql statement of parameter: \n SQL Statement : " +sqlStatement);
             return null;
         }
         
         buildInQuery=new JetUParamBuildInUQuery(queryName,psqlQuery);
         // The query is stored as a child JetObject of the built-in query before both are added to
         // the database.
         JetObject jetRptQuery = psqlQuery.createJetObject();
         buildInQuery.add(jetRptQuery);
         this.getDatabase().addQuery(buildInQuery);

       }
       return buildInQuery;
    }
    
    private boolean hasWhereClause(ASTQueryStatement root){
    	// Checks only direct children of the statement node, so a WHERE clause nested deeper, for
    	// example inside a subquery, is not seen.
    	int sz=root.jjtGetNumChildren();
    	Node n=null;
    	for(int i=0;i<sz;i++){
    		if((n=root.jjtGetChild(i)) instanceof ASTWhereClause)
    			return true;
    	}
    	return false;
    }

	/**
	 * judge this query statement is query a distinct(unique) result ,E.g. "select distinct(a) from table"
	 * @param sqlStatement
	 * @return
	 */
	private static boolean hasDistinct(String sqlStatement) {
		// Example: "  select  distinct a from t" trims and upper-cases to "SELECT  DISTINCT A FROM
		// T" and gives true; "select a from t" gives false, as does any SQL not starting with
		// SELECT.
		String sqlString = sqlStatement.trim().toUpperCase();
		if(sqlString.startsWith(selectToken))
		{
			boolean hasDistinct =sqlString.substring(selectToken.length()).trim().startsWith(distinctToken);
			return hasDistinct;
		}else{
			return false;
		}
	}

    /**
     * If there is Cascading parameter which has an OrderColumn in a column to be filtered later ,
     * this new column should be added into the SQL in order to avoid the 'ORDER BY' impact
     * The temp PSQL is only used to get the table name, condition and ...
     *
     * @param paramDesc ParamDesc
     * @param sqlStr String
     * @return String
     */
    private String buildCascadParamOrderSQL(ParamDesc paramDesc, String sqlStr) {
        // Leaves the SQL unchanged unless it is non-null, sorting is by columns with a column
        // list, and at least one sort column is missing from the selected columns.
        ValueListSortInfo sortInfo = paramDesc.getDefinition().getSortInfo();
        // sort type 3: sort by columns
        if ( (sqlStr == null) ||
                !(sortInfo != null && (3 == sortInfo.getSortType()) &&
                  (sortInfo.getSortByColumns() != null))) {
            return sqlStr;
        }

        //column should append into sqlStatement
        Vector displayColumns = this.getNeedAddSelOrderCols(paramDesc);
        if (displayColumns.size() == 0) {
            return sqlStr;
        }

        // As a temp query create a parameter querytree
        String tempQueryName = queryNamePrefix + "Cascading-order"; //NOLOCALIZED
        String queryName = tempQueryName;
        RptPsqlQuery rptPsqlQuery = new RptPsqlQuery();
        rptPsqlQuery.setUniverse(this.getUniverse(), this.getDatabase().getResourceName());

        JetField entity = (JetField) this.getDatabase().getResourceByName(paramDesc.getColumn());
        rptPsqlQuery.setUConnection(entity.getConnection());
        rptPsqlQuery.setMappingName(queryName);
        for (int i = 0; i < displayColumns.size(); i++) {
            rptPsqlQuery.addUFieldByName(displayColumns.get(i).toString());
        }

        // The temp query's generated SQL has SELECT removed and is cut at FROM, leaving its column
        // list, which is inserted with a comma just before FROM in the import SQL. Example:
        // "SELECT a FROM t ORDER BY b" becomes roughly "SELECT a, b FROM t ORDER BY b". FROM is
        // matched case-sensitively.
        StringBuffer sqlBuf = new StringBuffer();
        String selOrder = rptPsqlQuery.getSQL();
        selOrder = StringTools.replaceAllIngnoreCase(selOrder, selectToken, "");
        int index = selOrder.indexOf("FROM"); //NOLOCALIZED
        if (index != -1) {
            selOrder = selOrder.substring(0, index);
        }
        index = sqlStr.indexOf("FROM"); //NOLOCALIZED
        sqlBuf.append(sqlStr.substring(0, index - 1));
        sqlBuf.append("," + selOrder); //NOLOCALIZED

        sqlBuf.append(sqlStr.substring(index));
        return sqlBuf.toString();
    }

    /**
     * Get Columns which should append into the SQL as Column in SELECT
     * clause. This is because the Columns have been used in the ORDER BY clause
     *
     * @return Vector
     */
    private Vector getNeedAddSelOrderCols(ParamDesc paramDesc) {
    	//the columns need to be added to the sql ,in order to ensure the sort by columns has been se as the secondary sort condition 
        Vector needAddSelOrderCols = new Vector();
        // Returns an empty list for a null descriptor or any sort type other than 3.
        if(paramDesc==null)
            return needAddSelOrderCols;
        ValueListSortInfo sortInfo = paramDesc.getDefinition().getSortInfo();
        if (sortInfo == null || sortInfo.getSortType() != 3) {
            return needAddSelOrderCols;
        }
        Vector<SortByColumn> orderCols = sortInfo.getSortByColumns();
        BindColumn bindColumn=paramDesc.getDefinition().getBindColumn();

        Vector displayColumns;

        // The selected columns are the descriptor's display columns, plus its value column when
        // present.
        displayColumns=paramDesc.getColumns();
        if(displayColumns == null){
            displayColumns = new Vector();
        }
        if(paramDesc.getColumn()!=null){
            displayColumns.add(paramDesc.getColumn());
        }

        // Example: display [Name], value Id and sort columns [Name, Region] give [Region].
        for (SortByColumn sbc : orderCols) {
            if (!displayColumns.contains(sbc.getSortByColumn())) {
                needAddSelOrderCols.add(sbc.getSortByColumn());
            }
        }
        return needAddSelOrderCols;
    }

    /*
    when importSql isn't null ,create a fileQuery
    */
    private JetUParamBuildInFileQuery createParamRefedFileQuery(ParamDesc paramDesc,Connection conObj)
     {
         // Writes the import SQL to a temporary file, builds a FileQuery from that path on the
         // bound column's JDBC connection, and registers it under the file-query name. Any earlier
         // query with that name is removed from the connection first.
         JetUParamBuildInFileQuery buildInFileQuery=null;

         if(!paramDesc.getImportSql().equals(null) && !paramDesc.getImportSql().equals("")){

             String queryName=fileQueryNamePrefix+paramDesc.getName();

             String importSql=paramDesc.getImportSql();

             boolean isDistinct=paramDesc.isDistinct();
             // The DISTINCT check here is a case-sensitive search anywhere in the SQL, and when
             // DISTINCT is added, every SELECT is replaced, including those in subqueries.
             int index=importSql.indexOf("DISTINCT");
             if(isDistinct && index==-1)
                 importSql=StringTools.replaceAllIngnoreCase(importSql,"SELECT","SELECT DISTINCT");


             Connection conn=conObj;
             JetUDatabase db=this.getDatabase();
             JetField entity=(JetField)db.getResourceByName(paramDesc.getColumn());
             // The bound column's connection must be a JetUJDBCConnection, since the file query is
             // kept on the connection, not on the database.
             JetUJDBCConnection jdbccon=(JetUJDBCConnection)entity.getConnection();

             JetUParamBuildInFileQuery temp=(JetUParamBuildInFileQuery)jdbccon.GetFileQueryByResourceName(queryName);
             if(temp!=null)
                 jdbccon.removeFileQuery(temp);

             // The file sits under the universe's file path; the finally block closes the stream
             // and deletes it once the file query has been created.
             TempFile tempFile = new TempFile(this.getUniverse().getFilePath(),"SQLFile");
             File sqlFile = tempFile.createTempFile();
             // getBytes uses the platform default charset.
             byte[] sqlByte=importSql.getBytes();
             FileOutputStream outStream=null;
             try{
                 outStream=new FileOutputStream(sqlFile);
             }catch(FileNotFoundException e1){
                 if(logger.isDebugEnabled())
                     logger.debug("File "+sqlFile.getPath()+" not found.");
             }

             try{
                 outStream.write(sqlByte);
             }catch(IOException e1){
                 if(logger.isDebugEnabled())
                     logger.debug("");
             }
             try{
                 FileQuery fileQuery=FileQuery.createFileQuery(sqlFile.getPath(),this.getUniverse(),db.getResourceName(),null,jdbccon.getResourceName(),conn);
                    buildInFileQuery=new JetUParamBuildInFileQuery(queryName,"",fileQuery);
                    JetObject jetFileQuery = fileQuery.createJetObject();
                    fileQuery.putToJetObject(jetFileQuery);
                    buildInFileQuery.add(jetFileQuery);
                    buildInFileQuery.connectionName.set(jdbccon.getResourceName());
                    jdbccon.addFileQuery(buildInFileQuery);
                }catch(BadFileQueryException e){
                    if(logger.isDebugEnabled())
                        logger.debug("Bad fileQuery!");
                    buildInFileQuery=null;
                 }finally{
                    try{
                        outStream.close();
                        sqlFile.delete();
                    }catch(IOException e1){
                        if(logger.isDebugEnabled())
                             logger.debug("OutStream close error. ");
                    }
                 }
         }
         return buildInFileQuery;
         }

    /**
     * Bind to querydesc. Show the column's node in the Parameters node of RPT
     */
    private void bindQueryToParam(JetUQueriable queriable,ParamDesc paramDesc){
        // Takes the value column and display columns from the query's field list, defines the bind
        // column on the descriptor, and records the binding for later calls.
        String queriableName = queriable.getResourceName();
        Vector fields = queriable.getFields();
        String fieldName = null;
        Vector displayColumn=new Vector();
        ValueListSortInfo sortInfo = paramDesc.getDefinition().getSortInfo();
        Vector displayColumns = this.getNeedAddSelOrderCols(paramDesc);
        int orderColSize=displayColumns.size();
        // Field 0 is the value column; fields from 1 up to size minus the number of added order
        // columns are display columns, and the trailing sort-only columns are left out. Example:
        // fields [Id, Name, Region] with one added order column give value Id and display [Name].
        if (fields.size()-orderColSize > 0) {
            fieldName = ( (JetUResourceEntity) fields.get(0)).getResourceName();

            //由于现在 SQL 和 importSQL不同不相符合 ，所以此处必须避免 cascading parameter 的 where 对后面 parameter 所造成的影响，所以只去显示段的字段，而不取 where 段的字段
            for (int i = 1; i < fields.size()-orderColSize ; i++){
                displayColumn.add(( (JetUResourceEntity) fields.get(i)).getResourceName());
            }
        }

        this.setDefineBindColumn(paramDesc, queriableName, fieldName, displayColumn);

        // The recorded binding is reused by later bindQueryToParameter calls and by getParamDesc.
        referQueryName=queriableName;
        referQueryColumn=fieldName;
        referQueryDisplayColumn=displayColumn;
    }

    /**
     * Connect the definition with bind column
     *
     * @param queriableName String
     * @param fieldName String
     * @param displayColumn Vector
     */
    private void setDefineBindColumn(ParamDesc paramDesc,String queriableName, String fieldName,
                                     Vector displayColumn) {
        // XML and web-service columns use the four-argument defineBindColumn with 0; with no query
        // name they first build one through bindQueryToParameter and use the recorded binding.
        // Other connections bind only when a query name is given.
        Definition def = paramDesc.getDefinition();
        if (this.isBindColumnFromXmlConnection()) {
            if (queriableName == null) {
                this.bindQueryToParameter(paramDesc,null);
                def.defineBindColumn(referQueryName, referQueryColumn,referQueryDisplayColumn, 0);
            } else {
                def.defineBindColumn(queriableName, fieldName, displayColumn, 0);
            }
        }
        else {
            if (queriableName != null) {
                def.defineBindColumn(queriableName, fieldName, displayColumn);
            }
        }
    }

    /**
     * Rewrite hashMap getIndecialMap() of super class
     * @return hashMap
     */
    @Override
    public HashMap getIndecialMap(){
        // Returns the shared static index map, so all instances use the same property indexes.
        return nameIdx;
    }
    @Override
    public HashVector getPropGrpsDesc()
    {
        return grpDesc;
    }

    /**
     * Maps each of 59 property names to a fixed index from 0 to 58.
     */
    private static final HashMap nameIdx;
    /**
     * Property names grouped into named sections: General, TextFormat, Padding, Geometry, Color,
     * Border, Pattern and Others.
     */
    private static final HashVector grpDesc;

    public static final String BUILDINPARAMETERNAME = "JRS_P_LOGOURL";
    /**
     * Shared String parameter with an empty default value and a logo-URL prompt, created when the
     * class initializes.
     */
    public static final JetUParameter buildinParameter;

    /**
     * Runs after the first static block, so defaultVLimit is already filled when buildinParameter
     * is constructed at its end.
     */
    static
    {
        nameIdx = new HashMap(59);
        nameIdx.put("padding-right", new Integer(0));
        nameIdx.put("IsStringNull", new Integer(1));

        nameIdx.put("DefaultNo", new Integer(2));
        nameIdx.put("RightLine", new Integer(3));
        nameIdx.put("HorizontalAlignment", new Integer(4));

        nameIdx.put("Value", new Integer(5));
        nameIdx.put("PatternStyle", new Integer(6));
        nameIdx.put("Format", new Integer(7));

        nameIdx.put("ObjName", new Integer(8));
        nameIdx.put("Column", new Integer(9));
        nameIdx.put("MaxValue", new Integer(10));

        nameIdx.put("Bold", new Integer(11));
        nameIdx.put("AutoFit", new Integer(12));
        nameIdx.put("Width", new Integer(13));

        nameIdx.put("UserFormat", new Integer(14));
        nameIdx.put("DynamicTemplate", new Integer(15));
        nameIdx.put("ReferParams", new Integer(16));

        nameIdx.put("GUIField", new Integer(17));
        nameIdx.put("Height", new Integer(18));
        nameIdx.put("UseCurrentDateWhenBlank", new Integer(19));

        nameIdx.put("stringFormat", new Integer(20));
        nameIdx.put("Operation", new Integer(21));
        nameIdx.put("padding-bottom", new Integer(22));

        nameIdx.put("ImportSql", new Integer(23));
        nameIdx.put("Name", new Integer(24));
        nameIdx.put("ShadowColor", new Integer(25));

        nameIdx.put("Columns", new Integer(26));
        nameIdx.put("BottomLine", new Integer(27));
        nameIdx.put("padding-top", new Integer(28));

        nameIdx.put("Description", new Integer(29));
        nameIdx.put("Binding", new Integer(30));
        nameIdx.put("Required", new Integer(31));

        nameIdx.put("BorderWidth", new Integer(32));
        nameIdx.put("Background", new Integer(33));
        nameIdx.put("DisplayWidth", new Integer(34));

        nameIdx.put("VerticalAlignment", new Integer(35));
        nameIdx.put("PatternColor", new Integer(36));
        nameIdx.put("TopLine", new Integer(37));

        nameIdx.put("ObjParamName",new Integer(38));
        nameIdx.put("MinValue", new Integer(39));
        nameIdx.put("Limit", new Integer(40));

        nameIdx.put("FontSize", new Integer(41));
        nameIdx.put("Underline", new Integer(42));
        nameIdx.put("LeftLine", new Integer(43));

        nameIdx.put("Type", new Integer(44));
        nameIdx.put("FontFace", new Integer(45));
        nameIdx.put("Alignment", new Integer(46));

        nameIdx.put("padding-left", new Integer(47));
        nameIdx.put("WordWrap", new Integer(48));
        nameIdx.put("Italic", new Integer(49));

        nameIdx.put("UseCurrentDate", new Integer(50));
        nameIdx.put("StrikeOut", new Integer(51));
        nameIdx.put("BorderColor", new Integer(52));

        nameIdx.put("PromptText", new Integer(53));
        nameIdx.put("Foreground", new Integer(54));
        nameIdx.put("Distinct", new Integer(55));

        nameIdx.put("Shadow", new Integer(56));
        nameIdx.put("HideParameterWhenSingleValueReturn", new Integer(57));
        nameIdx.put("GetValueFromAPI",new Integer(58));

        grpDesc = new HashVector(7);
        String grpName = null;
        Vector grpItems = null;

        grpName = "General";//NOTRANSLATE
        // The initial capacity is only a hint; the Vector grows to hold all 29 names added below.
        grpItems = new Vector(26);
        grpItems.add("Name");//NOTRANSLATE
        grpItems.add("Description");//NOTRANSLATE
        grpItems.add("GUIField");//NOTRANSLATE
        grpItems.add("DisplayWidth");//NOTRANSLATE
        grpItems.add("Columns");//NOTRANSLATE
        grpItems.add("Column");//NOTRANSLATE
        grpItems.add("PromptText");//NOTRANSLATE
        grpItems.add("Type");//NOTRANSLATE
        grpItems.add("Value");//NOTRANSLATE
        grpItems.add("MinValue");//NOTRANSLATE
        grpItems.add("MaxValue");//NOTRANSLATE
        grpItems.add("UserFormat");//NOTRANSLATE
        grpItems.add("ObjName");//NOTRANSLATE
        grpItems.add("ObjParamName");//NOTRANSLATE
        grpItems.add("Required");//NOTRANSLATE
        grpItems.add("Operation");//NOTRANSLATE
        grpItems.add("DefaultNo");//NOTRANSLATE
        grpItems.add("Binding");//NOTRANSLATE
        grpItems.add("Distinct");//NOTRANSLATE
        grpItems.add("ImportSql");//NOTRANSLATE
        grpItems.add("IsStringNull");//NOTRANSLATE
        grpItems.add("stringFormat");//NOTRANSLATE
        grpItems.add("UseCurrentDate");//NOTRANSLATE
        grpItems.add("UseCurrentDateWhenBlank");//NOTRANSLATE
        grpItems.add("RecordLevelSecurity");//NOTRANSLATE
        grpItems.add("HideParameterWhenSingleValueReturn");//NOTRANSLATE
        grpItems.add("GetValueFromAPI");//NOTRANSLATE
        grpItems.add("OnValueChange"); //NOTRANSLATE
        grpItems.add("DsnOfAction");//NOTRANSLATE
        grpDesc.put(grpName,grpItems);

        grpName = "TextFormat";//NOTRANSLATE
        grpItems = new Vector(11);
        grpItems.add("FontFace");//NOTRANSLATE
        grpItems.add("FontSize");//NOTRANSLATE
        grpItems.add("Bold");//NOTRANSLATE
        grpItems.add("Italic");//NOTRANSLATE
        grpItems.add("StrikeOut");//NOTRANSLATE
        grpItems.add("Underline");//NOTRANSLATE
        grpItems.add("Format");//NOTRANSLATE
        grpItems.add("AutoFit");//NOTRANSLATE
        grpItems.add("WordWrap");//NOTRANSLATE
        grpItems.add("VerticalAlignment");//NOTRANSLATE
        grpItems.add("HorizontalAlignment");//NOTRANSLATE
        grpDesc.put(grpName,grpItems);

        grpName= "Padding";//NOTRANSLATE
        grpItems = new Vector(4);
        grpItems.add("padding-top");//NOTRANSLATE
        grpItems.add("padding-bottom");//NOTRANSLATE
        grpItems.add("padding-left");//NOTRANSLATE
        grpItems.add("padding-right");//NOTRANSLATE
        grpDesc.put(grpName,grpItems);

        grpName= "Geometry";//NOTRANSLATE
        grpItems = new Vector(2);
        grpItems.add("Width");//NOTRANSLATE
        grpItems.add("Height");//NOTRANSLATE
        grpDesc.put(grpName,grpItems);

        grpName= "Color";//NOTRANSLATE
        grpItems = new Vector(2);
        grpItems.add("Background");//NOTRANSLATE
        grpItems.add("Foreground");//NOTRANSLATE
        grpDesc.put(grpName,grpItems);

        grpName= "Border";//NOTRANSLATE
        grpItems = new Vector(8);
        grpItems.add("BorderWidth");//NOTRANSLATE
        grpItems.add("TopLine");//NOTRANSLATE
        grpItems.add("BottomLine");//NOTRANSLATE
        grpItems.add("LeftLine");//NOTRANSLATE
        grpItems.add("RightLine");//NOTRANSLATE
        grpItems.add("Shadow");//NOTRANSLATE
        grpItems.add("BorderColor");//NOTRANSLATE
        grpItems.add("ShadowColor");//NOTRANSLATE
        grpDesc.put(grpName,grpItems);

        grpName = "Pattern";//NOTRANSLATE
        grpItems = new Vector(2);
        grpItems.add("PatternColor");//NOTRANSLATE
        grpItems.add("PatternStyle");//NOTRANSLATE
        grpDesc.put(grpName,grpItems);

        grpName= "Others";//NOTRANSLATE
        grpItems = new Vector(1);
        grpItems.add("DataMappingFile");//NOTRANSLATE
        grpDesc.put(grpName,grpItems);

        // Arguments are name, description, prompt, type and value, as the five-argument String
        // constructor expects.
        buildinParameter = new JetUParameter(BUILDINPARAMETERNAME, "", "Please input logo URL:", "String", "");
    }


  /**
   * Walks up the parents to the owning universe and adjusts settings by its version; a parameter
   * with no universe above it is left as is.
   */
  @Override
  public void afterInit()
  {
    super.afterInit();
    // adjust properties according to the version of the owning universe

    JetObject parent = (JetObject)this.getParent();
    while (!(parent instanceof JetUUniverse) && (parent != null)) {
      parent = (JetObject) parent.getParent();
    }
    if (parent == null) {
      return;
    }

    JetUUniverse universe = (JetUUniverse)parent;
    int version = universe.getVersion();
    // Below version 65550 WhenOutOfRange is forced to 1; versions 65550 and 65551 get 2 for
    // column-bound parameters and 1 otherwise; newer versions keep the stored value.
    if (version < 65550) {
      this.whenOutOfRange.set(1);
    }else if (version >= 65550 && version <= 65551) {
      if(!"".equals(this.column.get()))
        this.whenOutOfRange.set(2);
      else
        this.whenOutOfRange.set(1);
    }

    // Column-bound parameters from versions up to 65551 also lose type-in; checkType then
    // refreshes the edit flags.
    if(version <= 65551 && !"".equals(this.column.get())){
        this.allowTypeIn.set(false);
    }
    checkType();
  }

  /**
   * Dynamic parameters give "". Otherwise the first display column, or else Column, is looked up
   * in the parent database and its data mapping file returned; any miss gives "".
   */
  @Override
  public  String getDataMappingFileAuto(){
      if(this.isDynamicParam.get())
          return "";
      String displayCol=null;
      Vector displayCols=this.columns.get();
      if(displayCols.size()>0)
          displayCol=(String)displayCols.get(0);
      else if(!"".equals(this.column.get()))
          displayCol=this.column.get();
      if(displayCol!=null){
          JetUDatabase database=getDatabase();
          if(database!=null){
              JetUResourceEntity entity=database.getResourceByName(displayCol);
              if(entity!=null){
                  return entity.getDataMappingFile();
              }
          }
      }
      return "";
  }

}
