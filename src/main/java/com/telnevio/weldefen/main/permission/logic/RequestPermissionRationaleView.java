/*
 * Frame view that inflates a two-line layout and shows a permission title above the reason it is
 * needed. Both texts are filled from a title and message pair.
 */
package com.telnevio.weldefen.main.permission.logic;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.permission2.TextPair;
import com.telnevio.weldefen.main.R;

public class RequestPermissionRationaleView extends FrameLayout {

    private TextView permissionTextView;

    private TextView rationaleTextView;

    public RequestPermissionRationaleView(Context context) {
        this(context, null);
    }

    public RequestPermissionRationaleView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Every constructor ends here, so the layout is inflated and both text views are looked up
     * once, before any setter call.
     */
    public RequestPermissionRationaleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // Attaching the inflated layout to this frame lets the lookups below find its children.
        LayoutInflater.from(getContext()).inflate(R.layout.hil_view_request_permission_rationale, this, true);
        permissionTextView = findViewById(R.id.permission_text_tv);
        rationaleTextView = findViewById(R.id.permission_rationale_tv);
    }

    public void setRequestPermissionRationale(@NonNull TextPair textPair) {
        // A null pair leaves both texts as they were.
        if (textPair == null) {
            return;
        }
        permissionTextView.setText(textPair.getTitle());
        rationaleTextView.setText(textPair.getMessage());
    }
}
