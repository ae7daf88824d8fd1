package com.mirevo.util;

public class JRLog {
}
