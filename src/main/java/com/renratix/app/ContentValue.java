/*
 * Declares an empty public class that has no fields or methods.
 */
package com.renratix.app;

public class ContentValue {
}
