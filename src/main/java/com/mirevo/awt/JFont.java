package com.mirevo.awt;

public class JFont extends java.awt.Font {
}
