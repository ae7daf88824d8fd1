/*
 * Holds the SQL capabilities of a database as named properties of a JetSet, so they can be edited
 * and read back through the SqlSupportInfo methods. Each capability is a JetBoolean or JetString
 * owned by this set; getters read its current value, setters write it, and the property names are
 * the keys of nameIdx. The constructor sets defaults, the type information entries are the set's
 * children, and concrete subclasses supply createNew.
 */
package jet.universe;

import java.util.HashMap;
import java.util.Vector;

import jet.controls.JetBoolean;
import jet.controls.JetObject;
import jet.controls.JetSet;
import jet.controls.JetString;

import toolkit.db.SqlSupportInfo;

public abstract class JetUSupportInfo extends JetSet implements SqlSupportInfo
{

	// SQL SUPPORT INFO
	public JetBoolean  bSuppOwner = new JetBoolean(this, "suppOwner");
	public JetBoolean  bSuppQlf = new JetBoolean(this, "suppQlf");
	public JetBoolean  bSuppQlfStart = new JetBoolean(this, "suppQlfStart");
	public JetBoolean  bSuppQlfEnd = new JetBoolean(this, "suppQlfEnd");
	public JetBoolean  bSuppPKey = new JetBoolean(this, "suppPKey");
	public JetBoolean  bSuppFKey = new JetBoolean(this, "suppFKey");
	public JetBoolean  bSuppAlias = new JetBoolean(this, "suppAlias");
	public JetBoolean  bSuppCorr = new JetBoolean(this, "suppCorr");
	public JetBoolean  bSuppOuterJoin = new JetBoolean(this, "suppOuterJoin");
	public JetString  sQlfSep = new JetString(this, "qlfSep");
	public JetString  sQuoteChar = new JetString(this, "quoteChar");
	public JetString  sExtraNameChar = new JetString(this, "extroNameChar");
	public JetBoolean  bSuppCatInProc = new JetBoolean(this, "suppCatInProc");
	public JetBoolean  bSuppSchInProc = new JetBoolean(this, "suppSchInProc");
	public JetString  sStringFuncs = new JetString(this, "stringFuncs");
	public JetString  sNumericFuncs = new JetString(this, "numericFuncs");
	public JetString  sTimeDateFuncs = new JetString(this, "timedateFuncs");
	public JetString  sDatabaseName = new JetString(this, "databaseName");
	public JetString  strExtraKeywords = new JetString(this, "ExtraKeywords");

	public JetUSupportInfo()
	{
		// Every boolean capability starts false, the qualifier separator is ".", the quote
		// character is a double quote, and the extra name characters and keywords are empty; the
		// three function lists and the database name are not set here.
		bSuppOwner.set(false);
		bSuppQlf.set(false);
		bSuppQlfStart.set(false);
		bSuppQlfEnd.set(false);
		bSuppPKey.set(false);
		bSuppFKey.set(false);
		bSuppAlias.set(false);
		bSuppCorr.set(false);
		bSuppOuterJoin.set(false);
		bSuppCatInProc.set(false);
		bSuppSchInProc.set(false);
		sQlfSep.set(".");
		sQuoteChar.set("\"");
		sExtraNameChar.set("");
		strExtraKeywords.set("");
	}

	//////////////////////////////////////////
	////////////// Interface ///////////////
	/////////////////////////////////////////


	public boolean isSupportPKey()
	{
		// Each getter reads the property at call time, so a value stored through a setter is seen
		// at once.
		return bSuppPKey.get();
	}

	public boolean isSupportFKey()
	{
		return bSuppFKey.get();
	}

	public boolean isSupportOwner()
	{
		return bSuppOwner.get();
	}

	public boolean isSupportQualifier()
	{
		return bSuppQlf.get();
	}

	public boolean isQualifierAtStart()
	{
		return bSuppQlfStart.get();
	}

	public boolean isQualifierAtEnd()
	{
		return bSuppQlfEnd.get();
	}

	public boolean isSupportAlias()
	{
		return bSuppAlias.get();
	}

	public boolean isSupportCorrelation()
	{
		return false;
	}

	public boolean isSupportOuterJoin()
	{
		return bSuppOuterJoin.get();
	}

	public String getQualifierSeparator()
	{
		return sQlfSep.get();
	}

	public String getQuoteChar()
	{
		return sQuoteChar.get();
	}

	public String getExtraNameChar()
	{
		return sExtraNameChar.get();
	}

	public void setExtraNameChar(String strExtraNameChar)
	{
		sExtraNameChar.set(strExtraNameChar);
	}

    public String getExtraKeywords()
	{
		return strExtraKeywords.get();
	}

	public boolean supportsCatalogsInProcedureCalls()
	{
		return bSuppCatInProc.get();
	}

	public boolean supportsSchemasInProcedureCalls()
	{
		return bSuppSchInProc.get();
	}

    public String getScalarFunctions()
	{
		// Joins the string, numeric and time/date lists in that order, with nothing inserted
		// between them.
		return sStringFuncs.get()+sNumericFuncs.get()+sTimeDateFuncs.get();
	}

	public String getStringFunctions()
	{
		return sStringFuncs.get();
	}

	public String getNumericFunctions()
	{
		return sNumericFuncs.get();
	}

	public String getTimeDateFunctions()
	{
		return sTimeDateFuncs.get();
	}

	public String getDatabaseName()
	{
		return sDatabaseName.get();
	}

	public java.util.Vector	getTypeInfo()
	{
		// Type information is not a separate property; it is the list of this set's children.
		return getChildren();
	}

	// for edit support info
	public void setSupportPKey( boolean bSuppPKey)
	{
		this.bSuppPKey.set(bSuppPKey);
	}

	public void setSupportFKey( boolean bSuppFKey)
	{
		this.bSuppFKey.set(bSuppFKey);
	}

	public void setSupportOwner( boolean bSuppOwner)
	{
		this.bSuppOwner.set(bSuppOwner);
	}

	public void setSupportQualifier( boolean bSuppQlf)
	{
		this.bSuppQlf.set(bSuppQlf);
	}

	public void setQualifierAtStart( boolean bSuppQlfStart)
	{
		this.bSuppQlfStart.set(bSuppQlfStart);
	}

	public void setQualifierAtEnd( boolean bSuppQlfEnd)
	{
		this.bSuppQlfEnd.set(bSuppQlfEnd);
	}

	public void setSupportAlias( boolean bSuppAlias)
	{
		this.bSuppAlias.set(bSuppAlias);
	}

	public void setSupportCorrelation( boolean bSuppCorr)
	{
		this.bSuppCorr.set(bSuppCorr);
	}

	public void setSupportOuterJoin( boolean bSuppOuterJoin)
	{
		this.bSuppOuterJoin.set(bSuppOuterJoin);
	}

	public void setQualifierSeparator( String sQlfSep)
	{
		this.sQlfSep.set(sQlfSep);
	}

	public void setQuoteChar( String sQuoteChar)
	{
		this.sQuoteChar.set(sQuoteChar);
	}

	public void setStringFunctions( String sStringFuncs)
	{
		this.sStringFuncs.set(sStringFuncs);
	}

	public void setNumericFunctions( String sNumericFuncs)
	{
		this.sNumericFuncs.set(sNumericFuncs);
	}

	public void setTimeDateFunctions( String sTimeDateFuncs)
	{
		this.sTimeDateFuncs.set(sTimeDateFuncs);
	}

	/**
	* Adds the child at the given position and returns the child.
	*/
	public JetObject add(JetObject child, int pos)
	{
		// Inserts at pos through JetSet and returns the argument itself rather than what the
		// superclass call returns.
		super.add(child,pos);
		return child;
	}

	//*****************************     Properties Management

	private static final HashMap nameIdx;
	static
	{
		// Maps each of the 19 property names to a fixed index 0 to 18; the map is static, so every
		// instance and subclass gets the same one from getIndecialMap.
		nameIdx = new HashMap(19);
		nameIdx.put("qlfSep", new Integer(0));
		nameIdx.put("stringFuncs", new Integer(1));
		nameIdx.put("databaseName", new Integer(2));
		nameIdx.put("suppSchInProc", new Integer(3));
		nameIdx.put("suppQlfStart", new Integer(4));
		nameIdx.put("numericFuncs", new Integer(5));
		nameIdx.put("extroNameChar", new Integer(6));
		nameIdx.put("suppQlfEnd", new Integer(7));
		nameIdx.put("suppCorr", new Integer(8));
		nameIdx.put("quoteChar", new Integer(9));
		nameIdx.put("suppCatInProc", new Integer(10));
		nameIdx.put("suppQlf", new Integer(11));
		nameIdx.put("suppOuterJoin", new Integer(12));
		nameIdx.put("suppPKey", new Integer(13));
		nameIdx.put("suppAlias", new Integer(14));
		nameIdx.put("timedateFuncs", new Integer(15));
		nameIdx.put("suppFKey", new Integer(16));
		nameIdx.put("ExtraKeywords", new Integer(17));
        nameIdx.put("suppOwner", new Integer(18));
	}

    public HashMap getIndecialMap()
	{
		return nameIdx;
	}

	/**
	 * Each concrete subclass returns a new instance of its own kind.
	 */
	public abstract jet.universe.JetUSupportInfo createNew();

}
