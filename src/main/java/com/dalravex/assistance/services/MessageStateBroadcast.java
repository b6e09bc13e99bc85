/*
 * Shows a short toast near the bottom centre in response to a broadcast. The "type" extra picks
 * the text. The "state" extra chooses between success and error text for sync and network types.
 * The "message" extra supplies the text for the error, ok and info types. One toast with an
 * inflated custom layout is kept in a static field and reused for every broadcast. Nothing is
 * shown when type is empty or no branch produces text.
 */
package com.dalravex.assistance.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import dalravex.assistance.R;

/**
 * expain 显示消息广播 zyt_toast.xml
 */
public class MessageStateBroadcast extends BroadcastReceiver {

	/**
	 * Created with the context of the first broadcast and then reused, so a new message replaces
	 * the text of the same toast.
	 */
	private static Toast mToast;

	@Override
	public void onReceive(Context context, Intent intent) {

		String type = intent.getStringExtra("type");
		boolean state = intent.getBooleanExtra("state", false);

		String message = "";
		TextView textView;
		// The toast is built before the empty-type check, so even a broadcast that shows nothing
		// creates it.
		if (mToast == null) {

			LayoutInflater inflater = LayoutInflater.from(context);
			View view = inflater.inflate(R.layout.zyt_toast, null);
			textView = (TextView) view.findViewById(R.id.toast_message);

			mToast = new Toast(context);
			mToast.setDuration(Toast.LENGTH_SHORT);
			// Offset 95 pixels up from the bottom edge.
			mToast.setGravity(Gravity.BOTTOM | Gravity.CENTER, 0, 95);
			mToast.setView(view);
		} else {
			textView = (TextView) mToast.getView().findViewById(
					R.id.toast_message);
		}

		if (TextUtils.isEmpty(type))
			return;

		// The checks ignore case, so "UploadDefination" also matches.
		if (type.equalsIgnoreCase("uploadDefination")
				|| type.equalsIgnoreCase("downloadDefination")) { // 同步消息
			if (state)
				message = context.getString(R.string.app_synchronous_ok);
			else
				message = context.getString(R.string.app_synchronous_err);
		}

		if (type.equalsIgnoreCase("networkMessage")) { // 网络消息
			// Removes every compound drawable from the shared text view; because the view is
			// reused, later toasts of any type also show no drawable.
			textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			if (state)
				message = context.getString(R.string.app_network_ok);
			else
				message = context.getString(R.string.app_network_err);
		}

		// These checks are independent ifs rather than an else chain, but the type literals all
		// differ, so at most one of them matches a given type.
		if (type.equalsIgnoreCase("xmlsave"))
			message = context.getString(R.string.app_datasavainfo);

		if (type.equalsIgnoreCase("user_empty"))
			message = context.getString(R.string.app_login_user_empty);
		// If the "message" extra is missing, message becomes null and the isEmpty check below
		// skips the toast.
		if (type.equalsIgnoreCase("error"))
			message = intent.getStringExtra("message");
		if (type.equalsIgnoreCase("ok"))
			message = intent.getStringExtra("message");
		if (type.equalsIgnoreCase("info"))
			message = intent.getStringExtra("message");
		if (type.equalsIgnoreCase("networkerr"))
			message = context.getString(R.string.app_network_err);
		if (type.equalsIgnoreCase("loginerror"))
			message = context.getString(R.string.app_login_validateerror);
		if (type.equalsIgnoreCase("loginmessageerror"))
			message = context
					.getString(R.string.app_login_message_validateerror);
		if (type.equalsIgnoreCase("remote_device_error"))
			message = context
					.getString(R.string.app_remote_device_validateerror);
		if (type.equalsIgnoreCase("loginok"))
			message = context.getString(R.string.app_login_ok);
		if (type.equalsIgnoreCase("siploginerror"))
			message = context.getString(R.string.app_sip_login);
		if (type.equalsIgnoreCase("app_message_name_length_err"))
			message = context.getString(R.string.app_message_name_length_err);
		if (type.equalsIgnoreCase("network_config_error"))
			message = context.getString(R.string.app_network_config_err);
		if (type.equalsIgnoreCase("app_message_machcode_ok"))
			message = context.getString(R.string.app_message_machcode_ok);
		if (type.equalsIgnoreCase("app_message_machcode_err"))
			message = context.getString(R.string.app_message_machcode_err);
		if (type.equalsIgnoreCase("app_message_equipment_remove_ok"))
			message = context
					.getString(R.string.app_message_equipment_remove_ok);
		if (type.equalsIgnoreCase("app_message_equipment_no_equipments"))
			message = context
					.getString(R.string.app_message_equipment_no_equipments);
		if (type.equalsIgnoreCase("app_message_equipment_addtoscene_error"))
			message = context
					.getString(R.string.app_message_equipment_addtoscene_error);
		if (type.equalsIgnoreCase("app_message_equipment_removetoscene_error"))
			message = context
					.getString(R.string.app_message_equipment_removetoscene_error);
		if (type.equalsIgnoreCase("app_message_equipment_removetogroup_error"))
			message = context
					.getString(R.string.app_message_equipment_removetogroup_error);
		if (type.equalsIgnoreCase("app_message_equipment_setting_ok"))
			message = context
					.getString(R.string.app_message_equipment_setting_ok);

		if (type.equalsIgnoreCase("app_message_ok"))
			message = context.getString(R.string.app_message_ok);
		if (type.equalsIgnoreCase("app_read_state_ok"))
			message = context.getString(R.string.app_read_state_ok);
		if (type.equalsIgnoreCase("app_message_seeding"))
			message = context.getString(R.string.app_message_seeding);
		if (type.equalsIgnoreCase("app_message_seed_timeout"))
			message = context.getString(R.string.app_message_seed_timeout);
		// An unknown type leaves message as "", so no toast appears.
		if (!TextUtils.isEmpty(message)) {
			textView.setText(message);
			// Calling show on the reused toast displays the new text.
			mToast.show();
		}
	}
}
