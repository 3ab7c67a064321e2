/*
 * Shows the user's profile and links to related screens. onCreate builds the crop settings, wires
 * the views, and starts a network load whose callback is given this activity. personInfo is what
 * refreshView draws and what the link clicks read. An avatar tap runs a gallery pick and crop
 * through CropHelper; its results pass through onActivityResult and end in onPhotoCropped, which
 * hands the file to UserCenterSDK. The nickname and invitation screens are started for a result,
 * and a success code updates this page in place without reloading.
 */
package com.fennefen.module.person.personInfo;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennefen.AllianceApplication;
import com.fennefen.common.AppConfig;
import com.fennefen.common.baseui.BaseFragmentActivity;
import com.fennefen.common.baseui.SimpleTitleBar;
import com.fennefen.common.utils.ImageLoader;
import com.fennefen.module.address.MyAddressActivity;
import com.fennefen.module.bank.MyBankCardActivity;
import com.fennefen.module.person.PersonActivity;
import com.fennefen.module.person.model.PersonDataService;
import com.fennefen.module.person.model.PersonInfoBean;
import com.fennefen.module.person.setting.AccountAndSecurityActivity;
import com.fennefen.widget.ItemView;
import com.fennefen.widget.base.CircleImageView;
import com.elrevan.R;
import com.statistic2345.log.Statistics;
import com.zendevan.UserCenterSDK;
import com.zendevan.takephoto.CropHandler;
import com.zendevan.takephoto.CropHelper;
import com.zendevan.takephoto.CropParams;

/**
 * 说明: 个人资料页面
 */
public class PersonInfoActivity extends BaseFragmentActivity implements View.OnClickListener,CropHandler{
    /**
     * Request codes that onActivityResult matches for the two child screens started for a result.
     */
    public static final int REQUEST_CODE_MODIFY_NICKNAME = 1;
    public static final int REQUEST_CODE_MODIFY_CODE = 3;
    private SimpleTitleBar titleBar;

    CircleImageView avatarView;
    private TextView usernameText, nicknameText;
    private RelativeLayout nicknameLayout;
    private ImageView nicknameArrow;
    /**
     * The result code a child screen must return for onActivityResult to apply its data; any other
     * code only reaches CropHelper.
     */
    public static int RESULT_CODE_SUCCESS = 1;

    /**
     * Keys of the returned Intent's extras: the new nickname text, and a value whose presence
     * hides the invitation item.
     */
    public static final String INTENT_MODIFY_NICKNAME = "intent_nickname";
    public static final String INTENT_MODIFY_CODE = "intent_code";

    FrameLayout loadingView;
    RelativeLayout emptyView;
    TextView emptyText;

    PersonInfoBean personInfo;
    private String creditLink;

    /**
     * Created in onCreate; both the avatar click and getCropParams rely on it already existing.
     */
    private CropParams cropParams;

    /**
     * 初始化控件
     */
    private void initViews() {
        titleBar = (SimpleTitleBar) findViewById(R.id.simpleTitleBar);
        titleBar.setTitle("个人资料");

        avatarView = (CircleImageView)findViewById(R.id.circleImageView_portrait);
        avatarView.setOnClickListener(this);
        usernameText = (TextView)findViewById(R.id.tv_username_content);
        nicknameText = (TextView)findViewById(R.id.tv_nickname);
        nicknameArrow = (ImageView)findViewById(R.id.iv_nickname);
        nicknameArrow.setVisibility(View.GONE);
        nicknameLayout = (RelativeLayout)findViewById(R.id.rl_nick_name);
        findViewById(R.id.itemview_promotion_link).setOnClickListener(this);
        findViewById(R.id.itemview_credit_system).setOnClickListener(this);
        findViewById(R.id.itemview_my_bank).setOnClickListener(this);
        findViewById(R.id.itemview_my_address).setOnClickListener(this);
        findViewById(R.id.itemview_account_and_safty).setOnClickListener(this);
        findViewById(R.id.itemview_invitation_code).setOnClickListener(this);

        // The loading view stays visible until refreshView runs. The empty view starts hidden, and
        // tapping it retries through PersonInfoRetryListener.
        loadingView = (FrameLayout)findViewById(R.id.fl_loading);
        loadingView.setVisibility(View.VISIBLE);
        emptyView = (RelativeLayout)findViewById(R.id.emptyview);
        emptyView.setVisibility(View.GONE);
        emptyText = (TextView)findViewById(R.id.tv_emptyview);
        emptyView.setOnClickListener(new PersonInfoRetryListener(this));
    }

    /**
     * 从网络获取个人信息数据
     */
    final void loadPersonInfo() {
        // The request is made with the application context rather than this activity;
        // PersonInfoCallback receives the activity.
        PersonDataService.getPersonInfoFromNet(AllianceApplication.appContext, new PersonInfoCallback(this,PersonInfoBean.class));
    }

    /**
     * 设置页面
     */
    final void refreshView() {
        // The loading view is hidden even when personInfo or its data is null; in that case every
        // field keeps its layout text.
        loadingView.setVisibility(View.GONE);
        if(personInfo != null) {
            if(personInfo.data != null) {
                if (!TextUtils.isEmpty(personInfo.data.avatar)) {
                    ImageLoader.getInstance().displayImage(personInfo.data.avatar, avatarView, true);
                }
                if (!TextUtils.isEmpty(personInfo.data.username)) {
                    usernameText.setText(personInfo.data.username);
                }

                // Only an empty nickname makes the row clickable. A nickname that is already set
                // attaches no listener, so it cannot be edited from here.
                if (!TextUtils.isEmpty(personInfo.data.nickname)) {
                    nicknameArrow.setVisibility(View.GONE);
                    nicknameText.setText(personInfo.data.nickname);
                } else {
                    nicknameText.setText("去设置");
                    nicknameArrow.setVisibility(View.VISIBLE);
                    nicknameLayout.setOnClickListener(this);
                }

                // invcode decides the invitation item. "1" shows it with a title that depends on
                // the site, while any other number, or an empty value, hides both it and the
                // divider. A non-numeric value makes parseInt throw; the exception is caught and
                // printed, and the item keeps its layout state. Example: "0" hides the item, and
                // "abc" changes nothing.
                if (!TextUtils.isEmpty(personInfo.data.invcode)) {
                    try {
                        if (Integer.parseInt(personInfo.data.invcode) == 1) {
                            ItemView itemView = (ItemView) findViewById(R.id.itemview_invitation_code);
                            itemView.setVisibility(View.VISIBLE);
                            itemView.setOnClickListener(this);
                            if (AppConfig.isShoujiSite) {
                                itemView.setItemTitle("补填城市经理工号(推广手机)");
                            } else {
                                itemView.setItemTitle("补填城市经理工号(推广电脑)");
                            }
                        }else {
                            findViewById(R.id.view_line).setVisibility(View.GONE);
                            findViewById(R.id.itemview_invitation_code).setVisibility(View.GONE);
                        }
                    } catch (Exception e){
                        e.printStackTrace();
                    }
                }else {
                    findViewById(R.id.view_line).setVisibility(View.GONE);
                    findViewById(R.id.itemview_invitation_code).setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Only cases that set eventId are logged; the avatar tap leaves it empty, so no event is
        // sent.
        String eventId = "";
        switch (view.getId()) {
            case R.id.circleImageView_portrait:
                // A fresh photo file, then the gallery pick and crop; the cropped file comes back to onPhotoCropped.
                cropParams.refreshUri();
                handleIntent(CropHelper.buildGalleryIntent(cropParams), CropHelper.REQUEST_PICK);
                break;

            case R.id.rl_nick_name:
                eventId = "PD_nickname";
                Intent intent = new Intent(this,SetNickNameActivity.class);
                startActivityForResult(intent, REQUEST_CODE_MODIFY_NICKNAME);
                break;

            case R.id.itemview_promotion_link:
                eventId = "PD_promotionURL";
                Intent promotion = new Intent(AllianceApplication.appContext, PersonActivity.class);
                promotion.putExtra("extra title", "推广链接");
                // The promotion page opens even without a URL; the url extra is added only when
                // tglinkUrl is non-empty.
                if(personInfo != null) {
                    if(personInfo.data != null) {
                        if(!TextUtils.isEmpty(personInfo.data.tglinkUrl)) {
                            promotion.putExtra("extra url", personInfo.data.tglinkUrl);
                        }
                    }
                }
                startActivity(promotion);
                break;

            case R.id.itemview_credit_system:
                eventId = "PD_reputation";
                // Unlike the promotion link, the credit page opens only when creditUrl is present,
                // and it is launched with type 1.
                if(personInfo != null) {
                    if(personInfo.data != null) {
                        if(!TextUtils.isEmpty(personInfo.data.creditUrl)) {
                            Intent creditIntent = new Intent(this, PersonActivity.class);
                            creditIntent.putExtra("type", 1);
                            creditIntent.putExtra("extra url", personInfo.data.creditUrl);
                            startActivity(creditIntent);
                        }
                    }
                }
                break;

            case R.id.itemview_my_bank:
                eventId = "PD_bank";
                Intent myBankIntent = new Intent(AllianceApplication.appContext, MyBankCardActivity.class);
                startActivity(myBankIntent);
                break;

            case R.id.itemview_my_address:
                eventId = "PD_address";
                Intent myAddressIntent = new Intent(AllianceApplication.appContext, MyAddressActivity.class);
                startActivity(myAddressIntent);
                break;

            case R.id.itemview_account_and_safty:
                eventId = "PD_SecuritySet";
                Intent safeIntent = new Intent(this, AccountAndSecurityActivity.class);
                startActivity(safeIntent);
                break;

            case R.id.itemview_invitation_code:
                eventId = "PD_InviteCode";
                startActivityForResult(new Intent(this,InvitationCodeActivity.class),REQUEST_CODE_MODIFY_CODE);
                break;
        }

        if(!TextUtils.isEmpty(eventId)) {
            Statistics.onEvent(AllianceApplication.appContext, eventId);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_info);

        if(getIntent() != null) {
            creditLink = getIntent().getStringExtra("credit_link");
        }

        // cropParams must exist before initViews wires the avatar click, and the load starts only
        // after the views are found, because refreshView needs them.
        cropParams = new CropParams(this);
        initViews();
        loadPersonInfo();
    }

    @Override
    protected void onDestroy() {
        CropHelper.clearCacheDir();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is passed to CropHelper first, whatever its request code, so the pick and
        // crop steps are handled here as well.
        CropHelper.handleResult(this, requestCode, resultCode, data);
        // A result code other than RESULT_CODE_SUCCESS skips both child-screen updates.
        if(resultCode == RESULT_CODE_SUCCESS) {
            switch (requestCode) {
                case REQUEST_CODE_MODIFY_NICKNAME:
                    if(data != null) {
                        // The new nickname replaces the text and the row stops taking clicks,
                        // which matches how refreshView treats a nickname that is already set.
                        nicknameText.setText(data.getStringExtra(INTENT_MODIFY_NICKNAME));
                        nicknameArrow.setVisibility(View.GONE);
                        nicknameLayout.setClickable(false);
                    }

                    break;

                case REQUEST_CODE_MODIFY_CODE:
                    if(data != null) {
                        // Only the item is hidden here; view_line is left as it is.
                        if(!TextUtils.isEmpty(data.getStringExtra(INTENT_MODIFY_CODE))){
                            findViewById(R.id.itemview_invitation_code).setVisibility(View.GONE);
                        }
                    }
                    break;
            }
        }
    }

    @Override
    public CropParams getCropParams() {
        if (cropParams == null){
            return null;
        } else {
            return cropParams;
        }
    }

    @Override
    public void handleIntent(Intent intent, int requestCode) {
        startActivityForResult(intent, requestCode);
    }

    @Override
    public void onPhotoCropped(final Uri uri) {
        // The cropped file's path goes to UserCenterSDK together with an AvatarUploadCallback,
        // which receives this activity and the uri.
        UserCenterSDK.getInstance().setUploadAvatorCallback(uri.getPath(), new AvatarUploadCallback(this, uri));
    }

    /**
     * Compression, failure and cancel events from the crop flow leave the page unchanged.
     */
    @Override
    public void onCompressed(Uri uri) {

    }

    @Override
    public void onFailed(String message) {

    }

    @Override
    public void onCancel() {

    }
}
