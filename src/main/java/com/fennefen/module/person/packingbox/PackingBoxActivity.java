/*
 * Shows the user's packing boxes: the list when there are any, otherwise the bind-and-apply view,
 * with a loading frame shown first. onCreate reads the push extras, builds the views with only the
 * loading frame visible, and calls loadBoxes, whose BoxListCallback is built with this activity.
 * refreshBoxes picks what to show from boxBean and needRefresh. After a bind, onBindSuccess sets
 * needRefresh, so that refresh opens the first box's detail page instead of the list. The activity
 * also serves as the BindBoxView's listener and decides where Back goes after a push launch.
 */
package com.fennefen.module.person.packingbox;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennefen.AllianceApplication;
import com.fennefen.MainActivity;
import com.fennefen.common.AppConfig;
import com.fennefen.common.baseui.BaseFragmentActivity;
import com.fennefen.common.baseui.SimpleTitleBar;
import com.fennefen.common.dialog.CommonConfirmDialog;
import com.fennefen.common.utils.ToastUtils2;
import com.fennefen.http.RequestParams;
import com.fennefen.module.person.PackingBoxDetailActivity;
import com.fennefen.module.person.model.PackingBoxApplyBean;
import com.fennefen.module.person.model.PackingBoxBean;
import com.fennefen.module.person.model.PersonDataService;
import com.elrevan.R;

/**
 * 包装盒列表页
 */
public class PackingBoxActivity extends BaseFragmentActivity implements BindBoxView.onBindBoxInterface
{
	/** 包装盒列表 */
	PackingBoxBean boxBean;
    private BoxListView boxListView; //盒子列表视图
	private BindBoxView bindView;     //盒子绑定和申领视图
	private SimpleTitleBar titleBar;
	/**
	 * Used for the detail page that refreshBoxes starts, and checked in onActivityResult.
	 */
	public static int REQUEST_CODE = 1;//请求码
	private boolean needRefresh = false; //是否需要更新盒子列表
	RelativeLayout emptyView;//空视图
	FrameLayout loadingView; //加载框
	TextView emptyText;   //空视图提示文字
	private boolean fromPush;//推送进入时应用是否已在运行
	/**
	 * onCreate replaces the -1 with the intent extra, which defaults to 0.
	 */
	private int pushFlag = -1;//推送跳转标记
	final void loadBoxes()
	{
		PersonDataService.getPackingBoxFromNet(AllianceApplication.appContext, new BoxListCallback(this, PackingBoxBean.class));//BoxListCallback回调接口返回盒子列表数据
	}

	private void initViews()
	{
		titleBar = (SimpleTitleBar) findViewById(R.id.simpleTitleBar);
		titleBar.setTitle(getString(R.string.my_packing_box));
		titleBar.setBackAction(fromPush, pushFlag, this);
		loadingView = (FrameLayout) findViewById(R.id.fl_loading);
		loadingView.setVisibility(View.VISIBLE);
		emptyView = (RelativeLayout) findViewById(R.id.emptyview);
		emptyView.setVisibility(View.GONE);
		emptyText = (TextView) findViewById(R.id.tv_emptyview);
		emptyView.setOnClickListener(new TitleRightClickListener(this));
		bindView = (BindBoxView) findViewById(R.id.bind_box_view);
		bindView.setOnBindBoxInterface(this);
		bindView.setVisibility(View.GONE);
		boxListView = (BoxListView) findViewById(R.id.box_list_view);
		boxListView.setVisibility(View.GONE);
	}
	private void updateTitle(int visibility)
	{
		// The title follows boxListView's visibility as read here, not the visibility argument.
		// Only the list state adds the right button for binding another box.
		if (boxListView.getVisibility() == View.VISIBLE)
		{
			titleBar.setTitle(getString(R.string.bond_box_title));
			titleBar.showRightButton(getString(R.string.bond_box_button_text));
			titleBar.setRightBtnClickListener(new BindButtonListener(this));
		}
		else
			titleBar.setTitle(getString(R.string.my_packing_box));
	}
	/*
	 * 拨打电话
	 */
	void dialPhone(String phoneNumber)//phoneNumber为拨打的号码
	{
		if (TextUtils.isEmpty(phoneNumber))//如果电话号码为空
		{
			ToastUtils2.show("电话号码为空");//提示电话号码为空
		}
		else
		{
			// ACTION_DIAL opens the dialer with the number filled in but does not place the call.
			// NEW_TASK starts the dialer in its own task.
			Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber));
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		}
	}
	/**
	 * 刷新盒子列表
	 * */
	final void  refreshBoxes()
	{
		// Nothing changes until boxBean has been set.
		if(boxBean != null)
		{
			// After a bind with a non-empty list, this opens the first box's detail page for a
			// result, hides both views, and clears the flag so the next refresh shows the list. If
			// the list is empty, needRefresh stays true and the views are left unchanged.
			if (needRefresh)//绑定成功后为true
			{
				if (boxBean.getData() != null && boxBean.getData().size() > 0)
				{
					Intent intent = new Intent(PackingBoxActivity.this, PackingBoxDetailActivity.class);
					intent.putExtra("box_imei", boxBean.getData().get(0).getHz_number());//将第一个盒子的编号发送到PackingBoxDetailActivity页面，作为查询的参数
					intent.putExtra("box_position", 1);
					intent.putExtra("is_need_refresh", true);
					startActivityForResult(intent, REQUEST_CODE);//跳转到PackingBoxDetailActivity页面
					bindView.setVisibility(View.GONE);
					boxListView.setVisibility(View.GONE);//不显示盒子列表页
					needRefresh = false;
					updateTitle(boxListView.getVisibility());
				}
			}
			else
			{
				// Without a pending bind, a non-empty list shows the list view, and a null or
				// empty list shows the bind view.
				if(boxBean.getData() != null && boxBean.getData().size() > 0)
				{
					boxListView.setData(boxBean);
					bindView.setVisibility(View.GONE);
					boxListView.setVisibility(View.VISIBLE);
					updateTitle(boxListView.getVisibility());
				}
				else
				{
					//显示盒子绑定申领视图
					bindView.setVisibility(View.VISIBLE);
					boxListView.setVisibility(View.GONE);
					updateTitle(boxListView.getVisibility());
				}
			}

		}

	 }
    /**
     * 申领盒子
     * */
	final void applyBox()
	{
		RequestParams params = new RequestParams();
		// The address keys are sent with empty values here, while BindBoxView.applyBoxAddress
		// takes them as arguments.
		params.put("Provincial", "");
		params.put("City", "");
		params.put("Country", "");
		PersonDataService.applyBox(AllianceApplication.appContext, params, new ApplyBoxResultCallback(this, PackingBoxApplyBean.class));

	}
    /*
	* 显示取消绑定的确认对话框
	*/
	final void showUnbindDialog()
	{
		CommonConfirmDialog dialog = new CommonConfirmDialog(PackingBoxActivity.this);
		dialog.setContent(getString(R.string.unbind_phone_reminder), getString(R.string.bind_phone), getString(R.string.cancel));
		dialog.setListener(new UnbindCancelListener(this, dialog));
		dialog.setListener(new UnbindConfirmListener(this, dialog));
		dialog.show();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode == REQUEST_CODE)
		{
			// Coming back from the detail page, cached boxes are redrawn without a request, and
			// with none (or no list loaded yet) the list is fetched again.
			if(boxBean != null && boxBean.getData() != null && boxBean.getData().size() > 0)
			{
				//从缓存中加载盒子信息
				refreshBoxes();
	    	}
			else
			{
				loadBoxes();
			}
		}
	 
	}
	/**
     * 从通知栏进入应用时，点击后退返回到登录页面或者进入主页
     */
	@Override
	public void onBackPressed()
	{
		// Only a push launch with flag 1, made while the app was not already running, gets special
		// handling. With a stored user name and token it goes to MainActivity and finishes;
		// otherwise logOut runs. Any other case is a normal Back.
		if(pushFlag == 1 && !fromPush)
    	{
    		if(AppConfig.getInstance(this).getUserName() != null && AppConfig.getInstance(this).getUserToken() != null)
    		{
    			startActivity(new Intent(getApplicationContext(), MainActivity.class));//跳转到主页
    			finish();
    		}
    		else
    		{
    			logOut(this);//跳转到登录界面
    		}
    	}
    	else
    	{
    		super.onBackPressed();
    	}                  
	}
	@Override
	public void onBindSuccess()
	{
       // The flag is set before loadBoxes, so when refreshBoxes next runs with data it opens the
       // detail page.
       needRefresh = true;  
	   loadBoxes();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_packing_box);
		if(getIntent()!=null){
			// Both extras are read before initViews because the title bar's back action is set up
			// with them.
			fromPush=getIntent().getBooleanExtra("mi_push_app_is_running_flag", false);
			pushFlag=getIntent().getIntExtra("mi_push_flag", 0);	
			
		}
		initViews();
		loadBoxes();
	}

	@Override
	public void showLoadingView(int viewVisibility)
	{
		// The null check stops a call that arrives before initViews from failing.
		if (loadingView != null)
				loadingView.setVisibility(viewVisibility);

	}
	/*
	 *show dialog for successful or failed tips
	 */
	public void showMessageDialog(String tips, final String phone)
	{
		CommonConfirmDialog dialog = new CommonConfirmDialog(PackingBoxActivity.this);
    	dialog.setContent(tips, getResources().getString(R.string.call_immediately), getResources().getString(R.string.cancel));
    	dialog.setListener(new DialogCancelListener(PackingBoxActivity.this, dialog));
    	// The confirm listener is given the phone number to dial.
    	dialog.setListener(new DialDialogConfirmListener(PackingBoxActivity.this, dialog, phone));
    	dialog.show();
	}
}
