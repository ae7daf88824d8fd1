/*
 * Converts conditional formats between JetRptConditionalFormat components in the report and
 * ConditionalFormatInfo value objects. getConditionalFormatting copies an object's format list
 * into infos. setConditionalFormatting tears down the object's current list and builds a new one
 * from the infos, registering it with the report's format set and formatting manager.
 * removeConditionalFormatList stashes the current list on the object before clearing it, and
 * addConditionalFormatList reattaches that stashed list, so the two work as a pair.
 */
package jet.reportLogic.objectLogic;

import com.mirevo.util.JRLog;

import java.util.Vector;

import jet.dataengine.api.expression.ConditionException;
import jet.ireport.IReport;
import jet.report.conditionalFormatting.ConditionalFormatable;
import jet.report.conditionalFormatting.ConditionalFormattingManager;
import jet.report.conditionalFormatting.JetRptConditionalFormat;
import jet.report.conditionalFormatting.JetRptConditionalFormatList;
import jet.report.conditionalFormatting.JetRptConditionalFormatSet;
import jet.reportLogic.objectInfo.ConditionalFormatInfo;
import jet.universe.JetUUniverse;

public final class ConditionalFormattingLogicImpl implements ConditionalFormattingLogic
{
	/**
	 * Package-private, so instances can only be created from inside this package.
	 */
	ConditionalFormattingLogicImpl() {}
	
	public Vector getConditionalFormatting(ConditionalFormatable obj) throws ConditionException
	{
		JetRptConditionalFormatList list = obj.getConditionalFormatList();
		// An object without a list yields an empty Vector, never null.
		if (list == null)
			return new Vector(0);
		
		Vector children = list.getChildren();
		Vector ret = new Vector(children.size());
		for (int i = 0; i < children.size(); ++i)
		{
			JetRptConditionalFormat f = (JetRptConditionalFormat)children.get(i);
			// Copies each child field by field into an info; the expression is fetched with its
			// compiled form included, and the argument order must match the ConditionalFormatInfo
			// constructor.
			ConditionalFormatInfo info = new ConditionalFormatInfo(
					f.getIExpression(true /* includes CompiledExpression */),
					f.getImageWidth(),
					f.getImageHeight(),
					f.getShadowWidth(),
					f.getShadowHeight(), 
					f.getImageUrl(),
					f.getShadowImageUrl(),
					f.isImageConstrainProportion(),
					f.getTopBorder(),
					f.getBottomBorder(),
					f.getLeftBorder(),
					f.getRightBorder(),
					f.getFontFace(),
					f.getFontSize(),
					f.isBold(),
					f.isItalic(),
					f.isUnderline(),
					f.getFontColor(),
					f.getBgColor(),
					f.isAnimationEnabled(),
					f.getAnimationDuration()
			);
			ret.add(info);
		}
		
		return ret;
	}
	
	public void setConditionalFormatting(JetUUniverse unv, ConditionalFormatable obj, Vector cfInfos) throws ConditionException
	{
		if (!obj.canDoConditionalFormatting())
			throw new UnsupportedOperationException("obj does not support conditional formatting operation");
		
		BasicComponentLogic bcLogic = ObjectLogicFactory.getBasicComponentLogic();
		
		IReport iReport = obj.getReport();
		// Runs on every call, so the report's JetU formulas and classes are dropped even when
		// cfInfos is empty.
		iReport.removeAllJetUFormulaAndClass();
		
		ConditionalFormattingManager manager = iReport.getConditionalFormattingManager();
		
		// First, clear existing conditional formatting for the object.
		if (obj.hasConditionalFormat())
		{	// remove existing conditional formatting list
			// The compile unit is removed while the old list is still attached, because both the
			// object's data source name and the list itself are passed to the manager.
			manager.removeCompileUnit(obj.getDataSet().getDataSourceName(), obj.getConditionalFormatList());
			bcLogic.remove(obj.getConditionalFormatList());
			obj.setConditionalFormatList(null);
		}
		
		// here, we remove all the formulas of this condition even if there is no condition
		if (cfInfos.size() == 0)
			return;
		
		JetRptConditionalFormatList list = new JetRptConditionalFormatList();
		boolean bEmpty = true;
		for (int i = 0; i < cfInfos.size(); ++i)
		{
			ConditionalFormatInfo info = (ConditionalFormatInfo)cfInfos.get(i);
			// Infos with a null expression are skipped; if every info is skipped, bEmpty stays
			// true and the new list is discarded, leaving the object with no formatting.
			if (info.getIExpression() != null)
			{
				bEmpty = false;
				JetRptConditionalFormat f = new JetRptConditionalFormat(
						info.getIExpression(),
						info.getImageWidth(),
						info.getImageHeight(),
						info.getShadowWidth(),
						info.getShadowHeight(),
						info.getImageUrl(),
						info.getShadowImageUrl(),
						info.isImageConstrainProportion(),
						info.getTopBorder(),
						info.getBottomBorder(),
						info.getLeftBorder(),
						info.getRightBorder(),
						info.getFontFace(),
						info.getFontSize(),
						info.isBold(),
						info.isItalic(),
						info.isUnderline(),
						info.getFontColor(),
						info.getBgColor(),
						info.isAnimationEnabled(),
						info.getAnimationDuration()
				);
				
				ObjectLogicFactory.getBasicComponentLogic().add(list, f);
			}
		}

		if (!bEmpty)
		{
			// The new list joins the report's format set, becomes the object's list, and is then
			// compiled under the object's data source name, the reverse of the teardown above.
			bcLogic.add(
				iReport.getConditionalFormatSet(),
				list);
			obj.setConditionalFormatList(list);
			manager.addCompileUnit(obj, obj.getDataSet().getDataSourceName(), list);
		}
	}
	
	
	public void removeConditionalFormatList(ConditionalFormatable obj)	
	{
			// The list is saved before clearing so addConditionalFormatList can restore the same
			// component later.
			if(obj.hasConditionalFormat())
				obj.saveTemporaryConditionalFormatList(obj.getConditionalFormatList());
			try
			{
			  // An empty vector makes setConditionalFormatting return right after removing the old
			  // list; the universe argument is not read by it.
			  setConditionalFormatting( null, obj, new Vector(0));
			}
			catch (ConditionException e)
			{
				// The exception is only logged, so callers get no sign that clearing failed.
				if (JRLog.isError(2))
					JRLog.error(2, e);
			}
	}
	public void addConditionalFormatList(ConditionalFormatable obj){
		   // Does nothing unless a list was stashed; the stashed reference is left in place after
		   // it is reattached.
		   if(obj.getSavedTemporaryConditionalFormatList()!=null){
				IReport irpt=obj.getReport();
				JetRptConditionalFormatSet  conditionFormatSet=irpt.getConditionalFormatSet();
				// The component returned by add, not the stashed reference, is stored as the
				// object's list and compiled.
				JetRptConditionalFormatList cfList =(JetRptConditionalFormatList) ObjectLogicFactory.getBasicComponentLogic().add( conditionFormatSet,obj.getSavedTemporaryConditionalFormatList());	
				obj.setConditionalFormatList(cfList);
				ConditionalFormattingManager manager = irpt.getConditionalFormattingManager();
				manager.addCompileUnit( obj,obj.getDataSet().getDataSourceName() , cfList);
			}
	  
	
  }

}
