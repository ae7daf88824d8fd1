/*
 * Draws a title bar panel with a label and an optional right-hand button, laid out by absolute
 * bounds. Callers set the resolution, width and button flag first, then call create with the
 * title-bar data. create reads the data's Foreground, Height and Title properties. getHeight
 * returns the height computed by create.
 */
package jet.thinviewer;

import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Toolkit;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.LineBorder;

import jet.datastream.DSTemplatible;
import jet.util.Propertiable;

/**
 * 标题栏
 */
class JReportLCTtile extends JPanel
{
    /**
     * This is the report resolution used for unit-to-pixel conversion, and it stays 96 until
     * setRes is called.
     */
    private int resolution = 96;
    private int width;
    private int height;
    JButton _button = new JButton();
    private int screenResolution = Toolkit.getDefaultToolkit()
                                              .getScreenResolution();
    private boolean showButton = true;
 
    public JReportLCTtile(){
    	
    }
    
    public void setRes(int res)
    {
        resolution = res;
    }

    public void setWidth(int width)
    {
        this.width = width;
    }
    
    public void setIsShowButton(boolean isS)
    {
    	showButton = isS;
    }

    public void create(DSTemplatible lcTitleBar)
    {
         // A null layout lets the label and button keep the bounds set below.
         this.setLayout(null);
    	
        Color lineColor = new Color( 192, 192, 192);
        LineBorder titelborder = new LineBorder(lineColor, 1);
        this.setBorder(titelborder);

        //得到前景色
        Object obj = lcTitleBar.getPropertyByName("Foreground").getObject();
        Color titleFgColor = Color.gray;
        if(obj!=null){
        	titleFgColor = (Color)obj;
        }
        
        // Height is stored in report units and converted at the report resolution, so setRes must
        // be called before create.
        height = Unit.convertUnitToPixel((
                (Number) lcTitleBar.getPropertyByName("Height").getObject()).
                                         intValue(), resolution);

        // Fixed offsets (5 and 3 pixels), the font size (12) and the button size (16) are given in
        // screen pixels. They are turned into units at the screen resolution, then back into
        // pixels at the report resolution.
        int defaultX = Unit.convertPixelToUnit( 5, screenResolution);
        int defaultY = Unit.convertPixelToUnit( 3, screenResolution);
        int defaultSize = Unit.convertPixelToUnit(12, screenResolution);
        int defaultWH = Unit.convertPixelToUnit(16, screenResolution);
        
        double _titleX = Unit.convertUnitToPixel(defaultX,resolution);
        double _titleY = Unit.convertUnitToPixel(defaultY,resolution);

        this.setPreferredSize(new Dimension(width, height));
        Propertiable title = lcTitleBar.getPropertyByName("Title");
        JLabel tileLabel = new JLabel(title.toString());
        String fontName = "Arial";
        int fontStyle = Font.PLAIN;
        int fontsize = Unit.convertUnitToPixel(defaultSize,
                                               resolution);
        tileLabel.setFont(new Font("",fontStyle,fontsize));
        // The label takes the left half of the bar, starting at the 5-pixel offset.
        tileLabel.setBounds((int)_titleX, 0, width / 2, height);
        this.add(tileLabel);

        if (showButton)
        {
            double buttonWidth = Unit.convertUnitToPixel(defaultWH,
                    resolution);
            double buttonHeight = Unit.convertUnitToPixel(defaultWH,
                    resolution);
            double buttonX = Unit.convertUnitToPixel(defaultX, resolution);
            double buttonY = Unit.convertUnitToPixel(defaultY, resolution);
            _button.setBorder(BorderFactory.createEmptyBorder());
            _button.setHorizontalAlignment(SwingConstants.CENTER);
            _button.setVerticalAlignment(SwingConstants.CENTER);
            // The button sits at the right edge minus its width and two 5-pixel offsets. For
            // example, width 200 at equal resolutions gives x = 200 - 16 - 5 - 5 = 174.
            _button.setBounds((int) (width - buttonWidth - buttonX - _titleX),
                              (int) buttonY, (int) buttonWidth,
                              (int) buttonHeight);
    
            this.add(_button);
        }
    }
    /**
     * This overrides Component.getHeight, so callers get the height computed in create rather than
     * the laid-out component height.
     */
    public int getHeight()
    {
        return this.height;
    }

    public JButton getButton()
    {
        return _button;
    }
}
