/*
 * Shows a panel of three options for changing the avatar: take a photo, pick one from the gallery,
 * or cancel. onCreate inflates the layout, creates the CropParams and styles each option with text
 * and background colours read from UserCenterSDK. A tap on either photo option configures
 * mCropParams and starts the matching intent. onActivityResult hands every result to CropHelper,
 * with this activity acting as the CropHandler that supplies the params and receives the outcome.
 * Both success callbacks pass the image file path to LoginNavigator and hide the option panel.
 */
package com.zendevan.test;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendevan.BaseActivity;
import com.zendevan.LoginNavigator;
import com.zendevan.R;
import com.zendevan.UserCenterSDK;
import com.zendevan.takephoto.CropHandler;
import com.zendevan.takephoto.CropHelper;
import com.zendevan.takephoto.CropParams;

public class ChangeAvatorActivity extends BaseActivity implements View.OnClickListener, CropHandler {

    private TextView tv_take_photo_belongto_uc2345;

    private TextView tv_pick_belongto_uc2345;

    private TextView tv_cancle_belongto_uc2345;


    private LinearLayout ll_bottom_belongto_uc2345;

    /**
     * Created once in onCreate and reused for both camera and gallery requests; getCropParams
     * returns this same object.
     */
    private CropParams mCropParams; // 图片裁剪参数


    private void initView() {
        ll_bottom_belongto_uc2345 = (LinearLayout) findViewById(R.id.ll_bottom_belongto_uc2345);
        tv_take_photo_belongto_uc2345 = (TextView) findViewById(R.id.tv_take_photo_belongto_uc2345);
        tv_pick_belongto_uc2345 = (TextView) findViewById(R.id.tv_pick_belongto_uc2345);
        tv_cancle_belongto_uc2345 = (TextView) findViewById(R.id.tv_cancle_belongto_uc2345);
        tv_take_photo_belongto_uc2345.setOnClickListener(this);
        tv_pick_belongto_uc2345.setOnClickListener(this);
        tv_cancle_belongto_uc2345.setOnClickListener(this);
    }

    /**
     * Builds a two-state background: the pressed state and the explicit not-pressed state each get
     * their own copy of the same item drawable, filled with the given colour.
     */
    public StateListDrawable createBgStateListDrawable(int colorNormal, int colorPressed){
        StateListDrawable stateListDrawable = new StateListDrawable();
        // mutate() gives this drawable its own state, so setColor here does not recolour other
        // drawables loaded from the same resource, including the second copy below.
        GradientDrawable gradientDrawablePressed = (GradientDrawable) getResources().getDrawable(R.drawable.change_photo_item_bg_belongto_uc2345).mutate();
        gradientDrawablePressed.setColor(colorPressed);
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, gradientDrawablePressed);
        GradientDrawable gradientDrawableNormal = (GradientDrawable) getResources().getDrawable(R.drawable.change_photo_item_bg_belongto_uc2345).mutate();
        gradientDrawableNormal.setColor(colorNormal);
        stateListDrawable.addState(new int[]{-android.R.attr.state_pressed}, gradientDrawableNormal);
        return stateListDrawable;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_avator);
        // Created before initView so the params exist before any option can be tapped.
        mCropParams = new CropParams(this);
        initView();
        tv_take_photo_belongto_uc2345.setTextColor(UserCenterSDK.getInstance().getChangePhotoTextColor());
        tv_pick_belongto_uc2345.setTextColor(UserCenterSDK.getInstance().getChangePhotoTextColor());
        tv_cancle_belongto_uc2345.setTextColor(UserCenterSDK.getInstance().getChangePhotoTextColor());

        // Each option gets its own StateListDrawable; no single instance is shared across the
        // three views.
        tv_take_photo_belongto_uc2345.setBackgroundDrawable(createBgStateListDrawable(UserCenterSDK.getInstance().getChangePhotoItemBackColorNormal(), UserCenterSDK.getInstance().getChangePhotoItemBackColorPressed()));
        tv_pick_belongto_uc2345.setBackgroundDrawable(createBgStateListDrawable(UserCenterSDK.getInstance().getChangePhotoItemBackColorNormal(), UserCenterSDK.getInstance().getChangePhotoItemBackColorPressed()));
        tv_cancle_belongto_uc2345.setBackgroundDrawable(createBgStateListDrawable(UserCenterSDK.getInstance().getChangePhotoItemBackColorNormal(), UserCenterSDK.getInstance().getChangePhotoItemBackColorPressed()));

    }

    @Override
    protected void onDestroy() {
        // Clears the crop cache when the screen is destroyed.
        CropHelper.clearCacheDir();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded with its request code to CropHelper, with this activity as the
        // CropHandler.
        CropHelper.handleResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_take_photo_belongto_uc2345) {

            // The params are refreshed and configured before the intent is built, because
            // buildCameraIntent takes mCropParams as its input; the gallery branch below does the
            // same.
            mCropParams.refreshUri();

            mCropParams.enable = true;
            mCropParams.compress = true;
            Intent intent = CropHelper.buildCameraIntent(mCropParams);
            startActivityForResult(intent, CropHelper.REQUEST_CAMERA);

        } else if (id == R.id.tv_pick_belongto_uc2345) {

            mCropParams.refreshUri();

            mCropParams.enable = true;
            mCropParams.compress = true;
            Intent intent = CropHelper.buildGalleryIntent(mCropParams);
            // HandleIcon starts the gallery with 127.
            startActivityForResult(intent, CropHelper.REQUEST_PICK);

        } else if (id == R.id.tv_cancle_belongto_uc2345) {
            finish();
        }
    }

    @Override
    public CropParams getCropParams() {
        return mCropParams;
    }

    @Override
    public void handleIntent(Intent intent, int requestCode) {

        // Starts whatever follow-up intent the crop code hands over, under the request code it
        // supplies, so that result also arrives in onActivityResult.
        startActivityForResult(intent, requestCode);
    }


    @Override
    public void onFailed(String message) {
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onCompressed(Uri uri) {//添加对压缩后图片的回调
        // This and onPhotoCropped both report the image path and then hide the option panel, so
        // either success path leaves the screen in the same state.
        LoginNavigator.onAvatarCropped(ChangeAvatorActivity.this, uri.getPath());
        ll_bottom_belongto_uc2345.setVisibility(View.GONE);
    }

    @Override
    public void onPhotoCropped(Uri uri) {

        LoginNavigator.onAvatarCropped(ChangeAvatorActivity.this, uri.getPath());
        ll_bottom_belongto_uc2345.setVisibility(View.GONE);
    }


}
