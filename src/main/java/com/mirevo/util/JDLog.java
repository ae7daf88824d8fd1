package com.mirevo.util;

public class JDLog {
}
