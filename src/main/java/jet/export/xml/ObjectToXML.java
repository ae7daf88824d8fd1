package jet.export.xml;

import com.mirevo.resstore.DiskStore;
import com.mirevo.resstore.OutOfSpaceException;
import com.mirevo.util.JRLog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.util.Hashtable;
import java.util.Vector;

import jet.Env;
import jet.JResource;
import jet.ReportEnv;
import jet.acl.JetAcl;
import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.controls.JetRootable;
import jet.export.xml.xs.SchemaSymbols;
import jet.export.xml.xs.XSComplexType;
import jet.jetc.JetCReader;
import jet.jetc.ReadFailureException;
import jet.jetc.WriteFailureException;
import jet.log.JRLogger;
import jet.naming.ClassType;
import jet.report.JetRptReportPanel;
import jet.reportset.JetRptReportSet;
import jet.udos.JHyperLinkTmpl;
import jet.universe.JetUPrejoins;
import jet.universe.JetUUniverse;
import jet.xml.XMLWriter;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ObjectToXML extends OutputControl {
  /**
   * DOM being built; prepareOutput takes it from outputRpt.curDoc, writeObjectNode appends the
   * root element to it, and writeFile serializes it.
   */
  Document doc = null;
  /**
   * Static and shared by all instances; each schema resolution overwrites it with
   * Env.templatePath.
   */
  private static String templatePath;
  /**
   * Changed afterwards only by setXSDLocate.
   */
  public static String URLRoot = templatePath;
  private static final String prejoinSchemaFile = "JetUPrejoins.xsd";
  static final String CatalogXSD = "Catalog.xsd";
  public static final String ReportXSD = "Report.xsd";
  private static final String aclSchemaFile = "Acl.xsd";

  /**
   * These four IDs are copied into PUBLIC_ID according to the object type being written.
   */
  static final String CATALOG_ID = "CatalogToXML";
  static final String REPORT_ID = "ReportToXML";
  static final String PREJOIN_ID = "PreJoinsToXML";
  static final String ACL_ID = "ACLToXML";

  public static final boolean bRun = true;

  /**
   * Records deprecated calls, missing tags and mapping conflicts.
   */
  private static JRLogger logger = JRLogger.getLogger(ObjectToXML.class.getName());

  /**
   * Passes a null DiskStore, so writeFile skips disk-space accounting for the written file.
   */
  public ObjectToXML(JetObject object, String outFile) throws WriteFailureException, LoadXSDException{
    this((DiskStore)null, object, outFile, null);
    logger.debug("deprecated API called[ObjectToXML(JetObject object, String outFile)]----- It was Error if not in UniverseEditor Context.");
  }

  public ObjectToXML(DiskStore diskStore, JetObject object, String outFile) throws WriteFailureException, LoadXSDException{
    this(diskStore, object, outFile, null);
  }

  /**
   * The order matters: the schema must be resolved before nodes are built, because the root node
   * reads xs and fileName, and the file must exist before checkOutput canonicalizes its path. A
   * path ending in ".wsld" in any case, such as "out.WSLD", selects the WLSD branch.
   */
  public ObjectToXML(DiskStore diskStore, JetObject object, String outFile, String schemaFolder) throws WriteFailureException, LoadXSDException{
    super(diskStore);
    String schemaFile = resolveSchemaFile(object, schemaFolder, outFile.toLowerCase().endsWith(".wsld"));
    prepareOutput(object, outFile);
    File outputFile = new File(filePath, fileName.endsWith(fileExt)? fileName : (fileName+fileExt));
    writeFile(outputFile);
    createSchemaIfNew();
    checkOutput(outputFile, schemaFile);
  }

  /**
   * resolve which schema file(*.xsd) will be used in current object's serialization.
   * @return schema file path
   */
  private String resolveSchemaFile(JetObject object, String schemaFolder, boolean isWLSD) throws WriteFailureException, LoadXSDException{
    templatePath = Env.templatePath;
    // Non-WLSD output is refused unless ReportEnv.getTextFile() allows text saving.
    if(!isWLSD && !ReportEnv.getTextFile())
      throw new WriteFailureException(200060, new String[]{JResource.getMessage("XMLSAVE_RESTRICT")}, null);

    // set default XSD version and serial.
    VERSION = "1.2";
    serial = 65670;

    // if SchemaLocation had been putted into the Obejct previously, use it first.
    String schemaFile = object.schemaLocation;
    boolean xsdFileSetted = false;
    if(schemaFile != null && schemaFile.trim().length()>0){
      // A schemaLocation with no '/' or '\\' is treated as a bare name under the template path, so
      // "Report.xsd" becomes Env.templatePath + "Report.xsd". A location that does not exist is
      // dropped.
      int lastIndex = schemaFile.lastIndexOf('/');
      if(lastIndex == -1) lastIndex = schemaFile.lastIndexOf('\\');
      if(lastIndex < 0) schemaFile = Env.templatePath+schemaFile;
      if(new File(schemaFile).exists()){
        xsdFileSetted = setExistXSFile(schemaFile);
      }else{
        schemaFile = null;
      }
    }

    // user's specified schema configuration has no function when schema file have been putted into the Object.
    if(!xsdFileSetted){
      boolean schemaFolderSet = false;
      // A value ending in ".xsd" is used as the schema file itself. Any other non-empty value is a
      // folder that gets the type's default XSD name appended, for example "/schemas" with a
      // universe gives "/schemas" + separator + "Catalog.xsd".
      if(schemaFolder != null && schemaFolder.length()>0){
        if(schemaFolder.endsWith(".xsd")){
          schemaFile = schemaFolder;
        }
        schemaFolderSet = true;
      }
      String schemaKey = null;

      if(object instanceof JetUUniverse){
        PUBLIC_ID = CATALOG_ID;
        schemaKey = "resource/images/XCatalog.gif";
        fileExt = ".cat.xml";
        if(schemaFile == null && schemaFolderSet){
          schemaFile = schemaFolder+File.separator+CatalogXSD;
        }
      }else if(object instanceof JetRptReportPanel || object instanceof JetRptReportSet){
        PUBLIC_ID = REPORT_ID;
        if (isWLSD) {
          fileExt = ".wsld";
          schemaKey = "resource/images/XReport.gif";
          // Clearing the file here means a WLSD report always loads the bundled report schema,
          // even when a folder or file was given.
          schemaFile = null; // the schema is created for WSLD
        } else {
          fileExt = ".cls.xml";
          schemaKey = "resource/images/XReport.gif";
          if(schemaFile == null && schemaFolderSet){
            schemaFile = schemaFolder+File.separator+ReportXSD;
          }
        }
      }else if(object instanceof JetUPrejoins){
        PUBLIC_ID = PREJOIN_ID;
        fileExt = ".pre.xml";
        schemaKey = "resource/images/XJetUPrejoins.gif";
        if(schemaFile == null && schemaFolderSet){
          schemaFile = schemaFolder+File.separator+prejoinSchemaFile;
        }
      }else if(object instanceof JetAcl){
        PUBLIC_ID = ACL_ID;
        fileExt = ".acl.xml";
        schemaKey = "resource/images/xAcl.gif";
        if(schemaFile == null && schemaFolderSet){
          schemaFile = schemaFolder+File.separator+aclSchemaFile;
        }
      }else{
        // Only untyped objects name the output after their instance name here, and they have no
        // schemaKey, so without a schema file they fail below with 200009.
        fileName = object.getInstName();
        fileExt = ".xml";
      }

      // Priority is an explicit schema file, then the bundled resource for the type, then failure.
      if(schemaFile != null && schemaFile.trim().length()>0){
        boolean bSet = setExistXSFile(schemaFile);
        if(!bSet)
          throw new WriteFailureException(200086, new String[]{schemaFile}, null);
      }
      else if(schemaKey != null){
        boolean bSet = loadSchemaResource(schemaKey);
        if(!bSet)
          throw new WriteFailureException(200009);
      }
      else{
        throw new WriteFailureException(200009);
      }
    }

    return schemaFile;
  }

  private void prepareOutput(JetObject object, String outFile){
    setOutputRpt();
    if(outFile != null)
      setOutputFile(outFile); // file name and file directory resolve.

    doc = outputRpt.curDoc;
    writeObjectNode(null, object);
  }

  private void writeFile(File outputFile) throws WriteFailureException{
    FileOutputStream os = null;
    Writer output = null;
    try{
      // If the encoding is unsupported, the stream already opened is closed before the error is
      // rethrown, so the file handle is not left open.
      os = new FileOutputStream(outputFile);
      output = new OutputStreamWriter(os, encoding);
    }catch(UnsupportedEncodingException e){
      if(os!=null){
        try{
          os.close();
          os = null;
        }catch(Throwable e1){
          os = null;
        }
      }
      throw new WriteFailureException(200063, e);
    }catch(FileNotFoundException e){
      throw new WriteFailureException(200064, new String[]{outputFile.getAbsolutePath()}, e);
    }

    XMLWriter wr = new XMLWriter();
    try{
      wr.setOutput(output);
      wr.setCanonical(true);

      wr.writeNode(doc);
      // The absolute path is recorded in outPuts, which is what JetFileToXML returns to callers.
      outPuts.push(outputFile.getAbsolutePath());

      // Output the diskstore space usage.
      if(diskStore != null){
        boolean isDiskFull = false;
        try{
          // Reports the new file to the store; on OutOfSpaceException or IOException the finally
          // block deletes the file before the WriteFailureException propagates.
          diskStore.fileUpdated(outputFile);
        }catch(OutOfSpaceException e){
          isDiskFull = true;
          throw new WriteFailureException(200064, new String[]{outputFile.getAbsolutePath()}, e);
        }catch(IOException e){
          isDiskFull = true;
          throw new WriteFailureException(200064, new String[]{outputFile.getAbsolutePath()}, e);
        }finally{
          if(isDiskFull){
            outputFile.delete();
            if(JRLog.isTrace(6))
              JRLog.trace(6, "Because no enough disk space, the XML file didn't created!");
          }
        }
      }
    } finally {
      // Nested finally blocks ensure the underlying writer is closed even when closing the
      // XMLWriter throws; close errors are swallowed.
      try {
        try {
          wr.close();
          wr = null;
        } catch (Throwable  e) {
          wr = null;
        }
      } finally {
        if (output != null) {
          try {
            try {
              output.close();
              output = null;
            } catch (Throwable  e) {
              output = null;
            }
          } finally {
            output = null;
          }
        }
      }
    }
  }

  private void createSchemaIfNew() throws WriteFailureException{
    // A schema generated during serialization is written out and its path is added to outPuts
    // after the XML file's path.
    if(xs.isNewXS()){
      String xsdFile = null;
      try{
        outPuts.push(xsdFile=createXSD());
      }catch(com.mirevo.resstore.OutOfSpaceException e){
        throw new WriteFailureException(200066, new String[]{xsdFile}, e);
      }catch(FileNotFoundException e2){
        throw new WriteFailureException(200066, new String[]{xsdFile}, e2);
      }catch(IOException e2){
        throw new WriteFailureException(200067, e2);
      }
    }
  }

  private void checkOutput(File outputFile, String schemaFile) throws WriteFailureException{
    String cpath = null;
    try{
      cpath = outputFile.getCanonicalPath();
    }catch(IOException e2){
      throw new WriteFailureException(200068, new String[]{cpath, schemaFile}, e2);
    }

    // vTag holds tags that had no entry in JRXMLTag.properties; they are only logged, and the
    // write still succeeds.
    if (outputRpt.vTag.size() >0 && logger.isErrorEnabled()){
      logger.error("Missing in JRXMLTag.properties\n" + outputRpt.vTag.toString());
    }
  }

  private ObjectToXML(){};

  /**
   * No file, schema or outPuts entry is produced; the caller gets the built DOM.
   */
  public static Document toDocument(JetObject object, int documentType) throws WriteFailureException, LoadXSDException{
    ObjectToXML objToXML = new ObjectToXML(){};

    // document type 10 is treated as WLSD
    objToXML.resolveSchemaFile(object, null, documentType==10);
    objToXML.prepareOutput(object, null);

    return objToXML.doc;
  }

  /**
   * write all sub nodes of Object that can be serialized into XML.
   * @param eleParent if it is null then it is Root Node of XML for serialized Object<br>
   *                  else it is parent node of current object that will be serialized into a new XML node
   * @param object the Object that will be serialized, it is Non-null
   */
  private void writeObjectNode(Element eleParent, JetObject object){
    // to synchronize the custom background value to pre color propertiy settings. it depend on the JetTemplate design.
    if(object instanceof JHyperLinkTmpl){
      JHyperLinkTmpl tmpl = (JHyperLinkTmpl)object;
      if(tmpl.backColor != null){
        if(tmpl.background.isCurrentAutoValue()){
          tmpl.backColor.setAsAutoValue(true);
        }else{
          if(tmpl.background.isChagneByFmtt() || tmpl.background.isChangeByBL() || tmpl.background.isChangeByOther()){
            tmpl.backColor.loadFullChangeBy(tmpl.background.saveFullChangeBy());
          }else{
            tmpl.backColor.setChangeByBL(null); tmpl.backColor.setChangeByFmtt(null); tmpl.backColor.setChangeByObject(null);
            tmpl.backColor.set(tmpl.background.get());
          }
        }
      }
    }

    // Returning here also skips every child of the object, so a whole subtree can be left out.
    if(!object.isJetCSerializable()){
      if(JRLog.isTrace(5)){
        JRLog.trace(5, "Object '"+object.getClass().getName()+"'("+object.hashCode()+", inst="+object.getInstNameDirectly()
            +") had been set skip on JetC serializing.");
      }
      return;
    }
    String typeName = getTypeName(object);
    String instName = object.getInstName();

    // May be null when the type has no complex type in the schema; the node is still created but
    // its properties are not written.
    XSComplexType cmpType = outputRpt.getObjCmpTypeNode(XMLToObject.getTag(typeName), object.getClass().getName());
    Element objectNode = outputRpt.createNode(eleParent, typeName, null, !(object instanceof JetRootable), typeName);

    // With no node the object and its children are skipped; the tree built so far is kept.
    if (objectNode == null) {
      if (logger.isErrorEnabled()){
        logger.error("Object To XML\nInternal error, fail to create node of " +
                     typeName + " to " + eleParent.getNodeName() + "!");
      }
      return;
    }

    // write root tag
    if(eleParent == null && object instanceof JetRootable){//create root element
      objectNode.setAttribute(XSSerializer.PREFIX_XMLNS+XSSerializer.COLON+"xsi", SchemaSymbols.URI_XSI);
      String schemaName = xs.isNewXS()? fileName+schemaExt : xs.getExistFullPath();

      // xsi:noNamespaceSchemaLocation
      objectNode.setAttribute("xsi" + XSSerializer.COLON + SchemaSymbols.XSI_NONAMESPACESCHEMALOCATION, schemaName);

      // Mandatory
      outputRpt.setAttribute(objectNode, SchemaSymbols.ATT_VERSION, VERSION, "decimal", true);
      // The Version and Serial values come from resolveSchemaFile or the stream constructor, "1.2"
      // and 65670 by default.
      outputRpt.setAttribute(objectNode, "Serial", String.valueOf(serial), "int", true);
      doc.appendChild(objectNode);
    }

    //write propertyies
    if(cmpType != null){
      Hashtable<?, ?> cataProps = object.getProperties();
      cataProps = checkProperties(cataProps);
      outputRpt.addPropertyNodes( objectNode, cataProps, object, cmpType);
    }

    // write name
    outputRpt.setAttribute(objectNode, "Name", instName, "string");

    // update mapping
    String className = XMLToObject.mapping.get(XMLToObject.getTag(typeName));
    // An unmapped tag is printed as a mapping.put line and registered at runtime; a tag mapped to
    // a different class is only logged.
    if (className == null) {
      System.err.println("mapping.put(getTag(\""+typeName+"\"), \""+object.getClass().getName()+"\");");
      XMLToObject.mapping.put(typeName, object.getClass().getName());
    }
    else if (!className.equals(object.getClass().getName())){
      if (logger.isErrorEnabled()){
        logger.error("Internal Warning\n" + object.getClass().getName() + " => " + className + " in xml!");
      }
    }

    // write objects
    if (object instanceof JetContainable){
      // Children are written in vector order, each under this node, by recursion.
      Vector<?> children = ((JetContainable)object).getChildren();
      for (int i = 0; i < children.size(); i++)
        writeObjectNode(objectNode, (JetObject)children.elementAt(i));
    }
    return;
  }

  /**
   * Returns the table it is given unchanged.
   */
  static Hashtable<?, ?> checkProperties(Hashtable<?, ?> props) {
    return props;
  }

  private String getTypeName(JetObject object){
    String className = object.getClass().getName();
    // JetRptSubReport gets the fixed tag "SubReport"; every other class is looked up through
    // ClassType.
    if(className.equals("jet.report.JetRptSubReport")) return "SubReport";
    return ClassType.getClassTagByClassName(className);
  }

  public static Vector<?> JetFileToXML(String jetFile, String extFolder) throws WriteFailureException, LoadXSDException {
    // Passes a null DiskStore, so no disk-space accounting happens.
    logger.debug("deprecated API called[ObjectToXML#JetFileToXML(String jetFile, String extFolder)]----- It was Error if not in Designer Context.");
    return JetFileToXML(null, jetFile, extFolder, null);
  }

  public static Vector<?> JetFileToXML(DiskStore diskStore, String jetFile, String extFolder) throws WriteFailureException, LoadXSDException {
    return JetFileToXML(diskStore, jetFile, extFolder, null);
  }


  /**
   * extFolder is passed on as the output file argument, and xsdLocate as the schema folder or
   * file. A read failure is only logged and returns null, so callers must check for null.
   */
  public static Vector<?> JetFileToXML(DiskStore diskStore, String jetFile, String extFolder, String xsdLocate) throws WriteFailureException, LoadXSDException {
    JetObject object = null;
    try {
      object = (new JetCReader(jetFile, true).read(jetFile));
      // The naming system and afterNewTree run before serializing, so instance names are set when
      // nodes are written.
      object.createNamingSystem(true);
      JetObject.afterNewTree(object);
    }
    catch (ReadFailureException e) {
      if (logger.isErrorEnabled()){
        logger.error("", e);
      }
    }

    if (object != null) {
      if(object instanceof JetUUniverse)
        ((JetUUniverse)object).PrepareBeforeSaveForXMLCat();
      ObjectToXML toXML = new ObjectToXML(diskStore, object, extFolder, xsdLocate);
      // Contains the XML path and, if a schema was generated, the XSD path.
      Vector<?> vOut = toXML.outPuts;
      return vOut;
    }
    else
      return null;
  }

  /**
   * Adds a trailing separator that matches the one already used: the first '\\' and first '/' are
   * compared, and a backslash is added when it comes later. So "C:\\xsd" (idx 2, idy -1) becomes
   * "C:\\xsd\\", and "/opt/xsd" (idx -1, idy 0) becomes "/opt/xsd/". A null or blank value clears
   * URLRoot.
   */
  public static String setXSDLocate(String xsdLoc){
    if(xsdLoc != null && xsdLoc.trim().length() > 0){
      if(!xsdLoc.endsWith("\\") && !xsdLoc.endsWith("/")){
        int idx = xsdLoc.indexOf("\\");
        int idy = xsdLoc.indexOf("/");
        if(idx > idy)
          xsdLoc = xsdLoc+"\\";
        else
          xsdLoc = xsdLoc+"/";
      }
      URLRoot = xsdLoc;
    }else{
      URLRoot = null;
    }
    return URLRoot;
  }


  private boolean loadSchemaResource(String definedXSDKey) throws LoadXSDException{
    // A class loaded by the bootstrap loader has a null class loader, so the thread context loader
    // is used instead.
    ClassLoader cl = getClass().getClassLoader();
    if(cl == null)
      cl = Thread.currentThread().getContextClassLoader();
    InputStream ins = cl.getResourceAsStream(definedXSDKey);
    // A missing bundled schema is an exception, not a false return.
    if(ins==null){
      throw new LoadXSDException(200070);
    }
    setExistXSInputStream(ins);
    // True once the stream has produced a schema in xs.
    return xs != null;
  }

  /**
   * Write the java object into specified output stream, the java objects includes:
   * <li>{@link JetUUniverse}</li>
   * <li>{@link JetAcl}</li>
   * <li>{@link JetRptReportPanel}</li>
   * <li>{@link JetRptReportSet}</li>
   * <li>{@link JetUPrejoins}</li>
   * @param object The object will be written into the output stream, the non-null value.
   * @param outs The output stream, the non-null value. It will not be closed.
   * @throws WriteFailureException
   * @throws LoadXSDException
   */
  public ObjectToXML(JetObject object, OutputStream outs, int toType) throws WriteFailureException, LoadXSDException{
    // Repeats the schema choice from resolveSchemaFile but takes no schema folder, and uses toType
    // instead of a ".wsld" file extension to select WLSD.
    if(toType!=IOTYPE_WLSD && !ReportEnv.getTextFile())
      throw new WriteFailureException(200060, new String[]{JResource.getMessage("XMLSAVE_RESTRICT")}, null);

    templatePath = Env.templatePath;

    // set default XSD version and serial.
    VERSION = "1.2";
    serial = 65670;

    // if SchemaLocation had been putted into the Obejct previously, use it first.
    String schemaFile = object.schemaLocation;
    boolean xsdFileSetted = false;
    if(schemaFile != null && schemaFile.trim().length()>0){
      int lastIndex = schemaFile.lastIndexOf('/');
      if(lastIndex == -1) lastIndex = schemaFile.lastIndexOf('\\');
      if(lastIndex < 0) schemaFile = Env.templatePath+schemaFile;
      if(new File(schemaFile).exists()){
        xsdFileSetted = setExistXSFile(schemaFile);
      }else{
        schemaFile = null;
      }
    }

    // user's specified schema configuration has no function when schema file have been putted into the Object.
    if(!xsdFileSetted){
      String schemaKey = null;

      if(object instanceof JetUUniverse){//Catalog
        PUBLIC_ID = CATALOG_ID;
        schemaKey = "resource/images/XCatalog.gif";
        fileExt = ".cat.xml";
      }else if(object instanceof JetRptReportPanel || object instanceof JetRptReportSet){
        PUBLIC_ID = REPORT_ID;
        if (toType==IOTYPE_WLSD) {
          fileExt = ".wsld";
          schemaKey = "resource/images/XReport.gif";
          schemaFile = null; // the schema is created for WSLD
        } else {
          fileExt = ".cls.xml";
          schemaKey = "resource/images/XReport.gif";
        }
      }else if(object instanceof JetUPrejoins){
        PUBLIC_ID = PREJOIN_ID;
        fileExt = ".pre.xml";
        schemaKey = "resource/images/XJetUPrejoins.gif";
      }else if(object instanceof JetAcl){
        PUBLIC_ID = ACL_ID;
        fileExt = ".acl.xml";
        schemaKey = "resource/images/xAcl.gif";
      }else{
        // Here fileName is not set from the instance name, and with no schemaKey this path ends in
        // error 200009 unless the object carries an existing schema.
        fileExt = ".xml";
      }

      if(schemaFile != null && schemaFile.trim().length()>0){
        boolean bSet = setExistXSFile(schemaFile);
        if(!bSet)
          throw new WriteFailureException(200086, new String[]{schemaFile}, null);
      }
      else if(schemaKey != null){
        boolean bSet = loadSchemaResource(schemaKey);
        if(!bSet)
          throw new WriteFailureException(200009);
      }
      else{
        throw new WriteFailureException(200009);
      }
    }

    setOutputRpt();
    Writer output = null;
    try{
      // The caller's stream is wrapped, not opened, so no file is recorded in outPuts and no disk
      // accounting or schema creation happens.
      output = new OutputStreamWriter(outs, encoding);
    }catch(UnsupportedEncodingException e){
      throw new WriteFailureException(200063, e);
    }

    doc = outputRpt.curDoc;
    writeObjectNode(null, object);

    XMLWriter wr = new XMLWriter();
    wr.setOutput(output);
    wr.setCanonical(true);

    wr.writeNode(doc);

    if (outputRpt.vTag.size() >0 && logger.isErrorEnabled()){
      logger.error("Missing in JRXMLTag.properties\n" + outputRpt.vTag.toString());
    }
  }

  /**
   * Values for toType in the stream constructor; only IOTYPE_WLSD is tested, and other values take
   * the ".cls.xml" report path.
   */
  public final static int IOTYPE_CLSXML = 0;

  public final static int IOTYPE_ATXML = 1;

  public final static int IOTYPE_WLSD = 2;
}
