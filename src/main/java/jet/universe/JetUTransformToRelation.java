/*
 * Mirrors a relational transform as a container. setTransformToRelation records the transform and
 * its type and replaces all children with one wrapper per XML rule. createTransformToRelation
 * rebuilds an XML transform from those children. getTransformToRelation returns the recorded
 * transform, or on first use builds one from the stored type and children, as happens for an
 * object made without a transform.
 */
package jet.universe;

import com.mirevo.dataservice.schema.relational.datasource.ITransformToRelation;
import com.mirevo.dataservice.schema.relational.datasource.xml.XmlTransformToRelation;
import com.mirevo.dataservice.schema.relational.datasource.xml.XmlTransformToRelationRule;

import java.util.HashMap;
import java.util.Vector;

import jet.JRException;
import jet.controls.JetNumber;
import jet.universe.xml.JetUXmlTransformToRelationRule;

public class JetUTransformToRelation extends JetUResourceContainer{

	private ITransformToRelation transformToRelation;
	public JetNumber TransformToRelationType = new JetNumber(this, "TransformToRelationType");

	public JetUTransformToRelation(){
		
	}
	
	public JetUTransformToRelation(ITransformToRelation transformToRelation){
		setTransformToRelation(transformToRelation);
	}
	
	public void setTransformToRelation(ITransformToRelation transformToRelation){
		this.transformToRelation = transformToRelation;
		this.TransformToRelationType.set(transformToRelation.getType());
		// Clears existing children before adding new ones, so the children reflect only the new
		// transform's rules.
		this.removeall();
		switch(transformToRelation.getType()){
		case 1: // XML transform
			XmlTransformToRelationRule[] rules = ((XmlTransformToRelation)transformToRelation).getXmlTransformRules();
			for(int i=0; i<rules.length; i++){
				this.add(new JetUXmlTransformToRelationRule(rules[i]));
			}
			break;
		// Any type other than 1 leaves the container with no children.
		default:
			break;
		}
	}
	
	public String getInstancePrefix() { return "TransformToRelation";}
	
	public ITransformToRelation createTransformToRelation() throws JRException{
		XmlTransformToRelation relation = null;
		int type = TransformToRelationType.get();
		switch(type){
		case 1: // XML transform
			XmlTransformToRelation xmlRet = new XmlTransformToRelation();
			Vector v = getChildren();
			int size = v.size();
			for(int i=0;i<size;i++){
				xmlRet.addTransformRule(((JetUXmlTransformToRelationRule)v.get(i)).createXmlTransformToRelationRule());
			}
			relation = xmlRet;
			break;
		// For any type other than 1 the result is null. getTransformToRelation then keeps its
		// cache empty and rebuilds on every call.
		default:
			break;
		}
		return (ITransformToRelation)relation;
	}
	
	public ITransformToRelation getTransformToRelation() throws JRException{
		if(transformToRelation==null){
			transformToRelation= createTransformToRelation() ;
		}
		return transformToRelation; 
	}
	
	private static final HashMap nameIdx
		= new HashMap(3);
	static
	{
		nameIdx.put("TransformToRelationType", new Integer(0));
		nameIdx.put("Description", new Integer(1));
		nameIdx.put("Name", new Integer(2));
	}
	
	/**
	 * Returns the map shared by all instances.
	 */
	public HashMap getIndecialMap(){return nameIdx;}

}
