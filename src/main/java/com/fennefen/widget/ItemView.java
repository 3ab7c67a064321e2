/*
 * Builds a settings-style row entirely in code: a left group of icon, title and tip and a right
 * group of content text and arrow. Each group is a horizontal LinearLayout pinned to one side of
 * this RelativeLayout and centred vertically. The constructor reads the XML attributes once, after
 * the child views exist. Afterwards the setters and setTipVisible change those same child views
 * directly.
 */
package com.fennefen.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elrevan.R;

/**
 * A row of the person and settings pages: icon, title, content text on the right, a red tip and
 * an arrow. In XML: app:itemTitle, app:itemContent, app:itemIcon, app:itemShowArrow.
 */
public class ItemView extends RelativeLayout {

	/** tip styles of setTipVisible: a red dot, or a red "NEW" label */
	public static final int TIP_DOT = 1;
	public static final int TIP_NEW = 2;

	private final ImageView iconView;
	private final TextView titleView;
	private final TextView contentView;
	private final TextView tipView;
	private final TextView arrowView;

	public ItemView(Context context) {
		this(context, null);
	}

	public ItemView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// dp rounds to the nearest pixel, so at density 1.5 the 15 dp padding becomes 23 px.
		// Vertical padding is zero, and the 48 dp minimum height keeps the row tall enough to tap.
		int pad = dp(15);
		setPadding(pad, 0, pad, 0);
		setMinimumHeight(dp(48));
		setClickable(true);
		// The super constructor has already applied any android:background from XML, so the
		// default fill is used only when none was given.
		if (getBackground() == null) {
			setBackgroundColor(0xFFFFFFFF);
		}

		LinearLayout left = new LinearLayout(context);
		left.setOrientation(LinearLayout.HORIZONTAL);
		left.setGravity(Gravity.CENTER_VERTICAL);
		iconView = new ImageView(context);
		// Hidden until an itemIcon attribute supplies an image. While it is GONE, its 10 dp right
		// margin takes no space in the LinearLayout.
		iconView.setVisibility(View.GONE);
		LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(dp(22), dp(22));
		iconParams.rightMargin = dp(10);
		left.addView(iconView, iconParams);
		titleView = new TextView(context);
		titleView.setTextColor(0xFF333333);
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		titleView.setSingleLine(true);
		left.addView(titleView);
		tipView = new TextView(context);
		tipView.setVisibility(View.GONE);
		tipView.setTextColor(0xFFFFFFFF);
		tipView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
		tipView.setGravity(Gravity.CENTER);
		// A corner radius of 8 dp on the 8 dp dot makes it round, and gives the wrapped NEW label
		// rounded ends.
		GradientDrawable tipBackground = new GradientDrawable();
		tipBackground.setColor(0xFFE53935);
		tipBackground.setCornerRadius(dp(8));
		tipView.setBackgroundDrawable(tipBackground);
		LinearLayout.LayoutParams tipParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		tipParams.leftMargin = dp(6);
		left.addView(tipView, tipParams);
		RelativeLayout.LayoutParams leftParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		leftParams.addRule(CENTER_VERTICAL);
		leftParams.addRule(ALIGN_PARENT_LEFT);
		addView(left, leftParams);

		LinearLayout right = new LinearLayout(context);
		right.setOrientation(LinearLayout.HORIZONTAL);
		right.setGravity(Gravity.CENTER_VERTICAL);
		contentView = new TextView(context);
		contentView.setTextColor(0xFF999999);
		contentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		contentView.setSingleLine(true);
		// Long content is cut with an ellipsis on a single line rather than wrapping and making
		// the row taller.
		contentView.setEllipsize(TextUtils.TruncateAt.END);
		right.addView(contentView);
		arrowView = new TextView(context);
		arrowView.setText("›");
		arrowView.setTextColor(0xFFBBBBBB);
		arrowView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
		LinearLayout.LayoutParams arrowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		arrowParams.leftMargin = dp(6);
		right.addView(arrowView, arrowParams);
		RelativeLayout.LayoutParams rightParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		rightParams.addRule(CENTER_VERTICAL);
		rightParams.addRule(ALIGN_PARENT_RIGHT);
		addView(right, rightParams);

		// attrs is null when the view is created from code; then title and content stay empty, no
		// icon is shown and the arrow keeps its default VISIBLE state.
		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ItemView);
			titleView.setText(a.getString(R.styleable.ItemView_itemTitle));
			contentView.setText(a.getString(R.styleable.ItemView_itemContent));
			// Resource id 0 means the attribute is absent, so the icon view stays GONE.
			int icon = a.getResourceId(R.styleable.ItemView_itemIcon, 0);
			if (icon != 0) {
				iconView.setImageResource(icon);
				iconView.setVisibility(View.VISIBLE);
			}
			// itemShowArrow defaults to true, so the arrow shows unless the XML turns it off.
			arrowView.setVisibility(a.getBoolean(R.styleable.ItemView_itemShowArrow, true) ? View.VISIBLE : View.GONE);
			// The TypedArray must be recycled after use, so every value is read before this point.
			a.recycle();
		}
	}

	/**
	 * Converts dp to pixels with the display density, adding 0.5 before truncation to round: 10 dp
	 * at density 1.75 is 17.5 + 0.5, giving 18.
	 */
	private int dp(float value) {
		return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
	}

	public void setItemTitle(String title) {
		titleView.setText(title);
	}

	/**
	 * Returns the title TextView's current text as a String, including text that came from
	 * itemTitle.
	 */
	public String getItemTitle() {
		return titleView.getText().toString();
	}

	public void setContentText(String text) {
		contentView.setText(text);
	}

	public String getContentText() {
		return contentView.getText().toString();
	}

	/**
	 * Shows or hides the red tip next to the title.
	 * @param style TIP_DOT (1) a dot, TIP_NEW (2) a "NEW" label
	 */
	public void setTipVisible(boolean visible, int style) {
		// Hiding only changes visibility. The size, text and padding from the last call remain
		// until the tip is shown again.
		if (!visible) {
			tipView.setVisibility(View.GONE);
			return;
		}
		// Any style other than TIP_NEW is drawn as the dot: a fixed 8 dp square with no text or
		// padding. TIP_NEW wraps the NEW text and adds 5 dp of padding on the left and right.
		setSize(tipView, style == TIP_NEW ? LinearLayout.LayoutParams.WRAP_CONTENT : dp(8),
				style == TIP_NEW ? LinearLayout.LayoutParams.WRAP_CONTENT : dp(8));
		tipView.setText(style == TIP_NEW ? "NEW" : "");
		tipView.setPadding(style == TIP_NEW ? dp(5) : 0, 0, style == TIP_NEW ? dp(5) : 0, 0);
		tipView.setVisibility(View.VISIBLE);
	}

	/**
	 * Writes width and height into the view's existing layout params and sets them back so the
	 * parent lays the view out again. The params must already exist; this holds for tipView
	 * because it was added with LinearLayout params.
	 */
	private static void setSize(View view, int width, int height) {
		android.view.ViewGroup.LayoutParams params = view.getLayoutParams();
		params.width = width;
		params.height = height;
		view.setLayoutParams(params);
	}
}
