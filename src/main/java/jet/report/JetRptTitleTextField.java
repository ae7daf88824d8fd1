/*
 * A label variant whose TextMapName flag gets edit flag 0 at construction and whose
 * owning-template link is cleared on every copy. Its group description is the parent's direct
 * description minus one entry.
 */
package jet.report;

import java.util.List;

import jet.util.HashVector;

public class JetRptTitleTextField extends JetRptTextField
{

	public JetRptTitleTextField()
	{
		super();
		this.isTextMapped.setEditFlag(0);
	}
	////////////////////////////////////////////////////////////////////
	//
	// JetRptTitleTextField: public interfaces
	//
	////////////////////////////////////////////////////////////////////
	
	public void setBelongTo(JRObjectTemplate template)
	{
		super.setBelongedTo(template);
	}
	
	public String getInstancePrefix()
	{
		return "TitleText";
	}
	
	/**
	 * The copy is detached from the owner so it does not carry the original's link; deepDup does
	 * the same.
	 */
	public JetRptTitleTextField dup()
	{
		JetRptTitleTextField retTtl = (JetRptTitleTextField)super.dup();
		
		//disconnect
		retTtl.setBelongTo(null);
		return retTtl;
	}
	
	
	/**
	 * pro: 返回此类的属性组描述.
	 * 	说明: 首次调用时创建并缓存在静态变量中, 不可编辑时返回null.
	 * 
	 * @return HashVector<组名, List<此组成员的属性名> >
	 */
	
	// cache for self propGrpsDesc
	private static HashVector<String, List<String>> propGrpsDescCache = null;
		
	/**
	 * Built once for editable instances from the parent's direct description, with "TextMapName"
	 * removed from TextFormat; non-editable instances get null.
	 */
	public HashVector<String, List<String>> getPropGrpsDesc() 
	{
		if(bEditable)
		{
			if(propGrpsDescCache != null) return propGrpsDescCache;
			
			// duplicate all grps
			propGrpsDescCache = duplicatePropGrpsDesc(super.getPropGrpsDescDirectly());
			
			if (propGrpsDescCache == null)
				propGrpsDescCache = new HashVector<String, List<String>>();
			
			// update value desc
			// --BEGIN--------------------------------
			// :: BEGIN ELEMENTS 
			// -- "TextFormat"
			String grpName = "TextFormat";			
			List<String> items = propGrpsDescCache.get(grpName);
			// modify
			items.remove("TextMapName");
			
			return propGrpsDescCache;
		}
		return null;
	}
	
	public JetRptTitleTextField deepDup(boolean bSetTmpl, boolean bWithName)
	{
		JetRptTitleTextField retTtl = (JetRptTitleTextField)super.deepDup(bSetTmpl, bWithName);
		retTtl.setBelongTo(null);
		return retTtl;
	}

	
}
