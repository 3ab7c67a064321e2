/*
 * Runs a screen where the user writes a question, picks one of ten question types, attaches
 * pictures from the camera or a local album, previews them in a full-screen pager, and submits
 * everything as one request. Pictures arrive in onActivityResult and go into selectedImages and,
 * in the same order, into thumbnail frames inside picContainer. The preview, the delete buttons
 * and removeImage all index both by the same position. The ImageSelectManager singleton is shared
 * with the album screen, so this class keeps its selected count in step and clears its list after
 * each result and in finish. Submitting runs sendIssues and then send, which compresses images
 * into cached files and hands the request parameters to UploadRunnable.
 */
package com.fennefen.module.home;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.fennefen.AllianceApplication;
import com.fennefen.common.baseui.BaseFragmentActivity;
import com.fennefen.common.baseui.MEditText;
import com.fennefen.common.baseui.PreImeKeyeventListener;
import com.fennefen.common.dialog.CommonConfirmDialog;
import com.fennefen.common.dialog.SelectImageDialog;
import com.fennefen.common.utils.CommonUtils;
import com.fennefen.common.utils.FileUtils;
import com.fennefen.common.utils.ImageLoader;
import com.fennefen.common.utils.SoftKeyboardStateHelper;
import com.fennefen.common.utils.ToastUtils2;
import com.fennefen.http.RequestParams;
import com.fennefen.module.forum.selectimage.AlbumViewPager;
import com.fennefen.module.forum.selectimage.FilterImageView;
import com.fennefen.module.forum.selectimage.ImageSelectManager;
import com.fennefen.module.forum.selectimage.ImageSelectManager.ImageItem;
import com.fennefen.module.forum.selectimage.LocalAlbumActivity;
import com.fennefen.widget.BadgeView;
import com.fennefen.widget.ResizeLayout;
import uk.co.senab.photoview.PhotoViewAttacher.OnPhotoTapListener;
import com.elrevan.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Because the activity implements the listeners itself, one onClick, one onTouch and two
 * onCheckedChanged overloads serve every control wired in initViews, each switching on the view
 * id.
 */
public class AskQuestionActivity extends BaseFragmentActivity implements OnClickListener, OnTouchListener,
        OnCheckedChangeListener, RadioGroup.OnCheckedChangeListener, PreImeKeyeventListener, OnPhotoTapListener
{

    private ResizeLayout rootLayout;
    private CheckBox forumTypeCheckBox;
    private RadioGroup typeRadioGroup;
    private EditText forumTitleEdit;
    private MEditText messageEdit;
    View emojiBar;
    private ImageButton selectImgButton;
    private CheckBox expressionCheckBox;

    private InputMethodManager inputMethodManager;
    LinearLayout picContainer;
    FrameLayout photoFrame;
    private ImageView photoDeleteIcon;
    private ImageView addPicButton;
    private Button submitButton;
    HorizontalScrollView picScrollView;
    private View previewPagerView;
    AlbumViewPager albumViewPager;
    private LinearLayout photoBackLayout;
    TextView photoCountText;
    private ImageView photoDeleteButton;
    private View albumHeaderBar;
    private BadgeView badgeView;
    String photoPath;
    /**
     * Thumbnail edge length in pixels, read in initData. It sets both the width and height of
     * every thumbnail frame and the decode size of camera photos.
     */
    private int imageSize;
    private int imagePadding;
    /**
     * Attached pictures in display order. Index i here matches child i of picContainer, and the
     * preview delete and removeImage both remove at one shared index on that basis.
     */
    List<ImageItem> selectedImages = new ArrayList<ImageItem>();
    /**
     * Collects the file path of each camera shot when the camera is opened. It is a different list
     * from the local pathList that sendIssues builds for the upload.
     */
    private List<String> pathList = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ask_question);
        // Views are bound first. initData only fills values that later touch, click and result
        // callbacks read, so running it second is harmless.
        initViews();
        initData();
    }

    private void initViews()
    {
        intiTitleView();
        rootLayout = (ResizeLayout) findViewById(R.id.root_view);
        forumTypeCheckBox = (CheckBox) findViewById(R.id.forum_type);
        forumTitleEdit = (EditText) findViewById(R.id.forum_title);// 标题
        forumTitleEdit.setVisibility(View.GONE);
        findViewById(R.id.first_divider_view).setVisibility(View.GONE);
        messageEdit = (MEditText) findViewById(R.id.forum_message);
        messageEdit.setHint(R.string.question_content_hint_str);
        typeRadioGroup = (RadioGroup) findViewById(R.id.forum_type_group);
        emojiBar = findViewById(R.id.emoji_bar);
        selectImgButton = (ImageButton) findViewById(R.id.btn_selectimg);
        expressionCheckBox = (CheckBox) findViewById(R.id.btn_expression);
        expressionCheckBox.setVisibility(View.GONE);
        badgeView = new BadgeView(this, selectImgButton);
        badgeView.setBadgePosition(2);
        badgeView.setWidth(20);
        badgeView.setHeight(20);
        badgeView.setBadgeMargin(0);
        forumTypeCheckBox.setOnCheckedChangeListener(this);
        typeRadioGroup.setOnCheckedChangeListener(this);
        messageEdit.setOnTouchListener(this);
        messageEdit.setPreImeKeyeventListener(this);
        selectImgButton.setOnClickListener(this);
        addPicButton = (ImageView) findViewById(R.id.post_add_pic);
        addPicButton.setOnClickListener(this);
        picContainer = (LinearLayout) findViewById(R.id.post_pic_container);
        picScrollView = (HorizontalScrollView) findViewById(R.id.post_scrollview);
        previewPagerView = findViewById(R.id.pagerview);
        albumViewPager = (AlbumViewPager) findViewById(R.id.albumviewpager);
        albumViewPager.setOnPageChangeListener(pageChangeListener);
        albumViewPager.setOnSingleTapListener(this);
        photoBackLayout = (LinearLayout) findViewById(R.id.ll_header_bar_photo_back);
        photoBackLayout.setOnClickListener(this);
        photoCountText = (TextView) findViewById(R.id.header_bar_photo_count);
        photoCountText.setOnClickListener(this);
        albumHeaderBar = findViewById(R.id.album_item_header_bar);
        photoDeleteButton = (ImageView) findViewById(R.id.header_bar_photo_delete);
        photoDeleteButton.setVisibility(View.VISIBLE);
        photoDeleteButton.setOnClickListener(this);
        // The helper watches rootLayout for keyboard show and hide, and reports to a
        // SoftKeyboardListener that holds this activity.
        SoftKeyboardStateHelper softKeyboardStateHelper = new SoftKeyboardStateHelper(rootLayout);
        softKeyboardStateHelper.addListener(new SoftKeyboardListener(this));
        // Both listeners are registered above before the group is built, so the default selection
        // clicked inside initQuestionTypeGroupView already updates the checkbox label and type
        // tag.
        initQuestionTypeGroupView(questionTypeIds);
    }

    public void initData()
    {
        inputMethodManager = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // getDimension returns pixels for the device density as a float, and the cast truncates
        // it, so 100.5 becomes 100.
        imageSize = (int) getResources().getDimension(R.dimen.size_100);
        imagePadding = (int) getResources().getDimension(R.dimen.padding_10);
    }

    /**
     * String resource ids of the question types. A type's position plus one is the code sent as
     * "type", so "other" at index 9 is sent as 10. The field initializer runs before onCreate, so
     * initViews can use the array even though it is declared further down.
     */
    private Integer[] questionTypeIds = new Integer[] { R.string.about_popularize_integrate, R.string.about_install, R.string.about_alliance_account,
            R.string.about_reputaion, R.string.about_product_forbid, R.string.about_client_type, R.string.about_gift, R.string.about_signature,
            R.string.about_popularize_tools, R.string.other };

    /**
     * 初始化问题类型group
     */
    public void initQuestionTypeGroupView(Integer[] typeIds)
    {
        // A null or empty array leaves the group's current children untouched.
        if (typeIds != null && typeIds.length > 0)
        {
            typeRadioGroup.removeAllViews();
            for (int i = 0; i < typeIds.length; i++)
            {
                final int typeId = typeIds[i];
                // Each type adds two children, a one-pixel divider and then its button, so ten
                // types give twenty children.
                View view = new View(this);
                view.setBackgroundResource(R.color.divide_line);
                typeRadioGroup.addView(view, new RadioGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
                RadioButton radioButton = (RadioButton) LayoutInflater.from(this).inflate(R.layout.forum_type_item, null);
                // The button id is the array index, which lets the group listener read
                // questionTypeIds[checkedId] directly. The dividers are given no id.
                radioButton.setId(i);
                radioButton.setText(typeId);
                typeRadioGroup.addView(radioButton, new RadioGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, CommonUtils.dip2px(45.0F)));
                // performClick is used instead of just setting the checked state, so the group
                // listener fires and the type tag starts at code 1.
                if (typeId == R.string.about_popularize_integrate)
                {
                    // 默认选中
                    radioButton.performClick();
                }
            }
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Coming back to the screen drops the compressed files cached by an earlier send, so the
        // next submission compresses the current pictures again.
        if (tempFiles != null)
        {
            tempFiles.clear();
            tempFiles = null;
        }
    }

    public void intiTitleView()
    {
        TextView titleTextView = (TextView) findViewById(R.id.tv_set_nickname);
        titleTextView.setText(R.string.question_now_str);
        findViewById(R.id.rl_go_back).setOnClickListener(this);
        submitButton = (Button) findViewById(R.id.btn_submit);
        submitButton.setOnClickListener(this);
        submitButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBackPressed()
    {
        if (previewPagerView.getVisibility() == View.VISIBLE)
        {
            hidePreview();
        }
        else
        {
            // The raw text is tested without trimming, so a message of only spaces still asks for
            // confirmation, while sendIssues trims it and rejects it.
            if (TextUtils.isEmpty(messageEdit.getText().toString()))
            {
                super.onBackPressed();
            }
            else
            {
                // The dialog is final so the OK listener can dismiss it before finishing the
                // activity.
                final CommonConfirmDialog confirmDialog = new CommonConfirmDialog(this);
                confirmDialog.setTexts(getString(R.string.finish_edit_question_str), getString(R.string.ok), getString(R.string.cancel));
                confirmDialog.setOnOkListener(new CommonConfirmDialog.OnOkBtnClickListener()
                {

                    @Override
                    public void onClick()
                    {
                        confirmDialog.dismiss();
                        finish();
                    }
                });
                confirmDialog.show();
            }

        }
    }

    public void showSelectImgDialog()
    {
        final SelectImageDialog selectImageDialog = new SelectImageDialog(this);
        selectImageDialog.setCameraListener(new SelectImageDialog.OnCameraBtnClickListener()
        {
            @Override
            public void onClick()
            {
                // A millisecond timestamp gives each shot its own file name under the SD card
                // path.
                String imageName = System.currentTimeMillis()
                        + ".jpg";
                // destination is kept in a field because the camera case of onActivityResult reads
                // it to find the photo.
                destination = new File(FileUtils.getSdcardPath(), imageName);
                pathList.add(destination.getPath());
                // The third argument, 1, matches the camera case in onActivityResult.
                FileUtils.openFile(destination, AskQuestionActivity.this, 1);
                selectImageDialog.dismiss();
            }
        });
        selectImageDialog.setSelectImgListener(new SelectImageDialog.OnSelectImgBtnClickListener()
        {
            @Override
            public void onClick()
            {
                Intent intent = new Intent(AskQuestionActivity.this, LocalAlbumActivity.class);
                // The album gets a fixed limit of five and a "question" request tag. Its result
                // comes back under request code 2.
                intent.putExtra("mMaxSelectImg", 5);
                intent.putExtra("REQUEST", "question");
                startActivityForResult(intent, 2);
                selectImageDialog.dismiss();
            }
        });
        selectImageDialog.setCancelListener(new SelectImageDialog.OnBtnClickListener()
        {
            @Override
            public void onClick()
            {
                selectImageDialog.dismiss();
            }
        });
        selectImageDialog.show();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
    {
        int id = buttonView.getId();
        switch (id)
        {
            case R.id.forum_type:
                // Checking the type box expands the type list and hides the picture strip and the
                // keyboard. Unchecking it brings the strip back.
                if (isChecked)
                {
                    typeRadioGroup.setVisibility(View.VISIBLE);
                    picScrollView.setVisibility(View.GONE);
                    CommonUtils.hideSoftInput(this);
                }
                else
                {
                    typeRadioGroup.setVisibility(View.GONE);
                    picScrollView.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId)
    {
        // checkedId is the array index assigned in initQuestionTypeGroupView. The tag stores index
        // plus one, so the first type gives 1, and send reads the tag as "type". Unchecking the
        // box then collapses the list through the listener above.
        forumTypeCheckBox.setText(questionTypeIds[checkedId]);
        forumTypeCheckBox.setTag(checkedId + 1);
        forumTypeCheckBox.setChecked(false);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        // Only ACTION_UP is acted on. Its case has no break but falls into default, which only
        // breaks, so nothing else runs.
        switch (event.getAction())
        {
            case MotionEvent.ACTION_UP:
                int id = v.getId();
                switch (id)
                {
                    // initViews registers this listener only on the message editor.
                    case R.id.forum_message:
                        picScrollView.setVisibility(View.VISIBLE);
                        inputMethodManager.showSoftInput(v, 0);
                        emojiBar.setVisibility(View.VISIBLE);
                        selectImgButton.setEnabled(true);
                        break;
                    default:
                        picScrollView.setVisibility(View.GONE);
                        selectImgButton.setEnabled(false);
                        break;
                }
            default:
                break;
        }
        // Returning false leaves the event to the editor's own handling, so a tap still focuses it
        // and places the cursor.
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // A case that handles its result breaks to reach super. The early returns skip super: a
        // cancelled camera shot, a missing photo file, a null manager, or a null album list.
        ImageSelectManager manager = ImageSelectManager.getInstance();
        switch (requestCode)
        {
            case 1: // 相机
                // Any result other than RESULT_CANCELED counts as a taken photo. A cancelled
                // or missing shot returns without reaching super.
                if (resultCode != RESULT_CANCELED)
                {
                    // If the camera wrote no file, nothing is added and super is skipped. When
                    // this passes, the exists check that follows is always true.
                    if (destination == null || !destination.exists())
                    {
                        return;
                    }
                    if (destination.exists())
                    {
                        Uri uri = Uri.fromFile(destination);
                        ImageItem imageItem = new ImageItem();
                        imageItem.setThumbnailPath(uri.toString());
                        imageItem.setImagePath(uri.toString());
                        // The item is only briefly added to the manager's list and marked changed,
                        // because that list is cleared again after the frame is built.
                        ImageSelectManager.getInstance().getSelectedList().add(imageItem);
                        ImageSelectManager.getInstance().setSelectionChanged(true);
                        LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(imageSize, imageSize);
                        layoutParams1.rightMargin = imagePadding;
                        FilterImageView imageView = new FilterImageView(this);
                        imageView.setLayoutParams(layoutParams1);
                        imageView.setScaleType(ScaleType.CENTER);
                        // The tag is the item's URI string, set on the camera thumbnail only.
                        imageView.setTag(imageItem.getThumbnailPath());
                        File imagePath = FileUtils.getFile(destination.getPath());
                        ImageLoader.getInstance().displayFile(imagePath, imageView, imageSize, imageSize);
                        imageView.setOnClickListener(new PreviewTapListener(this));
                        selectedImages.add(imageItem);
                        // Adding a fifth picture hides the add button, and any other count shows
                        // it.
                        if (selectedImages.size() == 5) // 增加的图片数量达到5张时隐藏
                        {
                            addPicButton.setVisibility(View.GONE);
                        }
                        else
                        {
                            addPicButton.setVisibility(View.VISIBLE);
                        }
                        // Each thumbnail sits in a FrameLayout with the image at child 0 and the
                        // delete icon at child 1. removeImage relies on that order.
                        photoFrame = new FrameLayout(this);
                        photoFrame.addView(imageView);
                        photoDeleteIcon = new ImageView(this);
                        photoDeleteIcon.setImageResource(R.drawable.btn_delete_bg);
                        photoDeleteIcon.setOnClickListener(new PreviewDeleteListener(this));
                        FrameLayout.LayoutParams layoutParams2 = new FrameLayout.LayoutParams(
                                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                        layoutParams2.gravity = Gravity.TOP | Gravity.RIGHT;
                        photoFrame.addView(photoDeleteIcon, layoutParams2);
                        // Inserting at childCount - 1 keeps the container's last child at the end,
                        // so thumbnails sit before it in selection order.
                        picContainer.addView(photoFrame, picContainer.getChildCount() - 1, layoutParams1);
                        if (manager != null)
                        {
                            manager.setSelectedCount(selectedImages.size());
                        }
                    }
                    // The 50 ms delay gives the new frame time to be laid out before scrolling, so
                    // the strip ends on the newest picture.
                    new Handler().postDelayed(new Runnable()
                    {

                        @Override
                        public void run()
                        {
                            picScrollView.fullScroll(HorizontalScrollView.FOCUS_RIGHT);
                        }
                    }, 50);
                    if (manager != null)
                    {
                        manager.getSelectedList().clear(); // 拍完清空选择列表
                    }
                    break;
                }
                // A cancelled camera result returns here without reaching super.
                return;
            case 2:
                if (manager != null)
                {
                    // The album can return without changing the selection. In that case only the
                    // list clear further down runs.
                    if (ImageSelectManager.getInstance().isSelectionChanged())
                    {
                        // The flag is reset first so the next album visit starts unchanged.
                        ImageSelectManager.getInstance().setSelectionChanged(false); // 下次进相册重置
                        List<ImageItem> imageList = manager.getSelectedList();
                        if (imageList == null)
                        {
                            return;
                        }
                        for (int i = 0; i < imageList.size(); i++)
                        {
                            LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(imageSize, imageSize);
                            layoutParams1.rightMargin = imagePadding;
                            FilterImageView imageView = new FilterImageView(this);
                            imageView.setLayoutParams(layoutParams1);
                            imageView.setScaleType(ScaleType.CENTER);
                            ImageItem item = imageList.get(i);
                            if (item != null)
                            {
                                // Album pictures are loaded from their thumbnail path with their
                                // stored orientation, unlike camera shots, which are decoded from
                                // the file.
                                ImageLoader.getInstance().displayImage(item.getThumbnailPath(), imageView, imageList.get(i).getOrientation());
                                // Album thumbnails get the Alt tap and delete listeners, not the
                                // ones used for camera shots.
                                imageView.setOnClickListener(new PreviewTapListenerAlt(this));
                                selectedImages.add(imageList.get(i));
                                if (selectedImages.size() == 5) // 增加的图片数量达到5张时隐藏
                                {
                                    addPicButton.setVisibility(View.GONE);
                                }
                                else
                                {
                                    addPicButton.setVisibility(View.VISIBLE);
                                }
                                photoFrame = new FrameLayout(this);
                                photoFrame.addView(imageView);
                                photoDeleteIcon = new ImageView(this);
                                photoDeleteIcon.setImageResource(R.drawable.btn_delete_bg);
                                photoDeleteIcon.setOnClickListener(new PreviewDeleteListenerAlt(this));
                                FrameLayout.LayoutParams layoutParams2 = new FrameLayout.LayoutParams(
                                        FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                                layoutParams2.gravity = Gravity.TOP | Gravity.RIGHT;
                                photoFrame.addView(photoDeleteIcon, layoutParams2);
                                picContainer.addView(photoFrame, picContainer.getChildCount() - 1, layoutParams1);
                                ImageSelectManager.getInstance().setSelectedCount(selectedImages.size());
                            }
                        }
                        // Once copied, the items live only in selectedImages, and the manager
                        // keeps just their count.
                        imageList.clear();
                        manager.setSelectedCount(selectedImages.size());
                        new Handler().postDelayed(new Runnable()
                        {

                            @Override
                            public void run()
                            {
                                picScrollView.fullScroll(HorizontalScrollView.FOCUS_RIGHT);
                            }
                        }, 50);
                    }
                    // This clear runs whether or not the selection changed.
                    manager.getSelectedList().clear(); // 选完清空选择列表
                    break;
                }
                // With no manager, the result is dropped before super.
                return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    List<File> tempFiles = null;

    public void sendIssues()
    {
        // The text is trimmed before the emptiness check, so whitespace alone counts as no
        // question.
        String messageContent = messageEdit.getText().toString().trim();
        if (TextUtils.isEmpty(messageContent))
        {
            ToastUtils2.show(R.string.please_input_question_str);
        }
        else
        {
            showProgressDialog();
            // With pictures, their paths go to UploadTask on a new thread. Without pictures, send
            // runs directly on the calling thread.
            if (selectedImages != null && selectedImages.size() > 0)
            {
                List<String> pathList = new ArrayList<String>();
                for (int i = 0; i < selectedImages.size(); i++)
                {
                    ImageItem item = selectedImages.get(i);
                    // For camera items the image path is a URI string built in onActivityResult,
                    // and send turns it back into a file path.
                    pathList.add(item.getImagePath());
                }
                new Thread(new UploadTask(AskQuestionActivity.this, messageContent, pathList)).start();
            }
            else
            {
                send(messageContent, null);
            }
        }
    }

    /**
     * Gates the preview header's back and delete buttons. It is package-visible, so other classes
     * in this package can switch it.
     */
    boolean actionEnabled = true;

    @Override
    public void onClick(View v)
    {
        int id = v.getId();
        switch (id)
        {
            case R.id.rl_go_back:
                // Uses the same untrimmed emptiness test as onBackPressed.
                if (TextUtils.isEmpty(messageEdit.getText().toString()))
                {
                    finish();
                }
                else
                {
                    final CommonConfirmDialog confirmDialog = new CommonConfirmDialog(this);
                    confirmDialog.setTexts(getString(R.string.finish_edit_question_str), getString(R.string.ok), getString(R.string.cancel));
                    confirmDialog.setOnOkListener(new CommonConfirmDialog.OnOkBtnClickListener()
                    {

                        @Override
                        public void onClick()
                        {
                            confirmDialog.dismiss();
                            finish();
                        }
                    });
                    confirmDialog.show();
                }
                break;
            case R.id.btn_submit:
                // A rapid second tap reported by CommonUtils is ignored, so one press sends one
                // request.
                if (!CommonUtils.isFastDoubleClick())
                {
                    sendIssues();
                }
                break;
            case R.id.post_add_pic:
            case R.id.btn_selectimg:
                // Below five pictures the source dialog opens. At five, the keyboard is hidden and
                // message 0 goes to handler 150 ms later.
                if (selectedImages.size() < 5)
                {
                    showSelectImgDialog();
                }
                else
                {
                    inputMethodManager.hideSoftInputFromWindow(messageEdit.getWindowToken(), 0);
                    handler.sendEmptyMessageDelayed(0, 150);
                }
                break;
            case R.id.ll_header_bar_photo_back:
                if (actionEnabled)
                {
                    hidePreview();
                }
                break;
            case R.id.header_bar_photo_delete: // 预览状态的删除按钮
                if (actionEnabled)
                {
                    // The pager position is also the index in selectedImages and of the thumbnail
                    // frame in picContainer, so the picture and its frame are removed at the same
                    // index.
                    int index = albumViewPager.getCurrentItem();
                    if (selectedImages.size() > 0)
                    {
                        // Deleting the only remaining picture also closes the preview.
                        if (selectedImages.size() == 1)
                        {
                            selectedImages.remove(index);
                            hidePreview();
                        }
                        else
                        {
                            selectedImages.remove(index);
                        }
                        if (selectedImages.size() == 5)
                        {
                            addPicButton.setVisibility(View.GONE);
                        }
                        else
                        {
                            addPicButton.setVisibility(View.VISIBLE);
                        }
                        picContainer.removeView(picContainer.getChildAt(index));
                        // The counter shows the current page over the remaining count. Deleting
                        // the second of three while on page index 1 shows "2/2".
                        photoCountText.setText((albumViewPager.getCurrentItem() + 1) + "/" + selectedImages.size());
                        albumViewPager.getAdapter().notifyDataSetChanged();
                        ImageSelectManager manager = ImageSelectManager.getInstance();
                        if (manager != null)
                        {
                            manager.setSelectedCount(selectedImages.size());
                        }
                    }
                    else
                    {
                        hidePreview();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * pathList holds URI or path strings, one per picture, or null for a text-only question. Every
     * failure inside the loop ends the call without posting the upload.
     */
    public void send(String content, List<String> pathList)
    {
        RequestParams params = new RequestParams();
        if (pathList != null)
        {
            // The worker uses its own copy, so onResume discarding the shared list does not affect it.
            List<File> tempFiles = this.tempFiles == null ? new ArrayList<File>() : new ArrayList<File>(this.tempFiles);
            // A cached list is reused only if it has one file per path. Three cached files with
            // three paths are reused, while three cached files with two paths are discarded and
            // every picture is compressed again.
            if (tempFiles.size() != pathList.size())
            {
                tempFiles.clear();
            }
            Cursor cursor = null;
            for (int i = 0; i < pathList.size(); i++)
            {
                try
                {
                    // MediaStore's DATA column resolves a content URI to the file path on the
                    // device.
                    Uri uri = Uri.parse(pathList.get(i));
                    String[] proj = {MediaStore.Images.Media.DATA};
                    // The cursor comes straight from the ContentResolver and is closed just below.
                    cursor = getContentResolver().query(uri, proj, null, null, null);
                    String path = null;
                    if (cursor != null)
                    {
                        if (cursor.moveToFirst())
                        {
                            // 获得用户选择的图片的索引值
                            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                            path = cursor.getString(column_index);
                        }
                        cursor.close();
                    }
                    if (cursor == null)
                    {
                        if (pathList.get(i).startsWith("file:"))
                        {
                            path = pathList.get(i).substring(7, pathList.get(i).length());
                        }
                        else
                        {
                            path = pathList.get(i);
                        }
                    }
                    // Compression runs only while building a new list and only to append at
                    // position i, so tempFiles.get(i) below matches path i.
                    if (tempFiles.size() != pathList.size() && tempFiles.size() == i)
                    {
                        // Output goes to the app cache named by index, so the first picture
                        // becomes 0.jpeg and a later send reuses the same names.
                        File tempFile = ImageLoader.getInstance().compressImage(path,
                                AllianceApplication.appContext.getCacheDir().toString() + "/" + i + ".jpeg", 102400, 100);
                        tempFiles.add(tempFile);
                    }
                    // Upload field names count from one: pic_1, pic_2 and so on.
                    params.putFile("pic_" + (i + 1), tempFiles.get(i));
                }
                catch (Exception e)
                {
                    // On failure the progress dialog is closed, any open cursor is closed, and
                    // nothing is posted.
                    dismissProgressDialog();
                    if (cursor != null && !cursor.isClosed())
                    {
                        cursor.close();
                    }
                    e.printStackTrace();
                    return;
                }
            }
            // The list is stored only after every picture succeeded, so a later send with the same
            // number of pictures reuses it.
            this.tempFiles = tempFiles;
        }
        // The tag is set by the group listener. The default click in initQuestionTypeGroupView
        // sets it before any send can run.
        params.put("type", String.valueOf(((Integer) forumTypeCheckBox.getTag()).intValue()));
        params.put("content", content);
        // Once the activity is finishing, the upload is not posted.
        if (!isFinishing())
        {
            runOnUiThread(new UploadRunnable(this, params));
        }
    }

    @Override
    public void onPreImeKeyEvent(KeyEvent event)
    {
    }

    @Override
    public void finish()
    {
        // Clears the local and shared selection before closing, so the manager's count reads zero
        // for the next screen that uses it.
        selectedImages.clear();
        ImageSelectManager.getInstance().getSelectedList().clear();
        ImageSelectManager.getInstance().setSelectedCount(selectedImages.size());
        dismissProgressDialog();
        super.finish();
    }

    /**
     * Receives the message 0 that onClick posts when the picture limit is reached.
     */
    Handler handler = new ActivityHandler(this);

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        if (tempFiles != null)
        {
            tempFiles.clear();
            tempFiles = null;
        }
    }

    @Override
    public void onPhotoTap(View view, float x, float y)
    {
        // A single tap in the pager toggles the header bar with a 300 ms fade. When fading out,
        // visibility becomes GONE as the animation starts.
        if (albumHeaderBar.getVisibility() == View.VISIBLE)
        {
            AlphaAnimation alphaAnimation2 = new AlphaAnimation(1.0f, 0.0f);
            alphaAnimation2.setDuration(300);
            albumHeaderBar.startAnimation(alphaAnimation2);
            albumHeaderBar.setVisibility(View.GONE);
        }
        else
        {
            albumHeaderBar.setVisibility(View.VISIBLE);
            AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
            alphaAnimation.setDuration(300);
            albumHeaderBar.startAnimation(alphaAnimation);
        }
    }

    private void showPreview(int position) // 显示预览
    {
        previewPagerView.setVisibility(View.VISIBLE);
        rootLayout.setVisibility(View.GONE);
        // A new adapter is built on every opening, so the pager reflects the current
        // selectedImages.
        albumViewPager.setAdapter(albumViewPager.new LocalViewPagerAdapter(selectedImages));
        albumViewPager.setCurrentItem(position);
        // The counter is one-based, so opening position 0 of three pictures shows "1/3".
        photoCountText.setText((position + 1) + "/" + selectedImages.size());
        AnimationSet animationSet = new AnimationSet(true);
        // The view grows from 90% to full size around the pager's centre while fading in from 10%
        // opacity, both over 200 ms.
        ScaleAnimation scaleAnimation = new ScaleAnimation(0.9f, 1.0f, 0.9f, 1.0f, previewPagerView.getWidth() / 2, previewPagerView.getHeight() / 2);
        scaleAnimation.setDuration(200);
        animationSet.addAnimation(scaleAnimation);
        AlphaAnimation alphaAnimation1 = new AlphaAnimation(0.1f, 1.0f);
        alphaAnimation1.setDuration(200);
        animationSet.addAnimation(alphaAnimation1);
        previewPagerView.startAnimation(animationSet);
        scaleAnimation.setAnimationListener(new ShowAnimationListener(this));
    }

    /**
     * Created during field initialization, so it already exists when initViews registers it with
     * the pager.
     */
    private OnPageChangeListener pageChangeListener = new PageChangeListener(this);

    private void hidePreview()
    {

        // Visibility switches at once, and the shrink-and-fade animation then plays on the pager.
        previewPagerView.setVisibility(View.GONE);
        rootLayout.setVisibility(View.VISIBLE);
        AnimationSet animationSet = new AnimationSet(true);
        ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 0.9f, 1.0f, 0.9f, previewPagerView.getWidth() / 2, previewPagerView.getHeight() / 2);
        scaleAnimation.setDuration(200);
        animationSet.addAnimation(scaleAnimation);
        AlphaAnimation alphaAnimation1 = new AlphaAnimation(1.0f, 0.0f);
        alphaAnimation1.setDuration(200);
        animationSet.addAnimation(alphaAnimation1);
        previewPagerView.startAnimation(animationSet);
        scaleAnimation.setAnimationListener(new HideAnimationListener(this));
    }

    /**
     * Finds the clicked delete icon by identity against child 1 of each frame, then removes
     * picture i from selectedImages and frame i from the container.
     */
    private void removeImage(View result)
    {
        for (int i = 0; i < picContainer.getChildCount(); i++)
        {
            // photoFrame and photoDeleteIcon are reused here as loop scratch, overwriting whatever
            // frame they last pointed to.
            photoFrame = (FrameLayout) picContainer.getChildAt(i);
            photoDeleteIcon = (ImageView) photoFrame.getChildAt(1);
            if (result == photoDeleteIcon)
            {
                if (selectedImages.size() > 0)
                {
                    selectedImages.remove(i);
                    if (selectedImages.size() == 5)
                    {
                        addPicButton.setVisibility(View.GONE);
                    }
                    else
                    {
                        addPicButton.setVisibility(View.VISIBLE);
                    }
                    picContainer.removeView(picContainer.getChildAt(i));
                    ImageSelectManager.getInstance().setSelectedCount(selectedImages.size());
                }
            }
        }
    }

    // Entry points for the listener classes of this package
    static void openPreview(AskQuestionActivity activity, int position)
    {
        // Gives package listener classes access to the private showPreview. position is the index
        // into selectedImages.
        activity.showPreview(position);
    }

    static void deleteImage(AskQuestionActivity activity, View view)
    {
        // view is the delete icon that was clicked, which removeImage matches by identity.
        activity.removeImage(view);
    }
}
