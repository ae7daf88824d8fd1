package com.mirevo.util;

public class JWLog {
}
