/*
 * Holds a map of equipment template parameters keyed by name, plus a description string, for list
 * fragments that edit those parameters. Subclasses read and update entries of this shared map and
 * use the prepared LinearLayout parameter objects when they build edit dialogs. setRight applies a
 * parameter's numeric edit permission to an input field.
 */
package com.dalravex.smarthome.equipment.params;

import android.graphics.Color;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.solrono.assistance.SCEquipmentTemplateParam;

import java.util.Map;

public abstract class AbstractListParams extends ListFragment {
	private Map<String, SCEquipmentTemplateParam> mParams;
	private String mParamsDescribe; // 设置的各种参数说明信息
	/**
	 * These LinearLayout parameters are named by width and then height, with F meaning fill parent
	 * and W meaning wrap content; LP_FW gives full width and content height, and the subclasses
	 * use it for dialog rows.
	 */
	protected android.widget.LinearLayout.LayoutParams LP_FW = new android.widget.LinearLayout.LayoutParams(
			android.view.ViewGroup.LayoutParams.FILL_PARENT,
			android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
	protected android.widget.LinearLayout.LayoutParams LP_FF = new android.widget.LinearLayout.LayoutParams(
			android.view.ViewGroup.LayoutParams.FILL_PARENT,
			android.view.ViewGroup.LayoutParams.FILL_PARENT);
	protected android.widget.LinearLayout.LayoutParams LP_WW = new android.widget.LinearLayout.LayoutParams(
			android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
			android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
	protected android.widget.LinearLayout.LayoutParams LP_WF = new android.widget.LinearLayout.LayoutParams(
			android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
			android.view.ViewGroup.LayoutParams.FILL_PARENT);
	protected android.widget.LinearLayout.LayoutParams LP_TOOLBAR = new android.widget.LinearLayout.LayoutParams(
			android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
			android.view.ViewGroup.LayoutParams.WRAP_CONTENT);

	@SuppressWarnings("unused")
	protected boolean isWindowAnim = false;

	// 按编辑权限设置输入框：0只读，1、2高亮，3不显示
	protected void setRight(View template, int edit) {
		if (template == null)
			return;
		if (template instanceof EditText) {
			if (edit == 0) {
				template.setFocusable(false);
				template.setFocusableInTouchMode(false);
				((TextView) template).setCursorVisible(false);
			}
			if (edit == 1 || edit == 2) {
				template.setBackgroundColor(Color.BLUE);
			}
			if (edit == 3) {
				template.setVisibility(View.GONE);
			}
		}
	}

	public Map<String, SCEquipmentTemplateParam> getParams() {
		return mParams;
	}

	/**
	 * Only the reference is stored, so edits that subclasses make to entries land in the caller's
	 * map.
	 */
	public void setParams(Map<String, SCEquipmentTemplateParam> mParams) {
		this.mParams = mParams;
	}

	public String getParamsDescribe() {
		return mParamsDescribe;
	}

	public void setParamsDescribe(String mParamsDescribe) {
		this.mParamsDescribe = mParamsDescribe;
	}
}
