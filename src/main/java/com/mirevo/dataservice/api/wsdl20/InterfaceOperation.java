package com.mirevo.dataservice.api.wsdl20;

import javax.xml.namespace.QName;

/** An operation of an interface, with its input and output messages. */
public interface InterfaceOperation {
    QName getName();

    /**
     * Its input and output messages; getDirection tells them apart.
     */
    InterfaceMessageReference[] getInterfaceMessageReferences();

    Interface getParent();
}
