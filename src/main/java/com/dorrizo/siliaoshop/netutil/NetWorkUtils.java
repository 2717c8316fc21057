/*
 * Declares an empty utility class that has no fields or methods.
 */
package com.dorrizo.siliaoshop.netutil;

public class NetWorkUtils {
}
