/*
 * Empty subclass of BaseModule that adds no members or behavior of its own.
 */
package com.calsalio;

public class AppModule extends BaseModule {


}
