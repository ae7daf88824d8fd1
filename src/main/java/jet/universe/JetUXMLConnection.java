/*
 * Represents an XML data source as a universe connection whose child objects hold an XML metadata
 * container and a transform relation schema. Each of these is found by scanning the children by
 * type. The schema's relation models are exposed as tables: getFieldsOfTable turns each transform
 * data field into a column descriptor, createTableInfo wraps those columns, and addTableViews adds
 * one table view per model under a free resource name. After loading, InitAfterLoad restores field
 * joins from the metadata into the schema, and getAllPrejoin later turns those joins into prejoins
 * between this connection's table views.
 */
package jet.universe;

import com.mirevo.api.datatypes.Types;
import com.mirevo.dataservice.api.schema.relational.JFieldJoin;
import com.mirevo.dataservice.api.schema.relational.JRelationModel;
import com.mirevo.dataservice.schema.relational.TransformFieldJoin;
import com.mirevo.dataservice.schema.relational.TransformRelationModel;
import com.mirevo.dataservice.schema.relational.TransformRelationSchema;
import com.mirevo.dataservice.schema.relational.datasource.ITransformToRelationRule;
import com.mirevo.dataservice.schema.relational.datasource.xml.IXmlMappingRule;
import com.mirevo.dataservice.schema.relational.datasource.xml.XmlMappingRule;
import com.mirevo.dataservice.schema.relational.datasource.xml.XmlTransformToRelationRule;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Set;
import java.util.Vector;

import jet.JRException;
import jet.JRProductConstants;
import jet.ReportEnv;
import jet.connect.DbColDesc;
import jet.controls.JetEnumeration;
import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.dataengine.api.DSException;
import jet.dataengine.api.datasource.xml.FieldJoinLoader;
import jet.dataengine.xml.MetadataContainerImpl;
import jet.universe.exception.AddTableViewException;
import jet.util.HashVector;

import toolkit.db.TableInfo;

public class JetUXMLConnection extends JetUConnection {

	/**
	 * Default date, time and timestamp patterns that initialize writes into the inherited format
	 * properties when a connection is constructed.
	 */
	public static final String defaultDateFormat = "yyyy-MM-dd";
	public static final String defaultTimeFormat = "HH:mm:ss";
	public static final String defaultTimestampFormat = "yyyy-MM-dd HH:mm:ss";

	/**
	 * Values for isUseLongName; InitAfterLoad turns a stored unknow into useLongName.
	 */
	public static final int unknow = 0;
	public static final int useLongName = 1;
	public static final int useShortName = 2;
	public static final int useShortName20 = 3;

	public JetNumber isUseLongName = new JetNumber(this, "isUseLongName", 3);

	public JetUXMLConnection() {
		// qualifiedNamePattern has to exist before initialize runs, because initialize writes its
		// starting value.
		qualifiedNamePattern = new JetEnumeration(this,
				"QualifiedNamePattern", 83);
		initialize();
	}

	/**
	 * Copies the properties into a new connection, then sets deepDup results of the metadata
	 * container and of the schema on it; either step is skipped when this connection has no such
	 * child.
	 */
	public JetUConnection createNew() {
		JetUXMLConnection conn = new JetUXMLConnection();
		JetObject.copyProperties(conn, this);
		MetadataContainerImpl xmlMetadata = getXMLMetadata();
		if (xmlMetadata != null) {
			conn.setXMLMetadata((MetadataContainerImpl) xmlMetadata.deepDup());
		}
		JetUTransformRelationSchema schema = getTransformRelationSchema();
		if (schema != null) {
			conn
					.setTransformRelationSchema((JetUTransformRelationSchema) schema
							.deepDup());
		}
		return conn;
	}
	
	/**
	 * Starting values for a new connection: qualified name pattern 1, the three default formats,
	 * and encoding pattern 0.
	 */
	private void initialize(){
		qualifiedNamePattern.set(new Integer(1));
		dateFormat.set(defaultDateFormat);
		timeFormat.set(defaultTimeFormat);
		timestampFormat.set(defaultTimestampFormat);
		encodingPattern.set(new Integer(0));
	}

	public void InitAfterLoad() {
		super.InitAfterLoad();
		
		// A stored value of unknow (0) becomes useLongName, so the rest of the code sees one of
		// the named modes.
		if(isUseLongName.get()==unknow){
			isUseLongName.set(useLongName);
		}

		// Without a schema there are no joins to restore, so the method returns after the name
		// fix; a JRException from loading joins or visiting nodes is logged and not rethrown, so
		// the load itself carries on.
		try {
			JetUTransformRelationSchema jetuSchema = getTransformRelationSchema();
			if (jetuSchema == null) {
				return;
			}
			TransformRelationSchema schema = jetuSchema
					.getTransformRelationSchema();
			MetadataContainerImpl metadata = getXMLMetadata();
			// FieldJoinLoader first reads the joins between the metadata and the schema, and only
			// then are the mapping-rule xpaths visited.
			FieldJoinLoader.loadFieldJoin(metadata, schema);
			useMapRuleAccessTreeNodes(metadata);
		} catch (JRException e) {
			logger.error("load prejoin have error", e);
		}
	}
	
	/**
	 * after loading mapping will access abnormally if not loading Xml at the
	 * begin. this method can load nodes and make backstage solve this problem.
	 */
	private void useMapRuleAccessTreeNodes(MetadataContainerImpl metadata)
			throws JRException {

		JetUTransformRelationSchema rSchema = getTransformRelationSchema();
		if (rSchema == null) {
			return;
		}

		// access tree node of the root.
		JRelationModel[] rModels;
		// A DSException while reading the models ends the method quietly, and no nodes are
		// visited.
		try {
			rModels = rSchema.getTransformRelationSchema().getRelationModels();
		} catch (DSException e1) {
			return;
		}

		// Each model is expected to have at least one transform rule, the first being an
		// XmlTransformToRelationRule; only that first rule's mapping rules are walked.
		for (int i = 0; i < rModels.length; i++) {
			ITransformToRelationRule[] rules = ((TransformRelationModel) rModels[i])
					.getTransformToRelation().getTransformRules();
			XmlTransformToRelationRule firstRule = (XmlTransformToRelationRule) rules[0];
			IXmlMappingRule[] mappingRules = firstRule.getXmlMappingRules();
			for (int j = 0; j < mappingRules.length; j++) {
				// Only mapping rules of type 4 are visited: getTreeNodes is called on each one's
				// absolute xpath and the result is dropped, and a DSException is ignored so one
				// failing path does not stop the loop.
				if (mappingRules[j].getType() == 4) {
					String xPath = ((XmlMappingRule) mappingRules[j])
							.getXmlTransformSource().getAbsoluteXpath();
					try {
						metadata.getTreeNodes(xPath);
					} catch (DSException e) {
					}
				}
			}
		}
	}

	/**
	 * No live link is kept, so connect and disconnect are empty and isConnecting reports false.
	 */
	public void connect() throws Exception {
	}

	public void disconnect() throws Exception {
	}
	
	/**
	 * owner must equal the schema's resource name and tablname must name one of its relation
	 * models; the columns follow the order of the model's data fields.
	 */
	public Vector getFieldsOfTable(String qualifier,String owner,	String tablname)  throws SQLException{
		Vector columns = new Vector();
		JetUTransformRelationSchema schema = getTransformRelationSchema(owner);
		JetUTransformRelationModel model = schema.getJetUTransformRelationModel(tablname);
		JetUTransformDataField[] fields = model.getJetUTransformDataFields();
		int len = fields.length;
		for(int i=0;i<len;i++) {
			JetUTransformDataField field = fields[i];
			DbColDesc coldesc = createColDesc(field);
			columns.add(coldesc);
		}

		return columns;
	}
	
	private DbColDesc createColDesc(JetUTransformDataField field) {
		// The field's data type is mapped to a java.sql.Types code, then joined with precision,
		// scale and nullability; ignore-case and encode are always switched off.
		int sqltype = Types.typeToSQLType(field.getDataType());
		DbColDesc ret = new DbColDesc(field.getFldName(), sqltype,
				field.getPrecision(), field.getScale(), field.getNullable());
		ret.setCurrency(field.isCurrency());
		// For an array column the SQL type is replaced by the element type, while the array flag
		// stays set.
		ret.setArray(ret.getSqlType() == java.sql.Types.ARRAY);
		if (ret.isArray()) {
			sqltype = Types.typeToSQLType(field.getBaseDataType());
			ret.setSqlType(sqltype);
		}
		ret.setIgnoreCase(false);
		ret.setEncode(false);
		return ret;
	}

	public boolean isConnecting() {
		return false;
	}

	/**
	 * judge whether a connection points to the same XML source as the current
	 * connection, by comparing the uri in their MetadataContainer.
	 */
	public boolean cnntToSameDB(JetUConnection cnnt) {
		// null or a connection of another class never counts as the same source; the URI
		// comparison ignores case, so URIs that differ only in letter case match.
		if (cnnt == null || !(cnnt instanceof JetUXMLConnection)) {
			return false;
		}
		JetUXMLConnection cn = (JetUXMLConnection) cnnt;
		String thisURI = this.getXMLMetadata().uriStr.get();
		String thatURI = cn.getXMLMetadata().uriStr.get();
		return thisURI.equalsIgnoreCase(thatURI);
	}

	public void setTransformRelationSchema(JetUTransformRelationSchema schema) {
		// Existing schema children are removed before the new one is added, because
		// getTransformRelationSchema returns the first schema child it finds.
		removeTransformRelationSchema();
		super.add(schema);
	}

	public JetUTransformRelationSchema getTransformRelationSchema() {
		// Linear scan of the children; returns null when no schema child is present.
		int iSize = this.children.size();
		for (int i = 0; i < iSize; i++) {
			JetObject jetChild = (JetObject) this.children.elementAt(i);
			if (jetChild instanceof JetUTransformRelationSchema) {
				return (JetUTransformRelationSchema) jetChild;
			}
		}
		return null;
	}
	
	/**
	 * Returns the schema only when its resource name equals strSchemaName exactly, with case
	 * counting; otherwise returns null. Callers pass an owner or a schema pattern as this name, so
	 * no wildcard matching takes place.
	 */
	private JetUTransformRelationSchema getTransformRelationSchema(String strSchemaName) {
		JetUTransformRelationSchema schema = getTransformRelationSchema();
		if(schema==null) {
			return null;
		}
		if(schema.getResourceName().equals(strSchemaName)) {
			return schema;
		}
		return null;
	}

	public void removeTransformRelationSchema() {
		Vector vecChildren = getChildren();
		int iSize = vecChildren.size();
		for (int i = 0; i < iSize; i++) {
			JetObject jetChild = (JetObject) vecChildren.elementAt(i);
			if (jetChild instanceof JetUTransformRelationSchema) {
				remove(jetChild);
			}
		}
	}
	
	/**
	 * null when no schema is attached.
	 */
	public String getSchemaName(){
		JetUTransformRelationSchema schema = getTransformRelationSchema();
		if(schema==null){
			return null;
		}

		return schema.getResourceName();
	}


	public String[] getAllTableNames(String schemaName) throws JRException {
		// The table names are the resource names of the schema's relation models, in model order;
		// a schemaName that does not match gives an empty array, not null.
		JetUTransformRelationSchema schema = getTransformRelationSchema(schemaName);
		if (schema == null) {
			return new String[0];
		}
		JetUTransformRelationModel[] rms = schema.getJetUTransformRelationModels();
		String[] ret = new String[rms.length];
		for (int i=0, len=rms.length; i<len; i++) {
			ret[i] = rms[i].getResourceName();
		}
		return ret;
	}

	public void setXMLMetadata(MetadataContainerImpl xmlMetadata) {
		// Same replace-then-add order as setTransformRelationSchema, since getXMLMetadata returns
		// the first container child.
		removeXMLMetadata();
		super.add(xmlMetadata);
	}

	public MetadataContainerImpl getXMLMetadata() {
		int iSize = children.size();
		for (int i = 0; i < iSize; i++) {
			JetObject jetChild = (JetObject) children.elementAt(i);
			if (jetChild instanceof MetadataContainerImpl) {
				// On the server product, removeall is called on the container every time it is
				// fetched, before it is returned.
				if(ReportEnv.productid == JRProductConstants.PRODUCTIDFORSERVER){
					((MetadataContainerImpl)jetChild).removeall();
				}
				return (MetadataContainerImpl) jetChild;
			}
		}
		return null;
	}

	public void removeXMLMetadata() {
		Vector vecChildren = getChildren();
		int iSize = vecChildren.size();
		for (int i = 0; i < iSize; i++) {
			JetObject jetChild = (JetObject) vecChildren.elementAt(i);
			if (jetChild instanceof MetadataContainerImpl) {
				remove(jetChild);
			}
		}
	}

	/**
	 * returns a instance of TableInfo by using the given parameters
	 */
	public TableInfo createTableInfo(String strQualifierName,
			String strOwnerName, String strTableName, int iType)
			throws SQLException {
		// The owner name serves as the schema name and the table name as the model name when the
		// columns are looked up.
		TableInfo tableInfo = new TableInfo(strQualifierName, strOwnerName,strTableName, iType);
		Vector fields = getFieldsOfTable(strQualifierName, strOwnerName,strTableName);
		tableInfo.setColumns(fields);
		return tableInfo;
	}

	public JetUSupportInfo getSupportInfo() {
		// Creates a JetUXMLSupportInfo child on the first call and returns the same child
		// afterwards; fetchSupportInfo and updateSupportInfo do nothing beyond triggering this.
		int iSize = this.children.size();
		for (int i = 0; i < iSize; i++) {
			JetObject child = (JetObject) this.children.elementAt(i);
			if (child instanceof JetUXMLSupportInfo) {
				return (JetUXMLSupportInfo) child;
			}
		}
		JetUSupportInfo suppInfo = new JetUXMLSupportInfo();
		this.add(suppInfo);
		return suppInfo;
	}

	public void fetchSupportInfo() throws SQLException,
			ClassNotFoundException {
		getSupportInfo();
	}

	public void updateSupportInfo() throws SQLException,
			ClassNotFoundException {
		fetchSupportInfo();
	}

	/**
	 * add table view data into universe.
	 */
	public JetUTableView addTableView(String strResourceName, TableInfo table) {

		String candidateResourceName = strResourceName;
		int index = 1;
		String resourceName = candidateResourceName;
		// Appends 1, 2, … to the requested name until the database accepts it; for example, if
		// "Orders" and "Orders1" are taken, the view is added as "Orders2".
		while (!getDatabase().IsTableNameOK(resourceName, null)) {
			resourceName = candidateResourceName + String.valueOf(index++);
		}
		return this.addTableView(resourceName, table, null);
	}

	/**
	 * add table view data into universe.
	 */
	public Vector addTableViews(String strCatalogName, String schemaPattern,
			String tablePattern, int iType) throws ClassNotFoundException,
			SQLException, AddTableViewException {
		// Type 2 returns an empty vector and adds nothing; schemaPattern is compared exactly with
		// the schema's resource name, not matched as a pattern.
		Vector tableNames = new Vector();

		// 目前只支持表
		if (iType == 2) {
			return tableNames;
		}

		StringBuffer bufError = new StringBuffer();
		JetUTransformRelationSchema schema = getTransformRelationSchema(schemaPattern);
		JetUTransformRelationModel[] models = schema.getJetUTransformRelationModels();
		int len = models.length;
		for (int ind = 0; ind < len; ind++) {
			JetUTransformRelationModel model = models[ind];
			
			String candidateResourceName = model.getResourceName();
			String resourceName = candidateResourceName;
			int index = 1;
			// Picks a free name in the same way as addTableView, starting from the model's
			// resource name.
			while (!getDatabase().IsTableNameOK(resourceName, null)) {
				resourceName = candidateResourceName + String.valueOf(index++);
			}

			TableInfo tableInfo = createTableInfo("", schema.getResourceName(), model.getResourceName(),iType);
			JetUTableView table = addTableView(resourceName, tableInfo);
			// A failed add is recorded as an error text naming the schema and the model, but the
			// loop goes on and still lists the name; once all models are done, any collected
			// errors are thrown together as one AddTableViewException.
			if (table == null) {
				bufError.append("Catalog Name:  \nSchema Name: "+ schema.getResourceName() + "\nTable Name: "+ model.getResourceName());
			}
			tableNames.add(resourceName);
		}
		if (bufError.length() > 0) {
			throw new AddTableViewException(0, bufError.toString());
		}
		return tableNames;
	}

	public Vector getTypeInfo() {
		JetUSupportInfo supportinfo = getSupportInfo();
		return supportinfo.getTypeInfo();
	}

	protected boolean isSQLTypeCaseSensitive(int iSQLType) {
		JetUJDBCTypeInfo typeInfo = getTypeInfo(iSQLType);
		// An SQL type with no type info is treated as case-sensitive.
		return typeInfo == null ? true : typeInfo.CaseSensitive.get();
	}
	
	/**
	 * Shared empty result for connections that have no schema.
	 */
	private static final JetUPrejoin[] EmptyPrejoins=new JetUPrejoin[0];
	
	public JetUPrejoin[] getAllPrejoin() throws JRException {
		JetUTransformRelationSchema jetuSchema = getTransformRelationSchema();
		if (jetuSchema == null) {
			return EmptyPrejoins;
		}
		// Builds two lookups from the table views: tables maps each view's table name to its
		// resource name, and fields maps each view's resource name to a map from column name to
		// the field's resource name.
		Vector ts = getTableViews();
		Hashtable tables = new Hashtable();
		Hashtable fields = new Hashtable();
		for (int i = 0; i < ts.size(); i++) {
			JetUTableView tv = (JetUTableView) ts.get(i);
			tables.put(tv.getTableName(), tv.getResourceName());
			Hashtable thisTableFields = new Hashtable();
			fields.put(tv.getResourceName(), thisTableFields);
			Vector fs=tv.getFields();
			for (int j=0;j<fs.size();j++) {
				JetUField f=(JetUField)fs.get(j);
				thisTableFields.put(f.colName.get(),f.getResourceName());
			}
		}
		
		TransformRelationSchema schema = jetuSchema
				.getTransformRelationSchema();
		
		TransformFieldJoin[] join = schema.getJoin();
		ArrayList preJoins = new ArrayList(join.length);
		Set usingTableNames = getUsingTableNames();
		// A schema join is kept only when both of its models map to table views that are direct
		// children of this connection; model and field names are turned into view and field
		// resource names through the lookups. For example, a join from model "order" field "id" to
		// model "item" field "oid", with views "Order1" and "Item", becomes tableFrom "Order1" and
		// tableTo "Item".
		for (int i=0, len=join.length; i<len; i++) {
			JFieldJoin nativejoin = (JFieldJoin)join[i];
			String fromTable = (String)tables.get(nativejoin.getFirstRelationModel().getName());
			String toTable = (String)tables.get(nativejoin.getSecondRelationModel().getName());
			if (usingTableNames.contains(fromTable) 
					&& usingTableNames.contains(toTable)) {
				JetUPrejoin prejoin = new JetUPrejoin();
				prejoin.tableFrom.set(fromTable);
				prejoin.columnFrom.set((String)((Hashtable)fields.get(fromTable)).get(
						nativejoin.getFirstDataField().getName()));
				prejoin.tableTo.set(toTable);
				prejoin.columnTo.set((String)((Hashtable)fields.get(toTable)).get(
						nativejoin.getSecondDataField().getName()));
				prejoin.operator.set(nativejoin.getOperator());
				// join type codes: 0 inner, 2 full outer, 4 left outer, 1 right outer, 8 union
				int joinType=0;
				if (nativejoin.isInnerJoin()) {
					joinType=0;
				} else if (nativejoin.isFullOuter()) {
					joinType=2;
				} else if (nativejoin.isLeftOuter()) {
					joinType=4;
				} else if (nativejoin.isRightOuter()) {
					joinType=1;
				} else if (nativejoin.isUnionJoin()) {
					joinType=8;
				}
				prejoin.outerJoin.set(joinType);
				preJoins.add(prejoin);
			}
		}
		
		return (JetUPrejoin[])preJoins.toArray(new JetUPrejoin[preJoins.size()]);
	}
	
	/**
	 * Resource names of the table views that are direct children of this connection; getAllPrejoin
	 * uses them to drop joins whose tables are not among these views.
	 */
	private Set getUsingTableNames() {
		Vector vecChildren = getChildren();
		Set tableNames=new HashSet(vecChildren.size());
		int iSize = vecChildren.size();
		for (int i = 0; i < iSize; i++) {
			JetObject jetChild = (JetObject) vecChildren.elementAt(i);
			if (jetChild instanceof JetUTableView) {
				tableNames.add(((JetUTableView)jetChild).getResourceName());
			}
		}
		return tableNames;
	}

	public String getInstancePrefix() {
		return "XMLConnection";
	}

	/**
	 * Maps each property name to its index and is returned by getIndecialMap; the single anonymous
	 * group in grpDesc lists the editable properties, and EncodingPattern is not among them.
	 */
	private static final java.util.HashMap nameIdx = new java.util.HashMap(8);

	private static final HashVector grpDesc;

	static {
		nameIdx.put("Name", new Integer(0));
		nameIdx.put("TimestampFormat", new Integer(1));
		nameIdx.put("EncodingPattern", new Integer(2));
		nameIdx.put("Description", new Integer(3));
		nameIdx.put("TimeFormat", new Integer(4));
		nameIdx.put("QualifiedNamePattern", new Integer(5));
		nameIdx.put("DateFormat", new Integer(6));
		nameIdx.put("IsDefaultConnection", new Integer(7));
		grpDesc = new HashVector(1);
		String grpName = "anonymous";
		Vector grpItems = new Vector(9);
		grpItems.add("Name");
		grpItems.add("TimestampFormat");
		grpItems.add("Description");
		grpItems.add("TimeFormat");
		grpItems.add("QualifiedNamePattern");
		grpItems.add("DateFormat");
		grpItems.add("IsDefaultConnection");
		grpDesc.put(grpName, grpItems);
	}

	public HashMap getIndecialMap() {
		return nameIdx;
	}

	public HashVector getPropGrpsDesc() {
		// The property groups are returned only while the object is editable; otherwise the result
		// is null.
		if (bEditable)
			return grpDesc;
		return null;
	}

	public String getStartPoint() {
		JRelationModel[] rms=null;
		// Returns the relative xpath of the first transform rule of the first relation model;
		// returns null when there are no models, or when reading them throws DSException or
		// JRException.
		try {
			rms=getTransformRelationSchema().getTransformRelationSchema().getRelationModels();
		} catch (DSException e) {
			
		} catch (JRException e) {
			
		}
		if (rms!=null&&rms.length>0) {
			XmlTransformToRelationRule rule=(XmlTransformToRelationRule)
						((TransformRelationModel)rms[0]).getTransformToRelation().getTransformRules()[0];
			return rule.getXmlTransformSource().getXpath();
		}
		return null;
	}
}
