/*
 * Renames identifiers inside universe objects and expression text, and looks up a MongoDB prejoin
 * between two tables. The array-based rename methods visit each parameter, formula or where
 * portion, change matching names in place and report whether anything changed. Formula and
 * where-portion text goes through replaceName, which builds on replaceString for case-insensitive
 * substitution and signals "no match" by returning null. getPrejoin walks from a data source's
 * connections to the Mongo schema's databases and collections, and returns the first prejoin
 * linking the two tables after rewriting it to mapping names.
 */
package jet.universe;

import java.util.Vector;

import jet.log.JRLogger;
import jet.universe.businesslogic.BLContainer;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.CategoryInfo;
import jet.universe.businesslogic.JBusinessLogic;
import jet.universe.mongodb.JetUMongoCollection;
import jet.universe.mongodb.JetUMongoConnection;
import jet.universe.mongodb.JetUMongoDatabase;

import toolkit.db.PsqlTable;

public class UniverseUtil {
	
	private static JRLogger logger = JRLogger.getLogger(UniverseUtil.class.getName()); 
	
	/**
	 * Compares each parameter's value-change formula name to oldName, ignoring case, and points
	 * every match at newName. Returns true if at least one parameter changed. A null formula name
	 * just fails the comparison, but a null oldName or a null array element throws.
	 */
	public static boolean replaceMappedName(JetUParameter[] parameters, String oldName, String newName) {
		boolean bReplaced = false;
		int size = parameters.length;
		for (int i = 0; i < size; i++ ) {
			JetUParameter parameter = parameters[i];
			String formulaName = parameter.actionOnValueChange_FormulaName.get();
			if (oldName.equalsIgnoreCase(formulaName)) {
				bReplaced = true;
				parameter.actionOnValueChange_FormulaName.set(newName);
			}
		}
		return bReplaced;
	}
	
	/**
	 * Summaries are matched on their field and group-by names as whole strings, ignoring case.
	 * Every other formula has its expression text rewritten through replaceName. The result is
	 * true if any formula changed, so callers can tell whether a rename touched this list.
	 */
	public static boolean replaceMappedName(JetUFormula[] formulas, String oldName, String newName) {
		boolean bReplaced = false;
		int size = formulas.length;
		for (int i = 0; i < size; i++) {
			JetUFormula formula = formulas[i];
			if (formula instanceof JetUSummary) {
				JetUSummary summary = (JetUSummary) formula;
				String fieldName = summary.getFieldName();
				String grpName = summary.getGroupByFld();
				if (fieldName.equalsIgnoreCase(oldName)) {
					summary.setFieldName(newName);
					bReplaced = true;
				}
				// Checked independently of the field name, so a summary whose field and group-by
				// are the same name gets both renamed.
				if (grpName.equalsIgnoreCase(oldName)) {
					summary.setGroupByFld(newName);
					bReplaced = true;
				}
			}
			else {
				String expression = formula.getExpression();
				String newExp = replaceName(expression, oldName, newName);
				// A null result from replaceName means no occurrence was found, so unchanged
				// expressions are not written back.
				if (newExp != null) {
					bReplaced = true;
					formula.setExpression(newExp);
				}
			}
		}
		return bReplaced;
	}
	
	public static boolean replaceMappingName(JetUWherePortion[] wherePortions, String oldName, String newName) {
		boolean bReplaced = false;
		int size = wherePortions.length;
		for (int i = 0; i < size; i++) {
			JetUWherePortion wherePortion = wherePortions[i];
			String expression = wherePortion.getWherePortion();
			String newExp = replaceName(expression, oldName, newName);
			if (newExp != null) {
				bReplaced = true;
				wherePortion.setWherePortion(newExp);
			}
		}
		return bReplaced;
	}
	
	/**
	 * Rewrites parameter references in an expression, matching case-insensitively. Each name is
	 * passed through qutoedWhenNeed, its first character is overwritten with ':', and it is
	 * uppercased, so the inserted text is uppercase too. Returns null when neither the key nor its
	 * quoted form occurs.
	 */
	public static String replaceParamName(String expression, String oldName, String newName) {
		oldName = JetUResourceEntity.qutoedWhenNeed(oldName);
		StringBuffer buffer  = new StringBuffer(oldName);
		buffer.setCharAt(0, ':');
		oldName = buffer.toString().toUpperCase();
		newName = JetUResourceEntity.qutoedWhenNeed(newName);
		buffer  = new StringBuffer(newName);
		buffer.setCharAt(0, ':');
		newName = buffer.toString().toUpperCase();
		
		String upperExpresison = expression.toUpperCase();
		int iIndex = upperExpresison.indexOf( oldName );
		if( iIndex >= 0 ) {
			String ret = replaceString( expression, oldName, newName );
			// When the key's second character is not a double quote, the name may also appear
			// quoted as :"NAME", so that form is replaced in the already rewritten text as well.
			// charAt(1) needs a key at least two characters long.
			if( oldName.charAt(1) != '"' ) {
				String searchStr2 = ":\"" + oldName.substring(1) + "\"";
				String newRet = replaceName( ret, searchStr2, newName );
				if( newRet != null) return newRet;
			}
			
			return ret;
		} else {
			if( oldName.charAt(1) != '"' ) {
				String searchStr2 = ":\"" + oldName.substring(1) + "\"";
				return replaceString( expression, searchStr2, newName );
			}
		}
		return null;
	}
	
	/**
	 * Replaces every case-insensitive occurrence of oldName with newName and returns the new text,
	 * or null if nothing matched. Both names are uppercased and run through transferQuote and
	 * qutoedWhenNeed first, so the inserted text is uppercase.
	 */
	public static String replaceName(String expression, String oldName, String newName) {
		oldName = oldName.toUpperCase();
		oldName = JetUResourceEntity.transferQuote(oldName);
		oldName = JetUResourceEntity.qutoedWhenNeed( oldName );
		newName = newName.toUpperCase();
		newName = JetUResourceEntity.transferQuote(newName);
		newName = JetUResourceEntity.qutoedWhenNeed( newName );

		String upperExpresison = expression.toUpperCase();
		int iIndex = upperExpresison.indexOf( oldName );
		if( iIndex >= 0 ) {
			String ret = replaceString( expression, oldName, newName );
			// For an unquoted key, the variant with a quote after the first character and at the
			// end is also replaced, by recursing. A null result there only means the variant was
			// absent, and the first pass's text is kept.
			if( oldName.charAt(1) != '"' ) {
				String searchStr2 = oldName.substring( 0, 1 ) + "\"" + oldName.substring(1) + "\"";
				String newRet = replaceName( ret, searchStr2, newName );
				if( newRet != null) return newRet;
			}
			
			return ret;
		} else {
			if( oldName.charAt(1) != '"' ) {
				String searchStr2 = oldName.substring( 0, 1 ) + "\"" + oldName.substring(1) + "\"";
				return replaceString( expression, searchStr2, newName );
			}
		}
		return null;
	}
	
	/**
	 * Case-insensitive replace-all. oldName must already be uppercase, because it is searched in
	 * the uppercased copy while the unmatched pieces are copied from the original and keep their
	 * case. Example: expression "a.Foo+foo", oldName "FOO", newName "X" gives "a.X+X". Returns
	 * null when there is no match.
	 */
	public static String replaceString(String expression, String oldName, String newName) {
		String upperExpresison = expression.toUpperCase();
		int iIndex = upperExpresison.indexOf( oldName );
		int nameLen = oldName.length();
		if( iIndex >= 0 ) {
			String ret = new String( expression.substring(0, iIndex) );
			ret += newName;
			String subString = expression.substring( iIndex + nameLen );
			String upperString = upperExpresison.substring( iIndex + nameLen );
			// The original and uppercased tails are cut at the same offsets, so an index found in
			// one stays valid for the other.
			iIndex = upperString.indexOf( oldName );
			while( iIndex >= 0 ) {
				ret += subString.substring( 0, iIndex );
				ret += newName;
				subString = subString.substring( iIndex + nameLen );
				upperString= upperString.substring( iIndex + nameLen );
				iIndex = upperString.indexOf( oldName );
			}
			if( subString != null ) ret += subString;
			return ret;
		}
		return null;
	}
	
	public static String replaceMappingName(String expression, String oldName, String newName, char sch) {
		StringBuffer buf = new StringBuffer();
		String operators = " */-%+<>=|&!)}";
		int index = 0;
		int last = 0;
		int length = expression.length();
		boolean space = newName.indexOf(' ') != -1;
		while((index = expression.indexOf(sch, last)) != -1) {
			index++;
			buf.append(expression.substring(last, index));
			if (index < length) {
				/*-- Get operand. */
				StringBuffer oName = new StringBuffer();
				char ch;
				int idx;
				// For an unquoted operand, idx ends on the terminating operator, or one past the
				// end when the operand runs to the end of the text.
				if((ch = expression.charAt(index)) != '"') {
					idx = index;
					while(operators.indexOf(ch) == -1) {
						oName.append(ch);
						if(idx >= expression.length()-1) {
							idx++;
							break;
						}
						ch = expression.charAt(++idx);
					}
				} else	{
					// For a quoted operand, the opening quote is copied here and idx stops on the
					// closing quote. That quote is then copied by the next substring from last, so
					// a replacement keeps its original quotes. A closing quote must exist for the
					// substring call to succeed.
					index++;
					idx = expression.indexOf('"', index);
					buf.append(ch);
					oName.append(expression.substring(index, idx));
				}

				if (oName.toString().equalsIgnoreCase(oldName)) {
					// Here ch is the operator that ended an unquoted operand, or the opening quote
					// of a quoted one, which is why quoted operands never get extra quotes.
					if (space && ch != '"') {
						buf.append('"').append(newName).append('"');
					} else
						buf.append(newName);
				} else {
					buf.append(oName);
				}
				last = idx;
			}
		}
		buf.append(expression.substring(last));
		return buf.toString();
	}
	/**
	 * Collects, depth-first, every node whose runtime class name equals className exactly. It
	 * descends only into containers that are CategoryInfo or JBusinessLogic, and adds a matching
	 * container after its own descendants.
	 */
	private static void getChildren(BLContainer container, String className, Vector ret) {
		BLNode[] bns = container.getBLChildren();
		for(int i=0; i<bns.length; i++){
			BLNode bn = bns[i];
			if(bn instanceof BLContainer && (bn instanceof CategoryInfo || bn instanceof JBusinessLogic)){
				BLContainer blContainer = (BLContainer) bn;
				getChildren(blContainer, className, ret);
			}
			if(bn.getClass().getName().equals(className))
				ret.add(bn);
		}	
	}
	
	/**
	 * Finds a prejoin between t1 and t2 in the Mongo collection named by t1's owner. The
	 * connection is chosen by t1's connection name, ignoring case; if several match, the last one
	 * wins because the loop does not stop early. Returns null when that connection is absent or
	 * not a Mongo connection, or when no prejoin links the two tables.
	 */
	public static JetUPrejoin getPrejoin(JetUDatabase dataSource, PsqlTable t1, PsqlTable t2) {
		String connName = t1.getConnection();
		String collectionName = t1.getOwner();
		JetUConnection mongoConn = null;
		Vector<JetUConnection> conns = dataSource.getConnections();
		for(int i = 0; i < conns.size(); i++) {
			JetUConnection conn = conns.get(i);
			if(conn.getResourceName().equalsIgnoreCase(connName))
				mongoConn = conn;
		}
		if(mongoConn != null && mongoConn instanceof JetUMongoConnection) {
			JetUMongoConnection jetUMongoConn = (JetUMongoConnection)mongoConn;
			JetUMongoDatabase[] databases = jetUMongoConn.getSchema().getDataBases();
			for(int i = 0;i < databases.length; i++) {
				JetUMongoCollection[] colls = databases[i].getCollections();
				for(int j = 0; j < colls.length; j++) {
					if(colls[j].getResourceName().equalsIgnoreCase(collectionName)) {
						JetUPath path = colls[j].buildPreJoin2();
						Vector<JetUPrejoin> children = path.getChildren();
						for(int k = 0; k < children.size(); k++) {
							JetUPrejoin prejoin = children.get(k);
							JetUTableView utv1 = jetUMongoConn.GetTableOrViewByResourceName(t1.getMappingName());
							JetUTableView utv2 = jetUMongoConn.GetTableOrViewByResourceName(t2.getMappingName());
							// Prejoins hold physical table names, so t1 and t2 are resolved
							// through their mapping names before comparing. A match in either
							// direction is accepted, and the from/to sides keep the prejoin's own
							// orientation.
							if(prejoin.tableFrom.get().equalsIgnoreCase(utv1.getTableName()) && prejoin.tableTo.get().equalsIgnoreCase(utv2.getTableName())) {
								// The matched prejoin is changed in place to carry mapping names.
								// Each stored column name is looked up in the table on the same
								// side to get its mapping name.
								prejoin.tableFrom.set(t1.getMappingName());
								prejoin.tableTo.set(t2.getMappingName());
								prejoin.columnFrom.set(t1.getColumnByName(prejoin.columnFrom.get()).getMappingName());
								prejoin.columnTo.set(t2.getColumnByName(prejoin.columnTo.get()).getMappingName());
								return prejoin;
							}else if (prejoin.tableFrom.get().equalsIgnoreCase(utv2.getTableName()) && prejoin.tableTo.get().equalsIgnoreCase(utv1.getTableName())) {
								prejoin.tableFrom.set(t2.getMappingName());
								prejoin.tableTo.set(t1.getMappingName());
								prejoin.columnFrom.set(t2.getColumnByName(prejoin.columnFrom.get()).getMappingName());
								prejoin.columnTo.set(t1.getColumnByName(prejoin.columnTo.get()).getMappingName());
								return prejoin;
							}
						}
					}
				}
			}
		}else {
			return null;
		}
		
		return null;
	}
}
