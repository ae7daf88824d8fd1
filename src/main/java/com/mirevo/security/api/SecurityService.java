package com.mirevo.security.api;

public class SecurityService {
}
