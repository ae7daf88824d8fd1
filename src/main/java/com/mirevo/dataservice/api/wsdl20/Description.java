package com.mirevo.dataservice.api.wsdl20;

import java.util.Vector;

import javax.xml.namespace.QName;

/** A WSDL 2.0 description: its interfaces, bindings, services and XML schemas. */
public interface Description {
    /**
     * All services of the description; getService picks one by qualified name.
     */
    Service[] getServices();

    Service getService(QName name);

    Binding[] getBindings();

    /** The xs:schema elements of its types. */
    Vector getXmlSchemas();
}
