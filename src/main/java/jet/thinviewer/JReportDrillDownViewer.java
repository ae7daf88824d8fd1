/*
 * Viewer for a single drill-down page. setCurPage stores the page and sizes the client area from
 * its printable area, and addChild then builds components for the page's sections and body.
 * Sections are stacked one below another, and the viewer grows when the stack is taller than the
 * client area. drillDown finds the page holding a section, fetches the matching drill-down page
 * through the communicator and hands it to drillDownImplement. setCurPage must be called before
 * addChild, which reads curPage.
 */
package jet.thinviewer;

import guitools.toolkit.Unit;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Rectangle;
import java.io.IOException;
import java.util.List;

import jet.JRStopEngineException;
import jet.datastream.DSBody;
import jet.datastream.DSContainable;
import jet.datastream.DSContainer;
import jet.datastream.DSPage;
import jet.datastream.DSSection;
import jet.datastream.DSTemplatible;
import jet.datastream.DataStream;
import jet.datastream.JRObjectResult;
import jet.export.util.ExportingInfo;
import jet.export.util.ViewerExportingInfo;

public class JReportDrillDownViewer extends JReportViewer
{
	DSPage curPage = null;

	public JReportDrillDownViewer(DataStream dataStream, String groupby)
	{
		super(dataStream);
		this.groupby = groupby;
		res = dataStream.getCommunicator().getResolution();
	}

	boolean hasDrillDown(String groupby)
	{
		// Returns false only when the group-by name matches the one this viewer was opened with.
		if(this.groupby.equals(groupby)) return false;
		else return true;
	}

	public void setCurPage(DSPage dsPage)
	{
		curPage = dsPage;
		Insets inset = getInsets();

		Rectangle area = dsPage.getPrintableArea();
		Rectangle bounds = new Rectangle();
		// The printable area is in report units; it is converted at the stream's resolution and
		// offset by the insets.
		bounds.x = Unit.convertUnitToPixel(area.x, res) + inset.left;
		bounds.y = Unit.convertUnitToPixel(area.y, res) + inset.top;
		bounds.width = Unit.convertUnitToPixel(area.width, res);
		bounds.height = Unit.convertUnitToPixel(area.height, res);

		viewerClient.setBounds(bounds);
	}

	protected void addChild()
	{
		int currentHeight = 0;


		JReportContainer guiContainer = null;

		int objectCount = curPage.size();
		for(int i = 0; i < objectCount; i++)
		{
			JRObjectResult dsObj = curPage.getObject(i);

			int iType = dsObj.getObjectType();
			// Objects whose type has the 0x200 bit are handled as sections.
			if( (iType & 0x200) == 512 )
			{
				DSSection dsSection = (DSSection)dsObj;
				Rectangle rSection = dsSection.getBounds();

				guiContainer = (JReportContainer)createViewObject(dsSection);
				guiContainer.setExportInfo(this.info);
				guiContainer.setProperty(dsSection);
				// Sections keep their own x but are stacked at the running height, ignoring their
				// own y.
				guiContainer.setBounds(rSection.x, currentHeight, rSection.width,
									   rSection.height);

				// A fresh default export info replaces the viewer's one before the children are
				// built, so the viewer's info only applies to setProperty.
				ExportingInfo info = new ViewerExportingInfo();
				guiContainer.setExportInfo(info);
				guiContainer.createChildren(dsSection);
				// Adding at index 0 places each new component above the ones added before it.
				viewerClient.add(guiContainer, 0);

				// Underlay sections do not advance the running height, so the next section
				// overlaps them.
				if( ((Boolean)dsSection.getPropertyByName("Underlay").getObject()) == false )
				{
					currentHeight += rSection.height;
				}
			}
			else if(iType == DSTemplatible.REPORT_BODY)
			{
				// body object
				JReportBody body = (JReportBody)createViewObject(
					dsObj);
				body.setProperty(dsObj);

				body.setBounds( ( (DSBody)dsObj).getBounds());

				body.createChildren((DSBody)dsObj);

				viewerClient.add(body, 0);
			}
		}

		add(viewerClient);

		validate();
		Dimension viewerClientSize = viewerClient.getSize();
		// If the stack is taller than the client area, both grow by the difference, so 750 stacked
		// against 600 adds 150, and the size listener is told.
		if(currentHeight > viewerClientSize.height)
		{
			Dimension size = getSize();

			this.setSize(size.width, size.height + currentHeight -
						 viewerClientSize.height);
			viewerClient.setSize(viewerClientSize.width, currentHeight);

			if(sizeChangedListener != null)
				sizeChangedListener.viewerSizeChanged(getSize());
		}

		status = 4;
	}

  public void drillDown(String groupby, DSSection section) throws JRStopEngineException
  {
  	if(drillDownImplement != null)
  	{
  		// On an IOException the status becomes -1 and the page number stays -1, so no drill-down
  		// page is requested.
  		int iPageNumber = -1;
  		try{
  		  iPageNumber = findPageNumber(section);
  		}catch(IOException e){
  			ViewerTools.writeErrorMessage(2401519, e);	
  			status = -1;
		 }

  		DSPage drillDownPage = null;

        if (iPageNumber != -1)
        {
          drillDownPage = dataStream.getCommunicator().getDrillDownPage(section.getDataStream().getSubIndex(), iPageNumber,
        		  section.getRecordIndex(),
        		  section.getTemplateIndex(),
        		  ((Integer)section.
        				  getTemplate().getPropertyByName("BranchIdx").getObject()).
        				  intValue(), section);

        }
  	  if(drillDownPage != null)
  		  drillDownImplement.addDrillDownCard(drillDownPage, groupby, section.groupValue.toString(),dataStream);
  	}
  }

	private int findPageNumber(DSSection section) throws IOException, JRStopEngineException
	{
	  int iPageNumber = -1;
	  int totalPage = dataStream.getCommunicator().getPageNum();
	  // Pages are numbered from 1; the first page containing the section wins, and -1 means no
	  // page does.
	  for (int i = 1; i <= totalPage ; i++ )
	  {
		DSPage page = this.dataStream.getPage(i);
	    if (containsSection(page, section))
	    {
	    	iPageNumber = i;
	    	break;
	    }
	  }
	  return iPageNumber;
	}

	private boolean containsSection(DSContainable container,DSSection section)
	{
		// Depth-first search by equals, recursing only into DSContainer children.
		if (container.equals(section)) return true;
		List children = container.getChildren();
		for (int i = 0; i < children.size() ; i++ )
		{
			JRObjectResult obj = (JRObjectResult)children.get(i);
		    if (obj instanceof DSContainer && containsSection((DSContainer)obj,section)) return true;
		}
		return false;
	}

	/**
	 * As a static method this hides the viewer's version, so the calls in addChild use this one.
	 */
	static JReportObjectRender createViewObject(JRObjectResult dsObj)
	{
		return ViewerTools.createViewObject(dsObj, true);
	}
}
