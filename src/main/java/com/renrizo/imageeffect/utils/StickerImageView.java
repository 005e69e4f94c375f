package com.renrizo.imageeffect.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.renrizo.imageeffect.R;

/**
 * Movable image sticker: a 100 dp image with a border, a rotate-and-scale handle at bottom-right
 * and a delete button at top-right, both 20 dp. It starts centred in its parent.
 */
public class StickerImageView extends FrameLayout {
    private static final int MARGIN_SIZE_DP = 10;
    private static final int BUTTON_SIZE_DP = 20;
    private static final int IMAGE_SIZE_DP = 100;
    private BorderView iv_border;
    private ImageView iv_image;
    private ImageView iv_scale;
    private ImageView iv_delete;
    private IRunnable runItemSelected;
    private double centerX;
    private double centerY;
    private double startDistance;
    private double startAngle;
    private float startScale;
    private float startRotation;

    public StickerImageView(Activity activity, IRunnable runItemSelected) {
        super(activity);
        this.runItemSelected = runItemSelected;
        init(activity);
    }

    public void setImageResource(int resId) {
        iv_image.setImageResource(resId);
    }

    @SuppressLint({"ClickableViewAccessibility", "RtlHardcoded"})
    private void init(Context context) {
        iv_border = new BorderView(context);
        iv_image = new ImageView(context);
        iv_scale = new ImageView(context);
        iv_delete = new ImageView(context);
        iv_image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        iv_scale.setImageResource(R.drawable.ic_rotate);
        iv_delete.setImageResource(R.drawable.ic_remove);
        // The touch listener chooses its branch by these tags.
        setTag("DraggableViewGroup");
        iv_border.setTag("iv_border");
        iv_image.setTag("iv_image");
        iv_scale.setTag("iv_scale");
        iv_delete.setTag("iv_delete");

        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER;
        // The image and its border are inset 10 dp on each side, so each 20 dp corner button
        // overlaps the image corner by half its size.
        final int p = ZoomRotateTextView.convertDpToPixel(MARGIN_SIZE_DP, getContext());
        final int imageSize = ZoomRotateTextView.convertDpToPixel(IMAGE_SIZE_DP, getContext());
        FrameLayout.LayoutParams lpImage = new FrameLayout.LayoutParams(imageSize, imageSize);
        lpImage.setMargins(p, p, p, p);
        FrameLayout.LayoutParams lpBorder = new FrameLayout.LayoutParams(imageSize, imageSize);
        lpBorder.setMargins(p, p, p, p);
        FrameLayout.LayoutParams lpRotate = new FrameLayout.LayoutParams(ZoomRotateTextView.convertDpToPixel(BUTTON_SIZE_DP, getContext()), ZoomRotateTextView.convertDpToPixel(BUTTON_SIZE_DP, getContext()));
        lpRotate.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        FrameLayout.LayoutParams lpDelete = new FrameLayout.LayoutParams(ZoomRotateTextView.convertDpToPixel(BUTTON_SIZE_DP, getContext()), ZoomRotateTextView.convertDpToPixel(BUTTON_SIZE_DP, getContext()));
        lpDelete.gravity = Gravity.TOP | Gravity.RIGHT;
        setLayoutParams(lp);
        addView(iv_image, lpImage);
        addView(iv_border, lpBorder);
        addView(iv_scale, lpRotate);
        addView(iv_delete, lpDelete);
        // One listener serves this view, the image and the handle, and tells them apart by tag.
        setOnTouchListener(mTouchListener);
        iv_image.setOnTouchListener(mTouchListener);
        iv_scale.setOnTouchListener(mTouchListener);
        iv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (StickerImageView.this.getParent() != null) {
                    ((ViewGroup) StickerImageView.this.getParent()).removeView(StickerImageView.this);
                }
            }
        });
    }

    public void setControlItemsHidden(boolean isHidden) {
        if (isHidden) {
            iv_border.setVisibility(INVISIBLE);
            iv_scale.setVisibility(INVISIBLE);
            iv_delete.setVisibility(INVISIBLE);
        } else {
            iv_border.setVisibility(VISIBLE);
            iv_scale.setVisibility(VISIBLE);
            iv_delete.setVisibility(VISIBLE);
        }
    }

    private float move_orgX = -1;
    private float move_orgY = -1;
    private OnTouchListener mTouchListener = new OnTouchListener() {
        @Override
        @SuppressLint("ClickableViewAccessibility")
        public boolean onTouch(View view, MotionEvent event) {
            // Dragging uses raw screen coordinates, so moving the view does not shift the
            // reference point. The reference is reset after each move, so each offset is only the
            // step since the last event.
            if (view.getTag().equals("DraggableViewGroup") || view.getTag().equals("iv_image")) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // The activity hides every control first, then this sticker shows its own.
                        runItemSelected.run();
                        setControlItemsHidden(false);
                        move_orgX = event.getRawX();
                        move_orgY = event.getRawY();
                        break;
                    case MotionEvent.ACTION_MOVE:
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
                        // Rotation and scale pivot on the view centre, which neither of them
                        // moves, so the centre on screen is the parent's screen position plus
                        // this view's position and half its size.
                        int[] parentLocation = new int[2];
                        ((View) getParent()).getLocationOnScreen(parentLocation);
                        centerX = parentLocation[0] + getX() + getWidth() / 2.0F;
                        centerY = parentLocation[1] + getY() + getHeight() / 2.0F;
                        startDistance = Math.hypot(event.getRawX() - centerX, event.getRawY() - centerY);
                        startAngle = Math.toDegrees(Math.atan2(event.getRawY() - centerY, event.getRawX() - centerX));
                        startScale = getScaleX();
                        startRotation = getRotation();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Example: dragging the handle from 100 px to 150 px off the centre makes
                        // the sticker 1.5 times the size it had at touch down; turning the handle
                        // 30° around the centre turns the sticker 30°.
                        double distance = Math.hypot(event.getRawX() - centerX, event.getRawY() - centerY);
                        double angle = Math.toDegrees(Math.atan2(event.getRawY() - centerY, event.getRawX() - centerX));
                        float scale = (float) (startScale * distance / startDistance);
                        scale = Math.max(0.3f, Math.min(scale, 4.0f));
                        setScaleX(scale);
                        setScaleY(scale);
                        setRotation(startRotation + (float) (angle - startAngle));
                        break;
                }
            }
            // Always consumes the event so the following MOVE events keep arriving.
            return true;
        }
    };

}
