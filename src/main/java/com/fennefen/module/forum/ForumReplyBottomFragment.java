/*
 * Drives the bottom bar of the thread screen, which shows one of two panels: a flower panel with a
 * send-flower button and a tap-only reply field, or a reply panel with the real input, an emoji
 * checkbox and a publish button. Tapping the reply field opens the reply panel and keyboard.
 * Publishing builds a reply or child-reply bean from the input and the fid, pid and rid fields and
 * sends it through ForumReplyDataService with a callback bound to this fragment. The emoji popup
 * is created lazily and dropped on focus change, touch, back or keyboard close, using the host
 * activity's keyboard fields to time when it appears. The host must set the ids and the
 * child-reply flag before the view is built.
 */
package com.fennefen.module.forum;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.fennefen.common.baseui.BaseFragment;
import com.fennefen.common.baseui.MEditText;
import com.fennefen.common.baseui.PreImeKeyeventListener;
import com.fennefen.common.dialog.ProgressDialog;
import com.fennefen.common.utils.CommonUtils;
import com.fennefen.http.RequestParams;
import com.fennefen.module.forum.model.ForumChildReply;
import com.fennefen.module.forum.model.ForumReplyBean;
import com.fennefen.module.forum.model.ForumReplyDataService;
import com.fennefen.module.forum.model.ForumSendFlower;
import com.fennefen.widget.ExpressionPopuWindow;
import com.elrevan.R;

public class ForumReplyBottomFragment extends BaseFragment implements View.OnClickListener, View.OnFocusChangeListener,
		View.OnTouchListener, CompoundButton.OnCheckedChangeListener,PreImeKeyeventListener {

	/**
	 * Each publish or tap sets exactly one of these two panels visible and the other gone.
	 */
	private RelativeLayout flowerLayout, replyLayout;
	/**
	 * Used only as a tap target that opens the reply panel; the text typed for a reply comes from
	 * editText.
	 */
	private EditText replyTextView;
	private CheckBox faceCheckBox;
	MEditText editText;
	private ImageView publishButton;
	ImageView flowerButton;
	private InputMethodManager inputMethodManager;

	/**
	 * Changed only through setReplyToOwner; when false, onActivityCreated opens the reply panel
	 * with an owner hint.
	 */
	private boolean replyToOwner = true;
	public int fid, pid, rid;
	public String childName;
	private boolean isChildReply;
	/**
	 * 1 shows the sent image and 0 enables the flower button click; other values change nothing on
	 * screen.
	 */
	public int flowerState;

	/**
	 * Set to null on every dismiss, so the next showEmojiPopup builds a new one with the resId it
	 * is given.
	 */
	private ExpressionPopuWindow emojiPopup;
	
	private ExpressionPopuWindow.OnEmojiSelectedListener emojiListener = new EmojiSelectedListener(this);
	ProgressDialog progressDialog;

	/**
	 * Does nothing when the fragment is detached or hosted by another activity.
	 */
	final void reloadActivityPage() {
		if (activity != null && activity instanceof ForumReplyActivity) {
			((ForumReplyActivity) activity).reLoad();
		}
	}

	@Override
	public View createContentView() {
		return null;
	}

	/**
	 * Before onCreateView the state is only stored and the button is not updated later; the flower
	 * button gets its click listener solely from a call here with state 0.
	 */
	public void setFlowerState(int state) {
		this.flowerState = state;
		if (flowerButton != null) {
			if (flowerState == 1) {
				flowerButton.setImageResource(R.drawable.forum_flower_send);
			} else if (flowerState == 0) {
				flowerButton.setOnClickListener(this);
			}
		}
	}

	/**
	 * Ids go out as decimal strings, so fid 12 becomes "12"; the result is handled by
	 * ChildReplyCallback bound to this fragment.
	 */
	public void sendChildReply(ForumChildReply forumChildReply) {
		RequestParams param = new RequestParams();
		param.put("fid", forumChildReply.getFid() + "");
		param.put("pid", forumChildReply.getPid() + "");
		param.put("rid", forumChildReply.getRid() + "");
		param.put("content", forumChildReply.getContent());

		ForumReplyDataService.sendChildReplyData(activity, param, forumChildReply.getFid(), new ChildReplyCallback(this,
				ForumChildReply.class));
	}

	public void sendReply(ForumReplyBean forumReplyBean) {
		RequestParams param = new RequestParams();
		param.put("fid", forumReplyBean.getFid() + "");
		param.put("pid", forumReplyBean.getPid() + "");
		param.put("content", forumReplyBean.getContent());

		ForumReplyDataService.sendReplyData(activity, param, forumReplyBean.fid, new ReplyCallback(this,
				ForumReplyBean.class));
	}

	/**
	 * Only the post id is sent for a flower.
	 */
	public void sendFlowerData(ForumSendFlower forumFlowerBean) {
		RequestParams param = new RequestParams();
		param.put("pid", forumFlowerBean.getPid() + "");

		ForumReplyDataService.sendFlowerData(activity, param, new FlowerCallback(this, ForumSendFlower.class));
	}

	public void setChildName(String childName) {
		this.childName = childName;
	}

	public void setChildReply(boolean isChildReply) {
		this.isChildReply = isChildReply;
	}

	@Override
	protected void initData() {
	}

	public void setPid(int pid) {
		this.pid = pid;
	}

	public void setReplyToOwner(boolean replyToOwner) {
		this.replyToOwner = replyToOwner;
	}

	/**
	 * Takes the input text as typed, with no empty or trim check here.
	 */
	public void submitChildReply() {
		String content = editText.getText().toString();
		ForumChildReply childReply = new ForumChildReply();
		childReply.setContent(content);
		childReply.setFid(fid);
		childReply.setPid(pid);
		childReply.setRid(rid);

		sendChildReply(childReply);
	}

	public void setFid(int fid) {
		this.fid = fid;
	}

	public void sendFlowerAction() {

		ForumSendFlower flower = new ForumSendFlower();
		flower.setPid(pid);
		sendFlowerData(flower);
	}

	public void setRid(int rid) {
		this.rid = rid;
	}

	public void submitReply() {
		String content = editText.getText().toString();
		ForumReplyBean forumReplyBean = new ForumReplyBean();
		forumReplyBean.setContent(content);
		forumReplyBean.setFid(fid);
		forumReplyBean.setPid(pid);

		sendReply(forumReplyBean);
	}

	/**
	 * resId is used only when a new popup is created; the popup is anchored to the bottom centre
	 * of the activity's root view.
	 */
	public void showEmojiPopup(int resId) {
		if (emojiPopup == null) {
			emojiPopup = new ExpressionPopuWindow(activity, emojiListener, resId);
		}
		emojiPopup.showAtLocation(activity.findViewById(R.id.root_view), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	public void dismissEmojiPopup() {
		if (emojiPopup != null) {
			if (emojiPopup.isShowing()) {
				emojiPopup.dismiss();
			}
		}
		emojiPopup = null;
	}

	public void showReplyPanel() {
		flowerLayout.setVisibility(View.GONE);
		replyLayout.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Child replies stay on the reply panel, so this does nothing for them.
	 */
	public void showFlowerPanel() {
		if (!isChildReply) {
			flowerLayout.setVisibility(View.VISIBLE);
			replyLayout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Read by the activity's back handling to choose between swapping panels and finishing.
	 */
	public boolean isFlowerPanelShown() {
		return flowerLayout.getVisibility() == View.VISIBLE;
	}

	/**
	 * Runs after onCreateView, so editText exists here; when both flags apply, the child-reply
	 * hint replaces the owner hint.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		
		if (!replyToOwner) {
			editText.setHint("回复楼主：");
			showReplyPanel();
		}
		if (isChildReply) {
			editText.requestFocus();
			editText.setHint("回复" + childName + "：");
			CommonUtils.showKeyboard(activity);
			showReplyPanel();
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// The replyToOwner test comes first, so the child-reply branch is reached only when
		// replyToOwner is true.
		switch (buttonView.getId()) {
		case R.id.cb_face:
			if (isChecked) {
				if (!replyToOwner) {
					// A positive inputMarginHeigt means a keyboard has been measured at least
					// once, and softInputMode 0 means both state and adjust are unspecified; then
					// only a 200 ms delayed task runs.
					if (((ForumReplyActivity) activity).inputMarginHeigt > 0 && activity.getWindow().getAttributes().softInputMode == 0) {
						new Handler().postDelayed(new ShowInputDelayedTask(this), 200);
					} else {
						// Otherwise the input is focused and the keyboard requested now, with a
						// follow-up task after 100 ms.
						editText.requestFocusFromTouch();
						inputMethodManager.showSoftInput(editText, 0);
						new Handler().postDelayed(new ShowSoftInputDelayedTask(this), 100);
					}
				} else if(isChildReply){
					if (((ForumReplyActivity) activity).inputMarginHeigt > 0 && activity.getWindow().getAttributes().softInputMode == 0) {
						new Handler().postDelayed(new ScrollToInputDelayedTask(this), 200);
					} else {
						editText.requestFocusFromTouch();
						inputMethodManager.showSoftInput(editText, 0);
						new Handler().postDelayed(new ShowKeyboardDelayedTask(this), 200);
					}
				}  else {
					// Reached when replying to the owner and not a child reply; only a delayed
					// task is posted.
					new Handler().postDelayed(new ShowFaceDelayedTask(this), 200);
				}

			} else {
				// Unchecking the box removes the popup.
				dismissEmojiPopup();
			}

			break;

		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Reached only after setFlowerState(0) has attached the listener.
		case R.id.iv_flower:
			sendFlowerAction();

			break;

		// The tap-only field in the flower panel switches to the reply panel and raises the
		// keyboard.
		case R.id.et_reply:
			flowerLayout.setVisibility(View.GONE);
			replyLayout.setVisibility(View.VISIBLE);
			editText.requestFocus();
			CommonUtils.showKeyboard(activity);
			break;

		case R.id.iv_publish:
			// The submit methods read editText before it is cleared below. A child reply keeps the
			// reply panel focused for another reply, while a normal reply returns to the flower
			// panel.
			if (isChildReply) {
				submitChildReply();
				flowerLayout.setVisibility(View.GONE);
				replyLayout.setVisibility(View.VISIBLE);
				editText.requestFocus();
			} else {
				submitReply();
				flowerLayout.setVisibility(View.VISIBLE);
				replyLayout.setVisibility(View.GONE);
			}
			editText.setText("");
			inputMethodManager.hideSoftInputFromWindow(replyLayout.getWindowToken(), 0);
			dismissEmojiPopup();
			break;
		}
	}

	private View rootView;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_forum_bottom, container, false);
		
		flowerLayout = (RelativeLayout) rootView.findViewById(R.id.rl_forum_set_flower);
		replyLayout = (RelativeLayout) rootView.findViewById(R.id.ll_question_reply);

		flowerButton = (ImageView) rootView.findViewById(R.id.iv_flower);
		replyTextView = (EditText) rootView.findViewById(R.id.et_reply);
		faceCheckBox = (CheckBox) rootView.findViewById(R.id.cb_face);
		editText = (MEditText) rootView.findViewById(R.id.et_edit_reply);
		publishButton = (ImageView) rootView.findViewById(R.id.iv_publish);

		// The flower button is not wired here; its listener comes from setFlowerState.
		replyTextView.setOnClickListener(this);
		publishButton.setOnClickListener(this);
		faceCheckBox.setOnCheckedChangeListener(this);
		editText.setOnFocusChangeListener(this);
		editText.setOnTouchListener(this);
		editText.setPreImeKeyeventListener(this);
		
		return rootView;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		switch (v.getId()) {
		case R.id.et_edit_reply:
			// The popup is dropped on both gaining and losing focus; losing focus also hides the
			// keyboard.
			if (hasFocus) {
				dismissEmojiPopup();
			} else {
				dismissEmojiPopup();
				CommonUtils.hideKeyboard(activity);
			}

			break;

		default:
			break;
		}
		
	}

	@Override
	public void onPreImeKeyEvent(KeyEvent event) {
		// The event is not consumed here, so the back key still reaches the keyboard and the
		// activity after the popup closes.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& emojiPopup != null && emojiPopup.isShowing()) {
			dismissEmojiPopup();
		}		
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (v.getId()) {
		case R.id.et_edit_reply:
			dismissEmojiPopup();
			break;
		default:
			break;
		}
		// Returning false lets the edit text handle the touch as usual for focus and cursor
		// placement.
		return false;
	}

}
