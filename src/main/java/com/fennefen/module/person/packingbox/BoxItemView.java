/*
 * Draws one box card: a short id label, a version line, a settings link and a list of the box's
 * combos. setBoxInfo fills the card and, when the box has combos, attaches a BoxComboAdapter and
 * an item listener to the list. Combo choices go through showSetMealDialog, showChangeComboConfirm
 * and changeCombo, and each one passes the same TextView button on to the listener or callback it
 * builds. The settings link opens PackingBoxDetailActivity for the box shown.
 */
package com.fennefen.module.person.packingbox;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennefen.common.dialog.CommonConfirmDialog;
import com.fennefen.common.utils.CommonUtils;
import com.fennefen.module.person.CustomListView;
import com.fennefen.module.person.PackingBoxDetailActivity;
import com.fennefen.module.person.adapter.BoxComboAdapter;
import com.fennefen.module.person.model.PackingBoxBean;
import com.fennefen.module.person.model.PackingBoxComboBean;
import com.fennefen.module.person.model.PackingBoxInfoBean;
import com.fennefen.module.person.model.PersonDataService;
import com.elrevan.R;

/**
 * 盒子信息
 */
public class BoxItemView extends LinearLayout implements View.OnClickListener
{
	private Context context;
	/** 盒子ID */
	private TextView boxIdView;
	/** 盒子版本号 */
	private TextView boxVersionView;
	private TextView boxSettingView;
	/** 套餐列表 */
	private CustomListView comboListView;

	/**
	 * setBoxInfo sets this for any non-null info, even one whose IMEI is too short to display, and
	 * onClick reads it.
	 */
	PackingBoxInfoBean boxInfo;

	BoxComboAdapter comboAdapter;

	/**
	 * The one-based index given by the list, shown in the label and sent to the detail page.
	 */
	private int position;

	public BoxItemView(Context context) {
		super(context);
		this.context = context;
		initViews();
	}

	public BoxItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initViews();
	}

	private void initViews() {
		View boxList = LayoutInflater.from(getContext()).inflate(
				R.layout.item_box, this);
		boxIdView = (TextView) boxList.findViewById(R.id.box_id);
		boxVersionView = (TextView) boxList.findViewById(R.id.box_version);
		boxSettingView = (TextView) boxList.findViewById(R.id.box_setting);
		boxSettingView.setOnClickListener(this);
		comboListView = (CustomListView) boxList.findViewById(R.id.lv_combo);
	}

	void updateExpandIcon(TextView textView, boolean expanded) {

		Drawable drawable;
		if (expanded) {
			drawable = getResources().getDrawable(R.drawable.expanded);
		} else {
			drawable = getResources().getDrawable(R.drawable.expand);
		}

		// setCompoundDrawables draws nothing for a drawable without bounds, so the bounds are set
		// to its minimum size first. The icon goes at the right end of the text.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(),
				drawable.getMinimumHeight());
		textView.setCompoundDrawables(null, null, drawable, null);

	}

	/**
	 * 显示是否切换套餐
	 * 
	 * @param combo
	 *            套餐详情
	 */
	void showSetMealDialog(final PackingBoxComboBean combo,
			final int way, final String imei, final TextView button) {
		// way is passed as the dialog's selected id, which decides whether the dialog marks this
		// combo as already chosen.
		SetMealDialog setMealDialog = new SetMealDialog(context,
				R.style.DialogSlideAnim, combo, way);
		setMealDialog
				.setOnSelectBtnClickListener(new SetMealConfirmListener(this,
						way, combo, setMealDialog, button, imei));
		setMealDialog
				.setOnCloseClickListener(new SetMealCloseListener(this,
						setMealDialog, button));
		Window dialogWindow = setMealDialog.getWindow();
		dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
		WindowManager.LayoutParams params = dialogWindow.getAttributes();
		params.width = LayoutParams.FILL_PARENT;
		// The sheet takes 60% of the screen height, for example 1152 pixels on a 1920-pixel
		// screen, and sits full width at the bottom.
		params.height = (int) (CommonUtils.getScreenHeight() * 0.6);
		params.gravity = Gravity.BOTTOM;
		dialogWindow.setAttributes(params);
		setMealDialog.show();
	}

	/**
	 * 显示更换套餐确认对话框
	 */
	final void showChangeComboConfirm(final PackingBoxComboBean combo,
			final String imei, final TextView button) {
		CommonConfirmDialog comfirmDialog = new CommonConfirmDialog(context);
		// The reminder is a format string filled with the combo's name.
		comfirmDialog.setContent(
				context.getString(R.string.change_combo_confirm_reminder,
						combo.getName()),
				context.getString(R.string.change_combo_confirm),
				context.getString(R.string.change_combo_cancel));
		comfirmDialog.setListener(new ChangeComboCancelListener(this, comfirmDialog,
				button));
		comfirmDialog.setListener(new ChangeComboConfirmListener(this, comfirmDialog,
				imei, combo, button));
		comfirmDialog.show();
	}

	/**
	 * 盒子更换(或修改）套餐
	 * 
	 * @param imeiHere
	 *            盒子IMEI码
	 * @param comboIdHere
	 *            更换的套餐id
	 */
	void changeCombo(String imeiHere, int comboIdHere,
			final CommonConfirmDialog dialog, final TextView button) {
		// comboIdHere also goes to the callback, along with the dialog and button, so the reply
		// handler receives all three.
		PersonDataService.changePackingBoxCombo(context, imeiHere,
				comboIdHere, new ChangeComboCallback(this,
						PackingBoxBean.class, dialog, button, comboIdHere));
	}

	/***
	 * 加载盒子数据
	 * 
	 * @param position
	 *            盒子位置
	 * @param info
	 *            盒子信息
	 */
	public void setBoxInfo(int position, PackingBoxInfoBean info) {

		if (info != null) {
			boxInfo = info;
			String deviceId = info.getHz_imei();
			// Only an IMEI longer than six characters is shown, and only its last six characters.
			// For example, "123456789" gives substring(3, 9) = "456789", which at position 2
			// becomes "盒子2: 456789". A null, empty or six-character IMEI leaves the card unfilled.
			if (!TextUtils.isEmpty(deviceId) && deviceId.length() > 6) {
				String deviceIdStr = deviceId.substring(
						deviceId.length() - 6, deviceId.length());
				this.position = position;
				boxIdView.setText("盒子" + position + ": " + deviceIdStr);
				if (!TextUtils.isEmpty(info.getVersion())) {
					boxVersionView.setText("版本号：" + info.getVersion());
				}
				if (info.getData() != null && info.getData().size() > 0) {
					// The adapter gets the whole box info rather than only its combo list, and it
					// is created only when the box has at least one combo.
					comboAdapter = new BoxComboAdapter(context, boxInfo);
					comboListView.setAdapter(comboAdapter);
					comboAdapter
							.setListener(new ComboAdapterListener(this));
					comboListView
							.setOnItemClickListener(new ComboItemClickListener(
									this));
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// isFastDoubleClick filters repeated quick taps, so the detail page is not started twice.
		case R.id.box_setting:
			//点击”设置“按钮
			if (!CommonUtils.isFastDoubleClick()) {
				if (boxInfo != null && !TextUtils.isEmpty(boxInfo.getHz_number()))
				{
					// This is the same length rule as setBoxInfo, so only boxes that were filled
					// in open the detail page. A null getHz_imei is skipped as well.
					if(boxInfo.getHz_imei() != null && boxInfo.getHz_imei().length() > 6)
					{
						Intent intent = new Intent(context, PackingBoxDetailActivity.class);
						// The extra named box_imei carries the box's hz_number, not its IMEI.
						intent.putExtra("box_imei", boxInfo.getHz_number());
						intent.putExtra("box_position", position);
						context.startActivity(intent);
					}
					
				}
			}
			break;
		}
	}
}
