package com.mirevo.dom.css;

public class JCSSStyleSheet {
}
