/*
 * One-method callback that receives whether a checkbox was shown and whether it was checked.
 */
package com.ralbedor.group.activity;

/**
 * 弹窗确认的回调：是否带复选框，复选框是否选中
 */
interface ActionListener {
	void onActionPerform(boolean isCheckbox, boolean isChecked);
}
