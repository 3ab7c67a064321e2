/*
 * Lets the user bind a box by typing its id, or ask for a new box, and hands both requests to
 * PersonDataService with callbacks built with this view. Clicks from the bind button and the apply
 * text both arrive in onClick, which picks the path by view id. Binding sends the typed text under
 * the "imei" key. Applying opens an address dialog at the bottom, whose listeners are built with
 * this view. The host activity registers itself through setOnBindBoxInterface to receive loading
 * and bind-success calls.
 */
package com.fennefen.module.person.packingbox;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennefen.AllianceApplication;
import com.fennefen.common.dialog.ApplyBoxAddressDialog;
import com.fennefen.common.dialog.CommonConfirmDialog;
import com.fennefen.common.utils.CommonUtils;
import com.fennefen.common.utils.ToastUtils2;
import com.fennefen.http.RequestParams;
import com.fennefen.module.dialog.MessageDialog;
import com.fennefen.module.person.model.PackingBoxApplyBean;
import com.fennefen.module.person.model.PackingBoxBindBean;
import com.fennefen.module.person.model.PersonDataService;
import com.elrevan.R;
import com.statistic2345.log.Statistics;

/**
 * 绑定和申领盒子视图
 */
public class BindBoxView extends LinearLayout implements View.OnClickListener
{
	Context context;
	/**盒子ID*/
	private EditText boxIdInput;
	/**绑定*/
	Button bindButton;
	/**申领*/
	TextView applyButton;
	public BindBoxView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		// getContext() returns the context given to super, so this is the constructor's argument.
		// onClick casts it to PackingBoxActivity, so this view must be inflated inside that
		// activity.
		this.context = getContext();
		// Inflating with this as root attaches the layout's children to this LinearLayout and
		// returns this view, so the lookups below search those new children.
		View boxList = LayoutInflater.from(context).inflate(R.layout.bind_box_view, this);
		boxIdInput = (EditText)boxList.findViewById(R.id.box_bind_id);
		bindButton = (Button)boxList.findViewById(R.id.box_bind_button);
		bindButton.setOnClickListener(this);
		applyButton = (TextView)boxList.findViewById(R.id.box_apply_button);
		applyButton.setOnClickListener(this);
	}

	/**申领盒子请求*/
    final void applyBoxAddress(String provincial, String city, String country)
    {
    	RequestParams params = new RequestParams();
    	params.put("Provincial", provincial);
    	params.put("City", city);
    	params.put("Country", country);
    	// The three address parts go under fixed keys, and ApplyBoxCallback is built with this
    	// view so the reply can reach it.
    	PersonDataService.applyBox(getContext(), params, new ApplyBoxCallback(BindBoxView.this, PackingBoxApplyBean.class));
    }
    /*
	 * 显示取消绑定的确认对话框
	 */
	final void showUnbindConfirm()
	{
		CommonConfirmDialog comfirmDialog = new CommonConfirmDialog(context);
		comfirmDialog.setContent(context.getString(R.string.unbind_phone_reminder),context.getString(R.string.bind_phone),context.getString(R.string.cancel));
		// Both listeners are built with this view and the dialog, so each handler can act on both.
		comfirmDialog.setListener(new BindConfirmListener(this, comfirmDialog));
		comfirmDialog.setListener(new BindCancelListener(this, comfirmDialog));
		comfirmDialog.show();
	}

    /**绑定包装盒*/
	private void bindBox(String imei)
	{
		RequestParams params = new RequestParams();
		params.put("imei", imei);
		PersonDataService.bindBox(context, params, new BindBoxCallback(this, PackingBoxBindBean.class));
	}
	  /*
     * show dialog for applying a box,then you fill the address and send to server
     */
	public void showApplyBoxDialog()
	{
		ApplyBoxAddressDialog applyBoxAddressDialog = new ApplyBoxAddressDialog(getContext(),R.style.DialogSlideAnim);
		applyBoxAddressDialog.setListener(new ApplyConfirmListener(BindBoxView.this,applyBoxAddressDialog));
		applyBoxAddressDialog.setListener(new ApplyCancelListener(BindBoxView.this, applyBoxAddressDialog));
		Window dialogWindow = applyBoxAddressDialog.getWindow();
		dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
		WindowManager.LayoutParams params = dialogWindow.getAttributes();
		// Full width, content height and bottom gravity make the dialog a sheet along the bottom
		// edge, and the zeroed decor padding above lets it meet the screen edges.
		params.width = LayoutParams.FILL_PARENT;
		params.height = LayoutParams.WRAP_CONTENT;
		params.gravity = Gravity.BOTTOM;
		dialogWindow.setAttributes(params);
		applyBoxAddressDialog.show();
	}
	/*
	 *show dialog for successful or failed tips
	 */
	public void showMessageDialog(String tips)
	{
		MessageDialog messageDialog = new MessageDialog(getContext());
    	messageDialog.setContent(tips, getResources().getString(R.string.ok));
    	messageDialog.setListener(new MessageOkListener(BindBoxView.this, messageDialog));
    	messageDialog.show();
    	messageDialog.setTextColor(getResources().getColor(R.color.text_blue_color));
	}

	@Override
	public void onClick(View v)
	{
		switch(v.getId())
		{
			case R.id.box_bind_button:
			{
				Statistics.onEvent(AllianceApplication.appContext,"bind_immediately");
				String boxId = boxIdInput.getText().toString();  //盒子ID
				// An empty field stops here with a toast, so no request is sent. Any non-empty
				// text, spaces included, is sent unchanged.
				if(TextUtils.isEmpty(boxId))
				{
					ToastUtils2.show(R.string.box_bind_error_id);
					return;
				}
				CommonUtils.hideSoftInput(((PackingBoxActivity)context));
			    bindBox(boxId);                                 //发送绑定的请求
			}
			break;
			case R.id.box_apply_button:
			{
				Statistics.onEvent(AllianceApplication.appContext,"first_ask_for_box");
				// The dialog is only shown while the activity is not finishing, because showing a
				// dialog on a finishing activity's window can fail.
				if(!((PackingBoxActivity)context).isFinishing())
				showApplyBoxDialog();    //弹出申领盒子的对话框，用户填写地址后提交至服务器
			}
		  break;
		}
	}
   public static interface onBindBoxInterface
   {
   	void showLoadingView(int viewVisibility);
   	void onBindSuccess();
   }
    /**
     * Null until the host calls setOnBindBoxInterface. PackingBoxActivity registers itself here in
     * initViews.
     */
    onBindBoxInterface bindBoxListener;
	public void setOnBindBoxInterface(onBindBoxInterface bindBoxListenerHere)
	{
		this.bindBoxListener = bindBoxListenerHere;
	}
}
