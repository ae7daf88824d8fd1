package com.mirevo.dataservice.schema.relational.datasource.webservice;

public class InterfaceImpl {
}
