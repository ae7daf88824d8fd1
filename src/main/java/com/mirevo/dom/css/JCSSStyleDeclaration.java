package com.mirevo.dom.css;

public class JCSSStyleDeclaration {
}
