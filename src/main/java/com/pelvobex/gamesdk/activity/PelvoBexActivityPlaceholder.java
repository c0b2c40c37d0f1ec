/*
 * Declares an empty public class with no fields, constructors or methods.
 */
package com.pelvobex.gamesdk.activity;

public class PelvoBexActivityPlaceholder {
}
