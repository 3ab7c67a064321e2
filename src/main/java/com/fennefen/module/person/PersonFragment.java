/*
 * Builds the personal-center screen: it binds profile views and a menu of item rows, fills them
 * from a PersonBean, and sends each row click to a screen or web page. Data comes first from the
 * text cache in BoxBindUtils, shown through ShowCachedTextRunnable; when that cache is empty it
 * comes from PersonDataService through PersonDataCallback. A pull-to-refresh and a
 * ForumRefreshEvent on the event bus can also start the network load. The bean field is the shared
 * state: updateUserInfoViews renders it, and onClick reads its status and links. onCreateView must
 * bind the views before updateUserInfoViews runs, because most views are used there without null
 * checks.
 */
package com.fennefen.module.person;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.fennefen.AllianceApplication;
import com.fennefen.MainActivity;
import com.fennefen.common.AppConfig;
import com.fennefen.common.event.ForumRefreshEvent;
import com.fennefen.common.baseui.BaseFragment;
import com.fennefen.common.utils.BoxBindUtils;
import com.fennefen.common.utils.ImageLoader;
import com.fennefen.module.oa.CityManagerOaActivity;
import com.fennefen.module.person.deposit.DepositActivity;
import com.fennefen.module.person.donation.LoveDonationActivity;
import com.fennefen.module.person.model.PersonBean;
import com.fennefen.module.person.model.PersonDataService;
import com.fennefen.module.person.packingbox.PackingBoxActivity;
import com.fennefen.module.person.personInfo.PersonInfoActivity;
import com.fennefen.module.person.setting.SettingActivity;
import com.fennefen.widget.ItemView;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.elrevan.R;
import com.statistic2345.log.Statistics;

import de.greenrobot.event.EventBus;

public class PersonFragment extends BaseFragment implements View.OnClickListener {
	
	private FrameLayout loadingLayout;
	private ItemView packingBoxItem;
	private ItemView donationItem;
	private ItemView signsCertificatesItem;
	private ItemView lotteryItem;
	private ItemView myLetterItem;
	private ItemView depositItem;
	private ItemView oaItem;
	/**
	 * Shared state read by updateUserInfoViews and onClick; this class only reads it. While it is
	 * null, updateUserInfoViews does nothing, and onClick opens only the rows that need no link
	 * from it.
	 */
	PersonBean bean;
	PullToRefreshScrollView scrollView;
	TextView notifyText;
	boolean refreshing=false;
	private TextView tgNameView;
	private ImageView avatarView;
	private TextView nicknameView;
	private TextView rankView;
	private ImageView diamondView;
	private ImageView goldDiamondView;
	private RatingBar ratingBar;
	private View boxDivider;
	private View lotteryDivider;
	private View lotteryBelowDivider;
	private View oaDivider;
	private View loveDonationDivider;
	private View signsCertificatesDivider;
	/**
	 * A null root leaves every field unbound. Rows found only by id still get this fragment as
	 * their listener, so onClick has to handle each of those ids as well as the stored ItemViews.
	 */
	private void initViews(View rootView){
		if(rootView!=null){
			loadingLayout = (FrameLayout) rootView.findViewById(R.id.fl_loading);
			scrollView=(PullToRefreshScrollView) rootView.findViewById(R.id.scrollview);
			avatarView = (ImageView) rootView.findViewById(R.id.iv_set_portrait);
			nicknameView = (TextView) rootView.findViewById(R.id.tv_user_name);
			rankView = (TextView)rootView.findViewById(R.id.tv_rank);
			ratingBar = (RatingBar)rootView.findViewById(R.id.home_rating);
			diamondView = (ImageView)rootView.findViewById(R.id.iv_diamond);
			goldDiamondView = (ImageView)rootView.findViewById(R.id.iv_gold_diamond);
			tgNameView = (TextView) rootView.findViewById(R.id.tv_popularize_type);
			packingBoxItem = (ItemView) rootView.findViewById(R.id.itemView_packing_box);
			donationItem = (ItemView) rootView.findViewById(R.id.itemView_donation);
			signsCertificatesItem = (ItemView) rootView.findViewById(R.id.itemView_signs_certificates);
			lotteryItem = (ItemView) rootView.findViewById(R.id.itemView_lottery);
			myLetterItem = (ItemView) rootView.findViewById(R.id.itemView_my_letter);
			depositItem = (ItemView)rootView.findViewById(R.id.itemView_deposit);
			oaItem = (ItemView)rootView.findViewById(R.id.itemView_oa);
			boxDivider = rootView.findViewById(R.id.box_divider);
			lotteryDivider = rootView.findViewById(R.id.lottery_divider);
			lotteryBelowDivider = rootView.findViewById(R.id.lottery_below_divider);
			signsCertificatesDivider = rootView.findViewById(R.id.signs_certificates_divider);
			notifyText=(TextView) rootView.findViewById(R.id.notify_view_text);
			oaDivider = rootView.findViewById(R.id.oa_divider);
			loveDonationDivider = rootView.findViewById(R.id.love_donation_divider);
			rootView.findViewById(R.id.rl_person_info_container).setOnClickListener(this);
			rootView.findViewById(R.id.itemView_person_info).setOnClickListener(this);
			rootView.findViewById(R.id.itemView_salary_detail).setOnClickListener(this);
			rootView.findViewById(R.id.itemView_answer_game).setOnClickListener(this);
			rootView.findViewById(R.id.itemView_my_forums).setOnClickListener(this);
			rootView.findViewById(R.id.itemView_my_order).setOnClickListener(this);
			rootView.findViewById(R.id.itemView_help_feedback).setOnClickListener(this);
			rootView.findViewById(R.id.itemView_setting).setOnClickListener(this);
			donationItem.setOnClickListener(this);
			signsCertificatesItem.setOnClickListener(this);
			lotteryItem.setOnClickListener(this);
			myLetterItem.setOnClickListener(this);
			packingBoxItem.setOnClickListener(this);
			depositItem.setOnClickListener(this);
			oaItem.setOnClickListener(this);
			scrollView.setOnRefreshListener(new PullRefreshListener(this));
			// The tip shows while the flag is set. Once a click clears it, the tip stays hidden
			// until the stored time is at least a week old; then it shows again and the flag is
			// set back.
			if (BoxBindUtils.isShowBoxTip()) {
				packingBoxItem.setTipVisible(true,1);
			} else {
				// 7 * 24 * 60 * 60 * 1000 = 604,800,000 ms. With a tip time stamped on day 0, a
				// view built on day 6 shows no tip, and one built on day 7 shows it again.
				if (System.currentTimeMillis() - BoxBindUtils.getBoxTipTime() >= 7 * 24 * 60 * 60 * 1000L) {//7天后再次显示
					packingBoxItem.setTipVisible(true,1);
					BoxBindUtils.setShowBoxTip(true);
				}
			}
		}
	}
	
	/**
	 * The response goes to PersonDataCallback, which is given this fragment and the target class
	 * PersonBean.
	 */
	final void loadPersonData(){
		PersonDataService.getPersonDataFromNet(AllianceApplication.appContext, new PersonDataCallback(this,PersonBean.class));
	}
	final void startNotifyAnimation(){
		if(notifyText!=null){
			notifyText.setText(R.string.ss_pattern_update);
			// Starts one full text height above its place and slides down to its laid-out
			// position. If the view has not been measured yet, its height is 0 and there is no
			// visible movement.
			TranslateAnimation translate=new TranslateAnimation(0, 0, -notifyText.getHeight(), 0);
			translate.setInterpolator(new AccelerateDecelerateInterpolator());
			// 500 ms with ease-in and ease-out.
			translate.setDuration(500);
			translate.setAnimationListener(new NotifyAnimationListener(this));
			notifyText.startAnimation(translate);
		}
	}
	
	@Override
	public View createContentView() {
		return null;
	}
	
	/**
	 * The same two extras serve every caller. The type numbers passed from onClick (0, 5, 21, 22)
	 * are the same cases that applyTitleText in PersonTitleFragment maps to the message, game,
	 * salary and lottery titles.
	 */
	public void openUrlPage(int type,String url){
		if(activity!=null){
			Intent intent=new Intent(activity,PersonActivity.class);
			intent.putExtra("type", type);
			intent.putExtra("extra url", url);
			startActivity(intent);
		}
	}
	
	/**
	 * Showing works only from INVISIBLE, and hiding sets GONE. After a hide, a later call with
	 * true leaves the layout gone.
	 */
	public void setLoadingVisible(boolean visible) {
		if(loadingLayout!=null){
			if (visible) {
				if (loadingLayout.getVisibility() == View.INVISIBLE) {
					loadingLayout.setVisibility(View.VISIBLE);
				}
			} else {
				if (loadingLayout.getVisibility() == View.VISIBLE) {
					loadingLayout.setVisibility(View.GONE);
				}
			}
		}
	}

	@Override
	protected void initData() {
		// A cached response takes precedence over the network. A non-empty cache skips the network
		// load here, so fresh data comes only from a refresh or an event.
		String text = BoxBindUtils.getPersonDataCache();
		if (!TextUtils.isEmpty(text)) {
			try {
				// With a cached text but no attached activity, neither the cached display nor the
				// network load runs.
				if (isAdded() && activity != null) {
					activity.runOnUiThread(new ShowCachedTextRunnable(this, text));
				}
			} catch (Exception e) {
				loadPersonData();
				e.printStackTrace();
			}
		} else {
			loadPersonData();
		}
	}

	/**
	 * Returns early without bean or data. A missing section (userInfo, menuInfo, cityOA, lottery)
	 * leaves its views as they are or hides its row.
	 */
	public void updateUserInfoViews(){
		if(bean==null||bean.data==null){
			return;
		}
		if(bean.data.userInfo!=null){
			if(bean.data.userInfo.nickname!=null){
				nicknameView.setText(bean.data.userInfo.nickname);
			}
			if(bean.data.userInfo.rank!=null){
				// A rank of "Gold" is shown as "(Gold)".
				rankView.setText("("+bean.data.userInfo.rank+")");			
			}
			if(bean.data.userInfo.tgName!=null){
				tgNameView.setText(bean.data.userInfo.tgName);
			}
			if(bean.data.userInfo.avatar!= null){
				ImageLoader.getInstance().displayImage(bean.data.userInfo.avatar, avatarView,true);
			}
			// oaRole 0 always hides the OA row. Any other role shows it only when the menu has a
			// cityOA entry with is_open equal to 1. A missing userInfo leaves the row as it was.
			if(bean.data.userInfo.oaRole==0){
				oaItem.setVisibility(View.GONE);
				oaDivider.setVisibility(View.GONE);
			}else{
				if(bean.data.menuInfo!=null&&bean.data.menuInfo.cityOA!=null&&1==bean.data.menuInfo.cityOA.is_open){
					oaItem.setVisibility(View.VISIBLE);
					oaDivider.setVisibility(View.VISIBLE);
				}else{
					oaItem.setVisibility(View.GONE);
					oaDivider.setVisibility(View.GONE);
				}
			}
		}
		// The site flag picks one of two menu sets. The shouji site shows the packing box and
		// hides lottery, deposit, signs and donation; the other site does the opposite.
		if(AppConfig.isShoujiSite){
			lotteryItem.setVisibility(View.GONE);
			lotteryDivider.setVisibility(View.GONE);
			lotteryBelowDivider.setVisibility(View.GONE);
			packingBoxItem.setVisibility(View.VISIBLE);
			boxDivider.setVisibility(View.VISIBLE);//add the divider
			depositItem.setVisibility(View.GONE);
			signsCertificatesItem.setVisibility(View.GONE);
			donationItem.setVisibility(View.GONE);
			loveDonationDivider.setVisibility(View.GONE);
			signsCertificatesDivider.setVisibility(View.GONE);
		} else {
			if (bean.data.menuInfo == null || bean.data.menuInfo.lottery == null || bean.data.menuInfo.lottery.is_open == 0) {
				lotteryItem.setVisibility(View.GONE);
				lotteryDivider.setVisibility(View.GONE);
			} else {
				lotteryItem.setVisibility(View.VISIBLE);
				lotteryDivider.setVisibility(View.VISIBLE);//add the divider
			}
			lotteryBelowDivider.setVisibility(View.VISIBLE);
			packingBoxItem.setVisibility(View.GONE);
			boxDivider.setVisibility(View.GONE);
			depositItem.setVisibility(View.VISIBLE);
			signsCertificatesItem.setVisibility(View.VISIBLE);
			donationItem.setVisibility(View.VISIBLE);
			loveDonationDivider.setVisibility(View.VISIBLE);
			signsCertificatesDivider.setVisibility(View.VISIBLE);
		}
		
		// Credit picks between the star bar and the diamond badges. On the shouji site, credit
		// above 5 shows the plain diamond and there is no gold tier: 6 or 9 both give a diamond,
		// and 4 gives four stars.
		if(ratingBar!=null&&bean.data.userInfo!=null){
			if(AppConfig.isShoujiSite){
				if(bean.data.userInfo.credit>5){
					diamondView.setVisibility(View.VISIBLE);
					goldDiamondView.setVisibility(View.GONE);
					ratingBar.setVisibility(View.GONE);
				}  else {
					ratingBar.setVisibility(View.VISIBLE);
					goldDiamondView.setVisibility(View.GONE);
					diamondView.setVisibility(View.GONE);
					ratingBar.setRating(bean.data.userInfo.credit);
				}
			} else {
				// On the other site, credit strictly between 5 and 7 shows the plain diamond, and
				// 7 or more shows the gold one. For example, 6 gives a diamond, 8 gives gold, and
				// 5 gives five stars.
				if(bean.data.userInfo.credit>5&&bean.data.userInfo.credit<7){
					diamondView.setVisibility(View.VISIBLE);
					goldDiamondView.setVisibility(View.GONE);
					ratingBar.setVisibility(View.GONE);
				}  else if(bean.data.userInfo.credit>6){
					goldDiamondView.setVisibility(View.VISIBLE);
					diamondView.setVisibility(View.GONE);
					ratingBar.setVisibility(View.GONE);
				} else {
					diamondView.setVisibility(View.GONE);
					goldDiamondView.setVisibility(View.GONE);
					ratingBar.setVisibility(View.VISIBLE);
					ratingBar.setRating(bean.data.userInfo.credit);
				}
			}
		}

		// The letter tip follows count: above 0 turns it on, and 0 or less turns it off. A missing
		// letter entry leaves the tip as it was.
		if(bean.data.menuInfo!=null){
			if(bean.data.menuInfo.letter!=null){
				if(bean.data.menuInfo.letter.count>0){
					myLetterItem.setTipVisible(true,2);
				}else{
					myLetterItem.setTipVisible(false,2);
				}
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		// An expired account logs out and the click goes no further. This path needs the host to
		// be MainActivity because of the cast.
		if(bean!=null&&"0".equals(bean.status)){
			//账号失效
			((MainActivity)activity).logOut();
			return;
		}
		// Each case sets a non-empty action. Only an id outside the switch leaves this empty and
		// logs nothing.
		String statiticsAction = "";
		switch (v.getId()) {
		case R.id.rl_person_info_container:
			statiticsAction = "wode_info";
			Intent intent = new Intent(AllianceApplication.appContext, PersonInfoActivity.class);
			// credit_link is added only when the link is non-empty. Otherwise PersonInfoActivity
			// starts without it.
			if(bean != null&&bean.data!=null&&bean.data.menuInfo!= null&&bean.data.menuInfo.credit!=null&&!TextUtils.isEmpty(bean.data.menuInfo.credit.link)){
				intent.putExtra("credit_link", bean.data.menuInfo.credit.link);
			}
			startActivity(intent);
			break;
		case R.id.itemView_packing_box:
			statiticsAction = "wode_Box";
			startActivity(new Intent(AllianceApplication.appContext, PackingBoxActivity.class));
			// Clearing the flag and stamping the time starts the one-week window that initViews
			// checks before showing the tip again.
			if (BoxBindUtils.isShowBoxTip()) {
				BoxBindUtils.setShowBoxTip(false);
				BoxBindUtils.setBoxTipTime(System.currentTimeMillis());
				packingBoxItem.setTipVisible(false,1);
			}
			break;
		case R.id.itemView_person_info:
			statiticsAction = "wode_PersonalData";
			Intent intent1 = new Intent(AllianceApplication.appContext, PersonInfoActivity.class);
			if(bean != null&&bean.data!=null&&bean.data.menuInfo!= null&&bean.data.menuInfo.credit!=null&&!TextUtils.isEmpty(bean.data.menuInfo.credit.link)){
				intent1.putExtra("credit_link", bean.data.menuInfo.credit.link);
			}
			startActivity(intent1);
			break;
		case R.id.itemView_salary_detail:
			statiticsAction = "wode_SalaryDetail";
			// A missing or empty score link opens nothing, but the click is still counted.
			if(bean!=null&&bean.data!=null&&bean.data.menuInfo!=null&&bean.data.menuInfo.score!=null&&!TextUtils.isEmpty(bean.data.menuInfo.score.link)){
				openUrlPage(21,bean.data.menuInfo.score.link);
			}
			break;
		case R.id.itemView_oa:
			statiticsAction = "wode_OA";
			// menuInfo may be absent even when bean.data is present.
			if(bean!=null&&bean.data!=null&&bean.data.menuInfo!=null&&bean.data.menuInfo.cityOA!=null&&!TextUtils.isEmpty(bean.data.menuInfo.cityOA.link)){
				Intent oaIntent=new Intent(AllianceApplication.appContext,CityManagerOaActivity.class);
				oaIntent.putExtra("extra url", bean.data.menuInfo.cityOA.link);
				oaIntent.putExtra("oa", 1);
				startActivity(oaIntent);
			}
			break;
		case R.id.itemView_answer_game:
			statiticsAction = "wode_DaTi";
			if(bean!=null&&bean.data!=null&&bean.data.menuInfo!=null&&bean.data.menuInfo.guess!=null&&!TextUtils.isEmpty(bean.data.menuInfo.guess.link)){
				openUrlPage(5,bean.data.menuInfo.guess.link);
			}
			break;
		case R.id.itemView_deposit:
			statiticsAction = "wode_save";
			startActivity(new Intent(AllianceApplication.appContext, DepositActivity.class));
			break;
		case R.id.itemView_lottery:
			statiticsAction = "wode_LotteryTicket";
			if(bean!=null&&bean.data!=null&&bean.data.menuInfo!=null&&bean.data.menuInfo.lottery!=null&&!TextUtils.isEmpty(bean.data.menuInfo.lottery.link)){
				openUrlPage(22,bean.data.menuInfo.lottery.link);
			}
			break;
		case R.id.itemView_my_letter:
			statiticsAction = "wode_Letter";
			if(bean!=null&&bean.data!=null&&bean.data.menuInfo!=null&&bean.data.menuInfo.letter!=null&&!TextUtils.isEmpty(bean.data.menuInfo.letter.link)){
				openUrlPage(0,bean.data.menuInfo.letter.link);
			}
			// The letter tip is cleared on every click, even when there is no link to open.
			myLetterItem.setTipVisible(false,2);
			break;
		case R.id.itemView_my_forums:
			statiticsAction = "wode_TieZi";
			startActivity(new Intent(AllianceApplication.appContext, MyForumListActivity.class));
			break;
		case R.id.itemView_my_order:
			statiticsAction = "wode_DingDan";
			startActivity(new Intent(AllianceApplication.appContext, MyOrderAcvitity.class));
			break;
		case R.id.itemView_help_feedback:
			statiticsAction = "wode_Helper";
			startActivity(new Intent(AllianceApplication.appContext, HelpAndFeedbackActivity.class));
			break;
		case R.id.itemView_signs_certificates:
			statiticsAction = "wode_Signature";
			if (bean != null&&bean.data!=null&&bean.data.menuInfo!=null) {
				// Both entries must be present to open the screen. Their links are passed as they
				// are, so either link may still be null or empty.
				if(bean.data.menuInfo.signboard != null&& bean.data.menuInfo.certificate!=null ){
					Intent intentSigns = new Intent(AllianceApplication.appContext, SignsCertificatesActivity.class);
					intentSigns.putExtra("signs_url", bean.data.menuInfo.signboard.link);
					intentSigns.putExtra("certificates_url", bean.data.menuInfo.certificate.link);
					startActivity(intentSigns);
				}
			}
			break;
		case R.id.itemView_donation:
			statiticsAction = "my_donate";
			startActivity(new Intent(AllianceApplication.appContext, LoveDonationActivity.class));
			break;
		case R.id.itemView_setting:
			statiticsAction = "wode_Set";
			startActivity(new Intent(AllianceApplication.appContext, SettingActivity.class));
			break;
		default:
			break;
		}
		// Logging runs after the switch, so a row whose link was missing is still logged under its
		// action name.
		if (!TextUtils.isEmpty(statiticsAction)) {
			Statistics.onEvent(AllianceApplication.appContext,statiticsAction);
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.fragment_person, container, false);
		// Registering here pairs with the unregister in onDestroy, so events can still arrive in
		// the gap between the view being destroyed and the fragment being destroyed.
		EventBus.getDefault().register(this);
		initViews(view);
		return view;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
	
	/**
	 * EventBus 2 delivers methods named onEventMainThread on the main thread. Any
	 * ForumRefreshEvent reloads the person data from the network.
	 */
	public void onEventMainThread(ForumRefreshEvent event) {
		if (event != null) {
			loadPersonData();
		}
	}
}
