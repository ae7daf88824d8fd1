package jet.JetObjInspector;

import jet.controls.JetObject;

/**
 * What the object inspector shows of an object: the object, under the info of its parent.
 */
public class ObjectInfo {
    private final JetObject object;
    /**
     * Following getParentInfo from here walks up the chain of parent infos.
     */
    private final ObjectInfo parent;

    public ObjectInfo(JetObject object, ObjectInfo parent) {
        this.object = object;
        this.parent = parent;
    }

    public JetObject getObject() {
        return object;
    }

    public ObjectInfo getParentInfo() {
        return parent;
    }
}
