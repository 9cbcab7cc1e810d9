/*
 * Declares an empty public class with no fields or methods.
 */
package de.velnorio.framework.samples;

public class Sample {
}
