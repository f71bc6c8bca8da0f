/*
 * Single-method check that takes a String and returns a boolean.
 */
package com.calsalio.bind.ui.filter;

public interface StringPredicate {
    boolean test(String input);
}
