/*
 * Shows a list of certifications from LicenseAction.Instance and lets the user set a row's
 * authorization date or remove it. builderData fetches the certifications, turns them into row
 * maps through BindingUtils, and installs a new LicenseAdapter. When LicenseAdapter binds a row,
 * it tags the row's authorize and delete buttons with the row position and attaches the two shared
 * click listeners. Each listener reads the row map's "name" and opens a dialog. If the
 * LicenseAction call succeeds, builderData runs again, so the list is fetched again and rebound.
 */
package com.dalravex.smarthome.setting;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;

import com.dalravex.smarthome.adapter.ListSimpleAdapter;
import com.dalravex.smarthome.client.LicenseAction;
import com.dalravex.smarthome.fragment.LicenseAuthorizeDateDialogFragment;
import com.dalravex.smarthome.utils.BindingUtils;
import com.dalravex.smarthome.utils.ServiceUtil;
import com.dalravex.smarthome.widget.DalraVexDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import dalravex.assistance.R;

@SuppressLint("CommitTransaction")
public class SettingLicenseActivity extends AbstractSettingActivity
{

	ListView licenseListView;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// Set before super.onCreate so the value is already in place while the base class's
		// onCreate runs.
		mIsShowSave = false;
		super.onCreate(savedInstanceState);
	}

	@Override
	public View createContent()
	{
		licenseListView = new ListView(this);
		// builderData calls setAdapter on licenseListView, so the list view must be created first.
		builderData();
		return licenseListView;
	}

	private LicenseAdapter mSimpleAdapter;

	private void builderData()
	{
		// The from and to arrays pair up by index: "key" fills label2, "label" fills label,
		// "begintime" fills begin_date and "endtime" fills end_date.
		mSimpleAdapter = new LicenseAdapter(this,
				BindingUtils.builderCertificationAdapter(LicenseAction.Instance
						.getCertifications()),
				R.layout.zyt_item_setting_license, new String[] { "key",
						"label", "begintime", "endtime" }, new int[] {
						R.id.label2, R.id.label, R.id.begin_date,
						R.id.end_date });
		licenseListView.setAdapter(mSimpleAdapter);
		mSimpleAdapter.notifyDataSetChanged();
	}

	@Override
	public void save()
	{

	}

	@Override
	public List<View> createToolbar()
	{
		return null;
	}

	/**
	 * One listener instance serves the authorize button of every row; the row is found only
	 * through the button's tag.
	 */
	View.OnClickListener onSuthorizeClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v)
		{
			if (v.getTag() != null)
			{
				// getView stores the position as an Integer tag, so toString and Integer.valueOf
				// recover the index into the adapter's current data.
				final String name = ((HashMap<?, ?>) mSimpleAdapter.getItem(
						Integer.valueOf(v.getTag().toString()))).get("name")
						.toString();
				FragmentTransaction ft = getSupportFragmentManager()
						.beginTransaction();
				// Any fragment already tagged "dialog" is removed in the same transaction, so a
				// second click does not stack two date dialogs.
				Fragment prev = getSupportFragmentManager().findFragmentByTag(
						"dialog");
				if (prev != null)
					ft.remove(prev);
				ft.addToBackStack(null);
				final LicenseAuthorizeDateDialogFragment newFragment = LicenseAuthorizeDateDialogFragment
						.newInstance();
				newFragment.setTitle("设置授权时间");
				newFragment.setCancelable(false);
				newFragment.setIcon(R.drawable.zyt_license);
				newFragment.show(ft, "dialog");
				newFragment.setButton("确 定", new View.OnClickListener() {

					@Override
					public void onClick(View v)
					{
						// If checkNetwork fails, or authorizeCertification returns false, nothing
						// is dismissed and the dialog stays open for another try.
						if (checkNetwork())
						{
							String dateTime = newFragment.getDateTime();
							if (LicenseAction.Instance.authorizeCertification(
									name, dateTime))
							{
								// The list is rebuilt before the dialog is dismissed, so the row
								// shows the new dates from a fresh fetch.
								builderData();
								newFragment.dismiss();
							}
						}
					}
				});

				newFragment.setButton2("取 消", new View.OnClickListener() {

					@Override
					public void onClick(View v)
					{
						newFragment.dismiss();
					}
				});
			}
		}
	};

	class LicenseAdapter extends ListSimpleAdapter
	{
		public LicenseAdapter(Context context,
				List<? extends Map<String, ?>> data, int resource,
				String[] from, int[] to)
		{
			super(context, data, resource, from, to);
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent)
		{
			// Tags and listeners are set again on every bind because a recycled convertView may
			// have belonged to a different position.
			final View item_View = super.getView(position, convertView, parent);
			if (item_View != null)
			{
				ImageButton _suthorizeButton = (ImageButton) item_View
						.findViewById(R.id.setting_license_authorize);
				_suthorizeButton.setTag(position);
				_suthorizeButton.setOnClickListener(onSuthorizeClickListener);
				ImageButton _deleteButton = (ImageButton) item_View
						.findViewById(R.id.setting_license_delete);
				_deleteButton.setTag(position);
				_deleteButton.setOnClickListener(onDeleteClickListener);
			}
			return item_View;
		}
	}

	View.OnClickListener onDeleteClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v)
		{

			// The network is checked before the confirmation dialog appears; if it fails, the
			// click does nothing.
			if (checkNetwork() && v.getTag() != null)
			{
				@SuppressWarnings("unchecked")
				final HashMap<String, Object> licenseObject = (HashMap<String, Object>) mSimpleAdapter
						.getItem(Integer.valueOf(v.getTag().toString()));

				if (licenseObject != null)
				{
					final String name = licenseObject.get("name").toString();

					DalraVexDialog dialog = new DalraVexDialog(
							SettingLicenseActivity.this);
					dialog.show();
					dialog.setCancelable(false);
					dialog.setTitle("删除授权设备");
					dialog.setMessage(String.format("是否删除设备名称【%s】",
							licenseObject.get("label").toString()));
					dialog.setButton("确 定", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							if (LicenseAction.Instance
									.removeCertification(name))
							{
								// The dialog closes only on success; on failure it stays open and
								// a message names the row's "key".
								builderData();
								dialog.dismiss();
							}
							else
							{
								ServiceUtil.sendMessageState(
										SettingLicenseActivity.this, "info",
										"移除【"
												+ licenseObject.get("key")
														.toString() + "】授权失败");
							}
						}
					});
					dialog.setButton2("取 消",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which)
								{
									dialog.dismiss();
								}
							});
				}
			}
		}
	};
}
