/*
 * Models a crosstab summary area as a container whose grid position is kept in the XIndex and
 * YIndex properties, both with change-bys disabled. setXYIndex sets both at once, and
 * toDebugString prints the position followed by the children.
 */
package jet.report;

import java.util.HashMap;

import jet.controls.JetNumber;
import jet.naming.PropertyNames;

public class JetRptCTSummaryArea extends JetRptContainer
{
	private JetNumber xIndex = new JetNumber(this, PropertyNames.getDefinitionName(PropertyNames.XIndex));
	private JetNumber yIndex = new JetNumber(this, PropertyNames.getDefinitionName(PropertyNames.YIndex));
	public JetRptCTSummaryArea()
	{
		xIndex.enableAllChangeBys(false);
		yIndex.enableAllChangeBys(false);
	}
	public int getXIndexValue()
	{
		return xIndex.intValue();
	}
	public int getYIndexValue()
	{
		return yIndex.intValue();
	}
	public void setXYIndex(int xIndex,int yIndex)
	{
		this.xIndex.set(xIndex);
		this.yIndex.set(yIndex);
	}
	
	private static HashMap<String, Integer> indecialMap = null;
	/**
	 * Appends XIndex and then YIndex after the superclass indexes; the map is built once under the
	 * class lock and shared by all instances.
	 */
	public HashMap<String, Integer> getIndecialMap()
	{
		if (indecialMap == null)
		{
			synchronized (getClass())
			{
				if (indecialMap == null)
				{
					HashMap<String, Integer> tempIdx = new HashMap<String, Integer>();
				    HashMap<String, Integer> supers = super.getIndecialMap();
				    tempIdx.putAll(supers);
				    
					int index = supers.size();
				
					tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.XIndex), index++);
					tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.YIndex), index++);
					indecialMap = tempIdx;
				}
			}
		}
		return indecialMap;
	}
	
	
	public String getInstancePrefix()
	{
		return "CTSummaryArea";
	}
	
	public String toDebugString()
	{
		StringBuffer sb = new StringBuffer();
		// With XIndex 2 and YIndex 1 this line reads "(x,y)=(2,1)"; each child then follows on an
		// indented line with its position.
		sb.append("(x,y)=(" + this.getXIndexValue() + "," + this.getYIndexValue() + ")");
		sb.append("\r\n");
		for (int i = 0; i < this.getChildren().size(); i++)
		{
			Object o = this.getChildren().get(i);
			if(o instanceof JetRptCTAggField)
			{
				sb.append("\t\t (" + i +") ");
				sb.append(((JetRptCTAggField)o).toString());
				sb.append("\r\n");
			}else if (o instanceof JetRptCTHdLabelField) 
			{
				sb.append("\t\t (" + i +") ");
				sb.append(((JetRptCTHdLabelField)o).toString());
				sb.append("\r\n");
			}else{
				sb.append("\t\t (" + i +") ");
				sb.append(o);
				sb.append("\r\n");
			}
			
		}
		return sb.toString();
	}
}
