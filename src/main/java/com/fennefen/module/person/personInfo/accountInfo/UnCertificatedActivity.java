/*
 * Collects a user's real name, ID card number and photos of both sides of the card, checks them,
 * then uploads the images and submits the certification. Clicks all go through onClick, where the
 * card views open a picker dialog. The picked or captured image comes back through
 * onActivityResult, which stores it in frontFile or backFile and shows a preview. checkAndSubmit
 * validates the input and starts uploadCardImage with FRONT_FLAG. submitCertification then sends
 * the name, the number and whatever frontImageId and backImageId hold at that moment. handleBack
 * asks for confirmation whenever any field or image has been filled in.
 */
package com.fennefen.module.person.personInfo.accountInfo;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore.MediaColumns;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennefen.AllianceApplication;
import com.fennefen.common.baseui.BaseFragmentActivity;
import com.fennefen.common.dialog.CommonConfirmDialog;
import com.fennefen.common.dialog.SelectImageDialog;
import com.fennefen.common.utils.IdCardValidator;
import com.fennefen.common.utils.ImageLoader;
import com.fennefen.common.utils.LogUtils;
import com.fennefen.common.utils.ToastUtils2;
import com.fennefen.http.RequestParams;
import com.fennefen.module.forum.selectimage.ImageSelectManager;
import com.fennefen.module.person.model.IDCardImageCertificationBean;
import com.fennefen.module.person.model.PersonDataService;
import com.fennefen.module.person.model.UnCertificationBean;
import com.elrevan.R;

import java.io.File;
import java.lang.Character.UnicodeBlock;
import java.net.URI;
import java.util.List;

public class UnCertificatedActivity extends BaseFragmentActivity implements
        View.OnClickListener {

    /**
     * Starts true, so the agreement counts as ticked until the user taps it, and checkAndSubmit
     * refuses to continue while it is false.
     */
    private boolean agreed = true;
    private EditText nameEdit;
    private EditText idCardEdit;
    private TextView frontUploadView;
    private TextView backUploadView;
    private TextView agreeView;
    private ImageView frontImageView;
    private ImageView backImageView;
    /**
     * Holds the chosen image for each side, with null meaning none. A null file blocks submission
     * and lets handleBack finish without asking.
     */
    private File frontFile = null;
    private File backFile = null;
    private String realName;
    private String idCardNumber;
    /**
     * These flags name the card side for the picker dialog and uploadCardImage, and onClick passes
     * the literals 1 and 2, which match them.
     */
    public static final int FRONT_FLAG = 1;
    public static final int BACK_FLAG = 2;
    /**
     * Size threshold in bytes: 1024 * 800 = 819200. Larger images are compressed before upload,
     * with this value passed to compressImage as the target.
     */
    public static final int COMPRESS_MAX = 1024 * 800;

    /**
     * Sent as idcard_img by submitCertification, and defaults to 0 until assigned.
     */
    int frontImageId;

    int backImageId;

    boolean submitting = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_uncertification);
        initViews();

    }

    /**
     * Every clickable view uses this activity as its listener, so onClick dispatches by view id.
     */
    private void initViews() {
        findViewById(R.id.rl_go_back).setOnClickListener(this);
        findViewById(R.id.btn_commit).setOnClickListener(this);
        nameEdit = (EditText) findViewById(R.id.et_name);
        idCardEdit = (EditText) findViewById(R.id.et_ID_card);
        frontUploadView = (TextView) findViewById(R.id.tv_upload_card_front);
        backUploadView = (TextView) findViewById(R.id.tv_upload_card_back);
        frontUploadView.setOnClickListener(this);
        backUploadView.setOnClickListener(this);
        frontImageView = (ImageView) findViewById(R.id.iv_card_front);
        backImageView = (ImageView) findViewById(R.id.iv_card_back);
        frontImageView.setOnClickListener(this);
        backImageView.setOnClickListener(this);
        agreeView = (TextView) findViewById(R.id.tv_agree_ID_card);
        agreeView.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_go_back:
                handleBack();
                break;
            case R.id.btn_commit:
                checkAndSubmit();
                break;
            case R.id.iv_card_front:
            case R.id.tv_upload_card_front:
                // Clearing the file before the dialog opens means the old image no longer counts
                // for submission, even if no new one is chosen.
                if (frontFile != null) {
                    frontFile = null;
                }
                showSelectImageDialog(1);
                break;
            case R.id.iv_card_back:
            case R.id.tv_upload_card_back:
                if (backFile != null) {
                    backFile = null;
                }
                showSelectImageDialog(2);
                break;
            case R.id.tv_agree_ID_card:
                // Toggles agreed and swaps the check icon. setBounds is needed because
                // setCompoundDrawables draws using the drawable's own bounds.
                if (agreed) {
                    Drawable drawable = getResources().getDrawable(R.drawable.bg_check_false_gray);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    agreeView.setCompoundDrawables(drawable, null, null, null);
                    agreed = false;
                } else {
                    Drawable drawable = getResources().getDrawable(R.drawable.bg_check_true);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    agreeView.setCompoundDrawables(drawable, null, null, null);
                    agreed = true;
                }
                break;
        }
    }

    // 3/4: picked from the album (front/back), 5/6: taken with the camera (front/back)
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent imgRes) {
        // Album results (3/4) are handled whatever resultCode is, because setSelectedImage does
        // nothing when the shared selection list is empty.
        switch (requestCode) {
            case 3:
                setSelectedImage(frontImageView, frontUploadView);
                break;
            case 4:
                setSelectedImage(backImageView, backUploadView);
                break;
            case 5:
                // A cancelled capture returns early and skips super.onActivityResult. A completed
                // one reads the file path from the "path" extra into destination before
                // setCapturedImage uses it.
                if (resultCode != RESULT_CANCELED) {
                    String uri = imgRes.getExtras().getString("path");
                    destination = new File(uri);
                    setCapturedImage(frontImageView, frontUploadView);
                    break;
                }
                return;
            case 6:
                if (resultCode != RESULT_CANCELED) {
                    String uri = imgRes.getExtras().getString("path");
                    destination = new File(uri);
                    setCapturedImage(backImageView, backUploadView);
                    break;
                }
                return;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, imgRes);
    }

    /**
     * Takes the first item of the shared ImageSelectManager selection and resolves its URI to a
     * file path through the MediaStore DATA column. It stores that file as the front or back
     * image, depending on which ImageView was passed, and loads a rotated preview. It then clears
     * the shared selection so the next pick starts empty.
     */
    private void setSelectedImage(ImageView image, final TextView tvTips) {
        ImageSelectManager imageSelectManager = ImageSelectManager.getInstance();
        List<ImageSelectManager.ImageItem> list = imageSelectManager.getSelectedImages();
        if (list != null && list.size() > 0) {
            ImageSelectManager.ImageItem item = list.get(0);
            Uri uri = Uri.parse(item.getPath());
            String[] proj = {MediaColumns.DATA};
            int actual_image_column_index = 0;
            Cursor actualimagecursor = null;
            // Below API 17 managedQuery is used, and the activity manages that cursor, so it is
            // closed here only on the newer path.
            if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
                actualimagecursor = this.managedQuery(uri, proj, null, null, null);
            } else {
                actualimagecursor = this.getContentResolver().query(uri, proj, null, null, null);
            }
            if (actualimagecursor != null) {
                actual_image_column_index = actualimagecursor.getColumnIndexOrThrow(proj[0]);
                actualimagecursor.moveToFirst();
                String img_path = actualimagecursor.getString(actual_image_column_index);
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    actualimagecursor.close();
                }
                File file = new File(img_path);
                if (image.equals(frontImageView)) {
                    frontFile = file;
                } else {
                    backFile = file;
                }
                // Fixing the layout size to the view's current width and height keeps the preview
                // from resizing when the bitmap arrives, and gift_default shows in the meantime.
                FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(image.getWidth(), image.getHeight());
                image.setLayoutParams(param);
                image.setImageResource(R.drawable.gift_default);
                ImageLoader.getInstance().loadImage(item.getUri(), image, list.get(0).getAngle(), image.getWidth(),
                        image.getHeight());
                imageSelectManager.getSelectedImages().clear();
                tvTips.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Counts CJK ideographs, and also general punctuation, CJK symbols and half-width or
     * full-width forms, as Chinese. For example '张' and the full-width comma return true, while
     * 'a' returns false.
     */
    private boolean isChineseChar(char c) {
        UnicodeBlock ub = Character.UnicodeBlock.of(c);
        if (ub == UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
                || ub == UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
                || ub == UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
                || ub == UnicodeBlock.GENERAL_PUNCTUATION
                || ub == UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION
                || ub == UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS) {
            return true;
        }
        return false;
    }

    /**
     * The checks run in a fixed order: name, empty ID, ID validity, both images present, then
     * agreement. The first failure shows a toast and stops, and only the front upload is started
     * here.
     */
    private void checkAndSubmit() {
        realName = nameEdit.getText().toString();
        idCardNumber = idCardEdit.getText().toString();

        if (!checkName()) {
            return;
        }
        if (TextUtils.isEmpty(idCardNumber)) {
            ToastUtils2.show(getString(R.string.please_input_ID_card));
            return;
        } else if (!new IdCardValidator().isValid(idCardNumber)) {
            ToastUtils2.show(getString(R.string.ID_card_length));
            return;
        }else if (frontFile == null || backFile == null) {
            ToastUtils2.show(getString(R.string.ID_card_upload));
            return;
        }

        if (!agreed) {
            ToastUtils2.show(getString(R.string.ID_card_agree));
            return;
        }
        uploadCardImage(FRONT_FLAG);
    }

    /**
     * Camera and album listeners receive the activity, the dialog and the side flag, so each
     * action knows which side to fill. The cancel listener gets no flag.
     */
    private void showSelectImageDialog(final int flag) {
        SelectImageDialog selectImageDialog = new SelectImageDialog(this);
        selectImageDialog.setCameraListener(new CameraClickListener(this, selectImageDialog, flag));
        selectImageDialog.setSelectImgListener(new AlbumClickListener(this, selectImageDialog, flag));
        selectImageDialog.setCancelListener(new SelectImageCancelListener(this, selectImageDialog));
        selectImageDialog.show();
    }

    /**
     * Sends one image for the given side as "Filedata". Files over COMPRESS_MAX are compressed to
     * cacheDir/<flag>.jpg, for example cacheDir/1.jpg for the front, so the two sides never share
     * a cache file. A FRONT_FLAG call needs frontFile to be non-null, which checkAndSubmit
     * ensures. Any other flag sends the request with no file.
     */
    void uploadCardImage(int flag) {
        RequestParams params = new RequestParams();
        String path = null;
        if (flag == FRONT_FLAG) {
            LogUtils.debug("LLLL", "\u62cd\u7167\u539f\u56fe:" + frontFile.length());
            File file;
            if (frontFile.length() > COMPRESS_MAX) {
                path = frontFile.getPath();
                file = ImageLoader.getInstance().compressImage(path, AllianceApplication.appContext.getCacheDir().toString() + "/" + flag + ".jpg", COMPRESS_MAX, 100);
            } else {
                file = frontFile;
            }
            LogUtils.debug("LLLL", "1:" + file.length());
            // A failure to attach the file is only printed, so the request is still sent.
            try {
                params.put("Filedata", file);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (flag == BACK_FLAG) {
            File file;
            if (backFile.length() > COMPRESS_MAX) {
                path = backFile.getPath();
                file = ImageLoader.getInstance().compressImage(path, AllianceApplication.appContext.getCacheDir().toString() + "/" + flag + ".jpg", COMPRESS_MAX, 100);
            } else {
                file = backFile;
            }
            LogUtils.debug("LLLL", "2:" + file.length());
            try {
                params.put("Filedata", file);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The handler is given the flag, so the response can be matched to the side that was
        // uploaded.
        PersonDataService.certificationIDCardImg(AllianceApplication.appContext,
                params, new IdCardImageUploadHandler(this, IDCardImageCertificationBean.class, flag));
    }

    /**
     * Uses the destination set in onActivityResult. If that file exists, it becomes the front or
     * back image, and an ImageItem for it is added to the shared selection and cleared again at
     * the end. A missing file changes nothing and leaves that side empty.
     */
    private void setCapturedImage(ImageView image, final TextView tvTips) {
        ImageSelectManager imageSelectManager = ImageSelectManager.getInstance();

        if (destination != null && destination.exists()) {
            if (image.equals(frontImageView)) {
                frontFile = destination;
            } else {
                backFile = destination;
            }
            Uri uri = Uri.fromFile(destination);
            ImageSelectManager.ImageItem item = new ImageSelectManager.ImageItem();
            item.setUri(uri.toString());
            item.setPath(uri.toString());
            ImageSelectManager.getInstance().getSelectedImages().add(item);

            FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(image.getWidth(), image.getHeight());
            image.setLayoutParams(param);
            image.setTag(item.getUri());
            image.setImageResource(R.drawable.gift_default);
            URI url = URI.create(uri.toString());
            File file = new File(url);
            ImageLoader.getInstance().loadImage("file://" + file.getAbsolutePath(), image, image.getWidth(),
                    image.getHeight());
            imageSelectManager.getSelectedImages().clear();
            tvTips.setVisibility(View.GONE);
        }

    }

    /**
     * Typed as the response classes given to CertificationSubmitHandler and
     * IdCardImageUploadHandler.
     */
    UnCertificationBean certificationBean;
    IDCardImageCertificationBean idCardImageBean;

    /**
     * Submits the real name, ID card number and the uploaded card image ids.
     */
    final void submitCertification() {
        RequestParams params = new RequestParams();
        params.put("realname", realName);
        params.put("idcard", idCardNumber);
        // The image ids are sent as decimal strings, so an unassigned id goes out as "0".
        String strImageFront = String.valueOf(frontImageId);
        params.put("idcard_img", strImageFront);
        String strImageBack = String.valueOf(backImageId);
        params.put("idcard_img2", strImageBack);

        PersonDataService.certificationInfo(AllianceApplication.appContext,
                params, new CertificationSubmitHandler(this, UnCertificationBean.class));
    }

    @Override
    public void onBackPressed() {
        handleBack();

    }

    /**
     * Finishes at once only when the name, the ID number and both images are all empty. Otherwise
     * the choice is left to the confirm dialog's listeners, which get the activity and the dialog.
     */
    private void handleBack() {
        if (TextUtils.isEmpty(nameEdit.getText().toString())
                && TextUtils.isEmpty(idCardEdit.getText().toString())
                && backFile == null && frontFile == null) {
            finish();
        } else {

            CommonConfirmDialog dialog = new CommonConfirmDialog(this);
            dialog.setTexts(getString(R.string.certification_tips),
                    getString(R.string.certification_disagree),
                    getString(R.string.certification_agree));
            dialog.setOnCancelListener(new ExitConfirmCancelListener(this, dialog));
            dialog.setOnOkListener(new ExitConfirmOkListener(this, dialog));

            dialog.show();
        }
    }

    // Chinese characters and full-width punctuation count as two, everything else as one
    private boolean checkName() {
        // Example: "张三" counts 4 and passes, "Li" counts 2 and fails. Twenty-one ASCII letters
        // pass but 22 fail, so at most 10 Chinese characters fit, since 11 would count 22. A null
        // or empty name fails with its own toast.
        if (realName == null || realName.length() == 0) {
            ToastUtils2.show(getString(R.string.please_input_name));
            return false;
        }
        char[] chars = realName.toCharArray();
        int count = 0;
        for (int i = 0; i < chars.length; i++) {
            if (isChineseChar(chars[i]))
                count += 2;
            else
                count += 1;
        }
        if (count < 4 || count > 21) {
            ToastUtils2.show(getString(R.string.name_length));
            return false;
        }
        return true;
    }

}
