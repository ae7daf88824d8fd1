/*
 * Extends the XML connection for JSON sources. It adds an ElasticSearch flag and creates JSON
 * tables under resource names the database accepts, each carrying an element path taken from the
 * transform schema. It can also duplicate itself together with its metadata and schema.
 */
package jet.universe;

import com.mirevo.dataservice.schema.relational.TransformRelationModel;
import com.mirevo.dataservice.schema.relational.datasource.xml.XmlTransformToRelation;
import com.mirevo.dataservice.schema.relational.datasource.xml.XmlTransformToRelationRule;

import jet.JRException;
import jet.controls.JetBoolean;
import jet.controls.JetObject;
import jet.dataengine.xml.MetadataContainerImpl;
import jet.universe.psql.RptPsqlTools;

import toolkit.db.TableInfo;

public class JetUJsonConnection extends JetUXMLConnection{
    /**
     * Stored as the ElasticSearch property and false by default.
     */
    public JetBoolean elasticSearch = new JetBoolean(this,"ElasticSearch", false);

    public JetUJsonConnection(){
        qualifiedNamePattern.setEditFlag(3);
        dateFormat.setEditFlag(3);
        timeFormat.setEditFlag(3);
        timestampFormat.setEditFlag(3);
    }

    public boolean isElasticSearch() {
        return elasticSearch.get();
    }

    public void setElasticSearch(boolean bElasticSearch) {
        elasticSearch.set(bElasticSearch);
    }

    /**
     * Returns the new table, or null when the inherited addTableView reports failure. Each retry
     * suffixes the original name, so after Orders1 comes Orders2, not Orders12.
     */
    public JetUJsonTable addTableView(String strResourceName, TableInfo table){
        //make sure resource name is unique in folder
        String candidateResourceName = strResourceName;
        String resourceName = candidateResourceName;
        int index = 1;
        // Adds 1, 2, … to the name until the database accepts it. The unique name is used for the
        // table below.
        while(!getDatabase().IsTableNameOK(resourceName, null)){
            resourceName = candidateResourceName + String.valueOf(index);
            ++index;
        }

        JetUJsonTable jetUJsonTable = new JetUJsonTable( resourceName, "", table );
        // The element path is looked up under the original table name, not the resource name.
        jetUJsonTable.elementPath.set(getElementPath(table.getTableName()));
        boolean bSuc = false;
        String originalTableName = table.getTableName();
        if (resourceName.equals(originalTableName)) {
            bSuc = addTableView(jetUJsonTable, null);
        } else {
            // Only a renamed table gets bit 4 ORed into its table type. After a successful add,
            // its PSQL table gets the new resource name as correlation name.
            jetUJsonTable.tableType.set(new Integer(4 | jetUJsonTable.getTableType()));
            bSuc = addTableView(jetUJsonTable, null);
            if (bSuc) {
                RptPsqlTools.UTableToPsqlTable(jetUJsonTable,true).setCorrelationName(resourceName);
            }
            // The alias branch reports what addTableView returned.
        }
        if (bSuc) {
            return jetUJsonTable;
        }
        return null;
    }

    @Override
    public JetUConnection createNew(){
        // After the properties are copied, the XML metadata and the transform schema are each
        // replaced by their deepDup result when present.
        JetUJsonConnection conn = new JetUJsonConnection();
        JetObject.copyProperties(conn, this);
        MetadataContainerImpl xmlMetadata = this.getXMLMetadata();
        if (xmlMetadata != null) {
            conn.setXMLMetadata((MetadataContainerImpl) xmlMetadata.deepDup());
        }
        JetUTransformRelationSchema schema = this.getTransformRelationSchema();
        if( schema != null ){
            conn.setTransformRelationSchema( (JetUTransformRelationSchema)schema.deepDup() );
        }
        return conn;
    }

    /**
     * Finds the transform model for the table and takes the XPath of its first XML transform rule.
     * When that XPath starts with the JSON element prefix, the prefix is stripped and slashes
     * become dots; otherwise the result is empty. Example:
     * /jet.universe.xml.JSonElement/store/book gives store.book.
     */
    private String getElementPath(String strTableName){
        JetUTransformRelationSchema schema = getTransformRelationSchema();
        JetUTransformRelationModel model = schema.getJetUTransformRelationModel(strTableName);
        TransformRelationModel transModel = null;
        try
        {
            transModel = model.createTransformRelationModel();
        }
        catch( JRException e )
        {
        }
        XmlTransformToRelationRule[] transformRules = ((XmlTransformToRelation)transModel.getTransformToRelation()).getXmlTransformRules();
        String xpath = transformRules[0].getXmlTransformSource().getXpath();
        if(xpath.startsWith("/jet.universe.xml.JSonElement/")){
            return xpath.substring("/jet.universe.xml.JSonElement/".length()).replace('/','.');
        }
        return "";
    }
    public String getInstancePrefix() {
        return "UJsonConnection";
    }

}
