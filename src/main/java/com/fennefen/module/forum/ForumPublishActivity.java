/*
 * Composes and submits a forum post: a title, body text with emoji codes, one tag, and up to nine
 * pictures. Tag choices come from built-in JSON per forum id and are shown in a grid; picking a
 * tag sets forumFid and forumTid. Pictures arrive in onActivityResult, either as a captured file
 * or as items staged in the shared ImageSelectManager. Each picture gets a thumbnail in
 * picContainer and an entry in selectedImages, and these two are kept index-aligned for preview
 * and deletion. On send, the post is validated; with pictures, a worker thread compresses and
 * uploads them, then UploadCallback adds the returned URLs as [img] tags and sendForumOut posts
 * the text. The keyboard height measured in OnResize sizes the emoji popup.
 */
package com.fennefen.module.forum;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.fennefen.AllianceApplication;
import com.fennefen.MainActivity;
import com.fennefen.common.AppConfig;
import com.fennefen.common.baseui.BaseFragmentActivity;
import com.fennefen.common.baseui.MEditText;
import com.fennefen.common.baseui.PreImeKeyeventListener;
import com.fennefen.common.dialog.SelectImageDialog;
import com.fennefen.common.utils.CommonUtils;
import com.fennefen.common.utils.ExpressionUtils;
import com.fennefen.common.utils.FileUtils;
import com.fennefen.common.utils.ImageLoader;
import com.fennefen.common.utils.IntentUtil;
import com.fennefen.common.utils.LogUtils;
import com.fennefen.common.utils.ToastUtils2;
import com.fennefen.http.AsyncHttpResponseHandler;
import com.fennefen.http.RequestParams;
import com.fennefen.module.forum.adapter.ForumTypeAdapter;
import com.fennefen.module.forum.model.ForumBean;
import com.fennefen.module.forum.model.ForumDataService;
import com.fennefen.module.forum.model.ForumPubishBean;
import com.fennefen.module.forum.model.ForumPublishBo;
import com.fennefen.module.forum.model.ForumTagBean;
import com.fennefen.module.forum.model.ForumTypeBean;
import com.fennefen.module.forum.model.ForumTypeBo;
import com.fennefen.module.forum.selectimage.AlbumViewPager;
import com.fennefen.module.forum.selectimage.FilterImageView;
import com.fennefen.module.forum.selectimage.ImageSelectManager;
import com.fennefen.widget.BadgeView;
import com.fennefen.widget.ExpressionPopuWindow;
import com.fennefen.widget.ResizeLayout;
import uk.co.senab.photoview.PhotoViewAttacher;
import com.elrevan.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * The activity is itself the listener for clicks, touches, grid item clicks, the emoji checkbox,
 * layout resizes, pre-IME keys and preview taps. Its nested helpers hold it through WeakReference
 * and return early once it has been collected.
 */
public class ForumPublishActivity  extends BaseFragmentActivity implements View.OnClickListener,
        View.OnTouchListener, AdapterView.OnItemClickListener, CompoundButton.OnCheckedChangeListener, RadioGroup.OnCheckedChangeListener, PreImeKeyeventListener, ResizeLayout.OnResizeListener, PhotoViewAttacher.OnPhotoTapListener{
    private List<String> imagePaths = new ArrayList<String>();
    private EditText titleEdit;
    private GridView forumTypeGrid;
    private CheckBox expressionCheckBox;
    private ImageButton selectImgButton;
    private BadgeView badgeView;
    private ForumTypeAdapter forumTypeAdapter;
    /**
     * Backs the tag grid, so grid position i is forumTags.get(i). setForumTags only appends to it.
     */
    private ArrayList<ForumTagBean> forumTags = new ArrayList<ForumTagBean>();
    private ImageView sendButton;
    LinearLayout  picContainer;
    private  ImageView deleteIcon;
    FrameLayout frameLayout;
    private ExpressionPopuWindow expressionPopup;
    /**
     * The post's pictures in display order. Index i matches the i-th FrameLayout in picContainer
     * and page i of albumViewPager, so every add or remove must touch both at the same index.
     */
    private List<ImageSelectManager.ImageItem> selectedImages = new ArrayList<ImageSelectManager.ImageItem>();
    private ImageView addPicButton;
    private TextView forumTypeText;
    private InputMethodManager inputMethodManager;
    /**
     * Stays 0 until the first height shrink seen by OnResize. After that it holds that shrink in
     * pixels and is passed to each new ExpressionPopuWindow.
     */
    private int keyboardHeight = 0;
    private ImageView photoDeleteButton;
    private LinearLayout photoBackLayout;
    /**
     * Gates the back and delete actions in the preview header. It starts true.
     */
    boolean photoOperable=true;
    AlbumViewPager albumViewPager;
    private View previewView;
    private int itemSize;
    private int itemMargin;
    int minHeightThreshold = 0;
    ResizeLayout rootLayout;
    TextView photoCountText;
    View emojiBar;
    HorizontalScrollView pictureScrollView;
    MEditText messageEdit;
    private View photoHeaderBar;
    /**
     * Compressed upload files from the last postImgs run, in the same order as the paths. They are
     * reused on a resend only when the count matches, and are discarded in onResume and onDestroy.
     */
    List<File> tempFiles = null;
    /**
     * Target file for the camera, chosen in DialogCameraListener. onActivityResult reads it back
     * to draw the new thumbnail.
     */
    String tempImagePath;
    /**mipush**/
    private int pushFlag = -1;
    /**
     * With pushFlag == 1, this flag decides whether leaving the screen opens MainActivity or
     * logOut instead of simply finishing.
     */
    private boolean pushAppRunning = false;

   /**
    * Default forum id, chosen by AppConfig.isShoujiSite. An "extra fid" intent value overrides it
    * in initData, and choosing a tag overrides it again in onItemClick.
    */
   int forumFid = AppConfig.isShoujiSite ? 15 : 13;
    /**
     * Stays 0 unless a tag gets selected, either by the user or by the default tag chosen in
     * setForumTags.
     */
    private int forumTid = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forum_publish);
        if(getIntent() != null){
            // When the intent exists but has no such extra, the value becomes 0 rather than the
            // field's initial -1.
            pushFlag = getIntent().getIntExtra("mi_push_flag", 0);
            pushAppRunning = getIntent().getBooleanExtra("mi_push_app_is_running_flag", false);
        }
        initViews();
        initData();
    }

    /**
     * Finds the views and wires them to this activity as listener. The badge is attached to
     * selectImgButton, and the preview's delete button is forced visible.
     */
    private void initViews() {
        intiTitleView();
        rootLayout = (ResizeLayout) findViewById(R.id.root_view);
        forumTypeText = (TextView) findViewById(R.id.tv_forum_type);
        titleEdit = (EditText) findViewById(R.id.forum_title);
        messageEdit = (MEditText) findViewById(R.id.forum_message);
        forumTypeGrid = (GridView) findViewById(R.id.gv_forum_type);
        emojiBar = findViewById(R.id.emoji_bar);
        selectImgButton = (ImageButton) findViewById(R.id.btn_selectimg);
        expressionCheckBox =  (CheckBox)findViewById(R.id.btn_expression);
        badgeView = new BadgeView(this, selectImgButton);
        badgeView.setBadgePosition(2);
        badgeView.setWidth(20);
        badgeView.setHeight(20);
        badgeView.setBadgeMargin(0);
        titleEdit.setOnTouchListener(this);
        messageEdit.setOnTouchListener(this);
        messageEdit.setPreImeKeyeventListener(this);
        selectImgButton.setOnClickListener(this);
        forumTypeText.setOnClickListener(this);
        forumTypeGrid.setOnItemClickListener(this);
        expressionCheckBox.setOnCheckedChangeListener(this);
        rootLayout.setOnResizeListener(this);
        // The listener is never removed, so the rounded background is reapplied on every global
        // layout pass of rootLayout.
        rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // setBackground only exists from API 16. Older devices fall back to
                // setBackgroundDrawable.
                if (Build.VERSION.SDK_INT >= 16) {
                    rootLayout.setBackground(getResources().getDrawable(R.drawable.forum_background_round));
                } else {
                    rootLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.forum_background_round));
                }
            }
        });
        addPicButton = (ImageView) findViewById(R.id.post_add_pic);
        addPicButton.setOnClickListener(this);
        picContainer = (LinearLayout) findViewById(R.id.post_pic_container);
        pictureScrollView = (HorizontalScrollView) findViewById(R.id.post_scrollview);
        previewView = findViewById(R.id.pagerview);
        albumViewPager = (AlbumViewPager) findViewById(R.id.albumviewpager);
        albumViewPager.setOnPageChangeListener(pageChangeListener);
        albumViewPager.setOnSingleTapListener(this);
        photoBackLayout  = (LinearLayout) findViewById(R.id.ll_header_bar_photo_back);
        photoBackLayout.setOnClickListener(this);
        photoCountText = (TextView) findViewById(R.id.header_bar_photo_count);
        photoCountText.setOnClickListener(this);
        photoHeaderBar =  findViewById(R.id.album_item_header_bar);
        photoDeleteButton = (ImageView) findViewById(R.id.header_bar_photo_delete);
        photoDeleteButton.setVisibility(View.VISIBLE);
        photoDeleteButton.setOnClickListener(this);
    }


    /**
     * Keeps the preview counter in step while swiping. Positions are 0-based, so page index 2 of 5
     * images shows "3/5".
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int position) {
            photoCountText.setText(position + 1 + "/" + selectedImages.size());
        }
    };

    /**
     * Swaps the composer for the full-screen pager. A fresh adapter is built over the current
     * selectedImages, so the preview always reflects the list as it is now. The preview then grows
     * from 0.9 to full scale and fades from 0.1 to full opacity over 200 ms, centred on the view.
     * ShowAnimationListener hides the emoji bar and the picture strip when the animation starts.
     */
    private void showPhotoPreview(final int pos) {

        previewView.setVisibility(View.VISIBLE);
        rootLayout.setVisibility(View.GONE);
        albumViewPager.setAdapter(albumViewPager.new LocalViewPagerAdapter(selectedImages));
        albumViewPager.setCurrentItem(pos);
        photoCountText.setText(pos + 1 + "/" + selectedImages.size());

        AnimationSet animationSet = new AnimationSet(true);
        ScaleAnimation scale = new ScaleAnimation(0.9f, 1, 0.9f, 1, previewView.getWidth() / 2, previewView.getHeight() / 2);
        scale.setDuration(200);
        animationSet.addAnimation(scale);
        AlphaAnimation alpha = new AlphaAnimation(0.1f, 1.0f);
        alpha.setDuration(200);
        animationSet.addAnimation(alpha);
        previewView.startAnimation(animationSet);

        scale.setAnimationListener(new ShowAnimationListener(this));
    }

    /**
     * Called first by each image-dialog button, so the emoji popup never stays open over the
     * dialog or the picker.
     */
    protected void onSelectPictue() {
        cancleExpressionPopuWindow();
    }

    /**
     * Finds which thumbnail's delete icon was clicked by scanning picContainer. In each
     * FrameLayout, child 1 is the delete icon. The same index is then removed from selectedImages
     * and from the container, and the shared selected count is updated. The scan reuses the
     * frameLayout and deleteIcon fields as scratch variables.
     */
    private void removeSelectedImage(View v) {
        for (int i = 0; i < picContainer.getChildCount(); i++) {
            frameLayout =(FrameLayout) picContainer.getChildAt(i);
            deleteIcon =(ImageView) frameLayout.getChildAt(1);
            if (v == deleteIcon) {
                if (selectedImages.size() > 0) {
                    selectedImages.remove(i);
                    if (selectedImages.size() == 9) {
                        addPicButton.setVisibility(View.GONE);
                    } else {
                        addPicButton.setVisibility(View.VISIBLE);
                    }
                    // New thumbnails are inserted at getChildCount() - 1, so the add-picture view
                    // stays last and index i here is also selectedImages index i.
                    picContainer.removeView(picContainer.getChildAt(i));
                    ImageSelectManager.getInstance().setSelectedCount(selectedImages.size());
                }
            }
        }
    }

    /**
     * Listener on the preview's open animation. It hides the emoji bar and the thumbnail strip so
     * only the pager is visible.
     */
    class ShowAnimationListener implements Animation.AnimationListener {
        WeakReference<ForumPublishActivity> mActivity;
        ShowAnimationListener(ForumPublishActivity activity){
            mActivity = new WeakReference<ForumPublishActivity>(activity);
        }

         @Override
         public void onAnimationStart(Animation animation) {
             if(mActivity == null || mActivity.get()== null){
                 return;
             }
                ForumPublishActivity activity = mActivity.get();
                activity.emojiBar.setVisibility(View.GONE);
                cancleExpressionPopuWindow();
                activity.pictureScrollView.setVisibility(View.GONE);
         }
         @Override
         public void onAnimationRepeat(Animation animation) {
         }
         @Override
         public void onAnimationEnd(Animation animation) {
         }
     }

    /**
     * Each tap toggles the preview header with a 300 ms fade. On hide, the fade starts before the
     * view is set to GONE. On show, the view is made VISIBLE first so the fade-in can be seen.
     */
    @Override
    public void onPhotoTap(View view, float x, float y) {
        if (photoHeaderBar.getVisibility() == View.VISIBLE) {
            AlphaAnimation alpha = new AlphaAnimation(1.0F, 0.0F);
            alpha.setDuration(300L);
            photoHeaderBar.startAnimation(alpha);
            photoHeaderBar.setVisibility(View.GONE);
        } else {
            photoHeaderBar.setVisibility(View.VISIBLE);
            AlphaAnimation alpha = new AlphaAnimation(0.0F, 1.0F);
            alpha.setDuration(300L);
            photoHeaderBar.startAnimation(alpha);
        }
    }

    /**
     * Does nothing for a null or empty list. Otherwise it selects the first entry whose isdefault
     * is 1 by simulating a grid click, which makes onItemClick set forumFid, forumTid and the
     * label. The adapter is assigned first because onItemClick calls it. Example: for fid 13 the
     * default entry is at index 8 with id 35, so forumTid becomes 35 and forumFid becomes 13.
     */
    private void setForumTags(ArrayList<ForumTagBean> list) {
        if ((list == null) || (list.size() <= 0)) {
            return;
        }
        forumTags.addAll(list);
        forumTypeAdapter = new ForumTypeAdapter(this, forumTags);

        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).isdefault == 1) {
                forumTypeAdapter.setSelectedPosition(i);
                // With null convertView and parent, the adapter builds a standalone view used only
                // as the argument for the simulated click.
                View view = forumTypeAdapter.getView(i, null, null);
                long itemId = forumTypeGrid.getItemIdAtPosition(i);
                forumTypeGrid.performItemClick(view, i, itemId);
                forumTypeText.setText(forumTags.get(i).tagname);
                break;
            }
        }
        // The grid receives its adapter only after the default click, so getItemIdAtPosition above
        // is evaluated while the grid has no adapter.
        forumTypeGrid.setAdapter(forumTypeAdapter);
    }

    /**
     * Returns from the preview to the composer and plays the reverse animation: scale 1 to 0.9 and
     * alpha 1 to 0 over 200 ms. HideAnimationListener then restores the emoji bar and the
     * thumbnail strip.
     */
    private void hidePhotoPreview() {
        previewView.setVisibility(View.GONE);
        rootLayout.setVisibility(View.VISIBLE);
        AnimationSet animationSet = new AnimationSet(true);
        ScaleAnimation scale = new ScaleAnimation(1, 0.9f, 1, 0.9f, previewView.getWidth() / 2, previewView.getHeight() / 2);
        scale.setDuration(200);
        animationSet.addAnimation(scale);
        AlphaAnimation alpha = new AlphaAnimation(1.0f, 0);
        alpha.setDuration(200);
        animationSet.addAnimation(alpha);
        previewView.startAnimation(animationSet);

        scale.setAnimationListener(new HideAnimationListener(this));
    }

    /**
     * Listener on the preview's close animation. It shows the emoji bar and picture strip again,
     * null-checking each one.
     */
    class HideAnimationListener implements Animation.AnimationListener {

        WeakReference<ForumPublishActivity> mActivity;
        HideAnimationListener(ForumPublishActivity activity){
            mActivity = new WeakReference<ForumPublishActivity>(activity);
        }

        @Override
        public void onAnimationStart(Animation animation) {
            if(mActivity == null || mActivity.get() == null){
                return;
            }
            ForumPublishActivity activity = mActivity.get();
            if(activity.emojiBar != null){
                activity.emojiBar.setVisibility(View.VISIBLE);
            }
            cancleExpressionPopuWindow();
            if(activity.pictureScrollView != null){
                activity.pictureScrollView.setVisibility(View.VISIBLE);
            }
        }
        @Override
        public void onAnimationRepeat(Animation animation) {
        }
        @Override
        public void onAnimationEnd(Animation animation) {
        }
    }


    @Override
    public void OnResize(int w, int h, int oldw, int oldh) {
        if (h > 0 && oldh> 0) {
            if (h < oldh) { // 弹出表情
                if (keyboardHeight == 0) {
                    // 第一次弹出
                    keyboardHeight = Math.abs(oldh - h);
                }
                if (expressionPopup == null) {
                    expressionPopup = new ExpressionPopuWindow(this, emojiListener, keyboardHeight);
                }

                // 表情栏 未显示 && 没有弹出软键盘
                if (!emojiBar.isShown() && getWindow().getAttributes().softInputMode == WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED) {
                    emojiBar.setVisibility(View.VISIBLE);
                }
            } else if (Math.abs(oldh - h) >= keyboardHeight && h >= minHeightThreshold) {
                if (emojiBar.isShown()) {
                    emojiBar.setVisibility(View.GONE);
                    cancleExpressionPopuWindow();
                }
            }
        }
    }

     /**
      * A single weakly bound listener, created with the activity, is shared by every popup
      * instance, including popups recreated after cancleExpressionPopuWindow.
      */
     ExpressionPopuWindow.OnEmojiSelectedListener emojiListener = new EmojiListener(this);

    /**
     * Static, so it holds no implicit outer reference; the activity is reached only through the
     * WeakReference.
     */
    static class  EmojiListener implements  ExpressionPopuWindow.OnEmojiSelectedListener{
        WeakReference<ForumPublishActivity> mActivity;
        EmojiListener(ForumPublishActivity activity){
            mActivity = new WeakReference<ForumPublishActivity>(activity);
        }

        @Override
        public void onEmojiDelete() {
            if(mActivity == null || mActivity.get() == null){
                return;
            }
            String text = mActivity.get().messageEdit.getText().toString();
            if (text.isEmpty()) {
                return;
            }
            if ("]".equals(text.substring(text.length() - 1, text.length()))) {
                int index = text.lastIndexOf("[");
                if (index != -1) {
                    CharSequence end = text.subSequence(index, text.length());
                    if (ExpressionUtils.isin(end.toString())) {
                        text = text.substring(0, index);
                        mActivity.get(). messageEdit.setText(text);
                        mActivity.get(). messageEdit.setSelection(text.length());
                        return;
                    }
                }
            }
            text = text.substring(0, text.length() - 1);
            mActivity.get().messageEdit.setText(text);
            mActivity.get().messageEdit.setSelection(text.length());
        }

        @Override
        public void onEmojiSelected(String key) {
            if(mActivity == null || mActivity.get() == null){
                return;
            }
            mActivity.get().messageEdit.append(ExpressionUtils.getExpressionString(
                    AllianceApplication.appContext, key));
        }
    }

    /**
     * Dismisses only a showing popup, but always drops the reference. The next show therefore
     * builds a new popup with the current keyboardHeight.
     */
    public void cancleExpressionPopuWindow() {
        if (expressionPopup != null && expressionPopup.isShowing()) {
            expressionPopup.dismiss();
        }
        expressionPopup = null;
    }

    @Override
    public void finish() {
        selectedImages.clear();
        ImageSelectManager.getInstance().getSelectedImages().clear();
        ImageSelectManager.getInstance().setSelectedCount(selectedImages.size());
        dismissProgressDialog();
            CommonUtils.clearTempFiles(this);
        super.finish();
    }

    /**
     * Picks a built-in tag JSON for the forum id. Any other id leaves result null, so no tags are
     * loaded, the grid never gets an adapter and forumTid stays 0. Parse exceptions are swallowed,
     * and only a parsed bean with status 1 reaches setForumTags.
     */
    public void getLocalForumTypesData(int fid){
        String result = null;
        switch (fid) {
            case 0:
                result = "{\"status\":1,\"msg\":null,\"data\":[{\"id\":82,\"fid\":10,\"tagname\":\"推广手机\",\"isdefault\":1},{\"id\":87,\"fid\":11,\"tagname\":\"推广电脑\",\"isdefault\":0}]}";
                break;
            case 12:
                result = "{\"status\":1,\"msg\":null,\"data\":[{\"id\":48,\"fid\":12,\"tagname\":\"公告\",\"isdefault\":0},{\"id\":15,\"fid\":12,\"tagname\":\"技巧\",\"isdefault\":0},{\"id\":36,\"fid\":12,\"tagname\":\"维修\",\"isdefault\":0},{\"id\":37,\"fid\":12,\"tagname\":\"硬件\",\"isdefault\":0},{\"id\":38,\"fid\":12,\"tagname\":\"软件\",\"isdefault\":0},{\"id\":49,\"fid\":12,\"tagname\":\"笔记本\",\"isdefault\":0},{\"id\":50,\"fid\":12,\"tagname\":\"手机\",\"isdefault\":0},{\"id\":51,\"fid\":12,\"tagname\":\"打印机\",\"isdefault\":0},{\"id\":52,\"fid\":12,\"tagname\":\"监控\",\"isdefault\":0},{\"id\":55,\"fid\":12,\"tagname\":\"开店\",\"isdefault\":0},{\"id\":57,\"fid\":12,\"tagname\":\"交易\",\"isdefault\":0},{\"id\":39,\"fid\":12,\"tagname\":\"其他\",\"isdefault\":1}]}";
                break;
            case 13:
                result = "{\"status\":1,\"msg\":null,\"data\":[{\"id\":25,\"fid\":13,\"tagname\":\"活动\",\"isdefault\":0},{\"id\":47,\"fid\":13,\"tagname\":\"晒单\",\"isdefault\":0},{\"id\":20,\"fid\":13,\"tagname\":\"意见\",\"isdefault\":0},{\"id\":40,\"fid\":13,\"tagname\":\"贴图\",\"isdefault\":0},{\"id\":41,\"fid\":13,\"tagname\":\"趣事\",\"isdefault\":0},{\"id\":53,\"fid\":13,\"tagname\":\"八卦\",\"isdefault\":0},{\"id\":54,\"fid\":13,\"tagname\":\"情感\",\"isdefault\":0},{\"id\":42,\"fid\":13,\"tagname\":\"闲聊\",\"isdefault\":0},{\"id\":35,\"fid\":13,\"tagname\":\"其他\",\"isdefault\":1}]}";
                break;
            case 15:
                result = "{\"status\":1,\"msg\":null,\"data\":[{\"id\":58,\"fid\":15,\"tagname\":\"公告\",\"isdefault\":0},{\"id\":59,\"fid\":15,\"tagname\":\"活动\",\"isdefault\":0},{\"id\":101,\"fid\":15,\"tagname\":\"晒单\",\"isdefault\":0},{\"id\":60,\"fid\":15,\"tagname\":\"意见\",\"isdefault\":0},{\"id\":61,\"fid\":15,\"tagname\":\"推广\",\"isdefault\":0},{\"id\":102,\"fid\":15,\"tagname\":\"闲聊\",\"isdefault\":0},{\"id\":118,\"fid\":15,\"tagname\":\"开店一族\",\"isdefault\":0},{\"id\":62,\"fid\":15,\"tagname\":\"其他\",\"isdefault\":1}]}";
                break;
            case 23:
                result = "{\"status\":1,\"msg\":null,\"data\":[{\"id\":104,\"fid\":23,\"tagname\":\"三星\",\"isdefault\":0},{\"id\":105,\"fid\":23,\"tagname\":\"小米\",\"isdefault\":0},{\"id\":106,\"fid\":23,\"tagname\":\"华为\",\"isdefault\":0},{\"id\":107,\"fid\":23,\"tagname\":\"中兴\",\"isdefault\":0},{\"id\":108,\"fid\":23,\"tagname\":\"联想\",\"isdefault\":0},{\"id\":109,\"fid\":23,\"tagname\":\"酷派\",\"isdefault\":0},{\"id\":110,\"fid\":23,\"tagname\":\"苹果\",\"isdefault\":0},{\"id\":137,\"fid\":23,\"tagname\":\"OPPO\",\"isdefault\":0},{\"id\":141,\"fid\":23,\"tagname\":\"VIVO\",\"isdefault\":0},{\"id\":142,\"fid\":23,\"tagname\":\"魅族\",\"isdefault\":0},{\"id\":143,\"fid\":23,\"tagname\":\"金立\",\"isdefault\":0},{\"id\":111,\"fid\":23,\"tagname\":\"其他\",\"isdefault\":1}]}";
                break;
            case 24:
                result = "{\"status\":1,\"msg\":null,\"data\":[{\"id\":112,\"fid\":24,\"tagname\":\"软件\",\"isdefault\":0},{\"id\":113,\"fid\":24,\"tagname\":\"资料\",\"isdefault\":0},{\"id\":114,\"fid\":24,\"tagname\":\"其他\",\"isdefault\":1}]}";
                break;
            case 28:
                result = "{\"status\":1,\"msg\":null,\"data\":[{\"id\":123,\"fid\":28,\"tagname\":\"三星\",\"isdefault\":0},{\"id\":124,\"fid\":28,\"tagname\":\"小米\",\"isdefault\":0},{\"id\":125,\"fid\":28,\"tagname\":\"华为\",\"isdefault\":0},{\"id\":128,\"fid\":28,\"tagname\":\"中兴\",\"isdefault\":0},{\"id\":129,\"fid\":28,\"tagname\":\"联想\",\"isdefault\":0},{\"id\":130,\"fid\":28,\"tagname\":\"酷派\",\"isdefault\":0},{\"id\":131,\"fid\":28,\"tagname\":\"苹果\",\"isdefault\":0},{\"id\":132,\"fid\":28,\"tagname\":\"HTC\",\"isdefault\":0},{\"id\":138,\"fid\":28,\"tagname\":\"OPPO\",\"isdefault\":0},{\"id\":133,\"fid\":28,\"tagname\":\"其他\",\"isdefault\":1}]}";
                break;
            default:
                break;
        }
        if(!TextUtils.isEmpty(result)) {
            LogUtils.debug("forum", "getForumTypes : " + result);
            ForumTypeBean forumTypeBean = null;
            try {
                forumTypeBean = JSON.parseObject(result, ForumTypeBean.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (forumTypeBean != null && forumTypeBean.status == 1) {
                setForumTags(forumTypeBean.data);
            }
        }
    }

    /**
     * An "extra fid" in the intent replaces the default forum id before the tags for that id are
     * loaded. The two dimensions become the thumbnail edge length and right margin in pixels,
     * truncated from float.
     */
    public void initData() {
        if(getIntent().hasExtra("extra fid")){
            forumFid = getIntent().getIntExtra("extra fid", -1);
        }
        inputMethodManager = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        getLocalForumTypesData(forumFid);

        itemSize = (int) getResources().getDimension(R.dimen.size_100);
        itemMargin = (int) getResources().getDimension(R.dimen.padding_10);
    }

    /**
     * Sets the screen title and reuses the header's iv_feedback image as the send button, routing
     * it to onClick together with the back row.
     */
    public void intiTitleView() {
        TextView mainTitle = (TextView) findViewById(R.id.tv_set_nickname);
        mainTitle.setText("发表主题");
        findViewById(R.id.rl_go_back).setOnClickListener(this);

        sendButton = (ImageView) findViewById(R.id.iv_feedback);
        sendButton.setImageResource(R.drawable.btn_sendforum_bg);
        sendButton.setOnClickListener(this);
        sendButton.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        ImageSelectManager manager = ImageSelectManager.getInstance();
        switch (requestCode) {
            case 1:
                // Proceeds only when the result is not cancelled and the destination file exists;
                // otherwise it returns immediately.
                if (resultCode != RESULT_CANCELED && this.destination != null && destination.exists()) {
                    if (destination.exists()) {
                        Uri uri = Uri.fromFile(destination);
                        ImageSelectManager.ImageItem imageItem = new ImageSelectManager.ImageItem();
                        // The same file URI serves as both path and thumbPath. sendForum later
                        // uploads from thumbPath.
                        imageItem.setPath(uri.toString());
                        imageItem.setThumbPath(uri.toString());
                        ImageSelectManager.getInstance().getSelectedImages().add(imageItem);
                        ImageSelectManager.getInstance().setPending(true);

                        LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(itemSize, itemSize);
                        params.rightMargin = itemMargin;
                        FilterImageView childImageView = new FilterImageView(this);
                        childImageView.setLayoutParams(params);
                        childImageView.setScaleType(ImageView.ScaleType.CENTER);
                        childImageView.setTag(imageItem.getPath());
                        // The thumbnail is decoded from tempImagePath at itemSize by itemSize,
                        // while the item itself records the destination URI.
                        File file = FileUtils.toFile(this.tempImagePath);
                        ImageLoader.getInstance().displayImage(file, childImageView, itemSize, itemSize);
                        childImageView.setOnClickListener(new ImageClickListener(this));
                        selectedImages.add(imageItem);
                        // Nine is the limit: reaching it hides the add-picture view, and any
                        // smaller count shows it.
                        if (selectedImages.size() == 9) {
                            addPicButton.setVisibility(View.GONE);
                        } else {
                            addPicButton.setVisibility(View.VISIBLE);
                        }
                        frameLayout = new FrameLayout(this);
                        frameLayout.addView(childImageView);
                        deleteIcon = new ImageView(this);
                        deleteIcon.setImageResource(R.drawable.btn_delete_bg);
                        deleteIcon.setOnClickListener(new ImageDeleteListener(this));
                        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                        // Gravity.RIGHT (5) and Gravity.TOP (48) share no bits, so 5 + 48 = 53
                        // equals the bitwise OR and pins the delete icon to the top-right corner.
                        layoutParams.gravity = Gravity.RIGHT + Gravity.TOP;
                        frameLayout.addView(deleteIcon, layoutParams);
                        // Inserting before the last child keeps the add-picture view at the end
                        // and keeps the new thumbnail at the same index as its selectedImages
                        // entry.
                        picContainer.addView(frameLayout, picContainer.getChildCount() - 1, params);
                        if(manager != null){
                            manager.setSelectedCount(selectedImages.size());
                        }
                    }
                    // Created on the UI thread, so the Handler runs DelayedPreviewTask on the main
                    // looper 50 ms later, opening the preview on the image just added.
                    Handler handler = new Handler();
                    handler.postDelayed(new DelayedPreviewTask(this), 50);
                    if(manager != null) {
                        // The staged list is emptied after being copied into selectedImages.
                        manager.getSelectedImages().clear();
                    }
                } else {
                    return;
                }
                break;

            case 2:
                if (manager != null) {
                    // Only a pending batch is consumed, and the flag is reset at once. Without the
                    // flag, the staged list is simply cleared below.
                    if (ImageSelectManager.getInstance().isPending()) {
                        ImageSelectManager.getInstance().setPending(false);
                        List<ImageSelectManager.ImageItem> selectedImgs = manager.getSelectedImages();
                        if (selectedImgs == null) {
                            return;
                        }
                        int i;
                        for (i = 0; i < selectedImgs.size(); i++) {
                            LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(itemSize, itemSize);
                            params.rightMargin = itemMargin;
                            final FilterImageView childImageView = new FilterImageView(this);
                            childImageView.setLayoutParams(params);
                            childImageView.setScaleType(ImageView.ScaleType.CENTER);
                            ImageSelectManager.ImageItem imgItem = selectedImgs.get(i);
                            // A null staged item is skipped before any thumbnail or list entry is
                            // added for it.
                            if (imgItem == null) {
                                continue;
                            }
                            // Album items are drawn from their own path, with the size stored on
                            // the item.
                            ImageLoader.getInstance().displayImage(imgItem.getPath(), childImageView, selectedImgs.get(i).getSize());

                            childImageView.setOnClickListener(new ImageClickListener2(this));
                            selectedImages.add(selectedImgs.get(i));

                            if (selectedImages.size() == 9) {
                                addPicButton.setVisibility(View.GONE);
                            } else {
                                addPicButton.setVisibility(View.VISIBLE);
                            }

                            frameLayout = new FrameLayout(this);
                            frameLayout.addView(childImageView);
                            deleteIcon = new ImageView(this);
                            deleteIcon.setImageResource(R.drawable.btn_delete_bg);
                            deleteIcon.setOnClickListener(new ImageDeleteListener2(this));
                            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                            layoutParams.gravity = Gravity.RIGHT + Gravity.TOP;
                            frameLayout.addView(deleteIcon, layoutParams);
                            picContainer.addView(frameLayout, picContainer.getChildCount() - 1, params);
                            ImageSelectManager.getInstance().setSelectedCount(selectedImages.size());
                        }
                        // The staged batch now lives in selectedImages, so it is cleared and the
                        // shared count is set to the local total.
                        selectedImgs.clear();
                        manager.setSelectedCount(selectedImages.size());
                        Handler handler2 = new Handler();
                        handler2.postDelayed(new DelayedPreviewTask2(this), 50);
                    }
                    manager.getSelectedImages().clear();
                } else {
                    return;
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Delete handler for thumbnails added from a captured picture. It closes the popup, removes
     * the matching image and view, then re-syncs the shared count 50 ms later.
     */
    class ImageDeleteListener implements  View.OnClickListener{
        WeakReference<ForumPublishActivity> mActivity;
        ImageDeleteListener(ForumPublishActivity activity){
            mActivity = new WeakReference<ForumPublishActivity>(activity);
        }

        @Override
        public void onClick(View v) {
            if(mActivity == null || mActivity.get() == null){
                return;
            }
            mActivity.get().cancleExpressionPopuWindow();
            mActivity.get().removeSelectedImage(v);
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    ImageSelectManager manager = ImageSelectManager.getInstance();
                    if (manager != null) {
                        manager.setSelectedCount(mActivity.get().selectedImages.size());
                    }
                }
            }, 50L);
        }
    }

    /**
     * Delete handler for thumbnails added from the album batch. It behaves the same as
     * ImageDeleteListener.
     */
    class ImageDeleteListener2 implements  View.OnClickListener{
        WeakReference<ForumPublishActivity> mActivity;
        ImageDeleteListener2(ForumPublishActivity activity){
            mActivity = new WeakReference<ForumPublishActivity>(activity);
        }

        @Override
        public void onClick(View v) {
            if(mActivity == null || mActivity.get() == null){
                return;
            }
            mActivity.get().cancleExpressionPopuWindow();
            mActivity.get().removeSelectedImage(v);
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    ImageSelectManager manager = ImageSelectManager.getInstance();
                    if (manager != null) {
                        manager.setSelectedCount(mActivity.get().selectedImages.size());
                    }
                }
            }, 50L);
        }
    }

    /**
     * Opens the preview at the clicked thumbnail's index, found by comparing against child 0 of
     * each FrameLayout in picContainer. Nothing happens while no image is selected.
     */
    class ImageClickListener implements View.OnClickListener{
        WeakReference<ForumPublishActivity> mActivity;
        ImageClickListener(ForumPublishActivity activity){
            mActivity = new WeakReference<ForumPublishActivity>(activity);
        }

        @Override
        public void onClick(View v) {
            if(mActivity == null || mActivity.get() == null){
                return;
            }
            mActivity.get().cancleExpressionPopuWindow();
            List selectedImgs = mActivity.get().selectedImages;
            for (int i = 0; i < mActivity.get().picContainer.getChildCount(); i++) {
                FrameLayout frameLayout = (FrameLayout) mActivity.get().picContainer.getChildAt(i);
                ImageView imageView = (ImageView) frameLayout.getChildAt(0);
                if (v == imageView) {
                    if ((selectedImgs != null) && (selectedImgs.size() > 0)) {
                        mActivity.get().showPhotoPreview(i);
                    }
                }
            }
        }
    }

    /**
     * Runs 50 ms after a camera result and previews the last, newly added image.
     */
    class DelayedPreviewTask implements  Runnable{

        WeakReference<ForumPublishActivity> mActivity;
        DelayedPreviewTask(ForumPublishActivity activity){
            mActivity = new WeakReference<ForumPublishActivity>(activity);
        }
        @Override
        public void run() {
            if(mActivity == null || mActivity.get() == null){
                return;
            }
            mActivity.get().showPhotoPreview(selectedImages.size() - 1);
        }
    }

    /**
     * Click handler for album thumbnails, with the same index lookup as ImageClickListener.
     */
    class ImageClickListener2 implements View.OnClickListener{
        WeakReference<ForumPublishActivity> mActivity;
        ImageClickListener2(ForumPublishActivity activity){
            mActivity = new WeakReference<ForumPublishActivity>(activity);
        }

        @Override
        public void onClick(View v) {
            if(mActivity == null || mActivity.get() == null){
                return;
            }
            mActivity.get().cancleExpressionPopuWindow();
            List selectedImgs = mActivity.get().selectedImages;
            for (int j = 0; j < mActivity.get().picContainer.getChildCount(); j++) {
                FrameLayout frameLayout = (FrameLayout) mActivity.get().picContainer.getChildAt(j);
                ImageView imageView = (ImageView) frameLayout.getChildAt(0);
                if (v == imageView) {
                    if ((selectedImgs != null) && (selectedImgs.size() > 0)) {
                        mActivity.get().showPhotoPreview(j);
                    }
                }
            }
        }
    }

    /**
     * Runs 50 ms after an album batch and previews its last image.
     */
    class  DelayedPreviewTask2 implements  Runnable{
        WeakReference<ForumPublishActivity> mActivity;
        DelayedPreviewTask2(ForumPublishActivity activity){
            mActivity = new WeakReference<ForumPublishActivity>(activity);
        }

        @Override
        public void run() {
            if(mActivity == null || mActivity.get() == null){
                return;
            }
            mActivity.get().showPhotoPreview(selectedImages.size() - 1);
        }
    }

    @Override
    public void onBackPressed() {
        if(pushFlag == 1 && !pushAppRunning){
            if(AppConfig.getInstance(this).getUserName()!= null && AppConfig.getInstance(this).getToken() != null){
                startActivity(new Intent(getApplicationContext(), MainActivity.class));
                finish();
            }else{
                logOut(this);
            }
        }
        if (previewView.getVisibility() == View.VISIBLE) {
            hidePhotoPreview();
        } else {
            selectedImages.clear();
            ImageSelectManager.getInstance().getSelectedImages().clear();
            ImageSelectManager.getInstance().setSelectedCount(selectedImages.size());
            super.onBackPressed();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.btn_expression:
                if (isChecked) {
                    showExpressionPopuWindow(keyboardHeight);
                } else {
                    cancleExpressionPopuWindow();
                }
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        ForumTypeBo bean = (ForumTypeBo) group.findViewById(checkedId).getTag();
    }

    /**
     * Tracks whether the tag grid is open. tv_forum_type toggles it, and onItemClick resets it
     * when a tag is picked.
     */
    private boolean forumTypeShown;
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.post_add_pic:
            case R.id.btn_selectimg:
                // Below nine images the picker dialog opens at once. At nine, the keyboard is
                // hidden first and SendHandler receives message 0 after 150 ms, which opens the
                // same dialog.
                if(selectedImages.size()<9){
                    showSelectImgDialog();
                }else{
                    inputMethodManager.hideSoftInputFromWindow(messageEdit.getWindowToken(), 0);
                    handler.sendEmptyMessageDelayed(0, 150);
                }
                cancleExpressionPopuWindow();
                break;
            case R.id.rl_go_back:
                // Same push-origin rule as onBackPressed. Only a normal launch just finishes.
                if(pushFlag == 1 && !pushAppRunning){
                    if(AppConfig.getInstance(this).getUserName() != null && AppConfig.getInstance(this).getToken() != null){
                        startActivity(new Intent(getApplicationContext(), MainActivity.class));
                        finish();
                    }else{
                        logOut(this);
                    }
                }else{
                    finish();
                }
                break;
            case R.id.iv_feedback:
                // isFastClick swallows rapid repeat taps, so a double tap does not submit the post
                // twice.
                if (!CommonUtils.isFastClick()) {
                    sendForum();
                }
                break;
            case R.id.tv_forum_type:
                if(forumTypeShown){
                    forumTypeGrid.setVisibility(View.GONE);
                    forumTypeShown = false;
                } else{
                    forumTypeGrid.setVisibility(View.VISIBLE);
                    forumTypeShown = true;
                }
                break;
            case R.id.ll_header_bar_photo_back:
                if (photoOperable) {
                    hidePhotoPreview();
                }
                break;
            case R.id.header_bar_photo_delete:
                if (photoOperable) {
                    // Removes the image shown on the current page, and the thumbnail at the same
                    // container index. Deleting the only image closes the preview. Example: with
                    // three images on page index 1, both lists drop index 1, the counter is
                    // redrawn for the new total, and the adapter is told to refresh.
                    int pos = albumViewPager.getCurrentItem();
                    if (selectedImages.size() > 0) {
                        if (selectedImages.size() == 1) {
                            selectedImages.remove(pos);
                            hidePhotoPreview();
                        } else {
                            selectedImages.remove(pos);
                        }

                        if (selectedImages.size() == 9) {
                            addPicButton.setVisibility(View.GONE);
                        } else {
                            addPicButton.setVisibility(View.VISIBLE);
                        }
                        picContainer.removeView(picContainer.getChildAt(pos));
                        photoCountText.setText(albumViewPager.getCurrentItem() + 1 + "/" + selectedImages.size());
                        //刷新PreView
                        albumViewPager.getAdapter().notifyDataSetChanged();
                        ImageSelectManager manager = ImageSelectManager.getInstance();
                        if(manager != null){
                            manager.setSelectedCount(selectedImages.size());
                        }
                    } else {
                        hidePhotoPreview();
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        if(event.getAction() == MotionEvent.ACTION_UP){
            if(v.getId() == R.id.forum_message ) {
                pictureScrollView.setVisibility(View.VISIBLE);
                inputMethodManager.showSoftInput(v, 0);
                emojiBar.setVisibility(View.VISIBLE);
                expressionCheckBox.setEnabled(true);
                selectImgButton.setEnabled(true);
            }else{
                pictureScrollView.setVisibility(View.GONE);
                expressionCheckBox.setEnabled(false);
                selectImgButton.setEnabled(false);
            }
            cancleExpressionPopuWindow();
        }
        return false;
    }

    /**
     * The badge on the image button is shown while at least one image is selected and hidden at
     * zero.
     */
    public void onImgChanged(){
        if (selectedImages.size() > 0) {
            badgeView.show();
        } else {
            badgeView.hide();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        forumTypeAdapter.setSelectedPosition(position);
        if(forumTags.get(position) != null){
            forumFid = forumTags.get(position).fid;
            forumTid = forumTags.get(position).id;
            forumTypeText.setText(forumTags.get(position).tagname);
            forumTypeAdapter.notifyDataSetChanged();
            forumTypeGrid.setVisibility(View.GONE);
            forumTypeShown = false;
        }

    }

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void onPreImeKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (expressionPopup != null && expressionPopup.isShowing()) {
                cancleExpressionPopuWindow();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(tempFiles != null){
            tempFiles.clear();
            tempFiles = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(tempFiles != null){
            tempFiles.clear();
            tempFiles = null;
        }

    }


    /**
     * Handles the post request's response. The body is parsed on the UI thread. Data present: the
     * result is handed to onPublishForumFinish, the server message is shown, the body is cleared
     * and the screen finishes. No data: only the message is shown. Any exception shows the generic
     * failure toast.
     */
    class SendForumCallback extends AsyncHttpResponseHandler{

        WeakReference<? extends BaseFragmentActivity> mActivity;

        SendForumCallback(BaseFragmentActivity activity, Class clazz){
            mActivity = new WeakReference<BaseFragmentActivity>(activity);
        }

        @Override
        public void onSuccess(final String response) {
            LogUtils.debug("forum", "sendForum onSuccess : " + response);
            // No UI work is queued once the activity is finishing; the progress dialog is still
            // dismissed.
            if(!isFinishing()){
                runOnUiThread(new Runnable() {
                    public void run() {
                        try {
                            ForumPubishBean publishForumBean = JSON.parseObject(response, ForumPubishBean.class);
                            if (null != publishForumBean
                                    && null != publishForumBean.data) {
                                onPublishForumFinish(publishForumBean.data);
                                ToastUtils2.showShort(ForumPublishActivity.this, publishForumBean.msg);
                                messageEdit.setText("");
                                finish();
                            }else{
                                ToastUtils2.showShort(ForumPublishActivity.this, publishForumBean.msg);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastUtils2.showShort(ForumPublishActivity.this, "发表失败，请重试");
                        }
                    }
                });
            }
            dismissProgressDialog();

        }

        @Override
        public void onFailure(Throwable error, String content) {
            ToastUtils2.showShort(ForumPublishActivity.this, "发表失败，请重试");
            dismissProgressDialog();
            super.onFailure(error, content);
        }
    }


    /**
     * Handles the image upload response. With status 1, each data entry's url becomes
     * "[img]url[/img]". With another status the list stays empty and the post is still sent. A new
     * ForumBean is built from the current title and body fields, ForumValidator.addImgTagToContent
     * adds the tags, and sendForumOut posts it. JSON errors show the failure toast.
     */
    class UploadCallback extends AsyncHttpResponseHandler{

        WeakReference<? extends BaseFragmentActivity> mActivity;

        UploadCallback(BaseFragmentActivity activity){
            mActivity = new WeakReference<BaseFragmentActivity>(activity);
        }

        @Override
        public void onSuccess(String result) {
            super.onSuccess(result);

            List<String> imgs = new ArrayList<String>();
            try{
                JSONObject object = new JSONObject(result);
                if (object.optInt("status") == 1) {
                    JSONArray jsonArray = object.optJSONArray("data");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject imgObject = (JSONObject) jsonArray.get(i);
                        String imgUrl = imgObject.optString("url");
                        imgs.add("[img]" + imgUrl + "[/img]");
                    }
                }

                ForumBean bean = new ForumBean();
                bean.setFid(forumFid);
                bean.setTid(forumTid);
                bean.setTitle(titleEdit.getText().toString());
                bean.setCentent(messageEdit.getText().toString());
                bean.setIsApp(1);
                bean = ForumValidator.addImgTagToContent(bean, imgs);
                sendForumOut(bean);
            }catch(Exception e){
                ToastUtils2.showShort(ForumPublishActivity.this, "发表失败，请重试");
            }
        }

        @Override
        public void onFailure(Throwable error, String content) {
            super.onFailure(error, content);
            ToastUtils2.showShort(ForumPublishActivity.this, "发表失败，请重试");
        }

        @Override
        public void onFinish() {
            dismissProgressDialog();
            super.onFinish();
        }
    }



    /**
     * Posted from the worker thread so the image upload request is started on the UI thread, using
     * the form parameters built in postImgs.
     */
    class UploadUiCallback implements  Runnable{

        WeakReference<ForumPublishActivity> mActivity;
        RequestParams requestParams = null;
        ForumBean bean = null;

        UploadUiCallback(ForumPublishActivity activity,RequestParams requestParams, ForumBean bean){
            mActivity = new WeakReference<ForumPublishActivity>(activity);
            this.requestParams = requestParams;
            this.bean = bean;
        }
        @Override
        public void run() {
            if(mActivity == null || mActivity.get() == null){
                return;
            }
            ForumDataService.postForumImgs(mActivity.get(), requestParams, mActivity.get().forumFid, new UploadCallback(mActivity.get()));
        }
    }



    public void postImgs(ForumBean bean, List<String> urls){
        RequestParams params = new RequestParams();
        // The worker uses its own copy, so onResume discarding the shared list does not affect it.
        List<File> tempFiles = this.tempFiles == null ? new ArrayList<File>() : new ArrayList<File>(this.tempFiles);
        // Cached files are reused only when there is one per path, which is the resend case.
        // Otherwise compression starts from an empty list.
        if(tempFiles.size() != urls.size()){
            tempFiles.clear();
        }
        Cursor actualimagecursor = null;


        for (int i = 0; i < urls.size(); i++) {
            try {
                String path = urls.get(i);
                Uri uri = Uri.parse(path);
                String[] proj = {MediaStore.Images.Media.DATA};
                actualimagecursor = getContentResolver().query(uri, proj, null, null, null);
                if(actualimagecursor != null) {
                    int actual_image_column_index = 0;
                    if (actualimagecursor.moveToFirst()) {
                        actual_image_column_index = actualimagecursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                        path = actualimagecursor.getString(actual_image_column_index);
                    } else {
                        path = null;
                    }
                    actualimagecursor.close();
                }else{
                    if(path.startsWith("file:")){
                        path = path.substring(7, urls.get(i).length());
                    }
                }
                if(tempFiles.size() != urls.size()) {
                    // Compresses only when building a fresh list and this index is the next slot,
                    // so file i always belongs to path i. The arguments passed are 100 * 1024
                    // (102400) and 100.
                    if (tempFiles.size() == i) {
                        File imageFile = ImageLoader.getInstance().compressImage(path, AllianceApplication.appContext.getCacheDir().toString() + "/" + i + ".jpeg", 100 * 1024, 100);
                        tempFiles.add(imageFile);
                    }
                }
                params.put("file" + i, tempFiles.get(i));
            } catch (Exception e) {
                if (actualimagecursor != null && !actualimagecursor.isClosed()) {
                    actualimagecursor.close();
                }
                // A null placeholder keeps later indices aligned after a failed path.
                if (tempFiles.size() == i) {
                    tempFiles.add(null);
                }
                e.printStackTrace();
            }
        }
        // Any failure discards the whole batch, so a later send compresses every image again
        // instead of reusing a partial set.
        if (tempFiles.contains(null)) {
            tempFiles.clear();
        }
        this.tempFiles = tempFiles;
        if(!isFinishing()){
            runOnUiThread(new UploadUiCallback(this, params, bean));
        }
    }



    /**
     * For fid 10 or 11 (the fids of the two tags in the fid 0 list), the new post's url is
     * returned to the caller as the activity result. For any other fid, ForumReplyActivity is
     * opened with the title, url, favourite and flower flags, fid and pid. A null data does
     * nothing.
     */
    public void onPublishForumFinish(ForumPublishBo data) {
        if (data != null) {
            if(forumFid == 10 || forumFid == 11){
                Intent intent = new Intent();
                intent.putExtra("extra url", data.url);
                setResult(RESULT_OK, intent);
            }else{
                Intent intent = new Intent(AllianceApplication.appContext, ForumReplyActivity.class);
                if (data.fname != null) {
                    intent.putExtra("extra title",
                            data.fname);
                }
                if (data.url != null) {
                    intent.putExtra("extra url", data.url);
                }
                intent.putExtra("extra favorite", data.isfav);
                intent.putExtra("extra send flower", data.isflower);
                intent.putExtra("extra fid", data.fid);
                intent.putExtra("extra pid", data.pid);
                startActivity(intent);
            }

        }
    }

    /**
     * Creates the popup lazily with the given height and shows it at the bottom centre of
     * rootLayout, unless it is already showing.
     */
    public void showExpressionPopuWindow(int keyboardHeight){
        if(expressionPopup == null) {
            expressionPopup = new ExpressionPopuWindow(this, emojiListener, keyboardHeight);
        }
        if (rootLayout != null && !expressionPopup.isShowing()) {
            expressionPopup.showAtLocation(rootLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }
    }

    /**
     * Each of the three buttons first calls onSelectPictue, so the emoji popup closes whichever is
     * chosen.
     */
    public void showSelectImgDialog() {
        SelectImageDialog dialog = new SelectImageDialog(this);
        dialog.setCameraListener(new DialogCameraListener(this, dialog));
        dialog.setSelectImgListener(new DialogAlbumListener(this, dialog));
        dialog.setCancelListener(new DialogCancelListener(this, dialog));
        dialog.show();
    }


    class DialogCameraListener implements View.OnClickListener{
        WeakReference<ForumPublishActivity> mActivity;
        SelectImageDialog dialog;
        DialogCameraListener(ForumPublishActivity activity, SelectImageDialog dialog){
            mActivity = new WeakReference<ForumPublishActivity>(activity);
            this.dialog = dialog;
        }

        @Override
        public void onClick(View v) {
            if(mActivity == null || mActivity.get() == null){
                return;
            }
            mActivity.get().onSelectPictue();

            dialog.dismiss();
            if(Build.VERSION.SDK_INT < 21) {
                mActivity.get().tempImagePath = FileUtils.getSdcardPath() + "/face.jpg";
            }else{
                mActivity.get().tempImagePath = mActivity.get().getCacheDir().getAbsolutePath() +  "/" + System.currentTimeMillis() + ".jpg";
            }
            if (mActivity.get().tempImagePath != null) {
                IntentUtil.getInstance().setData(mActivity.get()).gotoCapture(mActivity.get().tempImagePath);
            }
        }
    }

    class DialogAlbumListener implements View.OnClickListener{
        WeakReference<ForumPublishActivity> mActivity;
        SelectImageDialog dialog;
        DialogAlbumListener(ForumPublishActivity activity, SelectImageDialog dialog){
            mActivity = new WeakReference<ForumPublishActivity>(activity);
            this.dialog = dialog;
        }

        @Override
        public void onClick(View v) {
            if(mActivity == null || mActivity.get() == null){
                return;
            }
            mActivity.get().onSelectPictue();
            int imgCount = (9 - mActivity.get().selectedImages.size());
            if (imgCount > 0) {
                dialog.dismiss();
                IntentUtil.getInstance().setData(mActivity.get()).gotoSelectMultiPics(9);
            }
        }
    }

    class DialogCancelListener implements View.OnClickListener{
        WeakReference<ForumPublishActivity> mActivity;
        SelectImageDialog dialog;
        DialogCancelListener(ForumPublishActivity activity, SelectImageDialog dialog){
            mActivity = new WeakReference<ForumPublishActivity>(activity);
            this.dialog = dialog;
        }

        @Override
        public void onClick(View v) {
            if(mActivity == null || mActivity.get() == null){
                return;
            }
            mActivity.get().onSelectPictue();
            dialog.dismiss();
        }
    }

    /**
     * Receives the delayed message 0 from onClick, which opens the image dialog once the keyboard
     * has been hidden.
     */
    Handler handler = new SendHandler(this  );

    /**
     * Static, so pending messages hold the activity only weakly; a collected activity makes the
     * message a no-op.
     */
    static class SendHandler extends Handler{
        WeakReference<ForumPublishActivity> mActivity;
        SendHandler(ForumPublishActivity activity){
            mActivity = new WeakReference<ForumPublishActivity>(activity);
        }
        @Override
        public void handleMessage(Message message) {
            if (message.what == 0) {
                if(mActivity == null || mActivity.get() == null){
                    return;
                }
                mActivity.get().showSelectImgDialog();
            }
        }
    }

    /**
     * Builds the post from the two fields and the chosen fid and tid, then validates it with
     * ForumValidator. On success a progress dialog is shown. With images, uploading is handed to
     * UploadTask, and UploadCallback later sends the post. Without images, the post is sent at
     * once.
     */
    public void sendForum() {
        String title = titleEdit.getText().toString();
        String message = messageEdit.getText().toString();
        ForumBean bean = new ForumBean();
        bean.setFid(forumFid);
        bean.setTid(forumTid);
        bean.setTitle(title);
        // Spaces in the content are sent as &nbsp;. The title is sent unchanged.
        message = message.replaceAll(" ", "&nbsp;");
        bean.setCentent(message);
        bean.setIsApp(1);
        if(ForumValidator.validate(this, bean)){
            showProgressDialog();
            if(selectedImages != null && selectedImages.size() > 0){
                List<String> paths = new ArrayList<String>();
                for (int i = 0; i < selectedImages.size(); i++) {
                        // thumbPath is the source passed to postImgs. For camera items it is the
                        // destination file URI.
                        paths.add(selectedImages.get(i).getThumbPath());
                }
                // images are compressed and uploaded off the UI thread
                new Thread(new UploadTask(this, bean, paths)).start();
            }else{
                sendForumOut(bean);
            }
        }
    }


    /**
     * Worker body that calls postImgs with the bean and paths taken at send time, provided the
     * activity is still alive.
     */
    class UploadTask implements Runnable{

        WeakReference<ForumPublishActivity> mActivity;
        ForumBean bean;
        List<String> paths = null;



        UploadTask(ForumPublishActivity activity, ForumBean bean, List<String> paths){
            mActivity = new WeakReference<ForumPublishActivity>(activity);
            this.bean = bean;
            this.paths = paths;
        }
        @Override
        public void run() {
            if(mActivity == null || mActivity.get() == null){
                return;
            }
            mActivity.get().postImgs(bean, paths);
        }
    }


    /**
     * Posts the fields as strings under the keys fid, tid, title, content and isapp. It is reached
     * from sendForum for text-only posts and from UploadCallback once images are uploaded.
     * SendForumCallback handles the reply.
     */
    public void sendForumOut(final ForumBean bean) {
        RequestParams requestParams = new RequestParams();
        requestParams.put("fid", "" + bean.getFid());
        requestParams.put("tid", "" + bean.getTid());
        requestParams.put("title", bean.getTitle());
        requestParams.put("content", bean.getCentent());
        requestParams.put("isapp", "" + bean.getIsApp());

        ForumDataService.sendForum(this, requestParams, bean.getFid(), new SendForumCallback(ForumPublishActivity.this,ForumPubishBean.class));
    }
}
