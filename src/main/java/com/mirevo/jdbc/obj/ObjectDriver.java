package com.mirevo.jdbc.obj;

public class ObjectDriver {
}
