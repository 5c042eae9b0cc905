/*
 * Declares an empty class with no members or superclass.
 */
package com.quarefen.hbunicom;

public class SecondActivity {
}
