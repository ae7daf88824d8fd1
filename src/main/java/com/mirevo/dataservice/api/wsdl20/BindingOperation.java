package com.mirevo.dataservice.api.wsdl20;

/** An operation as a binding sends it. */
public interface BindingOperation {
    /**
     * The interface operation that this binding entry sends.
     */
    InterfaceOperation getInterfaceOperation();

    /** The SOAP action, or null. */
    String getWsoapAction();
}
