/*
 * Declares an empty class with no fields or methods.
 */
package com.dalravex.smarthome.utils;

public class PluginEquipmentUtils {
}
