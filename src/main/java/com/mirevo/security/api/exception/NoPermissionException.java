package com.mirevo.security.api.exception;

public class NoPermissionException extends Exception {
}
