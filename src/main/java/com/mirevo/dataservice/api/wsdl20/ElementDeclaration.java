package com.mirevo.dataservice.api.wsdl20;

import javax.xml.namespace.QName;

/** A global element declared by a schema of a description. */
public interface ElementDeclaration {
    /**
     * The element's qualified name: namespace plus local part.
     */
    QName getName();
}
