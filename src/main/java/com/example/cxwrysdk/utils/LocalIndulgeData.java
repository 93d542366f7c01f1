/*
 * Declares an empty public class with no fields or methods.
 */
package com.example.cxwrysdk.utils;

public class LocalIndulgeData {
}
