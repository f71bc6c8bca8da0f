/*
 * Empty model with no members of its own; MainPresenter uses it as its model type.
 */
package com.calsalio.rainbow.rebase.sleep.model;

import com.zalrivia.library.basecore.mvp.model.BaseModel;

public class SleepModel extends BaseModel {
}
