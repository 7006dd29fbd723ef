/*
 * Stand-in for the image loader's target (named com.a.a.g.a.n), which no registry here serves.
 */
package com.a.a.g.a;

public interface n<R> {
}
