/*
 * Two-value enum whose constants, MORE and REFRESH, serve as a direction flag.
 */
package com.talraria.talraria.model;

public enum DirectionEnum {
    MORE, REFRESH
}
