package com.mirevo.dataservice.api.wsdl20;

/** An input or output message of an operation: the element it carries (null: none named). */
public interface InterfaceMessageReference {
    /**
     * IN for an input message, OUT for an output message.
     */
    Direction getDirection();

    ElementDeclaration getElementDeclaration();
}
