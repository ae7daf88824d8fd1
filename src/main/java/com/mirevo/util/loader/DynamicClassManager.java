package com.mirevo.util.loader;

public class DynamicClassManager {
}
