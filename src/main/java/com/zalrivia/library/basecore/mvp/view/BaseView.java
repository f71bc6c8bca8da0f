package com.zalrivia.library.basecore.mvp.view;

/**
 * Desc    父view
 */
public interface BaseView {

}
