/*
 * Stand-in for the image loader's load failure (named com.a.a.c.b.p), which no registry here
 * serves.
 */
package com.a.a.c.b;

public class p extends Exception {

    public p(String message, Throwable cause) {
        super(message, cause);
    }
}
