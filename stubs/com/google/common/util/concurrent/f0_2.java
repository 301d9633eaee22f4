/*
 * Stand-in for a renamed Guava future-state type, named only as a parameter type.
 */
package com.google.common.util.concurrent;

public class f0_2 {
}
