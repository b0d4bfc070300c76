/*
 * Holds one group of the passenger list: its title and a raw, initially empty passenger list.
 */
package com.belmetec.android.adapter;

import java.util.ArrayList;
import java.util.List;

/**
 * PassengerAdapter 分组列表的一组：标题和该组的乘客。
 */
public class PassengerGroup {

	/** 组标题 */
	public String title;
	/** 该组的乘客 */
	public List passengers = new ArrayList();

	public PassengerGroup(String title) {
		this.title = title;
	}
}
