/*
 * Abstract base that joins ModulePresenter's lifecycle with the ModuleHandler operations and adds
 * no members of its own.
 */
package com.calsalio.module.base;

public abstract class ModuleBase<T> extends ModulePresenter<T> implements ModuleHandler {
}
