/*
 * Wraps one access control list as a named resource of a database and keeps the acl field and the
 * container's single child the same object. setAcl replaces the children with the list and renames
 * the list after the resource. getAcl and afterInit rebuild the field from the children, or
 * install an empty list if there is none. Import, export, renaming and mapping-field collection
 * all work through getAcl or setAcl.
 */
package jet.universe;

import com.mirevo.resstore.DiskStore;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

import jet.acl.ACLException;
import jet.acl.JetAcl;
import jet.acl.JetAclEntry;
import jet.acl.JetPermission;
import jet.acl.JetPolicy;
import jet.controls.JetObject;
import jet.controls.JetRootable;
import jet.log.JRLogger;
import jet.util.RLSTools;

import toolkit.db.DbTools;
import toolkit.db.PsqlQuery;

public class JetUAcl extends JetUResourceContainer
{
	private static JRLogger logger = JRLogger.getLogger(JetUResourceContainer.class.getName());
	
	private JetAcl acl =null;

	public JetUAcl() {}
	
	public boolean isEqual(JetUDBTreeNode container){
		
		return isSimilar(container);
	}
	
/**
 * Two containers match when both are JetUAcl with equal names and their lists are either the same
 * object or both non-null and equalsTo each other; one null list against a non-null one does not
 * match.
 */
public boolean isSimilar(JetUResourceContainer container){
	if(!(container instanceof JetUAcl)){
		return false;
	}
	if(!this.name.equal(container.name)){
		return false;
	}
	JetUAcl uacl = (JetUAcl)container;
	if(this.acl == uacl.acl){
		return true;
	}
	else if(this.acl != null && uacl.acl != null){
		return this.acl.equalsTo(uacl.acl);
	}
	else{
		return false;
	}

}

	public JetUAcl(String name)
	{
		super(name, "");
		setAcl(new JetAcl());
	}
	
	public JetUAcl(String name, JetAcl acl)
	{
		super(name, "");
		setAcl(acl);
	}

	/**
	 * Clearing all children before adding keeps the list the only child, which getAcl and
	 * afterInit rely on when they scan for it.
	 */
	public void setAcl(JetAcl acl)
	{
		this.acl = acl;
		acl.setName(getResourceName());
		removeall();
		add(acl);
	}

	public JetAcl getAcl()
	{
		if (this.acl != null)
			return this.acl;
		Vector v = getChildren();
		for (int i = 0; i < v.size(); i++)
		{
			JetObject child = (JetObject)v.elementAt(i);
			if (child instanceof JetAcl)
			{
				this.acl = (JetAcl)child;
				this.acl.setName(getResourceName());
				return this.acl;
			}
		}
		setAcl(new JetAcl());
		return this.acl;
	}

	public void afterInit()
	{
		Vector v = getChildren();
		for (int i = 0; i < v.size(); i++)
		{
			JetObject child = (JetObject)v.elementAt(i);
			if (child instanceof JetAcl)
			{
				this.acl = (JetAcl)child;
				this.acl.setName(getResourceName());
				return;
			}
		}
		setAcl(new JetAcl());
	}

	public String generateFileName()
	{
		return getResourceName();
	}

	public JetUDatabase getDatabase()
	{
		return (JetUDatabase)getParent();
	}

	public JetUAcl cloneEntity()
	{
		return new JetUAcl(getResourceName(), (JetAcl)getAcl().clone());
	}

	public String getInstancePrefix()
	{
		return "UACL";
	}
	
	public void importXMLAsACL(String inputFile)throws ACLException
	{
		JetAcl acl=JetAcl.importXML(inputFile).copy();
		if(acl!=null)
		{
			acl.setName(getResourceName());
			setAcl(acl);
		}
	}

	public void exportACLToXML(String outFile, DiskStore ds)throws ACLException
	{
		JetAcl acl=getAcl();
		if(acl==null) return;
		JetObject root = JetObject.getRoot(acl);
		// A list attached under a JetRootable root is exported as it is; otherwise a copy is
		// exported, with the list's name set as its instance name.
		if(root instanceof JetRootable)
			JetAcl.exportToXML(ds, acl, outFile);
		else
		{
			JetAcl copy = acl.copy();			
			copy.setInstName(acl.getName());	
			JetAcl.exportToXML(ds, copy, outFile);
		}
	}

	public void importTXTAsACL(String inputFile)throws ACLException
	{
		JetAcl acl=JetAcl.importTxt(inputFile);
		if(acl!=null)
		{
			acl.setName(getResourceName());
			setAcl(acl);
		}
	}

	public void setResourceName(String strName)
	{
		// when resource name changed, it is necessary to update references in parameter securityentry field
		String oldName = getResourceName();
		super.setResourceName(strName);
		Vector ps = getDatabase().getParameters();
		for (Object para : ps)
		{
			JetUParameter p = (JetUParameter)para;
			// Only parameters whose entry equals the old name exactly are retargeted, and
			// getDatabase needs the parent to be a JetUDatabase or its cast fails.
			if(p.getSecurityEntry().equals(oldName)) 
				p.setSecurityEntry(strName);
		}
	}

	public Vector getMappingFields()
	{
	    // Collects the mapping names used by every policy in every entry and keeps the first
	    // spelling of each name, compared case-insensitively: names Emp, EMP, dept yield [Emp,
	    // dept] in first-seen order. Null entry or permission lists count as empty.
	    JetAcl acl = getAcl();
	    Vector v = new Vector();
	    Hashtable names = new Hashtable();	       
	    Vector entries = acl.getEntries();
	    int sz1 = entries ==null ?0: entries.size();
	    for(int i = 0; i < sz1; i++){
		JetAclEntry aclEntry = (JetAclEntry)entries.elementAt(i);
		Vector pers = aclEntry.getPermissions();
		int sz2 = pers == null? 0 : pers.size();
		for(int j =0 ; j < sz2; j++){
		    JetPermission per = (JetPermission)pers.elementAt(j);
		    if(per.getPolicy() instanceof JetPolicy){
			JetPolicy policy = (JetPolicy) per.getPolicy();
			if(policy != null){
			    Vector vGrp = RLSTools.mergeSCGroups(policy);
			    // need to get the names case-insensitively
			    Vector strs = DbTools.getMappingNamesInRawSql(PsqlQuery.getStringOfWPGroups(vGrp));
			    int sz3 = strs == null?0:strs.size();
			    for(int k = 0; k < sz3; k++){
				String name = (String) strs.elementAt(k);
				if(!names.containsKey(name.toUpperCase())){
				    names.put(name.toUpperCase(), name);
				    v.addElement(name);
				}
			    }
			}		    
		    }
		}
	    }
	    return v;
	}

	/**
	 * Maps the editable property names to their display positions.
	 */
	private final static HashMap nameIdx = new HashMap(2);
	static{
		nameIdx.put("Description", new Integer(0));
		nameIdx.put("Name", new Integer(1));		
	}	

	public HashMap getIndecialMap(){
		return nameIdx;
	}	

}
