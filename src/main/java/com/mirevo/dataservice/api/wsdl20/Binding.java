package com.mirevo.dataservice.api.wsdl20;

/** How the operations of an interface are sent; SOAP bindings have a SOAP version. */
public interface Binding {
    /** "1.1" or "1.2" for a SOAP binding, null for others. */
    String getSoapVersion();

    /**
     * The operations as this binding sends them; see BindingOperation.
     */
    BindingOperation[] getBindingOperations();
}
