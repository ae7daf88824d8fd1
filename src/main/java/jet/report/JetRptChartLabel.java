/*
 * Models a chart label as a report template object: a text box with a bordered, filled background,
 * an optional marker icon and a styled font, each stored as a named property owned by this object.
 * The constructor creates all properties through initFields, then sets the default geometry, the
 * enumeration options and the initial choices. getPen, getPattern, getIcon and getTextStyle each
 * read the current property values and build fresh chart graphics objects from them, turning
 * percentages into 0–1 fractions and flipping vertical positions. afterInit migrates templates
 * from older roots once, before the superclass finishes initialization. getIndecialMap and
 * getPropGrpsDesc build static caches on first use, shared by every instance, which map property
 * names to indexes and to editor groups.
 */
package jet.report;

import chart.graphics.ChartColorPattern;
import chart.graphics.ChartCustomizedPattern;
import chart.graphics.ChartFillPattern;
import chart.graphics.ChartGradientPattern;
import chart.graphics.ChartIcon;
import chart.graphics.ChartPenStyle;
import chart.graphics.ChartTextStyle;
import chart.graphics.ChartTexturePattern;

import java.awt.Color;
import java.awt.Component;
import java.awt.Frame;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.File;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import jet.JResource;
import jet.controls.ChangedProperties;
import jet.controls.JetBoolean;
import jet.controls.JetColor;
import jet.controls.JetEnumeration;
import jet.controls.JetFont;
import jet.controls.JetFontStyle;
import jet.controls.JetImgProperty;
import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.JetRootable;
import jet.controls.JetString;
import jet.controls.JetUnitNumber;
import jet.datastream.DSTemplatible;
import jet.exception.UnsupportedFunctionException;
import jet.log.JRLogger;
import jet.rptservice.util.ReportTools;
import jet.util.HashVector;

/**
 * Each public field is a property registered under the name given in initFields; that name, not
 * the field name, is what the index map, the editor groups and the AdHoc table use.
 */
public class JetRptChartLabel extends JRObjectTemplate
{
	/**
	 * Border pen settings for the label box; getPen reads the pen fields, while the fill fields
	 * that follow are read by getPattern.
	 */
	public JetRptChartBorderStyle borderStyle;
	public JetEnumeration penStyle;
	public JetColor penColor;
	public JetRptLineWidth penThickness;
	public JetEnumeration endCaps;
	public JetEnumeration lineJoint;
	public JetBoolean outlined;
	public JetBoolean variabledDash;
	/**
	 * Transparency values here and below are whole percentages; the builder methods divide them by
	 * 100 to get an alpha fraction.
	 */
	public JetNumber borderTrans;
	public JetEnumeration fillPattern;
	public JetNumber bgTrans;
	public JetNumber top;
	public JetNumber left;
	public JetNumber right;
	public JetNumber bottom;
	public JetColor bgColor;
	public JetEnumeration textureStyle;
	public JetColor tForeColor;
	public JetColor tBackColor;
	public JetEnumeration gradientStyle;
	public JetColor startColor;
	public JetColor endColor;
	public JetNumber gradX1;
	public JetNumber gradY1;
	public JetNumber gradX2;
	public JetNumber gradY2;
	public JetImgProperty image;
	public JetEnumeration imgLayout;
	public JetNumber imgX;
	public JetNumber imgY;
	public JetNumber imgWidth;
	public JetNumber imgHeight;
	public JetString text;
	public JetEnumeration textAlign;
	/**
	 * Icon settings, read only by getIcon; they repeat the label's pen and fill set under an Icon
	 * prefix.
	 */
	public JetEnumeration iconStyle;
	public JetNumber iconWidth;
	public JetNumber iconHeight;
	public JetNumber iconTextGap;
	public JetEnumeration iconPenStyle;
	public JetColor iconPenColor;
	public JetEnumeration iconEndCaps;
	public JetEnumeration iconLineJoint;
	public JetBoolean iconOutlined;
	public JetBoolean iconVariabledDash;
	public JetRptLineWidth iconPenThickness;
	public JetNumber iconBorderTrans;
	public JetEnumeration iconFillPattern;
	public JetNumber iconTrans;
	public JetColor iconBgColor;
	public JetEnumeration iconTextureStyle;
	public JetColor iconForeColor;
	public JetColor iconBackColor;
	public JetEnumeration iconGradientStyle;
	public JetColor iconStartColor;
	public JetColor iconEndColor;
	public JetNumber iconGradX1;
	public JetNumber iconGradY1;
	public JetNumber iconGradX2;
	public JetNumber iconGradY2;
	public JetImgProperty iconImage;
	public JetEnumeration iconImageLayout;
	public JetNumber iconImgX;
	public JetNumber iconImgY;
	public JetNumber iconImgW;
	public JetNumber iconImgH;
	public JetEnumeration iconAlignment;
	/**
	 * Font settings, read only by getTextStyle, including a separate pen and fill for the glyphs.
	 */
	public JetFont fontName;
	public JetFontStyle fontStyle;
	public JetEnumeration underline;
	public JetEnumeration strikeThrough;
	public JetUnitNumber fontSize;
	public JetNumber fontShearing;
	public JetNumber fontRotation;
	public JetEnumeration fontEffect1;
	public JetEnumeration fontEffect2;
	public JetEnumeration fontPenStyle;
	public JetColor fontPenColor;
	public JetRptLineWidth fontPenThickness;
	public JetEnumeration fontPenEndCaps;
	public JetEnumeration fontPenLineJoint;
	public JetBoolean fontPenOutlined;
	public JetBoolean fontPenVariabledDash;
	public JetNumber fontPenTrans;
	public JetEnumeration fontFillPattern;
	public JetNumber fontTrans;
	public JetColor fontColor;
	public JetEnumeration fontTextureStyle;
	public JetColor fontForeColor;
	public JetColor fontBackColor;
	public JetEnumeration fontGradientStyle;
	public JetColor fontStartColor;
	public JetColor fontEndColor;
	public JetNumber fontGradX1;
	public JetNumber fontGradY1;
	public JetNumber fontGradX2;
	public JetNumber fontGradY2;
	/**
	 * Options are added in the constructor: HeadNote, FootNote and LeftNote, with HeadNote
	 * selected.
	 */
	public JetEnumeration location;
	private int initState;
	/**
	 * Bold and italic are kept only so afterInit can fold them into fontStyle for older templates;
	 * afterward both are reset to false.
	 */
	private JetBoolean bold;
	private JetBoolean italic;
	public JetBoolean wordWrap;
	
	
	/**
	 * Creates every property with this object as owner; the constructor must call it before
	 * touching any field, because every field is null until then.
	 */
	private void initFields(){
		borderStyle=new JetRptChartBorderStyle(this,"BorderStyle");
		penStyle=new JetEnumeration(this,"PenStyle",18);
		penColor=new JetColor(this,"PenColor",Color.black,true);
		penThickness=new JetRptLineWidth(this,"PenThickness");
		endCaps=new JetEnumeration(this,"EndCaps",14);
		lineJoint=new JetEnumeration(this,"LineJoint",57);
		outlined=new JetBoolean(this,"Outline",false);
		variabledDash=new JetBoolean(this,"VariabledDash",false);
		borderTrans=new JetNumber(this,"BorderTransparency",0);
		fillPattern=new JetEnumeration(this,"FillPattern",76);
		bgTrans=new JetNumber(this,"BackgroundTransparency");
		top=new JetNumber(this,"Top");
		left=new JetNumber(this,"Left");
		right=new JetNumber(this,"Right");
		bottom=new JetNumber(this,"Bottom");
		// The background color starts as null, so a solid fill has no color until one is set or
		// afterInit copies one in.
		bgColor=new JetColor(this,"BackgroundColor",null,true);
		textureStyle=new JetEnumeration(this,"TextureStyle",96);
		tForeColor=new JetColor(this,"TextureForeColor",Color.black,true);
		tBackColor=new JetColor(this,"TextureBackColor",Color.white,true);
		gradientStyle=new JetEnumeration(this,"GradientStyle",43);
		startColor=new JetColor(this,"GradientStartColor",Color.blue,true);
		endColor=new JetColor(this,"GradientEndColor",Color.red,true);
		gradX1=new JetNumber(this,"GradientStartX");
		gradY1=new JetNumber(this,"GradientStartY");
		// The gradient end defaults to 100,100, so with the start at 0,0 the gradient spans the
		// whole box.
		gradX2=new JetNumber(this,"GradientEndX",100);
		gradY2=new JetNumber(this,"GradientEndY",100);
		image=new JetImgProperty(this,"Image");
		imgLayout=new JetEnumeration(this,"ImageLayout",49);
		imgX=new JetNumber(this,"ImageX");
		imgY=new JetNumber(this,"ImageY",100);
		imgWidth=new JetNumber(this,"ImageWidth",100);
		imgHeight=new JetNumber(this,"ImageHeight",100);
		text=new JetString(this,"Text");
		textAlign=new JetEnumeration(this,"TextAlignment",5);
		iconStyle=new JetEnumeration(this,"IconStyle");
		iconWidth=new JetNumber(this,"IconWidth",10);
		iconHeight=new JetNumber(this,"IconHeight",10);
		iconTextGap=new JetNumber(this,"IconTextGap",3);
		iconPenStyle=new JetEnumeration(this,"IconPenStyle",18);
		iconPenColor=new JetColor(this,"IconPenColor",Color.blue,true);
		iconEndCaps=new JetEnumeration(this,"IconEndCaps",14);
		iconLineJoint=new JetEnumeration(this,"IconLineJoint",57);
		iconOutlined=new JetBoolean(this,"IconOutline",false);
		iconVariabledDash=new JetBoolean(this,"IconVariabledDash",false);
		iconPenThickness=new JetRptLineWidth(this,"IconPenThickness");
		iconBorderTrans=new JetNumber(this,"IconBorderTransparency",0);
		iconFillPattern=new JetEnumeration(this,"IconFillPattern",76);
		iconTrans=new JetNumber(this,"IconBackgroundTransparency");
		iconBgColor=new JetColor(this,"IconBackgroundColor",Color.red,true);
		iconTextureStyle=new JetEnumeration(this,"IconTextureStyle",96);
		iconForeColor=new JetColor(this,"IconTextureForeColor",Color.black,true);
		iconBackColor=new JetColor(this,"IconTextureBackColor",Color.white,true);
		iconGradientStyle=new JetEnumeration(this,"IconGradientStyle",43);
		iconStartColor=new JetColor(this,"IconGradientStartColor",Color.blue,true);
		iconEndColor=new JetColor(this,"IconGradientEndColor",Color.red,true);
		iconGradX1=new JetNumber(this,"IconGradientStartX");
		iconGradY1=new JetNumber(this,"IconGradientStartY");
		iconGradX2=new JetNumber(this,"IconGradientEndX",100);
		iconGradY2=new JetNumber(this,"IconGradientEndY",100);
		iconImage=new JetImgProperty(this,"IconImage");
		iconImageLayout=new JetEnumeration(this,"IconImageLayout",46);
		iconImgX=new JetNumber(this,"IconImageX");
		iconImgY=new JetNumber(this,"IconImageY",100);
		iconImgW=new JetNumber(this,"IconImageWidth",100);
		iconImgH=new JetNumber(this,"IconImageHeight",100);
		iconAlignment=new JetEnumeration(this,"IconAlignment",44);
		fontName=new JetFont(this,"FontFace");
		fontStyle=new JetFontStyle(this,"FontStyle");
		underline=new JetEnumeration(this,"FontUnderline",29);
		strikeThrough=new JetEnumeration(this,"FontStrikeThrough",25);
		fontSize=new JetUnitNumber(this,"FontSize");
		fontShearing=new JetNumber(this,"FontShearing");
		fontRotation=new JetNumber(this,"FontRotation");
		fontEffect1=new JetEnumeration(this,"FontSpecialEffect1",22);
		fontEffect2=new JetEnumeration(this,"FontSpecialEffect2",23);
		fontPenStyle=new JetEnumeration(this,"FontPenStyle",18);
		fontPenColor=new JetColor(this,"FontPenColor",Color.black,true);
		fontPenThickness=new JetRptLineWidth(this,"FontPenThickness");
		fontPenEndCaps=new JetEnumeration(this,"FontPenEndCaps",14);
		fontPenLineJoint=new JetEnumeration(this,"FontPenLineJoint",57);
		fontPenOutlined=new JetBoolean(this,"FontPenOutline",false);
		fontPenVariabledDash=new JetBoolean(this,"FontPenVariabledDash",false);
		fontPenTrans=new JetNumber(this,"FontPenTransparency",0);
		fontFillPattern=new JetEnumeration(this,"FontFillPattern",77);
		fontTrans=new JetNumber(this,"FontTransparency");
		fontColor=new JetColor(this,"FontColor",Color.black,true);
		fontTextureStyle=new JetEnumeration(this,"FontTextureStyle",96);
		fontForeColor=new JetColor(this,"FontTextureForeColor",Color.black,true);
		fontBackColor=new JetColor(this,"FontTextureBackColor",Color.white,true);
		fontGradientStyle=new JetEnumeration(this,"FontGradientStyle",43);
		fontStartColor=new JetColor(this,"FontGradientStartColor",Color.blue,true);
		fontEndColor=new JetColor(this,"FontGradientEndColor",Color.red,true);
		fontGradX1=new JetNumber(this,"FontGradientStartX");
		fontGradY1=new JetNumber(this,"FontGradientStartY");
		fontGradX2=new JetNumber(this,"FontGradientEndX",100);
		fontGradY2=new JetNumber(this,"FontGradientEndY",100);
		// Built with no option set; the constructor adds the three location choices.
		location=new JetEnumeration(this,"LabelLocation");
		initState=1;
		bold=new JetBoolean(this,"Bold",false);
		italic=new JetBoolean(this,"Italic",false);
		wordWrap=new JetBoolean(this,"WordWrap",false);
	}
	/**
	 * Shared by all instances; afterInit uses it to report bold or italic values it cannot
	 * convert.
	 */
	private static JRLogger logger=JRLogger.getLogger(JetRptChartLabel.class.getName());
	
	/**
	 * Sets the default geometry and the enumeration choices; fields must exist, so initFields
	 * runs first.
	 */
	public JetRptChartLabel()
	{
		super();
		initFields();
		// The font size default is set right after the fields are created, because fontSize is
		// null before initFields.
		fontSize.setUnitValue(DEFAULT_FONTSIZE);
		this.setObjectType(DSTemplatible.CHARTLABEL);

		// Default position and size, run through convertSize; setEditable applies the same four
		// numbers to the editable x, y, width and height.
		iNX =convertSize(15);
		iNY=convertSize(15);
		iNWidth=convertSize(120) ;
		iNHeight=convertSize( 24) ;
		// The second argument is the value stored for each display name, so choosing FootNote
		// stores South.
		location.add("HeadNote","North");
		location.add("FootNote","South");
		location.add("LeftNote","West");
		location.set("HeadNote");
		textAlign.set("Center");
		iconAlignment.set("Left-Center");

		penStyle.set("Solid Line");
		endCaps.set("Square");
		lineJoint.set("Miter");
		imgLayout.set("Tile");
		textureStyle.set("Small Dot");
		gradientStyle.set("Linear");
		fillPattern.set("None");

		// The integer given to each icon shape is what getIcon passes to ChartIcon.setIconStyle,
		// so changing these numbers changes the shape drawn; No Icon is 9 and is the default.
		iconStyle.add("Rectangle",0);
		iconStyle.add("Diamond",1);
		iconStyle.add("TriangleUp",2);
		iconStyle.add("TriangleDown",3);
		iconStyle.add("TriangleLeft",4);
		iconStyle.add("TriangleRight",5);
		iconStyle.add("Circle",6);
		iconStyle.add("Cross1",7);
		iconStyle.add("Cross2",8);
		iconStyle.add("No Icon",9);

		iconStyle.set("No Icon");
		iconPenStyle.set("Solid Line");
		iconEndCaps.set("Square");
		iconLineJoint.set("Miter");
		// The icon and the font fill default to Color, while the label fill defaults to None, so a
		// new label draws no background but its icon and text are filled.
		iconFillPattern.set("Color");
		iconTextureStyle.set("Small Dot");
		iconGradientStyle.set("Linear");

		underline.set("None");
		strikeThrough.set("None");
		fontEffect1.set("None");
		fontEffect2.set("None");
		fontPenStyle.set("Solid Line");
		fontPenEndCaps.set("Square");
		fontPenLineJoint.set("Miter");
		fontFillPattern.set("Color");


		iconImageLayout.set("Tile");
		fontTextureStyle.set("Small Dot");
		fontGradientStyle.set("Linear");
		// These boolean flags and the four edge numbers are marked so that other objects cannot
		// change them.
		outlined.setCanChangeByOthers(false);
		variabledDash.setCanChangeByOthers(false);
		iconOutlined.setCanChangeByOthers(false);
		iconVariabledDash.setCanChangeByOthers(false);
		fontPenOutlined.setCanChangeByOthers(false);
		fontPenVariabledDash.setCanChangeByOthers(false);

		top.setCanChangeByOthers(false);
		bottom.setCanChangeByOthers(false);
		left.setCanChangeByOthers(false);
		right.setCanChangeByOthers(false);
	}

	@Override
	public void setEditable()
	{
		super.setEditable();
		// Setting the unit values after super.setEditable makes the editable geometry match the
		// defaults the constructor put in iNX, iNY, iNWidth and iNHeight.
		x.setUnitValue(convertSize(15));
		y.setUnitValue(convertSize(15));
		width.setUnitValue(convertSize( 120));
		height.setUnitValue(convertSize( 24));
	}
	@Override
	public String getInstancePrefix()
	{
		// Returns a fixed, unlocalized string, unlike getPrefix, which looks up a localized
		// message under the same key.
		return "ChartLabel";
	}
	@Override
	public String getPrefix()
	{
		return JResource.getMessage("ChartLabel");
	}
	@Override
	public void afterInit()
	{
		// Migration runs only before the first afterInit completes and only when the root reports
		// a version at or below 65541; newer templates go straight to super.afterInit.
		if( isAfterInit()==false && ((JetRootable)JetObject.getRoot(this)).getVersion()<=65541)
		{
			// If the background is driven by another object, both the fill color and the border
			// pen are bound to that object; otherwise both get the current background color copied
			// in.
			if( getBackgroundChBy( ))
			{
				bgColor.setChangeByObject(cFBackground);
				penColor.setChangeByObject(cFBackground);
			}
			else
			{
				Color c=cNBackground;
				bgColor.set(c);
				penColor.set(c);
			}
			// Forcing the fill pattern to 1 makes getPattern build a solid ChartColorPattern from
			// bgColor, so the migrated background color is actually drawn.
			fillPattern.set(new Integer( 1));
			// Bold and italic can be merged into fontStyle only when neither is driven by another
			// object; if either is, the merge is skipped and an error naming the affected flag or
			// flags is logged.
			if(bold.isChangeByOther()==false && italic.isChangeByOther()==false)
			{
				boolean b=bold.get();
				boolean i=italic.get();
				fontStyle.setFontStyle(b ,i);
			}
			else
			{
				if(logger.isErrorEnabled())
				{
					String name="";
					if(bold.isChangeByOther() && italic.isChangeByOther())
						name="Bold and Italic";
					else if (bold.isChangeByOther())
						name="Bold";
					else
						name="Italic";
					logger.error( "",new UnsupportedFunctionException(JResource.getMessage( "RPT_53", new String[]{name})));
				}
			}
			// Both flags are cleared whether or not the merge happened, so they no longer add to
			// the style on later loads.
			bold.set(false);
			italic.set(false);
		}
		// The superclass initialization runs last, after any migration, on every call.
		super.afterInit();
	}
	/**
	 * Builds a new pen on each call. Transparency becomes an alpha fraction, for example a
	 * BorderTransparency of 40 gives 40/100.0f = 0.4f.
	 */
	public ChartPenStyle getPen()
	{
		ChartColorPattern color=new ChartColorPattern(penColor.getValue( ));
		ChartPenStyle p=new ChartPenStyle();
		p.setDashPattern(penStyle.intValue());

		color.setAlpha(borderTrans.intValue( )/100.0f) ;
		p.setPenWidth(penThickness.intValue()) ;
		p.setEndCaps(endCaps.intValue())  ;
		p.setPenColor(color) ;
		p.setLineJoints(lineJoint.intValue());
		p.setOutlined(outlined.booleanValue()) ;
		p.setVariabledDash(variabledDash.booleanValue());
		return p;
	}
	public ChartFillPattern getPattern( Component c)
	{
		ChartFillPattern cfp=null;
		// The fill pattern code picks the kind of fill: 0 none, 1 solid color, 2 texture, 3
		// gradient, 4 image. Any other code leaves cfp null, so the caller gets no fill.
		switch(fillPattern.intValue() )
		{
			case 0:
				cfp=null;
				break;
			case 1:
				cfp=new ChartColorPattern(bgColor.getValue( ) );
				((ChartColorPattern)cfp).setAlpha( bgTrans.intValue( )/100.0f);
				break;
			case 2:
				// If the texture constructor throws, the exception is swallowed and null is
				// returned; if only setAlpha throws, the texture is returned without its alpha.
				try
				{
					cfp=new ChartTexturePattern(textureStyle.intValue( ),
					new ChartColorPattern(tForeColor.getValue( )),
					new ChartColorPattern(tBackColor.getValue( )));
					((ChartTexturePattern)cfp).setAlpha( bgTrans.intValue( )/100.0f);
				}
				catch(Exception e){}
				break;
			case 3:
				try
				{
					cfp=new ChartGradientPattern( gradientStyle.intValue( ));
					((ChartGradientPattern)cfp).setStartColor(new ChartColorPattern(startColor.getValue( )));
					((ChartGradientPattern)cfp).setEndColor(new ChartColorPattern(endColor.getValue( )));
					((ChartGradientPattern)cfp).setStartPoint(new Point2D.Float( gradX1.intValue( )/100.0f,1- gradY1.intValue( )/100.0f));
					((ChartGradientPattern)cfp).setEndPoint(new Point2D.Float( gradX2.intValue( )/100.0f,1- gradY2.intValue( )/100.0f));
					((ChartGradientPattern)cfp).setAlpha( bgTrans.intValue( )/100.0f);
				}
				catch(Exception e){}
				break;
			case 4:
				String img=image.get();
				// With no image name, case 4 falls through with cfp still null.
				if(img!=null&&img.length()>0)
				{
					// Position and size become fractions, with y flipped. Width and height are
					// then cut so the rectangle ends at 1. For example ImageX 30 with ImageWidth
					// 100 gives x 0.3 and w 0.7. The defaults (0, 100, 100, 100) give x 0, y 0, w
					// 1, h 1, which is not cut because the sum equals 1.
					float x=imgX.intValue( )/100.0f;
					float y=1-imgY.intValue( )/100.0f;
					float  w=imgWidth.intValue( )/100.0f;
					float h=imgHeight.intValue( )/100.0f;
					w=x+w>1.0f?1.0f-x:w;
					h=y+h>1.0f?1.0f-y:h;
					Rectangle2D.Float r=new Rectangle2D.Float(x,y,w,h);
					int l=imgLayout.intValue( );
					float alpha=bgTrans.intValue( )/100.0f;
					String path="";
					if(img.indexOf(":")==-1)
					{
						ReportTools.getDataSet(this);
					}
					// path is empty here, so the file name passed on is the platform separator
					// followed by the image property value.
					String fullName=path+File.separator+image.get();
					cfp=new ChartCustomizedPattern(fullName, r,l,alpha);
				}
				break;
		}
		return cfp;
	}
	/**
	 * Builds a new icon on each call: the shape and size first, then a pen built as in getPen but
	 * from the icon fields, then a fill chosen as in getPattern.
	 */
	public ChartIcon getIcon( )
	{
		new Frame();
		ChartIcon icon=new ChartIcon();
		icon.setIconStyle( iconStyle.intValue( ));
		icon.setIconWidth(iconWidth.intValue( ));
		icon.setIconHeight( iconHeight .intValue( ));

		ChartPenStyle p=new ChartPenStyle();
		p.setDashPattern(iconPenStyle.intValue());
		ChartColorPattern color=new ChartColorPattern(iconPenColor.getValue( ));
		color.setAlpha(iconBorderTrans.intValue( )/100.0f) ;
		p.setPenWidth(iconPenThickness.intValue()) ;
		p.setEndCaps(iconEndCaps.intValue())  ;
		p.setPenColor(color) ;
		p.setLineJoints(iconLineJoint.intValue());
		p.setOutlined(iconOutlined.booleanValue()) ;
		p.setVariabledDash(iconVariabledDash.booleanValue());
		icon.setPen(p);

		ChartFillPattern cfp=null;

		// There is no case for 0; code 0 and any unlisted code leave the icon with a null fill.
		switch(iconFillPattern.intValue( ) )
		{
			case 1:
				cfp=new ChartColorPattern(iconBgColor.getValue( ) );
				((ChartColorPattern)cfp).setAlpha( iconTrans.intValue( )/100.0f);
				break;
			case 2:
				try
				{
					cfp=new ChartTexturePattern( iconTextureStyle.intValue( ),
					new ChartColorPattern(iconForeColor.getValue( )),
					new ChartColorPattern(iconBackColor.getValue( )));
					((ChartTexturePattern)cfp).setAlpha( iconTrans.intValue( )/100.0f);
				}
				catch(Exception e){}
				break;
			case 3:
				try
				{
					cfp=new ChartGradientPattern( iconGradientStyle.intValue( ));
					((ChartGradientPattern)cfp).setStartColor(new ChartColorPattern(iconStartColor.getValue( )));
					((ChartGradientPattern)cfp).setEndColor(new ChartColorPattern(iconEndColor.getValue( )));
					((ChartGradientPattern)cfp).setStartPoint(new Point2D.Float(iconGradX1.intValue( )/100.0f,1-iconGradY1.intValue( )/100.0f));
					((ChartGradientPattern)cfp).setEndPoint(new Point2D.Float(iconGradX2.intValue( )/100.0f,1-iconGradY2.intValue( )/100.0f));
					((ChartGradientPattern)cfp).setAlpha( iconTrans.intValue( )/100.0f);

				}
				catch(Exception e){}
				break;
			case 4:
				String img=iconImage.get();
				if(img!=null&&img.length()>0)
				{
					// Same unit-square conversion and clamping as the label image in getPattern,
					// using the icon image fields.
					float x=iconImgX.intValue( )/100.0f;
					float y=1-iconImgY.intValue( )/100.0f;
					float  w=iconImgW.intValue( )/100.0f;
					float h=iconImgH.intValue( )/100.0f;
					w=x+w>1.0f?1.0f-x:w;
					h=y+h>1.0f?1.0f-y:h;
					Rectangle2D.Float r=new Rectangle2D.Float(x,y,w,h);
					int l=iconImageLayout.intValue( );
					float alpha=bgTrans.intValue( )/100.0f;
					String path="";
					String fullName=path+File.separator+iconImage.get();
					cfp=new ChartCustomizedPattern(fullName, r,l,alpha);
				}
				break;
		}
		icon.setColor(cfp);

		return icon;
	}
	/**
	 * Builds a new text style on each call, applying font face, style, decoration, size, shear and
	 * rotation, then the special effects, the glyph pen and the glyph fill.
	 */
	public ChartTextStyle getTextStyle()
	{
		ChartTextStyle t=new ChartTextStyle();
		// The pen color is created first, but its alpha is set only later, just before it is given
		// to the pen.
		ChartColorPattern color=new ChartColorPattern(fontPenColor.getValue( )) ;
		t.setFontName((String)fontName.getValue( ));
		t.setFontStyle(fontStyle.intValue());
		t.setUnderline(underline.intValue( ));
		t.setStrikethrough(strikeThrough.intValue( ));
		t.setFontSize( fontSize.intValue( ));
		// Shear is stored as a percentage, so 25 becomes 0.25f.
		t.setShearing(fontShearing.intValue( )/100.0f);
		// Rotation is stored in degrees and passed on in radians; 90 becomes π/2.
		t.setRotation(fontRotation.doubleValue( )*Math.PI/180.0);
		// Effect codes 1 to 4 each turn on one effect on the fresh style; 5 turns on both shadow
		// and outline. Code 0 or any other value adds nothing. The toggles act on a new object, so
		// each one switches its effect on.
		switch(fontEffect1.intValue( ))
		{
			case 1:
				t.toggleEmbossed();
				break;
			case 2:
				t.toggleEngraved();
				break;
			case 3:
				t.toggleShadowed();
				break;
			case 4:
				t.toggleOutlined();
				break;
			case 5:
				t.toggleShadowed();
				t.toggleOutlined();
				break;
		}
		// The second effect list is separate, so one of its codes (1 superscript, 2 subscript) can
		// be combined with an effect from the first list.
		switch(fontEffect2.intValue( ))
		{
			case 1:
				t.toggleSuperscript();
				break;
			case 2:
				t.toggleSubscript();
				break;
		}

		ChartPenStyle p=new ChartPenStyle();
		p.setDashPattern(fontPenStyle.intValue());

		color.setAlpha(fontPenTrans.intValue( )/100.0f) ;
		p.setPenWidth(fontPenThickness.intValue()) ;
		p.setEndCaps(fontPenEndCaps.intValue())  ;
		p.setPenColor(color) ;
		p.setLineJoints(fontPenLineJoint.intValue());
		p.setOutlined(fontPenOutlined.booleanValue()) ;
		p.setVariabledDash(fontPenVariabledDash.booleanValue());
		t.setFontPen(p);

		ChartFillPattern cfp=null;
		// Unlike the label and icon fills, the font fill has no image case; code 4 leaves the font
		// color null just like code 0.
		switch(fontFillPattern.intValue( ) )
		{
			case 1:
				cfp=new ChartColorPattern(fontColor.getValue( ) );
				((ChartColorPattern)cfp).setAlpha( fontTrans.intValue( )/100.0f);
				break;
			case 2:
				try
				{
					cfp=new ChartTexturePattern(fontTextureStyle.intValue( ),
					new ChartColorPattern(fontForeColor.getValue( )),
					new ChartColorPattern(fontBackColor.getValue( )));
					((ChartTexturePattern)cfp).setAlpha( fontTrans.intValue( )/100.0f);
				}
				catch(Exception e){}
				break;
			case 3:
				try
				{
					cfp=new ChartGradientPattern( fontGradientStyle.intValue( ));
					((ChartGradientPattern)cfp).setStartColor(new ChartColorPattern(fontStartColor.getValue( )));
					((ChartGradientPattern)cfp).setEndColor(new ChartColorPattern(fontEndColor.getValue( )));
					((ChartGradientPattern)cfp).setStartPoint(new Point2D.Float(fontGradX1.intValue( )/100.0f,1-fontGradY1.intValue( )/100.0f));
					((ChartGradientPattern)cfp).setEndPoint(new Point2D.Float(fontGradX2.intValue( )/100.0f,1-fontGradY2.intValue( )/100.0f));
					((ChartGradientPattern)cfp).setAlpha( fontTrans.intValue( )/100.0f);
				}
				catch(Exception e){}
				break;
		}
		t.setFontColor(cfp);
		return t;
	}
	//将已改名的属性名映射到新名称
	@Override
	public JetProperty nameToProperty( String propname)
	{
		// The lookup yields an array of names, but only its first entry is used; a null result
		// means the name was never renamed and is resolved as given.
		String[] newNames =ChangedProperties.htJetRptChartLabel.get(propname );
		if( newNames != null )
		{
			return super.nameToProperty(newNames[0]);
		}
		else
		{
			return super.nameToProperty( propname );
		}
	}
	/**
	 * 提供AdHoc使用的接口
	 * @return 返回所有属性的属性名及属性值
	 */
	public Hashtable getPropertiesForAdhoc()
	{
		// The superclass table is cloned so that the integer codes added below replace values only
		// in the returned copy, not in this object's own property table.
		Hashtable properties=(Hashtable)getProperties().clone();
		// Each enumeration-style property listed is replaced by its integer code, the same code
		// the builder methods switch on, for example FillPattern 3 for a gradient.
		properties.put("BorderStyle",new Integer(borderStyle.intValue( )));
		properties.put("PenStyle",new Integer(penStyle.intValue()));
		properties.put("EndCaps",new Integer(endCaps.intValue()));
		properties.put("LineJoint",new Integer(lineJoint.intValue()));
		properties.put("FillPattern",new Integer(fillPattern.intValue()));
		properties.put("TextureStyle",new Integer(textureStyle.intValue()));
		properties.put("GradientStyle",new Integer(gradientStyle.intValue()));
		properties.put("ImageLayout",new Integer(imgLayout.intValue()));
		properties.put("TextAlignment",new Integer(textAlign.intValue()));
		properties.put("IconStyle",new Integer(iconStyle.intValue()));
		properties.put("IconPenStyle",new Integer(iconPenStyle.intValue()));
		properties.put("IconEndCaps",new Integer(iconEndCaps.intValue()));
		properties.put("IconLineJoint",new Integer(iconLineJoint.intValue()));
		properties.put("IconFillPattern",new Integer(iconFillPattern.intValue()));
		properties.put("IconTextureStyle",new Integer(iconTextureStyle.intValue()));
		properties.put("IconGradientStyle",new Integer(iconGradientStyle.intValue()));
		properties.put("IconAlignment",new Integer(iconAlignment.intValue()));
		properties.put("FontStyle", new Integer(fontStyle.intValue()));
		properties.put("FontUnderline", new Integer(underline.intValue()));
		properties.put("FontStrikeThrough", new Integer(strikeThrough.intValue()));
		properties.put("FontSpecialEffect1",new Integer(fontEffect1.intValue()));
		properties.put("FontSpecialEffect2", new Integer(fontEffect2.intValue()));
		properties.put("FontPenStyle", new Integer(fontPenStyle.intValue()));
		properties.put("fontPenEndCaps", new Integer(fontPenEndCaps.intValue()));
		properties.put("FontPenLineJoint", new Integer(fontPenLineJoint.intValue()));
		properties.put("FontFillPattern", new Integer(fontFillPattern.intValue()));
		properties.put("FontTextureStyle",new Integer(fontTextureStyle.intValue()));
		properties.put("FontGradientStyle", new Integer(fontGradientStyle.intValue()));
		return properties;
	}
	private static HashMap<String,Integer> indecialMap=null;
	/**
	 * 获得属性名到索引的映射，内部使用
	 * @return JetProperty中使用的索引index
	 */
	@Override
	public HashMap<String,Integer> getIndecialMap(){
		// The map is static and shared by all instances. It is built once with a check inside a
		// lock on the class, so concurrent first callers do not both fill it.
		if( indecialMap==null )  
		{
			synchronized( getClass() )
			{
				if( indecialMap==null ) 
				{ 
					// The new map is filled in a local variable and assigned to the static field
					// only once it is complete.
					HashMap<String,Integer> tempIdx = new HashMap<String,Integer>();
					HashMap<String,Integer> supers  = super.getIndecialMap();
					tempIdx.putAll( supers );
					// Indexes continue after the superclass entries so the two ranges never
					// overlap. If the superclass map has N entries, PenThickness gets N,
					// FontPenVariabledDash N+1, and so on. The order of the puts fixes each
					// property's index, so inserting or moving a line shifts every index after it.
					int index = supers.size();
					tempIdx.put("PenThickness", index++);
					tempIdx.put("FontPenVariabledDash", index++);
					tempIdx.put("Italic", index++);
					tempIdx.put("IconEndCaps", index++);
					tempIdx.put("FontGradientStartColor", index++);
					tempIdx.put("Outline", index++);
					tempIdx.put("FillPattern", index++);
					tempIdx.put("Left", index++);
					tempIdx.put("IconWidth", index++);
					tempIdx.put("GradientEndColor", index++);
					tempIdx.put("VariabledDash", index++);
					tempIdx.put("GradientStartColor", index++);
					tempIdx.put("GradientStartX", index++);
					tempIdx.put("ImageLayout", index++);
					tempIdx.put("IconGradientStartColor", index++);
					tempIdx.put("TextureBackColor", index++);
					tempIdx.put("FontGradientStartY", index++);
					tempIdx.put("WordWrap", index++);
					tempIdx.put("FontShearing", index++);
					tempIdx.put("FontSpecialEffect2", index++);
					tempIdx.put("IconImageHeight", index++);
					tempIdx.put("FontSpecialEffect1", index++);
					tempIdx.put("FontStrikeThrough", index++);
					tempIdx.put("IconImageY", index++);
					tempIdx.put("FontPenColor", index++);
					tempIdx.put("ImageX", index++);
					tempIdx.put("BackgroundColor", index++);
					tempIdx.put("IconImageX", index++);
					tempIdx.put("FontRotation", index++);
					tempIdx.put("Right", index++);
					tempIdx.put("FontGradientStyle", index++);
					tempIdx.put("FontGradientEndY", index++);
					tempIdx.put("IconBackgroundColor", index++);
					tempIdx.put("GradientEndX", index++);
					tempIdx.put("ImageHeight", index++);
					tempIdx.put("FontGradientStartX", index++);
					tempIdx.put("FontPenOutline", index++);
					tempIdx.put("IconGradientStyle", index++);
					tempIdx.put("ImageY", index++);
					tempIdx.put("IconImage", index++);
					tempIdx.put("IconGradientEndY", index++);
					tempIdx.put("FontPenEndCaps", index++);
					tempIdx.put("FontUnderline", index++);
					tempIdx.put("IconTextureForeColor", index++);
					tempIdx.put("IconTextureStyle", index++);
					tempIdx.put("IconGradientEndColor", index++);
					tempIdx.put("IconTextGap", index++);
					tempIdx.put("Top", index++);
					tempIdx.put("BorderTransparency", index++);
					tempIdx.put("IconGradientStartX", index++);
					tempIdx.put("IconBorderTransparency", index++);
					tempIdx.put("Bold", index++);
					tempIdx.put("IconVariabledDash", index++);
					tempIdx.put("IconGradientStartY", index++);
					tempIdx.put("FontGradientEndColor", index++);
					tempIdx.put("FontTextureBackColor", index++);
					tempIdx.put("IconImageWidth", index++);
					tempIdx.put("Text", index++);
					tempIdx.put("FontFace", index++);
					tempIdx.put("IconHeight", index++);
					tempIdx.put("IconAlignment", index++);
					tempIdx.put("IconTextureBackColor", index++);
					tempIdx.put("Bottom", index++);
					tempIdx.put("IconPenStyle", index++);
					tempIdx.put("IconGradientEndX", index++);
					tempIdx.put("FontStyle", index++);
					tempIdx.put("FontTextureStyle", index++);
					tempIdx.put("FontTextureForeColor", index++);
					tempIdx.put("ImageWidth", index++);
					tempIdx.put("IconLineJoint", index++);
					tempIdx.put("PenColor", index++);
					tempIdx.put("FontPenThickness", index++);
					tempIdx.put("FontColor", index++);
					tempIdx.put("IconBackgroundTransparency", index++);
					tempIdx.put("IconStyle", index++);
					tempIdx.put("PenStyle", index++);
					tempIdx.put("FontPenTransparency", index++);
					tempIdx.put("FontSize", index++);
					tempIdx.put("IconPenThickness", index++);
					tempIdx.put("TextureStyle", index++);
					tempIdx.put("LineJoint", index++);
					tempIdx.put("BackgroundTransparency", index++);
					tempIdx.put("IconOutline", index++);
					tempIdx.put("GradientEndY", index++);
					tempIdx.put("TextureForeColor", index++);
					tempIdx.put("IconImageLayout", index++);
					tempIdx.put("FontGradientEndX", index++);
					tempIdx.put("FontFillPattern", index++);
					tempIdx.put("Image", index++);
					tempIdx.put("EndCaps", index++);
					tempIdx.put("GradientStyle", index++);
					tempIdx.put("IconFillPattern", index++);
					tempIdx.put("GradientStartY", index++);
					tempIdx.put("FontPenStyle", index++);
					tempIdx.put("TextAlignment", index++);
					tempIdx.put("LabelLocation", index++);
					tempIdx.put("IconPenColor", index++);
					tempIdx.put("FontPenLineJoint", index++);
					tempIdx.put("BorderStyle", index++);
					tempIdx.put("FontTransparency", index++);
					// Every name put here should match a property name given in initFields, or
					// that property gets no index.
					indecialMap = tempIdx;
				}
			}
		}
		return indecialMap;
	}
	
	/**
	 * Static cache shared by all instances; filled on the first call from an editable instance and
	 * returned unchanged afterwards.
	 */
	private static HashVector<String,List<String>> propGrpsDescCache=null;
	@Override
	public HashVector<String,List<String>> getPropGrpsDesc(){
		// Only editable instances get property groups; for any other instance the method returns
		// null.
		if (bEditable){
			if (propGrpsDescCache!=null) return propGrpsDescCache;
			// The superclass groups are duplicated, so removing and adding groups here changes
			// only this cache, not what the superclass returns.
			propGrpsDescCache = duplicatePropGrpsDesc(super.getPropGrpsDesc());
			if (propGrpsDescCache==null) propGrpsDescCache = new HashVector<String,List<String>>();
				
				String grpName = "Color";
				// The inherited Color, Others and Excel groups are dropped; the label's own
				// properties go into the Label, Icon and Font groups built below.
				propGrpsDescCache.remove(grpName);
				
				grpName = "Others";
				propGrpsDescCache.remove(grpName);
				
				grpName = "Excel";
				propGrpsDescCache.remove(grpName);
							
				grpName = "Label";
				// The initial capacity matches the count of names added: 35 here, 32 for Icon and
				// 30 for Font.
				List<String> items = new Vector<String>(35);
				items.add("Text");
				items.add("TextAlignment");
				items.add("BorderStyle");
				items.add("PenStyle");
				items.add("PenColor");
				items.add("PenThickness");
				items.add("EndCaps");
				items.add("LineJoint");
				items.add("Outline");
				items.add("VariabledDash");
				items.add("BorderTransparency");
				items.add("FillPattern");
				items.add("BackgroundTransparency");
				items.add("Top");
				items.add("Left");
				items.add("Right");
				items.add("Bottom");
				items.add("BackgroundColor");
				items.add("TextureStyle");
				items.add("TextureForeColor");
				items.add("TextureBackColor");
				items.add("GradientStyle");
				items.add("GradientStartColor");
				items.add("GradientEndColor");
				items.add("GradientStartX");
				items.add("GradientStartY");
				items.add("GradientEndX");
				items.add("GradientEndY");
				items.add("Image");
				items.add("ImageLayout");
				items.add("ImageX");
				items.add("ImageY");
				items.add("ImageWidth");
				items.add("ImageHeight");
				items.add("WordWrap");
				propGrpsDescCache.put(grpName, items);
						
				
				grpName = "Icon";
				items = new Vector<String>(32);
				items.add("IconStyle");
				items.add("IconWidth");
				items.add("IconHeight");
				items.add("IconTextGap");
				items.add("IconAlignment");
				items.add("IconPenStyle");
				items.add("IconPenColor");
				items.add("IconEndCaps");
				items.add("IconLineJoint");
				items.add("IconOutline");
				items.add("IconVariabledDash");
				items.add("IconPenThickness");
				items.add("IconBorderTransparency");
				items.add("IconFillPattern");
				items.add("IconBackgroundTransparency");
				items.add("IconBackgroundColor");
				items.add("IconTextureStyle");
				items.add("IconTextureForeColor");
				items.add("IconTextureBackColor");
				items.add("IconGradientStyle");
				items.add("IconGradientStartColor");
				items.add("IconGradientEndColor");
				items.add("IconGradientStartX");
				items.add("IconGradientStartY");
				items.add("IconGradientEndX");
				items.add("IconGradientEndY");
				items.add("IconImage");
				items.add("IconImageLayout");
				items.add("IconImageX");
				items.add("IconImageY");
				items.add("IconImageWidth");
				items.add("IconImageHeight");
				propGrpsDescCache.put(grpName, items);
						
				
				grpName = "Font";
				items = new Vector<String>(30);
				items.add("FontFace");
				items.add("FontStyle");
				items.add("FontUnderline");
				items.add("FontStrikeThrough");
				items.add("FontSize");
				items.add("FontShearing");
				items.add("FontRotation");
				items.add("FontSpecialEffect1");
				items.add("FontSpecialEffect2");
				items.add("FontPenStyle");
				items.add("FontPenColor");
				items.add("FontPenThickness");
				items.add("FontPenEndCaps");
				items.add("FontPenLineJoint");
				items.add("FontPenOutline");
				items.add("FontPenVariabledDash");
				items.add("FontPenTransparency");
				items.add("FontFillPattern");
				items.add("FontTransparency");
				items.add("FontColor");
				items.add("FontTextureStyle");
				items.add("FontTextureForeColor");
				items.add("FontTextureBackColor");
				items.add("FontGradientStyle");
				items.add("FontGradientStartColor");
				items.add("FontGradientEndColor");
				items.add("FontGradientStartX");
				items.add("FontGradientStartY");
				items.add("FontGradientEndX");
				items.add("FontGradientEndY");
				propGrpsDescCache.put(grpName, items);
									
				// Accessibility is taken out and put back only after the three new groups are in
				// place, keeping its existing item list.
				grpName = "Accessibility";
				items = propGrpsDescCache.get(grpName);
				propGrpsDescCache.remove(grpName);
				propGrpsDescCache.put(grpName, items);
			return propGrpsDescCache; 
		}
		return null;
	}

}
