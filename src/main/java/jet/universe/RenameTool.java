/*
 * Carries a rename from an old name to a new one through formulas, summaries, queries, file
 * queries, user data source and procedure parameters, categories, business views and report files.
 * Formula updates go through a SyntaxTreeCreator that parses the formula while the shared
 * DefaultNameCollector, given the old and new names first, builds the rewritten expression. Query
 * updates edit the query model in place and then hand it back through setPsqlQuery. The replace
 * methods pass report rewriting to the Replacement given at construction, so formula and replace
 * calls need one of the argument-taking constructors.
 */
package jet.universe;

import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import jet.controls.JetObject;
import jet.dataengine.api.expression.ExpressionToolKit;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.IUnCheckedExpression;
import jet.dataengine.api.expression.variable.IUnCheckedVariableExpression;
import jet.dataengine.util.StringTools;
import jet.formula.FormulaContainer;
import jet.formula.JetRptFormula;
import jet.icontrols.DataEntry;
import jet.jetc.ReadFailureException;
import jet.jetc.WriteFailureException;
import jet.universe.businesslogic.impl.Category;
import jet.universe.businesslogic.impl.UnifiedBusinessView;
import jet.universe.psql.FileQuery;
import jet.universe.psql.RptPsqlFormulaColumn;
import jet.universe.psql.RptPsqlQuery;

import toolkit.db.DbTools;
import toolkit.db.PsqlJoin;
import toolkit.db.PsqlSelColumn;
import toolkit.db.PsqlTable;
import toolkit.db.PsqlUnion;

/**
 * this class is used to replace an old name by a new name in formulas,
 * summaries, queries, parameters and reports
 * 
 */
public class RenameTool {
    /**
     * Parser bound to the formula container and to nc; each parseFormula call reports the names it
     * meets to nc.
     */
    private SyntaxTreeCreator syntaxTree;
    Replacement replacer          = null;
    /**
     * Shared with syntaxTree, so setNames must run before parseFormula for the rewritten
     * expression to use the current old/new pair.
     */
    DefaultNameCollector nc       = null;

    public RenameTool(JetUDatabase database, Replacement replacer) {
        this((FormulaContainer)database, replacer);
    }
    
    public RenameTool(FormulaContainer fc, Replacement replacer) {
        nc = new DefaultNameCollector();
        syntaxTree = new SyntaxTreeCreator(fc, nc);
        this.replacer = replacer;
    }

    public RenameTool() {
    }
    
    public void updateFormula(JetUFormula formulaToUpdate, 
            String oldName, String newName) {
        // Kept so the rewritten text can be compared and an unchanged formula is not set again.
        String oldExp = formulaToUpdate.getExpression();
        nc.setNames(oldName, newName);
        syntaxTree.parseFormula(formulaToUpdate.getResourceName());
        // A formula that fails to parse is left exactly as it was.
        if (syntaxTree.hasError()) {
            return;
        }
        String newExpression = nc.getNewFormulaExp();
        
        // only set the expression when it has really changed
        if (!newExpression.equalsIgnoreCase(oldExp)) {
            formulaToUpdate.setExpression(newExpression);
        }
    }
    
    public void updateFormula(JetRptFormula rptFormula, String oldName, String newName){
    	// The returned value is not used; after a clean parse the report formula variant sets the
    	// expression even when nothing changed.
    	rptFormula.getExpression();
    	nc.setNames(oldName, newName);
    	syntaxTree.parseFormula(rptFormula);
        if (syntaxTree.hasError()) {
            return;
        }
        rptFormula.setExpression(nc.getNewFormulaExp());
    }

    public void updateSummary(JetUSummary summaryToUpdate, String oldName, String newName) {
        // Both names compare ignoring case; a null group-by field ends the method after the
        // field-name check.
        if (summaryToUpdate.getFieldName().equalsIgnoreCase(oldName)) {
            summaryToUpdate.setFieldName(newName);            
        }
        
        String groupBy = summaryToUpdate.getGroupByFld();
        if (groupBy==null)
            return;
        if (groupBy.equalsIgnoreCase(oldName))
        {
            summaryToUpdate.setGroupByFld(newName);
        }
    }

    /**
     * @param database the target db which need to be updated
     * @param newName the name the db will be renamed to
     */
    public void updateQueryDBName(JetUDatabase database, String newName) {
        // Every child of the database that is a JetUQuery has its psql query rebound to the
        // universe under newName; other children are skipped.
        JetUUniverse univer = database.getUniverse();
        JetUDatabase db = database;
        Enumeration dbChildren = db.getChildrenEnumeration();
        
        while (dbChildren.hasMoreElements()) {
            Object o = dbChildren.nextElement();
            if (o instanceof JetUQuery) {
                JetUQuery query = (JetUQuery)o;
                RptPsqlQuery rpsqlQuery = query.getPsqlQuery();
                rpsqlQuery.setUniverse(univer, newName);
            }
        }
    }
    
	private void updateQuerySearchGroup(JetUQuery queryToUpdate, String oldName,
			String newName) {
		RptPsqlQuery psqlQuery = queryToUpdate.psqlQuery;

		{// update grid view
			// condition field
			Vector vSCGrps = psqlQuery.vSCGrps;
			
			if(vSCGrps != null){
				for(int i=0;i<vSCGrps.size();i++){
					Vector v=(Vector)vSCGrps.elementAt(i);
					for(int j=0;j<v.size();j++){
						String [] andCondition=(String [])v.elementAt(j);
						String left=andCondition[0];
						if (left.equalsIgnoreCase(oldName)) {
							left = newName;
							andCondition[0] = left;
						}
						else if(left.startsWith("@") 
								&& left.substring(1).equalsIgnoreCase(oldName)) {
							left = "@" + newName;
							andCondition[0] = left;
						}
						String right=andCondition[2];
						if (right.equalsIgnoreCase(oldName)) {
							right = newName;
							andCondition[2] = right;
						}
						else if(right.startsWith("@") 
								&& right.substring(1).equalsIgnoreCase(oldName)) {
							right = "@" + newName;
							andCondition[2] = right;
						}
						v.set(j,andCondition);
					}
				}
			}			
	    }
    }

	/**
	 * Renames a field across the query: name lists, computed select columns, join conditions,
	 * search condition groups, grid-view conditions and per-table filters, then hands the edited
	 * model back to the query.
	 */
	public void updateQueryField(JetUQuery queryToUpdate, String oldName, 
	        String newName) {
		queryToUpdate.replaceFldName(oldName, newName);
		RptPsqlQuery psqlQuery = queryToUpdate.psqlQuery;

		{ // fields
			Vector vSelCols= psqlQuery.vSelCols;
			for(int i=0;i<vSelCols.size();i++){
				PsqlSelColumn selColumn=(PsqlSelColumn)vSelCols.elementAt(i);
				// Only computed columns that are not formula columns get their expression
				// rewritten; a null result from replaceName leaves the old expression in place.
				if(selColumn.isCompCol() && !(selColumn instanceof RptPsqlFormulaColumn)){
					String sExpression=selColumn.sExpression;
					if(sExpression != null) {
						sExpression = UniverseUtil.replaceName(sExpression, oldName, newName);
						if(sExpression != null) {
							selColumn.sExpression = sExpression;
						}
					}
				}
			}
		}
		
		// Upper-cased once so each join variable, also upper-cased, is compared without regard to
		// case.
		String oldName_U=oldName.toUpperCase();
		{ // join
			List c= psqlQuery.getPsqlJoinsVector();
			int iLen=c.size();
			for(int i=0;i<iLen;i++){
				// Entries of the join list that are not PsqlJoin are skipped.
				if(c.get(i) instanceof PsqlJoin){
					PsqlJoin join=(PsqlJoin)c.get(i);
					IExpression joinExp= join.getJoinCondition();
					IUnCheckedVariableExpression vare []= ExpressionToolKit.getUnCheckedVariableExpressions((IUnCheckedExpression)joinExp);
					int kLen=vare.length ;
					for(int k=0;k<kLen;k++){
						String s= vare[k].getValue().toUpperCase();
						// The field name is the text after the last dot: "ORDERS.CUSTID" with
						// oldName "custid" gives fn "CUSTID", prefix "ORDERS." and the new value
						// "ORDERS." plus newName; a value without a dot has an empty prefix.
						String fn= s.substring(s.lastIndexOf('.')+1);
						if(!StringTools.isEmptyStringWithTrim(fn)){
							if(fn.equals(oldName_U)){
								String pfix= s.substring(0,s.lastIndexOf('.')+1);
								String nn= pfix+newName;
								vare[k].setValue(nn);
							}
						}
					}
					// The variables were changed inside the expression object, which is set back
					// on the join here.
					join.setJoinCondition(joinExp);
				}
				
			}
		}
		
		{ // Condition Group
			// Names inside the search condition groups are replaced through the expression
			// toolkit; the grid-view arrays are handled separately next.
			IUnCheckedExpression expression=(IUnCheckedExpression)psqlQuery.getSearchConditionGroups();
			ExpressionToolKit.replaceAllName(expression,oldName,newName);
			
		}
		
		this.updateQuerySearchGroup(queryToUpdate,oldName,newName);
		
		{ // Constraints
			
			Iterator it=psqlQuery.getPsqlTables().iterator();
			while(it.hasNext()){
				PsqlTable t=(PsqlTable)it.next();
				IExpression f= t.getFilter();
				// Tables without a filter have nothing to rename.
				if(f == null){ continue;}
				ExpressionToolKit.replaceAllName((IUnCheckedExpression)f,oldName,newName);
				t.setFilter(f);
			}
		}
		
		// Every query update here ends by passing the edited model back through the query's
		// setter.
		queryToUpdate.setPsqlQuery(queryToUpdate.psqlQuery);
    }
	
    public void updateQueryTable(JetUQuery queryToUpdate, String oldName, String newName) {
        // The table rename itself is done by the query; the model is then set back as in the other
        // updates.
        queryToUpdate.replaceTabName(oldName, newName);
        queryToUpdate.setPsqlQuery(queryToUpdate.psqlQuery);
    }
    
	/**
	 * Shared by formula, parameter and subquery renames. QBE grid conditions on each column,
	 * formula column names, computed column expressions, grid-view conditions and search condition
	 * groups are updated.
	 */
	public void updateQueryFPQ(JetUQuery queryToUpdate, String oldName, 
	        String newName) {
		RptPsqlQuery psqlQuery = queryToUpdate.psqlQuery;
		Vector vSelCols= psqlQuery.vSelCols;
		for(int i=0;i<vSelCols.size();i++){
			PsqlSelColumn selColumn=(PsqlSelColumn)vSelCols.elementAt(i);
			Vector QBEConditions=selColumn.getConditionsVector();
			if(QBEConditions != null){			
				for(int j=0;j<QBEConditions.size();j++){
					String gridCondition=(String)QBEConditions.elementAt(j);
					if(gridCondition != null ){
						// A grid condition holding "@" has everything after the first "@"
						// replaced by newName when the parameter named there (plain or quoted) is oldName.
						int index=gridCondition.indexOf("@");
						if(index>=0 && oldName.equalsIgnoreCase(DbTools.getFirstParameterNameInString(new StringBuffer(gridCondition.substring(index)), new StringBuffer()))){
							// For "= @Region" with oldName "Region", index is 2, substr is "= @"
							// and the condition becomes "= @" plus newName; any text after the
							// parameter is dropped.
							String substr=gridCondition.substring(0,index+1);
							gridCondition=substr+newName;
							QBEConditions.set(j,gridCondition);
						}
					}
				}
			}
			

			// Unlike updateQueryField, formula columns are matched by name and get both name and
			// mappingName changed, while other computed columns have their expression rewritten.
			if(selColumn instanceof RptPsqlFormulaColumn){
				if(selColumn.name.equalsIgnoreCase(oldName)){
					selColumn.mappingName=newName;
					selColumn.name=newName;
				}
			}else{
				if(selColumn.isCompCol()){
					String sExpression=selColumn.sExpression;
					if(sExpression != null ) {
						sExpression = UniverseUtil.replaceName(sExpression, oldName, newName);
						if(sExpression != null) {
							selColumn.sExpression = sExpression;
						}
					}
				}
			}
		}
		
		this.updateQuerySearchGroup(queryToUpdate,oldName,newName);
		
		{ // Condition Group
			IUnCheckedExpression expression=(IUnCheckedExpression)psqlQuery.getSearchConditionGroups();
			ExpressionToolKit.replaceAllName(expression,oldName,newName);
		}
		
		queryToUpdate.setPsqlQuery(queryToUpdate.psqlQuery);
    }

	public void updateQueryFormula(JetUQuery queryToUpdate, String oldName, 
            String newName) {
	    updateQueryFPQ(queryToUpdate, oldName, newName);
    }

	public void updateQueryParameter(JetUQuery queryToUpdate, String oldName, 
            String newName) {
	    updateQueryFPQ(queryToUpdate, oldName, newName);
    }

	public void updateQuerySubquery(JetUQuery queryToUpdate, String oldName, 
            String newName) {
	    updateQueryFPQ(queryToUpdate, oldName, newName);
	}
	
	/**
	 * Each union entry whose referenced query name equals oldName, ignoring case, is pointed at
	 * newName.
	 */
	public void updateQueryUnion(JetUQuery queryToUpdate, String oldName, 
            String newName) {
		RptPsqlQuery psqlQuery = queryToUpdate.psqlQuery;
		Vector vCompoundQueries=psqlQuery.getUnionVector();
		for(int i=0;i<vCompoundQueries.size();i++){
			PsqlUnion theUnion=(PsqlUnion)vCompoundQueries.elementAt(i);
			if(theUnion.getUnionQuery().equalsIgnoreCase(oldName)){
				theUnion.setUnionQuery(newName);
			}
		}
		queryToUpdate.setPsqlQuery(queryToUpdate.psqlQuery);	}
	
	protected String replaceParamName(String rawString, String oldName, String newName, String prefix){
		String tmpStr = rawString ;
		String updatedStr = "" ;
		String paramName = null ;
		for (int index = tmpStr.indexOf(prefix);index >=0; index = tmpStr.indexOf(prefix)) {
			updatedStr += tmpStr.substring(0,index+1);
			tmpStr = tmpStr.substring(index+1);
			// Remaining text too short to hold oldName; it is appended after the loop.
			if (tmpStr.length() < oldName.length())
				break;
			paramName = tmpStr.substring(0,oldName.length());
			if (paramName.equalsIgnoreCase(oldName)) {
				
				if (tmpStr.length() == oldName.length()) { // this is the last parameter statement
					updatedStr += newName ;
					tmpStr = "" ;
				} else {
					// An identifier character after the match means a longer name such as
					// "@Region2"; that occurrence is left alone and the search continues after the
					// prefix.
					char c = tmpStr.charAt(oldName.length()) ;
					if ( (c>='a' && c<='z') || (c>='A' && c<='Z') || (c=='_') 
							|| (c>='0' && c<='9') ){ // this means that the parameter string is not what we want
					} else {// this is what we want
						updatedStr += newName ;
						tmpStr = tmpStr.substring(oldName.length());
					}
				}
			}
		}
		if (tmpStr!= null) // if the string has final part, we will append the final part here 
			updatedStr += tmpStr ;

		return updatedStr;
	}

    /**
     * The file query updates itself first; then the original statement, or the current one when
     * the original is null or empty, has "@" and ":" parameter references renamed and is stored
     * back, the object is marked modified and the universe is notified with event code 1002.
     */
    public void updateFileQuery(JetUFileQuery fQueryToUpdate, 
            String oldName, String newName) {
        FileQuery fileQuery = fQueryToUpdate.fileQuery;
        fileQuery.update(oldName, newName);
        String sqlStatement = fileQuery.getOriginalStatement();
        if( sqlStatement == null || 
                sqlStatement.length() == 0)
            sqlStatement = fileQuery.getStatement();
                
		sqlStatement = replaceParamName(sqlStatement,oldName,newName,"@") ;
		sqlStatement = replaceParamName(sqlStatement,oldName,newName,":") ;
		
		fileQuery.setStatement(sqlStatement);
        fQueryToUpdate.objectModified();

        JetUUniverse.objectChanged(fQueryToUpdate.getUniverse(), 
                fQueryToUpdate, 1002);
    }
    
    /**
     * File query fields are matched by resource name ignoring case; several matching fields are
     * all renamed.
     */
    public void updateFileQueryField(JetUFileQuery fQueryToUpdate, String oldName, String newName) {
        Vector selColumns = fQueryToUpdate.getFields();
        for (int i = 0; i < selColumns.size(); ++i) {
            JetUFileQueryField col = (JetUFileQueryField)selColumns.elementAt(i);
            if (col.getResourceName().equalsIgnoreCase(oldName)) {
                col.setResourceName(newName);
            }
        }
    }
    
    /**
     * Only "@"-prefixed references in the data source's parameter string are renamed.
     */
    public void updateUDSParameter(JetUUserDataSource uds, String oldName, String newName) {
		String param = uds.getParameter();
		param = replaceParamName(param, oldName, newName, "@");
		uds.setParameter(param);
    }
	
	/**
	 * Every procedure parameter whose resource name equals oldName ignoring case takes newName.
	 */
	public void updateProcedureParameter(JetUProcedure procToUpdate,
			String oldName, String newName) {
		Vector paramVec = procToUpdate.getParameters();
		for(int i=0; i<paramVec.size(); i++){
			JetUProcParameter procParam = (JetUProcParameter)paramVec.elementAt(i);
			if(procParam.getResourceName().equalsIgnoreCase(oldName)){
				procParam.setResourceName(newName);
			}
		}
	}

	/**
	 * update category
	 */
	public void updateCategory(Category category, String oldName, String newName) 
			throws Exception {
		// oldName is not checked; the category always takes newName.
		category.setName(newName);
	}

	/**
	 * update business view
	 */
	public void updateBusinessLogic(UnifiedBusinessView bl, String oldName, String newName) 
			throws Exception {
		bl.setName(newName);
	}
    
    /**
     * Source and destination are the same path, so Replacement backs the file up before saving; no
     * class is passed.
     */
    public void replace(String srcFile, DataEntry oldEntry, String newVal, int replaceType) throws ReadFailureException , WriteFailureException {
        replacer.replace(srcFile, srcFile, null, oldEntry, newVal, replaceType);
    }
    
    /**
     * Rewrites the report object tree in memory without loading or saving any file.
     */
    public void replace(JetObject rootObj, DataEntry oldEntry, String newVal, int replaceType) {
        replacer.replace(rootObj, null, oldEntry, newVal, replaceType);
    }
}
