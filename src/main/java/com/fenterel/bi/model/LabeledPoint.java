/*
 * Serializable grid position given by column and row, with the constructor's label argument stored
 * in text.
 */
package com.fenterel.bi.model;

import java.io.Serializable;

public final class LabeledPoint implements Serializable {
	
	public int column;
	public int row;
	public String text;

	public LabeledPoint(int column, int row, String label) {
		this.column = column;
		this.row = row;
		this.text = label;
	}
	
}
