package com.mirevo.dataservice.api.wsdl20;

import javax.xml.namespace.QName;

/** An interface of a WSDL 2.0 description: a set of operations. */
public interface Interface {
    QName getName();

    /**
     * Looks up one of its operations by qualified name.
     */
    InterfaceOperation getInterfaceOperation(QName name);

    /**
     * The description that declares this interface.
     */
    Description getParent();
}
