package jet.export.xml;

import com.mirevo.resstore.DiskStore;
import com.mirevo.resstore.OutOfSpaceException;
import com.mirevo.util.JRLog;

import guitools.toolkit.Unit;

import java.awt.Color;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Vector;

import jet.Env;
import jet.JResource;
import jet.ReportEnv;
import jet.controls.JetColor;
import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.JetReference;
import jet.controls.JetReferences;
import jet.controls.JetString;
import jet.controls.JetUnitNumber;
import jet.datastream.DSTemplatible;
import jet.export.xml.xs.CharTools;
import jet.export.xml.xs.RefElement;
import jet.export.xml.xs.SchemaSymbols;
import jet.export.xml.xs.XSComplexType;
import jet.export.xml.xs.XSElement;
import jet.jetc.BinaryJetC;
import jet.jetc.InvalidJetCVersionException;
import jet.jetc.InvalidPropertyValueException;
import jet.jetc.JetCWriter;
import jet.jetc.ReadFailureException;
import jet.jetc.WriteFailureException;
import jet.log.JRLogger;
import jet.naming.ClassType;
import jet.naming.EnumerationConstant;
import jet.report.JetRptArea;
import jet.report.JetRptReportPanel;
import jet.universe.JetUUniverse;
import jet.util.LinkPar;
import jet.util.Propertiable;
import jet.xml.XMLTools;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import timer.Clocker;

public class XMLToObject extends OutputControl
{
    private XSSerializer xsSerializer;
    private String rootName;
    private String sourcePath;
	private JetObject rootObject;
    //to be setted all references somewhen after loading finished.
    private Hashtable<Propertiable, String> pendingReferences = new Hashtable<Propertiable, String>(6);
    private boolean typedValues = true;
    private Document document = null;
    private static JRLogger logger = JRLogger.getLogger(XMLToObject.class.getName());
    boolean uAreaVerChk = false;
    boolean uAreaLink = false;
  
    private void checkSerialVersion() throws ReadFailureException{
    	Attr att = document.getDocumentElement().getAttributeNode("Serial");
    	if(att!=null){
    		String s = att.getValue();
    		try{
    			serial = Integer.parseInt(s);
    		}catch(NumberFormatException e){
    			serial = 0;
    		}
    	}
    	else
    		serial = 0;
    	if(!BinaryJetC.isCompatibleJetC(serial)){
    		InvalidJetCVersionException e = new InvalidJetCVersionException(200040,
    				new String[]{String.valueOf(serial >> 16), String.valueOf(serial & 0xFFFF)}, null);
            if (JRLog.isError(1)) {
                JRLog.error(1, sourcePath, e);
            }
            
            throw new ReadFailureException(200034,
            		new String[]{sourcePath, e.getClass().getName(),e.getMessage()}, e);
    	}
    }
    
	private void loadFromSerializer(XSSerializer xs, String xmlFile, boolean xsdFileSetted, String xsdFile)
    throws LoadXSDException, ReadFailureException{
        if (xs != null)
        {
            String strPublic = xs.getNotation();
            sourcePath = xmlFile;
    		outputRpt = new OutputReport(this, null);
			if (strPublic != null)
            {
            	XSElement xsEle = null;
            	if (strPublic.equalsIgnoreCase("ReportToXML"))
            	{
            		NodeList n1 = document.getElementsByTagName(outputRpt.getTag("ReportSet", false));
            		if(n1 == null || n1.getLength() <= 0){
            			n1 = document.getElementsByTagName(outputRpt.getTag("Report", false));
            		}
            		if(n1 != null && n1.getLength() > 0){
            			NamedNodeMap n2 = n1.item(0).getAttributes();
            			Node n = n2.getNamedItem(outputRpt.getTag("Name", false));
            			if(n != null){
            				rootName = n.getNodeValue();
            			}
            		}
            	} else if (strPublic.equalsIgnoreCase("CatalogToXML"))
                {
                    if(xs.isLowerVersion()){
                    	xsEle = xs.getXSEleByType(outputRpt.getTag("Catalog", false));
                        XSComplexType complexType = xs.getComplexType(outputRpt.getTag("Catalog", false));
                        if(complexType!=null)
                            rootName = complexType.getValue(outputRpt.getTag("name", true));
                    }
                    else{
                    	NodeList n = document.getElementsByTagName(outputRpt.getTag("Name", false));
                    	if(n!=null && n.getLength()>0){
                    		rootName = n.item(0).getFirstChild().getNodeValue();
                    	}
                    }
                    typedValues = false;
                } else if (strPublic.equalsIgnoreCase("PreJoinsToXML"))
                {
                	xsEle = xs.getXSEleByType(outputRpt.getTag("UPrejoins", false));
                    rootName = "JetUPrejoins";
                } else if (strPublic.equalsIgnoreCase("ACLToXML"))
                {
                	xsEle = xs.getXSEleByType(outputRpt.getTag("ACL", false));
                    rootName = "JetAcl";
                }
                else
                {
                    throw new LoadXSDException(200015,
            		new String[]{xmlFile, strPublic}, null);
                }

                //a lower version schema must provide the top level element.
                if (xsEle == null && xs.isLowerVersion())
                {
                    throw new LoadXSDException(200016, 
                			new String[] {xs.getExistFullPath()}, null);
                }
                try
                {
                    xsSerializer = xs;
                    if(xs.isLowerVersion()){
                        rootObject = buildFromCatalog((JetContainable)null, xsEle);
                    }
                    else{
                        rootObject = buildFromElement(null, document.getDocumentElement());
                    }
                    rootObject.createNamingSystem(true);
                    //process all references after loading finished
                    if (pendingReferences.size() > 0)
                    {
                        Enumeration<Propertiable> e = pendingReferences.keys();
                        while (e.hasMoreElements())
                        {
                            JetReference key = (JetReference) (e.nextElement());
                            key.setInstanceName(pendingReferences.get(key));
                        }
                    }
                    
                    if (rootObject instanceof JetUUniverse)
                    {
                    	((JetUUniverse) rootObject).setFullFileName(new File(xmlFile));
                    }
                    
                    JetObject.afterNewTree(rootObject);
                    
                    //must write xsd file path in JRROOTObject if already setted.
                    //and please note, don't re-write the xsd file path in JRROOTObject if not setted.
                    if(xsdFileSetted){
                    	rootObject.schemaLocation = xsdFile;
                    }
                }
                catch (Throwable e)
                {
                    throw new ReadFailureException(200101,
            		new String[]{xmlFile}, e);
                }
            }
            else
                throw new LoadXSDException(200017,
            		new String[]{xs.getExistFullPath(), strPublic}, null);
        }
        else
            throw new LoadXSDException(200018,
            		new String[]{xmlFile}, null);
    }
    /**
     * Constructor for Input File.
     * @param xmlFile
     */
    public XMLToObject(String xmlFile) throws ReadFailureException, LoadXSDException
    {
        //other files are only allowed where text files are enabled.
        if (!xmlFile.toLowerCase().endsWith(".wsld") && !ReportEnv.getTextFile())
        {
            throw new ReadFailureException(200073, 
            	new String[] {JResource.getMessage("XMLOPEN_RESTRICT")}, null);
        }
    	String err = null;
    	try {
			document = XMLTools.getDocument(xmlFile);
		} catch (IOException e) {
			err = e.getMessage();
			throw new ReadFailureException(200074, e);
		}
		
		if( document  == null ){
			if( logger.isErrorEnabled() ){
				logger.error("XMLToObject\n"+(err==null?"Fail to parse XML Document from File!":err));
			}
			throw new LoadXSDException(200084);
		}
    	
		initDocument(xmlFile, -1);
    }
    
    private XSSerializer loadXSDFile(String xsdFile) throws LoadXSDException
    {
        XSSerializer xs = null;
        if(xsdFile!=null && xsdFile.length()>0){
	        try
	        {
	        	xs = XSSerializer.setExistXSFile(xsdFile, false);
	            if(xsdFile.endsWith("Catalog.xsd")){
	                ObjectToXML.setXSDLocate(xsdFile.substring(0, xsdFile.length() - "Catalog.xsd".length()));
	            }
	        } catch (IOException e)
	        {
	            throw new LoadXSDException(200020,
	            		new String[] {xsdFile}, e);
	        }
        }
        return xs;
    }
    
    private XSSerializer loadBuiltinXSD(String definedXSDKey) throws LoadXSDException{
    	ClassLoader cl = getClass().getClassLoader();
    	if(cl == null){
    		cl = Thread.currentThread().getContextClassLoader();
    	}
    	InputStream ins = cl.getResourceAsStream(definedXSDKey);
    	try {
	        return XSSerializer.setExistXSInputStream(ins, false);
		} catch (IOException e) {
			throw new LoadXSDException(200070, e);
		}
    }
	
	private JetObject getRootObject()
    {
        return rootObject;
    }


    /**
     * Read Catalog from XMLTree and build equivalent JetObject tree.
     *
     * @param parentObject
     * @param xsElement
     * @return JetObject
     */
    private JetObject buildFromCatalog(JetContainable parentObject, XSElement xsElement) throws LoadXSDException
    {
    	String catalogType = xsElement.getAttDefault("Catalog");
    	JetObject object = null;
    	object = createObject(catalogType);
    	object.setEditable();
        //trim sub-namespace prefix
        object.setInstName(stripNamespacePrefix(xsElement.getName()));
        if (object != null)
        {
            boolean uAreaObjChk = uAreaVerChk && (object instanceof JetRptArea);
            boolean setToAtt = false;
            String xsdValue;
            Hashtable<?,?> cataProps = object.getProperties();
            Object[] keys = XSSerializer.sortPropKey(cataProps, false);
            XSComplexType complexType = xsSerializer.getComplexType(xsElement.getType());
            for (int i = 0; i < keys.length; i++)
            {
                String pName = (String) keys[i];
                String pNameTag = outputRpt.getTag(pName, true);
                xsdValue = null;
                setToAtt = false;
                if (pNameTag != null)
                {
                	if(outputRpt.isAttStartTag(pNameTag)){
                		pNameTag = XMLTags.trimHeader(pNameTag);
                		setToAtt = true;
                	}
                	uAreaLink = uAreaObjChk && pName.equals("Link");
                	if(setToAtt){
                		xsdValue = complexType.getAttDefault(pNameTag);
                	}
                	else{
                		xsdValue = complexType.getValue(pNameTag);
                	}
                    
                    Propertiable pv = (Propertiable) cataProps.get(pName);
                    int oType = typedValues ? -1 : 0;
                    if (typedValues && pv.getPropType()==3)
                    {
                        //BorderStyle
                        if(pName.equalsIgnoreCase((String)PropertyValue.enumPropNames[0][0]))
                        {
                        	oType = outputRpt.getObjectType(object);
                        }
                    }
                    try{
                    	setPropertyValue(oType, pName, pv, uAreaLink, xsdValue);
                    }catch(InvalidPropertyValueException e){
                    	throw new LoadXSDException(200075, e);
                    }
                }
            } //end of for
            Vector<?> children = xsElement.getRefElements();
            if (children != null)
            {
                for (int i = 0; i < children.size(); i++)
                {
                    XSElement childElement = xsSerializer.getElement(((RefElement) (children.elementAt(i))).getName());
                    buildFromCatalog((JetContainable) object, childElement);
                }
            }
		}//end of if object!=null
        if (object != null)
        {
            if (parentObject != null)
            {
                parentObject.add(object);
            }
        }
        return object;
    }

    /**
     * @param parentObject
     * @param element
     * @return JetObject
     * @throws LoadXSDException
     */
    private JetObject buildFromElement(JetContainable parentObject, Element element) throws LoadXSDException, ReadFailureException
    {
    	String catalogType = element.getNodeName();
    	XSComplexType xsComplexType = xsSerializer.getComplexType(catalogType);

    	JetObject object = null;
    	object = createObject(catalogType);
        object.setEditable();
        
        applyComplexType(object, xsComplexType);

        final String instName = getNameAttribute(element);
        if(instName != null){
            object.setInstName(instName);
        }
        
        if (object != null)
        {
            applyElementValues(object, element);
            XSElement xsElement = xsSerializer.getElement(catalogType);
            Vector<?> children = xsElement.getRefElements();
            if (children != null){
            	NodeList allChildren = element.getChildNodes();
            	HashSet<String> nameSet = new HashSet<String>();
            	for(int i=0;i<children.size();i++){
            		RefElement refEle = (RefElement) children.elementAt(i);
            		nameSet.add(refEle.getName());
            	}
            	Node currentNode = null;
            	for(int i=0; i<allChildren.getLength(); i++){
            		currentNode = allChildren.item(i);
            		String nodeName = currentNode.getNodeName();
            		if(nameSet.contains(nodeName)){
                        buildFromElement((JetContainable) object, (Element)currentNode);
            		}
            	}
            }
		}
        if (object != null)
        {
            if (parentObject != null)
            {
                parentObject.add(object);
            }
        }
        
        return object;
    }
    
    //Copies all nodes of the list into a vector.
	private Vector<Node> toNodeVector(NodeList nodeList){
		int iSize = nodeList.getLength();
		Vector<Node> vChildren = new Vector<Node>(iSize);
		
		for(int i=0;i<iSize;i++){
			vChildren.add(nodeList.item(i));
		}
		
		return vChildren;
	}
	
	private Vector<Node> filterNodesByTag(Vector<Node> vChildren, String tagName){
		Vector<Node> vRet = new Vector<Node>();
		for(int i=vChildren.size()-1;i>-1;i--){
			Node n = vChildren.get(i);
			if(n == null){
				continue;
			}
	
			if(tagName.equalsIgnoreCase("position")){
				//"position" is matched case-sensitively.
				if(n.getNodeName().equals(tagName)){
					vRet.insertElementAt(n, 0);
				}
			}
			else{
				if(n!=null && n.getNodeName().equalsIgnoreCase(tagName)){
					vRet.insertElementAt(n, 0);
				}
			}
		}
		return vRet;
	}
    
	private void applyComplexType(JetObject object, XSComplexType complexType) throws LoadXSDException{
    	if (object != null)
    	{
    		boolean uAreaObjChk = uAreaVerChk && (object instanceof JetRptArea);
    		boolean setToAtt = false;
    		String xsdValue;
    		Hashtable<?,?> cataProps = object.getProperties();
    		Object[] keys = XSSerializer.sortPropKey(cataProps, false);
    		for (int i = 0; i < keys.length; i++)
    		{
    			String pName = (String) keys[i];
                String pNameTag = outputRpt.getTag(pName, true);
    			xsdValue = null;
    			setToAtt = false;
    			if (pNameTag != null)
    			{
                	if(outputRpt.isAttStartTag(pNameTag)){
                		pNameTag = XMLTags.trimHeader(pNameTag);
                		setToAtt = true;
                	}
                	uAreaLink = uAreaObjChk && pName.equals("Link");
                	if(setToAtt){
                		xsdValue = complexType.getAttDefault(pNameTag);
                		if(xsdValue==null){
                			xsdValue = complexType.getAttDefault(pName);
                        }
                	}
                	else{
                		xsdValue = complexType.getValue(pNameTag);
                		if(xsdValue==null){
                			xsdValue = complexType.getValue(pName);
                        }
                	}

    			    Propertiable pv = (Propertiable) cataProps.get(pName);
    			    int oType = typedValues ? -1 : 0;
    			    if (typedValues && pv.getPropType()==3)
    			    {
        				oType = outputRpt.getObjectType(object);
    			    }
    			    try{
    			    	setPropertyValue(oType, pName, pv, uAreaLink, xsdValue);
    			    }catch(InvalidPropertyValueException e){
    			    	throw new LoadXSDException(200012,
    			    			new String[]{xsdValue, pName, String.valueOf(oType)}, e);
    			    }
    			}
    		}
		}
    }
    
    private void setPropertyValue(int oType, String pName, Propertiable pv, boolean uAreaLink, String xsdValue)
    throws InvalidPropertyValueException{
    	if (xsdValue != null){
    		boolean gotoDefaultHandler = false;
    		if(xsdValue.length()>2){
	    		if(xsdValue.equals(xsSerializer.AUTOVALUEFLAG) ){
	    			if(pv instanceof JetProperty && ((JetProperty)pv).isEnableAutoValue()){
	    				pv.setAsAutoValue(true);
	    			}
	    			else{
	    				gotoDefaultHandler = true;
	    			}
	    		}
	    		else if (xsdValue.startsWith(xsSerializer.FMLStart)
	    				&& xsdValue.endsWith(xsSerializer.FMLStart)){
	                // fml handler
	    			xsdValue = xsdValue.substring(1, xsdValue.length()-1);
                    if(xsdValue.indexOf(OutputReport.VDELIMERS[1])>=0){
                    	xsdValue = xsdValue.replace(OutputReport.VDELIMERS[1], '\u0007');
                    }
                    if(uAreaLink){
                    	String s =  "1:<0><" + xsdValue.trim().toUpperCase() + LinkPar.BL_DELIM + ">";
                    	pv.set(s);
                    }
                    else
                    	pv.loadFullChangeBy(xsdValue);
	    		}
	    		else{
	    			gotoDefaultHandler = true;
	    		}
    		}
    		else{
    			gotoDefaultHandler = true;
    		}
    		
    		if(gotoDefaultHandler){
    			assignValue(xsdValue, pName, pv, oType);
    		}
    	}
    	else if(pv instanceof JetProperty && ((JetProperty)pv).isEnableAutoValue()){
    		pv.setAsAutoValue(true);
    	}
    }


    /**
     * @param object
     * @param element
     * @throws ReadFailureException
     */
    private void applyElementValues(JetObject object, Element element) throws ReadFailureException{
        if (object != null)
        {
        	String xsdValue = null;
    	    boolean setToAtt = false;
            boolean uAreaObjChk = uAreaVerChk && (object instanceof JetRptArea);
    	    Hashtable<?, ?> cataProps = object.getProperties();
    	    Object[] keys = XSSerializer.sortPropKey(cataProps, false);
    	    for (int i = 0; i < keys.length; i++)
    	    {
    	    	String pName = (String) keys[i];
    	    	String pNameTag = outputRpt.getTag(pName, true);
    	    	xsdValue = null;
    	    	setToAtt = false;
    	    	if (pNameTag != null)
    	    	{
                   	if(outputRpt.isAttStartTag(pNameTag)){
                		pNameTag = XMLTags.trimHeader(pNameTag);
                		setToAtt = true;
                	}
                   	uAreaLink = uAreaObjChk && pName.equals("Link");
                   	if(setToAtt){
                   		Attr att = element.getAttributeNode(pNameTag);
                   		if(att!=null){
                   			xsdValue= att.getValue();
                   		}
                   	}
                   	else{
                   		Vector<Node> children = filterNodesByTag(toNodeVector(element.getChildNodes()), pNameTag);
                   		if(children==null || children.size()==0){
                   			children = filterNodesByTag(toNodeVector(element.getChildNodes()), pName);
                   		}
                   		if(children.size()>0){
                   			if(children.get(0).getFirstChild()==null){
                   				xsdValue= "";
                   			}
                   			else{
                   				xsdValue= children.get(0).getFirstChild().getNodeValue();
                   			}
                   		}
                   	}
                   	
                   	Propertiable pv = (Propertiable) cataProps.get(pName);
                   	int oType = typedValues ? -1 : 0;
                   	if (typedValues && pv.getPropType()==3)
                   	{
                       oType = outputRpt.getObjectType(object);
                   	}
                   	try{
                   		setPropertyValue(oType, pName, pv, uAreaLink, xsdValue);
                   	}catch(InvalidPropertyValueException e){
                   		throw new ReadFailureException(200014,
            					new String[]{xsdValue, pName, String.valueOf(oType)}, e);
                   	}
    	    	}
    	    } //end of for
   		}
    }
    
	/**
	 * Map xml string value to specified type object.
	 * 
	 * @throws InvalidPropertyValueException
	 */
	private void assignValue(String xsdValue, String pName, Propertiable pv,
			int oType) throws InvalidPropertyValueException {
		int iType = pv.getPropType();
		switch (iType) {
		case 14:
			if(xsdValue.length() > 0 ){
				if( OutputReport.isDelimer(xsdValue.charAt(0))){
					// for its element not multiple
					char delimer = xsdValue.charAt(0);
					int idx = xsdValue.indexOf(delimer, 1);
					if (idx > -1) {
						try {
							int iSize = Integer.parseInt( xsdValue.substring(1, idx) );
							// String.valueOf(iSize).length() + 2; Here include 2 '|'
							if (iSize > 0 && countDelimers(xsdValue, delimer)==iSize+1) {
								xsdValue = xsdValue.substring(xsdValue.indexOf(delimer, 1) + 1);
								xsdValue = xsdValue.replace(delimer, '\u0007');
							}
						} catch (NumberFormatException e) {
							if (JRLog.isTrace(6))
							{
								JRLog.trace(6, 6200000, e);												
							}							
						}
					}
				}
			}
			pv.set(xsdValue);
			//no break;
		case 3:
			xsdValue = mapEnumValue(-1, xsdValue, pName, oType);
			pv.set(xsdValue);
			return;
		case 7:
			if (xsdValue.startsWith("~@IER7~")) {
				xsdValue = xsdValue.substring("~@IER7~".length());
				xsdValue = xsdValue.replaceFirst("~@IER7~", "\u0007");
			}
			else{
				URL urlobj = null;
				try{
					urlobj = new URL(xsdValue);
				}catch(MalformedURLException e){
				}
				if(urlobj!=null && (urlobj.toString().startsWith("file://") || urlobj.toString().startsWith("FILE://"))
						&& urlobj.getAuthority()!=null && urlobj.getAuthority().indexOf(":")!=-1){
					//remove the leading 'file://' from paths stored like 'file://C:/tmp.csv'.
					xsdValue = urlobj.getAuthority() + urlobj.getFile();
				}
			}
			pv.set(xsdValue);
			//no break;
		case 13:
			if(uAreaLink){
				xsdValue = "1:<-1>" + "<" +LinkPar.BL_DELIM + ">" + xsdValue;
				pv.set(xsdValue);
				return;
			}
			//no break;
		case 8:
			if(xsdValue.indexOf("~@PAR~")!=-1){
				xsdValue = xsdValue.replaceAll("~@PAR~", new String(LinkPar.DELIM));
			}
			pv.set(xsdValue);
			break;
		case 4:
			try {
				double dv = Double.parseDouble(xsdValue);
				((JetUnitNumber) pv).setUnitValue(Unit.convertInchToUnit(dv));
			} catch (NumberFormatException e) {
				//must continue process next value!
				if (JRLog.isTrace(6)) {
					JRLog.trace(6, "Load from XML Warnning, Value(" + xsdValue
							+ ") is not Number Format for Property:" + pName);
				}
			}
			return;
		case 10:
			//empty references are not registered.
			if (xsdValue.length() > 0) {
				pendingReferences.put(pv, xsdValue);
			}
			return;
		case 2:
			if(xsdValue.equalsIgnoreCase("Transparent")){
				((JetColor) pv).set("Transparent");
			}			
			else{
				if(xsdValue.startsWith("0x") || xsdValue.startsWith("0X")){
					xsdValue = "ff" + xsdValue.substring(2);
				}
				long iColor = Long.valueOf(xsdValue, 16).intValue();
				((JetColor) pv).set(new Color((int) iColor, true));
			}
			return;
		case 0:
			if (pv instanceof JetReferences) {
				if(xsdValue.indexOf(39)>-1){
					xsdValue = xsdValue.replace('\'', "\u0007".charAt(0));
				}
				((JetReferences) pv).set(xsdValue);
				return;
			}
			pv.set(xsdValue);
			return;
		case 9:
		case 12:
			if (xsdValue.length() > 0) {
				if ((OutputReport.isDelimer(xsdValue.charAt(0)))) {
					// for its element not multiple
					char delimer = xsdValue.charAt(0);
					int idx = xsdValue.indexOf(delimer, 1);
					if (idx > -1) {
						try {
							int iSize = Integer.parseInt(xsdValue.substring(1, idx));
							// String.valueOf(iSize).length() + 2; Here include 2 '|'
							if (iSize > 0 && countDelimers(xsdValue, delimer) == iSize + 1) {
								xsdValue = xsdValue.substring(xsdValue.indexOf(delimer, 1) + 1);
								xsdValue = xsdValue.replace(delimer, '\u0007');
							}
						} catch (NumberFormatException e) {
							if (JRLog.isTrace(6)) {
								JRLog.trace(6, 6200000, e);
							}
						}
					}
				}
			} else {
                    if (JRLog.isTrace(6))
                    {
                        JRLog.trace(6, "......Property name :" + pName);
                    }
                }
                pv.set(xsdValue);
                return;
		}//end for switch
		
        if (pv instanceof JetString)
        {
            if (xsdValue.indexOf("~@CR7~") != -1)
            {
                xsdValue = xsdValue.replaceAll("~@CR7~", new String("\u0007"));
            }
        }
    	pv.set(xsdValue);
    }

    /**
     * Maps a border style name to the matching line style name for cell and graphic objects.
     */
    private static String mapEnumValue(int fromVer, String xsdVal, String pName, int objType) {
		if (objType != DSTemplatible.BOX
				&& objType != DSTemplatible.ARCSHAPE
				&& objType != DSTemplatible.OVALSHAPE
				&& objType != DSTemplatible.ROUNDBOXSHAPE) {
    		return xsdVal;
    	}
    	if(pName.equals("BorderStyle"))
    	{
    		for (int i = 0; i < EnumerationConstant.BORDERSTYLE_STR_NAMES.length; i++)
    		{
    			String text = EnumerationConstant.BORDERSTYLE_STR_NAMES[i];
    			if(text.equals(xsdVal))
    			{
            		return EnumerationConstant.LINESTYLE_ALL_STR_NAMES[i];
    			}
    		}
			return xsdVal;
    	}
		return xsdVal; 
    }

    private static int countDelimers(String str, char delimer){
    	int num = 0;
    	for(int idx=0; idx<str.length() && idx!=-1;idx++){
    		idx = str.indexOf(delimer, idx);
    		if(idx>-1){
    			num++;
    		}
    		else{
    			break;
    		}
    	}
    	return num;
    }
    
    private static String stripNamespacePrefix(String qualifyName){
    	int idx = qualifyName.lastIndexOf('_');
    	if(idx>-1){
    		return qualifyName.substring(idx+1);
    	}
    	return qualifyName;
    }
    
    private static String getNameAttribute(Element element)
    {
        String name = null;
        NamedNodeMap atts = element.getAttributes();
        for (int i = 0; i < atts.getLength(); i++)
        {
            Node node = atts.item(i);
            if (node.getNodeName().equalsIgnoreCase("Name"))
            {
                name = node.getNodeValue();
                break;
            }
        }
        return name;
    }

    public static final Hashtable<String, String> mapping = new Hashtable<String, String>();

    static
    {
    	for(int i=0; i<ClassType.ClassTag.length; i++)
    	{
    		mapping.put(getTag(ClassType.ClassTag[i]), ClassType.getClassNameByClassTag(ClassType.ClassTag[i]));
    	}
		
    	mapping.put(getTag("WherePortion"), "jet.universe.JetUWherePortion");
		
    	mapping.put(getTag("GoogleMap"), "jet.report.gmap.JetRptGMap");
    }

    public static String getTag(String tagName){
		String dispName = JResource.getXMLTag(tagName);
		if(dispName==null){
			dispName = CharTools.isValidName(tagName) ? tagName
					 : CharTools.getValidName(tagName);
		}
		return dispName.trim();
	}
    
    public static JetObject createObject(String catalogType) throws LoadXSDException
	{
    	String clsName = mapping.get(catalogType);
    	if(clsName!=null){
    		JetObject object = null;
    		try {
				object = (JetObject) Class.forName(clsName).newInstance();
			} catch (ClassNotFoundException e) {
				throw new LoadXSDException(200010,
                		new String[]{clsName}, e);
			} catch (InstantiationException e) {
				throw new LoadXSDException(200076, 
						new String[] {clsName}, e);
			} catch (IllegalAccessException e) {
				throw new LoadXSDException(200077, 
						new String[] {clsName}, e);
			}
			return object;
    	}

    	throw new LoadXSDException(200011,
                		new String[]{catalogType}, null);
	}
    
    private void writeOutputFile(String expFilePath, DiskStore diskStore) throws WriteFailureException
    {
        Clocker t = new Clocker();
        String rptExt = getFileExtension(sourcePath);
        if(!rptExt.startsWith("."))
        	rptExt = '.' + rptExt;
        String filePath;
        if(new File(expFilePath).isDirectory())
        	filePath = expFilePath;
        else
        	filePath = new File(expFilePath).getParent();
        File rptFile = new File(filePath, rootName + rptExt);
        try {
            if (!isInsideFolder(new File(filePath == null ? "." : filePath), rptFile)) {
                throw new WriteFailureException(new IOException("Report name leads outside the output folder: " + rootName));
            }
        } catch (IOException e) {
            throw new WriteFailureException(e);
        }
        
        if (rootObject instanceof JetUUniverse)
        {
            ((JetUUniverse) rootObject).PrepareBeforeSaveForXMLCat();
        }
        
        new JetCWriter().write(rootObject, rptFile.getAbsolutePath(), rootName);
        
        outPuts.push(rptFile.getAbsolutePath());
        t.output("XML Write to file : " + rptFile + " : ");
        if(diskStore!=null){
	        try {
				diskStore.fileUpdated(rptFile);
			} catch (OutOfSpaceException e) {
				rptFile.delete();
	            t.output("XML Write to file : " + rptFile + " : failed because no enough space.");
				throw new WriteFailureException(e);
				
			} catch (IOException e) {
				rptFile.delete();
	            t.output("XML Write to file : " + rptFile + " : failed because no enough space!");
				throw new WriteFailureException(e);
			}
        }
    }

    private static boolean isInsideFolder(File folder, File file) throws IOException {
        String folderPath = folder.getCanonicalPath();
        if (!folderPath.endsWith(File.separator)) {
            folderPath = folderPath + File.separator;
        }
        return file.getCanonicalPath().startsWith(folderPath);
    }

    /**
     * Get the report file extension of an XML file name, ".cls" if it has none.
     * @param xmlFile
     * @return
     */
    private static String getFileExtension(String xmlFile){
        String rptExt = ".cls";

        if(xmlFile.toLowerCase().endsWith(".xml"))
        	xmlFile = xmlFile.substring(0, xmlFile.length()-".xml".length());
    	int idx = xmlFile.lastIndexOf('.');
        if(idx>-1){
        	rptExt = xmlFile.substring(idx+1);
        }
        return rptExt;
    }
    
    /**
     * @param xsdName
     * @return
     */
    public static JetObject toObject(String xsdName) throws ReadFailureException, LoadXSDException
    {
        XMLToObject xmlToObject = new XMLToObject(xsdName);
        return xmlToObject.getRootObject();
    }

    public static Vector<?> toObject(String xsdName, String expFolder)
    throws ReadFailureException, LoadXSDException, WriteFailureException
	{
    	logger.debug("deprecated API called[XMLToObject#toObject(String xsdName, String expFolder)]----- It was Error if not in Designer or DesignerAPI Context.");
		return toObject(xsdName, (DiskStore)null, expFolder);
	}
    
    /**
     * @param xsdName:
     *            input XMLfile
     * @param expFolder:
     *            output filename or Folder
     * @return outputs
     * @throws ReadFailureException
     * @throws LoadXSDException
     */
    public static Vector<?> toObject(String xsdName, DiskStore diskStore, String expFolder)
    throws ReadFailureException, LoadXSDException, WriteFailureException
    {
        XMLToObject exportor = new XMLToObject(xsdName);
        exportor.writeOutputFile(expFolder, diskStore);
        return exportor.getOutputs();
    }
    
    /**
     * @param xsdName
     * @return
     */
    public static String getRptCatName(String xsdName) throws ReadFailureException, LoadXSDException
    {
        XMLToObject xmlToObject = new XMLToObject(xsdName);
        JetObject rpt = xmlToObject.getRootObject();
        if(rpt instanceof JetRptReportPanel){
            XSComplexType rptType = xmlToObject.xsSerializer.getComplexType(xmlToObject.rootName);
            return rptType.getValue("CatalogName");
        }
        return null;
    }
    
    public static JetObject toObject(InputStream inStream,int inStreamType) throws ReadFailureException, LoadXSDException{
    	XMLToObject xmlToObject = new XMLToObject(inStream,inStreamType);
    	return xmlToObject.getRootObject();
    }
    public static JetObject toObject(Document document,int documentType) throws ReadFailureException, LoadXSDException
    {
    	XMLToObject xmlToObject = new XMLToObject(document,documentType);
    	return xmlToObject.getRootObject();
    }
    private XMLToObject(InputStream inStream, int documentType) throws ReadFailureException,LoadXSDException {
    	//other document types are only allowed where text files are enabled.
        if (documentType!=10 && !ReportEnv.getTextFile())
        {
            throw new ReadFailureException(200073, 
            	new String[] {JResource.getMessage("XMLOPEN_RESTRICT")}, null);
        }
        String err = null;
    	try {
			document = XMLTools.getDocument(inStream);
		} catch (IOException e) {
			err = e.getMessage();
			throw new ReadFailureException(200074, e);
		}
		if(document==null){
			if( logger.isErrorEnabled() ){
				logger.error("XMLToObject\n"+(err==null?"Fail to parse XML Document from Stream!":err));
			}
			throw new LoadXSDException(200084);
		}
		
		initDocument("<Unkown Input-Stream>", documentType);
	}
    private XMLToObject(Document document, int documentType) throws ReadFailureException,LoadXSDException{
    	//other document types are only allowed where text files are enabled.
        if (documentType!=10 && !ReportEnv.getTextFile())
        {
            throw new ReadFailureException(200073, 
            	new String[] {JResource.getMessage("XMLOPEN_RESTRICT")}, null);
        }
		if(document==null){
			if( logger.isErrorEnabled() ){
				logger.error("XMLToObject\n"+"No XML Document to Parse!");
			}
			throw new LoadXSDException(200084);
		}
    	this.document = document;
    	initDocument("<Unkown Input-Document>", documentType);
    }
	private void initDocument(String xmlFile, int documentType)throws ReadFailureException,LoadXSDException{
    	checkSerialVersion();
    	//older serials need the area link conversion
    	uAreaVerChk = serial < 65553;
    	String xsdFile = "";
    	boolean xsdFileSetted = false;
    	Attr att = document.getDocumentElement().getAttributeNode(
    			"xsi" + XSSerializer.COLON + SchemaSymbols.XSI_NONAMESPACESCHEMALOCATION);
    	if(att!=null){
    		String attXSDFile = att.getValue();
			if (attXSDFile != null && attXSDFile.trim().length() > 0) {
				// a path with '/' or '\' is used as given, a bare name is resolved in the template folder
				int lastIndex = attXSDFile.lastIndexOf('/');
				if (lastIndex == -1) {
					lastIndex = attXSDFile.lastIndexOf('\\');
				}
				if (lastIndex != -1) {
					xsdFile = attXSDFile;
				} else {
					xsdFile = Env.templatePath + attXSDFile;
				}
				if (new File(xsdFile).exists()) {
					attXSDFile = null;
					try {
						xsSerializer = loadXSDFile(xsdFile);
						xsdFileSetted = true;
					} catch (NullPointerException e) {
						throw new LoadXSDException(200084);
					}
				}//end check if attXSDFile exist.
			}//end check if attXSDFile valid
		}//end check if attribute exist
    	if(!xsdFileSetted){
	    	//Use a built-in XSD.
	        switch(documentType){
	        	case 2:
	    	    {
	    	    	xsSerializer = loadBuiltinXSD("resource/images/XCatalog.gif");
	    	    	break;
	    	    }
	    	    case 4:
	        	case 5:
	    	    {
	    	    	xsSerializer = loadBuiltinXSD("resource/images/xAcl.gif");
	    	    	break;
	    	    }
	    	    case 9:
	    	    case 10:
	    	    {
	    	    	xsSerializer = loadBuiltinXSD("resource/images/XReport.gif");
	    	    	break;
	    	    }
	            default:
	            {
				   if(xmlFile!=null){
					   if(xmlFile.toLowerCase().endsWith(".cls.xml")) {
					       	xsSerializer = loadBuiltinXSD("resource/images/XReport.gif");
					   }					   
					 if(xmlFile.toLowerCase().endsWith(".cat.xml")) {
						 xsSerializer = loadBuiltinXSD("resource/images/XCatalog.gif");
						 break;
					   }						   
					 if(xmlFile.toLowerCase().endsWith(".acl.xml")) {
						xsSerializer = loadBuiltinXSD("resource/images/xAcl.gif");
						break;
					 }					  
					 if(xmlFile.toLowerCase().endsWith(".pre.xml")) {
						xsSerializer = loadBuiltinXSD("resource/images/XJetUPrejoins.gif"); 
						break;
					 }
					 if(xmlFile.toLowerCase().endsWith(".wsld")) { 
						xsSerializer = loadBuiltinXSD("resource/images/XReport.gif");
					 }
				   }				   
	    	    break;
	    	}
	        }

    	}
    	loadFromSerializer(xsSerializer, xmlFile, xsdFileSetted, xsdFile);
	}
}
