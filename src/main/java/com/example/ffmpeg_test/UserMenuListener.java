/*
 * Handles a menu choice for one row of the user list. The chosen menu item's subtext selects the
 * action: vip opens a dialog that reads a count and starts a charge request, mark opens a dialog
 * that sends a remark, and del starts a delete. Network work runs on new threads, with callbacks
 * that hold the activity, and the menu is dismissed after every choice.
 */
package com.example.ffmpeg_test;

import android.widget.EditText;
import android.widget.Toast;

import app.dialog.BaseDialog;
import app.dialog.MenuPopup;
import app.listeners.ChargeVipRequest;
import app.listeners.MarkUserTask;
import app.listeners.UserDeleteTask;
import app.listeners.UserListCallback;
import app.listeners.MarkUserCallback;
import app.listeners.UserDeleteCallback;

// 用户列表条目的菜单点击监听
public final class UserMenuListener implements MenuPopup.MenuItemListener
{

	public final UserListActivity activity;
	/**
	 * Row index into activity.adapter, set at construction; position2 in the click handlers
	 * indexes the menu instead.
	 */
	public final int position;
	
	public UserMenuListener(UserListActivity activity,  int position)
	{
		this.activity = activity;
		this.position = position;
	}
	@Override
	public final void onItemClick(final int position2)
	{
		MenuAdapter.MenuItem menuItem = activity.dialog.getItem(position2);
		// A missing menu item gives an empty subtext, which matches no branch, so the menu is only
		// dismissed.
		String menuSubText = menuItem != null ? menuItem.subtext : "";

		// 充VIP
		if(menuSubText == "vip")
		{
			final String uid = activity.adapter.getItem(position).key;
			final String userName = activity.adapter.getItem(position).name;
			// Charging needs a non-empty user name; without one, only a toast is shown.
			if(userName == null || userName.length() <= 0)
			{
				Toast.makeText(activity.appContext, "没有用户名!", Toast.LENGTH_SHORT).show();
			}
			else
			{
				final BaseDialog dialog = new BaseDialog(activity, R.layout.vip_charge_toast, 300, 200, true);
				dialog.bindButton(R.id.toast_ok, new BaseDialog.ButtonCallback()
				{    
					@Override
					public final void onPrimary()
					{
						EditText edit_vip_month = (EditText)dialog.findViewById(R.id.edit_vip_month);
						String vipMonth = edit_vip_month.getText().toString();
						boolean valid = true;
						int monthValue = -1;
						try{
							monthValue = Integer.parseInt(vipMonth);
							// Accepts 0 through 3650, and the nested test also lets -1 through;
							// non-numeric text fails in the catch. E.g. "12" passes, while "4000"
							// and "abc" show the error toast.
							if(monthValue < 0 ||  monthValue > 10 * 365)
								if(monthValue != -1)
									valid = false;
						}catch(Exception e){valid = false;}
						if(valid)
						{
							new Thread(new ChargeVipRequest(uid, userName, monthValue, new UserListCallback(activity))).start();
							// The dialog closes only after valid input, so an invalid entry leaves
							// it open for another try.
							dialog.closing = true;
						}
						else
							Toast.makeText(activity.appContext, "输入有误 " + vipMonth, Toast.LENGTH_SHORT).show();
					}
					@Override
					public final void onSecondary(){}          
				}
				);
				dialog.bindButton(R.id.toast_quit, new ToastQuitListener(dialog));
				dialog.show();
			}
		}
		else if(menuSubText == "mark")
		{
			final String uid = activity.adapter.getItem(position).key;
			if(uid != null && uid.length() > 0)
			{
				final BaseDialog dialog = new BaseDialog(activity, R.layout.user_mark_toast, 300, 200, true);
				dialog.bindButton(R.id.toast_ok, new BaseDialog.ButtonCallback()
				{    
					@Override
					public final void onPrimary()
					{
						EditText edit_vip_month = (EditText)dialog.findViewById(R.id.edit_user_mark);
						String userRemark = edit_vip_month.getText().toString();
						// The name is read again when the button is pressed, not when the dialog
						// opened.
						String userName = activity.adapter.getItem(position).name;
						new Thread(new MarkUserTask(uid, userName, userRemark, new MarkUserCallback(activity))).start();
						dialog.closing = true;
					}
					@Override
					public final void onSecondary()
					{
					}          
				}
				);
				dialog.bindButton(R.id.toast_quit, new MarkQuitListener(dialog));
				dialog.show();
			}
		}
		else if(menuSubText == "del")
		{
			final String uid = activity.adapter.getItem(position).key;
			// Only uids containing _N are sent for deletion.
			if(!uid.contains("_N"))
			{
				Toast.makeText(activity.appContext, "不能删除该uid", Toast.LENGTH_SHORT).show();
			}
			else
			{
				new Thread(new UserDeleteTask(uid, new UserDeleteCallback(activity))).start();
			}
		}
		
		activity.dialog.dismiss();
	}

	@Override
	public final void onItemLongClick(int position2)
	{
		// A long press looks up the item but only closes the menu.
		activity.dialog.getItem(position2);
		activity.dialog.dismiss();
	}

}
