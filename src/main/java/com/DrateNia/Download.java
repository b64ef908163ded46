/*
 * Declares an empty public class with no fields or methods.
 */
package com.DrateNia;

public class Download {
}
