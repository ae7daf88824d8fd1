package com.mirevo.awt.font;

public class JMFont {
}
