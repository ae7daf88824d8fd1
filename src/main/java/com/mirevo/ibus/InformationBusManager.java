package com.mirevo.ibus;

public class InformationBusManager {
}
