/*
 * Shows an icon and an optional tip text between two spacer views inside a vertical LinearLayout.
 * The spacers' layout weights decide where the content sits vertically: with weights 1 and 2,
 * spare height splits 1:2, so the content lands one third of the way down. Styled attributes are
 * read first; the layout is then inflated and updateViews copies the fields into the children. The
 * public setters change fields and call updateViews again.
 */
package com.telnevio.core.view.emptyview;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.telnevio.core.R;

import app.util2.ExceptionUtils;
import app.util2.FileLogger;
import app.util2.FontUtils;

import placeholder.EmptyPlaceholderVo;

/**
 *
 * Desc: 数据为空占位视图
 */
public class EmptyPlaceholderView extends LinearLayout {
	/* 图标 */
	@DrawableRes
	private int iconRes;

	/* 提示文本 */
	private String tipText;

	/* 提示文本颜色 */
	@ColorRes
	private int tipColorRes = R.color.tmt_color_text_2;

	/* 是否使用中等字重 */
	private boolean useMediumFont;

	/* 上、下边距占比 */
	private int topWeight;
	/**
	 * Both weights default to 1, which centres the content vertically.
	 */
	private int bottomWeight;

	/* 上边距view */
	private View marginTopView;

	/* 数据为空提示icon */
	private ImageView iconIv;

	/* 数据为空提示文本 */
	private TextView tipTv;

	/* 下边距view */
	private View marginBottomView;

	public EmptyPlaceholderView(Context context) {
		this(context, null);
	}

	public EmptyPlaceholderView(Context context, @Nullable AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public EmptyPlaceholderView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		init(context, attrs);
	}

	/* 初始化 */
	private void init(Context context, @Nullable AttributeSet attrs) {
		/* 读取自定义属性配置 */
		readAttributes(context, attrs);

		/* 初始化界面 */
		initViews();
	}

	/* 初始化界面 */
	private void initViews() {
		// 设置顶部父容器vertical布局
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER_HORIZONTAL);

		// 设置内边距
		int padding = getContext().getResources().getDimensionPixelOffset(R.dimen.tmt_dimen_70_dp);
		// Padding is horizontal only, so the spacers alone control the vertical position.
		setPadding(padding, 0, padding, 0);

		/* 将界面布局尝试添加到父容器中 */
		LayoutInflater.from(getContext()).inflate(R.layout.tmt_empty_placeholder_view, this, true);

		/* 查找控件 */
		findViews();

		/* 更新界面 */
		updateViews();
	}

	private void findViews() {
		marginTopView = findViewById(R.id.marginTopView);
		iconIv = findViewById(R.id.iconIv);
		tipTv = findViewById(R.id.tipTv);
		marginBottomView = findViewById(R.id.marginBottomView);
	}

	/* 读取自定义属性配置 */
	private void readAttributes(Context context, AttributeSet attrs) {
		TypedArray ta = null;
		try {
			ta = context.obtainStyledAttributes(attrs, R.styleable.EmptyPlaceholderView);

			topWeight = ta.getInteger(R.styleable.EmptyPlaceholderView_epv_top_weight, 1);
			bottomWeight = ta.getInteger(R.styleable.EmptyPlaceholderView_epv_bottom_weight, 1);
			// A missing icon gives 0, and setBackgroundResource(0) removes the background, leaving
			// no icon shown.
			iconRes = ta.getResourceId(R.styleable.EmptyPlaceholderView_epv_icon, 0);
			tipText = ta.getString(R.styleable.EmptyPlaceholderView_epv_tip_text);
			useMediumFont = ta.getBoolean(R.styleable.EmptyPlaceholderView_epv_use_medium_font, false);
		} catch (Exception e) {
			FileLogger.error("EmptyPlaceholderView", ExceptionUtils.getStackTraceString(e));
		} finally {
			if (ta != null) {
				ta.recycle();
			}
		}
	}

	/* 设置View权重 */
	private void setViewWeight(View view, int weight) {
		// The cast needs the spacer to be a direct child of this LinearLayout, which the attaching
		// inflate provides.
		LinearLayout.LayoutParams layoutParams = (LayoutParams) view.getLayoutParams();
		layoutParams.weight = weight;
		view.setLayoutParams(layoutParams);
	}

	/* 更新界面 */
	private void updateViews() {
		/* 更新上、下边距占比 */
		setViewWeight(marginTopView, topWeight);
		setViewWeight(marginBottomView, bottomWeight);

		/* 设置图标 */
		iconIv.setBackgroundResource(iconRes);

		/* 更新提示文本
		 * 如果存在文本，显示提示文本，否则，隐藏提示文本 */
		boolean hasTipText = !TextUtils.isEmpty(tipText);
		// The text is still set while hidden, so a later non-empty tip only needs the visibility
		// change.
		tipTv.setVisibility(hasTipText ? View.VISIBLE : View.GONE);
		if (useMediumFont) {
			FontUtils.setSansSerifMediumFont(tipTv);
		} else {
			FontUtils.setSansSerifFont(tipTv);
		}
		tipTv.setText(tipText);

		// The colour is read from the resource on every refresh, so a new tipColorRes applies on
		// the next updateViews.
		tipTv.setTextColor(getContext().getResources().getColor(tipColorRes));
	}

	/* 设置提示文本 */
	public void setTipText(String tipText) {
		// Rebuilds the whole view, not only the text, so it also reapplies the weights, icon, font
		// and colour.
		this.tipText = tipText;

		/* 更新界面 */
		updateViews();
	}

	/** 设置占位图视图相关属性 */
	public void setValue(@NonNull EmptyPlaceholderVo vo) {
		this.topWeight = vo.getTopWeight();
		this.bottomWeight = vo.getBottomWeight();
		this.iconRes = vo.getIconRes();
		// setTipText already calls updateViews, but with the old font and colour. The final
		// updateViews below applies the rest. A tip text id of 0 clears and hides the tip.
		setTipText(vo.getTipTextRes() != 0 ? getContext().getString(vo.getTipTextRes()) : null);
		this.useMediumFont = vo.isUseMediumFont();
		int colorRes = vo.getTipColorRes();
		// Only a positive id replaces the colour; 0 keeps the current one, either the default
		// tmt_color_text_2 or one set earlier.
		if (colorRes>0) {
			this.tipColorRes = colorRes;
		}

		/* 更新界面 */
		updateViews();
	}
}
