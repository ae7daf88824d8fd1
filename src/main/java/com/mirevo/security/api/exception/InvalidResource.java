package com.mirevo.security.api.exception;

public class InvalidResource extends Exception {
}
