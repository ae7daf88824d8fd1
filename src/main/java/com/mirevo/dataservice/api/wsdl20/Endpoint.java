package com.mirevo.dataservice.api.wsdl20;

import java.net.URI;

import javax.xml.namespace.QName;

/** An address of a service, reached through a binding. */
public interface Endpoint {
    /**
     * The endpoint's qualified name.
     */
    QName getQName();

    /**
     * How messages sent to the address are bound.
     */
    Binding getBinding();

    /** The address, or null when none is given. */
    URI getAddress();
}
