package com.mirevo.dataservice.api.wsdl20;

import javax.xml.namespace.QName;

/** A service: the endpoints where an interface is offered. */
public interface Service {
    QName getName();

    Interface getInterface();

    /**
     * Each endpoint has its own binding and address.
     */
    Endpoint[] getEndpoints();
}
