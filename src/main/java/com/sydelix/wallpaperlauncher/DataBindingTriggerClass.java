/*
 * An empty class with no fields or methods.
 */
package com.sydelix.wallpaperlauncher;

public class DataBindingTriggerClass {
}
