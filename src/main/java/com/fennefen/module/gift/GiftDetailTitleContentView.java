/*
 * Compound LinearLayout that inflates a title-and-content layout into itself. For each image
 * address it appends a placeholder ImageView to an inner container, which ImageLoader and an
 * ImageFadeThread then fill.
 */
package com.fennefen.module.gift;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennefen.common.utils.CommonUtils;
import com.fennefen.common.utils.ImageLoader;
import com.elrevan.R;

public class GiftDetailTitleContentView extends LinearLayout {

    private LinearLayout imageContainer;

    public GiftDetailTitleContentView(Context context) {
        this(context, null);
    }

    public GiftDetailTitleContentView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GiftDetailTitleContentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(getContext()).inflate(R.layout.gift_detail_title_content_layout, this);
        // The container is looked up once, after the layout has been inflated into this view.
        imageContainer = (LinearLayout) findViewById(R.id.ll_gift_detail_img);
    }

    public void setTitle(String title) {
        TextView tView = (TextView) findViewById(R.id.gift_detail_group_title);
        tView.setText(title);
    }

    public void setContent(String content, final String[] imgAddress) {
        TextView tView = (TextView) findViewById(R.id.gift_detail_group_content);
        tView.setText(content);
        // Images are appended to the container, so repeated calls add to earlier ones. A null or
        // empty array sets the text only.
        if (imgAddress != null && imgAddress.length > 0) {
            for (String fileLocation : imgAddress) {
                addImage(fileLocation);
            }
            invalidate();
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    public void addImage(final String fileLocation) {
        // Does nothing when the container was not found.
        if (imageContainer != null) {
            ImageView imageView = new ImageView(getContext());
            imageView.setImageResource(R.drawable.gift_default);
            imageView.setScaleType(ImageView.ScaleType.CENTER);
            imageView.setBackgroundColor(getResources().getColor(R.color.gift_default_color));
            // Width is the screen width minus two dimen_15 margins, and height is that minus two
            // more. For example, a 1080 px screen with dimen_15 at 45 px gives a width of 990 and
            // a height of 900.
            final int imgWidth = CommonUtils.getScreenWidth() - getResources().getDimensionPixelSize(R.dimen.dimen_15) * 2;
            final int imgHeight = imgWidth - getResources().getDimensionPixelSize(R.dimen.dimen_15) * 2;
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(imgWidth, imgHeight);
            params.setMargins(getResources().getDimensionPixelSize(R.dimen.dimen_15), getResources().getDimensionPixelSize(R.dimen.dimen_7), getResources().getDimensionPixelSize(R.dimen.dimen_15), 0);
            imageContainer.addView(imageView, params);

            // The thread gets the view and width and is started before ImageLoader begins its own
            // load into the same view.
            ImageFadeThread imageFadeThread = new ImageFadeThread(this, fileLocation, imgWidth, imageView);
            imageFadeThread.start();
            ImageLoader.getInstance().display(fileLocation, imageView, imgWidth, imgHeight, ImageView.ScaleType.FIT_XY);
        }

    }

}
