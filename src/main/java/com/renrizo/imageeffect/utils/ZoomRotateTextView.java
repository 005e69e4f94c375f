/*
 * Builds a movable, rotatable text sticker: a FrameLayout holding a ZoomTextView with a 10 dp
 * margin and four 20 dp icons for larger font, smaller font, rotate and delete. One touch listener
 * serves the group, the text and the rotate icon and tells them apart by tag. Touching the group
 * or text reports it through runOnTouch, shows the icons and drags it, while dragging the rotate
 * icon turns the whole group toward the pointer. Size steps and style come from a TextSettingInfo,
 * which setTextSettingInfo must supply before the size icons are tapped.
 */
package com.renrizo.imageeffect.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.renrizo.imageeffect.R;
import com.renrizo.imageeffect.object.TextSettingInfo;

public class ZoomRotateTextView extends FrameLayout {
    private static final int MARGIN_SIZE_DP = 10;
    private static final int BUTTON_SIZE_DP = 20;
    /**
     * Set only by the four-argument constructor; setTextSettingInfo uses it to load the font
     * asset.
     */
    private Context context;
    private String strText;
    private BorderView iv_border;
    private ImageView iv_scale;
    private ImageView iv_delete;
    private ImageView iv_up;
    private ImageView iv_down;
    private ZoomTextView zoomTextView;
    private IRunnable runOnTouch;
    private IRunnable runDelete;
    /**
     * Screen-space center fixed on the rotate icon's ACTION_DOWN and used as the pivot for angles
     * during its ACTION_MOVE.
     */
    private double centerX;
    private double centerY;

    /**
     * Pixel limits and step for the size icons; the four-argument constructor replaces these
     * defaults from dimension resources.
     */
    private float defaultMinSize = 20;
    private float defaultMaxSize = 150;
    private float upFontSize = 5;
    private TextSettingInfo textSettingInfo;

    /**
     * These constructors skip init, so the children stay null and setText or setTextSettingInfo
     * would throw.
     */
    public ZoomRotateTextView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ZoomRotateTextView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ZoomRotateTextView(@NonNull Context context, String string, IRunnable runOnTouch, IRunnable runDelete) {
        super(context);
        this.strText = string;
        this.runOnTouch = runOnTouch;
        this.runDelete = runDelete;
        this.context = context;
        defaultMinSize = context.getResources().getDimension(R.dimen.text_size_tiny_setting);
        defaultMaxSize = context.getResources().getDimension(R.dimen.text_size_max);
        upFontSize = context.getResources().getDimension(R.dimen.text_size_step_setting);
        init(context);
    }

    public void setText(String strText) {
        this.strText = strText;
        zoomTextView.setText(this.strText);
    }

    public String getText() {
        return strText;
    }

    public TextSettingInfo getTextSettingInfo() {
        return textSettingInfo;
    }

    public void setTextSettingInfo(TextSettingInfo textSettingInfo) {
        this.textSettingInfo = textSettingInfo;
        zoomTextView.setTextColor(this.textSettingInfo.getTextColor());
        zoomTextView.setBackgroundColor(this.textSettingInfo.getBackgroundTextColor());
        zoomTextView.updateTextSize(this.textSettingInfo.getTextSize());
        // Loads assets/fonts/<font key>; createFromAsset throws if that asset does not exist.
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/" + this.textSettingInfo.getFontFamilyInfo().getFontKey());
        zoomTextView.setTypeface(typeface);
    }

    @SuppressLint({"ClickableViewAccessibility", "RtlHardcoded"})
    private void init(Context context) {
        iv_border = new BorderView(context);
        iv_scale = new ImageView(context);
        iv_delete = new ImageView(context);
        iv_up = new ImageView(context);
        iv_down = new ImageView(context);
        zoomTextView = new ZoomTextView(context);
        zoomTextView.setText(strText);
        iv_up.setImageResource(R.drawable.ic_font_up);
        iv_down.setImageResource(R.drawable.ic_font_down);
        iv_scale.setImageResource(R.drawable.ic_rotate);
        iv_delete.setImageResource(R.drawable.ic_remove);
        setTag("DraggableViewGroup");
        iv_border.setTag("iv_border");
        iv_scale.setTag("iv_scale");
        iv_delete.setTag("iv_delete");
        zoomTextView.setTag("tv_text");
        iv_up.setTag("iv_up");
        iv_down.setTag("iv_down");

        // Half a button in pixels, used as the left and bottom margins of this view's own layout
        // params.
        final int margin = convertDpToPixel(BUTTON_SIZE_DP, getContext()) / 2;
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER;
        lp.setMargins(margin, 0, 0, margin);
        FrameLayout.LayoutParams lpTextView = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lpTextView.setMargins(margin, margin, margin, margin);

        FrameLayout.LayoutParams lpRotate = new FrameLayout.LayoutParams(convertDpToPixel(BUTTON_SIZE_DP, getContext()), convertDpToPixel(BUTTON_SIZE_DP, getContext()));
        lpRotate.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        FrameLayout.LayoutParams lpDelete = new FrameLayout.LayoutParams(convertDpToPixel(BUTTON_SIZE_DP, getContext()), convertDpToPixel(BUTTON_SIZE_DP, getContext()));
        lpDelete.gravity = Gravity.TOP | Gravity.RIGHT;
        //--------------------------up down
        FrameLayout.LayoutParams lpUp = new FrameLayout.LayoutParams(convertDpToPixel(BUTTON_SIZE_DP, getContext()), convertDpToPixel(BUTTON_SIZE_DP, getContext()));
        // NO_GRAVITY puts the up icon top-left; with the text inset by 10 dp, each 20 dp icon is
        // centred on a corner of the text.
        lpUp.gravity = Gravity.NO_GRAVITY;
        FrameLayout.LayoutParams lpDown = new FrameLayout.LayoutParams(convertDpToPixel(BUTTON_SIZE_DP, getContext()), convertDpToPixel(BUTTON_SIZE_DP, getContext()));
        lpDown.gravity = Gravity.START | Gravity.BOTTOM;
        FrameLayout.LayoutParams textview_param = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        final int p = convertDpToPixel(MARGIN_SIZE_DP, getContext());
        textview_param.setMargins(p, p, p, p);
        zoomTextView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.blue));
        setLayoutParams(lp);
        // Children added later draw on top, so the icons draw above the text.
        addView(zoomTextView, textview_param);
        addView(iv_up, lpUp);
        addView(iv_down, lpDown);
        addView(iv_scale, lpRotate);
        addView(iv_delete, lpDelete);
        iv_up.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Needs textSettingInfo to be set; e.g. with a step of 4 px and a max of 150, 148
                // becomes 150, and the new size is stored so the next step starts from it.
                float currentSize = textSettingInfo.getTextSize();
                float newSize = currentSize +  upFontSize;
                if(newSize > defaultMaxSize) newSize = defaultMaxSize;
                zoomTextView.updateTextSize(newSize);
                textSettingInfo.setTextSize(newSize);
            }
        });
        iv_down.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                float currentSize = textSettingInfo.getTextSize();
                float newSize = currentSize - upFontSize;
                if(newSize < defaultMinSize) newSize = defaultMinSize;
                zoomTextView.updateTextSize(newSize);
                textSettingInfo.setTextSize(newSize);
            }
        });
        setOnTouchListener(mTouchListener);
        zoomTextView.setOnTouchListener(mTouchListener);
        iv_scale.setOnTouchListener(mTouchListener);
        iv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The view is removed from its parent before runDelete runs, so the callback sees
                // it already detached.
                if (ZoomRotateTextView.this.getParent() != null) {
                    ((ViewGroup) ZoomRotateTextView.this.getParent()).removeView(ZoomRotateTextView.this);

                }
                if(runDelete != null) runDelete.run();
            }
        });
    }

    /**
     * Scales by densityDpi/160 and truncates: 20 dp is 60 px at 480 dpi and 30 px at 240 dpi.
     */
    static int convertDpToPixel(float dp, Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        float px = dp * (metrics.densityDpi / 160f);
        return (int) px;
    }

    /**
     * INVISIBLE keeps each control's layout space, so hiding or showing them does not change the
     * group's size.
     */
    public void setControlItemsHidden(boolean isHidden) {
        if (isHidden) {
            iv_up.setVisibility(INVISIBLE);
            iv_down.setVisibility(INVISIBLE);
            iv_border.setVisibility(INVISIBLE);
            iv_scale.setVisibility(INVISIBLE);
            iv_delete.setVisibility(INVISIBLE);
        } else {
            iv_up.setVisibility(VISIBLE);
            iv_down.setVisibility(VISIBLE);
            iv_border.setVisibility(VISIBLE);
            iv_scale.setVisibility(VISIBLE);
            iv_delete.setVisibility(VISIBLE);
        }
    }

    /**
     * Raw screen position of the latest drag event.
     */
    private float move_orgX = -1;
    private float move_orgY = -1;
    private OnTouchListener mTouchListener = new OnTouchListener() {
        @Override
        @SuppressLint("ClickableViewAccessibility")
        public boolean onTouch(View view, MotionEvent event) {
            if (view.getTag().equals("DraggableViewGroup") || view.getTag().equals("tv_text")) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        if (runOnTouch != null) runOnTouch.onRun(ZoomRotateTextView.this);
                        setControlItemsHidden(false);
                        move_orgX = event.getRawX();
                        move_orgY = event.getRawY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Moves by the change since the previous event and then resets the origin,
                        // so down at (100, 200) then a move to (110, 195) shifts the view by +10,
                        // -5.
                        float offsetX = event.getRawX() - move_orgX;
                        float offsetY = event.getRawY() - move_orgY;
                        setX(getX() + offsetX);
                        setY(getY() + offsetY);
                        move_orgX = event.getRawX();
                        move_orgY = event.getRawY();
                        break;
                }
            } else if (view.getTag().equals("iv_scale")) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:

                        int statusBarHeight = 0;
                        // The status bar height, or 0 if the resource is missing, is added to y so
                        // the center lines up with raw screen coordinates, which count from the
                        // screen's top.
                        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
                        if (resourceId > 0) {
                            statusBarHeight = getResources().getDimensionPixelSize(resourceId);
                        }

                        centerX = getX() + ((View) getParent()).getX() + getWidth() / 2.0F;
                        centerY = getY() + ((View) getParent()).getY() + statusBarHeight + getHeight() / 2.0F;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // With y growing downward, the angle is 0 to the right and 90 straight
                        // down; on a square view the bottom-right icon lies at 45°, so subtracting
                        // 45 gives rotation 0 on that diagonal, and a pointer straight right gives
                        // -45.
                        double rad = Math.atan2(event.getRawY() - centerY,
                                event.getRawX() - centerX);
                        double angle = ((rad * 180) / Math.PI);
                        setRotation(((float) angle - 45f));
                        postInvalidate();
                        requestLayout();
                        break;
                    case MotionEvent.ACTION_UP:
                        break;
                }
            }
            // Returning true consumes each event for the view it came from, so the rest of the
            // gesture keeps arriving here.
            return true;
        }
    };

}
