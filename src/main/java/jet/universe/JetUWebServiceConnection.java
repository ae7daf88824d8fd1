/*
 * Models a Web Service data source connection whose settings are named property objects and whose
 * parsed WSDL lives as child objects. The URI constructor parses the WSDL through WSDLParser and
 * adds, as children, either a WSDL 1.1 definition wrapper or a WSDL 2.0 description wrapper, plus
 * a policy map wrapper, recording which version was found. refreshWSDL replaces those children in
 * place. The createOperationConnection overloads read the stored WSDL child to build a child
 * operation connection: they collect endpoint addresses, styles and soap actions, build an XML
 * metadata model of the output message and auto-transform it into a relational schema.
 * refreshConSchema later switches an operation connection between a schema built from a live SOAP
 * response and one built from the WSDL message.
 */
package jet.universe;

import com.mirevo.dataservice.api.wsdl20.Binding;
import com.mirevo.dataservice.api.wsdl20.BindingOperation;
import com.mirevo.dataservice.api.wsdl20.Description;
import com.mirevo.dataservice.api.wsdl20.Direction;
import com.mirevo.dataservice.api.wsdl20.Endpoint;
import com.mirevo.dataservice.api.wsdl20.InterfaceMessageReference;
import com.mirevo.dataservice.api.wsdl20.InterfaceOperation;
import com.mirevo.dataservice.api.wsdl20.Service;
import com.mirevo.dataservice.schema.relational.datasource.webservice.InterfaceImpl;
import com.mirevo.dataservice.schema.relational.datasource.webservice.SimpleXMLCreator;
import com.mirevo.dataservice.schema.relational.datasource.webservice.WSDLParser;
import com.mirevo.webservice.policy.PolicyMap;

import java.net.URI;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

import javax.wsdl.Definition;
import javax.xml.namespace.QName;

import jet.JRException;
import jet.controls.JetContainable;
import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.controls.JetPassword;
import jet.controls.JetString;
import jet.dataengine.api.DSException;
import jet.dataengine.api.datasource.xml.ElementTreeNode;
import jet.dataengine.api.datasource.xml.InstanceSOAPInfo;
import jet.dataengine.api.datasource.xml.MetadataContainer;
import jet.dataengine.api.datasource.xml.ModelCreator;
import jet.dataengine.api.datasource.xml.ModelCreatorFactory;
import jet.dataengine.api.datasource.xml.SchemaSOAPInfo;
import jet.dataengine.api.datasource.xml.SchemaURIInfo;
import jet.dataengine.api.datasource.xml.XMLInstanceSource;
import jet.dataengine.api.datasource.xml.XMLModelSource;
import jet.dataengine.api.datasource.xml.XmlTransformationService;
import jet.dataengine.util.DSLog;
import jet.dataengine.xml.MetadataContainerImpl;
import jet.dataengine8.core.queryengine.transform.SoapRespondToolkit;
import jet.universe.exception.AddTableViewException;
import jet.universe.webservice.JetUDescription;
import jet.universe.webservice.JetUWSElement;
import jet.universe.webservice.policy.JetUPolicyMap;
import jet.universe.webservice.wsdl_1.JetUBinding11;
import jet.universe.webservice.wsdl_1.JetUBindingOperation11;
import jet.universe.webservice.wsdl_1.JetUDefinitions;
import jet.universe.webservice.wsdl_1.JetUMessage;
import jet.universe.webservice.wsdl_1.JetUOperation;
import jet.universe.webservice.wsdl_1.JetUPart;
import jet.universe.webservice.wsdl_1.JetUPort;
import jet.universe.webservice.wsdl_1.JetUPortType;
import jet.universe.webservice.wsdl_1.JetUPortTypeMessageReference;
import jet.universe.webservice.wsdl_1.JetUService11;
import jet.util.HashVector;

import toolkit.db.TableInfo;

/**
 * <p>
 * 
 * ClassName: JetUWebServiceConnection.java
 * <p>
 * ClassFunction:
 * JetUWebServiceConnection is a bridge to access WebService data sources.
 * When administrator wants to set up an new connection in Studio for some Web Service.
 * he would use this Class to accomplish this operation.
 * </p>
 * 
 */
public class JetUWebServiceConnection extends JetUConnection {

	/**
	 * These three patterns are copied into dateFormat, timeFormat and timestampFormat by
	 * initialize, so every instance starts with them whichever constructor is used.
	 */
	public static final String defaultDateFormat = "yyyy-MM-dd";
	public static final String defaultTimeFormat = "HH:mm:ss";
	public static final String defaultTimestampFormat = "yyyy-MM-dd HH:mm:ss";

	// uri : The WSDL uri  
	public JetString uri = new JetString(this, "URI");

	// timeOut : The WebService request timeout
	//180
  public JetNumber timeOut = new JetNumber(this, "TimeOut", 180);

	// user: The use name for logging
	public JetString user = new JetString(this, "User");

	//password: The password for logging
	public JetPassword password = new JetPassword(this, "Password");
	
	// timeZone: The time zone
	public JetString timeZone = new JetString(this, "TimeZone");
	
	// language
	public JetString language = new JetString(this, "Language");

	// Country
	public JetString country = new JetString(this, "Country");

	// Variant
	public JetString variant = new JetString(this, "Variant");

	//The WS security policy
	public JetString WSSecurityPolicy = new JetString(this, "WSSecurityPolicy");
	
	// The uri of type.
	public final static int type_LocalFile = 1;
	/**
	 * The constructor and refreshWSDL only store the chosen value in uriType; WSDLParser.parse is
	 * called the same way for both kinds.
	 */
	public final static int type_URI = 2;

	//The uri type
	public JetNumber uriType = new JetNumber(this, "URIType");
	
	// Security user name
	public JetString securityUser = new JetString(this, "SecurityUser");
	
	// Security password
	public JetPassword securityPassword = new JetPassword(this, "SecurityPassword");
	
	// Key store type.
	public JetNumber keyStoreType = new JetNumber(this, "KeyStoreType", 0);

	/**
	 * getStrKeyStoreType maps keyStoreType 0 to this value and 1 to the next one, matching the two
	 * combo choices set up in initialize.
	 */
	private final static String str_KeyStoreType_DefValue = "JKS";

	private final static String str_KeyStoreType_Value = "PKCS12";

	/** Store the WSDL version. **/
	public static final String WSDL_VERSION_11 = "11";

	/**
	 * addWSDL and refreshWSDL write one of these two strings into wsdlVersion, depending on
	 * whether the parse produced a 1.1 definition or a 2.0 description.
	 */
	public static final String WSDL_VERSION_20 = "20";

	/**
	 * Key store file name.
	 */
	public JetString keyStoreFile = new JetString(this, "KeyStoreFile");

	/**
	 * Key store file password.
	 */
	public JetPassword keyStorePassword = new JetPassword(this, "KeyStorePassword");

	/**
	 * Signature alias name.
	 */
	public JetString signatureAliasName = new JetString(this, "SignatureAliasName");

	/**
	 * Signature alias password.
	 */
	public JetPassword signatureAliasPassword = new JetPassword(this, "SignatureAliasPassword");
	
	/**
	 * Server key alias name.
	 */
	public JetString serverKeyAliasName = new JetString(this, "ServerKeyAliasName");

	/**
	 * Server key alias password.
	 */
	public JetPassword serverKeyAliasPassword = new JetPassword(this, "ServerKeyAliasPassword");

	/**
	 * Set by every WSDL parse, so after the URI constructor or refreshWSDL it reads "11" or "20".
	 */
	public JetString wsdlVersion = new JetString(this, "WsdlVersion");
	
	/**
	 * In this class the logger is used only by getStrKeyStoreType, to report an unknown key store
	 * type.
	 */
	private static DSLog log = DSLog.getDSLog(JetUWebServiceConnection.class.getName());

	/**
	 * Constructor.
	 */
	public JetUWebServiceConnection(){
		// Only the defaults are applied here; no WSDL is parsed, so getDescription, getDefinition
		// and getJetUPolicyMap return null until such children are added.
		initialize();
	}

	/**
	 * Construct a Web Service connection with uri.
	 * 
	 * @param uri :The WSDL uri location
	 *          
	 * @param uriType : URI type.   ( URI or LocalFile )
	 * @param user :WebService user name
	 * @param password :WebService password
	 * @param timeout  : how long the WebService request will be time out
	 */
	public JetUWebServiceConnection(String uri, int uriType, String user, String password, int timeout)
	throws DSException{
		super(uri,"");
		initialize();
		// The WSDL is parsed before any property is stored, so a DSException from the parser
		// leaves the constructor before uri, user, password or timeout are set.
		addWSDL(uri, uriType, user, password);
		setUri(uri);
		setUser(user);
		setPassword(password);
		// A timeout of zero or below falls back to 180, so 0 or -5 becomes 180 while 60 is kept as
		// 60.
		if(timeout<=0)setTimeOut(180);
		else setTimeOut(timeout);
	}
	
	/**
	 * Runs from both constructors and sets defaults and editor behaviour only; it does not touch
	 * wsdlVersion or uriType, which addWSDL sets.
	 */
	private void initialize(){
		// Non-Schema table
		qualifiedNamePattern.set(new Integer(0));
		dateFormat.set(defaultDateFormat);
		timeFormat.set(defaultTimeFormat);
		timestampFormat.set(defaultTimestampFormat);
		
		// Non-Schema field
		encodingPattern.set(new Integer(0));

		//KeyStore type
		keyStoreType.setCanChangeByBL(false);
		// The key store type is locked against change by the three named sources and shown as a
		// combo editor, so it is edited only through its offered choices.
		keyStoreType.setCanChangeByOthers(false);
		keyStoreType.setCanChangeByFmtt(false);
		keyStoreType.setEditorType(JetNumber.COMBO_EDITOR);
		// The two choices, 0 and 1, are the only values getStrKeyStoreType turns into a key store
		// type name.
		Vector<Integer> choice=new Vector<Integer>(2);
		choice.add(Integer.valueOf(0));
		choice.add(Integer.valueOf(1));
		keyStoreType.setPropertyChoice(choice);
		keyStoreType.setEditFlag(0);
		
		// The same edit flag is applied to each security property and to the URI as was applied to
		// keyStoreType just above.
		keyStoreFile.setEditFlag(0);
		keyStorePassword.setEditFlag(0);
		securityUser.setEditFlag(0);
		securityPassword.setEditFlag(0);
		serverKeyAliasName.setEditFlag(0);
		serverKeyAliasPassword.setEditFlag(0);
		signatureAliasName.setEditFlag(0);
		signatureAliasPassword.setEditFlag(0);
		uri.setEditFlag(0);
	}
	/**
	 * For internal use.
	 *
	 * @return   
	 */
	public String getUri()
	{
		// Returns the value held by the uri property object, not the property object itself.
		return uri.get();
	}

	/**
	 * For internal use.
	 *
	 * @param  
	 */
	public void setUri(String uri)
	{
		this.uri.set(uri);
	}
	
/**
 * Get the WebService request time out.
 * @return 
 */
public int getTimeOut()
	{
		// No default is applied here; the 180 fallback exists only in the constructor and in the
		// JetNumber's initial value.
		return timeOut.get();
	}

	/**
	 * Set the WebService request time out.
	 * @param  
	 */
	public void setTimeOut(int timeOut)
	{
		this.timeOut.set(timeOut);
	}

	/**
	 * Get the WebService user name.
	 * @return String
	 */
	public String getUser()
	{
		return user.get();
	}

	/**
	 * Set the WebService user name.
	 * @param  
	 */
	public void setUser(String user)
	{
		this.user.set(user);
	}
	
	/**
	 * Returns the string written by the last WSDL parse, or whatever setWsdlVersion stored
	 * afterwards.
	 */
	public String getWsdlVersion(){
		return wsdlVersion.get();
	}
	
	public void setWsdlVersion(String user){
		// The parameter is named user but holds the version string, either "11" or "20" when it
		// comes from a parse.
		this.wsdlVersion.set(user);
	}

	/**
	 * Get the WebService password.
	 * @return String
	 */
	public String getPassword()
	{
		return password.get();
	}

	/**
	 * Set the WebService password.
	 * @param  
	 */
	public void setPassword(String password)
	{
		this.password.set(password);
	}
	
	/**
	 * Get the time zone.
	 * @return String
	 */
	public String getTimeZone()
	{
		return timeZone.get();
	}

	/**
	 * Set the time zone.
	 * @param  
	 */
	public void setTimeZone(String timeZone)
	{
		this.timeZone.set(timeZone);
	}

	/**
	 * Get the locale.
	 * @return locale
	 */
	public Locale getLocal()
	{
		// The locale is rebuilt from the three stored strings on each call; setLocal stores the
		// same three parts, so a set followed by a get gives back an equal locale. If any stored
		// part is null, the Locale constructor throws NullPointerException.
		return new Locale(language.get(), country.get(), variant.get());
	}

	/**
	 * Set the loacl.
	 * @param  
	 */
	public void setLocal(Locale local)
	{
		// Each call overwrites all three parts, so a locale without a variant clears any variant
		// stored earlier.
		language.set(local.getLanguage());
		country.set(local.getCountry());
		variant.set(local.getVariant());
	}
	
	/**
	 * Get the WS security policy.
	 * @return The WS security policy
	 */
	public String getWSSecurityPolicy()
	{
		return WSSecurityPolicy.get();
	}
	/**
	 * Set the WS security policy.
	 * @param securityPolicy The WS security policy
	 */
	public void setWSSecurityPolicy(String securityPolicy){
		WSSecurityPolicy.set(securityPolicy);
	}
	
	
	
	/**
	 * @return Returns the uriType.
	 */
	public int getUriType() {
		return uriType.get();
	}

	/**
	 * @param uriType The uriType to set.
	 */
	public void setUriType(int uriType) {
		this.uriType.set(uriType);
	}
	
	
	/**
	 * These getters return the property object itself, so callers can read or change its flags and
	 * change-by object as well as its value.
	 */
	public JetString getSecurityUser() {
		return securityUser;
	}
	
	/**
	 * With isChangeByOther the value goes only to the change-by object and the stored value is
	 * kept; otherwise the change-by object is first cleared to null and then the value is stored.
	 * The seven setters below follow the same pattern.
	 */
	public void setSecurityUser(boolean isChangeByOther, String securityUser) {
		if (isChangeByOther) {
			this.securityUser.setChangeByObject(securityUser);
		}else {
			this.securityUser.setChangeByObject(null);
			this.securityUser.set(securityUser);	
		}
	}
	public JetString getSecurityPassword() {
		return securityPassword;
	}
	public void setSecurityPassword(boolean isChangeByOther, String securityPassword) {
		if (isChangeByOther) {
			this.securityPassword.setChangeByObject(securityPassword);
		}else {
			this.securityPassword.setChangeByObject(null);
			this.securityPassword.set(securityPassword);	
		}
	}
	public JetNumber getKeyStoreType() {
		return keyStoreType;
	}
	/**
	 * No range check is made here; getStrKeyStoreType knows only 0 and 1 and returns null for
	 * anything else.
	 */
	public void setKeyStoreType(int keyStoreType) {
		this.keyStoreType.setInt(keyStoreType);
	}
	public JetString getKeyStoreFile() {
		return keyStoreFile;
	}
	public void setKeyStoreFile(boolean isChangeByOther, String keyStoreFile) {
		if (isChangeByOther) {
			this.keyStoreFile.setChangeByObject(keyStoreFile);
		}else {
			this.keyStoreFile.setChangeByObject(null);
			this.keyStoreFile.set(keyStoreFile);	
		}
	}
	public JetString getKeyStorePassword() {
		return keyStorePassword;
	}
	public void setKeyStorePassword(boolean isChangeByOther,String keyStorePassword) {
		if (isChangeByOther) {
			this.keyStorePassword.setChangeByObject(keyStorePassword);
		}else {
			this.keyStorePassword.setChangeByObject(null);
			this.keyStorePassword.set(keyStorePassword);	
		}
	}
	public JetString getSignatureAliasName() {
		return signatureAliasName;
	}
	public void setSignatureAliasName(boolean isChangeByOther,String signatureAliasName) {
		if (isChangeByOther) {
			this.signatureAliasName.setChangeByObject(signatureAliasName);
		}else {
			this.signatureAliasName.setChangeByObject(null);
			this.signatureAliasName.set(signatureAliasName);	
		}
	}
	public JetString getSignatureAliasPassword() {
		return signatureAliasPassword;
	}
	public void setSignatureAliasPassword(boolean isChangeByOther,String signatureAliasPassword) {
		if (isChangeByOther) {
			this.signatureAliasPassword.setChangeByObject(signatureAliasPassword);
		}else {
			this.signatureAliasPassword.setChangeByObject(null);
			this.signatureAliasPassword.set(signatureAliasPassword);	
		}
	}
	public JetString getServerKeyAliasName() {
		return serverKeyAliasName;
	}
	public void setServerKeyAliasName(boolean isChangeByOther,String serverKeyAliasName) {
		if (isChangeByOther) {
			this.serverKeyAliasName.setChangeByObject(serverKeyAliasName);
		}else {
			this.serverKeyAliasName.setChangeByObject(null);
			this.serverKeyAliasName.set(serverKeyAliasName);	
		}
	}
	public JetString getServerKeyAliasPassword() {
		return serverKeyAliasPassword;
	}
	public void setServerKeyAliasPassword(boolean isChangeByOther,String serverKeyAliasPassword) {
		if (isChangeByOther) {
			this.serverKeyAliasPassword.setChangeByObject(serverKeyAliasPassword);
		}else {
			this.serverKeyAliasPassword.setChangeByObject(null);
			this.serverKeyAliasPassword.set(serverKeyAliasPassword);	
		}
	}

	/**
	 * Get store key type.
	 * 
	 * @return
	 */
	public static String getStrKeyStoreType(int iKeyStoreType){
		// For example 0 gives "JKS", 1 gives "PKCS12", and 2 logs a debug message and falls
		// through to return null, so callers must handle null.
		if(iKeyStoreType == 0){
			return str_KeyStoreType_DefValue;
		}else if(iKeyStoreType == 1){
			return str_KeyStoreType_Value;
		}else{
			log.debug("Unknow key store type " + iKeyStoreType);
		}
		return null;
	}
	
	/**
	 * Get the WSDL description.
	 * @return JetUDescription
	 */
	public JetUDescription getDescription(){
		// Linear scan of the children that returns the first JetUDescription; it is null for a
		// WSDL 1.1 connection or before any WSDL has been added.
		Vector children = getChildren();
		JetUDescription jDescription = null;
		for (int i = 0; i < children.size(); i++) {
			if (children.get(i) instanceof JetUDescription) {
				jDescription = (JetUDescription) children.get(i);
				break;
			}
		}
		return jDescription;
	}

	/**
	 * Set the WSDL description
	 * @param description
	 */
	public void setDescription(JetUDescription description){
		// Removing the current description first keeps one description child; the removal goes
		// through the overridden remove below.
		JetUDescription desc = this.getDescription();
		if(desc != null)
			remove(desc);
		add(description);
	}
	
	/**
	 * Get the in-memory WSDL 2.0 description.
	 * @return
	 */
	public Description getMemDescription(){
		// Returns null when there is no description child; the three-argument
		// createOperationConnection path does not use it, but the two-argument one dereferences
		// it.
		JetUDescription jDesc = getDescription();
		Description desc = null;
		if(jDesc != null)
			desc = jDesc.getDescription();
		return desc;
	}
	
	/**
	 * Get WSDL definition.
	 * @return
	 */
	public JetUDefinitions getDefinition(){
		// First JetUDefinitions child or null; a WSDL 2.0 connection has none, and the
		// three-argument createOperationConnection, buildNormalSchema and getUriAndStyles all
		// dereference it.
		Vector children = getChildren();
		JetUDefinitions jDef = null;
		for (int i = 0; i < children.size(); i++) {
			if (children.get(i) instanceof JetUDefinitions) {
				jDef = (JetUDefinitions) children.get(i);
				break;
			}
		}
		return jDef;
	}	

	/**
	 * Get JetWSOperationConnection.
	 * @return	JetWSOperationConnection[]
	 */
	public JetUWSOperationConnection[] getWSOperationConnections()
	{
    // Collects operation connections in child order; when there are none the result is an empty
    // array rather than null.
    Vector children = getChildren();
    Vector<JetUWSOperationConnection> tempResult = new Vector<JetUWSOperationConnection>();
		for (int i = 0; i < children.size(); i++) {
			if (children.get(i) instanceof JetUWSOperationConnection) {
        JetUWSOperationConnection opConn = (JetUWSOperationConnection) children.get(i);
        tempResult.add(opConn);
			}
		}
    JetUWSOperationConnection[] operationConn = new JetUWSOperationConnection[tempResult.size()];
    tempResult.toArray(operationConn);
		return operationConn;
	}
	
  /**
   * Add the JetUWSOperationConnection without TableView.
   * @param wsOpCon
   */
  public void addOperatiponConnectionWithoutTableView(JetUWSOperationConnection wsOpCon){
    // A null argument is ignored, and unlike addOperationConnection no table views are created for
    // the added connection.
    if(wsOpCon != null)
      add(wsOpCon);
  }
  
  /**
   * Get the JetUWSOperationConnection from children with given serivce name and operation name.
   * @param serviceName
   * @param operationName
   * @return JetUWSOPConn
   */
  public JetUWSOperationConnection getWSOpConn(QName serviceName, QName operationName){
  	// Matches on service and operation name only and returns the first hit in child order, so port
  	// type plays no part in this lookup.
  	JetUWSOperationConnection[] wsops = getWSOperationConnections();
    JetUWSOperationConnection result = null;
    for(int i = 0; i < wsops.length; i++){
    	JetUWSOperationConnection temp = wsops[i];
    	if(temp.getServiceName().equals(serviceName) && temp.getOperationName().equals(operationName)){
    		result = temp ;
    		break;
    	}
    }
  	return result;
  }
  
  /**
   * Get the JetUWSOperationConnection from children with given serviceName, portType name and operation name.
   * @param serviceName
   * @param portTypeName
   * @param operationName
   * @return
   */
  public JetUWSOperationConnection getWSOpConn(QName serviceName, QName portTypeName, QName operationName){
  	// Like the two-key lookup, but port type must match as well, so the same operation under two
  	// port types counts as two entries.
  	JetUWSOperationConnection[] wsops = getWSOperationConnections();
    JetUWSOperationConnection result = null;
    for(int i = 0; i < wsops.length; i++){
    	JetUWSOperationConnection temp = wsops[i];
    	if(temp.getServiceName().equals(serviceName) &&
    			temp.getOperationName().equals(operationName) && 
    		  temp.getPortTypeName().equals(portTypeName)){
    		result = temp ;
    		break;
    	}
    }
  	return result;
  }

	/**
	 * Parse the WSDL and add its definition or description and policy map as children.
	 */
	private void addWSDL(String wsdluri, int type, String user, String pwd)
	throws DSException{
		// A result with no description but a definition is treated as WSDL 1.1; any other result,
		// including one with neither set, takes the WSDL 2.0 branch.
		WSDLParser.ParseResult result = WSDLParser.parse(wsdluri, user, pwd);
		if(result.desc == null && result.def != null){//WSDL 1.1
			wsdlVersion.set(WSDL_VERSION_11);
			Definition def = result.def;
			JetUDefinitions jdef = new JetUDefinitions(def);
			add(jdef);
		}else{//WSDL 2.0
			wsdlVersion.set(WSDL_VERSION_20);
			Description wsdl = result.desc;
			JetUDescription jwsdl = new JetUDescription();
			jwsdl.setDescription(wsdl);
			add(jwsdl);
		}
		
		// The policy map is wrapped and added in both branches, so each parsed connection gets a
		// policy map child.
		PolicyMap po = result.policy;
		JetUPolicyMap uPolicyMap = new JetUPolicyMap(po);
		add(uPolicyMap);

		// The URI type is stored only after all WSDL children have been added.
		this.setUriType(type);
		
	}
	
	/**
	 * Refresh WSDL web service connection.
	 * @param uri	Current WSDL URI location
	 * @param type1	URI type.	( URI or LocalFile )
	 * @param usr	User
	 * @param pwd	Password
	 * @return void.
	 * @throws DSException
	 */
	
	public void refreshWSDL(String uri, int type1, String usr, String pwd) throws DSException{
		// Same classification as addWSDL, but each new child replaces the earlier child of the
		// same kind so that the lookup methods find the new one.
		WSDLParser.ParseResult result = WSDLParser.parse(uri, usr, pwd);
		if(result.desc == null && result.def != null){//WSDL 1.1
			/** Store the WSDL version. **/
			wsdlVersion.set(WSDL_VERSION_11);
			Definition def = result.def;
			JetUDefinitions jdef = new JetUDefinitions(def);
			
			/* Get this connection's children */
			for(Object s : children){
				// The loop breaks right after the removal, so it never asks the iterator of the
				// changed vector for another element; only the first matching child is removed.
				if(s instanceof JetUDefinitions){
					this.remove((JetObject)s);
					break;
				}
			}
			// Only the child of the kind just parsed is replaced; a child of the other WSDL kind
			// is left as it is.
			this.add(jdef);
		}else{ //WSDL 2.0
			/** Store the WSDL version. **/
			wsdlVersion.set(WSDL_VERSION_20);
			Description wsdl = result.desc;
			JetUDescription jwsdl = new JetUDescription();
			jwsdl.setDescription(wsdl);
			/* Get this connection's children */
			for(Object s : children){
				if(s instanceof JetUDescription){
					this.remove((JetObject)s);
					break;
				}
			}
			this.add(jwsdl);
		}
		
		PolicyMap po = result.policy;
		JetUPolicyMap uPolicyMap = new JetUPolicyMap(po);
		/* Get this connection's children */
		for(Object s : children)
		{
			// The old policy map is removed the same way before the new wrapper is added.
			if(s instanceof JetUPolicyMap)
			{
				this.remove((JetObject)s);
				break;
			}
		}
		this.add(uPolicyMap);
		
		// As in addWSDL, the URI type is stored last.
		this.setUriType(type1);
	}

	/**
	 * Create operation connection by service and operation of a WSDL 2.0 description.
	 * @param serviceName
	 * @param operationName
	 * @return JetUWSOperationConnection, or null if one already exists.
	 * @throws JRException
	 */
	
	public JetUWSOperationConnection createOperationConnection(QName serviceName, QName operationName) throws JRException{
		/* Same service name and operation Name will be regarded as a unique id. */
		boolean result = getWSOpConn(serviceName, operationName) == null ? true : false;
		// Service name plus operation name identify an operation connection, so an existing match
		// makes this method return null without building anything.
		if(result == false)
			return null;
		JetUWSElement in = null;
		// The service is found by name in the stored 2.0 description, and the operation comes from
		// that service's interface.
		Description description = this.getMemDescription();
		Service jService = description.getService(serviceName);
		InterfaceOperation operation = jService.getInterface().getInterfaceOperation(operationName);
		Vector<QName> endpoinds = new Vector<QName>();
		Vector<String> uris = new Vector<String>();
		Vector<String> soapActionUris = new Vector<String>();
		
		// getURIs fills the three vectors in place with endpoint names, addresses and soap
		// actions, which later go into the instance info.
		getURIs(operation, endpoinds, uris, soapActionUris);
		InterfaceMessageReference[] ifmrs = operation.getInterfaceMessageReferences();        
		JetUWSOperationConnection conn = null;
		
		/* Deal with the input message. */	
		for(int i = 0; i < ifmrs.length; i++){
	    // The input sample element is derived from the element declaration of an IN reference; if
	    // several qualify the last one wins, and if none has a declaration in stays null.
	    if(ifmrs[i].getDirection().equals(Direction.IN)){        	
        if(ifmrs[i].getElementDeclaration() != null){
          in = SimpleXMLCreator.deriveXMLFromXSD(description.getXmlSchemas(), ifmrs[i].getElementDeclaration().getName());
        }
	    }
    }
		
    /* Deal with the output message. */
	  for(int i = 0; i < ifmrs.length; i++){
	    // Each OUT reference builds a fresh connection, so with several outputs only the last one
	    // is returned; the model is rooted at the output element's name.
	    if(ifmrs[i].getDirection().equals(Direction.OUT)){
	    	QName ref = ifmrs[i].getElementDeclaration().getName();
	    	SchemaSOAPInfo ssi = new SchemaSOAPInfo();
				ssi.setXmlSchemas(description.getXmlSchemas());
				ModelCreator mcr =ModelCreatorFactory.create(new XMLModelSource(ssi));
				mcr.setRootDocs(ref);
				mcr.process();
				
				conn = new JetUWSOperationConnection();
				// Called on the new operation connection before its metadata is set.
				conn.getSupportInfo();
				
				MetadataContainer mc = mcr.getMetadataContainer();			
				// The styles vector is left empty because this WSDL 2.0 path collects no binding
				// style.
				InstanceSOAPInfo sopinfo = new InstanceSOAPInfo(serviceName, operationName, endpoinds, uris, new Vector<String>(), soapActionUris);
				// The instance source carries the connection's time zone string along with the
				// SOAP call details.
				mc.setInstanceSource(new XMLInstanceSource(sopinfo, this.timeZone.get()));
				
				conn.setXMLMetadata((MetadataContainerImpl)mc);
				// The resource name comes from the metadata container's schema URI, so it follows
				// the model just processed.
				conn.setResourceName(mc.getSchemaURI());
				
				XmlTransformationService ts = new XmlTransformationService(conn);

        ElementTreeNode node = null;
        ElementTreeNode[] nodeList = mc.getTreeList();
        // The root tree node is the one whose name equals the output element's local part; if no
        // node matches, node stays null when passed to the transform.
        for(int j=0; j<nodeList.length; j++){
          if(nodeList[j].getName().equals(ref.getLocalPart())){
              node = nodeList[j];
              break;
          }          
        }
        // The fixed name TransformedSchema is passed to the transform, which builds the relational
        // schema from the chosen node.
        JetUTransformRelationSchema relationSchema = ts.automaticTransfrom(node, "TransformedSchema");
       
        conn.setTransformRelationSchema(relationSchema);
	    	conn.setWSElements(new JetUWSElement[] { in });
	    	conn.setServiceName(serviceName);
	    	conn.setOperationName(operationName);
	    	// Runs last, after the relational schema has been built from the tree and stored on
	    	// the connection.
	    	conn.getXMLMetadata().removeall();
	    }	    
	  }
	  // Null is returned either for a duplicate or when the operation has no OUT reference.
	  return conn;
	}
		
		
	/**
	 * Create operation connection by service, port type and operation.
	 * @param serviceName
	 * @param portTypeName
	 * @param operationName
	 * @return JetUWSOperationConnection
	 * @throws JRException
	 */
	public JetUWSOperationConnection createOperationConnection(QName serviceName, QName portTypeName, QName operationName)
  	throws JRException{
		// same service name and operation Name will be regarded as a unique id.
		boolean result = getWSOpConn(serviceName, portTypeName, operationName) == null ? true : false;
		if(result == false)
			return null;
		
		// Unlike the WSDL 2.0 overload, the connection is created up front, so a non-duplicate
		// call returns a connection even if the operation has no "out" message.
		JetUWSOperationConnection conn = new JetUWSOperationConnection();
		conn.getSupportInfo();


		JetUWSElement[] in = null;
		JetUDefinitions def = this.getDefinition();
		// Port type and operation come from the stored 1.1 definition by name.
		JetUPortType jPortType = def.getPortType(portTypeName);
		JetUOperation operation = jPortType.getOperation(operationName);
		conn.setServiceName(serviceName);
		conn.setPortTypeName(portTypeName);
		conn.setOperationName(operationName);		
		
		Vector<QName> ports = new Vector<QName>();
		Vector vURI = new Vector();
		Vector vStyle = new Vector();
		Vector vSoapURI = new Vector();
		// getUriAndStyles fills ports, addresses, styles and soap actions from every binding of
		// this port type.
		this.getUriAndStyles(portTypeName, operationName, ports,vURI, vStyle, vSoapURI);
		
		Vector relatedMessageRefs = operation.getRelatedMessageRefs();
		
		JetUPortTypeMessageReference[] ifmrs = 
		  new JetUPortTypeMessageReference[relatedMessageRefs.size()];		
		relatedMessageRefs.toArray(ifmrs);
		
		JetUMessage inputMsg = null;
		for(int i = 0; i < ifmrs.length; i++){
	    // References are told apart by their labels; "in" sets the sample input elements and the
	    // input message name, which buildNormalSchema reads later.
	    if(ifmrs[i].getMessageLabel().equals("in")){
	    	/* Deal with the input message. */	
	    	inputMsg = def.getMessage(ifmrs[i].getRefMessage());
	        in = SimpleXMLCreator.deriveXMLFromXSD(def.getXmlSchemas(), inputMsg);
	        conn.setWSElements(in);
	        conn.setInputMessageName(inputMsg.getQName());
	    }
	    else if(ifmrs[i].getMessageLabel().equals("out")){
	    	/* Deal with the output message. */
	    	JetUMessage msg = def.getMessage(ifmrs[i].getRefMessage());
	    	SchemaSOAPInfo ssi = new SchemaSOAPInfo();
				ssi.setXmlSchemas(def.getXmlSchemas());
				ssi.setOperationQName(operationName);
				// With one style it is used as is; with more, the first non-empty one is taken.
				// getUriAndStyles adds only non-empty styles, so for ["rpc", "document"] the
				// result is "rpc", and an empty vector leaves "".
				String style = "";
				if(vStyle.size() == 1)
					style = vStyle.elementAt(0).toString();
				else if(vStyle.size() > 0){
	        for(int styleSize = 0; styleSize < vStyle.size(); styleSize++){
	          if(!"".equals(vStyle.elementAt(styleSize).toString())){
	            style = vStyle.elementAt(styleSize).toString();
	            break;
	          }
	        }
	      }
	        
				// The chosen style also selects the root node in getElementTreeNode, so both must
				// come from the same choice.
				ssi.setStyle(style);
				ModelCreator mcr =ModelCreatorFactory.create(new XMLModelSource(ssi));
				mcr.setMessage(msg);
				mcr.process();
				
				MetadataContainer mc = mcr.getMetadataContainer();			
				// Unlike the 2.0 path, the style vector is passed on as collected.
				InstanceSOAPInfo sopinfo = new InstanceSOAPInfo(serviceName, operationName, ports, vURI, vStyle, vSoapURI);
				mc.setInstanceSource(new XMLInstanceSource(sopinfo, this.timeZone.get()));
				
				conn.setXMLMetadata((MetadataContainerImpl)mc);
				conn.setResourceName(mc.getSchemaURI());
				
				XmlTransformationService ts = new XmlTransformationService(conn);

        ElementTreeNode node = null;
        ElementTreeNode[] nodeList = mc.getTreeList();
        // The root node is picked by style: the operation name for rpc, the first part's element
        // for document.
        node = getElementTreeNode(nodeList, msg, operationName, style);
        
        JetUTransformRelationSchema relationSchema = ts.automaticTransfrom(node, "TransformedSchema");
        conn.setTransformRelationSchema(relationSchema);
	    	// As in the 2.0 overload, this runs after the relational schema has been set.
	    	conn.getXMLMetadata().removeall();
	    }	    
	  }
	  return conn;
	}
	
	/**
	 * Refresh connection schema.
	 * @param operationConnection	JetUWSOperationConnection
	 * @param checkStatus whether to use the soap respond schema
	 * @return void
	 * @throws JRException
	 */
	public void refreshConSchema(JetUWSOperationConnection operationConnection, boolean checkStatus) throws JRException{
		//Get current check state
		boolean responseStatus = operationConnection.getUseResponseStatus();
		// Work is done only when the requested state differs from the stored one; for example
		// stored false and checkStatus true rebuilds from a SOAP response, while equal values
		// leave the connection unchanged.
		if(checkStatus != responseStatus){
			if(checkStatus){  /* soap respond */
				buildSoapRespondSchema(operationConnection);
			} else{  /* normal schema */
				buildNormalSchema(operationConnection);
			}
		}
	}
	
	/**
	 * Build soap respond schema.
	 * @param conn
	 * @throws JRException
	 */
	private void buildSoapRespondSchema(JetUWSOperationConnection conn) throws JRException{
		// The schema is taken from a live SOAP response fetched with this connection's universe
		// and database resource name, modelled as an instance document rather than from the WSDL
		// schemas.
		SoapRespondToolkit soapKit = new SoapRespondToolkit();
		String xmlcontent = null;

	  xmlcontent = soapKit.getSoapRespond(this.getUniverse(), this.getDatabase().getResourceName(), conn);
	  SchemaURIInfo sui = new SchemaURIInfo(xmlcontent,SchemaURIInfo.INSTANCE,true);
		ModelCreator mcr =ModelCreatorFactory.create(new XMLModelSource(sui));
		mcr.process();
		// The old transform schema is dropped before a new one is built.
		conn.removeTransformRelationSchema();
		
		MetadataContainer mc = mcr.getMetadataContainer();			
		// The instance source is read from the old metadata before setXMLMetadata replaces it, so
		// the endpoint and soap details carry over.
		mc.setInstanceSource(conn.getXMLMetadata().getInstSource());
		
		conn.setXMLMetadata((MetadataContainerImpl)mc);
		conn.setResourceName(mc.getSchemaURI());
		
		XmlTransformationService ts = new XmlTransformationService(conn);
		ElementTreeNode node = null;
		ElementTreeNode[] nodeList = mc.getTreeList();
    // The first tree node is used as root; if the response gives no nodes, no transform schema is
    // set, but the response flag is still set to true.
    if(nodeList.length > 0){
    	node = nodeList[0];
      JetUTransformRelationSchema relationSchema = ts.automaticTransfrom(node, "TransformedSchema");
      conn.setTransformRelationSchema(relationSchema);		
    }
	  conn.setUseResponseStatus(true);
	}
	
	/**
	 * Build normal schema.
	 * @param conn
	 * @throws JRException
	 */
	private void buildNormalSchema(JetUWSOperationConnection conn) throws JRException{
		// Rebuilds from WSDL 1.1 only: port type, operation and the stored input message name come
		// from the operation connection, and the definition from this connection.
		QName portTypeName = conn.getPortTypeName();
		QName operationName = conn.getOperationName();
		JetUDefinitions def = this.getDefinition();
		JetUOperation operation = null;
		Vector vStyle = new Vector();
		// getStyles applies the same non-empty filter as getUriAndStyles, so the style chosen
		// below matches the one chosen at creation.
		this.getStyles(portTypeName,operationName,vStyle);
		JetUPortType jPortType = def.getPortType(portTypeName);
	  operation = jPortType.getOperation(operationName);
	  
	  JetUMessage msg = def.getMessage(conn.getInputMessageName());
	  SchemaSOAPInfo ssi = new SchemaSOAPInfo();
		ssi.setXmlSchemas(def.getXmlSchemas());
		ssi.setOperationQName(operationName);
		String style = "";
		// Same choice as in createOperationConnection: a single style is used directly, otherwise
		// the first non-empty one, or "" when there is none.
		if(vStyle.size() == 1)
			style = vStyle.elementAt(0).toString();
	  else if (vStyle.size() > 0) {
    	for (int styleSize = 0; styleSize < vStyle.size(); styleSize++) {  		 
    		if (!"".equals(vStyle.elementAt(styleSize).toString())) {   			
    			style = vStyle.elementAt(styleSize).toString();    			
    			break;
    		}
    	}
    }    
	  
		ssi.setStyle(style);
		ModelCreator mcr = ModelCreatorFactory.create(new XMLModelSource(ssi));
		mcr.setMessage(msg);
		mcr.process();
		
		MetadataContainer mc = mcr.getMetadataContainer();			
		// The existing instance source is kept, so the SOAP call details survive the schema
		// rebuild.
		mc.setInstanceSource(conn.getXMLMetadata().getInstSource());		
		conn.setXMLMetadata((MetadataContainerImpl)mc);
		conn.setResourceName(mc.getSchemaURI());
		
		XmlTransformationService ts = new XmlTransformationService(conn);
		ElementTreeNode[] nodeList = mc.getTreeList();
    ElementTreeNode node = getElementTreeNode(nodeList, msg, operationName, style);
    JetUTransformRelationSchema relationSchema = ts.automaticTransfrom(node, "TransformedSchema");
    conn.setTransformRelationSchema(relationSchema);
    
    // Recording the state lets refreshConSchema skip later calls that ask for the same schema.
    conn.setUseResponseStatus(false);
	}
	
	/**
	 * Get element tree node .
	 * @param nodeList
	 * @param msg
	 * @param operationName
	 * @param style
	 * @return ElementTreeNode
	 */
	private ElementTreeNode getElementTreeNode(ElementTreeNode[] nodeList, JetUMessage msg, QName operationName, String style){
		// A single node is returned whatever its name, and an empty list gives null. For rpc the
		// name sought is the operation's local part, for document the local part of the first
		// part's referenced QName; any other style, such as "", leaves the name null, so no node
		// matches and null is returned.
		ElementTreeNode node = null;
		String qNameLocalPart = null;
		int nodeSize = nodeList.length;
    if(nodeSize == 1){
      node = nodeList[0];
      return node;
    }
    
    // For example, style "rpc" with operation {ns}GetQuote looks for a node named GetQuote.
    if("rpc".equals(style))
      qNameLocalPart = operationName.getLocalPart();
    else if("document".equals(style)) {
      JetUPart[] parts = msg.getParts();
      if(parts != null && parts.length > 0){
        qNameLocalPart = parts[0].getRefQName().getLocalPart();
      }
    }
    for(int j=0; j<nodeSize; j++){
      if(nodeList[j].getName().equals(qNameLocalPart)){
          node = nodeList[j];
          break;
      }          
    }
    return node;
	}
	
	
	/**
	 * Get port names, URIs, styles and soap actions with the given port type name and operatoion name.
	 * @param portTypeName
	 * @param operationName
	 * @param ports
	 * @param vURI
	 * @param vStyle
	 * @param vSoapURI
	 */
	private void getUriAndStyles(QName portTypeName, QName operationName, Vector<QName> ports, Vector vURI,Vector vStyle,Vector vSoapURI){
		// Walks every port of every service; the service name is not consulted, only whether the
		// port's binding references the given port type. Each matching port adds one address and
		// one port name, so those two vectors stay in step, while styles and soap actions are
		// added only when non-empty.
		JetUDefinitions jDef = getDefinition();
		Vector vServices = jDef.getServices();
		for(int i = 0; i < vServices.size(); i++){
			JetUService11 jService11 = (JetUService11) vServices.elementAt(i);
			Vector tempVPorts = jService11.getPorts();			
			for(int j = 0; j < tempVPorts.size(); j++){
				JetUPort jPort = (JetUPort) tempVPorts.elementAt(j);
				JetUBinding11 jBinding11 = jDef.getBinding(jPort.getRefBinding());
				// Ports whose binding cannot be found in the definition are skipped.
				if (jBinding11 != null) {
					if (jBinding11.getRefPortType().equals(portTypeName)) {
						if(!jBinding11.getStyle().equals(""))
							vStyle.add(jBinding11.getStyle());
						vURI.add(jPort.getUri().toString());
						ports.add(jPort.getQName());
						Vector childs = jBinding11.getBindingOperations();
						for(int k = 0;k<childs.size();k++){
							JetUBindingOperation11 jBindingOperation = (JetUBindingOperation11) childs.elementAt(k);
							// Soap actions are matched by the binding operation's plain name
							// against the operation's local part.
							if(!"".equals(jBindingOperation.getSoapAction()) && jBindingOperation.getName().equals(operationName.getLocalPart())){
								vSoapURI.add(jBindingOperation.getSoapAction());
							}
						}
					}
				}				
			}
		}
	}
	
	/**
	 * Get style with the given port type name and operatoion name.
	 * @param portTypeName
	 * @param operationName
	 * @param vStyle
	 */
	private void getStyles(QName portTypeName, QName operationName, Vector<String> vStyle){
		// Same walk as getUriAndStyles, but it collects only non-empty binding styles.
		JetUDefinitions jDef = getDefinition();
		Vector vServices = jDef.getServices();
		for(int i = 0; i < vServices.size(); i++){
			JetUService11 jService11 = (JetUService11) vServices.elementAt(i);
			Vector tempVPorts = jService11.getPorts();			
			for(int j = 0; j < tempVPorts.size(); j++){
				JetUPort jPort = (JetUPort) tempVPorts.elementAt(j);
				JetUBinding11 jBinding11 = jDef.getBinding(jPort.getRefBinding());
				if (jBinding11 != null) {
					if (jBinding11.getRefPortType().equals(portTypeName)) {
						if(!jBinding11.getStyle().equals(""))
							vStyle.add(jBinding11.getStyle());
					}
				}				
			}
		}
	}
	
	/**
	 * Collect end point names, URIs and soap actions of the given operation.
	 * @param operation
	 */
	private void getURIs(InterfaceOperation operation, Vector<QName> endPoindVector, Vector<String> uris, Vector<String> soapActionUris){
		// First keeps the bindings that declare a SOAP version and contain this operation; then,
		// for services whose interface has the operation's interface name, it takes endpoints
		// bound to a kept binding. Each such endpoint adds its address and name when an address
		// exists, plus any non-null soap action of the binding operations for this operation, so
		// two endpoints on one binding add that action twice.
		InterfaceImpl inter = (InterfaceImpl)operation.getParent();
		QName interfaceName = inter.getName();
		
		Description desc = inter.getParent();
		Binding[] bindings = desc.getBindings();
		List<Binding> usefulBindings = new ArrayList<Binding>();
		
		for(int j = 0; j < bindings.length; j++){
			String version =  bindings[j].getSoapVersion();
			if (version != null && !version.equals("")){
				BindingOperation[] bindingOperations = bindings[j].getBindingOperations();
				int length = bindingOperations.length;
				InterfaceOperation[] operationsFromBindingOperation = new InterfaceOperation[length];
				for (int index =0 ;index<length ;index++){
					operationsFromBindingOperation[index] = bindingOperations[index].getInterfaceOperation();
				}
				// Operations are compared by identity, which relies on the binding operations and
				// the argument coming from the same parsed description.
				if(this.contains(operationsFromBindingOperation, operation)){
					usefulBindings.add(bindings[j]);
				}
			}
		}
			
		Object[] useBingdings = usefulBindings.toArray();
		Service[] services = desc.getServices();
		for (int i =0 ;i<services.length; i++){
			if(services[i].getInterface().getName().equals(interfaceName)){
				Endpoint[] endpoints = services[i].getEndpoints();
				for(int j = 0, len = endpoints.length; j < len; j++){
					Binding bind = endpoints[j].getBinding();
					// Bindings are compared by identity against the kept list built above.
					if(this.contains(useBingdings, bind)){
						URI uri = endpoints[j].getAddress();
            if(uri != null){
            	uris.add(uri.toString());
              endPoindVector.add(endpoints[j].getQName()); 
            }            
            
            BindingOperation[] bindOperations = bind.getBindingOperations();
				    for(BindingOperation bo: bindOperations){
				    	String bindingOperationWsoapAction = bo.getWsoapAction();
				    	if((bo.getInterfaceOperation()).equals(operation) && null != bindingOperationWsoapAction){
				    		//The operation has binding operation and the soapAction is not null.
				    		soapActionUris.add(bindingOperationWsoapAction);
				    	}
				    }
					}
				}
			}
		}
	}
	
	/**
	 * Uses == rather than equals, so only the same instance counts as contained; an equal but
	 * separate object returns false.
	 */
	private boolean contains(Object[] objects, Object o){
		int lenth = objects.length;
		for(int i =0 ;i< lenth; i++){
			if(objects[i] == o)
				return true;
		}
		
		return false;
	}
	
  /**
   * Add the JetUWSOperationConnection, by default, add the table view as well
   * @param conn
   */
  public void addOperationConnection(JetUWSOperationConnection conn){
    // The operation connection is added as a child first and then asked to create its table views.
    add(conn);
    conn.addTableViewsDirectly();
  }

	/**
	 * First policy map child in child order, or null when no WSDL has been parsed into this
	 * connection.
	 */
	public JetUPolicyMap getJetUPolicyMap() {
		JetUPolicyMap upm = null;
		Vector children = this.getChildren();
		for (int i = 0; i < children.size(); i++) {
			if (children.get(i) instanceof JetUPolicyMap) {
				upm = (JetUPolicyMap) children.get(i);
				break;
			}
		}
		return upm;
	}

	@Override
	public JetObject remove(JetObject child) {
		// After the normal removal the child is also removed from the returned object's parent.
		// When the child is a table view whose parent is an operation connection with no tables
		// left, that operation connection is removed too, through this same method. The child
		// argument is returned.
		JetObject obj = super.remove(child);
		if (obj.getParent() != null) {
			JetContainable parent = obj.getParent();
			parent.remove(child);
			if (child instanceof JetUTableView
					&& (parent instanceof JetUWSOperationConnection)) {
        JetUWSOperationConnection wsopCon = (JetUWSOperationConnection) parent;
        int size = wsopCon.getTableSize();
        if (size == 0){
          this.remove(wsopCon);
        }
			}
		}
		return child;
	}
  @Override
  public Vector addTableViews(String strCatalogName, String schemaPattern,
      String tablePattern, int type) throws ClassNotFoundException,
      SQLException, AddTableViewException {
    // Returns null; this connection builds no table views from catalog, schema and table patterns.
    return null;
  }

  @Override
  public boolean cnntToSameDB(JetUConnection cnnt) {
    // Always false, so this connection is never treated as reaching the same database as another
    // one.
    return false;
  }

  @Override
  public JetUConnection createNew() {
    // A new connection is made as a deep duplicate of this one, WSDL children included.
    return (JetUConnection) this.deepDup();
  }

  @Override
  public TableInfo createTableInfo(String strQualifierName,
      String strOwnerName, String strTableName, int nBatch) throws SQLException,
      ClassNotFoundException {
    return null;
  }

  @Override
  public void fetchSupportInfo() throws SQLException, ClassNotFoundException {
  }

  @Override
  public Vector getFieldsOfTable(String qualifier, String owner, String tablname)
      throws SQLException, ClassNotFoundException {
    return null;
  }

  @Override
  public JetUSupportInfo getSupportInfo() {
    // Returns the first XML support info child; if none exists one is created and added, so
    // repeated calls reuse the same child.
    Vector children = this.getChildren();
		int iSize = children.size();
		for ( int i=0; i<iSize; i++ )
		{
			JetObject child = (JetObject) children.elementAt(i);
			if ( child instanceof JetUXMLSupportInfo )
				return (JetUXMLSupportInfo) child;
		}
		JetUSupportInfo suppInfo = new JetUXMLSupportInfo();
		add(suppInfo);
		return suppInfo;
  }

  @Override
  public Vector getTypeInfo() {
    return null;
  }

  @Override
  protected boolean isSQLTypeCaseSensitive(int type) {
    return false;
  }

  @Override
  public void updateSupportInfo() throws SQLException, ClassNotFoundException {
  }

  @Override
  public String getInstancePrefix() {
    // Fixed prefix for this connection type.
    return "WebServiceConnection";
  }
  
  /**
   * Maps 21 property names to indexes 0 through 20 and is returned by getIndecialMap; TimeZone,
   * Language, Country, Variant, URIType and WsdlVersion have no entry.
   */
  private static final HashMap nameIdx = new HashMap(22);
	private static final HashVector grpDesc;

	static
	{
		nameIdx.put("Name", new Integer(0));
		nameIdx.put("TimestampFormat", new Integer(1));
		nameIdx.put("EncodingPattern", new Integer(2));
		nameIdx.put("Description", new Integer(3));
		nameIdx.put("TimeFormat", new Integer(4));
		nameIdx.put("QualifiedNamePattern", new Integer(5));
		nameIdx.put("DateFormat", new Integer(6));
		nameIdx.put("URI", new Integer(7));
		nameIdx.put("User", new Integer(8));
		nameIdx.put("Password", new Integer(9));
		nameIdx.put("TimeOut", new Integer(10));
		nameIdx.put("WSSecurityPolicy", new Integer(11));
		nameIdx.put("SecurityUser", new Integer(12));
		nameIdx.put("SecurityPassword", new Integer(13));
		nameIdx.put("KeyStoreType", new Integer(14));
		nameIdx.put("KeyStoreFile", new Integer(15));
		nameIdx.put("KeyStorePassword", new Integer(16));
		nameIdx.put("SignatureAliasName", new Integer(17));
		nameIdx.put("SignatureAliasPassword", new Integer(18));
		nameIdx.put("ServerKeyAliasName", new Integer(19));
		nameIdx.put("ServerKeyAliasPassword", new Integer(20));

		// Two property groups are defined, General and SecurityConfiguration; EncodingPattern and
		// WSSecurityPolicy have indexes but belong to neither group.
		grpDesc = new HashVector(1);
		String grpName = null;
		Vector grpItems = null;

		grpName = "General";
		grpItems = new Vector(12);
		grpItems.add("Name");
		grpItems.add("TimestampFormat");
		grpItems.add("Description");
		grpItems.add("TimeFormat");
		grpItems.add("QualifiedNamePattern");
		grpItems.add("DateFormat");
		grpItems.add("URI");
		grpItems.add("User");
		grpItems.add("Password");
		grpItems.add("TimeOut");
		grpItems.add("PushDownGroupQuery");
		grpDesc.put(grpName, grpItems);
		
		grpName = "SecurityConfiguration";
		grpItems = new Vector(9);
		grpItems.add("SecurityUser");
		grpItems.add("SecurityPassword");
		grpItems.add("KeyStoreType");
		grpItems.add("KeyStoreFile");
		grpItems.add("KeyStorePassword");
		grpItems.add("SignatureAliasName");
		grpItems.add("SignatureAliasPassword");
		grpItems.add("ServerKeyAliasName");
		grpItems.add("ServerKeyAliasPassword");

		grpDesc.put(grpName, grpItems);
	}

	@Override
	public HashMap getIndecialMap()
	{
		return nameIdx;
	}

	@Override
	public HashVector getPropGrpsDesc()
	{
		// The groups are given only while the connection is editable; otherwise null is returned.
		return (bEditable ? grpDesc : null);
	}
}
