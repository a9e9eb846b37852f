/*
 * Holds one bar's state, which BarGraph reads and writes through these package-private fields. It
 * fills the bar with color, or with selectedColor while pressed if that is nonzero. Its animation
 * moves value toward goalValue and rewrites valueString.
 */
package com.quadero.app.charting;

/**
 * 柱状图中的一根柱子：颜色、按下时的颜色、名称（画在柱子下方）、当前值与显示文字（画在柱子上方）、
 * 动画目标值。BarGraph 动画时把 value 推向 goalValue，并把显示文字改为新值加上 valueSuffix。
 */
public class Bar {

	/** 调用方的动画状态标记：0 为普通；动画结束时调用方丢弃值为 2 的柱子，其余重置为 0。 */
	public int mAnimateSpecial;

	int color;
	int selectedColor;
	String name = "";
	float value;
	String valueString = "";
	float goalValue;
	String valueSuffix = "";

	public void setColor(int color) {
		this.color = color;
	}

	public void setSelectedColor(int selectedColor) {
		this.selectedColor = selectedColor;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setValue(float value) {
		this.value = value;
	}

	public void setValueString(String valueString) {
		this.valueString = valueString;
	}

	public void setGoalValue(float goalValue) {
		this.goalValue = goalValue;
	}

	public void setValueSuffix(String valueSuffix) {
		this.valueSuffix = valueSuffix;
	}
}
