package jet.controls;

import com.mirevo.util.JRLog;

import java.awt.Event;
import java.awt.Frame;
import java.awt.Image;
import java.sql.Types;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import jet.JResource;
import jet.convert.NodeInfo;
import jet.convert.PropInfo;
import jet.datastream.DSTemplatible;
import jet.formula.FormulaInfo;
import jet.ireport.IReport;
import jet.log.JRLogger;
import jet.report.ole.JetRptOLEObject;
import jet.reportLogic.objectLogic.OLEObjectLogic;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.util.Containable;
import jet.util.HashVector;
import jet.util.IntKeyHashtable;
import jet.util.Propertiable;
import jet.util.TreeIterater;

import toolkit.db.version2.CallTrace;

public abstract class JetObject implements NodeInfo {
    private JetProperty indexedProperties[] = null;
    /**
     *  the location class.
     */
    public String schemaLocation = null;
    /**
     *  parent.
     */
    private JetContainable parentContainer = null;

    /**
     *  reference to this.
     */
    private Vector<JetObject> referencers = null;

    /**
     *  Get Parent.
     * @return the parent container
     */
    public JetContainable getParent() {
        return parentContainer;
    }

    /**
     *  Set Parent.
     * @param parent JetContainable
     */
    public void setParent(JetContainable parent) {
        if (parent == null && instanceName != null) {
            String name = nameForRegistry();
            JetObject root = getRoot(this);
            if (!(root instanceof JetRootable)) {
                throw new Error(JResource.getMessage("ERROR_1") + root.getClass().getName());
            }
            if (root != this) {
                ((JetRootable) root).getNamingTable().remove(name);
            }
            instanceName = null;
            resetAfterInitTree();
        }
        setParentDirectly(parent);
    }

    private void resetAfterInitTree() {
        Vector children;
        Vector[] childrenStack = new Vector[10];
        int[] childrenPointerStack = new int[10];
        int SP = 0;
        int stackSize = 10;
        
        JetObject currentObj = this;
        do {
            currentObj.bAfterInited = false;
            // check if go to deeper tree level
            if ((currentObj instanceof JetContainable)
                    && ((children = ((JetContainable) currentObj).getChildren()).size() != 0)) {
                if (SP >= stackSize) {
                    Vector cs[] = new Vector[stackSize + STACK_GROW_STEP];
                    int cps[] = new int[stackSize + STACK_GROW_STEP];
                    System.arraycopy(childrenStack, 0, cs, 0, stackSize);
                    System.arraycopy(childrenPointerStack, 0, cps, 0, stackSize);
                    childrenStack = cs;
                    childrenPointerStack = cps;
                    stackSize += STACK_GROW_STEP;
                }
                childrenStack[SP] = children;
                childrenPointerStack[SP++] = 1;
                currentObj = (JetObject) children.elementAt(0);
                continue;
            }

            // go to next child or its parent's child
            for (/*SP*/; SP > 0; SP--) {
                children = childrenStack[SP - 1];
                int t = childrenPointerStack[SP - 1];
                if (children.size() > t) {
                    childrenPointerStack[SP - 1]++;
                    currentObj = (JetObject) children.elementAt(t);
                    break;
                }
            }
        } while (SP > 0);
    }

    public void beforeRemoved() {
        JetObject root = getRoot(this);
        if (!(root instanceof JetRootable) || root == this) {
            return;
        }
        String name = nameForRegistry();
        if (((JetRootable) root).getNamingTable().remove(name) == null) {
            return;
        }
        Hashtable sysCounts = ((JetRootable) root).getNamingCount();
        String countKey = getCountKey();
        Integer count = (Integer) sysCounts.get(countKey);
        if (count == null) {
            return;
        }
        int iCount = count.intValue();
        if (iCount >= 1) {
            sysCounts.put(countKey, iCount - 1);
        } else {
            sysCounts.remove(countKey);
        }
    }

    /**
     *  JetObject add Property.
     * @param property JetProperty
     */
    public Object add(JetProperty property) {
        if (property.parent != null && property.parent != this) {
            property.parent.removeFromPropManager(property.name);
        }
        property.parent = this;
        return appendToPropManager(property.name, property);
    }

    public Object addProperty(JetProperty property) {
        property.parent = this;
        return appendToPropManager(property.name, property);
    }

    /**
     *  remove property.
     * @param name String
     */
    public void remove(String name) {
        removeFromPropManager(name);
    }

    public boolean handleEvent(Event evt) {
        if (evt.id == -1000 && isAfterInit()) {
            if (parentContainer != null) {
                evt.target = this; // 修改事件源
                return ((JetObject) parentContainer).handleEvent(evt);
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    public void toPrimitive(String root) {
    }

    public void setEditable() {
        bEditable = true;
    }

    public void close() {
    }

    //==========================================================================================
    // Utility functions for easing the property values creating
    //==========================================================================================

    //------------------------------------------------------------------------------------------
    // "isProperty": Compare the argument with a property name, ignoring case.
    //------------------------------------------------------------------------------------------
    static boolean isProperty(Object arg, String prop) {
        if (arg == null) {
            return false;
        }
        return ((String) arg).equalsIgnoreCase(prop);
    }

    //------------------------------------------------------------------------------------------
    // "isNeedQuotes(int iType)" - Check if the type needs quotes
    //------------------------------------------------------------------------------------------
    public static boolean isNeedQuotes(int iType) {
        if ((iType != Types.CHAR) &&
                (iType != Types.VARCHAR) &&
                (iType != Types.LONGVARCHAR) &&
                (iType != Types.DATE) &&
                (iType != Types.TIME) &&
                (iType != Types.TIMESTAMP)) {
            return false;
        } else {
            return true;
        }
    }

    public boolean bEditable = false;
    /**
     * property group name.
     */
    private HashVector<String, JetPropertyGroup> propertyGroups;
    private String instanceName;
    protected boolean bAfterInited = false;

    public final void afterInitInternal() {
        syncNameCount();
        String sName = nameForRegistry();
        registObject(sName, this, false);
    }

    public void afterInit() {
    }

    /**
     *  Has the ctrl-object after init?
     */
    public boolean isAfterInit() {
        return bAfterInited;
    }

    /**
     *  qualified instance name .
     * @return cannot be null
     */
    public final String getQualifyName() {
        if (instanceName == null) {//have not been afterInit.
            getInstName();
        }
        return qualifyWithParents(instanceName);
    }

    private String qualifyWithParents(String name) {
        if (parentContainer == null) {
            return name;
        }
        String s = name;
        for (JetContainable p = parentContainer; p != null; p = ((JetObject) p).parentContainer) {
            s = ((JetObject) p).instanceName + "." + s;
        }
        return s;
    }

    /**
     *  1. Get the UserDefined Instance Name 2. Get the default label 3. Set Instance Name .
     */
    public String getInstName() {
        if (instanceName == null) {
            int iCount = 0;
            JetObject root = getRoot(this);
            String nameHeader = getInstancePrefix();
            if (root instanceof JetRootable) {
                if (root != this) { // root is JetRootable but not the ctrl-object itself .....
                    Hashtable sysCounts = ((JetRootable) root).getNamingCount();
                    Integer count = (Integer) sysCounts.get(getCountKey());
                    Hashtable sysObjects = ((JetRootable) root).getNamingTable();
                    if (count != null) {
                        iCount = count.intValue() + 1;
                        while (sysObjects.get(nameHeader + iCount) != null) {
                            iCount++;
                        }
                    } else {
                        if (sysObjects.get(nameHeader) != null) {
                            iCount++;
                            while (sysObjects.get(nameHeader + iCount) != null) {
                                iCount++;
                            }
                        }
                    }
                    sysCounts.put(getCountKey(), iCount);
                }
            } else if (!root.equals(this) || (root.getParent() != null)) {
                throw new Error(JResource.getMessage("ERROR_1") + root + " ," + this + ", " + getParent() + root.getClass().getName());
            }

            if (iCount == 0) {
                instanceName = nameHeader;
            } else {
                instanceName = nameHeader + iCount;
            }
        }

        return instanceName;
    }

    public String getInstancePrefix() {
        // ctrl - class name
        String str = getClass().getName();
        return str.replace('.', '_');
    }

    public String getPrefix() {
        return "";
    }

    private void syncNameCount() {
        if (instanceName != null) {
            JetObject root = getRoot(this);
            if (!(root instanceof JetRootable)) {
                throw new Error(JResource.getMessage("ERROR_1") + root.getClass().getName());
            }
            Hashtable sysCounts = ((JetRootable) root).getNamingCount();
            int iObjCount = getNameCount(instanceName);
            Integer count = (Integer) sysCounts.get(getCountKey());
            int iCount;
            if (count == null) {
                iCount = 0;
            } else {
                iCount = count.intValue();
            }
            iCount = iCount > iObjCount ? iCount : iObjCount;
            if (iCount >= 0) {
                sysCounts.put(getCountKey(), iCount);
            }
        } else {
            getInstName();
        }
    }

    public static int getNameCount(String name) {
        int i = name.length() - 1;
        for (/*i*/; i >= 0 && name.charAt(i) >= '0' && name.charAt(i) <= '9'; i--) {
        }
        if (i == name.length() - 1) {
            return 0;
        }
        String s = name.substring(i + 1);
        try {
            return (int) Long.parseLong(s);
        } catch (java.lang.NumberFormatException e) {
            return java.lang.Integer.MAX_VALUE;
        }
    }

    /**
     *  set instance name.
     */
    public final void setInstName(String name) {
        if (instanceName != null && !UPDATENAME && !instanceName.equals(name)) {
            rename(instanceName, name);
        }
        instanceName = name;
    }

    private String makeUniqueName(String name, Hashtable sysObjects, Hashtable nameCount) {
        int count = getNameCount(name);
        if (count > 0) {
            name = name.substring(0, name.length() - new String("" + count).length());
        }
        count++;
        while (sysObjects.get(name + count) != null || nameCount.get(name + count) != null) {
            count++;
        }
        return name + count;
    }

    /**
     * @param oldName java.lang.String
     * @param newName java.lang.String
     */
    public final void rename(String oldName, String newName) {
        JetObject root = getRoot(this);
        if (!(root instanceof JetRootable)) {
            throw new Error(JResource.getMessage("ERROR_1") + root.getClass().getName());
        } else {
            if (root != this) { // root is JetRootable but not the ctrl-object itself .....
                Hashtable sysObjects = ((JetRootable) root).getNamingTable();
                if (sysObjects.get(newName) != null) {
                    throw new ArrayStoreException(JResource.getMessage("ERROR_4", newName));
                }
                Object inst = sysObjects.remove(oldName);
                int intcount = getNameCount(oldName);
                if (intcount > 0) {
                    oldName = oldName.substring(0, oldName.length() - new String("" + intcount).length());
                }
                Hashtable sysCount = ((JetRootable) root).getNamingCount();
                Integer count = (Integer) sysCount.get(oldName);
                int iCount;
                if (count != null) {
                    iCount = count.intValue();
                    if (iCount >= 1) {
                        sysCount.put(oldName, iCount - 1);
                    } else {
                        sysCount.remove(oldName);
                    }
                }
                if (inst != null) {
                    sysObjects.put(newName, inst);
                }
            }
        }
    }

    /**
     *  set Parent directly.
     * @param parent JetContainable
     */
    public void setParentDirectly(JetContainable parent) {
        parentContainer = parent;
    }

    /**
     *  set InstName directly.
     * @param instName String
     */
    public void setInstNameDirectly(String instName) {
        instanceName = instName;
    }

    /**
     *  get InstName directly.
     * @return String
     */
    public String getInstNameDirectly() {
        return instanceName;
    }

    /**
     *  from NameToObject.
     * @param name String
     * @return JetObject
     */
    public JetObject nameToObject(String name) {
        if (name == null) {
            return null;
        }
        JetObject o = null;
        JetObject root = getRoot(this);
        int idx = name.lastIndexOf('.');

        // 如果是节码,用实际名作为key
        if (idx > -1 && root.sectionNames != null && root.sectionNames.containsKey(name)) {
            name = root.sectionNames.get(name);
        }

        if (root instanceof JetRootable) {
            Hashtable sysObjects = ((JetRootable) root).getNamingTable();
            o = (JetObject) sysObjects.get(name);

            if (o == null && idx > -1) {
                o = (JetObject) sysObjects.get(name.substring(idx + 1));
            }

            if (o == null && root == this && name.equals(this.getInstNameDirectly())) {
                return this;
            }
        } else {
            throw new Error(JResource.getMessage("ERROR_1") + root.getClass().getName());
        }
        return o;
    }

    /**
     *  registObject.
     * @param instName java.lang.String
     * @param o JetObject
     */
    public void registObject(String instName, JetObject o, boolean checkDup) {
        JetObject root = getRoot(this);
        if (!(root instanceof JetRootable)) {
            throw new Error(JResource.getMessage("ERROR_1") + root.getClass().getName());
        } else if (root != o) {
            Hashtable sysObjects = ((JetRootable) root).getNamingTable();
            if (checkDup && (sysObjects.get(instName) != null)) {
                String newName = makeUniqueName(instName, sysObjects, ((JetRootable) root).getNamingCount());
                boolean isSection = (o instanceof DSTemplatible) &&
                        (((DSTemplatible) o).getObjectType() & 0x200) == 512;
                if (isSection) {
                    if (root.sectionNames == null) {
                        root.sectionNames = new Hashtable<String, String>();
                    }
                    root.sectionNames.put(o.getQualifyName(), newName);
                }
                o.instanceName = newName;
                sysObjects.put(newName, o);
            } else {
                sysObjects.put(instName, o);
            }
        }
    }

    /**
     *  get JetRoot of the tree.
     * @param child JetObject
     */
    public static JetObject getRoot(JetObject child) {
        for (JetObject obj = child; obj != null; obj = (JetObject) obj.getParent()) {
            child = obj;
        }
        return child;
    }

    public static JetObject getAncestor(JetObject child, Class c) {
        for (JetObject obj = child; obj != null; obj = (JetObject) obj.getParent()) {
            if (c.isInstance(obj)) {
                return obj;
            }
        }
        return null;
    }

    public static JetObject getDescendant(JetObject root, Class c) {
        TreeIterater it = new TreeIterater(root, false, true);
        Object obj;
        while ((obj = it.next()) != null) {
            if (c.isInstance(obj)) {
                return (JetObject) obj;
            }
        }
        return null;
    }

    public static final void afterNewTree(JetObject root) {
        if (!root.bAfterInited) {
            if (root instanceof JetContainable) {
                Vector children = ((JetContainable) root).getChildren();
                int size = children.size();
                for (int i = 0; i < size; i++) {
                    JetObject o = (JetObject) children.elementAt(i);
                    afterNewTree(o);
                }
            }
            root.afterInit();
        }
        root.bAfterInited = true;
    }

    //CheckDup;
    public void createNamingSystemB() {
        createNamingSystem(true);
    }

    //non-CheckDup;
    public void createNamingSystem() {
        createNamingSystem(false);
    }

    public void createNamingSystem(boolean checkName) {
        if ((this instanceof JetRootable) && (this instanceof JetContainable) && checkName) {
            ((JetRootable) this).getNamingTable().clear();
        }

        Vector children;
        Vector[] childrenStack = new Vector[10];
        int[] childrenPointerStack = new int[10];
        int SP = 0;
        int stackSize = 10;

        JetObject currentObj = this;
        do {
            registObject(currentObj.nameForRegistry(), currentObj, checkName);

            // check if go to deeper tree level
            if ((currentObj instanceof JetContainable)
                    && ((children = ((JetContainable) currentObj).getChildren()).size() != 0)) {
                if (SP >= stackSize) {
                    Vector cs[] = new Vector[stackSize + STACK_GROW_STEP];
                    int cps[] = new int[stackSize + STACK_GROW_STEP];
                    System.arraycopy(childrenStack, 0, cs, 0, stackSize);
                    System.arraycopy(childrenPointerStack, 0, cps, 0, stackSize);
                    childrenStack = cs;
                    childrenPointerStack = cps;
                    stackSize += STACK_GROW_STEP;
                }
                childrenStack[SP] = children;
                childrenPointerStack[SP++] = 1;
                currentObj = (JetObject) children.elementAt(0);
                continue;
            }

            // go to next child or its parent's child
            for (/*SP*/; SP > 0; SP--) {
                children = childrenStack[SP - 1];
                int t = childrenPointerStack[SP - 1];
                if (children.size() > t) {
                    childrenPointerStack[SP - 1]++;
                    currentObj = (JetObject) children.elementAt(t);
                    break;
                }
            }
        } while (SP > 0);
    }

    public boolean canBeBrowse() {
        return true;
    }

    public Image getFlagImage() {
        return null;
    }

    //----------------------------------------------------------------------------
    // deepDup: get itself and all its children duplicated.
    //----------------------------------------------------------------------------
    /**
     *  deep Dup.
     * @return JetObject
     */
    public JetObject deepDup() {
        return deepDup(false);
    }

    public JetObject deepDupWithName() {
        return deepDup(false, true);
    }

    /**
     *  deep Dup.
     * @param bSetTmpl boolean
     * @return JetObject
     */
    public JetObject deepDup(boolean bSetTmpl) {
        return deepDup(bSetTmpl, false);
    }

    /**
     *  deep Dup.
     * @param bSetTmpl boolean
     * @param bWithName boolean
     * @return JetObject
     */
    public JetObject deepDup(boolean bSetTmpl, boolean bWithName) {
        Hashtable<JetObject, JetObject> oldToNew = new java.util.Hashtable<JetObject, JetObject>();
        Hashtable<JetObject, JetObject> newToOld = new java.util.Hashtable<JetObject, JetObject>();
        JetObject ret = deepDupWithoutCopyProperties(oldToNew, newToOld, bSetTmpl, bWithName);
        copyProperties(this, oldToNew, newToOld, bWithName);
        return ret;
    }

    public void copyAttributes(JetObject srcObj) {
        schemaLocation = srcObj.schemaLocation;
    }

    //----------------------------------------------------------------------------
    // duplicate out an extract item of itself
    //----------------------------------------------------------------------------
    public JetObject deepDupWithoutCopyProperties(Hashtable<JetObject, JetObject> oldToNew, Hashtable<JetObject, JetObject> newToOld, boolean bSetTmpl) {
        return deepDupWithoutCopyProperties(oldToNew, newToOld, bSetTmpl, false);
    }

    //----------------------------------------------------------------------------
    // duplicate out an extract item of itself
    //----------------------------------------------------------------------------
    public JetObject deepDupWithoutCopyProperties(Hashtable<JetObject, JetObject> oldToNew,
                                                  Hashtable<JetObject, JetObject> newToOld, boolean bSetTmpl, boolean bWithName) {
        JetObject ret = null;
        try {
            ret = (JetObject) getClass().newInstance();
            if (bWithName) {
                ret.setInstName(getInstName());
            }
            ret.setEditable();
            if (bSetTmpl) {
                ret.setTemplate(getTemplate());
            }
            oldToNew.put(this, ret);
            newToOld.put(ret, this);

            if ((this instanceof JetContainable) && !(this instanceof JetRptOLEObject)) {
                Vector children = ((JetContainable) this).getChildren();
                for (int i = 0; i < children.size(); i++) {
                    JetObject child = (JetObject) children.elementAt(i);
                    ((JetContainable) ret).add(child.deepDupWithoutCopyProperties(oldToNew, newToOld, bSetTmpl, bWithName));
                }
            }
            ret.copyAttributes(this);
        } catch (Exception e) {
            if (logger.isErrorEnabled()) {
                logger.error("", e); //$NON-NLS-1$ 
            }
        }
        return ret;
    }

    //----------------------------------------------------------------------------
    // dup: duplicate out an extract item of itself
    //----------------------------------------------------------------------------
    /**
     *  duplicate out an extract item of itself.
     * @return JetObject
     */
    public JetObject dup() {
        JetObject ret = null;
        try {
            ret = (JetObject) getClass().newInstance();
            ret.setEditable();
            ret.copyAttributes(this);
        } catch (Exception e) {
            if (logger.isErrorEnabled()) {
                logger.error("", e); //$NON-NLS-1$ 
            }
        }
        copyProperties(ret, this);
        return ret;
    }

    public static void copyProperties(JetObject src, Hashtable<JetObject, JetObject> oldToNew, Hashtable<JetObject, JetObject> newToOld) {
        copyProperties(src, oldToNew, newToOld, false);
    }

    public static void copyProperties(JetObject src, Hashtable<JetObject, JetObject> oldToNew, Hashtable<JetObject, JetObject> newToOld, boolean bWithName) {
        JetObject dest = oldToNew.get(src);
        if (dest == null) {
            return;
        }

        Hashtable srcHash = src.getProperties();
        if (src instanceof JetRptOLEObject) {
            Iterator<?> it = srcHash.entrySet().iterator();
            OLEObjectLogic oleLogic = ObjectLogicFactory.getOleObjectLogic();
            while (it.hasNext()) {
                Map.Entry<?, ?> entry = (Map.Entry<?, ?>) it.next();
                JetProperty srcProp = (JetProperty) entry.getValue();
                oleLogic.setOLEObjectParameter((JetRptOLEObject) dest, srcProp.getName(), srcProp.getCurrentValue());
                if (srcProp.isSetRuntimeChgBy()) {// we need to copy ole object's runtime flag entity subitem.
                    JetProperty prop = ((JetRptOLEObject) dest).nameToProperty(srcProp.getName());
                    if (prop != null) {
                        prop.setRuntimeChangeBy(srcProp.getRuntimeChangeBy());
                    }
                }
            }
            return;
        }
        Hashtable destHash = dest.getProperties();

        for (Enumeration e = destHash.keys(); e.hasMoreElements(); ) {
            Object key = e.nextElement();
            JetProperty srcProp = (JetProperty) srcHash.get(key);
            JetProperty destProp = (JetProperty) destHash.get(key);
            if (srcProp == null) {
                continue;
            }
            destProp.editorType = srcProp.editorType;

            if (destProp instanceof JetReference) {// reference property.
                JetReference srcR = (JetReference) srcProp;// get original object from old table.
                JetReference destR = (JetReference) destProp;
                try {
                    Object oldRef = srcR.getValue();// original reference of old table.
                    if (oldRef != null) {
                        Object o = oldToNew.get(oldRef);// find out from old table.
                        if (o == null) {// may not in old table, so use old reference, maybe.
                            o = oldRef;
                        }
                        destR.setObject(o);
                    }
                } catch (NullPointerException exp) {
                    if (JRLog.isTrace(6))
                        JRLog.trace(6, 6200000, exp);
                }
            } else if ((destProp instanceof JetReferences) && bWithName) {
                JetReferences srcR = (JetReferences) srcProp;// get original object from old table.
                JetReferences destR = (JetReferences) destProp;
                String[] refNames = srcR.getRefNames();
                String ref = "";
                for (int i = 0; i < refNames.length; i++) {
                    ref += refNames[i] + '\u0007';
                }
                destR.set(ref.trim());
            } else if (destProp instanceof FormulaInfo) {
                ((FormulaInfo) srcProp).copyTo((FormulaInfo) destProp);
            } else {
                try {
                    destProp.setUnitValue(srcProp.toUnitString());
                    if (srcProp instanceof JetColumnName) {
                        ((JetColumnName) destProp).setDispName(((JetColumnName) srcProp).getDispName());
                    }
                } catch (java.lang.Exception exp) {
                    if (JRLog.isTrace(6))
                        JRLog.trace(6, 6200000, exp);
                }
            }
            // Copy the change by object, formatting and business logic flags.
            if (srcProp.isChangeByOther()) {
                destProp.setChangeByObject(srcProp.getChangeByObject(),
                        srcProp.getChangeByOtherType());
            }
            if (srcProp.isChagneByFmtt()) {
                destProp.setChangeByFmtt(srcProp.getChangeByFmtt());
            }
            if (srcProp.isChangeByBL()) {
                destProp.setChangeByBL(srcProp.getChangeByBL(),
                        srcProp.getChangeByBLType());
            }

            // Copy the runtime change by flag and it's entity.
            if (srcProp.isSetRuntimeChgBy()) {
                destProp.setRuntimeChangeBy(srcProp.getRuntimeChangeBy());
            }

            // Copy the auto value flag if needed.
            if (srcProp.isCurrentAutoValue() && destProp.isEnableAutoValue()) {
                destProp.setAsAutoValue(true);
            }
        }
        if (dest instanceof JetContainable) {
            Vector v = ((JetContainable) src).getChildren();
            for (int i = 0; i < v.size(); i++) {
                JetObject child = (JetObject) v.elementAt(i);
                copyProperties(child, oldToNew, newToOld, bWithName);
            }
        }
    }

    public static void copyProperties(JetObject dest, JetObject src) {
        Hashtable srcHash = src.getProperties();
        Hashtable destHash = dest.getProperties();
        if (src instanceof JetRptOLEObject) {
            Iterator<?> it = srcHash.entrySet().iterator();
            OLEObjectLogic oleLogic = ObjectLogicFactory.getOleObjectLogic();
            while (it.hasNext()) {
                Map.Entry<?, ?> entry = (Map.Entry<?, ?>) it.next();
                JetProperty srcProp = (JetProperty) entry.getValue();
                oleLogic.setOLEObjectParameter((JetRptOLEObject) dest, srcProp.getName(), srcProp.getCurrentValue());
                if (srcProp.isSetRuntimeChgBy()) {// we need to copy ole object's runtime flag entity subitem.
                    JetProperty prop = ((JetRptOLEObject) dest).nameToProperty(srcProp.getName());
                    if (prop != null) {
                        prop.setRuntimeChangeBy(srcProp.getRuntimeChangeBy());
                    }
                }
            }
            return;
        }
        for (Enumeration e = destHash.keys(); e.hasMoreElements(); ) {
            Object key = e.nextElement();
            JetProperty srcProp = (JetProperty) srcHash.get(key);
            JetProperty destProp = (JetProperty) destHash.get(key);
            if (srcProp == destProp || srcProp == null)
            {
                continue;
            }
            String srcstr = srcProp.toUnitString();
            if (srcstr == null || !srcstr.equals(destProp.toUnitString())) {
                if (destProp instanceof JetReference) {// reference property.
                    JetReference srcR = (JetReference) srcProp;// get original object from old table.
                    JetReference destR = (JetReference) destProp;
                    try {
                        Object o = srcR.getValue();
                        destR.setObject(o);
                    } catch (NullPointerException exp) {
                        if (JRLog.isTrace(6))
                            JRLog.trace(6, 6200000, exp);
                    }
                } else if (destProp instanceof FormulaInfo) {
                    ((FormulaInfo) srcProp).copyTo((FormulaInfo) destProp);
                } else {
                    try {
                        destProp.setUnitValue(srcstr);
                        if (srcProp instanceof JetColumnName) {
                            ((JetColumnName) destProp).setDispName(((JetColumnName) srcProp).getDispName());
                        }
                    } catch (java.lang.Exception exp) {
                        if (JRLog.isTrace(6))
                            JRLog.trace(6, 6200000, exp);
                    }
                }
            }
            // Copy the change by object, business logic and formatting flags.
            if (srcProp.isChangeByOther()) {
                destProp.setChangeByObject(srcProp.getChangeByObject(),
                        srcProp.getChangeByOtherType());
            }
            if (srcProp.isChangeByBL()) {
                destProp.setChangeByBL(srcProp.getChangeByBL(),
                        srcProp.getChangeByBLType());
            }
            if (srcProp.isChagneByFmtt()) {
                destProp.setChangeByFmtt(srcProp.getChangeByFmtt());
            }
            // Copy the runtime change by flag and it's entity.
            if (srcProp.isSetRuntimeChgBy()) {
                destProp.setRuntimeChangeBy(srcProp.getRuntimeChangeBy());
            }
        }
    }

    /**
     *  properties in this group are editable on the property page.
     */
    public final JetPropertyGroup getPropertyGroup(String groupName) {
        HashVector<String, JetPropertyGroup> propertyGroups = getPropertyGroups();
        if (propertyGroups == null || propertyGroups.size() == 0) {
            return null;
        }
        return propertyGroups.get(groupName);
    }

    /**
     *  Get property group name by property name .
     * @param propertyName
     * @return
     */
    public final String getGroupNamebyPropName(String propertyName) {
        HashVector propGrps = getPropertyGroups();
        if (propGrps != null) {
            Enumeration keys = propGrps.elements();
            while (keys.hasMoreElements()) {
                JetPropertyGroup grp = (JetPropertyGroup) propGrps.get(keys.nextElement());
                if (grp == null) {
                    continue;
                }
                Vector props = grp.getProperties();
                for (int j = 0; j < props.size(); j++) {
                    if (((JetProperty) props.get(j)).getName().equals(propertyName)) {
                        return grp.getName();
                    }
                }
            }
        }
        return null;
    }

    public final Vector getEditableProperties() {
        HashVector grps = getPropertyGroups();
        if (grps == null) {
            return new java.util.Vector();
        } else {
            return grps.clone();
        }
    }

    /**
     * Get all the disEditable properties of Control.
     */
    public final Hashtable getDisEditJetPropByByGroup() {
        Hashtable ret = new java.util.Hashtable(10, 1.0f);
        Hashtable properties = getProperties();
        Hashtable editable = getEditalbeJetProp();
        Enumeration keys = properties.elements();
        while (keys.hasMoreElements()) {
            JetProperty prop = (JetProperty) keys.nextElement();
            if (!editable.contains(prop)) {
                ret.put(prop.name, prop);
            }
        }
        return ret;
    }

    /**
     * Get all the editable JetProperties of Control.
     */
    public final Hashtable getEditalbeJetProp() {
        Hashtable retTbl = new java.util.Hashtable(10, 1.0f);
        HashVector propertyGroups = getPropertyGroups();
        JetPropertyGroup group;
        if (propertyGroups != null && propertyGroups.size() > 0) {
            JetProperty prop;
            group = null;
            for (Enumeration groups = propertyGroups.Elements(); groups.hasMoreElements(); ) {
                group = (JetPropertyGroup) groups.nextElement();
                Vector props = group.getProperties();
                for (int i = 0; i < props.size(); i++) {
                    prop = (JetProperty) props.elementAt(i);
                    retTbl.put(prop.name, prop);
                }
            }
        } else {
            retTbl = getProperties();
        }
        return retTbl;
    }

    //------------------------------------------------------------------------------------------
    // fullDestory
    //------------------------------------------------------------------------------------------
    /**
     *  full Destory.
     */
    
    public final void fullDestory() {
        if (this instanceof Containable) {
            Vector v = ((Containable) this).getChildren();
            Iterator it = v.listIterator();
            while (it.hasNext()) {
                ((JetObject) it.next()).fullDestory();
            }
            v.clear();
        }
        beforeRemoved();
        destory();
        setParentDirectly(null);
    }

    //------------------------------------------------------------------------------------------
    // Destory the object so that the memory leak can be saved.
    //------------------------------------------------------------------------------------------
    /**
     *  Destory the object so that the memory leak can be saved.
     */
    public void destory() {

        if (indexedProperties != null) {
            for (int i = 0; i < indexedProperties.length; i++) {
                if (indexedProperties[i] != null) {
                    if (indexedProperties[i] instanceof JetReference) {
                        ((JetReference) indexedProperties[i]).set((String) null);
                    } else if (indexedProperties[i] instanceof JetReferences) {
                        ((JetReferences) indexedProperties[i]).set((String) null);
                    }
                    indexedProperties[i].parent = null;
                    indexedProperties[i] = null;
                }
            }
            indexedProperties = null;
        }

        if (properties != null) {

            Iterator it = new Vector(properties.keySet()).iterator();
            while (it.hasNext()) {
                JetProperty p = properties.remove(it.next());
                if (p != null) {
                    if (p instanceof JetReference) {
                        ((JetReference) p).set((String) null);
                    } else if (p instanceof JetReferences) {
                        ((JetReferences) p).set((String) null);
                    }

                    p.parent = null;
                }
            }
            properties = null;
        }

        if (propertyGroups != null) {
            propertyGroups.clear();
            propertyGroups = null;
        }

        if (propIDs != null) {
            propIDs.clear();
        }
        propIDs = null;

        if (this.sectionNames != null) {
            sectionNames.clear();
            sectionNames = null;
        }

        if (referencers != null) {
            for (int i = referencers.size(); --i >= 0;) {
                referencers.get(i).clearReferenceTo(this);
            }
            referencers.clear();
            referencers = null;
        }

        if (template != null && template.getTemplate() == this) {
            template.setTemplate(null);
        }
    }

    private void clearReferenceTo(JetObject referTo) {
        if (indexedProperties != null) {
            for (int i = 0; i < indexedProperties.length; i++) {
                if (indexedProperties[i] instanceof JetReference) {
                    if (((JetReference) indexedProperties[i]).getObject() == referTo) {
                        ((JetReference) indexedProperties[i]).set((String) null);
                        break;
                    }
                } else if (indexedProperties[i] instanceof JetReferences) {
                    ((JetReferences) indexedProperties[i]).removeReference(referTo);
                    break;
                }
            }
        }

        if (properties != null) {
            Iterator it = properties.values().iterator();
            while (it.hasNext()) {
                JetProperty p = (JetProperty) it.next();
                if (p instanceof JetReference) {
                    if (((JetReference) p).getObject() == referTo) {
                        ((JetReference) p).set((String) null);
                        break;
                    }
                } else if (p instanceof JetReferences) {
                    ((JetReferences) p).removeReference(referTo);
                    break;
                }
            }
        }
    }

    /**
     *  Removes the children and destroys this object.
     */
    public void delete() {
        if (this instanceof Containable) {
            Vector v = ((Containable) this).getChildren();
            v.removeAllElements();
        }
        destory();
    }

    /**
     *  Dynamic Template
     */
    protected JetObject template;

    public final void setTemplate(JetObject tmpl) {
        this.template = tmpl;
    }

    public JetObject getTemplate() {
        return template;
    }

    public Vector<JetObject> getRefObjects() {
        return referencers;
    }

    public void addReferencer(JetObject ref) {
        if (referencers == null)
            referencers = new Vector<JetObject>(5);
        referencers.addElement(ref);
    }

    public void removeReferencer(JetObject ref) {
        if (referencers != null) {
            referencers.removeElement(ref);
        }
    }

    public void addPrimByF(String name, int propID) {
        if (name.equals("")) {
            try {
                propIDs.remove(propID);
            } catch (Exception e) {
                if (logger.isErrorEnabled()) {
                    logger.error("", e); //$NON-NLS-1$ 
                }
            }
        } else {
            propIDs.put(propID, name);
        }
    }

    public IntKeyHashtable getChangByF() {
        return propIDs;
    }

    public Vector getPrimByF() {
        return propIDs.elements();
    }

    public static boolean debug = false;

    private String getCountKey() {
        String str = getInstancePrefix();
        return ((str == null) || (str.length() == 0)) ? getClass().getName() : str;
    }

    private String nameForRegistry() {
        return getInstName();
    }

    public PropInfo getPropertyValue(String name) {
        return nameToProperty(name);
    }

    public NodeInfo getParentNode() {
        return (parentContainer instanceof NodeInfo) ? (NodeInfo) parentContainer : null;
    }

    public Vector getChildren() {
        return (this instanceof JetContainable) ? ((JetContainable) this).getChildren() : null;
    }

    public static boolean profiling = false;

    public Vector<Object> getPropertyGroupNameByProperty(JetProperty jetProperty) {
        HashVector<String, JetPropertyGroup> groups = getPropertyGroups();
        if (groups != null) {
            Vector<Object> result = new Vector<Object>();
            for (int i = 0; i < groups.size(); i++) {
                JetPropertyGroup group = groups.objAt(i);
                Vector<Propertiable> properties = group.getProperties();
                for (int j = 0; j < properties.size(); j++) {
                    JetProperty property = (JetProperty) properties.get(j);
                    if (jetProperty.getName().equals(property.getName())) {
                        result.add(group.getName());
                        result.add(Integer.valueOf(j));
                        return result;
                    }
                }
            }
        }
        return null;
    }

    public HashMap<String, Integer> getIndecialMap() {
        return new HashMap<String, Integer>();
    }

    public final boolean isInIndecialMap(String propName) {
        return getIndecialMap().get(propName) != null;
    }

    protected final JetProperty appendToPropManager(String propName, JetProperty prop) {
        if (isInIndecialMap(propName)) {
            if (indexedProperties == null) {
                indexedProperties = new JetProperty[getIndecialMap().size()];
            }

            Integer intVal = getIndecialMap().get(propName);
            if (intVal == null) {
                return null;
            }
            if (intVal.intValue() >= indexedProperties.length) {
                if (JRLog.isError(1))
                    JRLog.error(1, "FError On Definition-Level id=2");
                return null;
            }
            JetProperty old = indexedProperties[intVal.intValue()];
            indexedProperties[intVal.intValue()] = prop;
            return old;
        } else {
            if (properties == null) {
                properties = new Hashtable<String, JetProperty>(1, 1.0f);
            }
            return properties.put(propName, prop);
        }
    }

    protected final void removeFromPropManager(String propName) {
        if (isInIndecialMap(propName)) {
            if (indexedProperties == null) {
                return;
            }
            Integer intVal = getIndecialMap().get(propName);
            if (intVal == null || intVal.intValue() >= indexedProperties.length) {
                return;
            }
            int idx = intVal.intValue();
            if (indexedProperties[idx] != null) {
                if (indexedProperties[idx] instanceof JetReference) {
                    ((JetReference) (indexedProperties[idx])).set((String) null);
                } else if (indexedProperties[idx] instanceof JetReferences) {
                    ((JetReferences) (indexedProperties[idx])).set((String) null);
                }
                indexedProperties[idx].parent = null;
                indexedProperties[idx] = null;
            }
        } else {
            if (properties == null) {
                return;
            }
            JetProperty property = properties.remove(propName);
            if (property != null) {
                if (property instanceof JetReference) {
                    ((JetReference) (property)).set((String) null);
                } else if (property instanceof JetReferences) {
                    ((JetReferences) (property)).set((String) null);
                }
                property.parent = null;
            }
        }
    }

    /**
     *  properties in this group are editable on the property page.
     */
    public HashVector<String, List<String>> getPropGrpsDesc() {
        if (bEditable) {
            return new HashVector<String, List<String>>();
        } else {
            return null;
        }
    }

    public static final HashVector<String, List<String>> duplicatePropGrpsDesc(HashVector<String, List<String>> srcPropGrpsDesc) {
        if (srcPropGrpsDesc == null) {
            return null;
        }
        HashVector<String, List<String>> retVec = new HashVector<String, List<String>>(srcPropGrpsDesc.size());
        Enumeration<String> keys = srcPropGrpsDesc.keys();
        while (keys.hasMoreElements()) {
            String grpName = keys.nextElement();
            Vector<String> items = (Vector<String>) srcPropGrpsDesc.get(grpName);
            retVec.put(grpName, (Vector<String>) items.clone());
        }
        return retVec;
    }

    /**
     *  Get All JetProperties.
     */
    public Hashtable<String, JetProperty> getProperties() {
        Hashtable<String, JetProperty> retTbl = new java.util.Hashtable<String, JetProperty>((indexedProperties != null) ? indexedProperties.length : 10);
        if (indexedProperties != null) {
            for (int i = 0; i < indexedProperties.length; i++) {
                if (indexedProperties[i] != null) {
                    retTbl.put(indexedProperties[i].getName(), indexedProperties[i]);
                }
            }
        }
        if (properties != null) {
            synchronized (properties) {
                retTbl.putAll(properties);
            }
        }
        return retTbl;
    }

    /**
     *  Name To Property.
     * @param propname java.lang.String
     * @return JetProperty
     */
    public Propertiable getPropertyByName(String propertyName) {
        return nameToProperty(propertyName);
    }

    public JetProperty nameToProperty(String propname) {
        Integer intVal = getIndecialMap().get(propname);
        JetProperty retProp = null;
        if (intVal != null && indexedProperties != null) {
            retProp = indexedProperties[intVal.intValue()];
        }
        if (retProp == null && properties != null) {
            retProp = properties.get(propname);
        }
        return retProp;
    }

    public String[] getPropNames() {
        java.util.Vector<String> v = new java.util.Vector<String>();
        if (indexedProperties != null) {
            for (int i = 0; i < indexedProperties.length; i++) {
                if (indexedProperties[i] != null) {
                    v.add(indexedProperties[i].getName());
                }
            }
        }
        if (properties != null) {
            Iterator it = properties.keySet().iterator();
            while (it.hasNext()) {
                v.add((String) it.next());
            }
        }
        return v.toArray(new String[0]);
    }

    /**
     *  Builds the property groups from the group description if not yet built.
     */
    private synchronized void ensurePropertyGroups() {
        if (propertyGroups == null) {
            HashVector<String, List<String>> desc = getPropGrpsDesc();
            if (desc == null || desc.size() == 0) {
                propertyGroups = new HashVector<String, JetPropertyGroup>();
            } else {
                propertyGroups = new HashVector<String, JetPropertyGroup>();
                String grpName;
                List<String> items;
                for (Enumeration<String> keys = desc.keys(); keys.hasMoreElements(); ) {
                    grpName = keys.nextElement();
                    items = desc.get(grpName);

                    if (items == null || items.size() == 0) {
                        continue;
                    }

                    JetPropertyGroup grp = new JetPropertyGroup(grpName);
                    JetProperty prop;
                    for (int i = 0; i < items.size(); i++) {
                        prop = nameToProperty(items.get(i));
                        if (prop != null) {
                            grp.addProperty(prop);
                        }
                    }
                    propertyGroups.put(grpName, grp);
                }
            }
        }
    }

    public final void addPropertyGroup(String groupName) {
        ensurePropertyGroups();
        JetPropertyGroup o = propertyGroups.get(groupName);
        if (o == null) {
            propertyGroups.put(groupName, new JetPropertyGroup(groupName));
        } else {////put the added group to the end.
            propertyGroups.remove(groupName);
            propertyGroups.put(groupName, o);
        }
    }

    /**
     * @param groupName
     * @param index
     */
    public final void addPropertyGroupAt(String groupName, int index) {
        ensurePropertyGroups();
        JetPropertyGroup o = propertyGroups.get(groupName);
        if (o == null) {
            propertyGroups.putAt(groupName, new JetPropertyGroup(groupName), index);
        } else {////move the added group to the index.
            propertyGroups.remove(groupName);
            propertyGroups.putAt(groupName, o, index);
        }
    }

    public void removePropertyGroup(String groupName) {
        ensurePropertyGroups();
        propertyGroups.remove(groupName);
    }

    public void addPropertyToGroup(String propertyName, String groupName) {
        ensurePropertyGroups();
        JetPropertyGroup pGroup = getPropertyGroup(groupName);
        if (pGroup == null) {
            return;
        }

        JetProperty prop = nameToProperty(propertyName);
        if (prop == null) {
            throw new Error(JResource.getMessage("ERROR_3", propertyName));
        }
        if (pGroup.getProperties().contains(prop)) {
            return;
        }
        pGroup.addProperty(prop);
    }

    public void removePropertyFromGroup(String groupName, String propName) {
        ensurePropertyGroups();
        JetPropertyGroup group = getPropertyGroup(groupName);
        if (group == null) {
            return;
        }
        JetProperty prop = nameToProperty(propName);
        if (prop == null) {
            return;
        }
        group.removeProperty(prop);
    }

    /**
     *  Get groups of edit property(ies).
     * @return HashVector
     */
    public HashVector<String, JetPropertyGroup> getPropertyGroups() {
        if (propertyGroups == null) {
            HashVector<String, List<String>> desc = getPropGrpsDesc();
            HashVector<String, JetPropertyGroup> retGrp = new HashVector<String, JetPropertyGroup>();
            if (desc == null || desc.size() == 0) {
                return retGrp;
            }

            String grpName;
            List<String> items;
            for (Enumeration<String> keys = desc.keys(); keys.hasMoreElements(); ) {
                grpName = keys.nextElement();
                items = desc.get(grpName);

                if (items == null || items.size() == 0) {
                    continue;
                }

                JetPropertyGroup grp = new JetPropertyGroup(grpName);
                JetProperty prop;
                for (int i = 0; i < items.size(); i++) {
                    prop = nameToProperty(items.get(i));
                    if (prop != null) {
                        grp.addProperty(prop);
                    }
                }
                retGrp.put(grpName, grp);
            }
            return retGrp;
        } else {
            return propertyGroups;
        }
    }

    public final void removePropertiesAndGroups() {
        if (indexedProperties != null) {
            for (int i = 0; i < indexedProperties.length; i++) {
                if (indexedProperties[i] != null) {
                    indexedProperties[i].parent = null;
                }
            }
            indexedProperties = null;
        }
        if (properties != null) {
            for (Iterator it = properties.values().iterator(); it.hasNext(); ) {
                JetProperty p = (JetProperty) it.next();
                p.parent = null;
            }
            properties.clear();
            properties = null;
        }
        if (propertyGroups != null) {
            propertyGroups.clear();
            propertyGroups = null;
        }
    }

    public final boolean isIncludePropertyGroupDirectly(String groupName) {
        if (propertyGroups == null) {
            return false;
        }
        return propertyGroups.containsKey(groupName);
    }

    public final void addPropertyGroupDirectly(String groupName) {
        if (propertyGroups == null) {
            propertyGroups = new HashVector<String, JetPropertyGroup>();
        }
        JetPropertyGroup o = propertyGroups.get(groupName);
        if (o == null) {
            propertyGroups.put(groupName, new JetPropertyGroup(groupName));
        } else {////put the added group to the end.
            propertyGroups.remove(groupName);
            propertyGroups.put(groupName, o);
        }
    }

    public final void addPropertytoGroupDirectly(String propertyName, String groupName) {
        if (propertyGroups == null) {
            return;
        }

        JetPropertyGroup pGroup = propertyGroups.get(groupName);
        if (pGroup == null) {
            return;
        }

        JetProperty prop = nameToProperty(propertyName);
        if (prop == null) {
            throw new Error(JResource.getMessage("ERROR_3", propertyName));
        }
        if (pGroup.getProperties().contains(prop)) {
            return;
        }
        pGroup.addProperty(prop);
    }

    public void fillContextList(JetContextList prop) {
    }

    private boolean jetCSerializable = true;

    public boolean isJetCSerializable() {
        return jetCSerializable;
    }

    public final void setJetCSerializable(boolean b) {
        jetCSerializable = b;
        if (JRLog.isTrace(5)) {
            JRLog.trace(5, "You had set Object '" + getClass().getName() + "'(" + this.hashCode() + ", inst=" + getInstNameDirectly() + ")" + (b ? " skip " : " do ") + "JetC-persistence.");
        } else if (JRLog.isTrace(6)) {
            JRLog.trace(6, new CallTrace("You had set Object '" + getClass().getName() + "'(" + this.hashCode() + ", inst=" + getInstNameDirectly() + ")" + (b ? " skip " : " do ") + "JetC-persistence."));
        }
    }

    public IReport getReport() {
        JetObject parent = this;
        do {
            if (parent instanceof IReport) {
                return (IReport) parent;
            }
            parent = (JetObject) parent.getParent();
        } while (parent != null);
        return null;
    }

    public IntKeyHashtable propIDs = new IntKeyHashtable(10);

    /**
     *  When set, setInstName does not rename the object in the naming table.
     */
    public static boolean UPDATENAME = false;
    /**
     *  All section names (qualified original name to actual name).
     */
    private Hashtable<String, String> sectionNames = null;

    public byte dupAlgorithm =
            0x0;

    private static final int STACK_GROW_STEP = 10;

    private static JRLogger logger = JRLogger.getLogger(JetObject.class.getName());
    static java.awt.Frame awtFrame = null;

    protected Hashtable<String, JetProperty> properties;
}
