/*
 * Models a report form as a template whose settings are each held in a Jet property control,
 * registered under its definition name. The settings are display name, id, action script, disabled
 * flag, submit method and target, contained components, custom target, external title and logic
 * column. The constructor builds these controls through initFields and then sets the object type.
 * getIndecialMap extends the superclass's property index map by numbering the form's ten property
 * names after the inherited ones, and keeps the result in a static cache. getPropGrpsDesc works
 * only while the object is editable: it reshapes the superclass's property groups for the property
 * dialog and caches that result statically too.
 */
package jet.report;

import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import jet.controls.JetBoolean;
import jet.controls.JetEnumeration;
import jet.controls.JetNumber;
import jet.controls.JetString;
import jet.controls.JetVector;
import jet.datastream.DSTemplatible;
import jet.naming.EnumerationConstant;
import jet.naming.PropertyNames;
import jet.util.HashVector;

public class JetRptForm extends JRObjectTemplate {

    /**
     * Integer codes stored in the method enumeration; initFields starts every form at METHOD_POST.
     */
    public static final int METHOD_GET = 0;
    public static final int METHOD_POST = 1;

    /**
     * Each display string is taken from FORM_METHOD at the same position as its integer code, so
     * entry 0 pairs with METHOD_GET and entry 1 with METHOD_POST.
     */
    public static final String METHOD_GET_STRNAME = EnumerationConstant.FORM_METHOD[0];
    public static final String METHOD_POST_STRNAME = EnumerationConstant.FORM_METHOD[1];

    /**
     * Codes 0 to 6 match positions in FORM_TARGET used by the string constants below;
     * TARGET_CUSTOMER (7) has no string constant in this class.
     */
    public static final int TARGET_DEFAULT = 0;
    public static final int TARGET_CUSTOMER = 7;

    /**
     * Open the URL in a new browser window.
     */
    public static final int TARGET_BLANK = 1;

    public static final int TARGET_MEDIA = 2;

    /**
     * Open the URL in the parent frame.
     */
    public static final int TARGET_PARENT = 3;

    /**
     * Open the URL in the browser’s search pane.
     */
    public static final int TARGET_SEARCH = 4;

    /**
     * Open the URL in the current frame.
     */
    public static final int TARGET_SELF = 5;

    /**
     * Open the URL in the current browser window.
     */
    public static final int TARGET_TOP = 6;

    /**
     * Each target string reads FORM_TARGET at the index equal to its integer code, e.g.
     * TARGET_SELF_STRNAME is entry 5, matching TARGET_SELF = 5.
     */
    public static final String TARGET_DEFAULT_STRNAME = EnumerationConstant.FORM_TARGET[0];

    public static final String TARGET_BLANK_STRNAME = EnumerationConstant.FORM_TARGET[1];

    public static final String TARGET_MEDIA_STRNAME = EnumerationConstant.FORM_TARGET[2];

    public static final String TARGET_PARENT_STRNAME = EnumerationConstant.FORM_TARGET[3];

    public static final String TARGET_SEARCH_STRNAME = EnumerationConstant.FORM_TARGET[4];

    public static final String TARGET_SELF_STRNAME = EnumerationConstant.FORM_TARGET[5];

    public static final String TARGET_TOP_STRNAME = EnumerationConstant.FORM_TARGET[6];

    // form display name
    public JetString formDispName;

    // components contained in the form.
    public JetVector formComps;

    // custome target;
    public JetString customeTarget;

    // form name
    public JetString formId;

    // script when form action.
    public JetString action;

    // disabled
    public JetBoolean disabled;

    // form submit method
    public JetEnumeration method;

    // form submit target
    public JetEnumeration target;

    // external title
    private JetString externalTitle;

    // logic column
    private JetNumber logicColumn;

    /**
     * The fields must be built by initFields before the object type is set, so that every
     * property already exists under its definition name.
     */
    public JetRptForm() {
        super();

        initFields();
        setObjectType(DSTemplatible.FORM);
    }

    @Override
    public String getInstancePrefix() {
        // Fixed prefix "Form", the same for every instance.
        return "Form";
    }

    // static indecial
    private static HashMap<String, Integer> indexCache = null;

    // -------------------------------------------
    /**
     * map( String -> Integer ) index of all properties of this control,
     * following the super's properties
     */
    @Override
    public HashMap<String, Integer> getIndecialMap() {

        // Double-checked creation: the outer test avoids the lock once the map exists, and the
        // inner test under the class lock keeps two threads from both building it; the map is
        // filled in a local and assigned to indexCache only after every entry is in place.
        if (indexCache == null) {
            // synchronize the creation
            synchronized (getClass()) {
                // double check
                if (indexCache == null) {
                    HashMap<String, Integer> tempIdx = new HashMap<String, Integer>();

                    // Inherited entries are copied first so superclass indices keep their values
                    // and the form's own properties continue after them.
                    HashMap<String, Integer> supers = super.getIndecialMap();

                    tempIdx.putAll(supers);

                    // Numbering starts at the superclass map size, e.g. with 20 inherited entries
                    // FormId gets 20, FormName 21 and LogicColumn 29; the order of these puts
                    // fixes each index, so reordering them renumbers the properties.
                    int index = supers.size();
                    tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.FormId), index++);
                    tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.FormName), index++);
                    tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.ExternalTitle), index++);
                    tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.Disabled), index++);
                    tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.CustomeTarget), index++);
                    tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.FormAction), index++);
                    tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.FormObject), index++);
                    tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.FormTarget), index++);
                    tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.FormMethod), index++);
                    tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.LogicColumn), index++);

                    indexCache = tempIdx;
                }
            }
        }

        return indexCache;
    }

    // --------------------------------------------
    /**
     * init the fields of the form
     */
    private void initFields() {
        // Every control is created with this form as owner and the same definition name that keys
        // the index map and the property groups.
        formDispName = new JetString(this, PropertyNames.getDefinitionName(PropertyNames.FormName));
        formComps = new JetVector(this, PropertyNames.getDefinitionName(PropertyNames.FormObject));
        customeTarget = new JetString(this, PropertyNames.getDefinitionName(PropertyNames.CustomeTarget));
        formId = new JetString(this, PropertyNames.getDefinitionName(PropertyNames.FormId));
        action = new JetString(this, PropertyNames.getDefinitionName(PropertyNames.FormAction));

        // The disabled flag starts as false.
        disabled = new JetBoolean(this, PropertyNames.getDefinitionName(PropertyNames.Disabled), false);
        method = new JetEnumeration(this, PropertyNames.getDefinitionName(PropertyNames.FormMethod),
                39);
        target = new JetEnumeration(this, PropertyNames.getDefinitionName(PropertyNames.FormTarget),
                40);

        externalTitle = new JetString(this, PropertyNames.getDefinitionName(PropertyNames.ExternalTitle));

        // init
        position.set(0);
        // Defaults: submit method POST (1) and the default target (0).
        method.set(METHOD_POST);
        target.set(TARGET_DEFAULT);

        // logicColumn starts at 1 and is edited through a choice editor; the three setCanChangeBy
        // calls switch off each of those change sources for this property.
        logicColumn = new JetNumber(this, PropertyNames.getDefinitionName(PropertyNames.LogicColumn), 1);
        logicColumn.setEditorType(JetNumber.CHOICE_EDITOR);
        // The choice list offers exactly the strings "1" and "2".
        Vector<String> v = new Vector<String>();
        v.add("1");
        v.add("2");
        logicColumn.setPropertyChoice(v);
        logicColumn.setCanChangeByBL(false);
        logicColumn.setCanChangeByFmtt(false);
        logicColumn.setCanChangeByOthers(false);
    }

    // static prop group description
    private static HashVector<String, List<String>> propGrpsDescCache = null;

    // -------------------------------------------
    /**
     * property groups description for property dialog
     */
    @Override
    public HashVector<String, List<String>> getPropGrpsDesc() {

        // Returns null when the form is not editable; otherwise the first call builds the
        // description and stores it in a static field shared by all forms.
        if (bEditable) {

            // Later calls return the same shared object, so any change a caller makes to it is
            // seen by every form.
            if (propGrpsDescCache != null) {
                return propGrpsDescCache;
            }

            // first clone it
            propGrpsDescCache = duplicatePropGrpsDesc(super.getPropGrpsDesc());

            if (propGrpsDescCache == null) {
                propGrpsDescCache = new HashVector<String, List<String>>();
            }

            // alter the fields... of some dims.
            String grpName = "Form";
            // The "Form" group lists the six form properties in the order the dialog shows them.
            List<String> items = new Vector<String>(6);
            items.add(PropertyNames.getDefinitionName(PropertyNames.FormName));
            items.add(PropertyNames.getDefinitionName(PropertyNames.FormId));
            items.add(PropertyNames.getDefinitionName(PropertyNames.FormAction));
            items.add(PropertyNames.getDefinitionName(PropertyNames.Disabled));
            items.add(PropertyNames.getDefinitionName(PropertyNames.FormMethod));
            items.add(PropertyNames.getDefinitionName(PropertyNames.FormTarget));
            propGrpsDescCache.put(grpName, items);

            grpName = "Others";
            // "Others" is emptied and left holding only LogicColumn; this needs the inherited
            // description to contain "Others", since a null result would make clear() throw
            // NullPointerException.
            items = propGrpsDescCache.get(grpName);
            items.clear();
            items.add(PropertyNames.getDefinitionName(PropertyNames.LogicColumn));

            grpName = "Geometry";
            // The Geometry, Color and Excel groups are dropped, so the form's dialog shows none of
            // them.
            propGrpsDescCache.remove(grpName);
            
            grpName = "Color";
            propGrpsDescCache.remove(grpName);

            grpName = "Excel";
            propGrpsDescCache.remove(grpName);

            grpName = "Accessibility";
            // In "Accessibility", ExternalID is replaced by ExternalTitle, and the group is then
            // removed and put back with the edited list; like "Others", the group must already
            // exist.
            items = propGrpsDescCache.get(grpName);
            items.remove(PropertyNames.getDefinitionName(PropertyNames.ExternalID));
            items.add(PropertyNames.getDefinitionName(PropertyNames.ExternalTitle));
            propGrpsDescCache.remove(grpName);
            propGrpsDescCache.put(grpName, items);

            return propGrpsDescCache;
        }
        // Non-editable forms get no property groups.
        return null;
    }
}
