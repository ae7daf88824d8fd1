/*
 * Describes a summary formula in a data universe: an aggregate function applied to a field, with
 * an optional group-by field and an optional special function. The properties function, fldName,
 * groupbyFld and specFunc are named JetString values, and every setter rebuilds the expression
 * from them. A JetUSpecFuncInfo child, when present, replaces the raw special-function value with
 * a key computed from it. createRptFormula turns the same parts into a run-time JetRptSummary.
 * copy, createNew and similarity checks carry the JetUSpecFuncInfo children along with the
 * properties.
 */
package jet.universe;

import com.mirevo.util.JRLog;

import java.util.HashMap;
import java.util.Vector;

import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.controls.JetString;
import jet.dataengine.api.DSException;
import jet.dataengine.api.SumrySpecKeyTool;
import jet.formula.Functions;
import jet.formula.JetRptFormula;
import jet.formula.JetRptSummary;
import jet.universe.summary.JetUSpecFuncDateTime;
import jet.universe.summary.JetUSpecFuncInfo;
import jet.util.HashVector;

public class JetUSummary extends JetUFormula implements JetContainable
{

	// introduced properties

	public JetString function;
	/**
	 * These properties, like function above, have no field initializer, so the JetString objects
	 * created in init() are the ones the constructors and setters use.
	 */
	public JetString fldName;
	public JetString groupbyFld;
	public JetString specFunc;
	/**
	 * Holds the children managed by add and remove; a JetUSpecFuncInfo among them supplies the
	 * special-function key and description, and createNew and createNewByName copy it.
	 */
	private Vector children = new Vector();


	//////////////////////////////////////////
	////////////// Construction //////////////
	/////////////////////////////////////////

	public JetUSummary()
	{
	}

	public JetUSummary(String strName, String strDesc, String strFunction, String strFieldName, String strGroupByFld)
	{
		// An empty expression is passed up; the real one is made by BuildExpression after the
		// function, field and group-by properties are set, and this form never stores a special
		// function.
		super(strName, strDesc, "");

		function.set(strFunction);
		fldName.set(strFieldName);
		groupbyFld.set(strGroupByFld);

		BuildExpression();
	}

	public JetUSummary(
	String strName,
	String strDesc,
	String strFunction,
	String strFieldName,
	String strGroupByFld,
	String strSpecFunc)
	{
		super(strName, strDesc, "");

		function.set(strFunction);
		fldName.set(strFieldName);
		groupbyFld.set(strGroupByFld);
		specFunc.set(strSpecFunc);
		// specFunc is stored before BuildExpression, so while there are no children its raw value
		// becomes the expression's last argument.
		BuildExpression();
	}

	void init()
	{
		super.init();

		// Each property name given here is also a key of nameIdx and an entry of the General group
		// in grpDesc.
		function = new JetString(this, "Function");
		fldName = new JetString(this, "FieldName");
		groupbyFld = new JetString(this, "GroupByField");
		specFunc = new JetString(this, "SpecialFunction");

		specFunc.setEditFlag(0);
	}

	public JetUFormula createNew()
	{
		// The copy is built without the special function; property values are then copied from
		// this by copyProperties, and only the dup() results of JetUSpecFuncInfo children are
		// added to it, so other children are not carried over.
		JetUSummary ret =
			new JetUSummary(
				getResourceName(), getDesc(), getFunction(), getFieldName(), getGroupByFld());
		// The copy takes this summary's run-time formula object before HandleRptFormula is called
		// on it.
		ret.rptFormula = getRptFormula();
		ret.HandleRptFormula();

		JetObject.copyProperties(ret, this);

		for (int i = 0; i < children.size(); i++)
		{
			if (children.elementAt(i) instanceof JetUSpecFuncInfo)
			{
				JetObject newObj = ((JetUSpecFuncInfo) children.elementAt(i)).dup();
				ret.add(newObj);
			}
		}
		return ret;
	}

	//////////////////////////////////////////////////
	////////////Initialize after Load /////////////////
	/////////////////////////////////////////////////
	public void InitAfterLoad()
	{
		String specFunc = getSpecFunc();
		
		// A stored "none" in any letter case is cleared, so BuildExpression and the check below
		// treat it as no special function.
		if(specFunc.equalsIgnoreCase("none"))
			setSpecFunc("");
		
		// The expression is rebuilt from the loaded properties before the superclass load step
		// runs.
		BuildExpression();
		
		super.InitAfterLoad();

		// A summary loaded with a special function but no children gets a default
		// JetUSpecFuncInfo; one that already has children keeps them. BuildExpression ran above,
		// so the expression still holds the raw specFunc value, not a key from this new child.
		if (!this.specFunc.get().equals("") && children.size() == 0)
		{
			addSpecFuncInfo();
		}
	}

	public void FormulaModified()
	{
	}

	//////////////////////////////////////////
	////////////// Interface ///////////////
	/////////////////////////////////////////

	public String getFunction()
	{
		return function.get();
	}

	/**
	 * Each setter here calls BuildExpression right after storing its value, keeping the expression
	 * in step with the properties it is built from.
	 */
	public void setFunction(String strFunction)
	{
		function.set(strFunction);
		BuildExpression();
	}

	public String getFieldName()
	{
		return fldName.get();
	}

	public void setFieldName(String strFieldName)
	{
		fldName.set(strFieldName);
		BuildExpression();
	}

	public String getGroupByFld()
	{
		return groupbyFld.get();
	}

	public void setSpecFunc(String specFunc)
	{
		this.specFunc.set(specFunc);
		BuildExpression();
	}

	public String getSpecFunc()
	{
		return specFunc.get();
	}
	/**
	 * add (if appropriate)
	 * the JetUSpecFuncInfo.
	 */

	private void addSpecFuncInfo()
	{
		JetUSpecFuncDateTime jft = null;
		// Functions turns the name into an index; only the listed indexes produce a date-time
		// info, each with interval 1 and its own unit code, and any other index leaves jft null.
		int iFunc = Functions.getSpecFuncByName(specFunc.get());
	    switch(iFunc)
		{
			case 0 :
				jft = new JetUSpecFuncDateTime();
				jft.setInterNum(String.valueOf(1));
				jft.setUnit(13);				
				break;
			case 1 :
				jft = new JetUSpecFuncDateTime();
				jft.setInterNum(String.valueOf(1));
				jft.setUnit(12);
				break;
			case 2 :
				jft = new JetUSpecFuncDateTime();
				jft.setInterNum(String.valueOf(1));
				jft.setUnit(10);
				break;
			case 10 :
				jft = new JetUSpecFuncDateTime();
				jft.setInterNum(String.valueOf(1));
				jft.setUnit(5);	
				break;
			case 11 :
				jft = new JetUSpecFuncDateTime();
				jft.setInterNum(String.valueOf(1));
				jft.setUnit(24);	
				break;				
			case 12 :
				jft = new JetUSpecFuncDateTime();
				jft.setInterNum(String.valueOf(1));
				jft.setUnit(21);
				break;
			case 13 :
				jft = new JetUSpecFuncDateTime();
				jft.setInterNum(String.valueOf(1));
				jft.setUnit(2);
				break;	
			case 14 :
				jft = new JetUSpecFuncDateTime();
				jft.setInterNum(String.valueOf(1));
				jft.setUnit(22);
				break;
			case 15 :
				jft = new JetUSpecFuncDateTime();
				jft.setInterNum(String.valueOf(1));
				jft.setUnit(20);	
				break;
			case 16 :
				jft = new JetUSpecFuncDateTime();
				jft.setInterNum(String.valueOf(1));
				jft.setUnit(1);	
				break;
            case 17 :
				jft = new JetUSpecFuncDateTime();
				jft.setInterNum(String.valueOf(1));
				jft.setUnit(23);	
				break;
		}
		if (jft != null)
		{
			// A created info gets bench point 0 and is attached through add, which makes this
			// summary its parent.
			jft.setBenchPoint(String.valueOf(0));
			add(jft);
		}
		else
		{
			// Otherwise nothing is attached; at trace level 6 the summary name and the unmatched
			// value are logged.
			if (JRLog.isTrace(6))
				JRLog.trace(
					6,
					"Can not create JetUSpecFuncInfo for JetUSummary :"
						+ getResourceName()
						+ " specFunc property value is :"
						+ specFunc.get());
		}
	}

	public String getSpecFuncKey()
	{
		// With no children, or with none that is a JetUSpecFuncInfo, the key is the raw specFunc
		// value; otherwise SumrySpecKeyTool computes it from the first JetUSpecFuncInfo found.
		if (children.size() == 0)
			return specFunc.get();
		JetUSpecFuncInfo sfi = null;
		for (int i = 0; i < children.size(); i++)
		{
			if (children.elementAt(i) instanceof JetUSpecFuncInfo)
			{
				sfi = (JetUSpecFuncInfo) children.elementAt(i);
				break;
			}
		}
		String newKey = null;
		if (sfi != null)
			newKey = SumrySpecKeyTool.getSpecKey(sfi);
		else
			newKey = specFunc.get();

		return newKey;
	}

	/**
	 * Uses the same first-JetUSpecFuncInfo lookup as getSpecFuncKey but returns its simple
	 * description; getSimpleDesc is the call that can raise DSException.
	 */
	public String getSpecFuncDesc() throws DSException
	{
		if (children.size() == 0)
			return specFunc.get();
		JetUSpecFuncInfo sfi = null;
		for (int i = 0; i < children.size(); i++)
		{
			if (children.elementAt(i) instanceof JetUSpecFuncInfo)
			{
				sfi = (JetUSpecFuncInfo) children.elementAt(i);
				break;
			}
		}

		if (sfi != null)
			return sfi.getSimpleDesc();
		else
			return specFunc.get();
	}

	public void setGroupByFld(String strGroupByFld)
	{
		groupbyFld.set(strGroupByFld); BuildExpression();
	}


	protected void BuildExpression() 
	{
		// The result has the form function(@"field"[,"groupBy"][,"key"]), with a null or empty
		// group-by or key left out: Sum, Amount, Region and an empty key give
		// Sum(@"Amount","Region"); an empty group-by with key K gives Sum(@"Amount","K").
		String key = getSpecFuncKey();
		setExpression(
				function.get()
				+ "(@\""
				+ fldName.get()
				+ "\""
				+ (groupbyFld.get() == null || groupbyFld.get().equals("") ? "" : (",\""
						+ groupbyFld.get() + "\""))
				+ ((key == null || key.equals("")) ? "" : (",\"" + key + "\"")) + ")");
	}

	/*-------------------- Convert UniverseElements into Run-Time Objects ---------------------*/

	public JetRptFormula createRptFormula()
	{

		// The run-time summary is created once and reused; each call refreshes its data source,
		// name, formula info and expression, which is passed as separate parts rather than as the
		// string BuildExpression made.
		if (rptFormula == null)
			rptFormula = new JetRptSummary();

		rptFormula.setDataSource(getDatabase());
		rptFormula.setName(getResourceName());
		 ((JetRptSummary) rptFormula).setExpression(
			function.get(),
			fldName.get(),
			groupbyFld.get(),
			getSpecFuncKey());
		
		rptFormula.setFormulaInfo(this.formulainfo);

		return this.rptFormula;
	}

	public String getInstancePrefix()
	{
		return "Summary";
	}

	public JetUDBTreeNode copy()
	{
		JetUDatabase db = getDatabase();
		String strName = getResourceName();
		String strTmp = "Copy of " + strName;

		// Picks the first free name: "Copy of X" if unused, otherwise "Copy (2) of X", "Copy (3)
		// of X" and so on, since i is pre-incremented from 1.
		int i = 1;
		while (db.IsMappingNameExist(strTmp))
		{
			strTmp = "Copy (" + String.valueOf(++i) + ") of " + strName;
		}

		JetUSummary newSum = this.createNewByName(strTmp);
		JetObject.copyProperties(newSum, this);
		// The name is set after copyProperties so the copy ends with the unique name whatever
		// property values were copied.
		newSum.setResourceName(strTmp);

		return newSum;
	}

	/**
	 * Follows the same steps as createNew and also calls createProperties; copying property values
	 * is left to copy().
	 */
	private JetUSummary createNewByName(String strNewName)
	{
		JetUSummary newSummary =
			new JetUSummary(strNewName, getDesc(), getFunction(), getFieldName(), getGroupByFld());
		newSummary.rptFormula = getRptFormula();
		newSummary.HandleRptFormula();

		newSummary.createProperties();

		for (int i = 0; i < children.size(); i++)
		{
			if (children.elementAt(i) instanceof JetUSpecFuncInfo)
			{
				JetObject newObj = ((JetUSpecFuncInfo) children.elementAt(i)).dup();
				newSummary.add(newObj);
			}
		}

		return newSummary;
	}

	public boolean isSimilar(JetUResourceEntity field)
	{
		// field is cast to JetUSummary, so it must be one. Function, field name and group-by are
		// compared directly; the special function is compared through the last JetUSpecFuncInfo
		// child on each side: two are checked with isSimilar, none on both sides leaves the result
		// to the other checks, and one on only one side gives false.
		boolean flag =
			super.isSimilar(field)
				&& function.equal(((JetUSummary) field).function)
				&& fldName.equal(((JetUSummary) field).fldName)
				&& groupbyFld.equal(((JetUSummary) field).groupbyFld);

		JetUSpecFuncInfo oSFI = null;
		for (int i = 0; i < children.size(); i++)
		{
			if (children.get(i) instanceof JetUSpecFuncInfo)
				oSFI = (JetUSpecFuncInfo) children.get(i);
		}
		JetUSpecFuncInfo nSFI = null;
		Vector newChildren = ((JetUSummary) field).getChildren();
		for (int i = 0; i < newChildren.size(); i++)
		{
			if (newChildren.get(i) instanceof JetUSpecFuncInfo)
				nSFI = (JetUSpecFuncInfo) newChildren.get(i);
		}
		if (oSFI != null && nSFI != null)
			return oSFI.isSimilar(nSFI) && flag;
		else if (oSFI == null && nSFI == null)
			return flag;
		else
			return false;
	}

	public boolean isSimilarExceptName(JetUResourceEntity field)
	{
		// Same comparison as isSimilar, except the superclass check ignores the name.
		boolean flag =
			super.isSimilarExceptName(field)
				&& function.equal(((JetUSummary) field).function)
				&& fldName.equal(((JetUSummary) field).fldName)
				&& groupbyFld.equal(((JetUSummary) field).groupbyFld);

		JetUSpecFuncInfo oSFI = null;
		for (int i = 0; i < children.size(); i++)
		{
			if (children.get(i) instanceof JetUSpecFuncInfo)
				oSFI = (JetUSpecFuncInfo) children.get(i);
		}
		JetUSpecFuncInfo nSFI = null;
		Vector newChildren = ((JetUSummary) field).getChildren();
		for (int i = 0; i < newChildren.size(); i++)
		{
			if (newChildren.get(i) instanceof JetUSpecFuncInfo)
				nSFI = (JetUSpecFuncInfo) newChildren.get(i);
		}
		if (oSFI != null && nSFI != null)
			return oSFI.isSimilar(nSFI) && flag;
		else if (oSFI == null && nSFI == null)
			return flag;
		else
			return false;
	}

	/**
	**	Add the specified child to this container.
	** if child's parent is this, then do nothing and return.
	** if child's parent is another container, then remove child from its original parent, then add it.
	** otherwise, just add the child to this container.
	**	@param child	the specified child
	**	@return	the same object passed in
	**/
	public JetObject add(JetObject child)
	{
		if (child == null)
			return null;
		JetContainable parent = child.getParent();
		if (parent != null)
		{
			if (parent == this)
				return child;
			else
				parent.remove(child);
		}
		// The child is appended and reparented only after leaving any old parent, and only this
		// path marks the summary modified.
		children.addElement(child);
		child.setParent(this);
		objectModified();
		return child;
	}

	public JetObject remove(JetObject child)
	{
		// The summary is marked modified before the membership check, so it is marked even when
		// child is not one of its children; the parent link is cleared only for an actual child.
		objectModified();
		if (children.contains(child))
		{
			children.removeElement(child);
			child.setParent(null);
		}
		return child;
	}

	/**
	 * 	Messages are not relayed to the children of a summary.
	 *	@param sender	the object which initiates the event
	 *	@param iMessage	the message
	 */
	public void broadcast(JetObject sender, int iMessage)
	{ //do nothing
}

	/**
	 * 	Get all children at the next level.<br>
	 * 	Modifying the contents of the returned Vector will write through to
	 * 	the JetContainer, but this is not recommended.<i>&nbsp;&nbsp;Use add()/remove() instead</i>
	 *	@return	the children vector
	 *	@see	#add(JetObject)
	 **/
	public Vector getChildren()
	{
		return children;
	}

	//*****************************     Properties Management

	private static final HashMap nameIdx;

	static {
		// Maps each property name to a fixed index, 45 entries numbered 0 to 44; getIndecialMap
		// returns this single static map, shared by every summary.
		nameIdx = new HashMap(45);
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

		nameIdx.put("formulainfo",new Integer(12));
		nameIdx.put("GUIField", new Integer(13));
		nameIdx.put("Height", new Integer(14));
		nameIdx.put("Radix", new Integer(15));
		nameIdx.put("Function", new Integer(16));
		nameIdx.put("padding-bottom", new Integer(17));
		nameIdx.put("Name", new Integer(18));
		nameIdx.put("ShadowColor", new Integer(19));
		nameIdx.put("BottomLine", new Integer(20));
		nameIdx.put("padding-top", new Integer(21));
		nameIdx.put("Description", new Integer(22));
		nameIdx.put("BorderWidth", new Integer(23));
		nameIdx.put("Background", new Integer(24));
		nameIdx.put("Scale", new Integer(25));
		nameIdx.put("FieldName", new Integer(26));
		nameIdx.put("DisplayWidth", new Integer(27));
		nameIdx.put("VerticalAlignment", new Integer(28));
		nameIdx.put("PatternColor", new Integer(29));
		nameIdx.put("TopLine", new Integer(30));
		nameIdx.put("FontSize", new Integer(31));
		nameIdx.put("Underline", new Integer(32));
		nameIdx.put("LeftLine", new Integer(33));
		nameIdx.put("FontFace", new Integer(34));
		nameIdx.put("Alignment", new Integer(35));
		nameIdx.put("padding-left", new Integer(36));
		nameIdx.put("WordWrap", new Integer(37));
		nameIdx.put("Italic", new Integer(38));
		nameIdx.put("SpecialFunction", new Integer(39));
		nameIdx.put("StrikeOut", new Integer(40));
		nameIdx.put("BorderColor", new Integer(41));
		nameIdx.put("GroupByField", new Integer(42));
		nameIdx.put("Foreground", new Integer(43));
		nameIdx.put("Shadow", new Integer(44));
	}

	private static final HashVector grpDesc;
	static {
		String grpName = null;
		Vector grpItems = null;

		// Groups property names under headings, each group a Vector of names in insertion order;
		// like nameIdx it is static and returned to every summary by getPropGrpsDesc.
		grpDesc = new HashVector(7);

		grpName = "General";
		grpItems = new Vector(15);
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
		grpItems.add("Function");
		grpItems.add("FieldName");
		grpItems.add("GroupByField");
		grpItems.add("SpecialFunction");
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

		grpName = "Other";
		grpItems = new Vector(1);
		grpItems.add("DataMappingFile");
		grpDesc.put(grpName, grpItems);

	}

	public HashMap getIndecialMap()
	{
		return nameIdx;
	}

	public HashVector getPropGrpsDesc() {
		return grpDesc;
	}
}
