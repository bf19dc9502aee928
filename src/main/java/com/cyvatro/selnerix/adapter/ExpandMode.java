/*
 * Expanded gives each image its own row; Grouping uses one pager row.
 */
package com.cyvatro.selnerix.adapter;

public enum ExpandMode{
	Expanded,
	Grouping
}
