package com.pub;

/** One stored vehicle. */
public class vehicle {
	public String id = "";
	public String 号牌号码 = "";
	public int state = 0;
}
