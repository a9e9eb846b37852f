/*
 * Holds one slice for PieGraph, which reads these package-private fields directly. It fills the
 * slice with color and sizes its angle by value, which its animation moves toward goalValue.
 */
package com.quadero.app.charting;

/**
 * 饼图的一块：按 value 在所有块之和中的比例占一段圆心角。PieGraph 动画时把 value 推向 goalValue。
 */
public class PieSlice {

	int color;
	int selectedColor;
	float value;
	float goalValue;
	String title;

	public void setColor(int color) {
		this.color = color;
	}

	public void setSelectedColor(int selectedColor) {
		this.selectedColor = selectedColor;
	}

	public void setValue(float value) {
		this.value = value;
	}

	public void setGoalValue(float goalValue) {
		this.goalValue = goalValue;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
