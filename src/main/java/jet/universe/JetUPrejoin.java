/*
 * Models one join between a column of one table and a column of another, keeping each part as a
 * named Jet property and the join condition as an expression in child slot 0. afterInit builds
 * that condition as tableFrom.columnFrom operator tableTo.columnTo when no child exists yet.
 * setJoinCondition converts an IExpression into a UFilterExpression and stores it in slot 0.
 * getJoinCondition converts slot 0 back, building it first if the slot is empty. match compares
 * only the table pair in either direction; equal compares the stored values, and clone copies them
 * along with the condition.
 */
package jet.universe;

import com.mirevo.dataservice.expression.unchecked.UnCheckedOperatorImpl;

import java.util.HashMap;

import jet.controls.JetBoolean;
import jet.controls.JetNumber;
import jet.controls.JetString;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.ExpressionFactoryCreator;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.IExpressionFactory;
import jet.dataengine.api.expression.tuple.IUnCheckedBinaryExpression;
import jet.dataengine.api.expression.variable.IUnCheckedVariableExpression;
import jet.universe.businesslogic.filter.UFilterExpression;
import jet.universe.businesslogic.filter.convert.IExpression2Jet;
import jet.universe.businesslogic.filter.convert.Jet2IExpression;

public class JetUPrejoin extends JetUResourceContainer
{
	/**
	 * Determine which table info an operator relates.
	 */
	public JetString     tableFrom = new JetString(this, "TableFrom");
	public JetString     tableTo = new JetString(this, "TableTo");

	/**
	 * One flag per end: removeTableView in JetUPrejoins matches an end against a table info only
	 * when this flag XOR (that info is TABLETYPE_QUERY) is true. So true pairs the end with
	 * non-query table infos and false pairs it with query ones.
	 */
	public JetBoolean  isTableFrom = new JetBoolean(this, "IsTableFrom", true);
	public JetBoolean  isTableTo = new JetBoolean(this, "IsTableTo",true);
	
	public JetString     columnFrom = new JetString(this, "ColumnFrom");
	public JetString     columnTo = new JetString(this, "ColumnTo");
	public JetString     operator = new JetString(this, "Operator","=");
	public JetNumber      outerJoin = new JetNumber(this, "OuterJoin");

	//Left Outer Join 4
	//Right Outer Join 1
	//Full Outer Join 2
	public static final int LEFT = 0x4;
	public static final int RIGHT = 0x1;
	public static final int FULL = 0x2;
	public JetBoolean    isSQL92 = new JetBoolean(this, "SQL92",true);

	public JetNumber      opX = new JetNumber(this, "OpX", -1),
							opY = new JetNumber(this, "OpY", -1);
	
	// whether the prejoin had been moved or not.
	public JetBoolean    moved = new JetBoolean(this, "moved",false); 
	
	private final static String PARTSEPARATOR = ".";
	
public JetUPrejoin(){
	super();
}
public String getInstancePrefix(){
	return "Prejoin";
}

public String toString()
{
	return new StringBuffer()
    			.append(tableFrom).append('.').append(columnFrom)
    			.append(operator)
    			.append(tableTo).append('.').append(columnTo)
    			.append(" OuterJoin : ").append(outerJoin)
    			.append(" SQL92 : ").append(isSQL92)
    			.append(" opX : ").append(opX)
    			.append(" opY : ").append(opY)
    			.append(" moved : ").append(moved)
    			.toString();
}

// test whether thie two prejoins relate the same tables.
public boolean match(JetUPrejoin join)
{
    // Orientation is ignored, so A→B matches B→A; columns, operator and outer-join kind are not
    // compared, and a null argument gives false.
    return ((join==null) ? false : 
    		(tableFrom.get().equals(join.tableFrom.get()) && tableTo.get().equals(join.tableTo.get())) ||
    		(tableFrom.get().equals(join.tableTo.get()) && tableTo.get().equals(join.tableFrom.get()))
    		);
}

// test whether the two prejoins cosist of the same data.
public boolean equal(JetUPrejoin join)
{
    // Compares table and column names, operator, outer join, SQL92, opX, opY and moved;
    // isTableFrom, isTableTo and the join condition are not part of the comparison.
    return ((join==null) ? false : 
    		tableFrom.get().equals(join.tableFrom.get()) && tableTo.get().equals(join.tableTo.get()) && 
    		columnFrom.get().equals(join.columnFrom.get()) && columnTo.get().equals(join.columnTo.get()) && 
    		operator.get().equals(join.operator.get())&&
    		outerJoin.get()==join.outerJoin.get() && isSQL92.get()==join.isSQL92.get() && 
    		opX.get()==join.opX.get() && opY.get()==join.opY.get() && moved.get()==join.moved.get()
    		);
    		
}

/**
 * cloning 
 */
public Object clone()
{
	JetUPrejoin pjoin = new JetUPrejoin();
	
	pjoin.isTableFrom.set(isTableFrom.get());
	pjoin.isTableTo.set(isTableTo.get());
	
	pjoin.tableFrom.set(tableFrom.get());
	pjoin.tableTo.set(tableTo.get());
	
	pjoin.columnFrom.set(columnFrom.get());
	pjoin.columnTo.set(columnTo.get());
	
	pjoin.operator.set(operator.get());
	pjoin.outerJoin.set(outerJoin.get());
	
	pjoin.isSQL92.set(isSQL92.get());
	pjoin.opX.set(opX.get());
	pjoin.opY.set(opY.get());
	pjoin.moved.set(moved.get());
	// The condition is copied through getJoinCondition and setJoinCondition, so it is converted to
	// an IExpression and back. If this prejoin has no condition yet, that call first builds one
	// here through afterInit.
	pjoin.setJoinCondition(getJoinCondition());

	return pjoin;
}

/**
 * Fixed property-name to index table returned by getIndecialMap and shared by all instances; it
 * has 12 entries and no entries for IsTableFrom or IsTableTo.
 */
private final static HashMap nameIdx;
static {
	nameIdx = new HashMap(12);
	nameIdx.put("Operator", new Integer(0));
	nameIdx.put("Name", new Integer(1));
	nameIdx.put("OpY", new Integer(2));
	nameIdx.put("OpX", new Integer(3));
	nameIdx.put("Description", new Integer(4));
	nameIdx.put("OuterJoin", new Integer(5));
	nameIdx.put("ColumnTo", new Integer(6));
	nameIdx.put("TableFrom", new Integer(7));
	nameIdx.put("SQL92", new Integer(8));
	nameIdx.put("moved", new Integer(9));
	nameIdx.put("ColumnFrom", new Integer(10));
	nameIdx.put("TableTo", new Integer(11));
}
public HashMap getIndecialMap(){
	return nameIdx;
}

/** after init, initialize the join condition */
public void afterInit(){
	super.afterInit();
	// A condition is built only when slot 0 is empty, so one already present after loading is
	// kept. Example: A, id, "=", B, aid gives the binary expression A.id = B.aid. If the factory
	// throws ConditionException, nothing is stored.
	if(children.size()==0){
		try {
			IExpressionFactory expFactory = ExpressionFactoryCreator.getIExpressionFactory();
			IUnCheckedVariableExpression exp1 = 
				expFactory.createUnCheckedVariableExpression(tableFrom.get()+"."+columnFrom.get());
			IUnCheckedVariableExpression exp2 = 
				expFactory.createUnCheckedVariableExpression(tableTo.get()+"."+columnTo.get());
			UnCheckedOperatorImpl op = new UnCheckedOperatorImpl(operator.get());
			IUnCheckedBinaryExpression condition = 
				expFactory.createUnCheckedBinaryExpression(op, exp1, exp2);
			setJoinCondition(condition);
		} catch (ConditionException e) {
		}
	}	
}
public void setJoinCondition(IExpression expression){
	IExpression2Jet itoj = new IExpression2Jet();
	UFilterExpression condition = null;
	try {
		condition = itoj.convert(expression);
	} catch (ConditionException e1) {
		return;
	}
	// The condition always lives at index 0: it is appended when there are no children and
	// replaces the first child otherwise, so any later children are untouched.
	if(children.size()==0)
		children.add(condition);
	else
		children.set(0,condition);
	// If conversion fails, the method returns before this point and the existing children are kept.
	condition.setParent(this);
}
public IExpression getJoinCondition(){
	// Lazily builds the condition from the stored table, column and operator values the first time
	// it is requested.
	if(children.size()==0)
		afterInit();
	Jet2IExpression jtoi = new Jet2IExpression();
	IExpression ret = null;
	try {
		// A ConditionException during conversion makes this method return null.
		ret = jtoi.convert((UFilterExpression)children.get(0),null,null,null);		
	} catch (ConditionException e) {
	}
	
	return ret;
}
}
