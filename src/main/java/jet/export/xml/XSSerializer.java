/*
 * Builds a new XML Schema document, or loads an existing one, as a set of schema objects kept in
 * name-keyed Hashtables. In build mode (the Document constructors or createNewDoc) the create and
 * add methods register elements, attributes and types, and addAllNodes then writes them under the
 * schema root. In load mode (URL or stream) setExistXSDoc parses the file, takes the namespace
 * prefix and version from it, and fills the same tables through loadNodes and registerNode so
 * callers can look definitions up. The newSchema flag guards the two modes: a method called in the
 * wrong mode throws IllegalAccessError. Simple, enum, union and list types are keyed by
 * upper-cased name, and elements, attributes and complex types by exact name.
 */
package jet.export.xml;

import guitools.toolkit.StringSorter;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Set;
import java.util.Vector;

import jet.Env;
import jet.Resource;
import jet.export.xml.xs.RefElement;
import jet.export.xml.xs.SchemaSymbols;
import jet.export.xml.xs.XSAttribute;
import jet.export.xml.xs.XSComplexType;
import jet.export.xml.xs.XSElement;
import jet.export.xml.xs.XSEnumSimpleType;
import jet.export.xml.xs.XSListSimpleType;
import jet.export.xml.xs.XSObject;
import jet.export.xml.xs.XSSimpleElement;
import jet.export.xml.xs.XSSimpleType;
import jet.export.xml.xs.XSUnionType;
import jet.log.JRLogger;
import jet.xml.XMLTools;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XSSerializer {
	private Document doc = null;
	/**
	 * Holds a namespace prefix, not a URI; qualify prepends it to every schema tag, and loading
	 * replaces it with the prefix found in the parsed document.
	 */
	String XSNameSpace = XSObject.DEFAULT_NAMESPACE;
	public static final String PREFIX_XMLNS = "xmlns".intern();
	
	public static final String COLON = XSObject.COLON;

	private Element rootElement = null;

	private Hashtable elements = new Hashtable(6);

	/**
	 * Keyed by the upper-cased type name, so getSimpleType finds "Text" and "TEXT" alike; the
	 * enum, union and list tables work the same way.
	 */
	private Hashtable simpleTypes = new Hashtable(1);
	
	private Hashtable unionTypes = new Hashtable(6);
	public Hashtable enumTypes = new Hashtable(6);
	public Hashtable listTypes = new Hashtable(6);
	public Hashtable complexTypes = new Hashtable(6);
	public Hashtable attributes = new Hashtable(6);

	/**
	 * A loaded schema with this version is rejected unless its path ends in ".csd"; VERSION is
	 * what new roots get when no version is supplied.
	 */
	static String LONGVERSION = "1.0";
	static String VERSION = "1.1";

	private String version = null;

	static String ATT_CONDITONFML = "ConditionFormula";

	/**
	 * The name of the simple type built for formula-controlled elements; updateFmlStart watches
	 * simple types with this name.
	 */
	private String controlFmlName = "controlFml";

	/**
	 * Delimiter around formula values: with "@" the controlFml pattern becomes "@.+@", and loading
	 * a controlFml type whose pattern starts with "#" would switch it to "#".
	 */
	String FMLStart = "@";

	String AUTOVALUEFLAG = "${&#65;UTOF}";

	static final String ATT_CATALOG = "Catalog";

	/**
	 * Passed on to each created element and complex type; loading also forces it to true when the
	 * schema has no complexType.
	 */
	private boolean onlyData = true;

	private boolean newSchema = true;

	private String existFilePath = null;

	public final static String schemaExt = ".xsd";
	
	/**
	 * Written as the name attribute of the notation element that addAllNodes emits when a public
	 * id is set.
	 */
	private String notationName = "TYPE";
	private String notationPublicId = null;

	/**
	 * When false, registerNode also records loaded complex types in stlKeys, and appendTable
	 * writes complex types in that recorded order instead of sorted by name.
	 */
	private boolean sortKeys = true;

	private Vector stlKeys = new Vector();

	private static JRLogger log = JRLogger
			.getLogger(XSSerializer.class.getName());

	/**
	 * Load-mode constructor with no path or document; setExistXSDoc(InputStream, boolean) supplies
	 * the document.
	 */
	XSSerializer(boolean isOnlyData) {
		super();
		newSchema = false;
		onlyData = isOnlyData;
	}

	public XSSerializer(Document schemaDoc, boolean isOnlyData) {
		super();
		doc = schemaDoc;
		
		// The version field is still null here, so the root gets VERSION.
		rootElement = createSchemaRoot();
		onlyData = isOnlyData;
		newSchema = true;
		
		schemaDoc.appendChild(rootElement);
	}

	public XSSerializer(Document schemaDoc, boolean isOnlyData, String version) {
		super();
		doc = schemaDoc;
		// Set before createSchemaRoot so the root's version attribute uses it.
		this.version = version;

		rootElement = createSchemaRoot();
		onlyData = isOnlyData;
		newSchema = true;
		
		schemaDoc.appendChild(rootElement);
	}

	public XSSerializer(URL xsURL, boolean isOnlyData) {
		super();
		onlyData = isOnlyData;
		newSchema = false;
		// Strips a leading "file:/" so XMLTools gets a file path: "file:/C:/r/a.xsd" becomes
		// "C:/r/a.xsd", while on Solaris one character less is cut so "file:/opt/a.xsd" keeps its
		// leading slash as "/opt/a.xsd".
		existFilePath = xsURL.toString();
		String fileHeader = "file:/";
		if (existFilePath.toLowerCase().startsWith(fileHeader)) {
			existFilePath = existFilePath.substring(Env.isSolaris ? fileHeader
					.length() - 1 : fileHeader.length());
		}
	}

	public boolean isNewXS() {
		return newSchema;
	}

	Document getDoc() {
		return doc;
	}

	public void setNotation(String strPublic) {
		if (strPublic != null && strPublic.trim().length() > 0) {
			notationPublicId = strPublic;
		}
	}

	public String getNotation() {
		return notationPublicId;
	}

	public String getExistFullPath() {
		return existFilePath;
	}

	public boolean setExistXSDoc() {
		return setExistXSDoc(true);
	}

	private void setNamespace(String ns) {
		XSNameSpace = ns;
	}
	
	public String getNamespace(){
		return XSNameSpace;
	}

	/**
	 * Parses existFilePath, finds the schema root, optionally checks its version and notation,
	 * then registers its definitions; returns true only if the root was found, the check passed
	 * and every registration succeeded.
	 */
	public boolean setExistXSDoc(boolean bCheck) {
		if (newSchema) {
			throw new IllegalAccessError();
		}
		boolean bRet = false;
		try {
			doc = XMLTools.getDocument(existFilePath);
			if (doc == null)
				return false;
			// The prefix of the first top-level node whose name has a colon becomes the namespace;
			// without one the default prefix stays, and the root lookup below depends on this
			// step.
			NodeList nlist = doc.getChildNodes();
			for(int i = 0; i<nlist.getLength(); i++){
				Node node = nlist.item(i);
				String name = node.getNodeName();
				if(name.indexOf(COLON) > -1){
					setNamespace(name.substring(0, name.indexOf(COLON)));
					break;
				}
			}
			Node root = XSObject.findNode(nlist, qualify(SchemaSymbols.ELT_SCHEMA));
			rootElement = (Element) root;
			if (root != null) {
				NodeList nList = root.getChildNodes();
				// With bCheck off, a schema without a version attribute is accepted and the
				// notation public id is left as it was.
				if (bCheck) {
					Node n = root.getAttributes().getNamedItem(
							SchemaSymbols.ATT_VERSION);
					if (n == null) {
						log
								.error("Set Existed Schema File\nThe schema file "
										+ existFilePath
										+ " may not match with the report template.");
						return false;
					} else {
						version = n.getNodeValue();
					}
					// For example a "1.0" file named "old.xsd" fails here, while "old.csd" passes.
					if (version.equals(LONGVERSION) && !existFilePath.endsWith(".csd")) {
						if (log.isErrorEnabled()) {
							log
									.error("Set Existed Schema File\nCan not use "
											+ LONGVERSION
											+ " schema file in current version.");
						}
						return false;
					}
					Node node = XSObject.findNode(nList, qualify(SchemaSymbols.ELT_NOTATION));
					if(node!=null) {
						notationPublicId = XSObject.getAttValue(node,SchemaSymbols.ATT_PUBLIC);
					} else {
						// A schema without a notation element falls back to the export's default
						// public id.
						notationPublicId = ExportToXML.PUBLIC_ID;
					}
				}
				bRet = true;
				// Attribute and type definitions are only needed when more than data is exported;
				// the results are AND-ed so one failed group makes the whole load return false.
				if (!onlyData) {
					boolean b = loadNodes(nList, SchemaSymbols.ELT_ATTRIBUTE);
					bRet = (bRet && b);

					b = loadNodes(nList, SchemaSymbols.ELT_SIMPLETYPE);
					bRet = (bRet && b);

					b = loadNodes(nList, SchemaSymbols.ELT_COMPLEXTYPE);
					bRet = bRet && b;
				}
				// Element declarations are skipped when the three characters before the last dot
				// are "stl": for "formstl.xsd" the substring is "stl", for "form.xsd" it is "orm".
				int idx = existFilePath.lastIndexOf(".");
				if (!(existFilePath.substring(idx-3,idx).equals("stl"))){
					boolean b = loadNodes(nList, SchemaSymbols.ELT_ELEMENT);
					bRet = (bRet && b);
				}
			}
		} catch (IOException e) {
			if (log.isErrorEnabled()) {
				log.error("", e);
			}
		}
		return bRet;
	}

	/**
	 * Stream variant of the load above; existFilePath is normally null here, so a "1.0" schema is
	 * always rejected and element declarations are always registered.
	 */
	public boolean setExistXSDoc(InputStream in, boolean bCheck) {
		if (newSchema) {
			throw new IllegalAccessError();
		}
		boolean bRet = false;
		try {
			doc = XMLTools.getDocument(in);
			if (doc == null)
				return false;
			NodeList nlist = doc.getChildNodes();
			for(int i = 0; i<nlist.getLength(); i++){
				Node node = nlist.item(i);
				String name = node.getNodeName();
				if(name.indexOf(COLON) > -1){
					setNamespace(name.substring(0, name.indexOf(COLON)));
					break;
				}
			}
			Node root = XSObject.findNode(nlist, qualify(SchemaSymbols.ELT_SCHEMA));
			rootElement = (Element) root;
			if (root != null) {
				NodeList nList = root.getChildNodes();
				if (bCheck) {
					Node n = root.getAttributes().getNamedItem(
						SchemaSymbols.ATT_VERSION);
					if (n == null) {
						log
								.error("Set Existed Schema File\nThe schema file "
										+ existFilePath
										+ " may not match with the report template.");
						return false;
					}
					version = n.getNodeValue();
					if (version.equals(LONGVERSION) && (existFilePath == null || !existFilePath.endsWith(".csd"))) {
						if (log.isErrorEnabled()) {
							log
									.error("Set Existed Schema File\nCan not use "
											+ LONGVERSION
											+ " schema file in current version.");
						}
						return false;
					}
					Node node = XSObject.findNode(nList, qualify(SchemaSymbols.ELT_NOTATION));
					if(node!=null) {
						notationPublicId = XSObject.getAttValue(node,SchemaSymbols.ATT_PUBLIC);
					} else {
						notationPublicId = ExportToXML.PUBLIC_ID;
					}
				}
				bRet = true;
				if (!onlyData) {
					boolean b = loadNodes(nList, SchemaSymbols.ELT_ATTRIBUTE);
					bRet = (bRet && b);
	
					b = loadNodes(nList, SchemaSymbols.ELT_SIMPLETYPE);
					bRet = (bRet && b);
	
					b = loadNodes(nList, SchemaSymbols.ELT_COMPLEXTYPE);
					bRet = bRet && b;
				}
				boolean b = loadNodes(nList, SchemaSymbols.ELT_ELEMENT);
				bRet = (bRet && b);
			}
		} catch (IOException e) {
			if (log.isErrorEnabled()) {
				log.error("", e);
			}
		}
		return bRet;
	}

	/**
	 * An empty result counts as success for complexType (which also switches to data-only mode),
	 * simpleType and attribute, but as failure for element; a non-empty list succeeds only if
	 * every node registers.
	 */
	private boolean loadNodes(NodeList nList, String xsTag) {
		Vector v = XSObject.findNodes(nList, qualify(xsTag));
		int iSize = v.size();
		boolean bRet = false;
		if (iSize == 0) {
			if (xsTag.equals(SchemaSymbols.ELT_COMPLEXTYPE)) {
				bRet = true;
				onlyData = true;
			} else if (xsTag.equals(SchemaSymbols.ELT_SIMPLETYPE)
					|| xsTag.equals(SchemaSymbols.ELT_ATTRIBUTE)) {
				bRet = true;
			}
		} else {
			bRet = true;
			for (int i = 0; i < iSize; i++) {
				boolean b = registerNode(xsTag, (Node) v.elementAt(i));
				bRet = bRet && b;
			}
		}
		return bRet;
	}

	private boolean registerNode(String xsTag, Node n) {
		XSObject xsNode = null;
		boolean bRet = false;
		if (n != null) {
			String ns = getNamespace();
			// Tags are compared by identity, so only the SchemaSymbols constants themselves match;
			// any other string registers nothing and returns false.
			if (xsTag == SchemaSymbols.ELT_ATTRIBUTE) {
				xsNode = XSAttribute.createAttrByNode(n,ns);
				if (xsNode != null) {
					attributes.put(xsNode.getName(), xsNode);
					bRet = true;
				}
			} else if (xsTag == SchemaSymbols.ELT_ELEMENT) {
				xsNode = XSElement.createElemByNode(n,ns);
				if (xsNode != null) {
					elements.put(xsNode.getName(), xsNode);
					bRet = true;
				}
			} else if (xsTag == SchemaSymbols.ELT_COMPLEXTYPE) {
				xsNode = XSComplexType.createComplexByNode(n,ns);
				if (xsNode != null) {
					if(!sortKeys){
						stlKeys.add((XSComplexType) xsNode);
					}
					complexTypes.put(xsNode.getName(),(XSComplexType) xsNode);
					bRet = true;
				}
			} else if (xsTag == SchemaSymbols.ELT_SIMPLETYPE) {
				// A simpleType node is tried as an enumeration, then a plain simple type, then a
				// union, then a list; the first factory that returns non-null decides the table.
				xsNode = XSEnumSimpleType.createEnumByNode(n,ns);
				if (xsNode != null) {
					enumTypes.put(xsNode.getName().toUpperCase(),xsNode);
					bRet = true;
				} else {
					xsNode = XSSimpleType.createByNode(n,ns);
					if (xsNode != null) {
						simpleTypes.put(xsNode.getName().toUpperCase(),xsNode);
						// A loaded controlFml type sets the formula delimiter from its pattern's
						// first character.
						updateFmlStart(xsNode.getName(), ((XSSimpleType) xsNode)
								.getPattern());
						bRet = true;
					} else {
						xsNode = XSUnionType.createByNode(n,ns);
						if (xsNode != null) {
							unionTypes.put(xsNode.getName().toUpperCase(),xsNode);
							bRet = true;
						} else {
							XSListSimpleType xsList = XSListSimpleType.createListByNode(n,ns);
							if(xsList != null){
								listTypes.put(xsList.getName().toUpperCase(),(Object) xsList);
								bRet = true;
							}
						}
					}
				}
			}
		}
		// The name attribute of the failing node is logged with its tag.
		if (!bRet && log.isErrorEnabled()) {
			log.error("Set Existed Schema\nFail to set "
					+ XSObject.getAttValue(n,SchemaSymbols.ATT_NAME) + " to " + xsTag + "==> "
					+ bRet);
		}
		return bRet;
	}

	/**
	 * With prefix "xs", "element" becomes "xs:element".
	 */
	private String qualify(String tag) {
		return XSNameSpace + COLON + tag;
	}

	boolean setAttribute(String eleName, XSAttribute xsAtt) {
		if (!newSchema) {
			throw new IllegalAccessError();
		}
		XSElement ele = getElement(eleName);
		return ele.setAttribute(xsAtt);
	}

	/**
	 * If the node's name is not a global element, the node is taken as a simple child of its
	 * parent's element, looked up in the parent's complex type when that parent refers to an
	 * external type.
	 */
	boolean setAttribute(Element node, XSAttribute xsAtt) {
		if (!newSchema) {
			throw new IllegalAccessError();
		}
		XSComplexType ele = getElement(node.getNodeName());
		if (ele == null) {
			ele = getElement(node.getParentNode().getNodeName());
			if (ele.isExternalType()) {
				ele = getComplexType(ele.getType());
			}
			XSSimpleElement simpEle = ele.getSimpleElement(node.getNodeName());
			return simpEle.setAttribute(xsAtt);
		}
		return ele.setAttribute(xsAtt);
	}

	/**
	 * Read-side counterpart of setAttribute(Element, XSAttribute), allowed only on a loaded
	 * schema; it uses the same parent fallback.
	 */
	public XSAttribute getAttribute(Element node, String attName) {
		if (newSchema) {
			throw new IllegalAccessError();
		}
		XSComplexType ele = getElement(node.getNodeName());
		if (ele == null) {
			ele = getElement(node.getParentNode().getNodeName());
			if (ele.isExternalType()) {
				ele = getComplexType(ele.getType());
			}
			XSSimpleElement simpEle = ele.getSimpleElement(node.getNodeName());
			return simpEle.getAttribute(attName);
		}
		return ele.getAttribute(attName);
	}

	/**
	 * A null node means a global lookup; otherwise the search runs through the node's element's
	 * references, then its simple elements, then the simple elements of its external complex type,
	 * and gives null if none matches.
	 */
	public RefElement getElement(Element node, String name) {
		if (node == null) {
			return (XSElement) elements.get(name); //getGlobalElement
		}
		XSElement ele = getElement(node.getNodeName());
		Object refElement = ele.getRefElement(name);
		if(refElement == null){
			refElement = ele.getSimpleElement(name);

			if (refElement == null && ele.isExternalType()) {
				XSComplexType eleCom = getComplexType(ele.getType());
				if(eleCom != null){
					refElement = eleCom.getSimpleElement(name);
				}
			}
		}
		return (RefElement) refElement;
	}
	
	private void setAttributeIfValid(Element node, String att, String value) {
		if (att != null && value != null) {
			node.setAttribute(att, value);
		}
	}

	/**
	 * Reads doc, XSNameSpace and version, so all three must be set before this runs; it declares
	 * xmlns:<prefix> bound to the schema URI.
	 */
	private Element createSchemaRoot() {
		Element root = doc.createElement(qualify(SchemaSymbols.ELT_SCHEMA));
		
		setAttributeIfValid(root, PREFIX_XMLNS + COLON + XSNameSpace,
				SchemaSymbols.URI_SCHEMAFORSCHEMA);
		setAttributeIfValid(root, SchemaSymbols.ATT_ELEMENTFORMDEFAULT,
				"qualified");
		setAttributeIfValid(root, SchemaSymbols.ATT_ATTRIBUTEFORMDEFAULT,
				"qualified");
		setAttributeIfValid(root, SchemaSymbols.ATT_VERSION,
				version != null ? version : VERSION);
		return root;
	}

	/**
	 * A duplicate name returns false and leaves the first definition; the element is marked as
	 * using a complex type only if that type is already registered, so complex types should be
	 * created first.
	 */
	boolean createElement(String name, String type) {
		if (!newSchema) {
			throw new IllegalAccessError();
		}
		boolean bRet = false;
		if (!elements.containsKey(name)) {
			XSElement xsElm = new XSElement(name, type,
					type == null ? false : getComplexType(type) != null);
			xsElm.setOnlyData(onlyData);
			elements.put(name, xsElm);
			bRet = true;
		}
		return bRet;
	}

	public boolean createAttElement(String name, String type, String value) {
		if (!newSchema) {
			throw new IllegalAccessError();
		}
		boolean bRet = false;
		if (!attributes.containsKey(name)) {
			XSAttribute attElm = new XSAttribute(name, type,value);
			attributes.put(name, attElm);
			bRet = true;
		}
		return bRet;
	}
	
	/**
	 * Records child as a reference of parent, with its occurrence count taken from all descendant
	 * elements of parent with the child's tag; the parent's tag must already be registered as an
	 * element.
	 */
	void appendChild(Element parent, Element child) {
		if (!newSchema) {
			throw new IllegalAccessError();
		}
		XSElement xsParent = (XSElement) elements.get(parent.getTagName());
		String childName = child.getTagName();
		xsParent.addRefElement(childName, parent.getElementsByTagName(
				childName).getLength());
		
		// If the child is itself a registered element, its own references get their counts from
		// the child node, and a sequence element checks the distinct names of the child's direct
		// nodes in document order.
		xsParent = (XSElement) elements.get(childName);
		if(xsParent != null) {
			Vector refEles = xsParent.getRefElements();
			RefElement ref;
			for(int i=0; i<refEles.size(); i++) {
				ref = (RefElement)refEles.elementAt(i);
				ref.setOccur(child.getElementsByTagName(ref.getName()).getLength());
			}
			if(xsParent.isSequence()) {
				NodeList children = child.getChildNodes();
				Vector v = new Vector();
				for(int i=0; i<children.getLength(); i++) {
					String tag = children.item(i).getNodeName();
					if(!v.contains(tag)) {
						v.addElement(tag);
					}
				}
				xsParent.checkSequence(v);
			}
		}
		return;
	}
	
	public XSElement getElement(String name) {
		return (XSElement) elements.get(name);
	}
	
	public Hashtable getElements() {
		return elements;
	}

	/**
	 * Returns null and keeps the existing type when the name is already registered.
	 */
	public XSComplexType createComplexType(String typeName) {
		if (!newSchema) {
			throw new IllegalAccessError();
		}
		XSComplexType bRet = null;
		if (!complexTypes.containsKey(typeName)) {
			bRet = new XSComplexType(typeName);
			bRet.setOnlyData(onlyData);
			complexTypes.put(typeName, bRet);
		}
		return bRet;
	}

	/**
	 * Unlike the one-argument form, this always builds a new type and replaces any entry under the
	 * same name.
	 */
	public XSComplexType createComplexType(String typeName, String id) {
		if (!newSchema) {
			throw new IllegalAccessError();
		}
		XSComplexType bRet = new XSComplexType(typeName);
		bRet.setId(id);
		bRet.setOnlyData(onlyData);
		complexTypes.put(typeName, bRet);
		return bRet;
	}

	boolean addSimpleElement(XSComplexType complexType, String name,
			String type, boolean isExternalType, String value, boolean controlByFml) {
		if (!newSchema) {
			throw new IllegalAccessError();
		}
		// A formula-controlled element is always marked as using an external type, since its type
		// becomes the union built below.
		isExternalType = controlByFml?true:isExternalType;
		XSSimpleElement xsSimple = new XSSimpleElement(name, type, value,
				isExternalType);
		// With prefix "xs", type "amount" and delimiter "@", this adds the controlFml type with
		// pattern "@.+@" and a union "amount" of "controlFml" and "xs:amount"; each add does
		// nothing if the name exists.
		if (controlByFml) {
			// create fml type
			addSimpleType(controlFmlName, "string",
					FMLStart + ".+" + FMLStart); 

			// create union type
			addUnionType(type, new String[] { controlFmlName, qualify(type) });
		}
		return complexType.addSimpleElement(xsSimple);
	}

	boolean addSimpleEnumType(String enumType) {
		if (!newSchema) {
			throw new IllegalAccessError();
		}
		boolean bRet = false;
		if (getEnumType(enumType) == null) {
			// The enumeration values come from PropertyValue; a name with no value list adds
			// nothing.
			String[] propValue = PropertyValue.getEnumValueList(enumType);
			if (propValue != null) {
				XSEnumSimpleType xsEnumType = new XSEnumSimpleType(enumType,
						"string", propValue);
				enumTypes.put(enumType.toUpperCase(),xsEnumType);
			}
		}
		return bRet;
	}

	private boolean addSimpleType(String name, String baseType, String pattern) {
		if (!newSchema) {
			throw new IllegalAccessError();
		}
		boolean bRet = false;
		XSSimpleType simpleType = getSimpleType(name);
		if (simpleType == null) {
			// A null base type defaults to "string".
			baseType = baseType == null ? "string"
					: baseType;
			simpleType = new XSSimpleType(name, baseType);
			if (pattern != null) {
				updateFmlStart(name, pattern);
				simpleType.setPattern(pattern);
			}
			simpleTypes.put(name.toUpperCase(),simpleType);
			bRet = true;

		}
		return bRet;
	}

	/**
	 * Only the pattern's first character is kept as the delimiter, and only for the type named
	 * controlFml (any case).
	 */
	private void updateFmlStart(String name, String pattern) {
		if (name.equalsIgnoreCase(controlFmlName) && pattern != null
				&& pattern.length() > 0) {
			FMLStart = pattern.charAt(0) + "";
		}
	}

	private boolean addUnionType(String name, String[] types) {
		if (!newSchema) {
			throw new IllegalAccessError();
		}
		boolean bRet = false;
		XSUnionType unionType = getUnionType(name);
		// An existing union or a null member list leaves the table unchanged and returns false.
		if (unionType == null && types != null) {
			unionType = new XSUnionType(name, types);
			unionTypes.put(name.toUpperCase(),unionType);
			bRet = true;
		}
		return bRet;
	}	
	
	public XSEnumSimpleType getEnumType(String enumType) {
		return (XSEnumSimpleType) enumTypes.get(enumType.toUpperCase());
	}

	public XSListSimpleType getListType(String listtype){
		return (XSListSimpleType) listTypes.get(listtype.toUpperCase());
	}

	public XSComplexType getComplexType(String typeName) {
		return ((XSComplexType) complexTypes.get(typeName));
	}

	public XSSimpleType getSimpleType(String typeName) {
		return ((XSSimpleType) simpleTypes.get(typeName.toUpperCase()));
	}

	private XSUnionType getUnionType(String typeName) {
		return ((XSUnionType) unionTypes.get(typeName.toUpperCase()));
	}

	void setElementType(String eleName, String type) {
		if (!newSchema) {
			throw new IllegalAccessError();
		}
		XSElement xsElement = getElement(eleName);
		if (xsElement != null) {
			xsElement.setType(type, true);
		}
		return;
	}

	/**
	 * Replaces the vector that registerNode appends to, so call it before loading when an external
	 * key order is wanted.
	 */
	public void setAddKeys(boolean sort, Vector sk) {
		sortKeys = sort;
		stlKeys = sk;
	}

	public Vector getStlKeys() {
		return stlKeys;
	}

	private void appendTable(Hashtable htElemnts) {
		if (htElemnts.size() > 0) {
			Object[] keys = null;
			// stlKeys may hold XSComplexType objects rather than names, so the key below is taken
			// from getName in that case; entries with no table match are skipped.
			if (!sortKeys && htElemnts == complexTypes) {
				keys = stlKeys.toArray();
			} else {
				keys = sortPropKey(htElemnts, true);
			}
			for (int i = 0; i < keys.length; i++) {
				String key = keys[i] instanceof XSObject ? ((XSObject) keys[i]).getName() : (String) keys[i];
				XSObject obj = (XSObject) htElemnts.get(key);
				if(obj != null){
					rootElement.appendChild(obj.createElement(doc));
				}
			}
		}
	}

	/**
	 * Switches a loaded serializer into build mode on a fresh document; the loaded tables are
	 * kept, so addAllNodes writes them again, and the root carries the loaded version.
	 */
	public Document createNewDoc() {
		doc = XMLTools.createDocument();
		rootElement = createSchemaRoot();
		newSchema = true;
		doc.appendChild(rootElement);
		return doc;
	}

	/**
	 * Appends notation, attributes, simple, union and enum types, complex types and then elements
	 * under the root; each call appends another copy, so it is meant to run once per document.
	 */
	public void addAllNodes() {

		if (!newSchema) {
			throw new IllegalAccessError();
		}
		
		if(notationPublicId != null) {
			Element nt = doc.createElement(qualify(SchemaSymbols.ELT_NOTATION));
			nt.setAttribute(SchemaSymbols.ATT_NAME, notationName);
			nt.setAttribute(SchemaSymbols.ATT_PUBLIC, notationPublicId);
			rootElement.appendChild(nt);
		}
		appendTable(attributes);
		appendTable(simpleTypes);
		appendTable(unionTypes);
		appendTable(enumTypes);
		appendTable(complexTypes);
		appendTable(elements);

	}

	/**
	 * Keys must be Strings; on the newer path the sort ignores case, so "beta", "Alpha", "Gamma"
	 * comes out as "Alpha", "beta", "Gamma".
	 */
	public static Object[] sortPropKey(Hashtable propTable, boolean bSort) {
		if (Resource.isJDK11()) {
			String[] keyAry = new String[propTable.size()];
			int i = 0;
			for (Enumeration e = propTable.keys(); e.hasMoreElements();) {
				keyAry[i] = (String) e.nextElement();
				i++;
			}
			if (bSort) {
				StringSorter.sortString(keyAry);
			}
			return keyAry;
		} else { // jdk1.2
			Set keys = propTable.keySet();
			Object[] keyAry = keys.toArray();
			if (bSort) {
				Arrays.sort(keyAry, new Comparator() {
					@Override
					public int compare(Object ft1, Object ft2) {
						return ((String) ft1).toUpperCase().compareTo(
								((String) ft2).toUpperCase());
					}
				});
			}
			return keyAry;
		}
	}

	boolean isOnlyData() {
		return onlyData;
	}

	/**
	 * Loads with the version check and name sorting both on.
	 */
	public static XSSerializer setExistXSFile(String xsFilePath,
			boolean isOnlyData) throws MalformedURLException, IOException {
		return XSSerializer.setExistXSFile(xsFilePath, isOnlyData, true);
	}
	
	public static XSSerializer setExistXSFile(String xsFilePath,
			boolean isOnlyData, boolean isCheck) throws MalformedURLException, IOException {
		return setExistXSFile(xsFilePath, isOnlyData, isCheck, true);
	}

	public static XSSerializer setExistXSFile(String xsFilePath,
			boolean isOnlyData, boolean isCheck, boolean isSort) throws MalformedURLException, IOException {
		URL xsURL;
		if (xsFilePath != null && xsFilePath.trim().length() > 0) {
			// A path with no dot gets ".xsd", so "report" becomes "report.xsd"; any dot counts,
			// including one in a directory name.
			int idx = xsFilePath.lastIndexOf('.');
			if(idx==-1) {
				xsFilePath += schemaExt;
			}
		} else {
			return null;
		}
		xsURL = null;
		String xmlFile = xsFilePath.toLowerCase();

		// Anything with "://" is treated as a URL; a local path must name an existing file, or
		// null is returned.
		if (xmlFile.indexOf("://") > -1) {
			xsURL = new URL(xsFilePath);
		} else {
			File xsFile = new File(xsFilePath);
			if (xsFile.exists()) {
				xsURL = xsFile.toURL();
			} else {
				xsURL = null;
			}
		}

		// The stream is opened only to test that the source is readable; a failed load also gives
		// null.
		if (xsURL != null && xsURL.openStream() != null) {
			XSSerializer existXS = new XSSerializer(xsURL, isOnlyData);
			existXS.sortKeys = isSort;
			if (existXS.setExistXSDoc(isCheck)) {
				return existXS;
			}
		}
		return null;
	}

	/*
	 * Loads an existing schema from an InputStream.
	 */
	public static XSSerializer setExistXSInputStream(InputStream in,
			boolean isOnlyData) throws IOException {
		return XSSerializer.setExistXSInputStream(in, isOnlyData, true);
	}
	
	public static XSSerializer setExistXSInputStream(InputStream in,
			boolean isOnlyData, boolean isCheck) throws IOException {
		return setExistXSInputStream(in, isOnlyData, isCheck, true);
	}

	public static XSSerializer setExistXSInputStream(InputStream in,
			boolean isOnlyData, boolean isCheck, boolean isSort) throws IOException {
		// sortKeys is set before loading so registerNode fills stlKeys when isSort is false.
		XSSerializer existXS = new XSSerializer(isOnlyData);
		existXS.sortKeys = isSort;
		// As in setExistXSFile, a stream that fails to parse or fails the version check gives null.
		return existXS.setExistXSDoc(in, isCheck) ? existXS : null;
	}

	/**
	 * Compares version strings as text: "1.1" and "1.0" are lower than "1.2"; a null version
	 * counts as not lower.
	 */
	boolean isLowerVersion() {
		if (version != null && version.compareTo("1.2") < 0) {
			return true;
		}
		return false;
	}

	/**
	 * Older schemas are matched on the default of their Catalog attribute, newer ones on element
	 * name, both ignoring case; the first match in Hashtable order wins.
	 */
	XSElement getXSEleByType(String catalogType) {
		if (isLowerVersion()) {
			for (Enumeration es = elements.elements(); es
					.hasMoreElements();) {
				XSElement e = (XSElement) es.nextElement();
				if (e.getAttDefault(ATT_CATALOG).equalsIgnoreCase(catalogType)) {
					return e;
				}
			}
		} else {
			for (Enumeration es = elements.elements(); es
					.hasMoreElements();) {
				XSElement e = (XSElement) es.nextElement();
				if (e.getName().equalsIgnoreCase(catalogType)) {
					return e;
				}
			}
		}
		return null;
	}
	
	/**
	 * Each stored object releases its own memory before its table is emptied; the document and
	 * stlKeys are left as they are.
	 */
	public void clearMem() {
		clearTable(attributes);
		clearTable(enumTypes);
		clearTable(simpleTypes);
		clearTable(complexTypes);
		clearTable(elements);
		clearTable(listTypes);
		clearTable(unionTypes);
	}
	
	private void clearTable(Hashtable htable) {
		for (Enumeration es = htable.elements(); es.hasMoreElements();) {
			((XSObject)es.nextElement()).clearMem();
		}
		htable.clear();
	}
	
}
