/*
 * Holds three mutable public static strings that the rest of the package can read or change.
 */
package com.brabero.tracker;

public class PackageConstants {

    public static String emptyPrefix = "";
    public static String emptySuffix = "";
    public static String packageName = "com.brabero.tracker";

}
