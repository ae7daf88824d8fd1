package com.mirevo.security.api;

public interface AuthorizeManager {
}
