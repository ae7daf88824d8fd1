/*
 * Renders a sub-report result as an absolutely positioned HTML block by filling named properties
 * of a template loaded in initialize and appending toHTMLString() to the caller's buffer. When the
 * children include sections and the context is a logical page, each child is walked in order to
 * work out expand and show state for group headers, details and footers. That state is kept as
 * SectionInfo objects in tables stored in ctx.getGroups() under the sub-report, so a later render
 * reuses and updates them instead of rebuilding them. Sections and other components render into
 * one content buffer, each section getting its SectionInfo through ctx key "sectionInfo". Lines
 * and boxes are held back and rendered last with attachment data passed through ctx key
 * "showShape".
 */
package com.mirevo.web.modules.pagereport.service.exporter.components;

import com.mirevo.web.WRException;
import com.mirevo.web.modules.pagereport.service.exporter.Component;
import com.mirevo.web.modules.pagereport.service.exporter.ExportHelper;
import com.mirevo.web.modules.pagereport.service.exporter.RenderBuffer;
import com.mirevo.web.modules.pagereport.service.exporter.RuntimeInfo;
import com.mirevo.web.modules.pagereport.service.exporter.SectionInfo;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.controls.JetObject;
import jet.datastream.DSGroup;
import jet.datastream.DSSection;
import jet.datastream.DSShape;
import jet.datastream.DSSubReport;
import jet.datastream.DSTemplatible;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.report.JRObjectTemplate;
import jet.report.JetRptDetailPanel;
import jet.report.JetRptGroupFooterPanel;
import jet.report.JetRptGroupHeaderPanel;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptSectionObject;
import jet.util.Propertiable;

public class SubReport extends ComponentBase
{
	public SubReport(JRObjectResult obj, RuntimeInfo ctx)
	{
		super(obj, ctx);
	}

	/**
	 * The most important function for this class, process DSSubReport in Data
	 * Stream Object structure, generate HTML to render a page
	 */
	@Override
	public void render(RenderBuffer buf) throws WRException {
		// beforeRender runs outside the try, while afterRender sits in the finally, so it also
		// runs on the early return for invisible sub-reports and when an exception is wrapped.
		super.beforeRender();

		try 
		{
			// Must come before any setProperty call, since the properties are filled into the
			// template this loads.
			initialize(ExportHelper.getTemplatePath(SubReport.class.getName()));
			
			DSSubReport subReport = (DSSubReport) dsObj;
			// Shape object
			Vector shapes = new Vector();
			
			// Attachment info for Shape Object
			Vector showShape = new Vector();
			
			// Indicate if this is SubReport first run
			boolean firstRun = false;
			
			// Section Information Hash Table
			Hashtable sectionInfos = null;
			
			// Section Information Hash Table keyed by DS id
			// Attach SectionInfos to report object in groups Hashtable
			Hashtable sectionDsInfos = null;
			// An invisible sub-report adds nothing to buf.
			if (subReport.getTemplate().getInvisible(subReport)) 
				return;

			subReport.getStartYPos();

			// Normal report render branch
			int x = unit2pixel(ExportHelper.getX(subReport, ctx));
			// Position and size are converted from report units to pixels and reused for the outer
			// style and the container border rectangle.
			int y = unit2pixel(ExportHelper.getY(subReport, ctx));
			int width =unit2pixel(ExportHelper.getW(subReport, ctx));
			int height = unit2pixel(ExportHelper.getH(subReport, ctx));
			String	style = ExportHelper.getStyle(subReport, ctx);
					// The style string is the base style, then the z-index, then the rectangle,
					// then absolute positioning; a z-index of 3 appends " z-index:3; ".
					style += (" z-index:" + getZIndex() + "; ");
					style += ExportHelper.wrapRectangle(x, y, width, height);
					style += "position:absolute;";
			
			DSTemplatible dsObj = subReport.getTemplate();
			setProperty("dsID", ctx.getDSId(subReport));
			setProperty("cssClass", ctx.getCssName(subReport));
			setProperty("instName", subReport.getTemplate().getInstName());
			setProperty("cssStyle", ExportHelper.wrapKeyValuePair("style", style, "="));
			// In this ad hoc branch "convert" is set to an empty string when buildConvertInfo
			// gives null or the template is not a section object.
			if(ctx.isAdHoc() && !ctx.isRsd())
			{
				if(((JRObjectTemplate)subReport.getTemplate()).position.intValue() == 2)
					setProperty("isCanMove", "TRUE");
				
				String convertInfo = null;
				if(subReport.getTemplate() instanceof JetRptSectionObject)
				{
					convertInfo = ctx.buildConvertInfo(subReport, ((JetRptSectionObject)subReport.getTemplate()).getInstName());
					setProperty("isHorizontal", ((JetRptSectionObject)subReport.getTemplate()).horizontal.getValue().toString());
				}
				
				if (convertInfo != null)
					setProperty("convert", convertInfo);
				else
					setProperty("convert", "");
			}
			
			if (dsObj instanceof JetRptSectionObject)
			{
				String compCurrentStyle = "";
				// StyleFile wins over StyleName, and when neither property exists the style name
				// is the empty string.
				Propertiable p = dsObj.getPropertyByName("StyleFile");
				if (p != null)
					compCurrentStyle = (String) p.getObject();
				else 
				{
					p = dsObj.getPropertyByName("StyleName");
					compCurrentStyle = (p == null) ? "" : (String) p.getObject();
				}
				setProperty("styleName", ExportHelper.deleteStyleBracket(compCurrentStyle));
			}

			// Get this sub-report's block information
			boolean isHorizontal = false;
			if (dsObj instanceof JetRptSectionObject) 
			{
				int totalBlockNum  = subReport.getTotalBlockNum();
				JetRptSectionObject jetObj = (JetRptSectionObject) dsObj;
				isHorizontal = jetObj.horizontal.get();
				// blockInfo is written only when the total block number is above -1. The current
				// index comes from the named detail or group panel and is 0 for any other object.
				if (totalBlockNum > -1) 
				{
					String blockedInstName = subReport.getBlockedInstName();
					JetObject obj = jetObj.nameToObject(blockedInstName);
					int currentBlockIndex = 0;
					if (obj instanceof JetRptDetailPanel) 
					{
						JetRptDetailPanel detailObj = (JetRptDetailPanel) obj;
						currentBlockIndex = detailObj.currentBlockIndex.get();
					} 
					else if (obj instanceof JetRptGroupPanel) 
					{
						JetRptGroupPanel groupObj = (JetRptGroupPanel) obj;
						currentBlockIndex = groupObj.currentBlockIndex.get();
					}
					
					setProperty("blockInfo", ExportHelper.writeBlockInfo(blockedInstName, totalBlockNum, currentBlockIndex));
				}
			} 
			else
				viewLogic.getViewLogic("blockInfo").setVisible(false);

			/* 
			 * Before render the sub-report, collect the sections within the
			 * sub-report which have DSSection structure within Data Stream Object
			 */
			
			// Section objects vector
			Vector sections = new Vector();
			
			// Children vector
			Vector children = subReport.getChildren();

			// This first pass only counts children whose object type has bit 0x200 set (0x200
			// equals 512). The count selects the section-aware path below or plain rendering of
			// every child.
			int cn = children.size();
			for (int i=0; i < cn; i++)
			{
				JRObjectResult o = ExportHelper.getRealObject((JRObjectResult)children.elementAt(i));
				int type = o.getObjectType();
				
				// section type flag
				if ((type & 0x200) == 512) 
					sections.addElement(o);
			}
			
			RenderBuffer contentString = new RenderBuffer();
			
			if (sections.size() > 0 && ctx.isLogicPage())
			{
				boolean expandWithHeader = true;
				boolean tileDetailSection = false;
				// Group information Hash Table (level, group object)
				Hashtable htGroup = new Hashtable();
				// Group expand status Hash Table (level, boolean)
				Hashtable groupExpand = new Hashtable();
				// Indicate if we need to show a section
				boolean showDiv = true;
				// Indicate if we need to show a section's parents 
				boolean showParent = true;
				// Indicate if we need to expand
				boolean expand = true;
				// Indicate section's group information
				int groupLevel = 0, secIndex = 0, groupIndex = -1, parentIndex = -1;
				// Both totals grow across the loop and hold the summed size of hidden sections
				// along the layout axis: width when horizontal, height otherwise. Each later
				// section's current position is pulled back by their sum.
				int tempXY = 0;
				int sectionXY = 0;
				// Indicate current group object
				DSGroup curGroup = null;
				// Get group sections existed Hash Table
				Hashtable groups = ctx.getGroups();
				// Get the expand status existed Hash Table
				Hashtable expandItem = ctx.getExpandItems();

				// outer Section Information Hash Table
				sectionInfos = ((groups.get(subReport)) != null) ? 
					(Hashtable) ((Object[])(groups.get(subReport)))[0] : null;
				// Section Information Hash Table keyed by DS id
				sectionDsInfos = ((groups.get(subReport)) != null) ? 
					(Hashtable) ((Object[]) groups.get(subReport))[1] : null;

				// Section information object
				SectionInfo sInfo = null;

				// No stored section information means this is the first run
				if (sectionInfos == null) 
				{
					firstRun = true;
					sectionInfos = new Hashtable();
					// The new tables are put into groups only when each new SectionInfo is stored
					// further down.
					sectionDsInfos = new Hashtable();
				}

				for (int i = 0; i < children.size(); i++) 
				{
					// Section object
					JRObjectResult o = ExportHelper.getRealObject((JRObjectResult)children.elementAt(i));
					int type = o.getObjectType();
					// Sections are keyed by child index, not by section count, so stored infos
					// line up on a later run only while the child order stays the same.
					secIndex = i;
					boolean invisible = o.getTemplate().getInvisible(o);
					
					tileDetailSection = false;
					if (o instanceof DSGroup)
						curGroup = (DSGroup) o;
					if ((type & 0x200) == 512) 
					{
						String sectionDsid = ctx.getDSId(o);
						// Headers and footers use their group level as the group index, and detail
						// sections use level minus one; a detail at level 2 gets index 1.
						groupLevel = ((DSSection) o).groupLevel;
						// Set current group index with group level
						groupIndex = groupLevel;
						
						// data section
						if (type == DSTemplatible.DETAIL_PANEL)
							groupIndex = groupLevel - 1;
						// not a group footer
						if (curGroup != null && type != DSTemplatible.GROUP_FOOTER_PANEL)
							htGroup.put(String.valueOf(groupIndex), curGroup);
						/*
						 * Check the section expand status if the section is not
						 * the first run, according to last sectionInfos Hash
						 * Table value; otherwise, check the jrObj's expand
						 * property
						 */
						// group header
						if (type == DSTemplatible.GROUP_HEADER_PANEL)
						{
							// On a later run the expand state comes from true when there is no DS
							// id, then from an expandItems entry compared with "true" ignoring
							// case, then from the stored SectionInfo.
							if (!firstRun && sectionInfos != null)
							{
								if (sectionDsid == null)
									expand = true;
								else if (expandItem.get(sectionDsid) != null) 
									expand = ((String) expandItem.get(sectionDsid)).equalsIgnoreCase("true");
								else
									expand = ((SectionInfo) sectionInfos.get(Integer.toString(secIndex))).isExpand();
							}
							else 
							{
								//first run, set the expanded property as TRUE
								expand = true;
								
								if (!ctx.isRsd()) 
								{
									// Outside RSD the first-run default of true is replaced by
									// isExpandData, read from the current group if one was seen,
									// else from the header template's parent group panel.
									JetRptGroupPanel groupPanel = (JetRptGroupPanel) ((JetRptGroupHeaderPanel) o.getTemplate()).getParent();
									if (curGroup != null)
										expand = (Boolean) curGroup.getPropertyByName("isExpandData").getObject();
									else
										expand = (Boolean) groupPanel.getPropertyByName("isExpandData").getObject();
								}
							}
							// Expand is stored as the string "true" or "false" under the group
							// index, for later detail and footer sections and for the parent
							// check.
							groupExpand.put(String.valueOf(groupIndex), String.valueOf(expand));
						}
						// data section
						else if (type == DSTemplatible.DETAIL_PANEL)
						{
							// Tiled detail sections are always shown; others follow the expand
							// state recorded for their group index, or are shown when none is
							// recorded.
							Propertiable p = o.getPropertyByName("TileDetailSection");
							if(p != null)
								tileDetailSection = (Boolean)p.getObject();
							
							if(!tileDetailSection) 
							{
								if (groupExpand.get(String.valueOf(groupIndex)) != null) 
									showDiv = Boolean.valueOf((String) groupExpand.get(String.valueOf(groupIndex))).booleanValue();
								else
									showDiv = true;
							}
							else
								showDiv = true;
						}
						// group footer
						else if (type == DSTemplatible.GROUP_FOOTER_PANEL)
						{
							// Under RSD expandWithHeader stays true. Otherwise it is the negation
							// of ShrinkFooter, read from the group held for this index or from the
							// footer's parent group panel.
							expandWithHeader = true;
							
							if (!ctx.isRsd()) 
							{
								JetRptGroupPanel groupPanel = (JetRptGroupPanel) ((JetRptGroupFooterPanel)o.getTemplate()).getParent();
								if (htGroup.get(String.valueOf(groupIndex))!= null)
									expandWithHeader = !((Boolean)((DSGroup) htGroup.get(String.valueOf(groupIndex))).getPropertyByName("ShrinkFooter").getObject());
								else
									expandWithHeader = !((Boolean)groupPanel.getPropertyByName("ShrinkFooter").getObject());
							}
							
							if (groupExpand.get(String.valueOf(groupIndex))!= null)
								showDiv = Boolean.valueOf((String) groupExpand.get(String.valueOf(groupIndex))).booleanValue();
							else
								showDiv = true;
							// A footer stays visible when its group is expanded or when it does
							// not shrink; a collapsed group with ShrinkFooter false still shows
							// its footer.
							showDiv = showDiv || expandWithHeader;
						}
						else
						{
							showDiv = true;
							parentIndex = -1;
						}
						
						if(type == DSTemplatible.GROUP_HEADER_PANEL 
								||type == DSTemplatible.DETAIL_PANEL || type == DSTemplatible.GROUP_FOOTER_PANEL)
						{
							// showParent turns false when any recorded group index below this one
							// is collapsed. With groupExpand {0:"false", 1:"true"} and groupIndex
							// 1, key 0 fails, so showParent is false.
							if (groupExpand.size() > 1)
							{
								showParent = true;
								
								for (Enumeration keys = groupExpand.keys(); keys.hasMoreElements();)
								{
									String key = (String) keys.nextElement();
									if (!key.equals(String.valueOf(groupIndex)))
									{
										if (Integer.parseInt(key) < groupIndex) 
										{
											boolean isExpand = Boolean.valueOf((String) groupExpand.get(String.valueOf(key))).booleanValue();
											if (!isExpand)
											{
												showParent = false;
												break;
											}
										}
									}
								}
							}
							else
							{
								parentIndex = -1;
								showParent = true;
							}
							
							// A header's visibility depends only on its parents; its own expand
							// flag only affects the sections that follow.
							if( type == DSTemplatible.GROUP_HEADER_PANEL)
								showDiv = showParent;
							else if(type == DSTemplatible.DETAIL_PANEL)
								if(tileDetailSection) 
									showParent = true;
						}

						// The first run records the full snapshot, including original and current
						// x/y. Later runs refresh only show, expand and showParent, and need an
						// entry from the first run for this index.
						if (firstRun)
						{
							sInfo = new SectionInfo();
							sInfo.setDsid(sectionDsid);
							sInfo.setIndex(secIndex);
							sInfo.setGroupIndex(groupIndex);
							sInfo.setParentIndex(parentIndex);
							sInfo.setGroupLevel(groupLevel);
							sInfo.setType(type);
							sInfo.setVisible(invisible);
							sInfo.setExpand(expand);
							sInfo.setExpandWithHeader(expandWithHeader);
							sInfo.setTileDetailSection(tileDetailSection);
							sInfo.setCurY(ExportHelper.getY((JRVisiableResult) o, ctx));
							sInfo.setCurX(ExportHelper.getX((JRVisiableResult) o, ctx));
							sInfo.setY(ExportHelper.getY((JRVisiableResult) o, ctx));
							sInfo.setX(ExportHelper.getX((JRVisiableResult) o, ctx));
							sInfo.setGroup((htGroup.get(String.valueOf(groupIndex)) == null) ? 
								null : (DSGroup) htGroup.get(String.valueOf(groupIndex)));
							sInfo.setSubrpt(subReport);
							sInfo.setHorizontal(isHorizontal);
							sInfo.setShow(showDiv && showParent);
							sInfo.setShowParent(showParent);
							sectionInfos.put(String.valueOf(secIndex), sInfo);
							Object[] array = new Object[] {sectionInfos, sectionDsInfos};
							groups.put(subReport, array);
						} 
						else
						{
							sInfo = (SectionInfo) sectionInfos.get(Integer.toString(secIndex));
							sInfo.setShow(showDiv && showParent);
							sInfo.setExpand(expand);
							sInfo.setShowParent(showParent);
						}

						// Process section's current xPos/yPos according to hidden sections
						if (sectionInfos != null) 
						{
							// Reading the stored flag folds the parent check into showDiv for the
							// offset sums.
							showDiv = sInfo.isShow();
							// Get section's default width/height
							int itemp = 0;
							if ( isHorizontal)
								itemp = ((DSSection) o).getWidth();
							else
								itemp = ((DSSection) o).getHeight();
							
							// A shown-false detail or footer adds its size to tempXY. A header
							// hidden through its parents, or a detail or footer hidden only
							// through its parents, adds to sectionXY instead.
							if (!showDiv && !invisible) 
							{
								if (type == DSTemplatible.DETAIL_PANEL)
									tempXY += itemp;
								if (type == DSTemplatible.GROUP_FOOTER_PANEL)
									tempXY += itemp;
							}
							if(!showParent && !invisible) 
							{
								if (type == DSTemplatible.GROUP_HEADER_PANEL)
									sectionXY += itemp;
								if (type == DSTemplatible.DETAIL_PANEL && showDiv)
									sectionXY += itemp; 
								if (type == DSTemplatible.GROUP_FOOTER_PANEL && showDiv)
									sectionXY += itemp; 
							}
							// Repair the section's current position
							if (type == DSTemplatible.GROUP_HEADER_PANEL 
								|| type == DSTemplatible.GROUP_FOOTER_PANEL ||type == DSTemplatible.DETAIL_PANEL )
							{
								if (isHorizontal)
								{
									// Vertical example: a 20-high header hidden by its parents
									// makes sectionXY 20, so a later detail at y 100 gets curY 80.
									sInfo.setCurX(ExportHelper.getX((JRVisiableResult) o,	ctx) - tempXY  - sectionXY);
									sInfo.setCurY(ExportHelper.getY((JRVisiableResult) o, ctx));
								}
								else
								{
									sInfo.setCurX(ExportHelper.getX((JRVisiableResult) o, ctx));
									sInfo.setCurY(ExportHelper.getY((JRVisiableResult) o, ctx) - tempXY - sectionXY);
								}	
							}
						}
					}

					// Render section's children
					if (!invisible) 
					{
						// group header, data, group footer and 2562 sections
						if (type == DSTemplatible.GROUP_HEADER_PANEL ||
								type == DSTemplatible.DETAIL_PANEL ||
								type == DSTemplatible.GROUP_FOOTER_PANEL ||
								type == DSTemplatible.SECTION_FOOTER)
						{
							// The info is also indexed by DS id so shapes attached to this section
							// can find its show flags and offsets.
							SectionInfo secInfo = (SectionInfo) sectionInfos.get(String.valueOf(secIndex));
							sectionDsInfos.put(secInfo.getDsid(), secInfo);

							ctx.put("sectionInfo", secInfo);
							Section section = new Section(o, ctx);
							section.render(contentString);
						}
						// shapes and lines
						else if (type == DSTemplatible.LINE || type == DSTemplatible.BOX)
						{
							// Shapes are only collected here: shapes and showShape grow together,
							// so equal indexes pair a shape with its attachment array.
							showDiv = true;
							String[] tmp = new String[4];
							// Shape attach section information:
							// [0] attach section id, [1] hidden or "",
							// [2]/[3] the attach section's x/y offset
							// from its original position
							if(((DSShape) o).getTopAttachIndex() >= 0) 
								tmp[0] = ( (SectionInfo) sectionInfos.get(String.valueOf(((DSShape) o).getTopAttachIndex()))).getDsid();	
							else
								tmp[0] = null;
							
							tmp[2] = "0";
							shapes.addElement(o);
							if (tmp[0] != null && sectionDsInfos.get(tmp[0]) != null)
							{
								showParent = ((SectionInfo)sectionDsInfos.get(tmp[0])).isShowParent();
								if(((SectionInfo)sectionDsInfos.get(tmp[0])).getType() != DSTemplatible.GROUP_HEADER_PANEL)
								{
									showDiv = ((SectionInfo)sectionDsInfos.get(tmp[0])).isShow();
									showDiv = showDiv && showParent;
								}
								else
									showDiv = showParent;
								
								// Offsets are original minus current position: x 100 and curX 100
								// with y 200 and curY 180 give "0" and "20".
								tmp[1] = showDiv ? "" : "hidden";
								tmp[2] = String.valueOf(((SectionInfo) sectionDsInfos.get(tmp[0])).getX() 
									- ((SectionInfo) sectionDsInfos.get(tmp[0])).getCurX());
								tmp[3] = String.valueOf(((SectionInfo) sectionDsInfos.get(tmp[0])).getY() 
									- ((SectionInfo) sectionDsInfos.get(tmp[0])).getCurY());
								showShape.add(tmp);
							}
							else
							{
								// Shapes with no attachment, or whose section has no stored info,
								// get empty ids and zero offsets.
								tmp[0] = "";
								tmp[1] = "";
								tmp[2] = "0";
								tmp[3] = "0";
								showShape.add(tmp);
							}
						}
						else
						{
							// Dropping "sectionInfo" first keeps a previous section's info from
							// reaching other components.
							ctx.remove("sectionInfo");
							Component next = ExportHelper.createComponent(o, ctx);
							if (next != null) 
								next.render(contentString);
						}
					}
					else 
					{
						// Invisible children that are not sections are still passed to
						// createComponent, and "sectionInfo" is left as it was.
						Component next = ExportHelper.createComponent(o, ctx);
						if (next != null)
							next.render(contentString);						
					}
				}
			} 
			else 
				ExportHelper.RenderEachChild(children, ctx, contentString, 0, null, null);
			
			//render shape
			for (int i=(shapes.size()-1);i>=0;i--)
			{
				// Shapes render after all other content, last collected first, each at z-index 1
				// with its attachment array in ctx. In the non-section path both vectors are
				// empty, so nothing renders here.
				ctx.put("showShape",(String[])showShape.elementAt(i));
				Shape shape = new Shape((DSShape)shapes.elementAt(i), ctx);
				shape.setZIndex(1);
				shape.render(contentString);
			}
			
			setProperty("SubReportContent", contentString.toString());

			if (ctx.hasContainerBorder())
			{
				// Got a container <DIV> here, output the style attribute
				if(subReport.getTemplate() instanceof JetRptSectionObject)
				{
					String st = "position:absolute; border-top-width:1px; border-bottom-width:1px; border-left-width:1px; border-right-width:1px;";
							// The border box starts one pixel up and left. Under IE it grows by 2
							// in each dimension (width 200 becomes 202) and keeps its size
							// elsewhere.
							st +=	ExportHelper.wrapRectangle(x-1, y-1, ctx.isIE() ? width+2 : width, ctx.isIE() ? height+2 : height);
					
					setProperty("container/containerCssStyle", ExportHelper.wrapKeyValuePair("style", st, "="));
				}
			}
			else
				viewLogic.getViewLogic("container").setVisible(false);

			buf.append(toHTMLString());
		} 
		catch (Exception e) 
		{
			// Any failure in the body is rethrown as WRException, naming this class's simple name
			// and the template instance name.
			throw new WRException(589825, e,new String[] { this.getClass().getSimpleName() + "@" + ((JRObjectResult) dsObj).getTemplate().getInstName()});
		}
		finally
		{
			super.afterRender();
		}
	}

	@Override
	public String getObjcType() { return null; }
}
