/*
 * An empty BaseModel subclass with no members, for presenters that need a model type but no model
 * behaviour.
 */
package com.calsalio.rainbow.api;

import com.zalrivia.library.basecore.mvp.model.BaseModel;

public class ZalriViaModel extends BaseModel {
}
