package jet.universe;

import java.util.HashMap;
import java.util.Vector;

import jet.controls.JetString;
import jet.util.HashVector;

import toolkit.db.TableInfo;

/**
 * Table view over one JSON element path, stored as ElementPath.
 */
public class JetUJsonTable extends JetUTableView
{

    public JetString elementPath = new JetString(this,"ElementPath");
    public JetUJsonTable()
    {
        // The same edit flags are set in every constructor. A new constructor needs to set them
        // too.
        elementPath.setEditFlag(0);
        qualifier.setEditFlag(3); //we need to modify the qualifier.
        owner.setEditFlag(3); //we need to modify the owner.
        tableName.setEditFlag(3); //we need to modify the tableName.
        tableType.setEditFlag(3); //we need to modify the tableType.
        paramLinks.setEditFlag(3); //we need to modify the paramLinks.
    }

    public JetUJsonTable(String strName, String strDescription, TableInfo table)
    {
        super(strName, strDescription, table);
        elementPath.setEditFlag(0);
        qualifier.setEditFlag(3); //we need to modify the qualifier.
        owner.setEditFlag(3); //we need to modify the owner.
        tableName.setEditFlag(3); //we need to modify the tableName.
        tableType.setEditFlag(3); //we need to modify the tableType.
        paramLinks.setEditFlag(3); //we need to modify the paramLinks.
    }

    public JetUJsonTable(String resourceName , String desc , int tableType , String qualifier , String owner , String tableName)
    {
        super(resourceName,desc,tableType,qualifier,owner,tableName);
        elementPath.setEditFlag(0);
        this.qualifier.setEditFlag(3); //we need to modify the qualifier.
        this.owner.setEditFlag(3); //we need to modify the owner.
        this.tableName.setEditFlag(3); //we need to modify the tableName.
        this.tableType.setEditFlag(3); //we need to modify the tableType.
        paramLinks.setEditFlag(3); //we need to modify the paramLinks.
    }

    public JetUTableView createNew(){
        // This overload copies elementPath, as createNew(String) below does.
        JetUJsonTable ret = new JetUJsonTable(getResourceName(), getDesc(), getTableType(), getQualifier(), getOwner(), getTableName());
        ret.elementPath.set(this.elementPath.get());
        return ret;
    }

    public JetUTableView createNew(String newName){
        JetUJsonTable ret =  new JetUJsonTable(newName, getDesc(), getTableType(), getQualifier(), getOwner(), getTableName());
        ret.elementPath.set(this.elementPath.get());
        return ret;
    }

//-------------------------------------------------------------------------
// Descriptions of variable properties
//-------------------------------------------------------------------------
    private static final HashMap nameIdx;
    static {
        // Indexes 0 to 2 cover only the three properties listed in grpDesc.
        nameIdx = new HashMap(3);
        nameIdx.put("Name",new Integer(0));
        nameIdx.put("Description",new Integer(1));
        nameIdx.put("ElementPath",new Integer(2));
    };

    private static final HashVector grpDesc;
    static {
        grpDesc = new HashVector(1);
        String grpName = null;
        Vector grpItems = null;

        grpName = "anonymous";
        grpItems = new Vector(3);
        grpItems.add("ElementPath");
        grpItems.add("Description");
        grpItems.add("Name");
        grpDesc.put(grpName,grpItems);
    };

    public HashMap getIndecialMap() {
        return nameIdx;
    }

    public HashVector getPropGrpsDesc()
    {
        // Returns null when the table is not editable, so no property groups are offered.
        if (bEditable)
            return grpDesc;
        return null;
    }

    public String getInstancePrefix() {
        return "UJsonTable";
    }
}
