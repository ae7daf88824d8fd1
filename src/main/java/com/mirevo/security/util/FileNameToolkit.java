package com.mirevo.security.util;

public class FileNameToolkit {
}
