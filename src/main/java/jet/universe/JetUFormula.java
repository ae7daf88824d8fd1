/*
 * A formula resource field in the universe: an expression string plus SQL type, precision, length,
 * scale and radix, each held as a property object built in init, with the parse result kept in a
 * FormulaInfo. Parsing goes through a JetRptFormula. HandleRptFormula copies that object's result
 * into formulainfo, derives the SQL type from the formula data type, and then drops the cached
 * object. Database and container lookups walk the parent chain, and renames or expression edits
 * notify the owning database. Reference queries follow sub-formulas recursively by name through
 * the database. Static tables give each property name a fixed index and sort the names into
 * display groups.
 */
package jet.universe;

import com.mirevo.datatypes.DataTypeUtils;

import java.util.HashMap;
import java.util.Vector;

import jet.connect.DbColDesc;
import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.JetString;
import jet.exception.FormulaSyntaxErrorException;
import jet.formula.DataTypeDef;
import jet.formula.FormulaContainer;
import jet.formula.FormulaInfo;
import jet.formula.JetRptFormula;
import jet.formula.SqlwNode;
import jet.formula.SymbolInfo;
import jet.log.JRLogger;
import jet.universe.exception.CannotFindEntity;
import jet.util.HashVector;

import toolkit.db.gui.MappingSQLType;

public class JetUFormula extends JetUResourceField implements JetUFormulaInterface, JetUCloneable
{
	/**
	 * Holds a java.sql.Types code. It is edited through a combo box whose choices come from
	 * DataTypeUtils, and setSqlType also resets the alignment defaults when the value changes.
	 */
	public JetNumber sqlType;		// data type of the formula
	public JetNumber	precision;
	public JetNumber	length;
	public JetNumber scale;
	public JetNumber	radix;
	public JetString	expr;			// expression of the formula
	/**
	 * Cached report formula. getRptFormula and createRptFormula reuse it when it is set, and
	 * HandleRptFormula always sets it back to null when it finishes.
	 */
	protected JetRptFormula rptFormula = null;
	public FormulaInfo formulainfo;
	/**
	 * Set from formulainfo.parseOK after loading, and set by HandleRptFormula after a parse.
	 * isParsedOK and canSummary read this flag, not formulainfo.
	 */
	protected boolean bParsedOK = false;
	
	private static JRLogger logger=JRLogger.getLogger(JetUFormula.class.getName());
	
	public JetUFormula()
	{
	}

	public JetUFormula(String strName, String strDesc, String strExpression)
	{
		super(strName, strDesc);
		// expr is only assigned in init, so init must already have run by this point for this call
		// to have an object to act on.
		this.expr.set(strExpression);
	}

	
	void init()
	{
		super.init();

		sqlType		= new JetNumber(this, "SQLType");
		sqlType.setPropertyChoice(DataTypeUtils.getSQLTypeChoiceVector());
		sqlType.setEditorType(JetProperty.COMBO_EDITOR);

		precision	= new JetNumber(this, "Precision");

		length	= new JetNumber(this, "Length");
		
		scale		= new JetNumber(this, "Scale");
		
		radix		= new JetNumber(this, "Radix");

		expr    		= new JetString(this, "Expression");
		
		formulainfo	= new FormulaInfo(this, "formulainfo");
	}


	/**
	 * Builds a copy that keeps the same resource name. copy below picks a unique name instead.
	 */
	public JetUFormula createNew()
	{
		return createNewByName( getResourceName() );
	}


	public JetUDBTreeNode copy()
	{
      JetUDatabase db = getDatabase();
      String strName = getResourceName();
      // Tries "Copy_of_X" first, then "Copy_(2)_of_X", "Copy_(3)_of_X" and so on, until the
      // database reports that no mapping has that name. For example, if "Copy_of_Total" and
      // "Copy_(2)_of_Total" both exist, the copy is named "Copy_(3)_of_Total".
      int i = 1;
      String strTmp = "Copy_of_" + strName;
      while ( db.IsMappingNameExist(strTmp) )
      {
         ++i;
      	strTmp =  "Copy_(" + String.valueOf(i) + ")_of_" + strName;
      }

      JetUFormula newFml = createNewByName( strTmp );
      JetObject.copyProperties( newFml, this );
      // The name is set again after copyProperties, so the new formula ends with the unique name
      // chosen above.
      newFml.setResourceName( strTmp );

      return newFml;
	}
	
	
	private JetUFormula createNewByName( String strNewName )
	{
		// Passes this formula's report formula to the new one so its parse result can be taken
		// over without reparsing. createProperties must come after HandleRptFormula, because it
		// reads the SQL type that HandleRptFormula sets.
		JetUFormula newFormula = new JetUFormula( strNewName, getDesc(), this.getExpression() );		
		newFormula.rptFormula = getRptFormula();
		newFormula.HandleRptFormula();
		newFormula.createProperties();
		return newFormula; 
	}


	public void InitAfterCreate()
	{
		super.InitAfterCreate();
		
		FormulaModified();
	}

	
	public void InitAfterLoad()
	{
		super.InitAfterLoad();

		// Skipped only for a summary whose SQL type is DECIMAL, so that type is kept. Every other
		// formula with a known formula type gets its SQL type derived again from that formula
		// type.
		if ( formulainfo.formulatype!=null && (getSqlType()!=java.sql.Types.DECIMAL || !(this instanceof JetUSummary)) )
		{
			if ( DataTypeDef.isArray( formulainfo.formulatype.getDataType() ) )
			{
				int dataType = formulainfo.formulatype.getDataType();
				// map the array type back to its element type
				dataType -= DataTypeDef.ARRAY;
				sqlType.set( DataTypeDef.FmlToSql( dataType ) );
			}
			else
			{
				sqlType.set( DataTypeDef.FmlToSql( formulainfo.formulatype.getDataType() ) );
			}
		}
		// A zero precision means no type properties were stored, so the defaults for the current
		// SQL type are filled in.
		if(getPrecision()==0){
			createProperties();
		}
		bParsedOK = formulainfo.parseOK;		
	}
	
	
	public void FormulaModified()
	{
		// Does nothing when the formula has no database ancestor, for example before it is
		// attached to a tree.
		JetUDatabase db = getDatabase();
		if ( db != null )
			db.FormulaModified();
	}


	public FormulaInfo getFormulaInfo()
	{
		return formulainfo;
	}


	public void setResourceName( String strName )
	{
		super.setResourceName( strName );
		FormulaModified();
	}


	public String getExpression()
	{
		return expr.get();
	}
	

	public void setExpression( String strExpr )
	{
		expr.set(strExpr);

		// formula是一个资源字段，是不允许修改属性的。这里是改变公式的表达式。
		FormulaModified();
	}


	public int getSqlType()
	{
		return sqlType.get();
	}


	public void setSqlType( int iSQLType )
	{
		// Alignment defaults are reset only on a real change of type, so a repeated set keeps any
		// alignment the user chose.
		if (sqlType.get() != iSQLType)
		{		
			setHAlignmentDefault(iSQLType);
			setVAlignmentDefault(iSQLType);
		}
		sqlType.set(iSQLType);
	}

	public int getPrecision()
	{
		return precision.get();
	}

	public void setPrecision(int iPrecision)
	{
		precision.set(iPrecision);
	}

	public int getLength()
	{
		return length.get();
	}

	public void setLength(int iLength)
	{
		length.set(iLength);
	}

	public int getScale()
	{
		return scale.get();
	}

	public void setScale(int iScale)
	{
		scale.set(iScale);
	}

	public int getRadix()
	{
		return radix.get();
	}

	public void setRadix(int iRadix)
	{
		radix.set(iRadix);
	}



	public JetUDatabase getDatabase()
	{
		//find the Database

		JetObject ret = this;

		// Climbs getParent until a JetUDatabase is found. It returns null when the root is reached
		// first, and it returns this when this is itself a database.
		while( ! (ret instanceof JetUDatabase) )
		{
			ret = (JetObject) ret.getParent();
			if ( ret == null )
			{
				return null;
			}
		}
		return (JetUDatabase)ret;
	}

	/**
	 * @return formula container
	 */
	public FormulaContainer getFormulaContainer()
	{
		JetObject ret = this;

		// Same climb as getDatabase, stopping at the first FormulaContainer ancestor.
		while( ! (ret instanceof FormulaContainer) )
		{
			ret = (JetObject) ret.getParent();
			if ( ret == null )
			{
				return null;
			}
		}
		return (FormulaContainer)ret;
	}	
	
	

	/**
	*	Column description of the formula, or null when it has not been parsed.
	*/
	public DbColDesc getColDesc()
	{
		if ( formulainfo != null && formulainfo.parseOK )
		{
			// Only reached when parsing succeeded. The type flags come from the formula data type,
			// while precision and scale come from the stored properties.
			int type = formulainfo.formulatype.getDataType();
			
			DbColDesc coldesc = new DbColDesc( getResourceName(), getSqlType(), getPrecision(), getScale(), 2);
			// Groupable only when the formula type is a summary and the formula does not reference
			// a running total.
			coldesc.setGroupable( formulainfo.formulatype.IsSum() && !formulainfo.isRefRunningTotal() );
	
			addCaseSensitiveInfo( coldesc );
			addEncodingPattern( coldesc );
			coldesc.setArray(DataTypeDef.isArray(type));
			coldesc.setCurrency(DataTypeDef.isCurrency(type));
			return coldesc;
		}
		else
		{
			return null;
		}
	}

	
	
	public void createProperties()
	{
		// Element 0 of the returned array is used as precision and element 2 as scale. Length and
		// radix are left unchanged.
		int[] iProperties = MappingSQLType.getColumnProperty(getSqlType());
		setPrecision(iProperties[0]);
		setScale(iProperties[2]);				
	}
	
	
	public JetRptFormula createRptFormula()
	{
		// Unlike getRptFormula, this stores the new instance in rptFormula. It also refreshes the
		// data source, name, expression and info on every call, but it never sets a column
		// description.
		if ( rptFormula == null )
		{
			rptFormula = new JetRptFormula();
		}
		rptFormula.setDataSource( getFormulaContainer() );
		rptFormula.setName( getResourceName() );
		rptFormula.setExpression( getExpression() );
		rptFormula.setFormulaInfo(formulainfo);
		return rptFormula;
	}

	public boolean isParsedOK()
	{
		return bParsedOK;
	}




	public JetRptFormula getRptFormula()
	{
		// A cached instance is returned as is. Otherwise a new, uncached instance is built on each
		// call, and this one does carry the column description.
		if ( rptFormula != null )
			return rptFormula;

		JetRptFormula formula = new JetRptFormula();

		formula.setDataSource( getFormulaContainer() );
		formula.setName( getResourceName() );
		formula.setExpression( getExpression() );
		formula.setFormulaInfo(formulainfo);
		formula.setColDesc( getColDesc() );

		return formula;
	}


	public void HandleRptFormula()
	{
		try
		{
			// rptFormula must be non-null here. On a syntax error the exception is only logged,
			// and bParsedOK and formulainfo keep their old values.
			if ( rptFormula.isparsedOK() )
			{
				bParsedOK = true;
				setFormulaType( rptFormula.getFormulaInfo( null ) );
			}
			
			else
			{
				bParsedOK = false;
				setFormulaType((FormulaInfo)null);				
			}
		}
		catch (FormulaSyntaxErrorException e)
		{
			if(logger.isErrorEnabled())
			{
				logger.error("",e);			
			}
		}
		

		// Cleared on every path, including after an error, so the parser object is not kept past
		// this call.
		rptFormula = null;
	}
	

	public void setFormulaType( FormulaInfo formulainfo )
	{
		if ( formulainfo == null )
		{
			// A null argument replaces formulainfo with a new empty object rather than clearing
			// the existing one. Any other holder of the old object keeps the old data.
			this.formulainfo = new FormulaInfo();
		}
		else
		{
			// Copies into the existing object, so references to this formula's formulainfo see the
			// new parse result.
			formulainfo.copyTo(this.formulainfo);
			
			//if the SQL type is not 3, we always set the SQL type of the formulainfo
			//else if not summary formula, it can still be set the SQL type of the formulainfo
			if ( getSqlType()!=java.sql.Types.DECIMAL || !(this instanceof JetUSummary) )
			{
				if ( DataTypeDef.isArray( this.formulainfo.formulatype.getDataType() ))
				{
					int dataType = formulainfo.formulatype.getDataType();
					dataType -= DataTypeDef.ARRAY;
					setSqlType(DataTypeDef.FmlToSql(dataType));
				}
				else
				{
					setSqlType(DataTypeDef.FmlToSql(formulainfo.formulatype.getDataType()));
				}
			}
		}
	}

	
	/**
	 * check whether this field uses system variable
	 * 
	 * @return true when use; false when not
	 */	
	public boolean useSysVars()
	{
		return formulainfo.isSysVar();
	}

	
	public boolean isConstant()
	{
		// A formula with no formula type, for example one that was never parsed, counts as not
		// constant.
		if ( formulainfo.formulatype != null )
		{
			return ( formulainfo.formulatype.getAttr() == SymbolInfo.ATTR_CONSTANT );
		}
		else
		{
			return  false;
		}
	}
	

	/**
	 * Check whether this field uses page variable
	 * 
	 */
	public boolean isUsePageVars()
	{
		return formulainfo.isUsePageVar();
	}
	

	/**
	 * @return Vector of db fields which this field references
	 */
	public Vector getRefDbFld()
	{
		return formulainfo.refDBfield;
	}

	
	/**
	 * @return Vector of db fields which this field references and
	 * recursive by the sub formula.
	 */
	public Vector getRefAllDbFld()
	{
		// Collects this formula's own fields, then the fields of each referenced formula, found by
		// name in the database. Duplicates are kept, so a field reached through two sub-formulas
		// appears twice.
		Vector ret = new Vector();
		ret.addAll(formulainfo.refDBfield);

		Vector formuls	= formulainfo.refFormula;
		int size		= formuls.size();
		for (int i=0; i<size; i++)
		{
			String formulaName = (String)formuls.get(i);
			JetUFormula formula = getDatabase().getFormulaByResourceName(formulaName);
			Vector vctSubRefedDBField = formula.getRefAllDbFld(); 
			ret.addAll(vctSubRefedDBField);
		}

		return ret;
	}



	public Vector getRefFormuFld()
	{
		return formulainfo.refFormula;
	}


	public Vector getRefAllFormuFld() throws CannotFindEntity
	{
		Vector ret = new Vector();
		// If A references B and C, and B references C, the result is [B, C, C]: B contributes [C]
		// and C contributes nothing.
		ret.addAll(formulainfo.refFormula);

		Vector formuls	= formulainfo.refFormula;
		int size		= formuls.size();

		for (int i=0; i<size; i++)
		{
			String formulaName = (String)formuls.get(i);
			JetUFormula formula = getDatabase().getFormulaByResourceName(formulaName);

			// An unresolved name throws CannotFindEntity instead of being skipped.
			if ( formula == null )
			{
				throw new CannotFindEntity( formulaName );
			}
			
			Vector vctSubRefedFormulField = formula.getRefAllFormuFld(); 
			ret.addAll(vctSubRefedFormulField);
		}

		return ret;
	}

	public Vector getRefParamFld()
	{
		return formulainfo.refParameter;
	}

	/**
	 * @return Vector of JetParameter objects which this field references and
	 * recursive by the sub formula.
	 */
	public Vector getRefAllParamFld()
	{
		// Same recursion as getRefAllDbFld, applied to parameters.
		Vector ret = new Vector();
		ret.addAll(formulainfo.refParameter);

		Vector formuls = formulainfo.refFormula;
		  int size       = formuls.size();

		  for (int i=0; i<size; i++)
		  {
           String formulaName = (String)formuls.get(i);
           JetUFormula formula = getDatabase().getFormulaByResourceName(formulaName);
           Vector vctSubRefedParamField = formula.getRefAllParamFld();
           ret.addAll(vctSubRefedParamField);
        }

		return ret;
	}

	public Vector getGroupByVector()
	{
		return 	formulainfo.GroupbyNames;
	}

	public boolean isGroupBy( String groupName )
	{
		// The argument is upper-cased before lookup, so this matches only entries that are held in
		// upper case.
		return formulainfo.GroupbyNames.contains( groupName.toUpperCase() );
	}

	public boolean isGroupBy(  )
	{
		return formulainfo.isGroupBy();
	}

	public String getDefinition()
	{
		return "expression: "+ getExpression();
	}


	public String toString()
	{
		String strParam = "Formula [ " + getExpression() + " ]";

		return strParam;
	}


	public JetRptFormula createJetRptFormula()
	{
		// Same result as createRptFormula, which has already attached formulainfo. The info is set
		// once more here.
		JetRptFormula ret = createRptFormula();
		ret.setFormulaInfo( formulainfo );
		return ret;
	}

	public SqlwNode getSqlWhere() throws Exception
	{
		return formulainfo.root;
	}

	public boolean canSummary()
	{
		// Needs a successful parse and a non-constant, non-global formula that has no group-by.
		return ( isParsedOK() && !isConstant() && formulainfo.isGlobal==false && !isGroupBy() );
	}


	public String getInstancePrefix()
	{
		return "Formula";
	}

	public boolean isSimilar(JetUResourceEntity field)
	{
	   // The cast runs only when the superclass check passes, so a non-formula argument that fails
	   // that check is never cast.
	   return super.isSimilar(field) && sqlType.equal(((JetUFormula)field).sqlType) && expr.equal(((JetUFormula)field).expr);
	}

	public boolean isSimilarExceptName(JetUResourceEntity field)
	{
       return super.isSimilarExceptName(field) && sqlType.equal(((JetUFormula)field).sqlType) && expr.equal(((JetUFormula)field).expr);
	}

	public JetRptFormula createNewJetRptFmlInstance() {
		JetRptFormula newFmlInstance = new JetRptFormula();
		// Uses the database, not the formula container, as the data source, and always builds a
		// fresh, uncached instance.
		newFmlInstance.setDataSource( getDatabase() );
		newFmlInstance.setName( getResourceName() );
		newFmlInstance.setExpression( getExpression() );
		newFmlInstance.setFormulaInfo(formulainfo);
		newFmlInstance.setColDesc( getColDesc() );
		return newFmlInstance;
	}

	/**
	 * Maps each of the 41 property names to a fixed index from 0 to 40. The map is shared by every
	 * instance through getIndecialMap.
	 */
	private static final HashMap nameIdx = new HashMap(41);
	private static final HashVector grpDesc;
	static {
		nameIdx.put("SQLType", new Integer(0));
		nameIdx.put("padding-right", new Integer(1));
		nameIdx.put("RightLine", new Integer(2));
		nameIdx.put("HorizontalAlignment", new Integer(3));
		nameIdx.put("Expression", new Integer(4));
		nameIdx.put("PatternStyle", new Integer(5));
		nameIdx.put("Format", new Integer(6));
		nameIdx.put("Precision", new Integer(7));
		nameIdx.put("Length", new Integer(8));
		nameIdx.put("Bold", new Integer(9));
		nameIdx.put("AutoFit", new Integer(10));
		nameIdx.put("Width", new Integer(11));
		nameIdx.put("formulainfo", new Integer(12));
		nameIdx.put("GUIField", new Integer(13));
		nameIdx.put("Height", new Integer(14));
		nameIdx.put("Radix", new Integer(15));
		nameIdx.put("padding-bottom", new Integer(16));
		nameIdx.put("Name", new Integer(17));
		nameIdx.put("ShadowColor", new Integer(18));
		nameIdx.put("BottomLine", new Integer(19));
		nameIdx.put("padding-top", new Integer(20));
		nameIdx.put("Description", new Integer(21));
		nameIdx.put("BorderWidth", new Integer(22));
		nameIdx.put("Background", new Integer(23));
		nameIdx.put("Scale", new Integer(24));
		nameIdx.put("DisplayWidth", new Integer(25));
		nameIdx.put("VerticalAlignment", new Integer(26));
		nameIdx.put("PatternColor", new Integer(27));
		nameIdx.put("TopLine", new Integer(28));
		nameIdx.put("FontSize", new Integer(29));
		nameIdx.put("Underline", new Integer(30));
		nameIdx.put("LeftLine", new Integer(31));
		nameIdx.put("FontFace", new Integer(32));
		nameIdx.put("Alignment", new Integer(33));
		nameIdx.put("padding-left", new Integer(34));
		nameIdx.put("WordWrap", new Integer(35));
		nameIdx.put("Italic", new Integer(36));
		nameIdx.put("StrikeOut", new Integer(37));
		nameIdx.put("BorderColor", new Integer(38));
		nameIdx.put("Foreground", new Integer(39));
		nameIdx.put("Shadow", new Integer(40));
	
		// Sorts property names into eight display groups. "DataMappingFile" in "Others" has no
		// entry in nameIdx.
		grpDesc = new HashVector(7);
		String grpName = null;
		Vector grpItems = null;
	
		grpName = "General";
		grpItems = new Vector(11);
		grpItems.add("Name");
		grpItems.add("Description");
		grpItems.add("GUIField");
		grpItems.add("DisplayWidth");
		grpItems.add("SQLType");
		grpItems.add("Precision");
		grpItems.add("Scale");
		grpItems.add("Length");
		grpItems.add("Radix");
		grpItems.add("Expression");
		grpDesc.put(grpName, grpItems);
	
		grpName = "TextFormat";
		grpItems = new Vector(11);
		grpItems.add("FontFace");
		grpItems.add("FontSize");
		grpItems.add("Bold");
		grpItems.add("Italic");
		grpItems.add("StrikeOut");
		grpItems.add("Underline");
		grpItems.add("Format");
		grpItems.add("AutoFit");
		grpItems.add("WordWrap");
		grpItems.add("VerticalAlignment");
		grpItems.add("HorizontalAlignment");
		grpDesc.put(grpName, grpItems);
	
		grpName = "Padding";
		grpItems = new Vector(4);
		grpItems.add("padding-top");
		grpItems.add("padding-bottom");
		grpItems.add("padding-left");
		grpItems.add("padding-right");
		grpDesc.put(grpName, grpItems);
	
		grpName = "Geometry";
		grpItems = new Vector(2);
		grpItems.add("Width");
		grpItems.add("Height");
		grpDesc.put(grpName, grpItems);
	
		grpName = "Color";
		grpItems = new Vector(2);
		grpItems.add("Background");
		grpItems.add("Foreground");
		grpDesc.put(grpName, grpItems);
	
		grpName = "Border";
		grpItems = new Vector(8);
		grpItems.add("BorderWidth");
		grpItems.add("TopLine");
		grpItems.add("BottomLine");
		grpItems.add("LeftLine");
		grpItems.add("RightLine");
		grpItems.add("Shadow");
		grpItems.add("BorderColor");
		grpItems.add("ShadowColor");
		grpDesc.put(grpName, grpItems);
	
		grpName = "Pattern";
		grpItems = new Vector(2);
		grpItems.add("PatternColor");
		grpItems.add("PatternStyle");
		grpDesc.put(grpName, grpItems);
		
		grpName = "Others";
		grpItems = new Vector(1);
		grpItems.add("DataMappingFile");
		grpDesc.put(grpName, grpItems);
}

	public HashMap getIndecialMap() {
		// Returns the shared static map itself, so any change a caller makes is seen by all
		// formulas.
		return nameIdx;
	}

	public HashVector getPropGrpsDesc() {
		// Returns the shared static group table, not a per-instance copy.
		return grpDesc;
	}
}
