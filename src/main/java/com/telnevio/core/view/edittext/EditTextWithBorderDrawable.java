/*
 * Builds a bordered text field from an inflated layout that holds a border image, an EditText, a
 * label drawn on the border, a clear button and a show/hide password toggle. The constructor reads
 * styled attributes into fields first, then inflates and wires the child views, then pushes every
 * field into them with refreshAll; each refresh step reads fields and touches children, so this
 * order is required. The border drawable is looked up in a static map keyed by colour mode and
 * corner mode. The colour mode is recomputed from the focused and warning flags whenever either
 * changes. Text and focus changes on the inner EditText update the clear button and border label
 * and are forwarded to an optional callback.
 */
package com.telnevio.core.view.edittext;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.telnevio.core.R;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import util.CharUtils;
import app.util2.ClickUtils;
import app.util2.EditTextUtils;
import app.util2.ExceptionUtils;
import app.util2.FileLogger;
import util.InputTypeUtils;

/**
 *
 * Desc: 文本框+带框边，用于统一文本框的表现（非EditText控件本身的样式）
 */
public class EditTextWithBorderDrawable extends ConstraintLayout {

	/* 默认边框颜色 */
	private static final EditTextColorMode DEFAULT_COLOR_MODE = EditTextColorMode.NORMAL;

	/* 默认边角大小 */
	private static final EditTextRoundMode DEFAULT_ROUND_MODE = EditTextRoundMode.MIDDLE;

	/* 默认文本输入类型 */
	private static final EditTextInputType DEFAULT_INPUT_TYPE = EditTextInputType.NORMAL;

	/* 默认边框高度 */
	private static final int DEFAULT_BORDER_HEIGHT_RES =
			R.dimen.tmt_dimen_edittext_with_border_drawable_border_height;

	/* 默认边框内提示文本左右边距 */
	private static final int DEFAULT_HINT_PADDING_RES =
			R.dimen.tmt_dimen_edittext_with_border_drawable_hint_on_border_padding_left_right;

	/* 默认边框内提示文本字体大小 */
	private static final int DEFAULT_HINT_TEXT_SIZE_RES =
			R.dimen.tmt_dimen_edittext_with_border_drawable_hint_on_border_text_size;

	/* 默认文本输入区文本字体大小 */
	private static final int DEFAULT_EDITTEXT_TEXT_SIZE_RES =
			R.dimen.tmt_dimen_edittext_with_border_drawable_edittext_text_size;

	/* 边框样式根据颜色类型（普通、焦点、警告）和边角大小（大、中、小）进行区分，
	 *  获取对应的边框样式只需根据此Map进行映射
	 */
	private static final Map<BorderParams, Integer> BORDER_DRAWABLE_MAP = new HashMap<>();

	// 初始化边框样式映射关系
	static  {
		// Nine entries cover every pairing of the three colour modes with the three corner modes,
		// so NORMAL with SMALL, for example, selects the small gray drawable. Lookups work only
		// because BorderParams compares by value; a pairing missing from the map leaves the
		// current background untouched.
		BORDER_DRAWABLE_MAP.put(
				new BorderParams(DEFAULT_COLOR_MODE, EditTextRoundMode.SMALL),
				R.drawable.tmt_shape_with_small_round_corner_gray_border_edittext_bg);

		BORDER_DRAWABLE_MAP.put(
				new BorderParams(DEFAULT_COLOR_MODE, DEFAULT_ROUND_MODE),
				R.drawable.tmt_shape_with_middle_round_corner_gray_border_edittext_bg);

		BORDER_DRAWABLE_MAP.put(
				new BorderParams(DEFAULT_COLOR_MODE, EditTextRoundMode.LARGE),
				R.drawable.tmt_shape_with_large_round_corner_gray_border_edittext_bg);

		BORDER_DRAWABLE_MAP.put(
				new BorderParams(EditTextColorMode.WARNING, EditTextRoundMode.SMALL),
				R.drawable.tmt_shape_with_small_round_corner_red_border_edittext_bg);

		BORDER_DRAWABLE_MAP.put(
				new BorderParams(EditTextColorMode.WARNING, DEFAULT_ROUND_MODE),
				R.drawable.tmt_shape_with_middle_round_corner_red_border_edittext_bg);

		BORDER_DRAWABLE_MAP.put(
				new BorderParams(EditTextColorMode.WARNING, EditTextRoundMode.LARGE),
				R.drawable.tmt_shape_with_large_round_corner_red_border_edittext_bg);

		BORDER_DRAWABLE_MAP.put(
				new BorderParams(EditTextColorMode.FOCUSED, EditTextRoundMode.SMALL),
				R.drawable.tmt_shape_with_small_round_corner_purple_border_edittext_bg);

		BORDER_DRAWABLE_MAP.put(
				new BorderParams(EditTextColorMode.FOCUSED, DEFAULT_ROUND_MODE),
				R.drawable.tmt_shape_with_middle_round_corner_purple_border_edittext_bg);

		BORDER_DRAWABLE_MAP.put(
				new BorderParams(EditTextColorMode.FOCUSED, EditTextRoundMode.LARGE),
				R.drawable.tmt_shape_with_large_round_corner_purple_border_edittext_bg);
	}

	/* 以下为属性参数值 */
	private EditTextColorMode colorMode;
	private EditTextRoundMode roundMode;
	private String hintOnBorderText;
	private int hintOnBorderTextSize;
	/**
	 * Only the attribute flag for the border label; whether the label actually shows also depends
	 * on focus, in updateHintOnBorderVisibility.
	 */
	private boolean hintOnBorderVisible = false;
	private int hintOnBorderPaddingLeftRight;
	private EditTextInputType inputType;
	/**
	 * Size fields hold pixels already resolved from dimension attributes, and the update methods
	 * apply them with COMPLEX_UNIT_PX or as raw layout values.
	 */
	private int borderHeight;
	private String hint;
	private int marginStart;
	private int editTextSize;
	private int rightBtnPaddingStart;
	private int rightBtnPaddingEnd;

	/**
	 * 以下为界面控件
	 */
	private ImageView borderIv;
	private EditText editText;
	private TextView hintOnBorderTv;
	private ImageView clearEditTextIv;
	private ViewGroup showHidePwdLayout;
	private CheckBox showHidePwdCb;

	/* 标记是否获得焦点 */
	private boolean focused = false;

	/* 标记是否显示警告 */
	private boolean warning = false;

	/* 回调 */
	private EditTextCallback callback;

	/* 边框属性参数 */
	private BorderParams borderParams;

	public EditTextWithBorderDrawable(@NonNull Context context) {
		this(context, null);
	}

	public EditTextWithBorderDrawable(@NonNull Context context, @Nullable AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * The one- and two-argument constructors both end here, so every instance reads attributes and
	 * inflates its children exactly once.
	 */
	public EditTextWithBorderDrawable(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		init(context, attrs);
	}

	/* 更新边框内文本 */
	private void updateHintOnBorderText() {
		hintOnBorderTv.setText(hintOnBorderText);
	}

	/* 更新边框内文本字体大小 */
	private void updateHintOnBorderTextSize() {
		hintOnBorderTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, hintOnBorderTextSize);
	}

	/* 更新边框内文本可见性 */
	private void updateHintOnBorderVisibility() {
		// Flag off gives GONE. Flag on gives VISIBLE while focused and INVISIBLE otherwise;
		// INVISIBLE keeps the label's space, so the layout does not shift when focus moves.
		int visibility = View.GONE;
		if (hintOnBorderVisible) {
			if (focused) {
				visibility = View.VISIBLE;
			} else {
				visibility = View.INVISIBLE;
			}
		}

		hintOnBorderTv.setVisibility(visibility);
	}

	/* 更新显示/隐藏密码区域可见性 */
	private void updateShowHidePwdVisibility(boolean visible) {
		int visibility = View.GONE;
		if (visible) {
			visibility = View.VISIBLE;
		}

		showHidePwdLayout.setVisibility(visibility);
	}

	// 初始化view
	private void init(Context context, @Nullable AttributeSet attrs) {
		// 读取自定义属性值
		readAttributes(context, attrs);

		// 初始化界面view
		initViews();

		// 更新界面元素表现
		refreshAll();
	}

	/* 获取边框参数 */
	private BorderParams getBorderParams() {
		// One instance is reused and mutated for every lookup to avoid allocation. Because its
		// fields change, it must only be used as a query key and never stored in a map.
		if (borderParams == null) {
			borderParams = new BorderParams(colorMode, roundMode);
		}

		borderParams.colorMode = colorMode;
		borderParams.roundMode = roundMode;

		return borderParams;
	}

	/* 刷新界面表现 */
	private void refreshAll() {
		/* 更新边框背景 */
		updateBorderBackground();

		/* 更新文本输入类型 */
		updateInputType();

		/* 更新边框高度 */
		updateBorderHeight();

		/* 更新输入区域左边距 */
		updateEditTextMarginStart();

		/* 更新提示文本 */
		setEditHint(hint);

		/* 更新文本字体大小 */
		updateEditTextSize();

		/* 更新边框内文本表现 */
		updateHintOnBorderVisibility();
		updateHintOnBorderText();
		updateHintOnBorderTextSize();
		updateHintOnBorderPadding();
		updateHintOnBorderMargin();

		/* 更新右侧按钮样式 */
		updateRightButtonPadding();

		/* 更新清除按钮可见性 */
		updateClearButtonVisibility();
	}

	/* 初始化界面view */
	private void initViews() {
		// attachToRoot is true, so the layout's children become children of this view, and
		// findViews can only locate them after this call.
		LayoutInflater.from(getContext()).inflate(R.layout.tmt_edittext_with_border_drawable, this, true);

		findViews();
		setListeners();
	}

	/* 查找界面控件 */
	private void findViews() {
		borderIv = findViewById(R.id.borderIv);
		editText = findViewById(R.id.editText);
		hintOnBorderTv = findViewById(R.id.hintOnBorderTv);
		clearEditTextIv = findViewById(R.id.clearEditTextIv);
		showHidePwdLayout = findViewById(R.id.showHidePwdLayout);
		showHidePwdCb = findViewById(R.id.showHidePwdCb);
	}

	/* 设置界面事件监听器 */
	private void setListeners() {
		// afterTextChanged also fires for the programmatic setText("") in onClearClick, so
		// clearing hides the clear button and reports "" to the callback.
		editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			@Override
			public void afterTextChanged(Editable s) {
				updateClearButtonVisibility();

				if (callback != null) {
					callback.onTextChanged(getEdittextTextTrim());
				}
			}
		});

		// The listener sits on the inner EditText, not on this layout, so focus state follows the
		// input area only.
		editText.setOnFocusChangeListener((view, hasFocus) -> onFocusChanged(view, hasFocus));

		clearEditTextIv.setOnClickListener(this::onClearClick);

		showHidePwdLayout.setOnClickListener(this::onShowHidePwdClick);
	}

	/* 文本输入区焦点状态变更事件 */
	private void onFocusChanged(View view, boolean hasFocus) {
		// 设置获取焦点状态
		setFocusedState(hasFocus);

		// 触发回调
		if (callback != null) {
			callback.onFocusChanged(hasFocus);
		}
	}

	/* 清除文本输入区文本内容 */
	private void onClearClick(View view) {
		// When the shared fast-click check reports a repeat tap, the tap is dropped and nothing is
		// cleared.
		if (ClickUtils.isGlobalFastClick()) {
			return;
		}

		editText.setText("");
	}

	/* 显示/隐藏密码 */
	private void onShowHidePwdClick(View view) {
		// 防重复点击
		if (ClickUtils.isGlobalFastClick()) {
			return;
		}

		// 反向选中或非选中
		boolean toChecked = !showHidePwdCb.isChecked();
		// Taps go to the surrounding layout, so the checkbox is toggled by hand here and serves as
		// the record of the current mode; checked means plain text.
		showHidePwdCb.setChecked(toChecked);

		if (toChecked) {
			EditTextUtils.showPlainText(editText);
		} else {
			EditTextUtils.showPasswordText(editText);
		}
	}

	/* 读取自定义属性值 */
	private void readAttributes(Context context, AttributeSet attrs) {
		TypedArray ta = null;
		try {
			ta = context.obtainStyledAttributes(attrs, R.styleable.EditTextWithBorderDrawable);

			// If reading fails part-way, the exception is only logged, and fields not yet read
			// keep their Java defaults (null, 0, false).
			colorMode = EditTextColorMode.valueOf(ta.getInt(R.styleable.EditTextWithBorderDrawable_etwbd_edittext_color_mode, DEFAULT_COLOR_MODE.getValue()));
			roundMode = EditTextRoundMode.valueOf(ta.getInt(R.styleable.EditTextWithBorderDrawable_etwbd_edittext_round_mode, DEFAULT_ROUND_MODE.getValue()));
			inputType = EditTextInputType.valueOf(ta.getInt(R.styleable.EditTextWithBorderDrawable_etwbd_edittext_input_type, DEFAULT_INPUT_TYPE.getValue()));
			// Attribute values use getDimensionPixelSize, which rounds and keeps any non-zero size
			// at least 1 px. Defaults use getDimensionPixelOffset, which truncates, so 10.6 px
			// becomes 11 in the first case and 10 in the second.
			borderHeight = ta.getDimensionPixelSize(R.styleable.EditTextWithBorderDrawable_etwbd_edittext_border_height,
					context.getResources().getDimensionPixelOffset(DEFAULT_BORDER_HEIGHT_RES));
			marginStart = ta.getDimensionPixelSize(R.styleable.EditTextWithBorderDrawable_etwbd_edittext_margin_start, 0);
			hint = ta.getString(R.styleable.EditTextWithBorderDrawable_etwbd_edittext_hint);
			editTextSize = ta.getDimensionPixelSize(R.styleable.EditTextWithBorderDrawable_etwbd_edittext_text_size,
					context.getResources().getDimensionPixelOffset(DEFAULT_EDITTEXT_TEXT_SIZE_RES));
			hintOnBorderVisible = ta.getBoolean(R.styleable.EditTextWithBorderDrawable_etwbd_hint_on_border_visible, false);
			hintOnBorderText = ta.getString(R.styleable.EditTextWithBorderDrawable_etwbd_hint_on_border_text);
			hintOnBorderTextSize = ta.getDimensionPixelSize(R.styleable.EditTextWithBorderDrawable_etwbd_hint_on_border_text_size,
					context.getResources().getDimensionPixelOffset(DEFAULT_HINT_TEXT_SIZE_RES));
			hintOnBorderPaddingLeftRight = ta.getDimensionPixelSize(R.styleable.EditTextWithBorderDrawable_etwbd_hint_on_border_padding_left_right,
					context.getResources().getDimensionPixelOffset(DEFAULT_HINT_PADDING_RES));
			rightBtnPaddingStart = ta.getDimensionPixelSize(R.styleable.EditTextWithBorderDrawable_etwbd_edittext_right_btn_padding_start, 0);
			rightBtnPaddingEnd = ta.getDimensionPixelSize(R.styleable.EditTextWithBorderDrawable_etwbd_edittext_right_btn_padding_end, 0);
		} catch (Exception e) {
			FileLogger.error("EditTextWithBorderDrawable", ExceptionUtils.getStackTraceString(e));
		} finally {
			if (ta != null) {
				// Recycling in finally returns the TypedArray to the pool even when a read throws.
				ta.recycle();
			}
		}
	}

	/* 更新边框背景 */
	private void updateBorderBackground() {
		// A null result, such as when colorMode stayed null after a failed attribute read, keeps
		// whatever background was set before.
		Integer drawableResId = BORDER_DRAWABLE_MAP.get(getBorderParams());
		if (drawableResId != null) {
			borderIv.setBackgroundResource(drawableResId);
		}
	}

	/* 更新边框高度 */
	private void updateBorderHeight() {
		// The cast depends on borderIv being a direct child of this ConstraintLayout, which the
		// inflate call ensures.
		ConstraintLayout.LayoutParams layoutParams = (LayoutParams) borderIv.getLayoutParams();
		layoutParams.height = borderHeight;
		borderIv.setLayoutParams(layoutParams);
	}

	/* 更新清除按钮可见性
	 * 条件：文本框获得焦点 且 输入区有文本 */
	private void updateClearButtonVisibility() {
		// The text is trimmed, so input of only spaces, such as "   ", still hides the button.
		boolean visible = focused && !TextUtils.isEmpty(getEdittextTextTrim());
		clearEditTextIv.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	/* 根据标志位更新边框颜色 */
	private void updateColorMode() {
		// Focus outranks warning. If setWarning(true) is called while focused, the border stays
		// FOCUSED and turns WARNING only after focus is lost.
		if (focused) {
			colorMode = EditTextColorMode.FOCUSED;
		} else if (warning){
			colorMode = EditTextColorMode.WARNING;
		} else {
			colorMode = EditTextColorMode.NORMAL;
		}

		updateBorderBackground();
	}

	/* 设置获取焦点状态 */
	private void setFocusedState(boolean hasFocus) {
		/* 更新焦点状态 */
		focused = hasFocus;

		/* 获得焦点时清除警告状态 */
		if (hasFocus) {
			// Gaining focus drops the warning, so after the next blur the border returns to NORMAL
			// unless setWarning(true) is called again.
			warning = false;
		}

		/* 更新提示文本
		 * 原则：显示边框内文本时，清除编辑框内提示文本 */
		boolean showHintOnBorderText = hintOnBorderVisible && !TextUtils.isEmpty(hintOnBorderText);
		// With the label enabled and text "Name", focusing sets the inner hint to "" and shows the
		// label. Blurring restores the stored hint and makes the label INVISIBLE.
		String editHint = (showHintOnBorderText && hasFocus) ? "" : hint;
		setEditHint(editHint);

		/* 更新边框内文本显示状态 */
		updateHintOnBorderVisibility();

		/* 更新边框颜色 */
		updateColorMode();

		/* 更新清除按钮可见性 */
		updateClearButtonVisibility();
	}

	/* 更新输入类型 */
	private void updateInputType() {
		boolean showHidePwd = false;
		boolean updateHackTypeFace = false;
		int inputType;
		// Only PASSWORD adds the password variation and turns on the show/hide toggle; every other
		// mode is plain TYPE_CLASS_TEXT.
		if (this.inputType == EditTextInputType.PASSWORD) {
			inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
			showHidePwd = true;
			updateHackTypeFace = true;
		} else {
			inputType = InputType.TYPE_CLASS_TEXT;
		}

		if (updateHackTypeFace) {
			// 密码类型时先处理输入框字体
			InputTypeUtils.helper.fixTypeface(editText);
		}

		editText.setInputType(inputType);

		// 初始化状态下采用常规字体样式
		editText.setTypeface(Typeface.DEFAULT);

		/* 更新显示/隐藏密码按钮可见性 */
		updateShowHidePwdVisibility(showHidePwd);
	}

	/* 设置编辑框Hint */
	private void setEditHint(String hint) {
		editText.setHint(hint);
	}

	/* 更新文本框Margin */
	private void updateEditTextMarginStart() {
		CharUtils.setMarginStart(editText, marginStart);
	}

	/** 更新右按钮样式 */
	private void updateRightButtonPadding() {
		int paddingStart = rightBtnPaddingStart;
		int paddingEnd = rightBtnPaddingEnd;
		// Both right-side buttons get the same start and end padding and no vertical padding.
		showHidePwdLayout.setPadding(paddingStart, 0, paddingEnd, 0);
		clearEditTextIv.setPadding(paddingStart, 0, paddingEnd, 0);
	}

	/* 更新文本框字体大小 */
	private void updateEditTextSize() {
		editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, editTextSize);
	}

	/** 更新边框内文本位置 */
	private void updateHintOnBorderMargin() {
		// 文本向父组件左边缩进一个padding右值
		CharUtils.setMarginStart(hintOnBorderTv, hintOnBorderPaddingLeftRight * -1);
	}

	/** 更新边框内文本内边距 */
	private void updateHintOnBorderPadding() {
		// Together with the negative start margin of the same size in updateHintOnBorderMargin,
		// the label's text starts where it would with zero padding. With 8 px, for example, the
		// margin is -8 px and the padding extends the label's background 8 px outward on each
		// side.
		hintOnBorderTv.setPadding(hintOnBorderPaddingLeftRight, 0,
				hintOnBorderPaddingLeftRight, 0);
	}

	/* 显示/隐藏警告边框 */
	public void setWarning(boolean warning) {
		this.warning = warning;
		// Re-evaluates the colour mode at once; while the field is focused, this only takes
		// visible effect after blur.
		updateColorMode();
	}

	/**
	 * Desc: 获取文本输入区
	 */
	public EditText getEditText() {
		return editText;
	}

	/* 获取文本输入区文本内容并去除前后空格 */
	public String getEdittextTextTrim() {
		// Every caller uses this, including the callback and the clear-button check, so leading
		// and trailing spaces never reach them.
		return editText.getText().toString().trim();
	}

	/** 设置回调 */
	public void setCallback(EditTextCallback callback) {
		this.callback = callback;
	}

	/** 设置默认提示文本 */
	public void setHint(String hint) {
		// The stored value is what the field falls back to after focus loss. The hint is applied
		// immediately whatever the focus state, and the label rule is applied again at the next
		// focus change.
		this.hint = hint;
		setEditHint(hint);
	}

	/**
	 * onTextChanged receives the trimmed text after each edit. onFocusChanged runs after the hint,
	 * label, border and clear button have already been updated.
	 */
	public interface EditTextCallback {
		void onTextChanged(String text);

		void onFocusChanged(boolean hasFocus);
	}

	/**
	 * Desc: 边框参数，包括颜色和圆角大小
	 */
	public static class BorderParams {
		private EditTextColorMode colorMode;
		private EditTextRoundMode roundMode;

		public BorderParams(EditTextColorMode colorMode, EditTextRoundMode roundMode) {
			this.colorMode = colorMode;
			this.roundMode = roundMode;
		}

		/**
		 * Value equality on both enums, with a matching hashCode, lets a freshly built or reused
		 * key find the entries created in the static initializer.
		 */
		@Override
		public boolean equals(Object o) {
			if (this == o) return true;
			if (o == null || getClass() != o.getClass()) return false;
			BorderParams that = (BorderParams) o;
			return colorMode == that.colorMode &&
					roundMode == that.roundMode;
		}

		@Override
		public int hashCode() {
			return Objects.hash(colorMode, roundMode);
		}
	}
}
