package com.mirevo.webservice.policy;

public class PolicyMap {
}
