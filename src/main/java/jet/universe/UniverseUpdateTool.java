/*
 * Upgrades a loaded universe model in place from older formats, with one public static step per
 * target version. Each step walks the databases of the universe and rewrites some of their
 * connections, queries, prejoins, business logic and views, and member security items. Several
 * steps share helpers: originalGetQueriables gathers the queriables under a database and its
 * connections, getPrincipals loads users, roles and groups from the security service, and
 * gatherNodes flattens a business logic into its nodes. The security steps look up principals and
 * permissions by the universe's full file name, so they do nothing when that name is null or
 * empty. Where a step catches an exception while converting or looking up one item, it drops it
 * and goes on with the next item.
 */
package jet.universe;

import com.mirevo.datatypes.DataTypeUtils;
import com.mirevo.security.api.AuthorizeManager;
import com.mirevo.security.api.Permissions;
import com.mirevo.security.api.PrincipalLoader;
import com.mirevo.security.api.PrincipalManager;
import com.mirevo.security.api.SecurityService;
import com.mirevo.security.api.exception.InvalidResource;
import com.mirevo.security.api.exception.NoPermissionException;
import com.mirevo.security.control.JRGroup;
import com.mirevo.security.control.JRRole;
import com.mirevo.security.control.JRUser;
import com.mirevo.security.util.FileNameToolkit;
import com.mirevo.util.JWLog;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import jet.connect.DbColDesc;
import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.ExpressionToolKit;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.xml.MetadataContainerImpl;
import jet.jetc.ReadFailureException;
import jet.universe.businesslogic.BLDupleNameException;
import jet.universe.businesslogic.BLIlegalNameException;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.CategoryInfo;
import jet.universe.businesslogic.DetailInformation;
import jet.universe.businesslogic.DimensionInfo;
import jet.universe.businesslogic.FilterInfo;
import jet.universe.businesslogic.HierarchyInfo;
import jet.universe.businesslogic.JBusinessLogic;
import jet.universe.businesslogic.JBusinessView;
import jet.universe.businesslogic.MeasureInfo;
import jet.universe.businesslogic.MemberSecurityEntry;
import jet.universe.businesslogic.MemberSecurityItem;
import jet.universe.businesslogic.filter.UFilterExpression;
import jet.universe.businesslogic.filter.convert.IExpression2Jet;
import jet.universe.businesslogic.filter.convert.Jet2IExpression;
import jet.universe.businesslogic.impl.BusinessLogic;
import jet.universe.businesslogic.impl.BusinessLogicToBusinessView;
import jet.universe.businesslogic.impl.Category;
import jet.universe.businesslogic.impl.Detail;
import jet.universe.businesslogic.impl.FilterImpl;
import jet.universe.businesslogic.impl.UnifiedBusinessView;
import jet.universe.businesslogic.impl.UpgradedUnifiedBusinessView;
import jet.universe.exception.GenerateFormulasCodeException;
import jet.universe.exception.LoadJavaFormulaException;
import jet.universe.psql.JetPsqlJoin;
import jet.universe.psql.JetRptPsqlQuery;
import jet.universe.psql.RptPsqlQuery;
import jet.universe.psql.RptPsqlTools;
import jet.upgrade.UpgradeBV;
import jet.upgrade.UpgradeExpression;

import toolkit.db.PsqlColumn;
import toolkit.db.PsqlSelColumn;
import toolkit.db.PsqlTable;

public class UniverseUpdateTool
{
	/**
	 * Calls InitQuery(true) on each query returned by each database's getQueries. Unlike most
	 * steps here, it does not use originalGetQueriables, so queriables held only under connections
	 * are not visited.
	 */
	public static void updateToV15_5(JetUUniverse universe) {
		Vector sources = universe.getAllDatabases();
		int s = sources.size();
		for (int i = 0; i < s; i++) {
			JetUDatabase dataBase = (JetUDatabase)sources.get(i);
			
			// 更新Query 的params值
			Vector<JetUQuery> queries = dataBase.getQueries();
			for (JetUQuery q : queries) {
				q.InitQuery(true);
			}
		}
	}
	
	/**
	 * Loads the compiled Java formulas of each database by its resource name. Each checked failure
	 * from loading is caught and ignored, so a database whose formulas cannot be read is left as
	 * it was and the loop continues with the next database.
	 */
	public static void updateToV14_V14_update2(JetUUniverse universe)
	{
		Vector sources = universe.getAllDatabases();
		int s = sources.size();
		for (int i = 0; i < s; i++) {
			JetUDatabase dataBase = (JetUDatabase) sources.get(i);
			try {
				universe.loadJavaFormula(dataBase.getResourceName());
			} catch (jet.jetc.ReadFailureException e) {

			} catch (FileNotFoundException e) {

			} catch (GenerateFormulasCodeException e) {

			} catch (ClassNotFoundException e) {

			} catch (IOException e) {

			} catch (InstantiationException e) {

			} catch (IllegalAccessException e) {

			} catch (LoadJavaFormulaException e) {

			}

		}

	}
	/**
	 * Runs three upgrades. It rewrites XML connections whose instURIType is 1, adds default member
	 * security items for each dimension of each unified business view, and then rewrites prejoins.
	 * The prejoin pass runs once, after the database loop, and covers all databases itself.
	 */
	public static void updateToV14(JetUUniverse universe) {
		Vector sources = universe.getAllDatabases();
		int s = sources.size();
		for (int i = 0; i < s; i++) {
			JetUDatabase dataBase = (JetUDatabase)sources.get(i);
			
			// 更新xml instURIType== IES
			Vector<JetUConnection> conns = dataBase.getConnections();
			for (JetUConnection conn : conns) {
				if (conn instanceof JetUXMLConnection) {
					JetUXMLConnection xmlConn = (JetUXMLConnection) conn;
					MetadataContainerImpl mdc = xmlConn.getXMLMetadata();
					// instURIType must hold an Integer because it is cast before unboxing. For
					// example, type 1 with URI "x" becomes type 0 with URI "@x". Because the type
					// becomes 0, a second run leaves the connection alone and adds no second "@".
					if (((Integer) mdc.instURIType.get()).intValue() == 1) {
						mdc.instURIType.set(Integer.valueOf(0));
						mdc.insturi.set("@" + mdc.insturi.get());
					}
				}
			}
			
			// Member Security Entry , pull up
			Vector<UnifiedBusinessView> bvs = dataBase.getBvs();
			// For each dimension, an allow-all item for "everyone" of type 2 is added unless one
			// already exists. Then a type-4 item is added in a second pass.
			for (UnifiedBusinessView unifiedBusinessView : bvs) {
				MemberSecurityEntry entry =unifiedBusinessView.getMemberSecurityEntry();
				DimensionInfo[] ds = unifiedBusinessView.getAllDimensions();
				for (int j = 0; j < ds.length; j++) {
					String qdName = ds[j].getQualifyDisplayName();
					boolean found = false;
					// A match needs all three fields: type 2, the name "everyone" and this
					// dimension's qualified display name. An "everyone" item on another dimension
					// does not count.
					for (Object o : entry.getChildren()) {
						MemberSecurityItem msi = (MemberSecurityItem) o;
						if ((msi.principalType.get() == 2) && (msi.principalName.get().equals("everyone"))
								&& (msi.dimensionName.get().equals(qdName))) {
							found = true;
							break;
						}
					}
					if (!found) {
						// The new item allows both visibility and access. Its parent is set to the
						// entry before it is added, so the item points back at its entry.
						MemberSecurityItem msi = new MemberSecurityItem(2, "everyone", qdName);

						msi.setPermission_visible_allow(true);
						msi.setPermission_access_allow(true);
						msi.setParent(entry);
						entry.addSecurityItem(msi);
					}
				}
				// Unlike the first pass, this pass does not look for an existing item. Each call
				// adds one type-4 item per dimension, with allowUnspecified set.
				for (int j = 0; j < ds.length; j++) {
					String qdName = ds[j].getQualifyDisplayName();
					MemberSecurityItem msi = new MemberSecurityItem(4, "", qdName);

					msi.setAllowUnspecified(true);
					msi.setParent(entry);
					entry.addSecurityItem(msi);
				}
			}	
		}
		
		// 更新prejoin
		updatePrejoin(universe);
	}
	
	/**
	 * Rewrites the prejoins kept by the universe editor from database real names to resource
	 * names. For each database it collects the prejoins and then handles each table-type table
	 * info. It finds the matching table or view on a connection by real name and renames the table
	 * info and its column infos. It then rewrites each prejoin endpoint that named that real table
	 * and column. Last, it clears the table flag on endpoints that do not resolve to a table or
	 * view of the database.
	 */
	private static void updatePrejoin(JetUUniverse universe) {
		Vector sources = universe.getAllDatabases();
		
		String unvFullName = universe.getFullFileName();
		// A universe with no full file name is left unchanged by this pass.
		if (unvFullName == null) {
			return;
		}
		UniverseEditor uEditor = universe.getEditor();
		
		int s = sources.size();
		for (int i = 0; i < s; i++) {
			JetUDatabase dataBase = (JetUDatabase)sources.get(i);
			Vector conns = dataBase.getConnections();
			
			// 更新prejoin
			JetUPrejoins uPrejoins = (JetUPrejoins)uEditor.joins.get(dataBase.getResourceName());
			if (uPrejoins != null) {
				// Flattens both forms of prejoin child, those directly under the container and
				// those grouped under a path, so the renaming below reaches all of them.
				Vector<JetUPrejoin> uPrejoinVec= new Vector<JetUPrejoin>();
				Vector children = uPrejoins.getChildren();
				int size = children.size();
				for (int j = 0; j < size; j++) {
					Object child = children.get(j);
					if (child instanceof JetUPrejoin) {
						uPrejoinVec.add((JetUPrejoin)child);
					}
					if (child instanceof JetUPath) {
						JetUPath uPath = (JetUPath)child;
						uPrejoinVec.addAll(uPath.getChildren());
					}
				}
				
				// table name & column name
				int size1 = children.size();
				for (int j = 0; j < size1; j++) {
					Object child = children.get(j);
					if (child instanceof JetUTableInfo) {
						JetUTableInfo tableInfo = (JetUTableInfo)child;
						if (tableInfo.tableType.get() == JetUTableInfo.TABLETYPE_TABLE) {
							String realTableName = tableInfo.tableName.get();
							
							// 获取JetUTableView，设置表名
							JetUTableView tv = null;
							// Connections are searched in order, and the first one that knows the
							// real table name wins. If none does, the table info and the prejoins
							// that refer to it keep their real names.
							for (int k = 0; k < conns.size(); k++) {
								JetUConnection conn =  (JetUConnection)conns.get(k);
								tv = conn.GetTableOrViewByRealName(realTableName);
								if (tv != null)
									break;
							}
							if (tv != null) {
								tableInfo.tableName.set(tv.getResourceName());
							
								Vector<JetUColumnInfo> cols = tableInfo.getChildren();
								for (int k = 0; k < cols.size(); k++) {
									JetUColumnInfo column = cols.get(k);
									String colRealName = column.columnName.get();
									
									// Columns are looked up by field name on the table or view
									// found above. A column with no matching field keeps its real
									// name, and its prejoin endpoints are not rewritten.
									JetUField field = tv.getFieldByFieldName(colRealName);
									if (field != null) {
										column.columnName.set(field.getResourceName());
										for (int l = 0; l < uPrejoinVec.size(); l++) {
											JetUPrejoin pj = uPrejoinVec.get(l);
											// The join endpoints are compared ignoring case against
											// the real names and then rewritten with the table and
											// column resource names.
											if (pj.tableFrom.get().equalsIgnoreCase(realTableName) && 
												pj.columnFrom.get().equalsIgnoreCase(colRealName)) {
												pj.tableFrom.set(tv.getResourceName()); // 考虑到prejoin原本就有条目的table是realName
												pj.columnFrom.set(field.getResourceName());
											}
												
											// The to-endpoint is checked on its own, so a join
											// whose two ends name the same table and column has
											// both sides rewritten. For example, if real table EMP
											// maps to resource Employees and column ID maps to
											// EmpId, then the prejoin emp.id -> dept.emp_id
											// becomes Employees.EmpId -> dept.emp_id.
											if (pj.tableTo.get().equalsIgnoreCase(realTableName) && 
												pj.columnTo.get().equalsIgnoreCase(colRealName)) {
												pj.tableTo.set(tv.getResourceName());
												pj.columnTo.set(field.getResourceName());
											}
										} 
									}
								}
							} 
						}
						
					}
				}
				
				// After renaming, an endpoint whose table name does not resolve to a table or view
				// resource of the database gets isTableFrom or isTableTo set to false. Endpoints
				// that resolve keep whatever flag they had.
				for (int l = 0; l < uPrejoinVec.size(); l++) {
					JetUPrejoin pj = uPrejoinVec.get(l);
					if (dataBase.GetTableOrViewByResourceName(pj.tableFrom.get()) == null) {
						pj.isTableFrom.set(false);
					}
					if (dataBase.GetTableOrViewByResourceName(pj.tableTo.get()) == null) {
						pj.isTableTo.set(false);
					}
				}
				
		
			}
		}
	}

	/**
	 * Converts each queriable's old business logic and business view into unified business views
	 * added to the database. A demand query with no business logic is removed from the database.
	 * Otherwise the logic's member security is renamed, a unified view is built from the logic,
	 * and the view's hierarchies and prefilters are remapped to qualified display names. The old
	 * logic is then detached from the query, and the same sequence runs for the business view.
	 */
	public static void updateToV13_5_unifiedBV(JetUUniverse universe) {
		Vector sources = universe.getAllDatabases();
		int s = sources.size();
		for (int i = 0; i < s; i++)
		{
			JetUDatabase dataBase = (JetUDatabase)sources.get(i);
			// The queriable list is a separate Vector built before any removal. Removing a demand
			// query from the database therefore neither shifts the indexes here nor skips any
			// entry.
			Vector<JetUQueriable> queriables = originalGetQueriables(dataBase);
			int size2 = queriables.size();
			for (int j = 0; j < size2; j++)
			{
				JetUQueriable qs = queriables.get(j);
				
				JBusinessLogic bl = UpgradeBV.getBL(qs);
				// A demand query removed here has no business logic, so the logic block below does
				// not run for it. Its business view, if any, is still upgraded.
				if ((qs instanceof JetUDemandQuery) && bl == null) {
					dataBase.remove((JetUDemandQuery)qs);
				}
				if (bl != null) {
					// upgradeMLS runs while the logic is still attached, because it resolves old
					// qualified names through the logic's nodes and database.
					upgradeMLS(bl);
					UpgradedUnifiedBusinessView uubv4bcrc = createUpgradedUnifiedBusinessView4BCRC(dataBase, bl, qs);
					upgradeHierarchy(uubv4bcrc);
					upgradeFilter(uubv4bcrc, bl);
					((JetContainable)qs).remove((JetObject)bl);
				} 
				JBusinessView bv = UpgradeBV.getBV(qs);
				if (bv != null) {
					upgradeMLS(bv);
					UpgradedUnifiedBusinessView uubv = createUpgradedUnifiedBusinessView4BV(dataBase, bv, qs);
					upgradeHierarchy(uubv);
					upgradeFilter(uubv, bv);
					((JetContainable)qs).remove((JetObject)bv);
				}
			}
		}
	}
	
	/**
	 * Replaces each hierarchy's list of old qualified names with the qualified display names of
	 * the nodes they resolve to in the unified view. Names that resolve to no node are dropped.
	 * For example, three dimensions with one unresolved become two, in their original order.
	 */
	private static void upgradeHierarchy(UpgradedUnifiedBusinessView uubv) {
		HierarchyInfo[] hs = uubv.getAllHierarchies();
		for (HierarchyInfo hierarchyInfo : hs) {
			String[] qNames = hierarchyInfo.getDimensionQDNames();
			ArrayList<String> dimQDNameList = new ArrayList<String>();
			for (int i = 0; i < qNames.length; i++) {
				BLNode node = UpgradeBV.getBLNodeByQualifyName(uubv, qNames[i]);
				if (node != null)
					dimQDNameList.add(node.getQualifyDisplayName());

			}
			String[] dimQDNames = new String[dimQDNameList.size()];
			dimQDNameList.toArray(dimQDNames);
			hierarchyInfo.setDimensions(dimQDNames);
		}
	}

	/**
	 * For each prefilter of the unified view, converts its first child expression to an
	 * IExpression against the old logic. It then rewrites qualified names to qualified display
	 * names, using the old query name, business type and business name recorded on the view, and
	 * stores the result back as the filter. Filters with no child, or with a null first child, are
	 * left as they were. Any exception skips just that filter.
	 */
	private static void upgradeFilter(UpgradedUnifiedBusinessView uubv, JBusinessLogic bl) {
		FilterInfo[] filters = uubv.getPrefilterInfo();
		for (int i = 0; i < filters.length; i++)
			try {
				Vector children = ((FilterImpl) filters[i]).getChildren();
				if ((children.size() > 0) && (children.elementAt(0) != null)) {
					UFilterExpression uFilter = (UFilterExpression) children.elementAt(0);
					
					// uFilter转为IExpression
					IExpression exp = new Jet2IExpression().convert(uFilter, uubv.getDatabase().getUniverse(), uubv.getDatabase().getResourceName(),bl);
					
					// 替换filter中的表达式为qdName
					ArrayList<String> errorMsg = UpgradeExpression.replaceQN2QDN(uubv.getDatabase().getUniverse(), uubv.getDatabase()
							.getResourceName(), uubv.oldQueryName.get(), uubv.oldBusinessType.get(),uubv.oldBusinessName.get(), exp, null);
					if ((errorMsg != null) && (errorMsg.size() > 0)) {
					}

					
					// 重新赋值
					filters[i].setFilter(exp);
				}
			} catch (ConditionException e) {
			} catch (DSException e) {
			} catch (Exception e) {
			}
	}

	/**
	 * Renames each member security item of a business logic from the node's old qualified name to
	 * its qualified display name. The dimension name is renamed, and so are the names inside the
	 * allow expression (child 0) and the deny expression (child 1). Each expression is converted
	 * to an IExpression, renamed, converted back and put in the same slot with its parent set to
	 * the item. Indexes 0 and 1 are read without a check, so each item must hold both children.
	 */
	private static void upgradeMLS(JBusinessLogic bl) {
		MemberSecurityEntry entry = bl.getMemberSecurityEntry();
		for (Object o : entry.getChildren()) {
			MemberSecurityItem msi = (MemberSecurityItem) o;

			String oldQName = msi.dimensionName.get();
			BLNode node = bl.get(oldQName);
			// If the old name resolves to no node, the dimension name is kept. The expression
			// renames below still run, using the initial qdName value.
			String qdName = "";
			if (node != null) {
				qdName = node.getQualifyDisplayName();

				msi.dimensionName.set(qdName);
			}

			// rename allow exp
			String expOldName = oldQName;
			JetUDatabase udb = bl.getDatabase();
			JetUUniverse unv = (JetUUniverse) udb.getParent();
			UFilterExpression uAllowExp = (UFilterExpression) msi.children.get(0);
			IExpression allowExp = null;
			// If conversion fails, allowExp stays null and the stored allow expression is kept
			// unchanged. The deny expression below follows the same rule.
			try {
				allowExp = new Jet2IExpression().convert(uAllowExp, unv, udb.getResourceName(), bl);
			} catch (ConditionException e1) {
			}

			if (allowExp != null) {
				try {
					ExpressionToolKit.rename(allowExp, expOldName, qdName);
					UFilterExpression uAllowExp2 = new IExpression2Jet().convert(allowExp);
					msi.children.set(0, uAllowExp2);
					uAllowExp2.setParent(msi);
				} catch (ConditionException e) {
				} catch (DSException e1) {
				}
			}

			// rename deny exp
			UFilterExpression uDenyExp = (UFilterExpression) msi.children.get(1);
			IExpression denyExp = null;
			try {
				denyExp = new Jet2IExpression().convert(uDenyExp, unv, udb.getResourceName(), bl);
			} catch (ConditionException e1) {
			}

			if (denyExp != null) {
				try {
					ExpressionToolKit.rename(denyExp, expOldName, qdName);
					UFilterExpression uDenyExp2 = new IExpression2Jet().convert(denyExp);

					msi.children.set(1, uDenyExp2);
					uDenyExp2.setParent(msi);
				} catch (ConditionException e) {
				} catch (DSException e1) {
				}
			}
		}
	}

	/**
	 * Builds an upgraded unified view from an old business view. It copies the prefetch flag and
	 * the top-level nodes, takes the view's name and picks a display name not yet used in the
	 * database. It records the old query, name and display name, with old business type 3, and
	 * adds the view to the database. Last, it attaches a new demand query whose psql query selects
	 * all columns of a table built from the old query.
	 */
	private static UpgradedUnifiedBusinessView createUpgradedUnifiedBusinessView4BV(JetUDatabase dataBase, JBusinessView bv, JetUQueriable query) {
		UpgradedUnifiedBusinessView uubv = new UpgradedUnifiedBusinessView();

		uubv.prefetch.set(bv.isPrefetch());

		BLNode[] children = bv.getBLChildren();
		BLNode[] bvChildren = new BLNode[children.length];
		for (int i = 0; i < children.length; i++) {
			bvChildren[i] = children[i];
			// A node whose name already exists in the view is skipped by the empty catch.
			try {
				uubv.addChild(bvChildren[i]);
			} catch (BLDupleNameException e) {
			}
		}

		try {
			uubv.setName(bv.getName());
		} catch (BLDupleNameException e) {

		} catch (BLIlegalNameException e) {
		}
		// Finds a free display name by appending 1, 2, and so on. For example, if "Sales" and
		// "Sales1" exist, the view is named "Sales2". The loop ends only once getBusinessView
		// returns null.
		String candidateName = bv.getDisplayName();
		String bvName = candidateName;
		int nameIndex = 1;
		while (dataBase.getBusinessView(bvName) != null) {
			bvName = candidateName + nameIndex;
			nameIndex++;
		}
		uubv.setDisplayName4upgrade(bvName);
		uubv.oldQueryName.set(query.getResourceName());
		uubv.oldBusinessName.set(bv.getName());
		uubv.oldDisplayName.set(bv.getDisplayName());
		uubv.oldBusinessType.set(Integer.valueOf(3));
		dataBase.add(uubv);

		//set default jetpsqlquery
		RptPsqlQuery sqlQuery = new RptPsqlQuery();
		sqlQuery.setMappingName("");
		sqlQuery.setUniverse(dataBase.getUniverse(), dataBase.getResourceName());

		JetUDemandQuery uDemandQuery = new JetUDemandQuery("", sqlQuery.getCopy());
		uubv.add(uDemandQuery);
		uDemandQuery.setParent(uubv);

		PsqlTable psqlTable = RptPsqlTools.UQueryToPsqlTable(query);
		addTable(sqlQuery, psqlTable);

		uDemandQuery.setPsqlQuery(sqlQuery);

		return uubv;
	}

	/**
	 * Builds an upgraded unified view from an old business logic, carrying over its member
	 * security entry and choosing a free display name as the business-view variant does. The old
	 * business type is 1 when the source is a demand query and 2 otherwise. A demand query is
	 * moved from the database into the view, and the logic's BC filter is ANDed into its search
	 * conditions. Any other queriable is wrapped in a new demand query that selects all columns of
	 * a table built from it.
	 */
	private static UpgradedUnifiedBusinessView createUpgradedUnifiedBusinessView4BCRC(JetUDatabase dataBase, JBusinessLogic bl,
			JetUQueriable query) {
		UpgradedUnifiedBusinessView uubv = BusinessLogicToBusinessView.unifyBusinessLogic(bl);
		uubv.setMemberSecurityEntry(bl.getMemberSecurityEntry());
		try {
			uubv.setName(bl.getName());
		} catch (BLDupleNameException e) {

		} catch (BLIlegalNameException e) {
		}
		String candidateName = bl.getDisplayName();
		String bvName = candidateName;
		int nameIndex = 1;
		while (dataBase.getBusinessView(bvName) != null) {
			bvName = candidateName + nameIndex;
			nameIndex++;
		}
		uubv.setDisplayName4upgrade(bvName);
		uubv.oldQueryName.set(query.getResourceName());
		uubv.oldBusinessName.set(bl.getName());
		uubv.oldDisplayName.set(bl.getDisplayName());
		uubv.oldDisplayName.set(bl.getDisplayName());
		if ((query instanceof JetUDemandQuery)) {
			uubv.oldBusinessType.set(Integer.valueOf(1));
		} else {
			uubv.oldBusinessType.set(Integer.valueOf(2));
		}
		dataBase.add(uubv);
		if ((query instanceof JetUDemandQuery)) {
			JetUDemandQuery demandQuery = (JetUDemandQuery) query;
			// The query is detached from the database, added to the view and reparented, so it now
			// sits under the view instead of the database.
			dataBase.remove(demandQuery);
			uubv.add(demandQuery);
			demandQuery.setParent(uubv);

			FilterInfo bcFilterInfo = bl.getBCFilterInfo();
			if (bcFilterInfo != null) {
				try {
					Vector children = ((FilterImpl) bcFilterInfo).getChildren();
					if ((children.size() > 0) && (children.elementAt(0) != null)) {
						UFilterExpression uFilter = (UFilterExpression) children.elementAt(0);
						
						//将filter转为iExpression
						IExpression bcFilter = new Jet2IExpression().convert(uFilter, uubv.getDatabase().getUniverse(), uubv.getDatabase()
								.getResourceName(), bl);
						IExpression queryFilter = demandQuery.getPsqlQuery().getSearchConditionGroups();
						Object o;
						// With no existing search conditions, the BC filter alone is used.
						// Otherwise the two are combined with AND, BC filter first. The result
						// goes through buildUnCheckedExp against the database before it is stored.
						if (queryFilter == null) {
							o = bcFilter;
						} else {
							o = ExpressionToolKit.buildAndExpression(bcFilter, queryFilter);
						}
						demandQuery.getPsqlQuery().setSearchConditionGroups(ExpressionToolKit.buildUnCheckedExp(dataBase,(IExpression) o));
					}
				} catch (ConditionException e) {
				}
			}
		} else {

			//get default jetpsqlquery
			RptPsqlQuery sqlQuery = new RptPsqlQuery();
			sqlQuery.setMappingName("");
			sqlQuery.setUniverse(dataBase.getUniverse(), dataBase.getResourceName());

			JetUDemandQuery uDemandQuery = new JetUDemandQuery("", sqlQuery.getCopy());
			uubv.add(uDemandQuery);
			uDemandQuery.setParent(uubv);

			PsqlTable psqlTable = RptPsqlTools.UQueryToPsqlTable(query);
			addTable(sqlQuery, psqlTable);

			uDemandQuery.setPsqlQuery(sqlQuery);
		}

		return uubv;
	}

	/**
	 * Adds a table to the psql query and selects its columns. If no existing table has the same
	 * mapping name, the table is appended and each of its columns is selected. Otherwise, the
	 * selected columns whose mapping name no longer resolves to a database resource are removed
	 * first. Then only the table's columns not yet selected, by mapping name, are added.
	 */
	private static void addTable(RptPsqlQuery sqlQuery, PsqlTable psqlTable) {
		Vector tableNameVec = new Vector();

		int size = sqlQuery.getPsqlTables().size();
		Vector tables = (Vector) sqlQuery.getPsqlTables().clone();
		for (int i = 0; i < size; i++) {
			PsqlTable p = (PsqlTable) tables.elementAt(i);
			tableNameVec.addElement(p.getMappingName());
		}
		if ((psqlTable != null) && (!tableNameVec.contains(psqlTable.getMappingName()))) {
			sqlQuery.vTables.addElement(psqlTable);

			Vector cols = psqlTable.getColumns();
			int colsSize = cols.size();
			for (int i = 0; i < colsSize; i++) {
				PsqlColumn psqlColumn = (PsqlColumn) cols.get(i);
				addSelColumnToTable(sqlQuery, psqlTable, psqlTable.getMappingName(), psqlColumn.getMappingName());
			}
		} else {
			int selColSize = sqlQuery.getSelColsVector().size();
			Vector selCols = sqlQuery.getSelColsVector();
			Vector selColsName = new Vector();
			for (int i = 0; i < selColSize; i++) {
				PsqlColumn selCol = (PsqlColumn) selCols.elementAt(i);
				JetUDatabase udb = sqlQuery.getDatabase();
				JetObject object = udb.getResourceByName(selCol.getMappingName());
				if (object == null) {
					// Removing index i shifts later columns down, so both the size and the index
					// are decremented to recheck the same slot. For example, with A, B and C where
					// B is unresolved, B is removed and C is checked next at index 1.
					selCols.remove(i);
					selColSize--;

					i--;
				} else {
					selColsName.addElement(selCol.getMappingName());
				}
			}
			for (int i = 0; i < psqlTable.getColumns().size(); i++) {
				PsqlColumn psqlColumn = (PsqlColumn) psqlTable.getColumns().get(i);
				if (!selColsName.contains(psqlColumn.getMappingName())) {
					addSelColumnToTable(sqlQuery, psqlTable, psqlTable.getMappingName(), psqlColumn.getMappingName());
					// selColsName grows as columns are added, so a table that lists the same
					// mapping name twice has it selected once.
					selColsName.addElement(psqlColumn.getMappingName());
				}
			}
		}
	}

	/**
	 * Looks the column up on the table by mapping name, adds it to the query's selected columns
	 * through addUFieldEntity, and names the new selection after the column mapping name with hide
	 * turned off.
	 */
	public static void addSelColumnToTable(RptPsqlQuery psqlQuery, PsqlTable psqltable, String tableMappingName, String columnMappingName) {
		PsqlColumn newColumn = psqltable.getColumnByMappingName(columnMappingName);

		PsqlSelColumn psqlSelColumn = psqlQuery.addUFieldEntity(psqltable, newColumn);
		psqlSelColumn.setMappingName(columnMappingName);
		psqlSelColumn.setHide(false);
	}

	/**
	 * Moves a database to a multi-connection layout. The first connection becomes the default, and
	 * its file queries and procedures move up to the database, tagged with its name. Its prejoin
	 * flag is copied to the database. The step then sets the JDBC outer join marker from the
	 * queries. If the universe has a file name, it also grants access to "everyone" items on each
	 * business logic and view.
	 */
	public static void updateToV13_1(JetUUniverse universe) {
		Vector sources = universe.getAllDatabases();
		int s = sources.size();
		for (int i = 0; i < s; i++)
		{
			JetUDatabase dataBase = (JetUDatabase)sources.get(i);

			Vector<JetUConnection> cons = dataBase.getConnections();
			// A database without connections skips the move, but the outer join and security
			// passes below still run for it.
			if (cons.size() > 0)
			{
				JetUConnection con = cons.get(0);
				con.setDefault();
				dataBase.initConnectionHandle();
				String connName = con.getResourceName();

				ArrayList<JetUFileQuery> uFileQueries = new ArrayList<JetUFileQuery>();
				ArrayList<JetUProcedure> uProcedure = new ArrayList<JetUProcedure>();

				// Children are first copied into lists because con.remove changes the children
				// being read.
				Vector cs = con.getChildren();
				for (Object c : cs) {
					if ((c instanceof JetUFileQuery)) {
						uFileQueries.add((JetUFileQuery) c);
					}
					if ((c instanceof JetUProcedure)) {
						uProcedure.add((JetUProcedure) c);
					}
				}
				for (JetUFileQuery f : uFileQueries) {
					f.connectionName.set(connName);
					con.remove(f);
					dataBase.add(f);

					// AfterAdd runs after the file query is added to the database. Procedures get
					// no such call.
					f.AfterAdd();
				}
				for (JetUProcedure p : uProcedure) {
					p.connectionName.set(connName);
					con.remove(p);
					dataBase.addProcedure(p);
				}

				// preJoin must hold a Boolean, since it is cast before unboxing.
				dataBase.setPrejoin(((Boolean)con.preJoin.get()).booleanValue());
			}

			// This list is built after the move, so moved file queries are found as database
			// children, not connection children.
			Vector<JetUQueriable> queriables = originalGetQueriables(dataBase);

			//update outer join sql marker
			JetUConnection conn = dataBase.getConnection();
			if ( (conn instanceof JetUJDBCConnection) )
			{
				JetUJDBCConnection jdbcConn = (JetUJDBCConnection)conn;
				// If any query has a join whose isOrcl flag is false, upgradeOuterJoinMarker sets
				// marker 0 and the search stops. If no query has one, marker 1 is set.
				boolean sql92Flag = false;
				int size2 = queriables.size();
				for (int j = 0; j < size2; j++)
				{
					JetUQueriable qs = queriables.get(j);
					if ( (qs instanceof JetUQuery) && (upgradeOuterJoinMarker((JetUQuery) qs, jdbcConn) ))
					{
						sql92Flag = true;
						break;
					}
				}

				if ( !sql92Flag )
				{
					jdbcConn.setOuterJoinMarker(1);
				}
			}

			// Returning here ends the whole method, so databases after this one are not visited.
			// The connection and outer join steps above have already run for this one.
			String unvFileName = universe.getFullFileName();
			if ((unvFileName == null) || ("".equals(unvFileName)))
			{
				return;
			}
			SecurityService.getInstance().getCubeAuthorizeManager(unvFileName, false);
			HashSet<PrincipalKey> principals = getPrincipals(unvFileName);
			// Each loaded principal is paired with each queriable's logic and view. Only the name
			// "everyone" leads to a change in upgradeAccessVisible.
			for (PrincipalKey key : principals) {
				int size2 = queriables.size();
				for (int j = 0; j < size2; j++) {
					JetUQueriable qs = queriables.get(j);

					upgradeAccessVisible(UpgradeBV.getBL(qs), key);
					upgradeAccessVisible(UpgradeBV.getBV(qs), key);
				}
			}
		}
	}

	/**
	 * Scans the psql query children of a query for joins. On the first join whose isOrcl flag is
	 * false, it sets the connection's marker to 0 and returns true. It returns false, leaving the
	 * connection untouched, when no such join exists.
	 */
	private static boolean upgradeOuterJoinMarker(JetUQuery uQuery , JetUJDBCConnection jetUConnection)
	{
		Vector children = uQuery.getChildren();
		int iSize = children.size();
		for (int i = 0; i < iSize; i++) 
		{
			JetObject child = (JetObject) children.elementAt(i);
			if (child instanceof JetRptPsqlQuery) 
			{
				JetRptPsqlQuery jetPsqlQuery = (JetRptPsqlQuery) child;
				Vector children2 = jetPsqlQuery.getChildren();
				for (Object object : children2) 
				{
					if ( object instanceof JetPsqlJoin) 
					{
						JetPsqlJoin join = (JetPsqlJoin) object;
						if ( !join.isOrcl.get() )
						{
							jetUConnection.setOuterJoinMarker(0);
							return true;
						}
					}
				}
			}
		}

		return false;
	}

	/**
	 * Marks the database's current connection as its default.
	 */
	private static void update2MultiConnection(JetUDatabase dataBase) {
		dataBase.getConnection().setDefault();
	}

	/**
	 * Grants access on each security item held by the key's type under the name "everyone". A null
	 * logic, or a key with any other name, changes nothing.
	 */
	private static void upgradeAccessVisible(JBusinessLogic bl, PrincipalKey key) {
		if (bl == null)
		{
			return;
		}
		int type = key.type;
		String name = key.name;
		if ("everyone".equals(name))
		{
			MemberSecurityEntry sEntry = bl.getMemberSecurityEntry();
			MemberSecurityItem[] sItems = sEntry.getSecurityItem(type, name);
			for (MemberSecurityItem sItem : sItems) {
				sItem.setPermission_access_allow(true);
			}
		}
	}

	/**
	 * Makes sure each principal has a visibility item on the root of each business logic and view.
	 * For each database, principal and queriable, setBLrootPermissionVisible adds a visible item
	 * where none exists. Returns true if any item was added. Returns false when nothing was
	 * missing, or when the universe has no file name.
	 */
	public static boolean updateToV13(JetUUniverse universe) {
		String unvFileName = universe.getFullFileName();
		if ((unvFileName == null) || ("".equals(unvFileName))) {
			return false;
		}
		Vector sources = universe.getAllDatabases();
		SecurityService.getInstance().getCubeAuthorizeManager(unvFileName, false);
		HashSet<PrincipalKey> principals = getPrincipals(unvFileName);

		boolean updated = false;
		int s = sources.size();
		for (int i = 0; i < s; i++) {
			JetUDatabase dataBase = (JetUDatabase) sources.get(i);
			Vector<JetUQueriable> queriables = originalGetQueriables(dataBase);
			for (PrincipalKey key : principals) {
				int size2 = queriables.size();
				for (int j = 0; j < size2; j++) {
					JetUQueriable qs = queriables.get(j);
					
					if (setBLrootPermissionVisible(UpgradeBV.getBL(qs), key)) {
						updated = true;
					}
					
					if (setBLrootPermissionVisible(UpgradeBV.getBV(qs), key)){
						updated = true;
					}
				}
			}
		}
		return updated;
	}

	/**
	 * The root is identified by the logic's own qualified name. An existing item with that type,
	 * name and root is kept as it is, even if it is not visible, and the method then returns
	 * false.
	 */
	private static boolean setBLrootPermissionVisible(JBusinessLogic bl, PrincipalKey key)
	{
		boolean ret = false;
		if (bl == null)
		{
			return ret;
		}
		int type = key.type;
		String name = key.name;
		MemberSecurityEntry sEntry = bl.getMemberSecurityEntry();
		MemberSecurityItem sItem = sEntry.getSecurityItem(type, name, bl.getBLQualifyName());
		if (sItem == null)
		{
			MemberSecurityItem newItem = new MemberSecurityItem(type, name, bl.getBLQualifyName());
			newItem.setPermission_visible(true);
			sEntry.addSecurityItem(newItem);
			ret = true;
		}

		return ret;
	}

	/**
	 * For each principal and each node of each business logic and view, adds a visible security
	 * item where the principal has none on that node. Returns true if any item was added, and
	 * false without a file name.
	 */
	public static boolean updateToV12021(JetUUniverse universe) {
		String unvFileName = universe.getFullFileName();
		if ((unvFileName == null) || ("".equals(unvFileName))) {
			return false;
		}
		Vector sources = universe.getAllDatabases();
		SecurityService.getInstance().getCubeAuthorizeManager(unvFileName, false);
		HashSet<PrincipalKey> principals = getPrincipals(unvFileName);

		boolean updated = false;
		int s = sources.size();
		for (int i = 0; i < s; i++) {
			JetUDatabase dataBase = (JetUDatabase) sources.get(i);
			Vector<JetUQueriable> queriables = originalGetQueriables(dataBase);
			for (PrincipalKey key : principals) {
				int size2 = queriables.size();
				for (int j = 0; j < size2; j++) {
					JetUQueriable qs = queriables.get(j);
					if (reversePermissionVisible(UpgradeBV.getBL(qs), key)) {
						updated = true;
					}
					if (reversePermissionVisible(UpgradeBV.getBV(qs), key)) {
						updated = true;
					}
				}
			}
		}
		return updated;
	}

	/**
	 * Turns table aliases used by query psql tables into alias tables on the first connection of
	 * each database. If an alias already names a table or view, the alias type bit is added to it
	 * and missing columns become fields at once. Otherwise a new view of type 5 is created and its
	 * fields are held in aliasTables. Those views are added to the connection and filled only
	 * after all queries of the database are scanned.
	 */
	public static void updateToV91(JetUUniverse universe) {
		Vector sources = universe.getAllDatabases();
		int s = sources.size();
		for (int i = 0; i < s; i++) {
			Hashtable<JetUTableView, ArrayList<JetUField>> aliasTables = new Hashtable<JetUTableView, ArrayList<JetUField>>();
			JetUDatabase dataBase = (JetUDatabase) sources.get(i);
			Vector<JetUQueriable> queriables = originalGetQueriables(dataBase);
			int size2 = queriables.size();
			for (int j = 0; j < size2; j++) {
				JetUQueriable q = queriables.get(j);
				if ((q instanceof JetUQuery)) {
					JetUQuery uQuery = (JetUQuery) q;
					RptPsqlQuery pQuery = uQuery.getPsqlQuery();
					Vector ts = pQuery.getPsqlTables();
					for (int k = 0; k < ts.size(); k++) {
						PsqlTable pTable = (PsqlTable) ts.get(k);
						String aliasName = pTable.getCorrelationName();
						String tableResourceName = pTable.getMappingName();
						String dbRealName = pTable.getName();
						if (aliasName != null) {
							boolean newCreateAliasTable = false;
							// 原先可能存在aliasName 时，在原先的table..
							Vector<JetUConnection> cons = dataBase.getConnections();
							// Aliases are looked up and created only on the first connection of
							// the database.
							JetUConnection con = cons.get(0);
							JetUTableView tv = con.GetTableOrViewByResourceName(aliasName);
							if (tv != null) {
								// The alias bit is ORed in, so the table keeps its other type
								// bits, and repeated runs leave it unchanged.
								tv.tableType.set(Integer.valueOf(((Integer) tv.tableType.get()).intValue() | JetUTableView.TYPE_ALIAS));
							} else {
								tv = new JetUTableView(aliasName, "", 5,
										pTable.getQualifier(), pTable.getOwner(), dbRealName);
								
								
								aliasTables.put(tv, new ArrayList<JetUField>());
								newCreateAliasTable = true;
							}

							Vector cols = pTable.getColumns();
							int size = cols.size();
							for (int l = 0; l < size; l++) {
								PsqlColumn pCol = (PsqlColumn) cols.get(l);
								// A field is created for each column whose mapping name is not yet
								// a field of the view. It carries the column's name, type,
								// precision, scale and nullability.
								if (tv.getFieldByResourceName(pCol.getMappingName()) == null) {
									JetUField uField = new JetUField(pCol.getMappingName(), "",
											pCol.getName(), pCol.getType(), pCol.getPrecision(),
											pCol.getScale(), pCol.getNullable());
									if(newCreateAliasTable)
									{
										aliasTables.get(tv).add(uField);
									}
									else		
									{
										tv.addField(uField);
									}
									
								}
							}

						}
					}
				}
			}
			// Each collected view is added to the connection first, and then receives its
			// collected fields.
			for (JetUTableView tv : aliasTables.keySet()) {
				Vector<JetUConnection> cons = dataBase.getConnections();
				JetUConnection con = cons.get(0);
				con.addTableView(tv);
				ArrayList<JetUField> fields = (ArrayList<JetUField>) ((ArrayList) aliasTables.get(tv));
				for (JetUField jetUField : fields) {
					tv.addField(jetUField);
				}
			}

		}

	}

	/**
	 * Loads the users, roles and groups known to the security service and returns them as keys
	 * with types 1, 2 and 3 respectively. A loader type of -1 is replaced with 4. For types 4 and
	 * 1, the loader is preloaded from the principals auth file derived from the universe file
	 * name, with different property keys. If getting or preloading the loader throws, the error is
	 * logged and an empty set is returned.
	 */
	private static HashSet<PrincipalKey> getPrincipals(String unvFileName) {
		HashSet<PrincipalKey> principals = new HashSet<PrincipalKey>();
		PrincipalManager principalManager = SecurityService.getInstance().getPrincipalManager();
		int loaderType = principalManager.getLoaderType();
		if (loaderType == -1) {
			loaderType = 4;
		}
		PrincipalLoader principalLoader = null;
		try {
			principalLoader = principalManager.getPrincipalLoader(loaderType);
			if (loaderType == 4) {
				String fileName = FileNameToolkit.buildAuthFileName(unvFileName, "principals");
				Properties prop = new Properties();
				prop.put("input_path", fileName);
				principalLoader.preLoad(prop);
			} else if (loaderType == 1) {
				String fileName = FileNameToolkit.buildAuthFileName(unvFileName, "principals");
				Properties prop = new Properties();
				prop.put("load_from_locale", "true");
				prop.put("system_path", fileName);
				principalLoader.preLoad(prop);
			}
		} catch (Exception e) {
			if (JWLog.isError(2)) {
				JWLog.error(2, e);
			}
			return principals;
		}
		Vector<JRUser> users = principalLoader.getUsers();
		for (JRUser user : users) {
			principals.add(new PrincipalKey(1, user.getName()));
		}
		Vector<JRRole> roles = principalLoader.getRoles();
		for (JRRole role : roles) {
			principals.add(new PrincipalKey(2, role.getName()));
		}
		Vector<JRGroup> groups = principalLoader.getGroups();
		for (JRGroup group : groups) {
			principals.add(new PrincipalKey(3, group.getName()));
		}
		return principals;
	}

	/**
	 * Matching is by the node's qualified name against each item's dimension name. Items are
	 * re-read for each node, so an item added for one node is seen when the next node is checked.
	 */
	private static boolean reversePermissionVisible(JBusinessLogic bl, PrincipalKey key) {
		boolean ret = false;
		if (bl == null) {
			return ret;
		}
		int type = key.type;
		String name = key.name;
		MemberSecurityEntry sEntry = bl.getMemberSecurityEntry();
		ArrayList<BLNode> nodes = gatherNodes(bl);
		for (int i = 0; i < nodes.size(); i++) {
			boolean find = false;
			MemberSecurityItem[] sItems = sEntry.getSecurityItem(type, name);
			for (int k = 0; k < sItems.length; k++) {
				if (sItems[k].dimensionName.get().equals(nodes.get(i).getBLQualifyName())) {
					find = true;
					break;
				}
			}
			if (!find) {
				MemberSecurityItem newItem = new MemberSecurityItem(type, name, nodes.get(i).getBLQualifyName());
				newItem.setPermission_visible(true);
				sEntry.addSecurityItem(newItem);
				ret = true;
			}
		}

		return ret;
	}

	/**
	 * Returns the logic itself, followed by its details, measures, dimensions and categories in
	 * that order. Entries are added through a raw ArrayList, so their BLNode type is not checked
	 * at insertion.
	 */
	private static ArrayList<BLNode> gatherNodes(JBusinessLogic bl) {
		ArrayList<BLNode> nodes = new ArrayList<BLNode>();
		nodes.add(bl);
		DetailInformation[] details = bl.getAllDetailInfos();
		for (int i = 0; i < details.length; i++) {
			((ArrayList) nodes).add(details[i]);
		}
		MeasureInfo[] ms = bl.getAllMeasures();
		for (int i = 0; i < ms.length; i++) {
			((ArrayList) nodes).add(ms[i]);
		}
		DimensionInfo[] ds = bl.getAllDimensions();
		for (int i = 0; i < ds.length; i++) {
			((ArrayList) nodes).add(ds[i]);
		}
		CategoryInfo[] cs = bl.getAllCategories();
		for (int i = 0; i < cs.length; i++) {
			((ArrayList) nodes).add(cs[i]);
		}
		return nodes;
	}

	/**
	 * Adds to the caller's set a key for the principal of each item whose visibility permission is
	 * not set. A null logic adds nothing.
	 */
	private static void gatherPrincipal(JBusinessLogic bl, HashSet<PrincipalKey> principals) {
		if (bl == null) {
			return;
		}
		MemberSecurityEntry sEntry = bl.getMemberSecurityEntry();
		for (Object o : sEntry.getChildren()) {
			MemberSecurityItem msi = (MemberSecurityItem) o;
			if (!msi.getPermission_visible()) {
				int type = msi.principalType.get();
				String name = msi.principalName.get();
				principals.add(new PrincipalKey(type, name));
			}
		}
	}

	/**
	 * For each business logic and view, copies the old stored permissions into member security
	 * items and turns non-comparable dimensions into details. Returns true if either step reports
	 * a change. The authorize manager is fetched by the universe file name, so without one the
	 * method returns false and changes nothing.
	 */
	public static boolean updateToV1202(JetUUniverse universe) {
		String unvFileName = universe.getFullFileName();
		if ((unvFileName == null) || ("".equals(unvFileName))) {
			return false;
		}

		Vector sources = universe.getAllDatabases();
		AuthorizeManager authorizeManager = SecurityService.getInstance().getCubeAuthorizeManager(unvFileName, false);
		boolean updated = false;
		int s = sources.size();
		for (int i = 0; i < s; i++) {
			JetUDatabase dataBase = (JetUDatabase) sources.get(i);
			Vector<JetUQueriable> queriables = originalGetQueriables(dataBase);
			int size2 = queriables.size();
			for (int j = 0; j < size2; j++) {
				JetUQueriable qs = queriables.get(j);
				
				// update dimensions under BL , Detail
				JBusinessLogic bl = UpgradeBV.getBL(qs);
				if (updateBL(authorizeManager, bl)) {
					updated = true;
				}
				if(upgradeDimension(bl))
				{
					updated = true;
				}
				
				// update dimensions under BV
				JBusinessView bv = UpgradeBV.getBV(qs);
				if (updateBL(authorizeManager, bv)) {
					updated = true;
				}
				if(upgradeDimension(bv)){
					updated = true;
				}
			}
		}

		return updated;
	}

	/**
	 * Recursively walks a category and its sub-categories. Each dimension whose referenced
	 * resource has a column SQL type that DataTypeUtils reports as not comparable is removed and
	 * replaced by a Detail. The Detail has the same name, display name and mapping name.
	 * Dimensions whose resource or column description is not found are kept. Returns true if a
	 * replacement happened at any depth.
	 */
	private static boolean upgradeDimension(CategoryInfo cat)
	{
		boolean ret = false;
		if (cat == null)
		{
			return ret;
		}
		DimensionInfo[] ds = cat.getDimensions();
		for (int i = 0; i < ds.length; i++) {
			String mappingName = ds[i].getRefMappingName();
			JetUQueriable query = (JetUQueriable) cat.getBusinessLogic().getQuery();
			JetUDatabase dataBase = query.getDatabase();
			JetUResourceEntity res = dataBase.getResourceByName(mappingName);
			if(res != null)
			{
				DbColDesc colDesc = res.getColDesc();
				if(colDesc != null )
				{
					int sqlType = colDesc.getSqlType();
		
					if (!DataTypeUtils.isCompareAble(sqlType)) {
						ret = true;
						// The dimension is removed before the detail is added, so the detail can
						// take its name. The category must be a Category, as it is cast to add the
						// detail. A name exception leaves the dimension removed and no detail
						// added.
						cat.removeChildByName(ds[i].getName());
						Detail detail = new Detail();
						try {
							detail.setName(ds[i].getName());
							detail.setDisplayName(ds[i].getDisplayName());
							detail.setRefMappingName(mappingName);
							((Category) cat).add(detail);
						} catch (BLDupleNameException e) {
							
						} catch (BLIlegalNameException e) {
							
						}
					}
				}
			}
		}

		CategoryInfo[] cats = cat.getCategories();
		for (int i = 0; i < cats.length; i++) {
			if (upgradeDimension(cats[i]))
			{
				ret = true;
			}
		}
		return ret;
	}

	/**
	 * For each node of the logic, reads the old permissions granted to a fixed operator name and
	 * mirrors them into member security items. Index 0 holds users, 1 roles and 2 groups, each
	 * mapping a name to a permission vector. Items already on the node are updated, and missing
	 * ones are added with the same type codes that getPrincipals uses.
	 */
	private static boolean updateBL(AuthorizeManager authorizeManager, JBusinessLogic bl) {
		boolean ret = false;
		if (bl == null)
			return ret;
		MemberSecurityEntry sEntry = bl.getMemberSecurityEntry();
		ArrayList<BLNode> nodes = gatherNodes(bl);
		int size3 = nodes.size();
		for (int i = 0; i < size3; i++) {
			Hashtable[] permissions = null;
			try {
				// If the manager rejects a node, permissions stay null and the node is skipped.
				permissions = authorizeManager.getPermissions("mirevo-designer-operator", nodes.get(i).getBLQualifyName());
			} catch (NoPermissionException e) {

			} catch (InvalidResource e) {

			}
			if (permissions != null) {
				Hashtable userPermission = permissions[0];
				Enumeration keys = userPermission.keys();
				while (keys.hasMoreElements()) {
					String userName = (String) keys.nextElement();
					Vector permissionValue = (Vector) userPermission.get(userName);

					// A user becomes not visible when the vector is empty or its first entry is
					// not P_VISIBLE. For example, [] gives not visible and [P_VISIBLE] gives
					// visible. A null vector also falls into the else branch and becomes visible.
					if (((permissionValue != null) && (permissionValue.size() > 0) && (permissionValue.get(0) != Permissions.P_VISIBLE))
							|| ((permissionValue != null) && (permissionValue.size() == 0))) {
						ret = true;
						boolean find = false;
						MemberSecurityItem[] sItems = sEntry.getSecurityItem(1, userName);
						for (int k = 0; k < sItems.length; k++) {
							if (sItems[k].dimensionName.get().equals(nodes.get(i).getBLQualifyName())) {
								sItems[k].setPermission_visible(false);
								find = true;
							}
						}
						if (!find) {
							MemberSecurityItem newItem = new MemberSecurityItem(1, userName, nodes.get(i).getBLQualifyName());
							newItem.setPermission_visible(false);
							sEntry.addSecurityItem(newItem);
						}
					} else {
						// Every user key counts as a change, so ret is true whenever any node has
						// a user entry.
						ret = true;
						boolean find = false;
						MemberSecurityItem[] sItems = sEntry.getSecurityItem(1, userName);
						for (int k = 0; k < sItems.length; k++) {
							if (sItems[k].dimensionName.get().equals(nodes.get(i).getBLQualifyName())) {
								sItems[k].setPermission_visible(true);
								find = true;
							}
						}
						if (!find) {
							MemberSecurityItem newItem = new MemberSecurityItem(1, userName, nodes.get(i).getBLQualifyName());
							newItem.setPermission_visible(true);
							sEntry.addSecurityItem(newItem);
						}
					}
				}

				// Unlike users, roles are only ever set to not visible. Roles with an empty, null
				// or visible vector are left untouched, and groups below follow the same rule.
				Hashtable rolePermission = permissions[1];
				keys = rolePermission.keys();
				while (keys.hasMoreElements()) {
					String roleName = (String) keys.nextElement();
					Vector permissionValue = (Vector) rolePermission.get(roleName);
					if ((permissionValue != null) && (permissionValue.size() > 0) && (permissionValue.get(0) != Permissions.P_VISIBLE)) {
						ret = true;
						boolean find = false;
						MemberSecurityItem[] sItems = sEntry.getSecurityItem(2, roleName);
						for (int k = 0; k < sItems.length; k++) {
							if (sItems[k].dimensionName.get().equals(nodes.get(i).getBLQualifyName())) {
								sItems[k].setPermission_visible(false);
								find = true;
							}
						}
						if (!find) {
							MemberSecurityItem newItem = new MemberSecurityItem(2, roleName, nodes.get(i).getBLQualifyName());
							newItem.setPermission_visible(false);
							sEntry.addSecurityItem(newItem);
						}
					}
				}

				Hashtable groupPermission = permissions[2];
				keys = groupPermission.keys();
				while (keys.hasMoreElements()) {
					String groupName = (String) keys.nextElement();
					Vector permissionValue = (Vector) groupPermission.get(groupName);
					if ((permissionValue != null) && (permissionValue.size() > 0) && (permissionValue.get(0) != Permissions.P_VISIBLE)) {
						ret = true;
						boolean find = false;
						MemberSecurityItem[] sItems = sEntry.getSecurityItem(3, groupName);
						for (int k = 0; k < sItems.length; k++) {
							if (sItems[k].dimensionName.get().equals(nodes.get(i).getBLQualifyName())) {
								sItems[k].setPermission_visible(false);
								find = true;
							}
						}
						if (!find) {
							MemberSecurityItem newItem = new MemberSecurityItem(3, groupName, nodes.get(i).getBLQualifyName());
							newItem.setPermission_visible(false);
							sEntry.addSecurityItem(newItem);
						}
					}
				}
			}
		}

		return ret;
	}

	/**
	 * For each business logic and view, removes duplicated member security entries and items
	 * through eliminateDuplic.
	 */
	public static void fixbug4V13(JetUUniverse universe) {
		Vector sources = universe.getAllDatabases();
		int s = sources.size();
		for (int i = 0; i < s; i++) {
			JetUDatabase dataBase = (JetUDatabase) sources.get(i);
			Vector<JetUQueriable> queriables = originalGetQueriables(dataBase);
			int size2 = queriables.size();
			for (int j = 0; j < size2; j++) {
				JetUQueriable qs = queriables.get(j);
				JBusinessLogic bl = UpgradeBV.getBL(qs);
				
				// 删除重复的MemberSecurityEntry&MemberSecurityItem
				eliminateDuplic(bl);
				
				JBusinessView bv = UpgradeBV.getBV(qs);
				eliminateDuplic(bv);
			}
		}
	}
	
	/**
	 * Collects queriables directly under the database and then under each connection, leaving out
	 * the two parameter built-in kinds. Connection children already in the list are not added
	 * again. Database children are not checked against each other.
	 */
	public static Vector<JetUQueriable> originalGetQueriables(JetUDatabase dataBase)
	{
		Vector<JetUQueriable> ret = new Vector();
		Vector children = dataBase.getChildren();
		for (Object object : children){
			if ( ( (object instanceof JetUQueriable) ) && ( !(object instanceof JetUParamBuildInUQuery) )&& ( !(object instanceof JetUParamBuildInFileQuery) )) {
				ret.add((JetUQueriable)object);
			}
	    }
		Vector<JetUConnection> conns = dataBase.getConnections();
		for (JetUConnection conn : conns){
			getQueriable(conn, ret);
	    }
		
 
		return ret;
	}
	
	private static void getQueriable(JetUConnection conn, Vector<JetUQueriable> ret)
	{
		Vector children = conn.getChildren();
		for (Object object : children){
			if (((object instanceof JetUQueriable)) && ( !(object instanceof JetUParamBuildInUQuery) ) && ( !(object instanceof JetUParamBuildInFileQuery) ) ) {
				if(ret.contains(object) == false)
					ret.add((JetUQueriable)object);
			}
	    }
	}

	/**
	 * Keeps only the entry returned by getMemberSecurityEntry. Every MemberSecurityEntry child is
	 * removed from the logic, those other than the kept one are destroyed, and the kept one is
	 * added back. Its items are then deduplicated by principal type, principal name and dimension
	 * name, keeping the first occurrence in order. The logic must be a BusinessLogic, as it is
	 * cast.
	 */
	private static void eliminateDuplic(JBusinessLogic bl) {
		if (bl == null) {
			return;
		}
		MemberSecurityEntry entry = bl.getMemberSecurityEntry();

		BusinessLogic businessLogic = (BusinessLogic) bl;
		Vector c = businessLogic.getChildren();
		// Walking backwards lets c.remove(i) run without skipping the child after it.
		for (int i = c.size() - 1; i >= 0; i--) {
			JetObject child = (JetObject) c.get(i);
			if ((child instanceof MemberSecurityEntry)) {
				if (child != entry) {
					child.fullDestory();
				}
				// The kept entry is removed as well and then added back through add below, so the
				// logic ends up holding a single entry object.
				c.remove(i);
			}
		}
		businessLogic.add(entry);

		ArrayList<MemberSecurityItem> msis = new ArrayList<MemberSecurityItem>();
		for (Object o : entry.getChildren()) {
			MemberSecurityItem msi = (MemberSecurityItem) o;

			if (!contain(msis, msi)) {
				msis.add(msi);
			}
		}

		// Items are copied into msis before clear() because clear empties the list being read.
		entry.clear();
		for (int i = 0; i < msis.size(); i++) {
			MemberSecurityItem m = msis.get(i);
			entry.addSecurityItem(m);
		}
	}

	/**
	 * A linear scan on principal type, principal name and dimension name. For n items,
	 * deduplication makes up to n(n-1)/2 comparisons.
	 */
	private static boolean contain(ArrayList<MemberSecurityItem> msis, MemberSecurityItem msi) {
		int principalType = msi.principalType.get();
		String principalName = msi.principalName.get();
		String dimensionName = msi.dimensionName.get();
		for (int i = 0; i < msis.size(); i++) {
			MemberSecurityItem m = msis.get(i);
			if ((m.principalType.get() == principalType) && (m.principalName.get().equals(principalName))
					&& (m.dimensionName.get().equals(dimensionName))) {
				return true;
			}
		}
		return false;
	}
}
