package com.calsalio.share.model;

/**
 * A share of a picture.
 */
public class CommonShareImage extends CommonShareBaseBean {
}
