/*
 * Drives an input dialog overlay built into the host activity's layout. The dialog has a dimming
 * shadow layer, a bottom panel with title, text field, unit label, info text, optional checkbox
 * and two buttons. The constructor looks up those views and makes the shadow swallow touches.
 * showInput reconfigures every view, animates the overlay in and wires the buttons and an optional
 * text watcher. hideInput removes the watcher, hides the keyboard and animates the overlay out.
 * showInput and hideInput also toggle the activity's full-screen transparency in opposite
 * directions, and textWatcher and newTitle carry state from one call to the next.
 */
package com.lorleria.chaoyihui.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lorleria.chaoyihui.ChaoYiHuiSubActivity;
import com.lorleria.chaoyihui.R;
import com.lorleria.chaoyihui.interfaces.IMultiValueHandle;
import com.lorleria.chaoyihui.interfaces.ISimpleHandle;
import com.lorleria.chaoyihui.interfaces.ISimpleValueHandle;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Every view is fetched by ID from the given activity, so its content view must already contain
 * these IDs when the constructor runs.
 */
@SuppressLint("ClickableViewAccessibility")
public class ShowInputUtil {

	/**
	 * Any type other than these four numeric constants falls through to plain text input, as
	 * TYPE_TEXT does.
	 */
	public static final int TYPE_NUMBER = 1;//允许小数
	public static final int TYPE_PWD = 2;
	public static final int TYPE_TEXT = 3;
	public static final int TYPE_INTEGER = 4;

	private ChaoYiHuiSubActivity activity;

	public ShowInputUtil(ChaoYiHuiSubActivity activity) {
		this.activity = activity;
		findViews();
		init();
		setListener();
	}

	private TextView tvInputTitle;
	private Button btnCancel;
	private Button btnDetermine;

	/**
	 * 输入对话框title
	 */
	public TextView getTvInputTitle() {
		return tvInputTitle;
	}

	public RelativeLayout rlShadow;
	private LinearLayout llInput;
	private EditText etValue;
	private TextView tvUnit;
	private TextView tvContent;
	private CheckBox cbCheck;
	/**
	 * Reset to true on every showInput; this class never reads it.
	 */
	public boolean isBackHide = true;
	private ScrollView svLayout;

	private void findViews() {

		tvInputTitle = (TextView) activity.findViewById(R.id.tvInputTitle);
		rlShadow = (RelativeLayout) activity.findViewById(R.id.rlShadow);

		llInput = (LinearLayout) activity.findViewById(R.id.llInput);
		btnCancel = (Button) activity.findViewById(R.id.btnCancel);
		btnDetermine = (Button) activity.findViewById(R.id.btnDetermine);
		etValue = (EditText) activity.findViewById(R.id.etValue);
		tvUnit = (TextView) activity.findViewById(R.id.tvUnit);
		tvContent = (TextView) activity.findViewById(R.id.tvContent);
		cbCheck = (CheckBox) activity.findViewById(R.id.cbCheck);
		svLayout = (ScrollView) activity.findViewById(R.id.svLayout);
	}

	private void init() {
		
	}
	
	private void setListener() {
		// 防止底下按钮穿透点击
		rlShadow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		// Returning true consumes every touch on the shadow, so views underneath get no touches
		// while the dialog is open.
		rlShadow.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});

	}

	/**
	 * Holds the latest title, which is passed to valueChangedHandle on each text change.
	 */
	public String newTitle;
	/**
	 * Only the watcher from the latest showInput is kept; hideInput removes and clears it.
	 */
	private TextWatcher textWatcher;

	public void showInput(String title, int num, String hint,
			String inputContent, int type, String inputPrompt,
			String infoPrompt, String btnXX, ISimpleValueHandle determineHandle) {
		// With no cancel handler, the cancel button falls back to hideInput.
		showInput(title, num, hint, inputContent, type, inputPrompt,
				infoPrompt, btnXX, determineHandle, null, null);
	}

	public void showInput(String title, int maxInputNum, String hint,
			String inputContent, int type, String inputPrompt,
			CharSequence infoPrompt, String btnDetermineText,
			final ISimpleValueHandle determineHandle, final ISimpleHandle cancelHandle,
			final IMultiValueHandle valueChangedHandle) {
		showInput(title, maxInputNum, hint, inputContent, type, inputPrompt,
				infoPrompt, btnDetermineText, determineHandle, cancelHandle,
				valueChangedHandle, null, null);
	}

	/**
	 * 
	 * @param maxInputNum
	 *            -1为没有限制
	 */
	public void showInput(String title, int maxInputNum, String hint,
			String inputContent, int type, String inputPrompt,
			CharSequence infoPrompt, String btnDetermineText,
			final ISimpleValueHandle determineHandle, final ISimpleHandle cancelHandle,
			final IMultiValueHandle valueChangedHandle, String checkBoxText,
			CompoundButton.OnCheckedChangeListener checkedChangeListener) {
		// hideInput calls setFullScreenTransparent, the counterpart of this call.
		activity.closeFullScreenTransparent();
		isBackHide = true;
		newTitle = title;
		// -1 means no length limit, and any earlier filter is cleared in that case.
		if (maxInputNum != -1) {
			etValue.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
					maxInputNum) });
		} else {
			// An empty filter array drops any length limit left by an earlier call.
			etValue.setFilters(new InputFilter[0]);
		}
		etValue.setHint(hint);

		// Plain display is set first, so a masked password from an earlier call does not carry
		// over; only TYPE_PWD masks again below.
		etValue.setTransformationMethod(HideReturnsTransformationMethod
				.getInstance());
		int inputType = InputType.TYPE_CLASS_TEXT;
		if (type == TYPE_NUMBER) {
			// Example: TYPE_NUMBER allows "12.5", TYPE_INTEGER only "12".
			inputType = InputType.TYPE_CLASS_NUMBER
					| InputType.TYPE_NUMBER_FLAG_DECIMAL;
		} else if (type == TYPE_PWD) {
			inputType = InputType.TYPE_CLASS_TEXT
					| InputType.TYPE_TEXT_VARIATION_PASSWORD;
			etValue.setTransformationMethod(PasswordTransformationMethod
					.getInstance());
		} else if (type == TYPE_INTEGER) {
			inputType = InputType.TYPE_CLASS_NUMBER;
		}
		etValue.setInputType(inputType);

		tvInputTitle.setText(title);
		etValue.setText(inputContent);
		// Places the cursor after any prefilled text.
		etValue.setSelection(etValue.getText().toString().length());// 移动光标到最后
		if (TextUtils.isEmpty(checkBoxText)) {
			cbCheck.setVisibility(View.GONE);
		} else {
			cbCheck.setVisibility(View.VISIBLE);
			// The old listener is detached and the box unchecked before the new listener is
			// attached, so this reset reaches neither.
			cbCheck.setOnCheckedChangeListener(null);
			cbCheck.setChecked(false);
			cbCheck.setText(checkBoxText);
			if (checkedChangeListener != null) {
				cbCheck.setOnCheckedChangeListener(checkedChangeListener);
			}
		}

		// A null unit clears the label rather than keeping the previous text.
		tvUnit.setText(inputPrompt == null ? "" : inputPrompt);
		Animation animIn1 = AnimationUtils.loadAnimation(activity,
				R.anim.chaoyihui_mypopwindow_anim_alpha_in);
		rlShadow.startAnimation(animIn1);
		rlShadow.setVisibility(View.VISIBLE);
		Animation animIn2 = AnimationUtils.loadAnimation(activity,
				R.anim.chaoyihui_anim_bottom_in);
		llInput.startAnimation(animIn2);
		llInput.setVisibility(View.VISIBLE);
		// Null, empty or whitespace-only info text hides the info view.
		if (null != infoPrompt && !"".equals(infoPrompt.toString().trim())) {
			tvContent.setText(infoPrompt);
			tvContent.setVisibility(View.VISIBLE);
		} else {
			tvContent.setVisibility(View.GONE);
		}
		btnCancel.setText("取消");
		// With no button text given, the confirm button shows the default "确定".
		btnDetermine.setText(btnDetermineText == null ? "确定"
				: btnDetermineText);
		btnDetermine
				.setBackgroundResource(R.drawable.chaoyihui_btn_default_normal);
		// 确定按钮监听事件
		btnDetermine.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The confirm button does not hide the dialog itself; the handler receives the
				// EditText and must call hideInput if needed.
				if (determineHandle != null) {
					determineHandle.handle(etValue);
				}
			}
		});

		btnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A supplied cancel handler replaces the default hide, so it must close the dialog
				// itself.
				if (cancelHandle != null) {
					cancelHandle.handle();
				} else {
					hideInput();
				}
			}
		});

		// 获取焦点
		etValue.setFocusable(true);
		etValue.setFocusableInTouchMode(true);
		etValue.requestFocus();
		if (valueChangedHandle != null) {
			// The watcher calls valueChangedHandle after each edit with the text, the field, info
			// view, current title and checkbox.
			textWatcher = new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					if (valueChangedHandle != null) {
						valueChangedHandle.handle(s, etValue, tvContent,
								newTitle, cbCheck);
					}
				}
			};
			etValue.addTextChangedListener(textWatcher);
		}

		// The keyboard is requested 200 ms later, off the UI thread; cancelling the timer inside
		// its task ends the timer's thread after that one run.
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				timer.cancel();
				InputMethodManager inputManager = (InputMethodManager) etValue
						.getContext().getSystemService(
								Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(etValue, 0);
			}
		}, 200);
	}
	
	/**
	 * The getters expose the shared dialog views so callers can adjust them after showInput.
	 */
	public CheckBox getCheckBox() {
		return cbCheck;
	}
	
	public TextView getTvContent() {
		return tvContent;
	}

	public EditText getEditText() {
		return etValue;
	}

	public Button getBtnDetermine() {
		return btnDetermine;
	}

	public Button getBtnCancel() {
		return btnCancel;
	}

	public void closeInputMethod() {
		// 隐藏软键盘
		if (activity.getCurrentFocus() != null) {
			InputMethodManager inputMethodManager = (InputMethodManager) activity
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			inputMethodManager.hideSoftInputFromWindow(activity
					.getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
		// 失去焦点
		etValue.setFocusable(false);
	}

	/**
	 * Reverses closeInputMethod and asks for the keyboard after a 20 ms timer.
	 */
	public void openInputMethod() {
		etValue.setFocusable(true);
		etValue.setFocusableInTouchMode(true);
		etValue.requestFocus();
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				timer.cancel();
				InputMethodManager inputManager = (InputMethodManager) etValue
						.getContext().getSystemService(
								Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(etValue, 0);
			}
		}, 20);
	}

	public void hideInput() {
		// Removing the watcher first means clearing or refilling the field later does not call the
		// old handler.
		if (textWatcher != null) {
			etValue.removeTextChangedListener(textWatcher);
			textWatcher = null;
		}
		if (activity.getCurrentFocus() != null) {
			InputMethodManager inputMethodManager = (InputMethodManager) activity
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			inputMethodManager.hideSoftInputFromWindow(activity
					.getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}

		Animation animOut = AnimationUtils.loadAnimation(activity,
				R.anim.chaoyihui_mypopwindow_anim_alpha_out);
		rlShadow.startAnimation(animOut);
		// The listener is attached right after start, but the end is reported later, so both views
		// are hidden only when the shadow fade ends.
		animOut.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				rlShadow.setVisibility(View.GONE);
				llInput.setVisibility(View.GONE);
			}
		});

		Animation animOut1 = AnimationUtils.loadAnimation(activity,
				R.anim.chaoyihui_anim_bottom_out);
		llInput.startAnimation(animOut1);
		activity.setFullScreenTransparent();
	}
}
