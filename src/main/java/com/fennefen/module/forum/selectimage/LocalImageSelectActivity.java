/*
 * Shows the images of one local folder as a grid with a checkbox on each, plus a full-screen pager
 * preview that opens over the grid. onCreate binds the views and reads the folder name, a result
 * flag and the selection limit from the intent. loadImages then starts a background LoadImagesTask
 * and takes the selected list from ImageSelectManager. Checkboxes in the grid and in the preview
 * all report to onCheckedChanged, which adds or removes items within the limit and relabels both
 * finish buttons. Finishing marks the manager's result ready, closes LocalAlbumActivity through
 * ActivityStack and sets a result code chosen from the flag.
 */
package com.fennefen.module.forum.selectimage;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fennefen.common.baseui.BaseFragmentActivity;
import com.fennefen.common.utils.ActivityStack;
import com.fennefen.common.utils.ImageLoader;
import com.fennefen.common.utils.ToastUtils2;
import com.fennefen.module.forum.selectimage.ImageSelectManager.ImageItem;
import uk.co.senab.photoview.PhotoViewAttacher;
import com.elrevan.R;

import java.util.ArrayList;
import java.util.List;

public class LocalImageSelectActivity extends BaseFragmentActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, PhotoViewAttacher.OnPhotoTapListener {

    public final static String LOCAL_FOLDER_NAME = "local_folder_name";
    private View albumTitleBar;
    TextView albumTitle;
    TextView finishButton;
    TextView headerFinishButton;
    AlbumViewPager viewPager;
    private View pagerView;
    TextView photoCountView;
    CheckBox checkBox;
    LinearLayout loadingLayout;

    private View headerBar;
    private View bottomBar;

    /**
     * showPreview does nothing while this is null or empty, even when previewing only the selected
     * images.
     */
    List<ImageItem> images = null;
    ImageSelectManager imageManager = ImageSelectManager.getInstance();
    List<ImageItem> selectedImages;
    boolean closeOnBack = true;
    String folderName;
    private GridView gridView;

    /**
     * Read from the "flag" extra. In onClick, 1 maps to result code 3, 2 to code 4, and the
     * default -1 to code 2; any other value sets no result.
     */
    private int selectFlag = -1;
    ImageAdapter adapter;
    /**
     * Read from the "mMaxSelectImg" extra, with -1 when it is absent. At -1 or 0 the limit test in
     * onCheckedChanged rejects every new selection, because a sum of sizes is always at least
     * that.
     */
    int maxSelectCount = 0;
    /**
     * The grid adapter keeps this same list reference, so changes to this list must be followed by
     * notifyDataSetChanged to show up.
     */
    List<ImageItem> displayList = new ArrayList<>();
    private Button previewButton;

    private ImageView photoBackButton;

    /**
     * The background load runs only when a folder name was given. The selected list is taken and
     * the ready flag cleared right away, before the task finishes. A result is marked ready again
     * only by the finish buttons.
     */
    private void loadImages() {
        if (folderName != null) {
            new Thread(new LoadImagesTask(this)).start();
        }
        selectedImages = imageManager.getSelectedImages();
        ImageSelectManager.getInstance().setResultReady(false);
    }

    /**
     * 显示已选择或图片被点击的预览，其中source = 0表示图片被点击的预览，1表示所有已选择图片的预览
     */
    final void showPreview(int index, int source) {
        if (images == null || images.size() < 1)
            return;
        // An index above the list size falls back to the first image.
        if (index > images.size())
            index = 0;

        pagerView.setVisibility(View.VISIBLE);
        if (source == 0) {
            checkBox.setVisibility(View.VISIBLE);
            viewPager.setAdapter(viewPager.new LocalViewPagerAdapter(images));
            viewPager.setCurrentItem(index);

            photoCountView.setText((index + 1) + "/" + images.size());
            // setCurrentItem(0) on a freshly set adapter does not change the page, so the checkbox
            // is bound to the first image here directly.
            if (index == 0) {
                checkBox.setTag(images.get(index));
                // The checked state matches list membership. Any onCheckedChanged call this fires
                // therefore leaves the list unchanged and only relabels the buttons.
                checkBox.setChecked(selectedImages.contains(images.get(index)));
            }
        } else {
            // Selected-only preview: the checkbox is hidden and no current item is set, so the
            // pager starts at the first selected image.
            checkBox.setVisibility(View.GONE);
            viewPager.setAdapter(viewPager.new LocalViewPagerAdapter(selectedImages));
            photoCountView.setText((index + 1) + "/" + (selectedImages).size());
        }
        AnimationSet animSet = new AnimationSet(true);
        // The pivots are absolute pixels at the centre of the pager view. The 300 ms scale
        // outlasts the 200 ms fade-in.
        ScaleAnimation scaleAnimation = new ScaleAnimation(0.9f, 1f, 0.9f, 1f, pagerView.getWidth() / 2, pagerView.getHeight() / 2);
        scaleAnimation.setDuration(300);
        animSet.addAnimation(scaleAnimation);
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.1f, 1.0f);
        alphaAnimation.setDuration(200);
        animSet.addAnimation(alphaAnimation);
        pagerView.startAnimation(animSet);
    }

    private void hidePreview() {
        // Visibility is set to GONE before the shrink-and-fade animation starts on the view.
        pagerView.setVisibility(View.GONE);
        AnimationSet animSet = new AnimationSet(true);
        ScaleAnimation animation = new ScaleAnimation(1f, 0.9f, 1f, 0.9f, pagerView.getWidth() / 2, pagerView.getHeight() / 2);
        animation.setDuration(200);
        animSet.addAnimation(animation);
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
        alphaAnimation.setDuration(200);
        animSet.addAnimation(alphaAnimation);
        pagerView.startAnimation(animSet);
        // Refreshes the grid so that checks toggled inside the preview show on the thumbnails.
        BaseAdapter adapter = (BaseAdapter) gridView.getAdapter();
        adapter.notifyDataSetChanged();
        animation.setAnimationListener(new AnimationEndListener(this));
    }

    @Override
    public void onBackPressed() {
        // While the preview is open, back only closes the preview, and only when closeOnBack is
        // set. The activity is not finished.
        if (pagerView.getVisibility() == View.VISIBLE) {
            if (closeOnBack) {
                hidePreview();
            }
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        if (!isChecked) {
            // The tag on every checkbox that reports here is the ImageItem it stands for.
            if (selectedImages.contains(compoundButton.getTag()))
                selectedImages.remove(compoundButton.getTag());
        } else {
            if (!selectedImages.contains(compoundButton.getTag())) {
                // The limit counts this list plus the manager's getSelectedCount. For example,
                // with a limit of 9, 3 selected here and 6 elsewhere, 3 + 6 = 9 >= 9, so the toast
                // shows and the check is undone.
                if (selectedImages.size() + ImageSelectManager.getInstance().getSelectedCount() >= maxSelectCount) {
                    Toast.makeText(this, "最多选择" + maxSelectCount + "张图片", Toast.LENGTH_SHORT).show();
                    // Unchecking re-enters this method with isChecked false. Since the item was
                    // never added, nothing is removed and the buttons are relabelled there, so
                    // returning here skips nothing.
                    compoundButton.setChecked(false);
                    return;
                }
                selectedImages.add((ImageItem) compoundButton.getTag());
            }
        }
        // Both buttons show the combined count over the limit. For example, 2 here plus 1
        // elsewhere with a limit of 9 gives "完成(3/9)". At 0 the buttons are disabled.
        if (selectedImages.size() + ImageSelectManager.getInstance().getSelectedCount() <= 0) {
            finishButton.setText("完成(0/" + maxSelectCount + ")");
            finishButton.setEnabled(false);
            headerFinishButton.setText("完成(0/" + maxSelectCount + ")");
            headerFinishButton.setEnabled(false);
        } else {
            finishButton.setText("完成(" + (selectedImages.size() + ImageSelectManager.getInstance().getSelectedCount()) + "/" + maxSelectCount + ")");
            finishButton.setEnabled(true);
            headerFinishButton.setText("完成(" + (selectedImages.size() + ImageSelectManager.getInstance().getSelectedCount()) + "/" + maxSelectCount + ")");
            headerFinishButton.setEnabled(true);
        }
        return;
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Preview opens the selected images at index 0 in selected-only mode, or shows a toast
            // when nothing is selected.
            case R.id.btn_preview:
                if (selectedImages.size() > 0) {
                    showPreview(0, 1);
                } else {
                    ToastUtils2.show("请选择图片");
                }
                return;
            case R.id.header_bar_photo_back:
                if (closeOnBack)
                    hidePreview();
                return;
            case R.id.album_finish:
            case R.id.header_finish:
                // Closes the album list before returning, so the caller receives the result
                // directly.
                ActivityStack.getInstance().finishActivity(LocalAlbumActivity.class);
                ImageSelectManager.getInstance().setResultReady(true);
                if (selectFlag != -1) {
                    if (selectFlag == 1) {
                        setResult(3);
                    }
                    if (selectFlag == 2) {
                        setResult(4);
                    }
                } else {
                    setResult(2);
                }
                finish();
                return;
            // Leaving through the album back button skips setResultReady(true), so the manager
            // keeps the false set in loadImages.
            case R.id.ll_album_back:
                finish();
                return;
            default:
                return;
        }
    }

    /**
     * Grid adapter over a list of ImageItem. A null list counts as empty.
     */
    public class ImageAdapter extends BaseAdapter {

        private class ViewHolder {
            CheckBox checkBox;
            ImageView thumbnail;

            private ViewHolder() {
            }

        }

        Context context;
        List<ImageItem> items;


        public ImageAdapter(Context context, List<ImageItem> items) {
            this.context = context;
            this.items = items;
        }

        private void setItems(List<ImageItem> items) {
            this.items = items;
            notifyDataSetChanged();
        }

        /**
         * Returns null for positions at or past the end.
         */
        public ImageItem getItemAt(int location) {
            if (location < items.size())
                return items.get(location);
            return null;
        }

        @Override
        public int getCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public Object getItem(int position) {
            return getItemAt(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A recycled view is reused only when it carries a holder tag. Otherwise a new row is
            // inflated and its checkbox is wired once to the activity.
            if (convertView != null && convertView.getTag() != null) {
                holder = (ViewHolder) convertView.getTag();
            } else {
                holder = new ViewHolder();
                convertView = getLayoutInflater().inflate(R.layout.item_select_image, null);
                holder.thumbnail = (ImageView) convertView.findViewById(R.id.imageView);
                holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkbox);
                holder.checkBox.setOnCheckedChangeListener(LocalImageSelectActivity.this);
                convertView.setTag(holder);
            }

            ImageView imageView = holder.thumbnail;
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ImageItem item = items.get(position);
            ImageLoader.getInstance().display(item.getPath(), imageView, item.getExtra());
            // The tag must be set before setChecked. A recycled checkbox still holds its old item,
            // and a listener call fired by setChecked would otherwise add or remove that old item.
            holder.checkBox.setTag(item);
            holder.checkBox.setChecked(selectedImages.contains(item));
            // A new listener is made on every bind so that it carries this row's current position.
            imageView.setOnClickListener(new ImageClickListener(ImageAdapter.this, position));
            return convertView;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_local_image_select);
        // Without an available manager the activity closes before any view is bound.
        if (!ImageSelectManager.getInstance().isAvailable()) {
            finish();
            return;
        }
        loadingLayout = (LinearLayout) findViewById(R.id.ll_loading);
        albumTitle = (TextView) findViewById(R.id.album_title);
        finishButton = (TextView) findViewById(R.id.album_finish);
        headerFinishButton = (TextView) findViewById(R.id.header_finish);
        gridView = (GridView) findViewById(R.id.gridview);
        albumTitleBar = findViewById(R.id.album_title_bar);
        viewPager = (AlbumViewPager) findViewById(R.id.albumviewpager);
        pagerView = findViewById(R.id.pagerview);
        photoCountView = (TextView) findViewById(R.id.header_bar_photo_count);

        viewPager.setOnPageChangeListener(pageChangeListener);
        viewPager.setOnSingleTapListener(this);

        photoBackButton = (ImageView) findViewById(R.id.header_bar_photo_back);
        headerBar = findViewById(R.id.album_item_header_bar);
        bottomBar = findViewById(R.id.ll_bottom_bar);
        checkBox = (CheckBox) findViewById(R.id.checkbox);
        checkBox.setOnCheckedChangeListener(this);

        photoBackButton.setOnClickListener(this);
        finishButton.setOnClickListener(this);
        headerFinishButton.setOnClickListener(this);
        findViewById(R.id.ll_album_back).setOnClickListener(this);
        previewButton = (Button) findViewById(R.id.btn_preview);
        previewButton.setOnClickListener(this);
        if (getIntent() != null) {
            folderName = getIntent().getStringExtra(LOCAL_FOLDER_NAME);
            selectFlag = getIntent().getIntExtra("flag", -1);
            maxSelectCount = getIntent().getIntExtra("mMaxSelectImg", -1);
        }
        // The adapter is attached to the grid before loading starts, so the grid exists while
        // images arrive.
        adapter = new ImageAdapter(this, displayList);
        gridView.setAdapter(adapter);
        loadImages();
    }

    /**
     * A field initialiser runs before onCreate, so the listener already exists when the pager is
     * given it.
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new PageChangeListener(this);

    @Override
    public void onPhotoTap(View view, float x, float y) {
        // A tap in the preview toggles both bars together. One AlphaAnimation instance drives both
        // of them.
        if (headerBar.getVisibility() == View.VISIBLE && bottomBar.getVisibility() == View.VISIBLE) {
            AlphaAnimation animation = new AlphaAnimation(1.0f, 0.0f);
            animation.setDuration(300);
            headerBar.startAnimation(animation);
            headerBar.setVisibility(View.GONE);
            bottomBar.startAnimation(animation);
            bottomBar.setVisibility(View.GONE);
        } else {
            headerBar.setVisibility(View.VISIBLE);
            bottomBar.setVisibility(View.VISIBLE);
            AlphaAnimation animation = new AlphaAnimation(0.0f, 1.0f);
            animation.setDuration(300);
            headerBar.startAnimation(animation);
            bottomBar.startAnimation(animation);
        }
    }
}
