package jet.export.xml;

import com.mirevo.resstore.DiskStore;
import com.mirevo.resstore.OutOfSpaceException;
import com.mirevo.util.JRLog;

import guitools.toolkit.Unit;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Stack;
import java.util.Vector;

import jet.ReportEnv;
import jet.connect.DbBinary;
import jet.controls.JetBytes;
import jet.controls.JetCustomerProperty;
import jet.controls.JetEnumeration;
import jet.controls.JetImgProperty;
import jet.controls.JetImgVector;
import jet.controls.JetMappingTable;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.JetReference;
import jet.controls.JetReferences;
import jet.datastream.Communicator;
import jet.datastream.DSCTField;
import jet.datastream.DSContainer;
import jet.datastream.DSDBField;
import jet.datastream.DSField;
import jet.datastream.DSPage;
import jet.datastream.DSParagraphText;
import jet.datastream.DSPicture;
import jet.datastream.DSReference;
import jet.datastream.DSSection;
import jet.datastream.DSShape;
import jet.datastream.DSSubReport;
import jet.datastream.DSTableObject;
import jet.datastream.DSTemplatible;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.datastream.ReportHeaderInfo;
import jet.datastream.render.Render;
import jet.datastream.render.RenderCheckBox;
import jet.datastream.render.RenderImage;
import jet.datastream.render.RenderImageButton;
import jet.datastream.render.RenderRadioButton;
import jet.datastream.render.RenderText;
import jet.export.relayout.table.LogicObj;
import jet.export.relayout.table.LogicRow;
import jet.export.relayout.table.TableCellWrap;
import jet.export.relayout.table.VisibleRowTable;
import jet.export.util.CCUtil;
import jet.export.util.ExportUtil;
import jet.export.util.FontInfo;
import jet.export.util.ImageEncoder;
import jet.export.util.ImageEngine;
import jet.export.util.ImageInfo;
import jet.export.xml.xs.CharTools;
import jet.export.xml.xs.SchemaSymbols;
import jet.export.xml.xs.XSAttribute;
import jet.export.xml.xs.XSComplexType;
import jet.export.xml.xs.XSElement;
import jet.formula.FormulaInfo;
import jet.ie.PJFCommunicator;
import jet.log.JRLogger;
import jet.report.JetRptInput;
import jet.util.BitmapReader;
import jet.util.ImagePropertiable;
import jet.util.IntKeyHashtable;
import jet.util.LinkPar;
import jet.util.MessageDigestMaker;
import jet.util.PictureFileFormatDetector;
import jet.util.Propertiable;
import jet.util.image.ImageResource;

import org.w3c.dom.Element;

public class OutputReport extends XMLTags {

	private Communicator communicator = null;
	private boolean isPjfMode = false;
    private boolean onlyData = true;
    static final String pageTag = "Page";
    static final String reportTag = "Report";
    static final String reportSetTag = "ReportSet";

    private static final String idAttrName = "id";
    //store the picture with actual picture file
    private static final String pictureTag = "picture";
    private static final String jpgExtension = ".jpg";
    private static final String gifExtension = ".gif";

    private int pictureCounter = 1;
    private OutputControl outputControl;
    private Hashtable<String, String> imageNameCache;
    private MessageDigestMaker digestMaker = null;
    private Canvas canvas = null;

    String fileName;
    String filePath;
    Stack outPuts;
    static final char VDELIMER = '\'';
    static final char[] VDELIMERS = {'\'', '|', '/', '\\', ',', ';', ':', '`', '\u00fa'};
    private String subReportTag = null;
    private static int decimalDigits = 5;
    private static double epsilon = 0.000005;
    private Hashtable classTypeNames = new Hashtable();
    public static final boolean bRun = true;
    private ImageEngine imageEngine = new ImageEngine();

    XMLCache _xmlCache = new XMLCache();
    private static JRLogger logger = JRLogger.getLogger(OutputReport.class.getName());
    public static final String LINKPAR_DIM_REPLACE = "~@PAR~";
    public static final String JETVECTOR_DIM_REPLACE = "~@CR7~";
    public static final String JETIMG_DIM_REPLACE = "~@IER7~";
    private DiskStore diskStore;
    private String reportPrefix = "";

    public OutputReport(OutputControl parent, DiskStore diskStore) {
    	this.diskStore = diskStore;
        Communicator comm = parent.commu;
        communicator=comm;
        if (communicator != null) {
            isPjfMode = communicator instanceof PJFCommunicator;
        } else {
            isPjfMode = false;
            onlyData = false;
        }

        fileName = parent.fileName;
        filePath = parent.filePath;
        outPuts = parent.outPuts;
        outputControl = parent;
    }

    /**
     * change communicator for recycling
     * @param comm
     */
    void setCommunicator( Communicator comm ){
        communicator = comm;
        isPjfMode = (communicator instanceof PJFCommunicator);
    }

    void reset(){        
        imageEngine.clear();
        _xmlCache.clear();
    }

    /**
     * Sets the prefix of the report
     * @param reportPrefix string
     */
    void setReportPrefix(String reportPrefix) {
        this.reportPrefix = reportPrefix;
    }
    
    protected void setOnlyData(boolean bInclude){
        onlyData = bInclude;
    }

    Element writePage(DSPage page, int currentPageNum)
        throws OutOfSpaceException, IOException {
        if( page == null )
        	return null;
        Element pageRoot = createNode( null, reportPrefix + pageTag, null, false, null);
        setAttribute(pageRoot, idAttrName, currentPageNum + "", "unsignedInt", true);

        if( !onlyData ){
	        if(page.getLocale() != null)
				this.setAttribute(pageRoot, "Locale", page.getLocale().getDisplayName(), "string");		     
	        if(page.getTimeZone() != null && !PropertyValue.isJDKLower()){
	        	this.setAttribute(pageRoot, "TimeZone", page.getTimeZone().getDisplayName(page.getLocale()), "string", false);
	        }
        }
        
        for(int i = 0; i < page.size(); i ++ ) {
            JRObjectResult o = page.getObject(i);
            try{
                writeObject(o, pageRoot);
            }catch(jet.util.JRInterruptedException e){
            	throw e;
            }catch(Exception ee){
            	if(JRLog.isError(2))
            		JRLog.error(2, 2405501, new Object[]{o}, ee );
            	JRLog.print(ee);
            }
        }

        if (pageRoot.getChildNodes().getLength() == 0)
            pageRoot = null;
        return pageRoot;
    }
    
    private Element writeObjects(Vector vResults, Element root)
        throws OutOfSpaceException, IOException {
        if(root != null){
            for (int i = 0; i < vResults.size(); i ++ ) {
                JRObjectResult oRst = (JRObjectResult) vResults.elementAt(i);                
                writeObject(oRst, root);
            }
            if(subReportTag != null && root.getNodeName().equals(subReportTag))
                subReportTag = null;
        }
        return root;
    }
    
    private String toValidName(String id){
        if(CharTools.isValidName(id))
            return id;
        return CharTools.getValidName(id);
    }

    public long xmltime=0; 
    private void writeObject(JRObjectResult oRst, Element parent)
    throws OutOfSpaceException, IOException {
    	long t1=System.currentTimeMillis();
    	
        if(oRst instanceof DSSection && ((DSSection)oRst).getChildren().size() == 0)
            // ignore empty DSSection
            return;    

        if(onlyData && oRst instanceof DSShape)
            //ignore DSShape in onlyData mode
            return;

        int type = oRst.getObjectType();
        boolean isRef = false;
        if(oRst instanceof DSReference){
        	if(JRLog.isTrace(6))
        		JRLog.trace(6, 6405500, new Object[]{oRst, ((DSReference)oRst).getRefData()} );
        	
            // follow the reference chain to the referenced object
            while(type==DSTemplatible.REFERENCE){
                oRst = ((DSReference)oRst).getRefData();
                type = oRst.getObjectType();
            }
            isRef = true;
        }

        if(isSuppressed(oRst))
            return;

        String catalog = PropertyValue.getCatalogType(oRst.getObjectType());
        if(onlyData && catalog.equals("CHART"))
            //ignore DSChart in onlyData mode
            return;

        String pType = reportPrefix + getParticularType(oRst);
        //write out xml strings for DSObject
        Element root = null;
        if(oRst instanceof DSPicture) {
            //use actual image file (in URI format)
            String value = writePicture((DSPicture) oRst);
            root = createNode( parent, pType, value, false, "string");
            setAttribute(root, "href", value, "string", false);
        }
        else if(oRst instanceof DSField) {
            if(oRst instanceof DSCTField) {
                DSCTField field = (DSCTField) oRst;
                root = writeField(field, parent, pType);
                setAttribute(root, "DBField", field.isDBField()+"", "boolean");
            }
            else if (oRst instanceof DSDBField) {
                DSDBField field = (DSDBField) oRst;
                String fmt = _xmlCache.getFormat(field);
                if(fmt != null){
                    root = writeField(field, parent, pType);
                    if(root != null){
                        int type0 = _xmlCache.getSqlType(field);
                        if (type0 > -1)
                            setAttribute(root, "Type", XSTypes.getType(type0), "string");
                        setAttribute(root, "format", fmt, "string");
                    }
                }else
                    root = writeField(field, parent, pType);
            }
            else
                root = writeField((DSField) oRst, parent, pType);
        }
        else if(oRst instanceof DSParagraphText){
            String text = ((DSParagraphText)oRst).getAllText();
            root = createNode( parent, pType, text, false, "string");
            setAttribute(root, "Type", "DSParagraphText", "string");
        }
        else if(oRst instanceof DSSubReport && oRst.getObjectType()==DSTemplatible.SUB_REPORT){
            String rptName = CCUtil.getStringPropertyByName(oRst,"RunTimeInstName");
            root = createNode( parent, pType, "", false, "string");
            subReportTag = root.getNodeName();
            setAttribute(root, "Name", rptName, "string");

            //set occurence to 0
            if(xs.isNewXS() && !onlyData){
                XSElement subXS = xs.getElement(pType);
                if(subXS != null)
                    subXS.setOccur(0); //min occurance
            }
        }
        else if(oRst instanceof DSContainer || oRst instanceof DSShape || catalog.equals("CHART")){
            root = createNode( parent, pType, "", false, null);
        }
        else{
        	if(JRLog.isTrace(6))
        		JRLog.trace(6, 6405501, new Object[]{this.getClass().getName(), oRst} );
            
            root = createNode( parent, pType, "", false, null);
        }
        
        if (root == null)
            return;

        // append 'Catalog' attribute
        if(PropertyValue.isChangedTag(oRst.getObjectType()))
          setAttribute( root, "Catalog", catalog, "Name", false);
      
        long t2=System.currentTimeMillis();
        xmltime+=(t2-t1);
        
        if(oRst instanceof DSContainer)
        	_xmlCache.handleContainerBegin((DSContainer)oRst);
        
        if(!onlyData){
            if(isRef)
                appendChild("isReference", isRef+"", root);

            DSTemplatible tmpl = oRst.getTemplate();
            String typeName = root.getNodeName();
            String id = getObjectName(oRst);
            id = reportPrefix + toValidName(id);

            if(xs.isNewXS())
                xs.setElementType(root.getNodeName(), typeName);

            //set the properties of complext type for current instance
            XSComplexType xsComplexType = xs.getComplexType(typeName);
            if(xsComplexType == null && xs.isNewXS()){
                xsComplexType = xs.createComplexType(typeName, id);    

                Hashtable cataProps;
                if( !isPjfMode ){
                    cataProps = PropertyValue.checkRptProp( (JetObject)tmpl);
                }else
                    cataProps = PropertyValue.checkProperties( tmpl.getProperties() );
                Object[] keys = XSSerializer.sortPropKey(cataProps, false);
                int oType = tmpl.getObjectType();
                for(int i=0;i<keys.length;i++){
                    String pName = (String)keys[i];

                    //default tag name
                    String pNameTag = getTag(pName, true);

                    boolean setToAtt = false;
                    
                    if(pNameTag != null){
	                    if(isAttStartTag(pNameTag)){
	                        //trim off the starting char
	                        pNameTag = trimHeader(pNameTag);
	                        setToAtt =true;
	                    }
                        Propertiable pv = (Propertiable)cataProps.get(pName);
                        Object[] pValues = getPropertyValue(pName, pv, oType);
 
                        addXSComplextTypeProp(xsComplexType, pValues, oType, pName, pNameTag, setToAtt, pv.isChangeByOther() );
                    }   
                }

                //now, do the same thing for primitive props
                Hashtable primHt = isPjfMode ?  PropertyValue.checkProperties( tmpl.getPrimProp() )
                		: PropertyValue.checkProperties((JetObject)tmpl ,tmpl.getPrimProp());
                keys = XSSerializer.sortPropKey(primHt, false);
                IntKeyHashtable changByFs =tmpl.getChangByF();
                for(int i=0;i<keys.length;i++){
                    String pName = (String)keys[i];

                    //default tag name
                    String pNameTag = getTag(pName, true);

                    boolean setToAtt = false;
                    
                    if(pNameTag != null){
	                    if(isAttStartTag(pNameTag)){
	                        //trim off the starting char
	                        pNameTag = trimHeader(pNameTag);
	                        setToAtt =true;
	                    }
	                    Object[] pValues ;  
	                    int propID = ((Integer) (primHt.get(pName))).intValue();                    
                        pValues = resolvePropValue(pName, propID, oRst, tmpl, changByFs,tmpl.isByOther(propID,tmpl));
	                    
	                    addXSComplextTypeProp(xsComplexType, pValues, oType, pName, pNameTag, setToAtt, tmpl.isByOther(propID,tmpl));
                    }   
                }
                
            }

            if(xsComplexType != null){
                
                Hashtable cataPropsOnDsg;
                if( !isPjfMode ){
                	cataPropsOnDsg = PropertyValue.checkRptProp( (JetObject)tmpl);
                }else
                	cataPropsOnDsg = PropertyValue.checkProperties( tmpl.getProperties() );
                addPropertyNodes(root,cataPropsOnDsg, oRst, xsComplexType);

                Hashtable cataPropsOnSvr;
                if( !isPjfMode ){
                	cataPropsOnSvr = PropertyValue.checkProperties( (JetObject)tmpl, tmpl.getPrimProp());
                }else
                	cataPropsOnSvr = PropertyValue.checkProperties(tmpl.getPrimProp());                
                //delete the extended properties to get primPro
                Enumeration keys = cataPropsOnDsg.keys();
                while(keys.hasMoreElements())
                    cataPropsOnSvr.remove(keys.nextElement());
                
                writePrimProps(root,cataPropsOnSvr, oRst,xsComplexType);
            }
        }

        if( oRst instanceof DSTableObject ){
            VisibleRowTable vTable = VisibleRowTable.getInstance((DSTableObject)oRst, null, (byte) 4 );
            while(vTable.hasMoreChild()){
                LogicObj obj = vTable.nextChild();
                if(obj.getType() == 0){
                    LogicRow row = (LogicRow) obj;
                    while(row.hasMoreChild()){
                        TableCellWrap cell = row.nextChild();

                        List children = cell.getChildren();
                        int size = children.size();        
                         
                        for(int i=0; i<size; i++){
                        final JRObjectResult o = ExportUtil.getRealObject((JRObjectResult)children.get(i));
                            writeObject(o, root);
                        }
                    }

                }
            }
        }else if( oRst instanceof DSContainer ){
          Vector vChildren =((DSContainer)oRst).getChildren();
          if(vChildren.size()>0)
        	writeObjects( vChildren, root );
        }

        if(!onlyData && catalog.equals("CHART") && xs.isNewXS()){
            XSElement parentXS = xs.getElement(parent.getNodeName());
            if(parentXS.getRefElements().size() == 1)
                parentXS.setOccur(0);
        }
        
        if(oRst instanceof DSContainer){
        	_xmlCache.handleContainerEnd((DSContainer)oRst);
        }
    }

    //class name, Xstypename 
    XSComplexType getObjCmpTypeNode(String typeName, String className){
        String existTypeName = (String)classTypeNames.get(className);
        XSComplexType xsComplexType = null;
        if(existTypeName != null){
            xsComplexType = xs.getComplexType(existTypeName);
            if( xsComplexType == null ){
                xsComplexType = xs.getComplexType(typeName);
                if( xsComplexType != null )
                    classTypeNames.put(className, typeName);
            }
        }

        if(xsComplexType == null){
            if(xs.isNewXS()){
                xsComplexType = xs.createComplexType(typeName);
                if( xsComplexType == null )
                    xsComplexType = xs.getComplexType(typeName);
    
                try{
                    JetObject tmpl = (JetObject)Class.forName(className).newInstance();
                    classTypeNames.put(className, typeName);
                    
                    Hashtable cataProps = tmpl.getProperties();
                    Object[] keys = XSSerializer.sortPropKey(cataProps, false);
                    for(int i=0;i<keys.length;i++){
                        String pName = (String)keys[i];
    
                        //default tag name
                        String pNameTag = getTag(pName, true);
                        
                        boolean setToAtt = false;
                        
                        if(pNameTag != null ){
	                        if(isAttStartTag(pNameTag)){
	                            //trim off the starting char
	                            pNameTag = trimHeader(pNameTag);
	                            setToAtt =true;
	                        }
                         
	                        Propertiable pv = (Propertiable) cataProps.get(pName);
	                        int oType = getObjectType(tmpl);
	                        Object[] pValues = getPropertyValue(pName, pv, oType);
                         
	                        boolean canChangeBy = ( ( JetProperty ) pv ).canChangeByOthers();
	                        canChangeBy = canChangeBy  && pv.getPropType() != 3 
	                                     && !(pv instanceof JetReference) && !(pv instanceof JetReferences);
	                        addXSComplextTypeProp( xsComplexType, pValues, oType, pName, pNameTag, setToAtt, canChangeBy );
                        }
                    }
                }catch(ClassNotFoundException cne){
                	if(JRLog.isTrace(6))
                		JRLog.trace(6, 6200000, cne);
                }catch(InstantiationException iee){
                	if(JRLog.isTrace(6))
                		JRLog.trace(6, 6200000, iee);
                }catch(IllegalAccessException iae){
                	if(JRLog.isTrace(6))
                		JRLog.trace(6, 6200000, iae);
                }
            }else{
                xsComplexType = xs.getComplexType(typeName);
                classTypeNames.put(className, typeName);
            }
            
        }        
        return xsComplexType;
    }

    void addPropertyNodes( Element parent ,Hashtable props, JetObject obj, XSComplexType complexType )
    {
        Object[] keys = XSSerializer.sortPropKey(props, false);

 
        for( int i=0; i<keys.length; i++ ){
            String pName = (String)keys[i];
            Propertiable pv = obj.nameToProperty(pName);
            
            // it's pclass.
            if(pv.isCurrentAutoValue())
                appendPropNode(parent, complexType, pName, null, -2);
            else{
                if(pv.isChagneByFmtt() || pv.isChangeByBL() || pv.isChangeByOther() ){
                    String value = pv.saveFullChangeBy();
                    if(value.indexOf("\u0007") != -1)
                        value = value.replaceAll("\u0007", String.valueOf(VDELIMERS[1]));
                    appendPropNode(parent, complexType, pName, value, 0);
                }else{
                    Object[] pValue = getPropertyValue( pName, pv, getObjectType(obj) );
                    appendPropNode(parent, complexType, pName, (String)pValue[0], -1);
                }
            }
        }
    }

    private void appendPropNode(Element parent, XSComplexType complexType, String pName, String value, int valueType){

        String xsTag = getTag(pName, true);
        if(xsTag == null)
            return;

        String xsdValue;       
        if(isAttStartTag(xsTag))
            xsdValue = complexType.getAttDefault(trimHeader(xsTag));
        else
            xsdValue = complexType.getValue(xsTag);
        
        if(valueType == -2){ //pclass properties
            value = xs.AUTOVALUEFLAG;
            if(!value.equals(xsdValue))
                appendChild( pName, value, parent);
        }else{
            if( value != null && ((value.length()>0 && !value.equals(xsdValue)) 
            	|| (value.length() == 0 && xsdValue != null && xsdValue.length()>0))){
                if(valueType != -1) //property can be changed
            	    value = xs.FMLStart+value+xs.FMLStart;
                
                appendChild(pName, value, parent);
            }                
        }
    }

    private void appendPropNodeFromValues(Element parent, XSComplexType complexType, String pName, Object[] pValue,boolean isChangeByOther) {
        
        appendPropNode(parent, complexType, pName, (String)pValue[0], isChangeByOther ? 0 : -1);
	}


    public int getObjectType( JetObject object ){
        if (object instanceof DSTemplatible) {
            DSTemplatible dstemp = (DSTemplatible)object;
            int type = dstemp.getObjectType();
            if (type == DSTemplatible.CHARTPLATFORM || type == DSTemplatible.CHART2DCOORDINATEPAPER || type == DSTemplatible.CHARTCOORDINATEPAPER || type == DSTemplatible.CHARTLEGEND || type == DSTemplatible.CHARTLABEL
                || type == DSTemplatible.BOX || type == DSTemplatible.ARCSHAPE || type == DSTemplatible.ROUNDBOXSHAPE|| type == DSTemplatible.OVALSHAPE )
                return type;
        }

        if(isTemplateFlagged(object)){
            return 64;
        }

        if(object instanceof JetRptInput)
            return -2;
        
        return (object instanceof DSTemplatible) ? -1 : 0;
    }

    private static boolean isTemplateFlagged(JetObject object ){
        // the object type carries the template flag bit
        return  (object instanceof DSTemplatible) && (((DSTemplatible)object).getObjectType() & 0x40) != 0;
    }

    private boolean isSuppressed(JRObjectResult o){
       return _xmlCache.getIsSuppressed(o);
    }
    
    public void addXSComplextTypeProp(XSComplexType xsComplexType, Object[] pValues, int oType, String pName, String pNameTag, boolean setToAtt, boolean isChangeByOther) {

        String value = (String) pValues[0];
        int iType = ((Integer) pValues[1]).intValue();
        String xsType;
        
        boolean isExternal = false;
        
        if (iType == 3) {
            xsType = PropertyValue.getEnumType(oType, pName);
            if(xsType == null) 
                return;
            xs.addSimpleEnumType(xsType);
            isExternal = true;
        }else
            xsType = XSTypes.getBasePropType(iType );
        
        if(setToAtt) {
            xsComplexType.setAttribute( new XSAttribute(pNameTag, xsType, value));
        }
        else xs.addSimpleElement(xsComplexType, pNameTag, xsType, isExternal, value, isChangeByOther);
    }

    Element writeReportSetHeader() {
        return createNode( null, reportSetTag, null, false, null);
    }

    Element writeReportHeader() {
        Element node = createNode( null, reportPrefix + reportTag, null, false, null);
        ReportHeaderInfo hi = communicator.getHeaderInfo(0);
        
        setAttribute(node, "BuildTime", getDateTime(hi.timeOfBuilt), "dateTime", true);
        setAttribute(node, "FetchTime", getDateTime(hi.timeOfDataFetch), "dateTime", true);
        setAttribute(node, "TotalPage", communicator.getPageNum()+"", "unsignedInt", true);
        if( !onlyData )
            setAttribute(node, "Background", getColor(hi.background), "hexBinary");

        return node;
    }

    void writeDocRootAttributes( Element docRoot, String schemaName ){

        docRoot.setAttribute( XSSerializer.PREFIX_XMLNS + XSSerializer.COLON + "xsi", SchemaSymbols.URI_XSI);
        docRoot.setAttribute("xsi"+XSSerializer.COLON+SchemaSymbols.XSI_NONAMESPACESCHEMALOCATION, schemaName);
        setAttribute(docRoot, SchemaSymbols.ATT_VERSION, VERSION, "decimal", true);
    }

    // formats a unit value as inches with a fixed number of decimal digits
    private static String formatUnitValue(int unitV) {
        double in = Unit.convertUnitToInch(unitV);
        if(Math.abs(in) < epsilon)
            return "0";

        double dval = in;
        String ret = "";
        if(dval < 0){ //negative value
            ret = "-";
        }

        dval = Math.abs(dval);
        dval = dval + epsilon;

        int i = (int)dval;

        ret += ( i + "." );
        int count = 0;
        do{
            dval -= i;
            dval *= 10;
            i = (int)dval;
            ret = ret.concat(String.valueOf(i));
            count ++;
        }while( count < decimalDigits );

        return ret;
    }

    private Hashtable intersectProps(Hashtable allPro, Hashtable primPro) {
        Hashtable ret = new Hashtable(primPro.size());
        Enumeration e = primPro.keys();

        while(e.hasMoreElements()) {
            String key = (String) e.nextElement();
            if(allPro.get(key) != null) 
                ret.put(key, primPro.get(key));
        }
        return ret;
    }

    //write attributes
    private void writePrimProps(Element parent,Hashtable primHt, JRObjectResult oRst, XSComplexType complexType )
        throws OutOfSpaceException, IOException {
    	
    	DSTemplatible tmpl = oRst.getTemplate();
    	
        Object[] keys = XSSerializer.sortPropKey(primHt, false);

        String pName = "";
        int propID = 0;

        Object[] pValue;
        for(int i=0;i<keys.length;i++){
            pName = (String)keys[i];
            propID = ((Integer) (primHt.get(pName))).intValue();
            pValue = resolvePropValue(pName, propID, oRst, tmpl, null, false);
            boolean isChangeBy = applyFontOverride(oRst, pName, pValue, tmpl.isByOther(propID,tmpl));
            appendPropNodeFromValues(parent, complexType, pName, pValue, isChangeBy);
        }
    }

    private Object[] resolvePropValue(String pName, int propID, JRObjectResult oRst, DSTemplatible tmpl, IntKeyHashtable changeByF, boolean isByOther)
        throws OutOfSpaceException, IOException {

        int type = 0;
        String value = null;
        String sValue = null;

        // classify property by its propID
        switch(propID) {
            case 1:
                type = 4;
                if(isByOther)
                    value = (String)changeByF.get(propID);
                else
                    value = formatUnitValue(tmpl.getX(oRst));
                break;
            case 2:
                type = 4;
                if(isByOther)
                    value = (String)changeByF.get(propID);
                else
                    value = formatUnitValue(tmpl.getY(oRst));
                break;
            case 3:
                type = 4;
                if(isByOther)
                    value = (String)changeByF.get(propID);
                else{
                    int v = tmpl.getWidth(oRst);
                    value = formatUnitValue(v);
                }
                break;
            case 4:
                type = 4;
                if(isByOther)
                    value = (String)changeByF.get(propID);
                else
                    value = formatUnitValue(tmpl.getHeight(oRst));
                break;
            case 5:
                type = 1;
                if(isByOther)
                    value = (String)changeByF.get(propID);
                else
                    value = tmpl.getInvisible(oRst)+"";
                break;
            case 6:
                type = 1;
                if(isByOther)
                    value = (String)changeByF.get(propID);
                else
                    value = "false";
                break;
            case 7:
                type = 1;
                if(isByOther)
                    value = (String)changeByF.get(propID);
                else
                    value = "false";
                break;
            case 8:
                type = 6;
                if(isByOther)
                    value = (String)changeByF.get(propID);
                else
                    value = tmpl.getReport(oRst);
                break;
            case 9:
                type = 1;
                if(isByOther)
                    value = (String)changeByF.get(propID);
                else
                    value = tmpl.getSuppressEmpty(oRst)+"";
                break;
            case 10:
                type = 1;
                if(isByOther)
                    value = (String)changeByF.get(propID);
                else
                    value = tmpl.getEmbedded(oRst)+"";
                break;
            case 12:
                type = 1;
                if(isByOther)
                    value = (String)changeByF.get(propID);
                else
                    value = tmpl.getShowBottomLine(oRst)+"";
                break;
            case 13:
                type = 1;
                if(isByOther)
                    value = (String)changeByF.get(propID);
                else
                    value = tmpl.getOnNewPage(oRst)+"";
                break;
            case 14:
                type = 1;
                if(isByOther)
                    value = (String)changeByF.get(propID);
                else
                    value = tmpl.getUnderlay(oRst)+"";
                break;
            case 15:
                type = 1;
                if(isByOther)
                    value = (String)changeByF.get(propID);
                else
                    value = tmpl.getCanCrossPage(oRst)+"";
                break;
            case 16:
                type = 1;
                if(isByOther)
                    value = (String)changeByF.get(propID);
                else
                    value = tmpl.getSuppressBlankSection(oRst)+"";
                break;
            case 17:
                type = 1;
                if(isByOther)
                    value = (String)changeByF.get(propID);
                else
                    value = tmpl.getFillWholePage(oRst)+"";
                break;
            case 18:
                type = 1;
                if(isByOther)
                    value = (String)changeByF.get(propID);
                else
                    value = tmpl.getTileHorizontal(oRst)+"";
                break;
            case 19:
                type = 1;
                if(isByOther)
                    value = (String)changeByF.get(propID);
                else
                    value = tmpl.getTileDetailSection(oRst)+"";
                break;
            case 20:
                type = 4;
                if(isByOther)
                    value = (String)changeByF.get(propID);
                else
                    value = formatUnitValue(tmpl.getFontSize(oRst));
                break;
            case 21:
                type = 1;
                if(isByOther)
                    value = (String)changeByF.get(propID);
                else
                    value = tmpl.getBold(oRst)+"";
                break;
            case 22:
                type = 1;
                if(isByOther)
                    value = (String)changeByF.get(propID);
                else
                    value = tmpl.getItalic(oRst)+"";
                break;
            case 23:
                type = 1;
                if(isByOther)
                    value = (String)changeByF.get(propID);
                else
                    value = tmpl.getStrikeOut(oRst)+"";
                break;
            case 24:
                type = 1;
                if(isByOther)
                    value = (String)changeByF.get(propID);
                else
                    value = tmpl.getUnderline(oRst)+"";
                break;
            case 25:
                type = 4;
                if(isByOther)
                    value = (String)changeByF.get(propID);
                else
                    value = formatUnitValue(tmpl.getMaxWidth(oRst));
                break;
            case 26:
                type = 1;
                if(isByOther)
                    value = (String)changeByF.get(propID);
                else
                    value = tmpl.getAutoFit(oRst)+"";
                break;
            case 27:
                type = 1;
                if(isByOther)
                    value = (String)changeByF.get(propID);
                else
                    value = tmpl.getWordWrap(oRst)+"";
                break;
            case 28:
                type = 1;
                if(isByOther)
                    value = (String)changeByF.get(propID);
                else
                    value = tmpl.getTransWhileToHtml(oRst)+"";
                break;
            case 29:
                type = 1;
                if(isByOther)
                    value = (String)changeByF.get(propID);
                else
                    value = tmpl.getShadow(oRst)+"";
                break;
            case 30:
                type = 6;
                if(isByOther)
                    value = (String)changeByF.get(propID);
                else
                    value = tmpl.getFontFace(oRst);
                break;
            case 31:
                type = 4;
                if(isByOther)
                    value = (String)changeByF.get(propID);
                else
                    value = formatUnitValue(tmpl.getBorderWidth(oRst));
                break;
            case 32:
                type = 1;
                if(isByOther)
                    value = (String)changeByF.get(propID);
                else
                    value = tmpl.getSuppressedIfNull(oRst)+"";
                break;
            case 33:
                type = 3;
                sValue = PropertyValue.getBorderStyleStr(tmpl.getTopLine(oRst));
                value = getTag(sValue, false);
                break;
            case 34:
                type = 3;
                sValue = PropertyValue.getBorderStyleStr(tmpl.getBottomLine(oRst));
                value = getTag(sValue, false);
                break;
            case 35:
                type = 3;
                sValue = PropertyValue.getBorderStyleStr(tmpl.getLeftLine(oRst));
                value = getTag(sValue, false);
                break;
            case 36:
                type = 3;
                sValue = PropertyValue.getBorderStyleStr(tmpl.getRightLine(oRst));
                value = getTag(sValue, false);
                break;
            case 37:
                type = 3;
                sValue = PropertyValue.getAlignmentStr(tmpl.getAlignment(oRst));
                value = getValue(sValue) + "";
                break;
            case 38:
                type = 3;
                sValue = PropertyValue.getPatternStyleStr(tmpl.getPatternStyle(oRst));
                value = getValue(sValue) + "";
                break;
            case 39:
                type = 2;
                if(isByOther)
                    value = (String)changeByF.get(propID);
                else
                    value = getColor(tmpl.getPatternColor(oRst));
                break;
            case 40:
                type = 2;
                if(isByOther)
                    value = (String)changeByF.get(propID);
                else
                    value = getColor(tmpl.getForeground(oRst));
                break;
            case 41:
                type = 6;
                if(isByOther)
                    value = (String)changeByF.get(propID);
                else
                    value = tmpl.getFormat(oRst);
                break;
            case 42:
                type = 2;
                if(isByOther)
                    value = (String)changeByF.get(propID);
                else
                    value = getColor(tmpl.getBorderColor(oRst));
                break;
            case 43:
                type = 6;
                if(isByOther)
                    value = (String)changeByF.get(propID);
                else
                    value = tmpl.getParameter(oRst);
                break;
            case 44:
                type = 6;
                if(isByOther)
                    value = (String)changeByF.get(propID);
                else
                    value = tmpl.getDisplayNull(oRst);
                break;
            case 45:
                type = 6;
                if(isByOther)
                    value = (String)changeByF.get(propID);
                else
                    value = tmpl.getColumnName(oRst);
                break;
            case 46:
                type = 6;
                if(isByOther)
                    value = (String)changeByF.get(propID);
                else
                    value = tmpl.getText(oRst);
                break;
            case 47:
                type = 3;
                sValue = PropertyValue.getPresentationName(tmpl.getFieldType(oRst));
                value = getValue(sValue) + "";
                break;
            case 48:
                type = 1;
                if(isByOther)
                    value = (String)changeByF.get(propID);
                else
                    value = tmpl.getIsXHeader(oRst)+"";
                break;
            case 49:
                type = 4;
                if(isByOther)
                    value = (String)changeByF.get(propID);
                else
                    value = formatUnitValue(tmpl.getDepth(oRst));
                break;
            case 50:
                type = 1;
                if(isByOther)
                    value = (String)changeByF.get(propID);
                else
                    value = tmpl.getSuppressAggreate(oRst)+"";
                break;
            case 52:
                type = 2;
                if(isByOther)
                    value = (String)changeByF.get(propID);
                else
                    value = getColor(tmpl.getFillColor(oRst));
                break;
            case 53:
                type = 6;
                if(isByOther)
                    value = (String)changeByF.get(propID);
                else
                    value = tmpl.getOrderby(oRst);
                break;
            case 54:
                type = 4;
                if(isByOther)
                    value = (String)changeByF.get(propID);
                else
                    value = formatUnitValue(tmpl.getSortOrder(oRst));
                break;
            case 71:
                type = 7;
                ImageResource imageResource = oRst.getImgResourceByPropertyName("PictureName");
                if(imageResource != null && imageResource.getImage() != null){
                    if(isByOther)
                        value = (String)changeByF.get(propID);
                    else
                        value = saveImage(imageResource.getImage(), (String)null, 4);
                }
                break;
            case 72:
                type = 1;
                if(isByOther)
                    value = (String)changeByF.get(propID);
                else
                    value = tmpl.getAutoSize(oRst)+"";
                break;
            case 73:
                value = null;
                break;
            case 74:
                value = null;
                break;
            case 75:
                type = 4;
                if(isByOther)
                    value = (String)changeByF.get(propID);
                else
                    value = formatUnitValue(tmpl.getTopAttachPosX(oRst));
                break;
            case 76:
                type = 4;
                if(isByOther)
                    value = (String)changeByF.get(propID);
                else
                    value = formatUnitValue(tmpl.getTopAttachPosY(oRst));
                break;
            case 77:
                type = 4;
                if(isByOther)
                    value = (String)changeByF.get(propID);
                else
                    value = formatUnitValue(tmpl.getBottomAttachPosX(oRst));
                break;
            case 78:
                type = 4;
                if(isByOther)
                    value = (String)changeByF.get(propID);
                else
                    value = formatUnitValue(tmpl.getBottomAttachPosY(oRst));
                break;
            case 79:
                type = 4;
                if(isByOther)
                    value = (String)changeByF.get(propID);
                else
                    value = tmpl.getRecordsPerPage(oRst)+"";
                break;
            case 80:
                type = 4;
                if(isByOther)
                    value = (String)changeByF.get(propID);
                else
                    value = tmpl.getMaxPageNumber(oRst)+"";
                break;
            case 81:
                type = 6;
                if(isByOther)
                    value = (String)changeByF.get(propID);
                else
                    value = tmpl.getQueryName(oRst);
                break;
            case 82:
                type = 6;
                if(isByOther)
                    value = (String)changeByF.get(propID);
                else
                    value = tmpl.getSqlStatement(oRst);
                break;
            case 83:
                type = 1;
                if(isByOther)
                    value = (String)changeByF.get(propID);
                else
                    value = tmpl.getRepeat(oRst)+"";
                break;
            case 84:
                type = 6;
                if(isByOther)
                    value = (String)changeByF.get(propID);
                else
                    value = tmpl.getGroup(oRst);
                break;
            case 85:
                type = 4;
                if(isByOther)
                    value = (String)changeByF.get(propID);
                else
                    value = tmpl.getGroupNumber(oRst)+"";
                break;
            case 86:
                type = 4;
                if(isByOther)
                    value = (String)changeByF.get(propID);
                else
                    value = formatUnitValue(tmpl.getHorizontalGap(oRst));
                break;
            case 87:
                type = 4;
                if(isByOther)
                    value = (String)changeByF.get(propID);
                else
                    value = formatUnitValue(tmpl.getVerticalGap(oRst));
                break;
            case 88:
                type = 1;
                if(isByOther)
                    value = (String)changeByF.get(propID);
                else
                    value = tmpl.getHasBorder(oRst)+"";
                break;
            case 89:
                type = 1;
                if(isByOther)
                    value = (String)changeByF.get(propID);
                else
                    value = tmpl.getVerticalLayout(oRst)+"";
                break;
            case 90:
                type = 4;
                if(isByOther)
                    value = (String)changeByF.get(propID);
                else
                    value = tmpl.getBoundaryValue(oRst)+"";
                break;
            case 91:
                type = 1;
                if(isByOther)
                    value = (String)changeByF.get(propID);
                else
                    value = tmpl.getRowTotalOnTop(oRst)+"";
                break;
            case 92:
                type = 1;
                if(isByOther)
                    value = (String)changeByF.get(propID);
                else
                    value = tmpl.getColumnTotalOnLeft(oRst)+"";
                break;
            case 93:
                type = 1;
                if(isByOther)
                    value = (String)changeByF.get(propID);
                else
                    value = tmpl.getRepeatRowHeader(oRst)+"";
                break;
            case 94:
                type = 1;
                if(isByOther)
                    value = (String)changeByF.get(propID);
                else
                    value = tmpl.getAvoidOrphanHeader(oRst)+"";
                break;
            case 95:
                type = 1;
                if(isByOther)
                    value = (String)changeByF.get(propID);
                else
                    value = tmpl.getShowBorder(oRst)+"";
                break;
            case 96:
                type = 2;
                if(isByOther)
                    value = (String)changeByF.get(propID);
                else
                    value = getColor(tmpl.getShadowColor(oRst));
                break;
            case 97:
                type = 6;
                if(isByOther)
                    value = (String)changeByF.get(propID);
                else
                    value = tmpl.getRtfFile(oRst);
                break;
            case 98:
                type = 4;
                if(isByOther)
                    value = (String)changeByF.get(propID);
                else
                    value = tmpl.getXDepth(oRst)+"";
                break;
            case 99:
                type = 4;
                if(isByOther)
                    value = (String)changeByF.get(propID);
                else
                    value = tmpl.getYDepth(oRst)+"";
                break;
            case 100:
                type = 2;
                if(isByOther)
                    value = (String)changeByF.get(propID);
                else if(tmpl.getBackground(oRst) != null)
                    value = getColor(tmpl.getBackground(oRst));
                else
                    value = "Transparent";
                break;
            case 101:
                type = 4;
                if(isByOther)
                    value = (String)changeByF.get(propID);
                else
                    value = tmpl.getIndex(oRst)+"";
                break;
            case 102:
                type = 1;
                if(isByOther)
                    value = (String)changeByF.get(propID);
                else
                    value = tmpl.getToBottom(oRst)+"";
                break;
            case 103:
                type = 1;
                if(isByOther)
                    value = (String)changeByF.get(propID);
                else
                    value = tmpl.getSuppressInLastPage(oRst)+"";
                break;
            case 104:
                type = 2;
                if(isByOther)
                    value = (String)changeByF.get(propID);
                else
                    value = getColor(tmpl.getLineColor(oRst));
                break;
            case 105:
                type = 3;
                sValue = PropertyValue.getLineStyleStr(tmpl.getLineStyle(oRst));
                value = getValue(sValue) + "";
                break;
            case 106: // line width
                type = 4;
                value = formatUnitValue(tmpl.getLineWidth(oRst));
                break;
            case 107:
                type = 3;
                sValue = PropertyValue.getBorderStyleStr(tmpl.getBorderStyle(oRst));
                value = getValue(sValue) + "";
                break;
            case 108:
                type = 4;
                if(isByOther)
                    value = (String)changeByF.get(propID);
                else
                    value = formatUnitValue(tmpl.getCornerFactor(oRst));
                break;
            case 109:  // startangle
                type = 4;
                if(isByOther)
                    value = (String)changeByF.get(propID);
                else
                    value = tmpl.getStartAngle(oRst)+"";
                break;
            case 110: // arcangle
                type = 4;
                if(isByOther)
                    value = (String)changeByF.get(propID);
                else
                    value = tmpl.getArcAngle(oRst)+"";
                break;
            case 111:
                type = 6;
                if(isByOther)
                    value = (String)changeByF.get(propID);
                else
                    value = tmpl.getLabel(oRst);
                break;
            case 112:
                type = 3;
                sValue = PropertyValue.getRecordLocationStr(tmpl.getRecordLocation(oRst));
                value = getValue(sValue) + "";
                break;
            case 143:
                type = 1;
                if(isByOther)
                    value = (String)changeByF.get(propID);
                else
                    value = tmpl.getExportToCSV(oRst)+"";
                break;
            case 144:
                type = 1;
                if(isByOther)
                    value = (String)changeByF.get(propID);
                else
                    value = tmpl.getExportToXLS(oRst)+"";
                break;
            case 145:
                type = 6;
                if(isByOther)
                    value = (String)changeByF.get(propID);
                else
                    value = tmpl.getAlt(oRst)+"";
                break;
            case 148:
                type = 1;
                if(isByOther)
                    value = (String)changeByF.get(propID);
                else
                    value = tmpl.getCacheSection(oRst)+"";
                break;
            case 156:
                type = 4;
                if(isByOther)
                    value = (String)changeByF.get(propID);
                else
                    value = formatUnitValue(tmpl.getTopN(oRst));
                break;
            case 157:
                type = 4;
                if(isByOther)
                    value = (String)changeByF.get(propID);
                else
                    value = formatUnitValue(tmpl.getGroupType(oRst));
                break;
            case 158:
                type = 6;
                if(isByOther)
                    value = (String)changeByF.get(propID);
                else
                    value = tmpl.getOthersName(oRst);
                break;
            case 159:
                type = 6;
                if(isByOther)
                    value = (String)changeByF.get(propID);
                else
                    value = tmpl.getGroupBy(oRst);
                break;
            case 160:
                type = 6;
                if(isByOther)
                    value = (String)changeByF.get(propID);
                else
                    value = tmpl.getGroupOrder(oRst);
                break;
            case 161:
                type = 4;
                if(isByOther)
                    value = (String)changeByF.get(propID);
                else
                    value = formatUnitValue(tmpl.getSpecialFunc(oRst));
                break;
            case 162:
                type = 1;
                if(isByOther)
                    value = (String)changeByF.get(propID);
                else
                    value = tmpl.getNeedTopN(oRst)+"";
                break;
            case 163:
                type = 1;
                if(isByOther)
                    value = (String)changeByF.get(propID);
                else
                    value = tmpl.getKeepOthers(oRst)+"";
                break;
            case 164:
                type = 6;
                if(isByOther)
                    value = (String)changeByF.get(propID);
                else
                    value = tmpl.getGrant(oRst);
                break;
            case 165:
                type = 1;
                if(isByOther)
                    value = (String)changeByF.get(propID);
                else
                    value = tmpl.getCascade(oRst)+"";
                break;
            case 166:
                type = 1;
                if(isByOther)
                    value = (String)changeByF.get(propID);
                else
                    value = tmpl.getKeepGroupTogether(oRst)+"";
                break;
            case 167:
                type = 1;
                if(isByOther)
                    value = (String)changeByF.get(propID);
                else
                    value = tmpl.getRepeatWhileGF(oRst)+"";
                break;
            case 168:
                type = 6;
                if(isByOther)
                    value = (String)changeByF.get(propID);
                else
                    value = tmpl.getGroupMask(oRst);
                break;
            case 169:
                type = 1;
                if(isByOther)
                    value = (String)changeByF.get(propID);
                else
                    value = tmpl.getUnderline(oRst)+"";
                break;
            default:
            	if(JRLog.isError(3))
            		JRLog.error(3, 3405502, new Object[]{pName, Integer.valueOf(propID)} );
                break;
        }
        return new Object[]{value, type};
    }

/**
     * Figure out values of the supplied property
     *
     * @param pName The property name.
     * @param pv The property value.
     * @param objType The object type.
     * @return Object[] containing the property value and the property type
     */
    public Object[] getPropertyValue(String pName, Propertiable pv, int objType) {
        
    	String value = "";
    	Object v = null;
        
    	//checks for Image representation type. Stored as String.
    	if (pv instanceof JetImgProperty) {
    		
    		//exporting in XML mode only
    		if (outputControl instanceof ExportToXML) {
    			v = pv.getObject();
    		}
    		else {
    			v = ( ( JetImgProperty ) pv ).toUnitString();
    			if (( ( JetImgProperty ) pv ).isEmbed() ) {
    				v = JETIMG_DIM_REPLACE + (( String ) v).replaceFirst( "\u0007", JETIMG_DIM_REPLACE );
    			}
    		}
    	}
        //JetEnumeration and others
        else {
 		   v = pv.getObject();
   	    }

        int iType = pv.getPropType();
        switch(iType) {
            case 0:
            	if( !((JetProperty)pv).isNull()) {
					value = (pv instanceof JetBytes) ? (pv.toString()) : ( pv.toString() );
					if (value != null && value.length() > 0 && (pv instanceof JetBytes)) {
						//no processing needed for this class
					}
					else if ((pv instanceof JetReferences) && value != null) {
		                int iSize = ( ( JetReferences ) pv ).getLength();
		                JetObject vv[] = ( JetObject[] ) v;
						if (iSize > 0) {
							value = vv[0].getInstName() + "";

							for (int i = 1; i < iSize; i++) {
								value += (VDELIMERS[0] + vv[i].getInstName() + "");
							}
						}
					}
				}					
				else if(pv instanceof FormulaInfo)
					value = pv.toString();
				break;
            case 1:
                 if(v != null)
            	value = v+"";

                break;
            case 2:
                 if( v instanceof Color)
                     value = getColor( (Color)v );
                 else if(v == null)
                	 value = "Transparent";
                 else
                     value = v+"";
                
                break;
            case 3:
                if (pv instanceof JetEnumeration) {
                    value = ((JetEnumeration)pv).getCurKey();
                    
                } else
                    value = PropertyValue.getEnumValue(objType, pName, v);
                break;
            case 4:
            	if( v instanceof Number)
            		value = formatUnitValue( ( (Number)v ).intValue() );
            	else
            		value = v + "";
                break;
            case 5:
                value = v + "";
                break;
            case 6:
            case 15:
                value = (String) v;
                
                if (value != null && value.indexOf("\u0007") != -1) {
                	value  = value.replaceAll(new String("\u0007"), JETVECTOR_DIM_REPLACE );
                }

                break;
            
            case 7:
                ImagePropertiable imgProp = (ImagePropertiable) pv;
                
                if (v instanceof ImageResource || (v == null) || v instanceof Image) {
                	
                	value = imgProp.get();	
                	
                	if (value == null && (outputControl instanceof ExportToXML && v != null)) {
	                	value = new File(pv.toString()).getName() ;
                	}
                }
                else if (v != null){
                	value = v + "";
                }
                
                break;	
                
            case 8:
            case 13:
            	if(pv instanceof JetCustomerProperty){
            		
            		if (iType == 13){
                        value = ((JetCustomerProperty)pv).toUnitString();
                    } else {
                        value = new String(((JetCustomerProperty)pv).toByteArray());
                    }
            		
                	if (value.indexOf(LinkPar.DELIM) != -1) {
                    	value  = value.replaceAll(new String(LinkPar.DELIM), LINKPAR_DIM_REPLACE );
                    }
            		
            	}else { 
            		if( pv.getObject() != null )
            		    value = pv.getObject().toString();
            		else
            		    value ="";
            	}
                
                break;
            case 9:
                Vector vv;
                int iSize;
                
                if(v != null){
	                vv = (Vector) pv.getObject();
	                iSize = vv.size();
	                if (iSize > 0) {
		            	if ( iSize == 1 ) {
		            		value = vv.elementAt(0)+"";
		            	}
		            	else {		            		
		            		char vDelimer = pickDelimiter(vv);
	                        value = vDelimer + "" +iSize;
	                        for (int i = 0; i < iSize; i++){
	                            value += (vDelimer+ (String) vv.elementAt(i) );
	                        }
		                }
	                }
                }
                
                break;	              
            case 10:
            	if(v != null)
            		value = pv+"";
            	break;
            case 12:
                if(v != null){
		            if(pv instanceof jet.datastream.PropertyValue){
		                if(v instanceof Vector){
		                    Vector tv = (Vector)v;
		                    value = "";
		                }
		            }else if(pv instanceof JetProperty){
		            	
		                vv = ((JetImgVector)pv).getPropInfoList();
		                iSize = vv.size();
		                if (iSize > 0) {
		                	if ( iSize == 1 ) {
		                		value = vv.elementAt(0)+"";
		                	}
		                	else {		            		
		                		char vDelimer = pickDelimiter(vv);
		                        value = vDelimer + "" + iSize;
		                        for (int i = 0; i < iSize; i++){
		                            value += (vDelimer+ (String) vv.elementAt(i));
		                        }
		                	}
		        		}
		            }
                }  
                
            	break;
            case 14:
            	if(v != null && pv instanceof JetMappingTable){
		            Vector itemVec = ((JetMappingTable)pv).getItemsVector();
		            iSize = itemVec.size();
		            if(iSize == 1){ //if only one items, don't save the separator
		            	value = itemVec.elementAt(0)+"";
		            }
		            else if (iSize > 1) {            
		            	char vDelimer = pickDelimiter(itemVec);
		                value = vDelimer + "" + iSize;
		                for (int i = 0; i < iSize; i++){
		                    value += (vDelimer+ (String) itemVec.elementAt(i) );
		                }
		            }
            	}
                
            	break;
            default:
                if(v != null)
                    value = v+"";
                break;
        }
        return new Object[]{value, iType};
    }

    public long nums1 = 0;
    public long nums2 = 0;
    
    void addPropertyNodes(Element parent, Hashtable props, JRObjectResult oRst, XSComplexType complexType) {

        Object[] keys = XSSerializer.sortPropKey(props, false);
        Hashtable tempPropObject = _xmlCache.getPropObject(oRst.getTemplate());
        boolean isChangeBy = false;

        //template props can be cached
        if(tempPropObject != null){

            Object[] tempPValue = null;
            for(int i=0; i<keys.length; i++){
                String pName = (String)keys[i];
                tempPValue = (Object[])tempPropObject.get(pName);
                if(tempPValue == null || tempPValue.length <= 0){
                   Propertiable pv = oRst.getPropertyByName(pName);
                   tempPValue = getPropertyValue( pName, pv, oRst.getObjectType());
                   isChangeBy = true;
                   applyFontOverride(oRst, pName, tempPValue, isChangeBy);
                   appendPropNodeFromValues(parent, complexType, pName, tempPValue, isChangeBy);
                }else
                   appendPropNodeFromValues(parent, complexType, pName, tempPValue, false);
            }
            nums1++;
        }
        else{
            //new temp properties object
            tempPropObject = new Hashtable();
            
            for(int j=0; j<keys.length; j++){
                String pName = (String)keys[j];
                Propertiable pv = oRst.getPropertyByName(pName);
                Object[] tempPValue = getPropertyValue( pName, pv, oRst.getObjectType() );
                isChangeBy = pv.isChagneByFmtt() || pv.isChangeByBL() || pv.isChangeByOther();
                isChangeBy = applyFontOverride(oRst, pName, tempPValue, isChangeBy);
                appendPropNodeFromValues(parent, complexType, pName, tempPValue, isChangeBy);
                
                if(!isChangeBy) // only unchanged values are cached
                    tempPropObject.put(pName, tempPValue);
            }
            nums2++;
            _xmlCache.putPropObject(oRst.getTemplate(), tempPropObject);
        }
    }

    /**
     * Fixes the font size/face values 
     * @param oRst The JRVisibleResult.
     * @param pName The property name.
     * @param tempPValue The object that contains the property value.
     * @param isChangeBy A boolean value indictaing the property is changed by other property.
     * @return boolean isChangeBy
     */
    private boolean applyFontOverride(JRObjectResult oRst, String pName, Object[] tempPValue, boolean isChangeBy) {
    	
    	if(pName == null || tempPValue == null) return isChangeBy; //safty check
    	
    	String pNameLowerCase = pName.toLowerCase();
    	
		if ((pNameLowerCase.indexOf("fontface") != -1 || pNameLowerCase.indexOf("fontsize") != -1)) {
			if (oRst instanceof JRVisiableResult) {
				JRVisiableResult vr = ((JRVisiableResult) oRst);
				FontInfo fontInfo = _xmlCache.getFontInfo(vr);
				if(pNameLowerCase.indexOf("fontface") != -1){
					tempPValue[0] = fontInfo.getFontName();
				}
				else {
					tempPValue[0] = formatUnitValue(fontInfo.getFontSize());
				}

				if(!isChangeBy){
				    isChangeBy = !fontInfo.isCanBeCache();
				}
				
			}
		}
		
    	return isChangeBy;
	}

    //Save the picture, return the image name, cache imgName to save resource
    private String saveImage( Image img, String picName , int type ) throws OutOfSpaceException, IOException{
    
        String imageURI = null;
        ExportUtil.waitImage(img);
        if(digestMaker == null){
            digestMaker = new MessageDigestMaker();
            imageNameCache = new Hashtable<String, String>();
        }
        String key = "0";
        if(img != null){
           key = digestMaker.generateString(img);
      	   imageURI = imageNameCache.get(key );
        }

        if (imageURI == null && img != null ) {
           if(picName != null && picName.length() == 0)
                    picName = null;
           else if(picName != null){
                    picName = new File(picName).getName();
                    int idx = picName.lastIndexOf('.');
                    if(idx > -1)
                        picName = picName.substring(0, idx);
           }
            boolean bOut = outputControl instanceof ExportToXML;
            DataOutputStream out = null;
			String name = picName == null ? pictureTag + pictureCounter
					: reportPrefix + picName;
			String path = bOut ? filePath : ReportEnv.getTemporaryPath();
			File f = new File(path, name);
			if (f.exists()) {
				diskStore.delete(f);
			}
			FileOutputStream fis = null;
			try {
				f = diskStore.createFile(f.getAbsolutePath());
				fis = new FileOutputStream(f);
            	out = new DataOutputStream( fis );
				try {
					encodeImage(img, out, type);
				}finally{
					out.close();
					out = null;
					fis.close();
					fis = null;
					diskStore.fileUpdated(f);
				}
			} catch (IOException e) {
				if (JRLog.isError(2)) {
					JRLog
							.error(2, 2405502, f,
									e);
				}
			}finally{
				if(out != null){
	    			try{
	    			out.close();
					out = null;
	    			}catch(Throwable e){
	    				//ignore me
	    				out = null;
	    			}
				}
				if(fis != null)
					try{
					fis.close();
					fis = null;
					}catch(Throwable e){
						//ignore me
						fis = null;
					}
			}

            if(( type & 4) == 4 || ( type & 0) == 0){
                name += (( type & 4 ) == 4 ? gifExtension : jpgExtension);
                File nf = new File(path, name);
                if(nf.exists())
                	diskStore.delete(nf);
                String orgFile = f.getAbsolutePath();
                f.renameTo(nf);
                diskStore.fileUpdated(new File(orgFile));
                diskStore.fileUpdated(nf);
                if(nf.exists()){
                    if( bOut )
                     outPuts.push(nf.getPath());
                    else
                     diskStore.delete(nf);
                    pictureCounter++;
                    imageNameCache.put(key, name);
                    imageURI = name;
                }
            }
        }

        return imageURI;
    }

    private String writePicture(DSPicture field)
    throws OutOfSpaceException, IOException {

        String imgURI = null;
        int type = field.getObjectType();

        if(type == DSTemplatible.PICTURE && !onlyData){
            String url = isPjfMode ? null : CCUtil.getPropertiablePropertyByName(field, "PictureName").toString();
            int scalingMode =((Number)field.getPropertyByName("ScalingMode").getObject()).intValue();
            float msr = (( Number) field.getPropertyByName("MaxScalingRatio").getObject()).floatValue();
            
            ImageInfo imgInfo = imageEngine.getImage(false, true, field);
            int imgType = imgInfo.getType();
            if (( imgType & 4) == 4 ){
            	imgInfo = imageEngine.getImage(true, true, field);
            }
            
            imgURI = saveImage(imgInfo.getImage(), url, imgInfo.getType());

        }else if(type == DSTemplatible.MEDIAFIELD){
            String colName = CCUtil.getStringPropertyByName( field, "ColumnName" );
            DbBinary value = (DbBinary)field.getRecord().getCell(colName);

            if(!value.isNull()){
            	int hc = value.hashCode();
            	byte[] bytes = value.get();
                type = (Integer)field.getPropertyByName("MediaType").getObject();
                if(bytes != null){
                    Image img = null;
                    
                    if(type == 2){
                    	type = PictureFileFormatDetector.getPictureFileType(bytes);
                    }
                    if(type == 4 || type == 0){
                        img = Toolkit.getDefaultToolkit().createImage(bytes);
                        imgURI = saveImage(img, colName , 4);
                    }else if(type == 1) {
                            if(canvas == null)
                                canvas = new Canvas();
                            MediaTracker tracker = new MediaTracker(canvas);
                            BitmapReader reader = BitmapReader.loadFromBMP(new DataInputStream( new ByteArrayInputStream(bytes) ));
                            if(reader != null){
                                img = Toolkit.getDefaultToolkit().createImage( reader.getMemImgSrc() );
                                if(img != null){
                                    tracker.addImage(img, 0);
                                    try{
                                        tracker.waitForID(0);
                                        imgURI = saveImage(img, colName , 2);
                                    }catch(InterruptedException e){
                                        if(JRLog.isError(2))
                                        	JRLog.error(2, 2405503, e );
                                    }
                                }
                            }
                        }
                    
                    if(img == null && JRLog.isError(2))
                    	JRLog.error(2, 2405504 );
                }
            }
        }

        return imgURI;
    }

    String getParticularType( JRObjectResult oSt ) {
        String disName = getDisplayName2(oSt);

        if(disName == null || disName.length() <= 0)
            disName = getObjectName(oSt);

        disName = getInstName(disName);
        return disName;
    }

    String getTypeName( JRObjectResult oSt ) {
        return getObjectName(oSt);
    }

    private String getObjectName( JRObjectResult oSt ){
        Propertiable pv = oSt.getTemplate().getPropertyByName("Name_");
        String ret = null;
        if(pv != null){
            ret = (String)pv.getObject();

            //replace the dot in the qualified object name
            ret = getInstName(ret);
        }

        if(ret == null){
           if(oSt.getTemplate() instanceof JetObject)
               ret = ( (JetObject)oSt.getTemplate() ).getInstName();

            if(ret == null) {
               ret = PropertyValue.getParticularType(oSt.getObjectType()) + '_' + oSt.getTemplateIndex();

               if(JRLog.isError(2))
            	   JRLog.error(2, 2405505,
               new Object[] {oSt.getParent().getClass().getName(), oSt.getClass().getName(), ret } );
            }
        }

        if(ret != null) {
            if( subReportTag != null )
                ret = subReportTag + '_' + ret;
            pushExtTag(ret);
        }
        return ret;
    }

    private String getDisplayName2( JRObjectResult oSt ){
        Propertiable pv = oSt.getTemplate().getPropertyByName("DisplayName");
        if( pv == null ){
           return "";
        }else{
           return pv.getObject().toString();
        }
    }

    String getInstName(String qualifyName){
        if(qualifyName != null && qualifyName.trim().length() == 0)//ignore empty string
            qualifyName = null;
        else if(qualifyName != null)
            qualifyName = qualifyName.replace('.', '_');
        return qualifyName;
    }

    private static char pickDelimiter(Vector vv){
        for(int i=0;i<VDELIMERS.length;i++){
           char delimer = VDELIMERS[i];
           int idx = -1;
           for(int j=0;j<vv.size() && idx == -1;j++)
               idx = ((String)vv.elementAt(j)).indexOf(delimer);
           if(idx == -1)
               return delimer;
        }

        return VDELIMERS[1];
    }

    static boolean isDelimer( char c ) {
        for (int i = 0; i < VDELIMERS.length; i++)
            if (VDELIMERS[i] == c)
            return true;

        return false;
    }

    private Element writeField(DSField field, Element parent, String type)
        throws OutOfSpaceException, IOException{
        Element root = null;
       if(field.getHTMLParsedObject() != null){
            root = createNode( parent, type, field.toString(), false, "string");
        }
        else{
            String value = field.toString().trim();
            String rType = "";
            int renderType = field.getRenderType();
            if(renderType == 0){//RenderText = 0
                rType = "RenderText";
                root = createNode( parent, type, value, false, "string");
                setAttribute(root, "render", rType, "string");
            }else if(renderType == 5){//RenderTextArea
                rType = "RenderTextArea";
                root = createNode( parent, type, value, false, "string");
                setAttribute(root, "render", rType, "string");
            }else if(renderType == 4){//RenderTextField
                rType = "RenderTextField";
                root = createNode( parent, type, value, false, "string");
                setAttribute(root, "render", rType, "string");
            }else if(renderType == 6){//RenderCheckBox
                RenderCheckBox checkBox = (RenderCheckBox) field.getRender();
                String checked = null;
                if(checkBox.isChecked())
                    checked = "true";
                else
                    checked = "false";
                root = createNode( parent, type, value, false, "string");
                setAttribute(root, "render", rType, "string");
                setAttribute(root,"Checked", checked, "string", true);
            }else if(renderType == 7){//RenderRadioButton
                RenderRadioButton radioButton = (RenderRadioButton) field.getRender();
                String checked = null;
                if(radioButton.isChecked())
                    checked = "true";
                else
                    checked = "false";
                root = createNode( parent, type, value, false, "string");
                setAttribute(root, "render", rType, "string");
                setAttribute(root,"Checked", checked, "string", true);
            }else{
                 value = writeRenderImage(field.getRender());
                 root = createNode( parent, type, value, false, "string");
                 setAttribute(root, "render", rType, "string");
            }
        }

        return root;
    }

    private String writeRenderImage(Render render) throws OutOfSpaceException, IOException {

        String imgURI=null;
        String url = null;
        Image img = null;
        int type = -1;
        
        if (render instanceof RenderImage || render instanceof RenderImageButton){
            imageEngine.setResolusion( Unit.getResolution() );
            ImageInfo imgInfo = imageEngine.getImage(false, true, render);
            type = imgInfo.getType();
            if (( type & 4) == 4){
            	imgInfo = imageEngine.getImage(true, true, render);
            }
            img = imgInfo.getImage();
        }
        
        if(img!=null)
            imgURI = saveImage(img, url, type);

        return imgURI;
    }

    private String getFileExtension(String name){
        int index = name.lastIndexOf(".");
        return name.substring(index+1);
    }

    private String getRenderText(Render render){
           String value = "";
           if(render instanceof RenderText){
               RenderText renderText = (RenderText)render;
               Vector v = renderText.getVLines();
               if(v != null){
                   int size = v.size();
                   for(int i=0;i<size;i++)
                       value += ((String) v.get(i) );
               }
           }

           if(value.equals(""))
               value = render.getParent().toString();

           return value;
    }

    /**
     * Encode the image in jpg or gif format
     * @param img the image
     * @param output the stream the encoded bytes are written to
     * @param type the image bitmap type
     * @return int. the image format constant
     * @throws IOException IO Exception
     */
    private int encodeImage(Image img, DataOutputStream output, int type) throws IOException{

        ImageEncoder encoder = new ImageEncoder();

        if(type == 4){
           byte[] b = encoder.renderImageToGif(img);
           output.write(b);
           return 4;
        } else {
           byte[] b = encoder.renderImageToJpeg(img);
           output.write(b);
           return 0;
        }
    }
}
