package com.mirevo.security.control;

public class JRGroup {
}
