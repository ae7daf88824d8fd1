/*
 * Holds a where-clause condition in two forms: the persisted Conditions vector of delimited
 * strings, and one UFilterExpression child kept in children. afterInit parses the strings through
 * getConds and splitString, folds them left to right into a tree of unchecked binary expressions,
 * and hands that tree to fillCondition. fillCondition converts the tree with IExpression2Jet and
 * installs the result as the child. getConditions reads the child back out through
 * Jet2IExpression, running afterInit first when there is no child yet, and cloneEntity uses that
 * round trip to copy the condition.
 */
package jet.universe;

import com.mirevo.dataservice.expression.unchecked.UnCheckedOperatorImpl;

import java.util.HashMap;
import java.util.Vector;

import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.controls.JetVector;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.ExpressionFactoryCreator;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.IExpressionFactory;
import jet.dataengine.api.expression.tuple.IUnCheckedBinaryExpression;
import jet.dataengine.api.expression.variable.IUnCheckedVariableExpression;
import jet.universe.businesslogic.filter.UFilterExpression;
import jet.universe.businesslogic.filter.convert.IExpression2Jet;
import jet.universe.businesslogic.filter.convert.Jet2IExpression;
import jet.util.HashVector;

public class JetUHDSWhereFormula extends JetUWhereFormula implements JetContainable {
	//some special property of JetUHDSWhereFormula which will be serialized
  public JetVector conditions = new JetVector(this, "Conditions");//conditions in jetstype used only for storage
  /**
   * Holds the parsed condition as a UFilterExpression, plus any other children added through add.
   * getConditions expects the condition at index 0.
   */
  Vector children = new Vector();
  //special symbols separating the stored conditions
  private static final String delim1 = "[@']";//separates the conditions of a group
  private static final String delim2 = "['$]";//separates the parts of a condition

  public JetUHDSWhereFormula(){
  	//Empty and used for open process of reading from external source
  }

  /**
   * When conversion succeeds, children is no longer empty, so a later afterInit skips parsing the
   * Conditions strings.
   */
  public JetUHDSWhereFormula(String strName, String strDesc,
                             String strExpression,IExpression conditions) {
 	super(strName, strDesc, strExpression);
    fillCondition(conditions);
  }

  public JetUHDSWhereFormula(String strName, String strDesc,
                             String strExpression) {
 	super(strName, strDesc, strExpression);
  }

  /**
   * Replaces the current condition. Only the first UFilterExpression in children is removed; conds
   * is then converted, and a non-null result is appended with this as its parent. If conversion
   * fails or yields null, the old condition is still gone and children holds no condition.
   */
  public void fillCondition(IExpression conds){
    int size = children.size();
    for(int i = 0; i < size; i++){
      Object ob = children.get(i);
      if(ob instanceof UFilterExpression){
        // The break right after removal keeps the index loop from running past the shrunk vector.
        children.remove(ob);
        break;
      }
    }
    IExpression2Jet itoj = new IExpression2Jet();
    UFilterExpression condition = null;
    try{
      // On a ConditionException the condition stays null and nothing is added.
      condition = itoj.convert(conds);
    }catch(ConditionException e){
  	  //ignore
    }
    if(condition == null)
      return;
    // add does not set the parent, so it is set here after appending.
    add(condition);
    condition.setParent(this);
  }

  /**
   * Builds the condition from the stored strings first when children is empty. A
   * ConditionException from Jet2IExpression makes the result null.
   */
  public IExpression getConditions(){
    if(children.size() == 0)
      afterInit();
    Jet2IExpression jtoi = new Jet2IExpression();
    IExpression ret = null;
	try{
      // Reads only index 0, so the condition must be the first child.
      ret = jtoi.convert((UFilterExpression)children.get(0), null, null, null);
    }catch(ConditionException e){
    }
    return ret;
  }

  /**
   * Within a group, each record joins the running tree using the logic stored on the previous
   * record, and groups are joined using the logic of the previous group's last record. Example:
   * groups [a = 1 AND][b > 2 OR] and [c < 3] give (a=1 AND b>2), and OR then joins it to c<3,
   * giving ((a=1 AND b>2) OR c<3). The logic on the very last record is never used.
   */
  public void afterInit() {
    super.afterInit();
    // Returning here keeps a condition that is already installed from being overwritten by the
    // stored strings.
    if(children.size() != 0)
      return;//already formated
    //transfer from jets structure of condition to iexpression
    Vector vGrps = getConds(conditions);
    IUnCheckedBinaryExpression expTopTree = null;//condition for top where;
    try{
      IExpressionFactory expFactory = ExpressionFactoryCreator.getIExpressionFactory();
      Vector grp = null;
      String[] rec = null;
      String grpTopLogic = null;//condition between groups
      IUnCheckedBinaryExpression condition = null;//condition of a row
      int size = vGrps.size();
      for(int i = 0; i < size; i++){
        grp = (Vector)vGrps.elementAt(i);
        String grpLogic = null;//condition between conditions with groups
        IUnCheckedBinaryExpression expTree = null;//condition for a group
        int size2 = grp.size();
        for(int j = 0; j < size2; j++){
          rec = (String[])grp.elementAt(j);
          IUnCheckedVariableExpression exp0 = expFactory.createUnCheckedVariableExpression(rec[0]);
          UnCheckedOperatorImpl op = new UnCheckedOperatorImpl(rec[1]);
          IUnCheckedVariableExpression exp2 = expFactory.createUnCheckedVariableExpression(rec[2]);
          condition = expFactory.createUnCheckedBinaryExpression(op, exp0, exp2);
          // The first record starts the tree, so grpLogic is read only from the second record on.
          if(expTree == null)
            expTree = condition;
          else{
            expTree = expFactory.createUnCheckedBinaryExpression(
                new UnCheckedOperatorImpl(grpLogic),
                expTree, condition);
          }
          // Kept for joining the next record, or copied to grpTopLogic for joining the next group.
          grpLogic = rec[3];
        }
        if(expTopTree == null)
          expTopTree = expTree;
        else{
          expTopTree = expFactory.createUnCheckedBinaryExpression(
              new UnCheckedOperatorImpl(grpTopLogic),
              expTopTree, expTree);
        }
        grpTopLogic = grpLogic;
      }
    }catch(ConditionException e){
  	  //ignore
    }

    // With no stored groups, expTopTree stays null. A ConditionException midway leaves the tree as
    // built so far. Either value is passed on here.
    fillCondition(expTopTree);
  }

  /**
   * Parses each stored string into a group. Pieces between delim1 are records, and each record is
   * split on delim2 into at most four fields (column, operator, value, logic). Extra fields are
   * ignored and missing ones stay empty strings. Nothing stored yields an empty vector.
   */
  public static Vector getConds(JetVector conditions){
    Vector conds = new Vector();
    Vector jconds = conditions.get();
    if(jconds == null || jconds.size() == 0)
      return conds;
    String subcon;
    String expr;
    int sz1 = jconds.size();;
    subcon = new String();
    expr = new String();
    Vector	v1, v2;
    Vector grp = new Vector();
    for(int i = 0; i < sz1; i++){
	    subcon = (String)jconds.elementAt(i);
	    v1 = splitString(subcon, delim1);
	    for(int j = 0; j < v1.size(); j++){
	 	    expr = (String)v1.elementAt(j);
		    v2 = splitString(expr, delim2);
		    // splitString drops empty pieces, so an empty field shifts the later fields one slot
		    // left. For example, a['$]['$]1 puts a in the column slot and 1 in the operator slot.
		    String[] rec = {"", "", "", ""};//column name,operator,value,logic to the next condition
		    for(int k = 0; k < v2.size() && k < 4; k++){
		  	  rec[k] = (String)v2.elementAt(k);
		  	}
		    grp.addElement(rec);
	    }
	    // A clone is stored because grp is reused and cleared for the next string.
	    conds.addElement(grp.clone());
	    grp.removeAllElements();
    }
    return conds;
  }

  //splits str by the delimiter string, skipping empty pieces
  private static Vector splitString( String str, String delim ) {
    // Null or empty input returns null, not an empty vector.
    if( str == null || str.length() == 0 )
	    return null;
    Vector v = new Vector();
    String rec = new String();
    // Without a delimiter, the whole string is the only piece.
    if( str.indexOf( delim ) == -1 ) {
      v.addElement( str.substring( 0 ) );
	    return v;
    }
    int index1 = 0;
    int index2 = 0;
    do {
      index2 = str.indexOf( delim, index1 );
      if( index2 == -1 )
	      rec = str.substring( index1 );
			else
	      rec = str.substring( index1, index2 );
      if( rec != null && rec.length() != 0 )
	      v.addElement( rec );
      // Example: for a[@']b, the 4-character delimiter is found at index 1, so a is taken, the
      // search resumes at 5, and b is taken before the loop ends on -1.
      index1 = index2 + delim.length();
    } while( index2 != -1 );
    return v;
  }

  //overide method
  public JetUWhereFormula cloneEntity() {
  	JetUHDSWhereFormula newFormula = new JetUHDSWhereFormula(getResourceName(),getDesc(),getExpression());
  	newFormula.fillCondition(this.getConditions());
  	newFormula.rptFormula = getRptFormula();
  	newFormula.HandleRptFormula();
    newFormula.createProperties();
    return newFormula;
  }


  public String getInstancePrefix() {
    return "HDSWhereFormula";
  }

  /**
   * Maps 42 property names to the indexes 0 to 41; getIndecialMap returns this map.
   */
  private static final HashMap nameIdx;
  static {
		nameIdx = new HashMap(42);
		nameIdx.put("SQLType",new Integer(0));
		nameIdx.put("padding-right",new Integer(1));
		nameIdx.put("RightLine",new Integer(2));
		nameIdx.put("HorizontalAlignment",new Integer(3));
		nameIdx.put("Expression",new Integer(4));
		nameIdx.put("PatternStyle",new Integer(5));
		nameIdx.put("Format",new Integer(6));
		nameIdx.put("Precision",new Integer(7));
		nameIdx.put("Length",new Integer(8));
		nameIdx.put("Bold",new Integer(9));
		nameIdx.put("AutoFit",new Integer(10));
		nameIdx.put("Width",new Integer(11));
		nameIdx.put("formulainfo",new Integer(12));
		nameIdx.put("GUIField",new Integer(13));
		nameIdx.put("Height",new Integer(14));
		nameIdx.put("Radix",new Integer(15));
		nameIdx.put("Conditions",new Integer(16));
		nameIdx.put("padding-bottom",new Integer(17));
		nameIdx.put("Name",new Integer(18));
		nameIdx.put("ShadowColor",new Integer(19));
		nameIdx.put("BottomLine",new Integer(20));
		nameIdx.put("padding-top",new Integer(21));
		nameIdx.put("Description",new Integer(22));
		nameIdx.put("BorderWidth",new Integer(23));
		nameIdx.put("Background",new Integer(24));
		nameIdx.put("Scale",new Integer(25));
		nameIdx.put("DisplayWidth",new Integer(26));
		nameIdx.put("VerticalAlignment",new Integer(27));
		nameIdx.put("PatternColor",new Integer(28));
		nameIdx.put("TopLine",new Integer(29));
		nameIdx.put("FontSize",new Integer(30));
		nameIdx.put("Underline",new Integer(31));
		nameIdx.put("LeftLine",new Integer(32));
		nameIdx.put("FontFace",new Integer(33));
		nameIdx.put("Alignment",new Integer(34));
		nameIdx.put("padding-left",new Integer(35));
		nameIdx.put("WordWrap",new Integer(36));
		nameIdx.put("Italic",new Integer(37));
		nameIdx.put("StrikeOut",new Integer(38));
		nameIdx.put("BorderColor",new Integer(39));
		nameIdx.put("Foreground",new Integer(40));
		nameIdx.put("Shadow",new Integer(41));
	};

  /**
   * Display groups of property names, returned by getPropGrpsDesc. Conditions has an index in
   * nameIdx but appears in no group.
   */
  private static final HashVector grpDesc = new HashVector(7);
  static {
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
		grpItems.add("formulainfo");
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
	}

  public HashMap getIndecialMap() {
    return nameIdx;
  }

  public HashVector getPropGrpsDesc() {
    return grpDesc;
  }

  /**
   * Returns a copy of the vector, so adding or removing elements on the result leaves children
   * unchanged.
   */
  public Vector getChildren(){
    return (Vector)children.clone();
  }

  /**
   * Appends without setting the parent or calling objectModified; fillCondition sets the parent
   * itself.
   */
  public JetObject add(JetObject child){
    children.add(child);
    return child;
  }

  /**
   * Marks the object modified even when the child is not held. The parent is cleared only when the
   * child was present.
   */
  public JetObject remove(JetObject child){
    objectModified();
    if(children.contains(child)){
      children.removeElement(child);
      child.setParent(null);
    }
    return child;
  }

  /**
   * Forwards the message to each JetContainable child except the sender. The size is read once,
   * and iIndex-1 walks the indices 0 to size-1.
   */
  public void broadcast(JetObject sender, int iMessage){
    int iSize = children.size();
    int iIndex = 0;
    while(iIndex++ < iSize){
      JetObject xobj = (JetObject) children.elementAt(iIndex-1);
      if(!xobj.equals(sender) && xobj instanceof JetContainable)
        ((JetContainable)xobj).broadcast(sender, iMessage);
    }
  }


}
