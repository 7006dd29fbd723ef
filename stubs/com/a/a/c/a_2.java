/*
 * Stand-in for the image loader's data source (named com.a.a.c.a_2), which no registry here
 * serves: where a picture came from.
 */
package com.a.a.c;

public enum a_2 {
    REMOTE
}
