/*
 * Shows a queue of full-screen guide pages inside a Dialog. Callers queue pages through the
 * addPage methods and then call show, which builds a dim dialog holding an
 * InnerChildRelativeLayout. show then posts the first page through a target view's queue. Each
 * time showNextPage runs, it polls one page and lets addGuideItems rebuild the container. For each
 * visible target, addGuideItems places a snapshot ImageView at the target's position and puts a
 * hint beside the union of the targets. When autoAdvance is on, message 1 advances the pages. A
 * tap or back press on a skippable page advances only while that message is pending. Once the
 * queue is empty, the dialog is dismissed.
 */
package com.fennefen.common.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.LinkedList;

public class GuideHelper {
	public interface OnGuideDismissListener {
		public void onDissimiss();
	}

	/**
	 * One hint. customView, or else the image resource, is shown beside the union of targetViews.
	 * With no targets, the hint is placed against the container's edges.
	 */
	public static class GuideItem {
		private View customView;
		private int imageRes;
		private Drawable background;
		int gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
		boolean highlight = true;
		View[] targetViews;
		private int horizontalOffset;
		private int verticalOffset;
		View.OnClickListener clickListener;

		public GuideItem(View customView, View... targetViews) {
			this(customView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, targetViews);
		}

		public GuideItem(View customView, int align, View... targetViews) {
			this.gravity = align;
			this.customView = customView;
			this.targetViews = targetViews;
		}
	}

	/**
	 * A skippable page advances on a tap or back press. A non-skippable page passes these events
	 * to clickListener instead.
	 */
	class GuidePage {
		private GuideItem[] items;
		boolean skippable = true;
		View.OnClickListener clickListener;

		public GuidePage(boolean skippable, View.OnClickListener listener, GuideItem[] items) {
			this.skippable = skippable;
			this.items = items;
			this.clickListener = listener;
		}
	}

	/**
	 * Pages are consumed as they are polled, so a page that has been shown does not come back on a
	 * later show.
	 */
	LinkedList<GuidePage> pages = new LinkedList<GuidePage>();
	private Dialog dialog;
	private RelativeLayout container;
	private boolean autoAdvance;
	private long showTime = -1L;
	OnGuideDismissListener dismissListener;
	GuidePage currentPage;
	private Activity activity;

	public GuideHelper(Activity activity) {
		this.activity = activity;
	}

	/**
	 * This clears the container and rebuilds it for one page. The order matters: the highlight
	 * snapshot is added first, with id count, so the hint's RelativeLayout rules can anchor to it.
	 */
	private void addGuideItems(RelativeLayout container, GuideItem... items) {
		container.removeAllViews();
		int[] point = new int[2];
		// The container's screen y is subtracted from each target's y. For example, a target at
		// screen y 300 inside a container at y 75 gets topMargin 225.
		container.getLocationOnScreen(point);
		// count is incremented for each item before it is used. Every snapshot belonging to one
		// item shares that item's id.
		int count = 89598;
		if (Build.VERSION.SDK_INT >= 17) {
			count = View.generateViewId();
		}
		for (GuideItem item : items) {
			count++;
			if (item.targetViews != null && item.targetViews.length != 0) {
				Rect rect = null;
				View[] targetViews = item.targetViews;
				int[] location = new int[2];
				for (View targetView : targetViews) {
					// Hidden targets are skipped. If none is visible, rect stays null and the item
					// adds nothing.
					if (targetView.getVisibility() != View.VISIBLE) {
						continue;
					}
					targetView.getLocationOnScreen(location);
					location[1] -= point[1];
					int width = targetView.getMeasuredWidth();
					int height = targetView.getMeasuredHeight();
					// A view that has not been measured yet is measured from its layout params, so
					// that off-screen or freshly built targets can still be highlighted.
					if (width <= 0 || height <= 0) {
						ViewGroup.LayoutParams targetLayoutParams = targetView.getLayoutParams();
						targetView.measure(targetLayoutParams.width, targetLayoutParams.height);
						width = targetView.getMeasuredWidth();
						height = targetView.getMeasuredHeight();
					}
					if (width > 0 && height > 0) {
						// The drawing cache is passed through createBitmap before it is destroyed
						// below. When there is no cache, the view is drawn into a new RGB_565
						// bitmap.
						if (item.highlight) {
							targetView.setDrawingCacheEnabled(true);
							targetView.buildDrawingCache();
							Bitmap cacheBitmap = targetView.getDrawingCache();
							if (cacheBitmap != null) {
								cacheBitmap = Bitmap.createBitmap(cacheBitmap);
							} else {
								cacheBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
								Canvas c = new Canvas(cacheBitmap);
								targetView.draw(c);
							}
							targetView.setDrawingCacheEnabled(false);
							targetView.destroyDrawingCache();
							final ImageView image = new ImageView(activity);
							image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
							image.setImageBitmap(cacheBitmap);
							image.setId(count);
							if (item.background != null) {
								if (Build.VERSION.SDK_INT >= 16) {
									image.setBackground(item.background);
								} else {
									image.setBackgroundDrawable(item.background);
								}
							}
							if (item.clickListener != null) {
								image.setOnClickListener(item.clickListener);
							}
							RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
							// The snapshot sits exactly over the target, so the target appears lit
							// through the dim backdrop.
							p.leftMargin = location[0];
							p.topMargin = location[1];
							container.addView(image, p);
						}

						// rect grows to the union of the visible targets. For example,
						// (0,0,100,50) and (150,20,250,80) give (0,0,250,80).
						if (rect == null) {
							rect = new Rect(location[0], location[1], location[0] + width, location[1] + height);
						} else {
							if (rect.left > location[0]) {
								rect.left = location[0];
							}
							if (rect.right < location[0] + width) {
								rect.right = location[0] + width;
							}
							if (rect.top > location[1]) {
								rect.top = location[1];
							}
							if (rect.bottom < location[1] + height) {
								rect.bottom = location[1] + height;
							}
						}
					}
				}
				if (rect != null) {
					RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
					View textView = null;
					int width;
					int height;
					// A custom view is measured with WRAP_CONTENT as its spec. An image hint is
					// sized to its decoded bitmap instead.
					if (item.customView != null) {
						textView = item.customView;
						textView.measure(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
						width = textView.getMeasuredWidth();
						height = textView.getMeasuredHeight();
					} else {
						Bitmap b = BitmapFactory.decodeResource(activity.getResources(), item.imageRes);
						height = b.getHeight();
						width = b.getWidth();
						ImageView iv = new ImageView(activity);
						textView = iv;
						params1.width = width;
						params1.height = height;

						iv.setImageBitmap(b);
					}
					// Horizontal placement against the highlight with id count. Centering example: rect 200 wide with an
					// 80-wide hint gives rightMargin 60. The left/default case pushes the hint's
					// right edge back by the whole rect width.
					switch (item.gravity & Gravity.HORIZONTAL_GRAVITY_MASK) {
						case Gravity.CENTER_HORIZONTAL:
							params1.rightMargin = rect.width() / 2 - width / 2;
							params1.addRule(RelativeLayout.ALIGN_RIGHT, count);
							break;
						case Gravity.RIGHT:
							params1.addRule(RelativeLayout.RIGHT_OF, count);
							break;
						case Gravity.LEFT:
						default:
							params1.rightMargin += rect.width();
							params1.addRule(RelativeLayout.ALIGN_RIGHT, count);
							break;
					}
					// The default puts the hint just below rect; TOP puts it just above.
					switch (item.gravity & Gravity.VERTICAL_GRAVITY_MASK) {
						case Gravity.CENTER_VERTICAL:
							params1.topMargin = rect.height() / 2 - height / 2;
							params1.addRule(RelativeLayout.ALIGN_TOP, count);
							break;
						case Gravity.TOP:
							params1.bottomMargin = rect.height();
							params1.addRule(RelativeLayout.ALIGN_BOTTOM, count);
							break;
						case Gravity.BOTTOM:
						default:
							params1.topMargin = rect.height();
							params1.addRule(RelativeLayout.ALIGN_TOP, count);
							break;
					}
					// The offsets are applied to both opposite margins. For example, a
					// horizontalOffset of 20 adds 20 on the left and removes 20 on the right, so
					// the hint moves right whichever edge it is aligned to.
					params1.leftMargin += item.horizontalOffset;
					params1.rightMargin -= item.horizontalOffset;
					params1.topMargin += item.verticalOffset;
					params1.bottomMargin -= item.verticalOffset;
					container.addView(textView, params1);
				}
			} else {

				// With no targets, the hint aligns to the container itself. For the boolean parent
				// rules, count only serves as a non-zero value that means true.
				RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				switch (item.gravity & Gravity.HORIZONTAL_GRAVITY_MASK) {
					case Gravity.CENTER_HORIZONTAL:
						p.addRule(RelativeLayout.CENTER_HORIZONTAL);
						break;
					case Gravity.RIGHT:
						p.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, count);
						break;
					case Gravity.LEFT:
					default:
						p.addRule(RelativeLayout.ALIGN_PARENT_LEFT, count);
						break;
				}
				switch (item.gravity & Gravity.VERTICAL_GRAVITY_MASK) {
					case Gravity.CENTER_VERTICAL:
						p.addRule(RelativeLayout.CENTER_VERTICAL, count);
						break;
					case Gravity.TOP:
						p.addRule(RelativeLayout.ALIGN_PARENT_TOP, count);
						break;
					case Gravity.BOTTOM:
					default:
						p.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, count);
						break;
				}
				View contentView = null;
				if (item.customView != null) {
					contentView = item.customView;
				} else {
					Bitmap b = BitmapFactory.decodeResource(activity.getResources(), item.imageRes);
					ImageView iv = new ImageView(activity);
					contentView = iv;
					iv.setImageBitmap(b);
				}
				if (item.clickListener != null) {
					contentView.setOnClickListener(item.clickListener);
				}
				p.leftMargin += item.horizontalOffset;
				p.rightMargin -= item.horizontalOffset;
				p.topMargin += item.verticalOffset;
				p.bottomMargin -= item.verticalOffset;
				container.addView(contentView, p);
			}
		}
		// The click listener is replaced on every page and reads currentPage when the click
		// happens.
		container.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (currentPage.skippable) {
					// The pending message exists only when autoAdvance is on. Removing it before
					// advancing stops the timer from skipping a second page.
					if (handler.hasMessages(1)) {
						handler.removeMessages(1);
						showNextPage();
					}
				} else {
					if (currentPage.clickListener != null) {
						currentPage.clickListener.onClick(v);
					}
				}
			}
		});
	}

	/**
	 * The handler runs on the main looper, because showNextPage changes views. Message 1 means
	 * "advance".
	 */
	Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				showNextPage();
			}
		}
	};

	/**
	 * This looks for the first target view across all queued pages. If one is found, the first
	 * page is run through that view's message queue rather than immediately, so screen positions
	 * are read later than the call to show.
	 */
	private void postLayoutWhenReady() {
		View v = null;
		for (GuidePage p : pages) {
			for (GuideItem item : p.items) {
				if (item.targetViews != null && item.targetViews.length > 0) {
					v = item.targetViews[0];
					break;
				}
			}
			if (v != null) {
				break;
			}
		}
		Runnable r = new Runnable() {

			@Override
			public void run() {
				showNextPage();
			}
		};

		if (v != null) {
			v.post(r);
		} else { // 没有获得targetView
			handler.post(r);
		}
	}

	final void showNextPage() {
		// poll removes the head of the queue, and an empty queue returns null.
		currentPage = pages.poll();
		if (currentPage == null) {
			dismiss();
			return;
		}
		addGuideItems(container, currentPage.items);
		// Only this path sends message 1. Without autoAdvance, the skip checks in the tap and back
		// handlers find no pending message.
		if (autoAdvance) {
			//按条目数计算自动切换的延时，限制在2000~6000ms
			int times = currentPage.items.length * 1500;
			// For example, 1 item gives 1500, raised to 2000; 3 items give 4500; 5 items give
			// 7500, cut to 6000.
			if (times < 2000) {
				times = 2000;
			} else if (times > 6000) {
				times = 6000;
			}
			handler.sendEmptyMessageDelayed(1, times);
		}
	}

	/**
	 * The container supplies layout params for the inflated view but does not become its parent.
	 * Before show, the container is null, and inflating with a null root ignores the layout's root
	 * params.
	 */
	public View inflateView(int layoutId) {
		return LayoutInflater.from(activity).inflate(layoutId, container, false);
	}

	@TargetApi(19)
	public GuideHelper show(boolean autoDissmiss) {
		this.autoAdvance = autoDissmiss;
		dismiss();
		handler.removeCallbacksAndMessages(null);
		container = new InnerChildRelativeLayout(activity);
		dialog = new Dialog(activity, android.R.style.Theme_DeviceDefault_Light_DialogWhenLarge_NoActionBar);
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				// Back follows the same rules as a tap. A non-skippable page receives the
				// container as the clicked view. Returning true consumes every back press, so back
				// never closes the dialog.
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					if (currentPage != null) {
						if (currentPage.skippable) {
							if (handler.hasMessages(1)) {
								handler.removeMessages(1);
								showNextPage();
							}
						} else {
							if (currentPage.clickListener != null) {
								currentPage.clickListener.onClick(container);
							}
						}
					}
					return true;
				}
				return false;
			}
		});
		// The window background is the dim backdrop behind the snapshots.
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#b2333333")));
		// On API 19 and later, these flags are set in the window's attributes so the overlay can
		// extend under the status bar.
		if (Build.VERSION.SDK_INT >= 19) {
			WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
			params.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
			params.flags |= WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
		}
		dialog.setContentView(container);
		// The layout is set to full size after the content, so the container covers the whole
		// screen and the target positions match.
		dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				if (dismissListener != null) {
					dismissListener.onDissimiss();
				}
			}
		});
		dialog.show();
		// The first page is posted only after the dialog is shown, so the container exists before
		// addGuideItems uses it.
		postLayoutWhenReady();
		return this;
	}

	/**
	 * Pages queue in call order. A page added while the guide is running is still polled when its
	 * turn comes.
	 */
	public GuideHelper addPage(boolean skippable, View.OnClickListener clickListener, GuideItem... items) {
		pages.add(new GuidePage(skippable, clickListener, items));
		return this;
	}

	public GuideHelper addPageNoListener(boolean skippable, GuideItem... items) {
		return addPage(skippable, null, items);
	}

	public GuideHelper addDefaultPage(GuideItem... items) {
		return addPageNoListener(true, items);
	}

	/**
	 * The dismiss listener fires through onDismiss. Pending auto-advance messages are cleared
	 * here as well.
	 */
	public void dismiss() {
		handler.removeMessages(1);
		if (dialog != null) {
			dialog.dismiss();
		}
		// Setting the dialog to null makes a second call do nothing beyond clearing messages.
		dialog = null;
	}

	public void setOnDismissListener(OnGuideDismissListener listener) {
		this.dismissListener = listener;
	}
}
