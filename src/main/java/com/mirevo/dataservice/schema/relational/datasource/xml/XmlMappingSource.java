package com.mirevo.dataservice.schema.relational.datasource.xml;

/**
 * An XPath a value or records are read from. A relative path is taken from the path of the
 * records of the rule it belongs to.
 */
public class XmlMappingSource {
    private String xpath;
    XmlMappingSource parent;

    public XmlMappingSource(String xpath) {
        this.xpath = xpath;
    }

    public String getXpath() {
        return xpath;
    }

    public String getAbsoluteXpath() {
        // Absolute paths, and paths with no records path above them, are returned as is.
        if (xpath.startsWith("/") || parent == null) {
            return xpath;
        }
        String base = parent.getAbsoluteXpath();
        // With records at "/a/b", "c" gives "/a/b/c", while "" or "." gives "/a/b". Parents
        // resolve recursively.
        return xpath.length() == 0 || xpath.equals(".") ? base : base + "/" + xpath;
    }
}
