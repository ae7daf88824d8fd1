package jet.export.xml;

import com.mirevo.util.JRLog;

import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Image;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import jet.controls.JetBytes;
import jet.controls.JetColor;
import jet.controls.JetContainable;
import jet.controls.JetCustomerProperty;
import jet.controls.JetEnumeration;
import jet.controls.JetImgProperty;
import jet.controls.JetImgVector;
import jet.controls.JetMappingTable;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.JetReference;
import jet.controls.JetReferences;
import jet.controls.JetRootable;
import jet.controls.JetString;
import jet.datastream.DSTemplatible;
import jet.export.xml.xs.RefElement;
import jet.export.xml.xs.SchemaSymbols;
import jet.export.xml.xs.XSAttribute;
import jet.export.xml.xs.XSComplexType;
import jet.export.xml.xs.XSElement;
import jet.export.xml.xs.XSSimpleElement;
import jet.jetc.ReadFailureException;
import jet.naming.ClassType;
import jet.report.JetRptInput;
import jet.reportLogic.objectInfo.FormattedInfo;
import jet.util.LinkPar;
import jet.xml.XMLTools;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class OutputFormatInfo extends XMLTags{
	static final char VDELIMER = '\'';
	static final char[] VDELIMERS = {VDELIMER , '|', '/', '\\', ',', ';', ':', '`'};
	private static int decimalPlaces = 5;
	private static double zeroTolerance = 0.000005;
	private Hashtable typeNameByClass = new Hashtable();

	OutputFormatInfo(XSSerializer schema) {
		mapping.put("Map","jet.reportLogic.objectInfo.MapInfo");
		mapping.put("Area","jet.reportLogic.objectInfo.AreaInfo");
		super.setSchema(schema);
	}

	protected XSComplexType getObjCmpTypeNode(String typeName, String className) {
		String existTypeName = (String)typeNameByClass.get(className);
		XSComplexType xsComplexType = null;
		if (existTypeName!=null) {
			xsComplexType = xs.getComplexType(existTypeName);
			if (xsComplexType == null) {
				xsComplexType = xs.getComplexType(typeName);
				if (xsComplexType != null) {
					typeNameByClass.put(className,typeName);
				}
			}
		}

		if (xsComplexType==null) {
			if (xs.isNewXS()) {
				xsComplexType = xs.createComplexType(typeName);
				if (xsComplexType == null) {
					xsComplexType = xs.getComplexType(typeName);
				}
				try {
					JetObject tmpl = (JetObject)Class.forName(className).newInstance();
					typeNameByClass.put(className ,typeName );
					Hashtable cataProps = tmpl.getProperties();
					Object[] keys = XSSerializer.sortPropKey(cataProps, true);
					for (int i =0; i<keys.length; i++) {
						String pName = (String)keys[i];
						String pNameTag = getTag(pName,true);
						boolean setToAtt = false;
						if (pNameTag!=null){
							if (isAttStartTag(pNameTag) ) {
								pNameTag = trimHeader(pNameTag);
								setToAtt = true;
							}
							JetProperty pv = (JetProperty)cataProps.get(pName);
							int oType = getObjectType(tmpl);
							String pValue = getPropertyValue(pName, pv);
							boolean canChangeBy = pv.canChangeByOthers();
							canChangeBy = canChangeBy && (pv.getPropType()!=3)
								&& !(pv instanceof JetReference )
								&& !(pv instanceof JetReferences );
							addXSComplextTypeProp(xsComplexType, pv.getPropType() , pValue, oType, pName, pNameTag,setToAtt, canChangeBy);
						}
					}
				} catch(ClassNotFoundException e) {
					if (JRLog.isTrace(6))
						JRLog.trace(6,6200000,e);
				} catch(InstantiationException e1) {
					if (JRLog.isTrace(6))
						JRLog.trace(6,6200000,e1);
				} catch(IllegalAccessException e2) {
					if (JRLog.isTrace(6))
						JRLog.trace(6,6200000,e2);
				}
			} else {
				xsComplexType = xs.getComplexType(typeName);
				typeNameByClass.put(className,typeName);
			}
		}
		return xsComplexType;
	}

	protected void addPropertyNodes(Element parent, Hashtable props, JetObject obj, XSComplexType complexType) {
		Object[] keys = XSSerializer.sortPropKey(props,true);// to display in order
		for (int i=0;i<keys.length;i++) {
			String pName = (String)keys[i];
			JetProperty pv = obj.nameToProperty(pName);
			String pValue = getPropertyValue(pName, pv);
			pValue = encodeDelimChar(pValue);
			addPropertyNode(parent, complexType, pName, pValue, pv.isChangeByOther());
		}
	}

	protected void addPropertyNodes(Element parent, FormattedInfo info, XSComplexType complexType) {
		Hashtable<String,String> props = info.getToXMLProperties();
		Hashtable<String,Boolean> marks = info.getToXMLPropMarks();
		Object[] keys = XSSerializer.sortPropKey(props,true);// to display in order
		for (int i=0;i<keys.length;i++) {
			String pName = (String)keys[i];
			String pValue = props.get(pName);
			pValue = encodeDelimChar(pValue);
			Boolean mark = marks.get(pName);
			addPropertyNode(parent, complexType, pName, pValue, mark!=null && mark.booleanValue());
		}
	}

	final protected String encodeDelimChar(String orgText) {
		return orgText.replace("\u0007", JETVECTOR_DIM_REPLACE);
	}

	final protected String decodeDelimChar(String orgText) {
		return orgText.replace(JETVECTOR_DIM_REPLACE, "\u0007");
	}

	public int getObjectType(JetObject object){
		if (object instanceof DSTemplatible) {
			DSTemplatible dstemp = (DSTemplatible)object;
			int type = dstemp.getObjectType();
			if (type == DSTemplatible.CHARTPLATFORM
					|| type == DSTemplatible.CHART2DCOORDINATEPAPER
					|| type == DSTemplatible.CHARTCOORDINATEPAPER
					|| type == DSTemplatible.CHARTLEGEND
					|| type == DSTemplatible.CHARTLABEL) {
				return type;
			}
		}
		if( hasTypeFlag64(object)){
			return 64;
		}
		if (object instanceof JetRptInput)
			return -2;
		return (object instanceof DSTemplatible)? -1: 0;
	}

	private static boolean hasTypeFlag64(JetObject object){
	return ( object instanceof DSTemplatible && (((DSTemplatible) object ).getObjectType() & 0x40) != 0);
	}

	/**
	 * add property node
	 */
	protected void addXSComplextTypeProp(XSComplexType xsComplexType, int pType,String pValue, int oType, String pName,String pNameTag, boolean setToAtt, boolean isChangeByOther) {
		String xsType ;
		boolean isExternal = false;
		if (pType == 3) {
			xsType = PropertyValue.getEnumType(oType , pName);
			if (xsType==null )
				return;
			xs.addSimpleEnumType(xsType);
			isExternal = true;
		}else
			xsType = XSTypes.getBasePropType(pType);
		if (setToAtt)
			xsComplexType.setAttribute(new XSAttribute(pNameTag, xsType,pValue));
		else
			xs.addSimpleElement(xsComplexType ,pNameTag,xsType,isExternal,pValue, isChangeByOther);
	}

	private static String formatInches(int unitV){
		double in = Unit.convertUnitToInch(unitV);
		if( Math.abs(in)<zeroTolerance)
			return ZERO_TEXT;
		String ret = in +zeroTolerance +"";
		int idx = ret.indexOf('.');
		if(  idx >-1 && ret.length()>idx +decimalPlaces){
			ret = ret.substring( 0, idx +decimalPlaces+1);
		}
		return ret;
	}

	public String getPropertyValue(String pName, JetProperty pv ) {
		String value = "";
		Object v = pv.getObject();
		int iType = pv.getPropType();
		switch( iType ){
			case 0:
				if( !pv.isNull()){
					if( pv instanceof JetBytes)
						value = pv.toString();
					else
						value = pv.toString();
					if(value != null && value.length()>0 && pv instanceof JetBytes
						|| !( pv instanceof JetReferences) || value==null)
						break;
					int iSize = ((JetReferences)pv).getLength();
					JetObject[ ]vv = (JetObject[ ]) v;
					if( iSize > 0 ){
						value =vv[ 0 ].getInstName()+"";
						for( int i =1; i <iSize; i ++ )
							value +=VDELIMERS[ 0 ] +vv[ i ].getInstName() + "";
					}
				}
				break;
			case 1:
				if( v != null )
					value =v+"";
				break;
			case 2:
				if( v instanceof Color)
					value =getColor( ( Color ) v );
				else
					if( v == null)
						value="Transparent";
					else
						value=v + "";
				break;
			case 3:
				value = ((JetEnumeration)pv).getCurKey();
				break;
			case 4:
				if( v instanceof Number){
					value = formatInches(((Number)v).intValue());
				}else
					value = v + "";
				break;
			case 5:
				value =v + "";
				break;
			case 6:
			case 15:
				value=(String)v;
				if(value!=null&&value.indexOf("\u0007")!=-1)
					value=value.replaceAll( new String ("\u0007"),JETVECTOR_DIM_REPLACE);
				break;
			case 7:
				if( v instanceof Image || v == null )
					value = ( ( JetImgProperty ) pv ).get( );
				else
				 	if( v != null )
					value = v + "";
				 break;
			case 8:
			case 13:
				value =new String(((JetCustomerProperty)pv).toByteArray());
				if(value.indexOf(LinkPar.DELIM)!=-1)
					value = value.replaceAll( new String (LinkPar.DELIM),LINKPAR_DIM_REPLACE);
				break;
			case 9:
				if( v != null ){
					Vector vv = ( Vector ) pv.getObject();
					int iSize = vv.size();
					if( iSize > 0 ){
						if( iSize == 1 )
							value =vv.elementAt( 0 ) +"";
						else{
							char vDelimer =chooseDelimer( vv );
							value =vDelimer + "" + iSize;
							for( int i =0; i <iSize; i ++ )
								value +=vDelimer + "" + (String)vv.elementAt( i );
						}
					}
				}
				break;
			case 10:
				break;
			case 12:
				if( v != null ){
					Vector vv = ( ( JetImgVector )pv ).getPropInfoList();
					int iSize = vv.size();
					if( iSize > 0 ){
						if( iSize == 1 )
							value =vv.elementAt( 0 ) +"";
						else{
							char vDelimer =chooseDelimer( vv );
							value =vDelimer + "" + iSize;
							for( int i =0; i <iSize; i ++ )
								value +=vDelimer + "" + (String)vv.elementAt( i );
						}
					}
				}
				break;
			case 14:
				Vector itemVec = ((JetMappingTable)pv).getItemsVector();
				int iSize = itemVec.size();
				if (iSize ==1)
					value = itemVec.elementAt(0)+"";
				else if (iSize>1){
					char vDelimer =chooseDelimer( itemVec );
					value =vDelimer + "" + iSize;
					for( int i =0; i <iSize; i ++ )
						value +=vDelimer + "" + (String)itemVec.elementAt( i );
				}
				break;
			default:
				if( v != null )
					value = String.valueOf( v );
				break;
		}
		return value;
	}

	private void addPropertyNode(Element parent, XSComplexType complexType, String pName, String pValue, boolean isChangeByOther) {
		String xsTag = getTag(pName, true);
		if (xsTag==null) return;
		String xsdValue;
		if( isAttStartTag(xsTag ) )
			xsdValue = complexType.getAttDefault(trimHeader(xsTag));
		else
			xsdValue = complexType.getValue(xsTag);
		if (xsdValue == null) return;
		if (pValue!=null && ((pValue.length()>0 && !pValue.equals(xsdValue))
			|| (pValue.length()==0 && xsdValue!=null && xsdValue.length()>0))) {
			if (isChangeByOther) {
				pValue = xs.FMLStart + pValue + xs.FMLStart;
			}
			appendChild(pName, pValue, parent);
		}
	}


	String getInstName(String qualifyName){
		if (qualifyName != null && qualifyName.trim().length() == 0)
			qualifyName = null;
		else if (qualifyName != null)
			qualifyName = qualifyName.replace( '.', '_');
		return qualifyName;
	}

	private static char chooseDelimer( Vector vv ){
		for( int i =0; i <VDELIMERS.length; i ++ ){
			char delimer =VDELIMERS[ i ];
			int idx =-1;
			for( int j =0; j <vv.size() && idx ==-1; j ++ )
				idx =( ( String )vv.elementAt( j ) ).indexOf( delimer );
			if( idx ==-1 )
				return delimer;
		}
		return VDELIMERS[ 1 ];
	}

	static boolean isDelimer( char c ){
		for( int i =0; i <VDELIMERS.length; i ++ )
			if( VDELIMERS[ i ] ==c )
				return true;
		return false;
	}

	public static final boolean bRun = true;
	public static final String LINKPAR_DIM_REPLACE ="~@PAR~";
	public static final String JETVECTOR_DIM_REPLACE ="~@CR7~";
// -------------------------- XML部分 -------------------------------------------------------
	/**
	 * obj to xml
	 */
	protected final Document putObject(Object object) {
		Document document = XMLTools.createDocument();
		setCurDocument(document);
		if (object instanceof JetObject){
			Element parentNode = createObjectNode( null,( JetObject)object);
			if( parentNode != null  )
				document.appendChild(parentNode );
		}
		else if (object instanceof FormattedInfo) {
			Element parentNode = createInfoNode(null,( FormattedInfo)object);
			if( parentNode != null  )
				document.appendChild(parentNode);
		}
		return document;
	}

	private static final String ZERO_TEXT = "0";
	private static final String ONE_TEXT = "1";
	private final Element createObjectNode( Element eleParent,JetObject object ){
		String typeName = object.getInstancePrefix();
		XSComplexType cmpType = getObjCmpTypeNode( XMLToObject.getTag(typeName), object.getClass().getName());
		Element objectNode = createNode(eleParent,typeName,null,!(object instanceof JetRootable), typeName );
		if( objectNode == null  )
		{
			if (JRLog.isError( 2 ))
				JRLog.error( 2,2210400,new String[] { typeName ,eleParent == null ? "root":eleParent.getNodeName()});
			return null;
		}
		if( eleParent == null  ){
			objectNode.setAttribute( XSSerializer.PREFIX_XMLNS +XSSerializer.COLON +"xsi", SchemaSymbols.URI_XSI );
			setAttribute( objectNode, SchemaSymbols.ATT_VERSION, VERSION, "decimal", true );
		}
		if( cmpType != null ){
			Hashtable cataProps = object.getProperties();
			addPropertyNodes( objectNode, cataProps, object ,cmpType);
		} 
		setAttribute( objectNode, SchemaSymbols.ATT_TYPE, ZERO_TEXT, "int", false );
		if( object instanceof JetContainable ){
			Vector children = ( ( JetContainable ) object ).getChildren();
			for( int i =0; i <children.size(); i ++ ){
				createObjectNode( objectNode,( JetObject )children.elementAt( i ) );
			}
		}
		return objectNode;
	}

	private final Element createInfoNode( Element eleParent,FormattedInfo info ){
		String typeName = info.getXMLTagName();
		XSComplexType cmpType = getObjCmpTypeNode( XMLToObject.getTag(typeName), typeName);
		Element objectNode = createNode(eleParent,typeName,null,false, typeName );
		if( objectNode == null  )
		{
			if (JRLog.isError( 2 ))
				JRLog.error( 2,2210400,new String[] { typeName ,eleParent == null ? "root":eleParent.getNodeName()});
			return null;
		}
		if( cmpType != null ){
			addPropertyNodes( objectNode, info, cmpType );
		}
		if( eleParent == null  ){
			objectNode.setAttribute( XSSerializer.PREFIX_XMLNS +XSSerializer.COLON +"xsi", SchemaSymbols.URI_XSI );
			setAttribute( objectNode, SchemaSymbols.ATT_VERSION, VERSION, "decimal", true );
		}
		setAttribute( objectNode, SchemaSymbols.ATT_TYPE, ONE_TEXT, "int", false );
		List children = info.getToXMLChildren();
		if (children!=null){
			for (int i=0; i<children.size(); i++) {
				Object obj = children.get(i);
				if (obj instanceof FormattedInfo){
					createInfoNode(objectNode,(FormattedInfo)obj);
				} else if (obj instanceof JetObject){
					createObjectNode(objectNode,(JetObject)obj);
				}
			}
		}
		return objectNode;
	}

	protected Object loadObject(Element element) throws LoadXSDException ,ReadFailureException{
		String value = element.getAttribute(SchemaSymbols.ATT_TYPE);
		int type = (value.trim().length()==0) ? 0 : Integer.parseInt(value);
		if (type==Integer.parseInt(ZERO_TEXT))
			return loadJetObject( element );
		else
			return loadFormattedInfo(element);
	}

	private JetObject loadJetObject(Element element) throws LoadXSDException ,ReadFailureException{
		String objTag = element.getNodeName();
		XSComplexType xsComplexType = xs.getComplexType(objTag);
		JetObject object = (JetObject)createInstance(ClassType.getClassNameByClassTag(objTag));
		object.setEditable();
		applySchemaProperties(object,xsComplexType);
		applyElementValues(object, element);
		XSElement xsElement = xs.getElement(objTag); //get ChildrenXSElements
		Vector children = xsElement.getRefElements();
		if (children!=null && object instanceof JetContainable) {
			NodeList allChildren = element.getChildNodes();
			HashSet nameSet = new HashSet();
			for (int i=0;i<children.size();i++) {
				nameSet.add(((RefElement)children.elementAt(i)).getName());
			}
			Node currentNode = null;
			for (int i=0;i<allChildren.getLength();i++) {
				currentNode = allChildren.item(i);
				String nodeName = currentNode.getNodeName();
				if (nameSet.contains(nodeName)) {
					JetObject curChild = loadJetObject((Element)currentNode);
					if (curChild!=null )
						((JetContainable)object).add(curChild);
				}
			}
		}
		return object;
	}

	private FormattedInfo loadFormattedInfo(Element element) throws LoadXSDException ,ReadFailureException{
		String infoTag = element.getNodeName();
		XSComplexType xsComplexType = xs.getComplexType(infoTag);
		FormattedInfo object = (FormattedInfo)createInstance((String)mapping.get(infoTag));

		List defList = xsComplexType.simpleElements;
		for (int i=0;i<defList.size();i++) {
			XSSimpleElement ele = (XSSimpleElement)defList.get(i);
			String pName = ele.getName();
			String value = xsComplexType.getValue(pName);
			Vector children = filterNodesByTag(nodeListToVector(element.getChildNodes()),pName);
			if (children.size()>0)
				value = ((Node)children.get(0)).getFirstChild()==null ? "" : ((Node)children.get(0)).getFirstChild().getNodeValue();
			value = decodeDelimChar(value);
			if (value.length()>2&&value.startsWith(xs.FMLStart) && value.endsWith(xs.FMLStart)) {
				value = value.substring(1, value.length()-1);
				object.setXMLProperty(pName, value, true);
			} else {
				object.setXMLProperty(pName, value,false);
			}
		}

		List children = new Vector();
		defList = xs.getElement(infoTag).getRefElements();
		HashSet nameSet = new HashSet();
		for (int i=0;i<defList.size();i++) {
			nameSet.add(((RefElement)defList.get(i)).getName());
		}
		Node currentNode = null;
		NodeList allChildren = element.getChildNodes();
		for (int i=0;i<allChildren.getLength();i++) {
			currentNode = allChildren.item(i);
			String nodeName = currentNode.getNodeName();
			if (nameSet.contains(nodeName)) {
				Object curChild = loadObject((Element)currentNode);
				if (curChild!=null)
					children.add(curChild);
			}
		}
		object.setXMLChildren(children);
		return object;
	}

	private Object createInstance(String clsName) throws LoadXSDException{
		if( clsName != null ){
			try{
				return Class.forName( clsName ).newInstance();
			}catch( ClassNotFoundException e0 ){
				throw new LoadXSDException(200010, new String[] { clsName }, e0);
			}catch( InstantiationException e1 ){
				throw new LoadXSDException(200076, new String[] { clsName }, e1);
			}catch( IllegalAccessException e2 ){
				throw new LoadXSDException(200077, new String[] { clsName }, e2);
			}
		} else
			throw new LoadXSDException(200011, new String[] { clsName }, null);
	}

	
	private void applySchemaProperties(JetObject object, XSComplexType complexType)  throws LoadXSDException{
		Hashtable cataProps = object.getProperties();
		Object[] keys = XSSerializer.sortPropKey(cataProps,false);
		for (int i=0;i<keys.length; i++) {
			String pName =(String)keys[i];
			String pNameTag = getTag(pName,true);
			String xmlValue = complexType.getValue(pNameTag);
			if( xmlValue != null && xmlValue.length()>0 ){
				xmlValue = decodeDelimChar(xmlValue);
				JetProperty prop =object.nameToProperty( pName );
				if (xmlValue.length()>2 && xmlValue.startsWith(xs.FMLStart) && xmlValue.endsWith(xs.FMLStart)) {
					xmlValue = xmlValue.substring(1, xmlValue.length()-1);
					prop.setChangeByObject(xmlValue);
				} else
					setPropertyFromXml(xmlValue, prop);
			}
		}
	}

	private void setPropertyFromXml(String xmlValue, JetProperty pv) {
		int iType = pv.getPropType( );
		switch( iType ){
			case 0:
				if( pv instanceof JetReferences ){
					if (xmlValue.indexOf('\'') > -1 )
						xmlValue = xmlValue.replace('\'', "\u0007".charAt(0));
					((JetReferences)pv).set( xmlValue);
				}
			case 7:
				URL urlobj = null;
				try {
					urlobj = new URL( xmlValue);
				} catch (MalformedURLException e) {
				}
				if (urlobj!=null
					&& (urlobj.toString().startsWith("file://") || urlobj.toString().startsWith("FILE://"))
					&& urlobj.getAuthority().indexOf(":")!=-1)
					xmlValue = urlobj.getAuthority() + urlobj.getFile();
				pv.set( xmlValue);
				break;
			case 2:
				if( !xmlValue.equalsIgnoreCase ( "Transparent" ) ) {
					if (xmlValue.startsWith("0x") || xmlValue.startsWith("0X"))
						xmlValue = "ff" + xmlValue.substring(2);
					((JetColor)pv).set( new Color(Long.valueOf(xmlValue, 16).intValue(), true) );
				} else
					((JetColor)pv).set( "Transparent" );
				break;
			case 14:
				if (OutputReport.isDelimer(xmlValue.charAt(0)))	{
					char delimer = xmlValue.charAt(0);
					int idx = xmlValue.indexOf(delimer, 1);
					if (idx>-1) {
						try {
							int iSize = Integer.parseInt(xmlValue.substring(1,idx));
							if (iSize>0 && countDelimers(xmlValue,delimer)==iSize+1){
								xmlValue = xmlValue.substring(xmlValue.indexOf(delimer,1)+1);
								xmlValue = xmlValue.replace(delimer,"\u0007".charAt(0));
							}
						} catch (NumberFormatException e) {
							if (JRLog.isTrace(6))
						        JRLog.trace(6,6200000,e);
						}
					}
				}
				pv.set(xmlValue);
			case 3:
				pv.set( xmlValue);
				break;
			case 4:
				pv.setUnitValue( String.valueOf(Unit.convertInchToUnit(Double.parseDouble(xmlValue))) );
				break;
			case 8:
			case 13:
				if( xmlValue.indexOf( LINKPAR_DIM_REPLACE )!=-1)
					xmlValue = xmlValue.replaceAll(LINKPAR_DIM_REPLACE,new String(LinkPar.DELIM));
				pv.set(xmlValue);
				break;
			case 9:
			case 12:
				if (OutputReport.isDelimer(xmlValue.charAt(0)))	{
					char delimer = xmlValue.charAt(0);
					int idx = xmlValue.indexOf(delimer, 1);
					if (idx>-1) {
						try {
							int iSize = Integer.parseInt(xmlValue.substring(1,idx));
							if (iSize>0 && countDelimers(xmlValue,delimer)==iSize+1){
								xmlValue = xmlValue.substring(xmlValue.indexOf(delimer,1)+1);
								xmlValue = xmlValue.replace(delimer,"\u0007".charAt(0));
							}
						} catch (NumberFormatException e) {
							if (JRLog.isTrace(6))
						        JRLog.trace(6,6200000,e);
						}
					}
				}
				pv.set(xmlValue);
				break;
			case 10:
				break;
			default:
				if (pv instanceof JetString && xmlValue.indexOf(JETVECTOR_DIM_REPLACE) != -1)
					xmlValue = xmlValue.replaceAll(JETVECTOR_DIM_REPLACE, new String("\u0007"));
				pv.set( xmlValue);
				break;
		}
	}

	private int countDelimers(String str, char delimer) {
		int num = 0;
		for (int idx=0;idx<str.length() && idx!=-1;idx++) {
			idx = str.indexOf(delimer, idx);
			if (idx>-1)
				num++;
			else
				break;
		}
		return num;
	}


	private void applyElementValues(JetObject object, Element element) throws ReadFailureException {
		if (object!=null) {
			Hashtable cataProps = object.getProperties();
			Object[] keys = XSSerializer.sortPropKey(cataProps,false);
			for (int i=0;i<keys.length; i++) {
				String pName = (String)keys[i];
				String pNameTag = getTag(pName,true);
				boolean setToAtt = false;
				if (pNameTag!= null) {
					if (isAttStartTag(pNameTag)) {
						pNameTag = trimHeader(pNameTag);
						setToAtt = true;
					}
					String xmlValue = null;
					if (setToAtt) {
						Attr att = element.getAttributeNode(pNameTag);
						if (att!=null)
							xmlValue = att.getValue();
					} else {
						Vector children = filterNodesByTag(nodeListToVector(element.getChildNodes()),pNameTag);
						if (children.size()>0) {
							if (((Node)children.get(0)).getFirstChild()==null)
								xmlValue = "";
							else
								xmlValue = ((Node)children.get(0)).getFirstChild().getNodeValue();
						}
					}
					JetProperty pv = object.nameToProperty( pName );
					if( xmlValue != null ){
						xmlValue = decodeDelimChar(xmlValue);
						if (xmlValue.length()>=2 &&	xmlValue.startsWith(xs.FMLStart) && xmlValue.endsWith(xs.FMLStart)) {
							xmlValue = xmlValue.substring(1, xmlValue.length()-1);
							pv.setChangeByObject(xmlValue);
						} else {
							setPropertyFromXml( xmlValue,pv);
						}
					}
				}
			}
		}
	}

	private Vector nodeListToVector(NodeList nodeList) {
		int iSize = nodeList.getLength();
		Vector vChildren = new Vector(iSize);
		for( int i =0; i <iSize; i ++ )
			vChildren.add(nodeList.item(i));
		return vChildren;
	}

	private Vector filterNodesByTag(Vector vChildren, String tagName) {
		Vector vRet = new Vector();
		for( int i =vChildren.size( ) -1; i > -1; i -- ){
			Node n = ( Node )vChildren.get( i );
			if (n != null) {
				if (tagName.equalsIgnoreCase("position")){
					if  (n.getNodeName().equals(tagName))
						vRet.insertElementAt(n, 0);
				}else if (n != null && n.getNodeName().equalsIgnoreCase(tagName) )
					vRet.insertElementAt(n, 0);
			}
		}
		return vRet;
	}

	static Hashtable mapping = new Hashtable();
}
