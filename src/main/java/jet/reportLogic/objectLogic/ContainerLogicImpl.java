/*
 * Base for container logic that places header panels, body children and footer panels in a
 * container whose children are treated as leading headers, then body, then footer.
 * getHeaderFooterPostion scans the children into a four-slot array, and each position helper
 * clamps a requested index into its band before the add goes through the basic component logic,
 * where -1 means append.
 */
package jet.reportLogic.objectLogic;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import jet.controls.JetContainable;
import jet.report.JetRptFooterPanel;
import jet.report.JetRptHeaderPanel;

abstract class ContainerLogicImpl 
{
	protected BasicComponentLogic basicComponentLogic;
	protected SimpleComponentLogic simpleComponentLogic;
	
	ContainerLogicImpl()
	{
		basicComponentLogic=ObjectLogicFactory.getBasicComponentLogic();
		simpleComponentLogic=ObjectLogicFactory.getSimpleComponentLogic();
	}
	
	/**
	 * standard the header and the footer of the given container
	 * @param container
	 * @return headerfooterpostion[0]=container.children.size()<br>
	 * headerfooterpostion[1] first position of header
	 * headerfooterpostion[2] first position of body
	 * headerfooterpostion[3] first position of footer
	 */
	protected int[] getHeaderFooterPostion( JetContainable container)
	{
		// Slot 0 is the child count; slots 1 to 3 stay -1 when a band is absent. Children [H, H,
		// B, B, F] give {5, 0, 2, 4}.
		int[] positions=new int[]{ 0, -1, -1, -1};
		Vector c =container.getChildren();
		if( c!=null) 
		{
			int i, len=c.size(); positions[0]=len;
			for(i=0; i<len; i++)
				if( c.elementAt(i) instanceof JetRptHeaderPanel)
				{
					if( positions[1]==-1)
						positions[1]=i;
				}
				else
					break;
			for(; i<len; i++)
				if( (c.elementAt(i) instanceof JetRptHeaderPanel) || (c.elementAt(i) instanceof JetRptFooterPanel) )
					break;
				else if( positions[2]==-1)
					positions[2]=i;
			// Only a footer met right after the headers or body counts; a header found after the
			// body stops the scan and leaves slot 3 at -1.
			if( i<len && (c.elementAt(i) instanceof JetRptFooterPanel) && positions[3]==-1)
				positions[3]=i;
		}
		return positions;
	}
	
	protected void addHeader( JetContainable container, JetRptHeaderPanel headerPanel, int pos)
	{
		int[] headerFooterPos=getHeaderFooterPostion( container);
		basicComponentLogic.add( container, headerPanel, getAvailabeHeaderPosition( headerFooterPos, pos));
	}
	
	protected int getAvailabeHeaderPosition( int[] headerFooterPos, int pos)
	{
		// An empty container appends.
		if( headerFooterPos[0]==0)	return -1;
		// Headers insert no later than the first body child, or the first footer without a body;
		// with {5, 0, 2, 4}, pos 7 becomes 2, and with both bands absent the result is -1,
		// appending.
		int lastHeaderPos=headerFooterPos[2]==-1 ? headerFooterPos[3] : headerFooterPos[2];
		if( lastHeaderPos<0 || pos>lastHeaderPos || pos<0) pos=lastHeaderPos;
		return pos;
	}
	
	protected void addFooter( JetContainable container, JetRptFooterPanel footerPanel, int pos)
	{
		int[] headerFooterPos=getHeaderFooterPostion( container);
		basicComponentLogic.add( container, footerPanel, getAvailableFooterPosition( headerFooterPos, pos));
	}
	
	private int getAvailableFooterPosition( int[] headerFooterPos, int pos)
	{
		// Footers keep pos only inside the footer band, otherwise they append; with {5, 0, 2, 4},
		// pos 4 stays 4 and pos 1 becomes -1.
		if( pos>=headerFooterPos[0] || pos<headerFooterPos[3] || pos<0)
			pos=-1;
		return pos;
	}
	
	protected int getAvailabelBodyPos( int[] headerFooterPos, int pos)
	{
		// Clamps pos between the body start and the first footer; with {5, 0, 2, 4}, pos 0 becomes
		// 2 and pos 9 becomes 4.
		if( pos<0)
			pos=headerFooterPos[3];
		else if( pos>=headerFooterPos[0])
			pos=headerFooterPos[3];
		else if( headerFooterPos[3]==-1)
		{
			if( headerFooterPos[2]==-1) pos=-1;
			else if( pos<headerFooterPos[2]) pos=headerFooterPos[2]; 
		}
		else if( pos> headerFooterPos[3])
			pos=headerFooterPos[3];
		else if( pos<(headerFooterPos[2]==-1? headerFooterPos[3] : headerFooterPos[2]))
			pos=headerFooterPos[2]==-1? headerFooterPos[3] : headerFooterPos[2];
		return pos;
	}
	
	/**
	 * @param result with JetObject with DataControl property.
	 */
	protected void getOutestDataContainerComponents( JetContainable container, List result)
	{
		// Recursion stops at the first data container on each branch, so containers nested inside
		// one are not collected.
		Vector children=container.getChildren();
		Iterator it = children.iterator();
		while( it.hasNext())
		{
			Object e=it.next();
			if( ObjectLogicFactory.getDataContainerLogic().isDataContainerComponent( e))
				result.add( e);
			else if( e instanceof JetContainable)
				getOutestDataContainerComponents( (JetContainable) e, result);
		}
	}

}
