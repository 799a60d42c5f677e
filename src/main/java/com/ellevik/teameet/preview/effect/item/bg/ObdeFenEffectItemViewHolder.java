/*
 * Binds one effect list item to its views: the item's mode sets the icon box size, its resource id
 * or path feeds a Glide load into the background image, and the selection flag toggles a stroke, a
 * state icon and the label colour. The constructor finds every view and reads every pixel size
 * once. Each bind call then runs four private steps on the same model. Sizing and loading both
 * read the mode, so the box and the requested image use the same size choice. A missing image
 * source or label leaves that view as it was.
 */
package com.ellevik.teameet.preview.effect.item.bg;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.ellevik.teameet.preview.R;
import com.ellevik.teameet.preview.effect.item.BaseEffectItemViewHolder;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

public class ObdeFenEffectItemViewHolder extends BaseEffectItemViewHolder<ObdeFenItemVo> {
    private Context context;
    private ViewGroup iconLayout;
    private ImageView iconBgView;
    private View selectedStrokeView;
    private View iconView;
    private TextView descView;
    private int normalWidth;
    private int normalHeight;
    private int pendingWidth;
    private int pendingHeight;
    private int strokeWidth;

    public ObdeFenEffectItemViewHolder(@NonNull View itemView) {
        super(itemView);
        // The application context is used only for resource lookups here; Glide requests use the
        // image view's own context instead.
        context = itemView.getContext().getApplicationContext();
        iconLayout = itemView.findViewById(R.id.icon_layout);
        iconBgView = itemView.findViewById(R.id.icon_bg_iv);
        selectedStrokeView = itemView.findViewById(R.id.selected_stroke_view);
        iconView = itemView.findViewById(R.id.icon_view);
        descView = itemView.findViewById(R.id.desc_tv);

        // Both sizes are read once as pixel values; bindLayoutSize and bindIcon pick one by mode,
        // and the stroke width is subtracted only for the image request.
        normalWidth = context.getResources().getDimensionPixelSize(R.dimen.hil_dimen_58_dip);
        normalHeight = context.getResources().getDimensionPixelSize(R.dimen.hil_dimen_58_dip);
        pendingWidth = context.getResources().getDimensionPixelSize(R.dimen.hil_dimen_47_dip);
        pendingHeight = context.getResources().getDimensionPixelSize(R.dimen.hil_dimen_47_dip);

        strokeWidth = context.getResources().getDimensionPixelSize(R.dimen.hil_dimen_2_dip);
    }

    @Override
    public void bind(@NonNull ObdeFenItemVo model, int position, boolean isSelected) {
        bindLayoutSize(model);
        bindIcon(model);
        bindText(model);
        bindSelection(model, isSelected);
    }

    private void bindIcon(@NonNull ObdeFenItemVo model) {
        int bgDrawableResId = model.getItemBgResId();
        String bgDrawablePath = model.getItemBgPath();

        RequestBuilder<Drawable> requestBuilder = null;
        // A resource id above zero wins over a path; with neither, no request is built and the
        // image view is not touched.
        if (bgDrawableResId > 0) {
            requestBuilder = Glide.with(iconBgView.getContext())
                    .load(bgDrawableResId);
        } else if (!TextUtils.isEmpty(bgDrawablePath)) {
            requestBuilder = Glide.with(iconBgView.getContext())
                    .load(bgDrawablePath);
        }
        // For example, if the normal size resolves to 100 px and the stroke to 4 px, a NORMAL item
        // requests a 96 x 96 px image; a PENDING_TO_DELETE item uses the pending size minus the
        // same stroke.
        if (requestBuilder != null) {
            // the image is shrunk by the stroke width so it fits inside the selection stroke
            requestBuilder.apply(buildRequestOptions(
                    (model.getMode() == ObdeFenItemVo.Mode.NORMAL ? normalWidth : pendingWidth) - strokeWidth,
                    (model.getMode() == ObdeFenItemVo.Mode.NORMAL ? normalHeight : pendingHeight) - strokeWidth)
            ).into(iconBgView);
        }

    }

    private void bindText(@NonNull ObdeFenItemVo model) {
        int textResId = model.getTextResId();
        String text = model.getText();

        // Same precedence as the image: a string resource above zero first, then a non-empty
        // string; with both absent the label keeps whatever text it already had.
        if (textResId > 0) {
            descView.setText(textResId);
        } else if (!TextUtils.isEmpty(text)) {
            descView.setText(text);
        }
    }

    private void bindLayoutSize(ObdeFenItemVo model) {
        ViewGroup.LayoutParams layoutParams = iconLayout.getLayoutParams();
        // The cast requires the icon layout's parent to supply MarginLayoutParams; any other type
        // throws ClassCastException. The existing params object is changed in place.
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutParams;
        marginLayoutParams.width = model.getMode() == ObdeFenItemVo.Mode.NORMAL ? normalWidth : pendingWidth;
        marginLayoutParams.height = model.getMode() == ObdeFenItemVo.Mode.NORMAL ? normalHeight : pendingHeight;
    }

    private void bindSelection(@NonNull ObdeFenItemVo model, boolean isSelected) {
        selectedStrokeView.setVisibility(isSelected ? View.VISIBLE : View.GONE);

        // Icons are chosen per selection state; 0 means no icon, so the view is hidden rather than
        // given an empty background.
        int resIdIfNeed = isSelected
                ? model.getSelectedIcon()
                : model.getUnSelectedIcon();
        if (resIdIfNeed == 0) {
            iconView.setVisibility(View.GONE);
        } else {
            iconView.setVisibility(View.VISIBLE);
            iconView.setBackgroundResource(resIdIfNeed);
        }

        int colorResId = isSelected ? model.getSelectedTextColor() : model.getUnSelectedTextColor();
        // The colour id must name a real colour resource, since an id with no resource makes
        // getColor throw Resources.NotFoundException.
        descView.setTextColor(context.getResources().getColor(colorResId));
    }

    private RequestOptions buildRequestOptions(int width, int height) {
        // Placeholder, error and fallback share one drawable, so a pending, failed or null load
        // all show the same shape. CenterCrop runs before RoundedCorners, so the corners are cut
        // on the already cropped image. RGB_565 decoding stores two bytes per pixel and has no
        // alpha channel.
        RequestOptions requestOptions = new RequestOptions()
                .placeholder(R.drawable.tmt_preview_shape_effect_bg)
                .error(R.drawable.tmt_preview_shape_effect_bg)
                .transform(new CenterCrop(),
                        new RoundedCorners(context.getResources()
                                .getDimensionPixelSize(R.dimen.hil_dimen_8_dip)))
                .format(DecodeFormat.PREFER_RGB_565)
                .dontAnimate()
                .fallback(R.drawable.tmt_preview_shape_effect_bg);
        // The override applies when either side is positive; when both are zero or below, Glide
        // sizes the image from the target view instead.
        if (width > 0 || height > 0) {
            requestOptions.override(width, height);
        }

        return requestOptions;
    }
}
