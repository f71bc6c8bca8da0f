/*
 * Serializable carrier for one shareable item, held in public mutable fields with no behavior.
 */
package com.calsalio.rainbow.mode;

import java.io.Serializable;

public class AppShareModel implements Serializable{
	public int id;
	public int type;
	public String iconUrl;
	public int level1;
	public int level2;
	public String title;
	public String profile;
	public String source;
}
