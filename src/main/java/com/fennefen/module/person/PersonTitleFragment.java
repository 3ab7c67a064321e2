/*
 * Draws the title bar for person-center pages. A numeric title type set through setTitleType
 * before the view exists chooses the title text and, for some types, an extra control: a help
 * icon, a feedback icon or a create-shortcut button. setTitleInfo stores a title, fid and url. The
 * title can replace the type's text, and all three go into the desktop shortcut. The shortcut flow
 * runs checkAndCreateShortcut, then either an "already created" notice or a confirm dialog, and on
 * confirm createShortcut sends the install broadcast. logoutAndLogin clears the user, opens the
 * login screen and closes the activity stack.
 */
package com.fennefen.module.person;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennefen.AllianceApplication;
import com.fennefen.common.baseui.BaseFragment;
import com.fennefen.common.dialog.CommonConfirmDialog;
import com.fennefen.common.dialog.CommonNotifyDialog;
import com.fennefen.common.utils.ActivityStack;
import com.fennefen.common.utils.CommonUtils;
import com.fennefen.common.utils.ShortcutUtils;
import com.elrevan.R;
import com.zendevan.UserCenterSDK;

public class PersonTitleFragment extends BaseFragment{
	/**
	 * Read only in onCreateView through applyTitleText, so changes after the view is built have no
	 * effect.
	 */
	private int titleType;
	private TextView titleView;
	private Button createShortcutButton;
	private RelativeLayout backLayout;
	private ImageView feedbackIcon;
	private ImageView helpIcon;
	private View rootView=null;
	/**
	 * Holds a title given before the view existed. onCreateView applies it after the type's title,
	 * so it wins over that title.
	 */
	private String pendingTitle;
	private String extraUrl;
	/**
	 * The shortcut sends 15 unless setTitleInfo supplied another fid.
	 */
	private int extraFid=15;
	String extraName;
	private String extraTitle;
	@Override
	protected void initData() {
	}

	/**
	 * The argument only decides whether the switch runs; every write goes to the views bound in
	 * onCreateView.
	 */
	private void applyTitleText(View rootView){
		if(rootView!=null){
			switch(titleType){
			case 0:
				titleView.setText(R.string.message_str);
				break;
			case 1:
				titleView.setText(R.string.reputation_degree);
				break;
			case 2:
				titleView.setText(R.string.popularize_tools);
				// Only type 2 gets the help icon from the type itself. A pending title can also
				// show it in onCreateView.
				helpIcon.setVisibility(View.VISIBLE);
				helpIcon.setOnClickListener(new HelpIconClickListener(this));
				break;
			case 3:
				titleView.setText(R.string.all_earing_soft);
				break;
			case 4:
				titleView.setText(R.string.my_information);
				break;
			case 5:
				titleView.setText(R.string.game_str);
				break;
			case 6:
				titleView.setText(R.string.my_post);
				break;
			case 7:
				titleView.setText(R.string.setting_str);
				break;
			case 8:
				titleView.setText(R.string.help_feedback);
				// Types 8 and 17 share this text, but only 8 shows the feedback icon.
				feedbackIcon.setVisibility(View.VISIBLE);
				feedbackIcon.setOnClickListener(new FeedbackIconClickListener(this));
				break;
			case 9:
				titleView.setText(R.string.sign_situation);
				break;
			case 10:
				titleView.setText(R.string.salary_detail);
				break;
			case 11:
				titleView.setText(R.string.forum_remind);
				break;
			case 12:
				titleView.setText(R.string.about_str);
				break;
			case 13:
				titleView.setText(R.string.change_login_password);
				break;
			case 14:
				titleView.setText(R.string.modify_bind_phone);
				break;
			case 15:
				titleView.setText(R.string.earing_soft);
				break;
			case 16:
				titleView.setText(R.string.sign_page);
				break;
			case 17:
				titleView.setText(R.string.help_feedback);
				break;
			case 18:
				titleView.setText(R.string.common_quesiton_str);
				break;
			case 19:
				// Type 19 sets no title text, so the layout's own text stays. It only reveals the
				// shortcut button.
				createShortcutButton.setVisibility(View.VISIBLE);
				createShortcutButton.setOnClickListener(new CreateShortcutButtonListener(this));
				break;
			case 20:
				titleView.setText(R.string.my_packing_box);
				break;
			case 21:
				titleView.setText(R.string.my_salary_detail);
				break;
			case 22:
				titleView.setText(R.string.my_lottery);
				break;
			case 23:
				titleView.setText(R.string.my_popularize_data_detail);
				break;
			case 24:
				titleView.setText(R.string.help_detail);
				break;
			case 25:
				titleView.setText(R.string.city_manager_oa_str);
				break;
			default:
				titleView.setText(R.string.message_str);
			}
		}
	}

	/**
	 * Confirming hands name to ShortcutDialogConfirmListener. Both listeners also get the dialog
	 * so they can act on it.
	 */
	private void showCreateShortcutDialog(final String name) {
		final CommonConfirmDialog dialog = new CommonConfirmDialog(activity);
		dialog.setTexts(getString(R.string.confirm_create_shortcut),getString(R.string.dialog_yes), getString(R.string.dialog_no));
		dialog.setOnCancelListener(new ShortcutDialogCancelListener(this, dialog));
		dialog.setOnOkListener(new ShortcutDialogConfirmListener(this, dialog,name));
		dialog.show();
	}

	/**
	 * "duplicate" set to false asks the launcher not to add a second icon. The action intent's
	 * extra keys and type 19 must match what the receiver of "com.fennefen.popularize" reads.
	 */
	final void createShortcut(String name) {
			Intent intent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
			intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);
			// 快捷方式的图标
			Intent.ShortcutIconResource iconRes = Intent.ShortcutIconResource.fromContext(AllianceApplication.appContext,R.drawable.shortcut_icon);
			intent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconRes);
			intent.putExtra("duplicate", false);
			// 点击快捷方式的操作
			Intent actionIntent = new Intent("com.fennefen.popularize");
			// The url, title and fid are read when this method runs. Without an earlier
			// setTitleInfo, the shortcut carries a null url and title and the fid 15.
			actionIntent.putExtra("extra url",extraUrl);
			actionIntent.putExtra("extra title",extraTitle);
			actionIntent.putExtra("extra fid", extraFid);
			actionIntent.putExtra("type", 19);
			actionIntent.putExtra("from_desktop",true);
			intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, actionIntent);
			// 发送广播 安装快捷方式
			AllianceApplication.appContext.sendBroadcast(intent);
	}

	final void checkAndCreateShortcut(){
		// The same application_center name is used for the existence check and, through the
		// confirm dialog, for the shortcut label, so a created shortcut is found on the next
		// check.
		final String name=getString(R.string.application_center);
		if (ShortcutUtils.hasShortcut(name, AllianceApplication.appContext.getPackageName())) {
			showShortcutExistsDialog();
		} else {
			showCreateShortcutDialog(name);
		}
	}

	/**
	 * The user data is cleared before the login screen opens. The launch uses the application
	 * context instead of an activity that finishAll then closes.
	 */
	final void logoutAndLogin() {
		CommonUtils.clearUserInfo();
		UserCenterSDK.getInstance().toLMLoginActivity(AllianceApplication.appContext);
		ActivityStack.getInstance().finishAll();
	}

	private void showShortcutExistsDialog() {
		CommonNotifyDialog dialog = new CommonNotifyDialog(activity);
		dialog.setTexts(getString(R.string.already_create_shortcut), getString(R.string.have_known));
		dialog.setBtnClickListener(new NotifyDialogOkListener(this, dialog));
		dialog.show();
	}
	
	@Override
	public View createContentView() {
		return null;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Every view is bound before applyTitleText runs, because the switch writes to them
		// without null checks.
		rootView=inflater.inflate(R.layout.fragment_person_title, container, false);
		titleView=(TextView) rootView.findViewById(R.id.tv_set_nickname);
		feedbackIcon=(ImageView) rootView.findViewById(R.id.iv_feedback);
		helpIcon=(ImageView) rootView.findViewById(R.id.iv_help);
		createShortcutButton=(Button) rootView.findViewById(R.id.btn_create_shortcut);
		backLayout=(RelativeLayout) rootView.findViewById(R.id.rl_go_back);
		backLayout.setOnClickListener(new BackClickListener(this));
		applyTitleText(titleView);
		// A pending title overrides the type's text. If it equals the popularize_tools string, the
		// help icon appears with its own listener even when the type is not 2.
		if(!TextUtils.isEmpty(pendingTitle)){
			titleView.setText(pendingTitle);
			if(getString(R.string.popularize_tools).equals(titleView.getText().toString())){
				helpIcon.setVisibility(View.VISIBLE);
				helpIcon.setOnClickListener(new HelpIconCreateListener(this));
			}
		}
		return rootView;
	}
	
	/**
	 * Takes effect only if called before onCreateView, because the title is applied only there.
	 * Values outside 0–25 are ignored and the previous type, 0 by default, is kept.
	 */
	public void setTitleType(int type){
		if(0==type){
			titleType=0;
		}else if(1==type){
			titleType=1;
		}else if(2==type){
			titleType=2;
		}else if(3==type){
			titleType=3;
		}else if(4==type){
			titleType=4;
		}else if(5==type){
			titleType=5;
		}else if(6==type){
			titleType=6;
		}else if(7==type){
			titleType=7;
		}else if(8==type){
			titleType=8;
		}else if(9==type){
			titleType=9;
		}else if(10==type){
			titleType=10;
		}else if(11==type){
			titleType=11;
		}else if(12==type){
			titleType=12;
		}else if(13==type){
			titleType=13;
		}else if(14==type){
			titleType=14;
		}else if(15==type){
			titleType=15;
		}else if(16==type){
			titleType=16;
		}else if(17==type){
			titleType=17;
		}else if(18==type){
			titleType=18;
		}else if(19==type){
			titleType=19;
		}else if(20==type){
			titleType=20;
		}else if(21==type){
			titleType=21;
		}else if(22==type){
			titleType=22;
		}else if(23==type){
			titleType=23;
		}else if(24==type){
			titleType=24;
		}else if(25==type){
			titleType=25;
		}
	}
	
	/**
	 * Stores all three values for the shortcut. Once the view exists, a non-empty title is shown
	 * at once; otherwise the title is kept as pending, so an empty title after view creation
	 * changes nothing on screen.
	 */
	public void setTitleInfo(String title,int fid,String url){
		extraFid=fid;
		extraTitle=title;
		extraUrl=url;
		if(!TextUtils.isEmpty(title)&&titleView != null){
			titleView.setText(title);
		}else{
			pendingTitle=title;
		}
	}
}
