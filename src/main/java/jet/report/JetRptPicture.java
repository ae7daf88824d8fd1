/*
 * Describes a picture element of a report: it holds where the image comes from (a file name or
 * embedded bytes), its alt text and autosize flag, plus HTML event, scaling, alignment,
 * accessibility and link properties. Property values reach plain primitive fields in two ways:
 * from the live property objects through toPrimitive, or from loaded data through setPrimUnit,
 * setInt and setChangeBy. At run time the getters read those fields, and when a property is bound
 * to a source field they look the value up in a JRObjectResult. writePrim writes the picture name
 * and alt fields out, and link queries are handed to a JetLinkProperties instance.
 */
package jet.report;

import com.mirevo.util.JRLog;

import java.awt.Canvas;
import java.awt.Image;
import java.io.DataOutput;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import jet.JResource;
import jet.connect.Record;
import jet.controls.JetBoolean;
import jet.controls.JetBytes;
import jet.controls.JetColumnName;
import jet.controls.JetColumnVector;
import jet.controls.JetDoubleNumber;
import jet.controls.JetEnumeration;
import jet.controls.JetImgProperty;
import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.JetString;
import jet.controls.JetStringList;
import jet.controls.JetVector;
import jet.datastream.DSTemplatible;
import jet.datastream.JRObjectResult;
import jet.ie.WriterTool;
import jet.naming.EnumerationConstant;
import jet.naming.PropertyNames;
import jet.report.conditionallink.JetRptConditionalLinkList;
import jet.report.link.ConditionalLinkValue;
import jet.report.link.JetLinkProperties;
import jet.report.link.Linkable;
import jet.report.link.LinkableSetAPI;
import jet.report.link.SimpleLinkValue;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.util.HashVector;
import jet.util.image.ImageProvider;
import jet.util.image.ImageProviderFactory;
import jet.util.image.ImageResource;
import jet.util.image.ImageResourceUtil;

public class JetRptPicture extends JRObjectTemplate implements Linkable{
	/**
	 * Join operators and logic keywords published as shared constants; nothing shown in this class
	 * reads them.
	 */
	public static final String []	JOINOP = {"=", ">", ">=", "<", "<=", "<>"};
	public static final String []	LOGIC = {"AND", "OR", "END"};

	/**
	 * Integer scaling modes; each value is also the index of its display name in
	 * EnumerationConstant.SCALING_MODE_STRNAME, and initProperties makes FITCUSTOM the default.
	 */
	public static final int SCALINGMODE_ACTUALSIZE = 0;
	public static final int SCALINGMODE_FITIMAGE = 1;
	public static final int SCALINGMODE_FITWIDTH = 2;
	public static final int SCALINGMODE_FITHEIGHT = 3;
	public static final int SCALINGMODE_FITCUSTOM = 4;
	public static final String SCALINGMODE_ACTUALSIZE_STRNAME = EnumerationConstant.SCALING_MODE_STRNAME[0];
	public static final String SCALINGMODE_FITIMAGE_STRNAME = EnumerationConstant.SCALING_MODE_STRNAME[1];
	public static final String SCALINGMODE_FITWIDTH_STRNAME = EnumerationConstant.SCALING_MODE_STRNAME[2];
	public static final String SCALINGMODE_FITHEIGHT_STRNAME = EnumerationConstant.SCALING_MODE_STRNAME[3];
	public static final String SCALINGMODE_FITCUSTOM_STRNAME = EnumerationConstant.SCALING_MODE_STRNAME[4];

    /**
     * Editable picture-source property; it stays null until setEditable runs, and toPrimitive and
     * both setEmbedImage methods dereference it.
     */
    public JetImgProperty pictureName;
    public JetBoolean autosize;
    public JetString alt;
    /**
     * Choice property limited to "1" or "2" with a default of 1; initProperties blocks every kind
     * of binding on it.
     */
    private JetNumber logicColumn;

    /**
     * Values used when the matching property is not bound; setPrimUnit, setInt and toPrimitive
     * fill them, and the getters below return them directly.
     */
    public String sNPictureName = "";
    public String sNalt = "";
    public boolean bNAutoSize = false;
    /**
     * Each flag is true when the matching cF field names a source that overrides the static value
     * at run time; setChangeBy always sets it to true, and toPrimitive sets it from whether a
     * change-by value exists.
     */
    public boolean bFPictureName = false;
    public boolean bFAutoSize = false;
    public boolean bFalt = false;
    /**
     * Names of the source that drives each property; the getters pass them to JRObjectResult, with
     * the static value as the fallback.
     */
    public String cFPictureName;
    public String cFAutoSize;
    public String cFalt;

    /**
     * Guards getPrimProp so the map is built only once per instance.
     */
    private boolean primPropsInited = false;
    // property ids: 71 = PictureName, 72 = AutoSize, 145 = Alt
    private Hashtable <String, Integer> propIdMap = new Hashtable<String, Integer>();
    /**
     * Maps the three picture property names to their ids and is shared by all instances; the
     * static block fills it, and toPrimitive, setInt, setPrimUnit and setChangeBy look names up in
     * it before falling back to the superclass.
     */
    private static Hashtable <String, Integer> propIdByName = new Hashtable <String, Integer>();
      /**
       * Builds the map lazily from the superclass map and adds the three picture entries. The flag
       * is set before super.getPrimProp() is called, so later calls return the same map object.
       */
      public Hashtable<String, Integer> getPrimProp()
    {
    	if(! primPropsInited)
    	{
    		primPropsInited = true;
    		propIdMap = super.getPrimProp();
    		propIdMap.put("PictureName", new Integer(71));
    		propIdMap.put("AutoSize", new Integer(72));
    		propIdMap.put("Alt", new Integer(145));
    	}
    	return  propIdMap;

    }
    public JetNumber columnNumber;
    public JetNumber rowNumber;

    public JetString detailRpt;
    public JetString detailJoin;
    public JetString joinOp;
    public JetColumnName masterJoin;
    public JetVector detailCols;
    public JetVector ops;
    public JetVector logics;
    public JetVector paraInDetail;
    public JetColumnVector masterCols;
    public JetColumnVector paraValInMaster;
    public JetBoolean sameEnc;
    /**
     * Eight byte properties whose names are the Image definition name with index 0 to 7 appended;
     * the loop in initProperties creates them.
     */
    public JetBytes [] image;
    /**
     * True while the picture comes from embedded image data rather than a named source; the
     * setEmbedImage methods set it and clearEmbedImage resets it.
     */
    private JetBoolean embed;
    public JetImgProperty picNameOut;
    public JetString id;
    public JetString name;
    public JetString value;
    public JetBoolean disabled;
    public JetString title;
    public JetNumber tabindex;
    public JetString onfocus;
    public JetString onblur;
    public JetString onclick;
    public JetString ondblclick;
    public JetString onmousedown;
    public JetString onmouseup;
    public JetString onmouseover;
    public JetString onmousemove;
    public JetString onmouseout;
    public JetString onkeypress;
    public JetString onkeydown;
    public JetString onkeyup;

	public JetDoubleNumber maxScalingRatio;
	public JetEnumeration scalingMode;
	private JetEnumeration popUpNewWindow;
	public JetBoolean gotoDetail;
	private JetStringList detailTargetFrame;

    public JetEnumeration HAlignment;
    public JetEnumeration VAlignment;
    public JetNumber rotation;

    private JetString externalAccessKey;
    private JetString hrefLang;
    private JetString longDesc;
    /**
     * Holds every link setting; all the Linkable methods near the end of the class hand their
     * calls to it.
     */
    private JetLinkProperties linkProperties;

    private String savedString;

	/**
	 * Sets up the non-picture properties, then raises the inherited primitive count by two, which
	 * matches the two entries (PictureName and Alt) that writePrim adds. It also sets a default
	 * 30x30 size through convertSize and marks the object as a picture.
	 */
	public JetRptPicture() {
		super();
		initProperties();
		primProSize += 2;
		iNWidth = convertSize(30);
		iNHeight = convertSize(30);

		setObjectType(DSTemplatible.PICTURE);

	}

	private String lastValue = null;
	/**
	 * Creates the editable picture properties. autosize must exist before initPictureProps runs,
	 * because that method calls autosize.setTransient; swapping these two lines would throw a
	 * NullPointerException.
	 */
	public void setEditable() {
        super.setEditable();
        autosize = new JetBoolean(this, PropertyNames.getDefinitionName(PropertyNames.AutoSize), false);
        initPictureProps();
    }
	/**
	 * Copies one named property from its live property object into the primitive fields and
	 * records whether it is bound. For example, if pictureName reports a change-by value,
	 * sNPictureName gets the current name, bFPictureName becomes true, and the source is
	 * registered through addPrimByF under id 71.
	 */
	public void toPrimitive(String name)
	{
		// alt is created only by setEditable, so on an instance that was never made editable this
		// method does nothing at all, not even the superclass call.
		if (alt != null)
		{
			String changby = null;
			int propID = 0;
			// Names missing from the shared id table belong to the superclass and are handed to it
			// unchanged.
			Integer temp = this.propIdByName.get(name);
			if (temp == null)
			{
				super.toPrimitive(name);
				return ;
			}
			else
			propID = temp.intValue();

			switch(propID)
			{
				case 71:
					sNPictureName = pictureName.get();
					cFPictureName = (String) pictureName.getRuntimeChangeBy();
					bFPictureName = (cFPictureName != null);
					changby = (bFPictureName ? cFPictureName : null);
					break;
				case 72:
					bNAutoSize = autosize.get();
					cFAutoSize = (String) autosize.getRuntimeChangeBy();
					bFAutoSize = (cFAutoSize != null);
					changby = (bFAutoSize ? cFAutoSize : null);
					break;
				case 145:
					sNalt = alt.get();
					cFalt = (String) alt.getRuntimeChangeBy();
					bFalt = (cFalt != null);
					changby = (bFalt ? cFalt : null);
					break;
			}
			// Only bound properties are registered with addPrimByF, and they are registered under
			// their numeric id.
			if (changby != null)
				this.addPrimByF(changby,propID);
		}
	}

    /**
     * Decodes the bytes into an ImageResource and embeds it in pictureName. Decode problems and
     * arrays of eight bytes or fewer are only logged, and embed is still set to true in every
     * case.
     */
    public void setEmbedImage(byte[] b) {
        if (b != null && b.length > 8) {
            try {
                ImageResource ir = ImageResourceUtil.loadImageResourceFromBytes(b);
                pictureName.setEmbedImage(ir);
                if ((ir.getImage() == null) && JRLog.isError(3))  {
                	JRLog.error(3, "Unkown exception on set embed image to Pictue");
                }
            } catch (IOException e) {
            	if(JRLog.isError(3))
            	{
            		JRLog.error(3,"Unkown exception on set embed image to Pictue, IOException",e);
            	}
            }
        } else {
        	if(JRLog.isError(3))
        		JRLog.error(3,"Exception on set embed image to Pictue, this byte array incorrect.");
        }
        embed.set(true);
    }

    /**
     * Wraps an already decoded AWT image with its type code and marks the picture as embedded.
     */
    public void setEmbedImage(Image image, int imgType) {
        pictureName.setEmbedImage(new ImageResource(image, imgType));
        embed.set(true);
    }

    /**
     * Turns the embed flag off before clearing the embedded data from pictureName.
     */
    public void clearEmbedImage() {
        embed.set(false);
        pictureName.clearEmbed();
    }

    private static Canvas sharedCanvas = new Canvas();
    /**
     * Returns a fixed, untranslated prefix; getPrefix returns the localized form of the same key
     * through JResource.
     */
    public String getInstancePrefix(){
        return "Image";
    }

    public String getPrefix() {
        return JResource.getMessage("Image");
    }

    /**
     * The superclass setup and the special-property handling run only on the first call. The edit
     * flag of detailTargetFrame is recomputed on every call, so it follows gotoDetail: 2 when
     * gotoDetail is bound or true, otherwise 0.
     */
    public void afterInit() {
    	if (bAfterInited == false)
    	{
    		super.afterInit();
    		ObjectLogicFactory.getParagraphLogic().handleSpecialProperty(this);
    		bAfterInited = true;
    	}

    	if(this.gotoDetail.isChangeByOther() || this.gotoDetail.booleanValue())
    		this.detailTargetFrame.setEditFlag(2);
    	else
    		this.detailTargetFrame.setEditFlag(0);
    }

//  Helper Method
	public ImageResource getImageResourceByID(String id){
    	// Looks up the image provider registered under the given id and asks it for this picture's
    	// image without a result set.
    	ImageProvider ip = ImageProviderFactory.createRegisteredImageProvider(id);
    	return ip.getImageResource(this, null);
    }
	public boolean isEmbed(){
		return embed.booleanValue();
	}
	/**
	 * Returns the static name when the property is unbound; otherwise asks the result set for the
	 * bound field's string, with the static name as the default.
	 */
	public String getPictureName(JRObjectResult dso) {
		if(bFPictureName == false)
			return this.sNPictureName;
		else
		return dso.getString(this.cFPictureName ,this.sNPictureName);
	}
	/**
	 * Same as the single-argument form, but reads the bound value from the given record.
	 */
	public String getPictureName(JRObjectResult dso , Record rec) {
		if(bFPictureName == false)
			return this.sNPictureName;
		else
		return dso.getString(this.cFPictureName ,rec,this.sNPictureName);
	}
	/**
	 * Alt text resolved the same way as the picture name, from sNalt or the field named by cFalt.
	 */
	public String getAlt(JRObjectResult dso){
		if(bFalt == false)
			return sNalt;
		else
		return dso.getString(this.cFalt ,this.sNalt);
	}
	public String getAlt(JRObjectResult dso , Record rec){
		if(bFalt == false)
			return sNalt;
		else
		return dso.getString(this.cFalt ,rec,this.sNalt);
	}
	/**
	 * Autosize resolved the same way, but read as a boolean through getBoolean with bNAutoSize as
	 * the default.
	 */
	public boolean getAutoSize(JRObjectResult dso){
		if(bFAutoSize == false)
			return bNAutoSize;
		else
		return dso.getBoolean(this.cFAutoSize ,this.bNAutoSize);
	}
	public boolean getAutoSize(JRObjectResult dso, Record rec){
		if(bFAutoSize == false)
			return bNAutoSize;
		else
		return dso.getBoolean(this.cFAutoSize ,rec,this.bNAutoSize);
	}
	/**
	 * Loads the picture through the provider registered for the result's image scope.
	 */
	public ImageResource getImg(JRObjectResult dso){
		// When the image info carries a path, this method refuses with an IllegalAccessError; the
		// message tells callers to get the image from ResourceStore instead.
		if(dso.getImgInfo().isWithPath())
			throw new java.lang.IllegalAccessError("Image Getting Solution Changed,please get from ResourceStore");
		ImageProvider provider = ImageProviderFactory.createRegisteredImageProvider(dso.getImgInfo().getImgScopeId());
		return provider.getImageResource(this, dso);
	}

	//  Helper Method end

	/**
	 *  Sets the value in the propeties.
	 *  The property id is looked up in propIdByName instead of
	 *  comparing the name against every property name.
	 */
	static
	{
			propIdByName.put("PictureName", new Integer(71));
			propIdByName.put("AutoSize", new Integer(72));
			propIdByName.put("Alt", new Integer(145));
	}

		/**
		 * Handles only AutoSize (id 72); any other id leaves found false so the superclass handles
		 * the name.
		 */
		public void setInt( String name, int value, int version){
			boolean found = false;
			int propID = 0;
			Integer temp = this.propIdByName.get(name);
			if (temp == null)
				super.setInt(name,value,version);
			else
				propID = temp.intValue();
			switch (propID) {
				case 72:
				// Any non-zero value counts as true, so 1, 2 and -1 all switch autosize on.
				bNAutoSize = ( value == 0 ? false : true );
				found = true;
			}
			if( found == false)
				super.setInt( name , value ,version);
			}
		/**
		 * Stores the PictureName (71) and Alt (145) text values directly; every other name goes to
		 * the superclass.
		 */
		public void setPrimUnit( String name , String value){
			boolean found = false;
			int propID = 0;
			Integer temp = this.propIdByName.get(name);
			if (temp == null)
			{
				super.setPrimUnit(name,value);
			}
			else
				propID = temp.intValue();
			switch (propID) {

				case 71:
					sNPictureName = value;
					found = true;
				break;
				case 145:
					sNalt = value;
					found = true;
			}
			if( found == false)
			super.setPrimUnit( name , value);
			}


		/**
		 * Binds PictureName, AutoSize or Alt to the named source by setting its flag and source
		 * name, then registers that source with addPrimByF under the property id. Names outside
		 * the table are left to the superclass.
		 */
		public void setChangeBy(String name, String changeby) {
			boolean found = false;
			int propID = 0;
			Integer temp = this.propIdByName.get(name);
			if (temp != null)
				propID = temp.intValue();
			else
				super.setChangeBy(name,changeby);
			switch (propID) {
					case 71:
						bFPictureName = true;
						cFPictureName = changeby;
						found = true;
					break;
					case 72:
					bFAutoSize = true;
					cFAutoSize = changeby;
					found = true;
				break;
				case 145:
					bFalt = true;
					cFalt = changeby;
					found = true;

			}
			if( found == false)
				super.setChangeBy( name , changeby);
			else
				this.addPrimByF(changeby, propID );
		}


	/**
	 * Always false; this element never reports a binding for italic.
	 */
	public boolean getItalicChBy(){
		return false;
	}


    /** Writes the picture name and alt values of the picture object.
     */
	public short writePrim(short propNameCount, HashVector<String, Short> propNames, DataOutput out, jet.util.image.ImageProvider imgProvider) throws IOException {
		// The superclass writes its primitives first and returns the next free property number.
		// Each name that propNames lacks gets that number, which is then incremented; for example,
		// a count of 10 with neither name known gives PictureName 10, Alt 11, and a return value
		// of 12.
		propNameCount = super.writePrim(propNameCount, propNames, out, imgProvider);

		// A name that is already in propNames reuses its existing number and does not use up a new
		// one.
		Short propNum = propNames.get("PictureName");
		if (propNum == null) {
            propNames.put("PictureName", propNum = new Short(propNameCount++));
        }
		// The last flag passed to writePrimImage is true when sNPictureName does not name an
		// existing file on the local file system.
		File f = new File(this.sNPictureName);
		WriterTool.writePrimImage(propNum.shortValue(), bFPictureName, this.sNPictureName, this.cFPictureName, out, this, !f.exists(), imgProvider);
        propNum = propNames.get("Alt");
        if (propNum == null) {
            propNames.put("Alt", propNum = new Short(propNameCount++));
        }
        // Alt is written as a plain string primitive with its binding flag and source name.
        WriterTool.writePrimString(propNum.shortValue(), bFalt, sNalt, cFalt, out);
        return propNameCount;
    }

	/**
	 * Reports whether the picture name is bound, not its value.
	 */
	public boolean getPictureNameChBy()
	{
		return bFPictureName;
	}

	/**
	 * Shared by all pictures and built on first use inside getIndecialMap.
	 */
	private static HashMap<String, Integer> indexMap = null;
    /**
     * Gives each property name a stable index. The superclass entries come first, this class's 45
     * names follow in the order listed, and then JetLinkProperties adds the link names. If the
     * superclass map holds 40 entries, Alt gets 40, AutoSize 41, and LogicColumn 84. Changing the
     * order would shift every later index.
     */
    public HashMap<String, Integer> getIndecialMap(){
    	if(indexMap == null){
    		synchronized(this.getClass()){
    			if(indexMap == null){
    				HashMap<String, Integer> tempIdx = new HashMap<String, Integer>();
    				HashMap<String, Integer> supers = super.getIndecialMap();
    				tempIdx.putAll(supers);
    				// Numbering starts right after the superclass entries, so the two ranges never
    				// overlap.
    				int index = supers.size();
    				tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.Alt), new Integer(index++));
    				tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.AutoSize), new Integer(index++));
    				tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.ColumnNumber), new Integer(index++));
    				tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.Disabled), new Integer(index++));
    				tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.Embed), new Integer(index++));
    				tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.ID), new Integer(index++));
    				tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.Image0), new Integer(index++));
    				tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.Image1), new Integer(index++));
    				tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.Image2), new Integer(index++));
    				tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.Image3), new Integer(index++));
    				tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.Image4), new Integer(index++));
    				tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.Image5), new Integer(index++));
    				tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.Image6), new Integer(index++));
    				tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.Image7), new Integer(index++));
    				tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.Name), new Integer(index++));
    				tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.PictureName), new Integer(index++));
    				tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.PictureNameOut), new Integer(index++));
    				tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.RowNumber), new Integer(index++));
    				tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.TabIndex), new Integer(index++));
    				tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.Title), new Integer(index++));
    				tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.Value), new Integer(index++));
    				tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.onblur), new Integer(index++));
    				tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.onclick), new Integer(index++));
    				tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.ondblclick), new Integer(index++));
    				tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.onfocus), new Integer(index++));
    				tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.onkeydown), new Integer(index++));
    				tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.onkeypress), new Integer(index++));
    				tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.onkeyup), new Integer(index++));
    				tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.onmousedown), new Integer(index++));
    				tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.onmousemove), new Integer(index++));
    				tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.onmouseout), new Integer(index++));
    				tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.onmouseover), new Integer(index++));
    				tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.onmouseup), new Integer(index++));
    				tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.GotoDetail), new Integer(index++));
			        tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.MaxScalingRatio), new Integer(index++));
			        tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.PopUpNewWindow), new Integer(index++));
			        tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.ScalingMode), new Integer(index++));
    				tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.HorizontalAlignment), new Integer(index++));
    				tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.Rotation), new Integer(index++));
    				tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.VerticalAlignment), new Integer(index++));
                    tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.ExternalAccessKey), new Integer(index ++));
                    tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.HrefLang), new Integer(index ++));
                    tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.LongDesc), new Integer(index ++));
                    tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.DetailTargetFrame), new Integer(index ++));
			        tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.LogicColumn), new Integer(index++));
			     	// The link properties add their own entries to the map before it is published
			     	// to the shared field.
			     	index = JetLinkProperties.fillIndecialMap(tempIdx);
    				indexMap = tempIdx;
    			}
    		}
    	}
    	return indexMap;
    }

    /**
     * Creates every property that does not depend on edit mode and sets its defaults. It is called
     * from the constructor, before setEditable could run.
     */
    private void initProperties() {
        columnNumber = new JetNumber(this, PropertyNames.getDefinitionName(PropertyNames.ColumnNumber), 0);
        rowNumber = new JetNumber(this, PropertyNames.getDefinitionName(PropertyNames.RowNumber), 0);
        image = new JetBytes[8];
        embed = new JetBoolean(this, PropertyNames.getDefinitionName(PropertyNames.Embed), false);
        picNameOut = new JetImgProperty(this, PropertyNames.getDefinitionName(PropertyNames.PictureNameOut));
        id = new JetString(this, PropertyNames.getDefinitionName(PropertyNames.ID));
        name = new JetString(this, PropertyNames.getDefinitionName(PropertyNames.Name));
        value = new JetString(this, PropertyNames.getDefinitionName(PropertyNames.Value));
        disabled = new JetBoolean(this, PropertyNames.getDefinitionName(PropertyNames.Disabled));
        title = new JetString(this, PropertyNames.getDefinitionName(PropertyNames.Title));
        tabindex = new JetNumber(this, PropertyNames.getDefinitionName(PropertyNames.TabIndex));
        onfocus = new JetString(this, PropertyNames.getDefinitionName(PropertyNames.onfocus));
        onblur = new JetString(this, PropertyNames.getDefinitionName(PropertyNames.onblur));
        onclick = new JetString(this, PropertyNames.getDefinitionName(PropertyNames.onclick));
        ondblclick = new JetString(this, PropertyNames.getDefinitionName(PropertyNames.ondblclick));
        onmousedown = new JetString(this, PropertyNames.getDefinitionName(PropertyNames.onmousedown));
        onmouseup = new JetString(this, PropertyNames.getDefinitionName(PropertyNames.onmouseup));
        onmouseover = new JetString(this, PropertyNames.getDefinitionName(PropertyNames.onmouseover));
        onmousemove = new JetString(this, PropertyNames.getDefinitionName(PropertyNames.onmousemove));
        onmouseout = new JetString(this, PropertyNames.getDefinitionName(PropertyNames.onmouseout));
        onkeypress = new JetString(this, PropertyNames.getDefinitionName(PropertyNames.onkeypress));
        onkeydown = new JetString(this, PropertyNames.getDefinitionName(PropertyNames.onkeydown));
        onkeyup = new JetString(this, PropertyNames.getDefinitionName(PropertyNames.onkeyup));

        // A ratio of -1 is the starting value, set before any scaling mode is chosen.
        maxScalingRatio = new JetDoubleNumber(this, PropertyNames.getDefinitionName(PropertyNames.MaxScalingRatio), -1);
        scalingMode = new JetEnumeration(this, PropertyNames.getDefinitionName(PropertyNames.ScalingMode), 86);
        popUpNewWindow = new JetEnumeration(this, PropertyNames.getDefinitionName(PropertyNames.PopUpNewWindow), 79);
        gotoDetail = new JetBoolean(this, PropertyNames.getDefinitionName(PropertyNames.GotoDetail),true);
        detailTargetFrame = new JetStringList(this, PropertyNames.getDefinitionName(PropertyNames.DetailTargetFrame));
        HAlignment = new JetEnumeration(this, PropertyNames.getDefinitionName(PropertyNames.HorizontalAlignment), 3);

        VAlignment = new JetEnumeration(this, PropertyNames.getDefinitionName(PropertyNames.VerticalAlignment), 6);

        rotation = new JetNumber(this, PropertyNames.getDefinitionName(PropertyNames.Rotation) ,0);

        externalAccessKey = new JetString(this, PropertyNames.getDefinitionName(PropertyNames.ExternalAccessKey));
        hrefLang = new JetString(this, PropertyNames.getDefinitionName(PropertyNames.HrefLang));
        longDesc = new JetString(this, PropertyNames.getDefinitionName(PropertyNames.LongDesc));

        // Counts down from 7 to 0; each slot gets a byte property whose name ends in its index.
        int i = image.length;
        while(--i >= 0) {
            image[i] = new JetBytes(this, PropertyNames.getDefinitionName(PropertyNames.Image) + i);
        }

        // Makes "Image" the default style and makes sure it appears in the style list: a new list
        // is created when none exists, and otherwise "Image" is put first if it is missing.
        style.setDefault("Image");
        if(style.getList() == null) {
            Vector<String> stlList = new Vector<String>();
            stlList.add("Image");
            style.setList(stlList);
        }else if(!style.getList().contains("Image")){
            style.getList().insertElementAt("Image",0);
        }
        // Defaults: the first pop-up window choice, custom scaling (4), horizontal alignment 0 and
        // vertical alignment 1.
        popUpNewWindow.set(EnumerationConstant.POPUP_WINDOW[0]);
        scalingMode.set(new Integer(JetRptPicture.SCALINGMODE_FITCUSTOM));
        HAlignment.set(new Integer(0));
        VAlignment.set(new Integer(1));

        // Grid column and row numbers are fixed values and can't be bound to data.
        columnNumber.setCanChangeByOthers(false);
        rowNumber.setCanChangeByOthers(false);
        this.onfocus.setEditorType(JetProperty.COMBO_EDITOR);
        this.onblur.setEditorType(JetProperty.COMBO_EDITOR);
        this.onclick.setEditorType(JetProperty.COMBO_EDITOR);
        this.ondblclick.setEditorType(JetProperty.COMBO_EDITOR);
        this.onmousedown.setEditorType(JetProperty.COMBO_EDITOR);
        this.onmouseup.setEditorType(JetProperty.COMBO_EDITOR);
        this.onmouseover.setEditorType(JetProperty.COMBO_EDITOR);
        this.onmousemove.setEditorType(JetProperty.COMBO_EDITOR);
        this.onmouseout.setEditorType(JetProperty.COMBO_EDITOR);
        this.onkeypress.setEditorType(JetProperty.COMBO_EDITOR);
        this.onkeydown.setEditorType(JetProperty.COMBO_EDITOR);
        this.onkeyup.setEditorType(JetProperty.COMBO_EDITOR );
        // Frame targets offered in the combo; the empty entry allows no target, and the default is
        // _self.
        Vector<String> list = new Vector<String>();
        list.add(""); //$NON-NLS-1$
        list.add("_self"); //$NON-NLS-1$
        list.add("_top"); //$NON-NLS-1$
        list.add("_blank"); //$NON-NLS-1$
        list.add("_parent"); //$NON-NLS-1$
        detailTargetFrame.setList(list);
        // The target frame can't be changed by others, by BL or by Fmtt, so it keeps a designed
        // value.
        detailTargetFrame.setCanChangeByOthers(false);
        detailTargetFrame.setCanChangeByBL(false);
        detailTargetFrame.setCanChangeByFmtt(false);
        detailTargetFrame.set("_self"); //$NON-NLS-1$

        logicColumn = new JetNumber(this, PropertyNames.getDefinitionName(PropertyNames.LogicColumn), 1);
        logicColumn.setEditorType(JetNumber.CHOICE_EDITOR);
        Vector<String> v = new Vector<String>();
        v.add("1"); v.add("2");
        logicColumn.setPropertyChoice(v);
        logicColumn.setCanChangeByBL(false);
        logicColumn.setCanChangeByFmtt(false);
        logicColumn.setCanChangeByOthers(false);


        // The link properties are created last, after the other properties, with this element as
        // their owner.
        this.linkProperties = new JetLinkProperties(this);
        // The picture is turned off for text and XML export by default.
        exportToText.set(false);
        exportToXML.set(false);
    }

    /**
     * Creates the picture name and alt properties that setEditable needs and sets the same 30x30
     * default size on the editable width and height.
     */
    private void initPictureProps() {
        pictureName = new JetImgProperty(this, PropertyNames.getDefinitionName(PropertyNames.PictureName));
        alt = new JetString(this, PropertyNames.getDefinitionName(PropertyNames.Alt));
        width.setUnitValue(convertSize(30));
        height.setUnitValue(convertSize(30));
        // autosize is marked transient.
        autosize.setTransient(true);
        // Position and size can be driven by other properties.
        x.setCanChangeByOthers(true);
        y.setCanChangeByOthers(true);
        width.setCanChangeByOthers(true);
        height.setCanChangeByOthers(true);
    }

    /**
     * Group layouts shared by all pictures: one general layout and one for pictures placed inside
     * a heat map group.
     */
    private static HashVector<String, List<String>> propGroups  = null;
    private static HashVector<String, List<String>> detailPropGroups  = null;
    /**
     * Returns the property groups for the editor, or null when the element is not editable. The
     * first call copies the superclass groups and changes them, and it assumes that copy already
     * contains the Others, Excel, CSS and Accessibility groups.
     */
    public HashVector<String, List<String>> getPropGrpsDesc() {
        if(bEditable) {
        	if(propGroups == null)
        	{
        		// The superclass groups are copied, so adding items here does not change the
        		// superclass lists.
        		propGroups = duplicatePropGrpsDesc(super.getPropGrpsDesc() );
        		if(propGroups == null)
        			propGroups = new HashVector<String, List<String>>();
        		List<String> items;
        		String grpName = "Others";
        		// Adds the detail, link, alignment and export items to the Others group; CSV
        		// export is removed from it.
        		items =propGroups.get(grpName);
        		items.add(PropertyNames.getDefinitionName(PropertyNames.GotoDetail));
        		items.add(PropertyNames.getDefinitionName(PropertyNames.DetailTargetFrame));
        		items.add(PropertyNames.getDefinitionName(PropertyNames.Link));
        		items.add(PropertyNames.getDefinitionName(PropertyNames.TransferStyle));
                items.add(PropertyNames.getDefinitionName(PropertyNames.DetailReport));
                items.add(PropertyNames.getDefinitionName(PropertyNames.VerticalAlignment));
                items.add(PropertyNames.getDefinitionName(PropertyNames.HorizontalAlignment));
                items.remove(PropertyNames.getDefinitionName(PropertyNames.ExportToCSV));
                items.add(PropertyNames.getDefinitionName(PropertyNames.LogicColumn));
                items.add(PropertyNames.getDefinitionName(PropertyNames.ExportToHTML));
                items.add(PropertyNames.getDefinitionName(PropertyNames.ExportToPDF));
                items.add(PropertyNames.getDefinitionName(PropertyNames.ExportToRTF));
                items.add(PropertyNames.getDefinitionName(PropertyNames.ExportToPostScript));

                grpName = "Excel";
                items = propGroups.get(grpName);
                items.add(PropertyNames.getDefinitionName(PropertyNames.ColumnNumber));
                items.add(PropertyNames.getDefinitionName(PropertyNames.RowNumber));

                grpName = "CSS";
                items = propGroups.get(grpName);
                items.add(PropertyNames.getDefinitionName(PropertyNames.ID));

                grpName = "PictureProperty";
        		// PictureProperty, Event and TOC are new groups, so they come after all the
        		// inherited groups.
        		items = new Vector<String>();
        		propGroups.put(grpName, items);
        		items.add(PropertyNames.getDefinitionName(PropertyNames.MaxScalingRatio));
	            items.add(PropertyNames.getDefinitionName(PropertyNames.ScalingMode));
	            items.add(PropertyNames.getDefinitionName(PropertyNames.Rotation));
	            items.add(PropertyNames.getDefinitionName(PropertyNames.PictureName));
	            items.add(PropertyNames.getDefinitionName(PropertyNames.Alt));
	            items.add(PropertyNames.getDefinitionName(PropertyNames.Name));
	            items.add(PropertyNames.getDefinitionName(PropertyNames.Value));
	            items.add(PropertyNames.getDefinitionName(PropertyNames.Disabled));
	            items.add(PropertyNames.getDefinitionName(PropertyNames.Title));
	            items.add(PropertyNames.getDefinitionName(PropertyNames.TabIndex));

	            grpName = "Event";
	            items = new Vector<String>(12);
	            propGroups.put(grpName , items);
                items .add(PropertyNames.getDefinitionName(PropertyNames.onfocus));
                items .add(PropertyNames.getDefinitionName(PropertyNames.onblur));
                items .add(PropertyNames.getDefinitionName(PropertyNames.onclick));
                items .add(PropertyNames.getDefinitionName(PropertyNames.ondblclick));
                items .add(PropertyNames.getDefinitionName(PropertyNames.onmousedown));
                items .add(PropertyNames.getDefinitionName(PropertyNames.onmouseup));
                items .add(PropertyNames.getDefinitionName(PropertyNames.onmouseover));
                items .add(PropertyNames.getDefinitionName(PropertyNames.onmousemove));
                items .add(PropertyNames.getDefinitionName(PropertyNames.onmouseout));
                items .add(PropertyNames.getDefinitionName(PropertyNames.onkeypress));
                items .add(PropertyNames.getDefinitionName(PropertyNames.onkeydown));
                items .add(PropertyNames.getDefinitionName(PropertyNames.onkeyup));

                grpName = "TOC";
                items = new Vector<String>(2);
                propGroups.put(grpName, items);
                items.add(PropertyNames.getDefinitionName(PropertyNames.TOCAnchor));
                items.add(PropertyNames.getDefinitionName(PropertyNames.AnchorDispValue));

                grpName = "Accessibility";
                items = propGroups.get(grpName);
                items.add( PropertyNames.getDefinitionName( PropertyNames.ExternalAccessKey));
                items.add( PropertyNames.getDefinitionName( PropertyNames.HrefLang));
                items.add( PropertyNames.getDefinitionName( PropertyNames.LongDesc));

                // re-insert the Accessibility group so it comes last
                propGroups.remove(grpName);
                propGroups.put(grpName, items);
				// The Color group is dropped entirely for pictures.
				grpName = "Color";
				propGroups.remove(grpName);
			}
			// A picture inside a replace element, two levels below a heat map group rectangle,
			// gets a separate layout whose Others group has no position entry.
			JetObject parent = (JetObject)this.getParent();
			if (parent != null && parent instanceof DSTemplatible) {
				if (((DSTemplatible)parent).getObjectType() == DSTemplatible.REPLACE_ELEMENT) {
					parent = (JetObject) parent.getParent();
					parent = (parent == null ? null : (JetObject)parent.getParent());
					if (parent != null && parent instanceof DSTemplatible && ((DSTemplatible)parent).getObjectType() == DSTemplatible.CHARTHEATMAPGROUPRECT) {
						if(detailPropGroups != null)
						  return detailPropGroups;
						// The heat map layout is copied from the finished general layout once and
						// then reused.
						detailPropGroups = duplicatePropGrpsDesc(propGroups);
						detailPropGroups.get("Others").remove(PropertyNames.getDefinitionName(PropertyNames.position));
						return detailPropGroups;
					}
				}
			}
			return propGroups;
        }
        // Non-editable elements have no editor groups.
        return null;
    }

    /**
     * The link group property itself, used by the property editor.
     */
    public JetLinkProperties getLinkGroupProperty() {
    	return this.linkProperties;
    }
    public JetLink getLinkProperty() {
        return this.linkProperties.link;
    }
    /**
     * A picture counts as linkable as soon as its link property holds any value.
     */
    public boolean isLinkable() {
        return !this.linkProperties.link.isEmpty();
    }
    public boolean isSupportNormalLink(){
    	return this.linkProperties.isSupportNormalLink();
    }
    public boolean isSupportMasterDetailLink(){
    	return this.linkProperties.isSupportMasterDetailLink();
    }
    public boolean isSupportConditionalLink(){
    	return this.linkProperties.isSupportConditionalLink();
    }
    public boolean isEnableConditionalLink(){
    	return this.linkProperties.isEnableConditionalLink();
    }
    public ConditionalLinkValue getConditionalLinkValue() {
        return this.linkProperties.toConditionalLinkValue();
    }
    public SimpleLinkValue getSimpleLinkValue() {
        return this.linkProperties.toSimpleLinkValue();
    }
    public boolean isLinkValueEmpty() {
        return this.linkProperties.isLinkValueEmpty();
    }
    public LinkableSetAPI getLinkableSetor(){
    	return this.linkProperties;
    }
    public JetRptConditionalLinkList getConditionalLinkObject(){
    	// Casts the object held by the conditional link property; the cast fails if that object is
    	// of another type.
    	return (JetRptConditionalLinkList)this.linkProperties.conditionLink.getObject();
    }

    /**
     * Records whether this picture was created by parsing HTML; the default is false, and the
     * field can be reached from the whole package.
     */
    boolean isParsedFromHTML = false;
    public void setIsFromHTMLParse(boolean boolVal){
    	this.isParsedFromHTML  = boolVal;
    }
    /**
     * Returns the flag stored by setIsFromHTMLParse.
     */
    public boolean isFromHTMLParse(){

    	return this.isParsedFromHTML;

    }
}
