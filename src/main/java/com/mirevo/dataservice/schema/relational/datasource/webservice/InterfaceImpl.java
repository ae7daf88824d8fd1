/*
 * Holds one interface of a WSDL 2.0 description: its qualified name, the description it belongs to
 * and its operations. The parser in this package fills the package-visible operations vector
 * directly before any lookups run.
 */
package com.mirevo.dataservice.schema.relational.datasource.webservice;

import java.util.Vector;

import javax.xml.namespace.QName;

import com.mirevo.dataservice.api.wsdl20.Description;
import com.mirevo.dataservice.api.wsdl20.Interface;
import com.mirevo.dataservice.api.wsdl20.InterfaceOperation;

/** An interface of a parsed WSDL 2.0 description. */
public class InterfaceImpl implements Interface {
    private QName name;
    private Description parent;
    Vector<InterfaceOperation> operations = new Vector<InterfaceOperation>();

    InterfaceImpl(QName name, Description parent) {
        this.name = name;
        this.parent = parent;
    }

    public QName getName() {
        return name;
    }

    public Description getParent() {
        return parent;
    }

    /**
     * Linear scan in insertion order: the first operation whose name equals opName is returned, or
     * null when none matches.
     */
    public InterfaceOperation getInterfaceOperation(QName opName) {
        for (int i = 0; i < operations.size(); i++) {
            if (operations.elementAt(i).getName().equals(opName)) {
                return operations.elementAt(i);
            }
        }
        return null;
    }
}
