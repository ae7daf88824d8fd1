package com.mirevo.ibus;

/** The base of the managers of a catalog's information bus. */
public abstract class InformationBusManager {
}
