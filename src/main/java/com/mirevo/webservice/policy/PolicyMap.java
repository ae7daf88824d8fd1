package com.mirevo.webservice.policy;

import java.util.Enumeration;
import java.util.Hashtable;

import org.w3c.dom.Element;

/** The WS-Policy policies of a web service description, by their id (wsu:Id or Name). */
public class PolicyMap {
    private Hashtable<String, Element> policies = new Hashtable<String, Element>();

    public void addPolicy(String id, Element policy) {
        // A second policy with the same id replaces the first.
        policies.put(id, policy);
    }

    /** The policy of the id; a "#id" reference is taken as the id. */
    public Element getPolicy(String id) {
        // A null id throws NullPointerException. "#p1" and "p1" find the same policy.
        return policies.get(id.startsWith("#") ? id.substring(1) : id);
    }

    public Enumeration<String> getPolicyIds() {
        return policies.keys();
    }
}
