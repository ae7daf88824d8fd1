/*
 * Shows one report field in the viewer in one of two modes chosen by setProperty. Non-barcode
 * fields set customPaint and are drawn by the data-stream field itself, optionally blinking on a
 * Swing timer that paint starts and removeNotify stops. Barcode fields use the JReportBox path:
 * this class reads their font, pattern and text properties and draws the text inside the border
 * insets, as one baseline string, as precomputed broken lines via drawLines, or through Painter's
 * wrapping. The sort popup feeds actionPerformed, which sorts the enclosing subreport and reloads
 * the viewer, while the drill-down checks combine section, group and viewer state.
 */
package jet.thinviewer;

import com.mirevo.util.JRLog;

import guitools.Painter;
import guitools.swing.dialog.ShowMessageDialog;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.Timer;

import jet.JRStopEngineException;
import jet.JViewResource;
import jet.connect.DbValue;
import jet.datastream.DSAreaDBField;
import jet.datastream.DSAreaLabel;
import jet.datastream.DSBarcode;
import jet.datastream.DSBody;
import jet.datastream.DSChartHeatMapGroupRect;
import jet.datastream.DSDBField;
import jet.datastream.DSField;
import jet.datastream.DSGroup;
import jet.datastream.DSMapTextField;
import jet.datastream.DSPage;
import jet.datastream.DSSection;
import jet.datastream.DSSubReport;
import jet.datastream.DSTemplatible;
import jet.datastream.JRObjectResult;
import jet.datastream.render.Render;
import jet.export.util.FontInfo;
import jet.util.FontSets;
import jet.util.JRInterruptedException;
import jet.util.PropertySetable;

/**
 * Displays a report field.
**/

public class JReportField extends JReportBox implements ActionListener
{
	/**
	 * Alignment code from the "Alignment" property; drawLines maps it to vertical and horizontal
	 * placement and treats codes above 9 as justified.
	 */
	protected int align;
	/**
	 * Set by setProperty and dereferenced by paint, the drill-down checks and actionPerformed, so
	 * setProperty must run first.
	 */
	private DSField dsField = null;
	private Render render = null;
	/**
	 * Taken from the renderer or from the field's toString; paint replaces it with its adjusted
	 * form when it draws broken lines.
	 */
	String text = null;
	private boolean strikeOut, underline, wordWrap;
	private double zoomX = 1, zoomY = 1;
	/**
	 * True for every non-barcode field; paint then hands all drawing to the field and skips the
	 * box and text code.
	 */
	private boolean customPaint = false;
	/**
	 * Created only when AnimationEnabled is set and AnimationDuration is positive; it stays idle
	 * until the first paint.
	 */
	private Timer blinkTimer;
	/**
	 * Flipped on each timer tick and passed to the field's paint.
	 */
	private boolean blinkOn = true;

	/**
	 * Pattern drawn inside the border insets before the text; these are read only in the barcode
	 * path.
	 */
	private int patternStyle;
	private Color patternColor;

	public JReportField()
	{
		// Lets processMouseEvent receive mouse events even when no mouse listener is registered.
		enableEvents(AWTEvent.MOUSE_EVENT_MASK);
	}

	public void setZoom(double wZ,double hZ)
	{
		zoomX = wZ;
		zoomY = hZ;
	}

	public void setProperty(PropertySetable dsPropSet)
	{
		// Without this, a reused component would keep an old timer toggling and repainting for a
		// field it no longer shows.
		if (blinkTimer != null)
		{
			blinkTimer.stop();
			blinkTimer = null;
		}
		this.dsField = (DSField)dsPropSet;
		if (!(this.dsField instanceof DSBarcode))
		{
			customPaint = true;

			// A nonzero render type gets a renderer bound to this component; type 0 gets the plain
			// renderer and is the only case that can blink.
			if (this.dsField.getRenderType() != 0)
				render = this.dsField.getRender(this);
			else
			{
				render = this.dsField.getRender();
				if (getBooleanPropertyByName(this.dsField,"AnimationEnabled"))
				{
					int blinkingInterval = getIntPropertyByName(this.dsField, "AnimationDuration");
					if(blinkingInterval > 0)
					{
						// Each tick flips visibility, so AnimationDuration 2 toggles every 1000 ms
						// and one full on/off cycle takes 2000 ms.
						blinkTimer = new Timer(blinkingInterval*500, new ActionListener()
						{
							public void actionPerformed(ActionEvent e)
							{
								blinkOn = !blinkOn;
								repaint();
							}
						});
					}
				}
			}
			text = render.getText();
			// Returning here leaves the font, pattern and decoration settings below unset in
			// custom-paint mode.
			return;
		}
		super.setProperty(dsPropSet);
		customPaint = false;
		patternStyle = getIntPropertyByName(this.dsField, "PatternStyle");
		patternColor = getColorPropertyByName(this.dsField, "PatternColor");
		setForeground(getColorPropertyByName(this.dsField, "Foreground"));
		FontInfo fontinfo = info.getFontInfo(this.dsField);
		String fontName = fontinfo.getFontName();
		int fontStyle = 0;
		if (getBooleanPropertyByName(this.dsField, "Bold"))
			fontStyle |= Font.BOLD;
		if (getBooleanPropertyByName(this.dsField, "Italic"))
			fontStyle |= Font.ITALIC;

		int fontSize = fontinfo.getFontSize();
		setFont(FontSets.getFont(fontName, fontStyle, fontSize, this.resolution));
		this.strikeOut = getBooleanPropertyByName(this.dsField, "StrikeOut");
		this.underline = getBooleanPropertyByName(this.dsField, "Underline");
		this.wordWrap = getBooleanPropertyByName(this.dsField, "WordWrap");
		this.align = getIntPropertyByName(this.dsField, "Alignment");
		try
		{
			// Interruption is logged and rethrown so the caller stops; any other failure is logged
			// and shown in a dialog, and text keeps its earlier value.
			text = ((DSField)dsPropSet).toString();
		}
		catch (JRInterruptedException ex)
		{
			if(JRLog.isError(2))
		    {
				JRLog.error(2, "JRInterruptedException", ex);
		    }

			throw ex;
		}
		catch (Exception ex)
		{
			ViewerTools.writeErrorMessage(2401504, ex);
			try
			{
				ShowMessageDialog.showMessageDialog(getParent(),ex.getMessage());
			}
			catch (IllegalArgumentException iae)
			{
				ViewerTools.writeErrorMessage(2401505, iae);
			}
		}
	}

	private void paintAnimated(Graphics g)
	{
		// The timer starts lazily here, so a field that is never painted never ticks.
		if(blinkTimer != null)
		{
			if(!blinkTimer.isRunning())
			{
				blinkTimer.start();
			}

			dsField.paint(g, blinkOn);
		}

		else
		{
			dsField.paint(g);
		}
	}

	public void removeNotify()
	{
		// The blink timer is started again by the next paint.
		if (blinkTimer != null)
		{
			blinkTimer.stop();
		}
		super.removeNotify();
	}

	public void paint(Graphics g)
	{
		if (g instanceof Graphics2D)
		{
			// Fractional font metrics follow the viewer-wide precision switch, which changes text
			// widths and so where text lands.
			if (JReportViewer.isPrecise)
				((Graphics2D) g).setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS,
					RenderingHints.VALUE_FRACTIONALMETRICS_ON);
			else
				((Graphics2D) g).setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS,
					RenderingHints.VALUE_FRACTIONALMETRICS_OFF);
		}

		if (customPaint)
		{
			if(g instanceof Graphics2D)
			{
				Graphics2D g2d=(Graphics2D)g;
				// Area fields and map text fields receive the viewer zoom before painting
				// themselves; every other type goes through paintAnimated.
				if(dsField.getObjectType()==DSTemplatible.AREA_DBFIELD)
				{
					((DSAreaDBField)dsField).setZoom(zoomX,zoomY);
					((DSAreaDBField)dsField).paint(g2d);
				}
				else if(dsField.getObjectType()==DSTemplatible.AREA_LABEL)
				{
					((DSAreaLabel)dsField).setZoom(zoomX,zoomY);
					((DSAreaLabel)dsField).paint(g2d);
				}
				else if(dsField.getObjectType()==DSTemplatible.MAP_TEXTFIELD)
				{
					((DSMapTextField)dsField).setZoom(zoomX,zoomY);
					((DSMapTextField)dsField).paint(g2d);
				}
				else
				{
					paintAnimated(g2d);
				}
			}
			else
			{
				// Without Graphics2D the zoom step is skipped for every type.
				paintAnimated(g);
			}
			return;
		}
		super.paint(g);
		if ((text != null) && (text.length() > 0))
		{
			Dimension d = getSize();

		      Rectangle rect = new Rectangle(0, 0, d.width, d.height);

		      // Each drawn border narrows the text area by its width, or three times it for style
		      // 5: borderWidth 2 with leftStyle 5 moves x right by 6 and shrinks width by 6.
		      if (leftStyle != 0)
		      {
		        int lGap = ((leftStyle == 5) ? 3 : 1) * borderWidth;
		        rect.x += lGap;
		        rect.width -= lGap;
		      }
		      if (topStyle != 0)
		      {
		        int tGap = ((topStyle == 5) ? 3 : 1) * borderWidth;
		        rect.y += tGap;
		        rect.height -= tGap;
		      }
		      if (rightStyle != 0)
		      {
		        rect.width -= ((rightStyle == 5) ? 3 : 1) * borderWidth;
		      }
		      if (bottomStyle != 0)
		      {
		        rect.height -= ((bottomStyle== 5) ? 3 : 1) * borderWidth;
		      }
		      rect.width -= drawShadow ? shadowWidth : 0;
		      rect.height -= drawShadow ? shadowWidth : 0;

			// The pattern fills the inset rectangle, so it stays inside the borders and clear of
			// the shadow.
			Painter.drawPattern(g, rect, patternColor, patternStyle);
			boolean isTextObjFld = dsField.isTextobjFieldable();
			if (isTextObjFld)
			{
				g.setFont(getFont());
				g.setColor(getForeground());
				// Text starts at x 0 on the field's own baseline, not inside rect, and both
				// decoration bars span the whole component width.
				Painter.drawText(g, text, 0, dsField.getBaseline());

				if(strikeOut)
				{
					g.fillRect(0, dsField.getStrikeline(), d.width, dsField.getStrikelineWidth());
				}

				if(underline)
				{
					g.fillRect(0, dsField.getBaseline(), d.width, dsField.getUnderlineWidth());
				}
			}
			else
			{
				// Each row holds a start offset and a length; rows from startLine to endLine,
				// capped at the last row, are drawn, and a negative startLine draws nothing.
				int lineBreakPos[][] = dsField.getLineBreakPos();
				int startLine = dsField.getStartLine();
				int endLine = dsField.getEndLine();

				if (lineBreakPos != null)
				{
					if(startLine >= 0)
					{
						text = Painter.adjustString(text);
						java.util.Vector vLines = new java.util.Vector(lineBreakPos.length);
						for (int i = startLine; i <= Math.min(lineBreakPos.length - 1, endLine); i++)
						{
							// Lengths running past the end are clamped: with text length 10, row
							// {8, 5} gives substring(8, 10), while row {12, 3} is skipped because
							// it starts past the end.
							int len = lineBreakPos[i][0] + lineBreakPos[i][1];
							if(len > text.length())
							{
								len = text.length();
							}
							if (lineBreakPos[i][0] < text.length())
								vLines.addElement(text.substring(lineBreakPos[i][0], len));
						}

						drawLines(g, rect, vLines, getFont(), getForeground(), underline, strikeOut,align);
					}
				}
				else if (dsField.getObjectType() == DSTemplatible.SYSTEMFIELD &&
					getIntPropertyByName(dsField, "FieldType") == 14)
				{
					// System fields whose FieldType is 14 use Painter's overload with an extra ','
					// argument; other fields go through the WordWrap-aware call below.
					Painter.drawText(g, rect, text, getFont(), getForeground(),
					wordWrap, underline, strikeOut, align, ',');
				}
				else
				{
					Painter.drawText(g, rect, text, getFont(), getForeground(),
					wordWrap, underline, strikeOut, align);
				}
			}
		}
	}

   /**
    * Draws prebroken lines one per row inside rect with alignment, optional justification and
    * decoration bars; nothing is drawn when foreground is null.
    */
   private void drawLines(Graphics g, Rectangle rect,Vector vLines,
	   Font font, Color foreground, boolean underline,boolean strikeout,int align)
   {
        if(foreground != null)
        {
            int y;
            int x;
            g.setFont(font);
            FontMetrics fm = g.getFontMetrics();
            int leading = fm.getLeading();
            int h = fm.getHeight();
            int base = fm.getAscent();
            int lineNum = vLines.size();
            y = rect.y;
            // Codes 4, 5, 6 and 11 centre the block and 7, 8, 9 and 12 push it to the bottom:
            // rect.height 100 with three lines of height 20 adds 20 + leading or 40 + leading.
            switch(align)
            {
                case 4: // '\004'
                case 5: // '\005'
                case 6: // '\006'
                case 11: // '\013'
                    y += (rect.height - lineNum * h) / 2 + leading;
                    break;

                case 7: // '\007'
                case 8: // '\b'
                case 9: // '\t'
                case 12: // '\f'
                    y += (rect.height - lineNum * h) + leading;
                    break;
            }
            g.setColor(foreground);
            // Adding base before drawing and h - base after keeps consecutive baselines exactly h
            // apart; drawing stops once a baseline reaches the bottom of rect.
            for(int i = 0; i < lineNum && y < rect.y + rect.height; y += h - base, i++)
            {
                y += base;
                // Lines whose baseline is at or above 0 are skipped but still use up their row.
                if(y > 0)
                {
                    String s = (String)vLines.elementAt(i);
                    int tw = fm.stringWidth(s);
                    x = rect.x;
                    // Codes 2, 5 and 8 centre each line, 3, 6 and 9 right-align it with a
                    // one-pixel margin, and all others indent it by the leading.
                    switch(align)
                    {
                        case 2: // '\002'
                        case 5: // '\005'
                        case 8: // '\b'
                            x += (rect.width - tw) / 2;
                            break;

                        case 3: // '\003'
                        case 6: // '\006'
                        case 9: // '\t'
                            x += (rect.width - tw) - 1;
                            break;

                        default:
                            x += leading;
                            break;
                    }
                    // Justification applies only when there are several lines and the code is
                    // above 9; blank lines and the last line are left as they are.
                    if(vLines.size() > 1 && align > 9)
                    {
                        boolean b = true;
                        char c[] = s.toCharArray();
                        for(int j = 0; b && j < c.length; j++)
                            b =  b && (c[j] == ' ' || c[j] == '\n');

                        // the last line is never justified
                        if(i == lineNum - 1)
                            b = true;

                        if(!b)
                        {
                            int len;
                            // Trailing spaces are dropped first, and len ends as the trimmed
                            // length.
                            for(; (len = s.length()) > 0 && s.charAt(len - 1) == ' '; s = s.substring(0, s.length() - 1));
                            tw = fm.stringWidth(s);
                            int ind = s.indexOf(' ');
                            // A line needs a space strictly inside it to be stretched.
                            if(ind > 0 && ind < len - 1)
                            {
                                int swid = fm.charWidth(' ');
                                int spacou;
                                // Each pass asks Painter to add about (rect.width - tw) / swid
                                // spaces, e.g. 6 for width 200, text 170 and space 5, until the
                                // line is within one space width of rect.width.
                                for(; (tw = fm.stringWidth(s)) < rect.width - swid; s = Painter.adjustJustifyString(s, spacou))
                                {
                                    spacou = (rect.width - tw) / swid;
                                }
                            }
                        }
                    }
                    Painter.drawText(g, s, x, y);
                    // Bar thickness is a tenth of the font size, plus 2 for bold, but at least 1:
                    // size 24 bold gives 2 and size 8 gives 1.
                    int lw = Math.max((font.getSize() + (font.isBold() ? 2 : 0)) / 10, 1);
                    tw = fm.stringWidth(s);
                    if(underline)
                        g.fillRect(x, y + 2, tw, lw);
                    if(strikeout)
                        g.fillRect(x, y - fm.getAscent() / 2 + 1, tw, lw);
                }
            }

        }
    }

	/**
	 * Mouse events reach here because the constructor enables them; handling is left to the
	 * superclass.
	 */
	protected void processMouseEvent(MouseEvent e)
	{
		super.processMouseEvent(e);
	}
	
	/**
	 * Walks up from the field's parent until the viewer has a link there, the next parent is not a
	 * result object or a DSBody is reached, and returns that ancestor only if it is a heat-map
	 * group rectangle.
	 */
	private JRObjectResult findHeatMapParent(JReportViewer viewer, JRObjectResult field)
	{
		JRObjectResult prnt = (JRObjectResult)field.getParent();
		boolean ischart = prnt instanceof DSChartHeatMapGroupRect;
		while(!viewer.hasLink(prnt) && (prnt.getParent() instanceof JRObjectResult))
		{
			prnt = (JRObjectResult)prnt.getParent();
			ischart = prnt instanceof DSChartHeatMapGroupRect;
			if(prnt instanceof DSBody)
			{
				break;
			}
		}
		
		if (ischart)
		{
			return prnt;
		}
	
		return null;
	}
	
	/**
	 * Offers ascending and descending sort; the chosen command reaches actionPerformed.
	 */
	private void showSortMenu(MouseEvent e)
	{
		PopupMenu menu = new PopupMenu();
		MenuItem item = new MenuItem(JViewResource.getLabel("POPMENU_SORTASC"));
		item.setActionCommand("SORTASC");
		item.addActionListener(this);
		menu.add(item);
		item = new MenuItem(JViewResource.getLabel("POPMENU_SORTDSC"));
		item.setActionCommand("SORTDSC");
		item.addActionListener(this);
		menu.add(item);
		// AWT requires the popup's origin to lie in its parent's component hierarchy, so the menu
		// is attached to this component's parent.
		getParent().add(menu);
		menu.show(this, e.getX(), e.getY());		
	}
	
	/**
	 * True only when the viewer has a link for this field, is not a drill-down viewer, and the
	 * field's section allows drilling.
	 */
	private boolean canDrillDown()
	{
		boolean flag = false;
		boolean subFlag = false;
		boolean drillFlag = false;
		JReportViewer viewer = getViewer();
		subFlag = (viewer.hasLink(dsField) && !(viewer instanceof JReportDrillDownViewer));
		drillFlag = isSectionDrillable(viewer);
		flag = subFlag && drillFlag;
		return flag;
	}
	
	private boolean isSectionDrillable(JReportViewer viewer)
	{
		boolean ret = false;
		DSSection dsSec = this.dsField.getSection();
		// Only group header and footer sections qualify, and the viewer must offer drill-down for
		// that section's Group value.
		if (dsSec != null && (dsSec.getObjectType() == DSTemplatible.GROUP_HEADER_PANEL || 
				dsSec.getObjectType() == DSTemplatible.GROUP_FOOTER_PANEL))
		{			
			String groupby = getStringPropertyByName(dsSec, "Group");
			if (isGroupable2(dsSec) && viewer.hasDrillDown(groupby))
			{
				ret = true; // dsField is placed on a groupheader or groupfooter section
			}
		}
		return ret;
	}
	
	/**
	 * Expects the section's parent to be a DSSubReport; the cast throws otherwise.
	 */
	private boolean checkGroupCascade(DSSection dsSec)
	{
		DSSubReport dsSubReport= (DSSubReport) dsSec.getParent();
		DSGroup grp = null;
		Vector v = dsSubReport.getChildren();
		int i;
		// Keeps the last TOC group placed before the section, so the nearest preceding group
		// decides; with none, the result is false.
		for (i = 0; i < v.size() && v.elementAt(i) != dsSec; i++)
		{
			if (((JRObjectResult)v.elementAt(i)).getObjectType() == DSTemplatible.TOCGRP)
			{
				grp = (DSGroup)v.elementAt(i);
			}
		}
		if (grp != null)
		{
			// A group with no Grant, Groups or Role set always cascades; otherwise its Cascade
			// flag decides.
			if (getStringPropertyByName(grp, "Grant").equals("") 
					&& getStringPropertyByName(grp, "Groups").equals("")
					&& getStringPropertyByName(grp, "Role").equals("") )
			{
				return true;
			}			
			return this.getBooleanPropertyByName(grp, "Cascade");
		}
		return false;
	}
	
	private boolean isGroupable2(DSSection dsSec)
	{
		boolean bRet = false; 
		// Only DB fields with GotoDetail set can qualify, and then only when their column is
		// groupable and the group check passes.
		if (dsField.getObjectType() == DSTemplatible.DBFIELD
	    		&& getBooleanPropertyByName(dsField, "GotoDetail"))
		{
			DbValue value = ((DSDBField)this.dsField).getValue();
			bRet = value.getColDesc().isGroupable();
		}
		return bRet && checkGroupCascade(dsSec);
	}
	
	private JReportViewer getViewer()
	{
		// The component must sit inside a JReportViewer; otherwise the walk reaches a null parent
		// and throws NullPointerException.
		Container prnt = getParent();
		while (!(prnt instanceof JReportViewer)) { prnt = prnt.getParent(); }
		return (JReportViewer)prnt;
	}

	public void actionPerformed(ActionEvent e) {
		String cmd = e.getActionCommand();
		Object dsObject = dsField.getParent();
		// Sorting happens only for fields placed directly in a section whose ancestor chain
		// reaches a DSSubReport before a DSPage; the cast to DSDBField assumes a database field.
		if (dsObject != null && dsObject instanceof DSSection)
		{
			DSSection sec = (DSSection) dsObject;
			Object obj = sec.getParent();
			while (!(obj instanceof DSPage) && !(obj instanceof DSSubReport))
			{
				obj = ((JRObjectResult)obj).getParent();
			}
			if (obj instanceof DSSubReport) {
				try {
					DSSubReport subReport = (DSSubReport) obj;
					DbValue value = ((DSDBField)dsField).getValue();
					if (cmd.equals("SORTASC")) {
						subReport.sort(sec, subReport, value, true);					
						} 
					else if (cmd.equals("SORTDSC")) {
						subReport.sort(sec, subReport, value, false);
						} 
				}
				catch (JRStopEngineException e1)
				{
					ViewerTools.writeErrorMessage(131600, e1);
				}
			}
		}
		// The viewer reloads after every action, whether or not a sort ran.
		getViewer().reload();
	}
}
