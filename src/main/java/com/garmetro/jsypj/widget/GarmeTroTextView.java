/*
 * Draws an optional image centred in the TextView, scaled down to fit, under the normal text, and
 * gives the view a rounded background with a 1dp border built from a GradientDrawable. Fill
 * colour, border colour, radius and image come from XML attributes in getAttrs or from the
 * setters, and are read only in onDraw. Each draw first decodes or renders the image into a bitmap
 * and shrinks it through zoomBitmap when it is wider or taller than the measured view. It then
 * draws the image and lets TextView draw the text. Last, it applies the background through
 * setBackgroundAndStroke when fill, border or radius changed.
 */
package com.garmetro.jsypj.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.garmetro.jsypj.R;
import com.garmetro.mylibrary.utils.ScreenUtils;

/**
 * 自定义的textview 可以设置图片 图片大小
 */
public class GarmeTroTextView extends TextView {
    /**
     * Background fill; stays 0 (transparent) when the view is built with the one-argument
     * constructor, which skips getAttrs.
     */
    private int mBackgroundColor = 0;//控件背景颜色
    /**
     * 0 means unset: getAttrs and setBackgroundColor then copy the background colour into it, so
     * the border matches the fill.
     */
    private int mStrokeColor = 0;//边框颜色
    /**
     * Corner radius in pixels, applied to all four corners.
     */
    private float mStrokeRadius = 0;//圆角半径
    /**
     * When non-zero, this resource is decoded on every draw and takes precedence over
     * mImageDrawableResource.
     */
    private int mImageIdResource = 0;//图片id资源
    private Drawable mImageDrawableResource = null;//图片自资源
    private String mAppliedBackground;//已设置的背景（颜色、边框、圆角），未变时不再重设

    /**
     * Reads no attributes, so colours and radius stay 0 until the setters are called.
     */
    public GarmeTroTextView(Context context) {
        super(context);
    }

    public GarmeTroTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getAttrs(context, attrs);
    }

    public GarmeTroTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        getAttrs(context, attrs);
    }

    /**
     * The stroke colour falls back to the background colour, and the background to a fixed default
     * when its attribute is absent; with only a background set, both end up equal and the border
     * blends into the fill.
     */
    private void getAttrs(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.GarmeTroTextView);
        if (typedArray != null) {

            mStrokeRadius = typedArray.getDimension(R.styleable.GarmeTroTextView_stroke_radius, 0);
            mStrokeColor = typedArray.getInt(R.styleable.GarmeTroTextView_stroke_color, 0);
            mBackgroundColor = typedArray.getInt(R.styleable.GarmeTroTextView_background_color, Color.parseColor("#FF5005"));
            if (mStrokeColor == 0) {
                mStrokeColor = mBackgroundColor;
            }
            mImageDrawableResource = typedArray.getDrawable(R.styleable.GarmeTroTextView_image_src);
            typedArray.recycle();
        }
    }

    /**
     * Only stores the colour; TextView's own background is not set here, and the new fill is
     * applied on the next onDraw. The stroke copies it only while the stroke is still 0, so once
     * getAttrs has filled the stroke, the border keeps its earlier colour.
     */
    @Override
    public void setBackgroundColor(int backgroundColor) {

        this.mBackgroundColor = backgroundColor;
        if (mStrokeColor == 0) {
            mStrokeColor = backgroundColor;
        }
    }

    public void setStrokeColor(int strokeColor) {

        this.mStrokeColor = strokeColor;
    }

    /**
     * The int is stored as a float pixel radius.
     */
    public void setStrokeRadius(int strokeRadius) {

        this.mStrokeRadius = strokeRadius;
    }

    public void setImageIdResource(int idResource) {

        this.mImageIdResource = idResource;
    }

    public void setImageDrawableResource(Drawable drawableResource) {

        this.mImageDrawableResource = drawableResource;
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {

        Bitmap sourceBitmap = null;
        Paint paint = new Paint();
        // Image source order: a resource id, then a BitmapDrawable's own bitmap, then any other
        // drawable rendered into a new bitmap, which needs the view to have been measured.
        if (mImageIdResource != 0) {

            sourceBitmap = BitmapFactory.decodeResource(this.getResources(), mImageIdResource);
        } else if (mImageDrawableResource instanceof BitmapDrawable) {

            sourceBitmap = ((BitmapDrawable) mImageDrawableResource).getBitmap();
        } else if (mImageDrawableResource != null && getMeasuredWidth() > 0 && getMeasuredHeight() > 0) {

            // Shapes, vectors and colors are drawn into a bitmap of their own size, or the view's.
            int width = mImageDrawableResource.getIntrinsicWidth() > 0 ? mImageDrawableResource.getIntrinsicWidth() : getMeasuredWidth();
            int height = mImageDrawableResource.getIntrinsicHeight() > 0 ? mImageDrawableResource.getIntrinsicHeight() : getMeasuredHeight();
            sourceBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            mImageDrawableResource.setBounds(0, 0, width, height);
            mImageDrawableResource.draw(new Canvas(sourceBitmap));
        }
        if (sourceBitmap != null) {

            // 绘制图标  
            int sourceBitmapWidth = sourceBitmap.getWidth();
            int sourceBitmapHeight = sourceBitmap.getHeight();
            // With a 100x80 view, a 200x100 image is scaled by 0.5 to 100x50, which fits the
            // height, and is drawn at (0, 15); a 50x200 image keeps its width, is scaled by 0.4 to
            // 20x80 and is drawn at (40, 0). Images that already fit are drawn unscaled.
            if ((sourceBitmapWidth != 0) && (sourceBitmapHeight != 0)) {

                int measuredWidth = this.getMeasuredWidth();
                int measuredHeight = this.getMeasuredHeight();
                float scale = 0;
                Bitmap bitmapTemp = null;
                if (sourceBitmapWidth > measuredWidth) {

                    scale = measuredWidth / (float) sourceBitmapWidth;
                    bitmapTemp = zoomBitmap(sourceBitmap, scale);
                }
                if (bitmapTemp != null) {

                    sourceBitmapHeight = bitmapTemp.getHeight();
                    if (sourceBitmapHeight == 0) {

                        // A zero-height result ends the draw here, so neither the text nor the
                        // background is drawn in this pass.
                        return;
                    } else if (sourceBitmapHeight > measuredHeight) {

                        scale = measuredHeight / (float) sourceBitmapHeight;
                        bitmapTemp = zoomBitmap(bitmapTemp, scale);
                    }
                } else if (sourceBitmapHeight > measuredHeight) {

                    scale = measuredHeight / (float) sourceBitmapHeight;
                    bitmapTemp = zoomBitmap(sourceBitmap, scale);
                }
                if (bitmapTemp == null) {

                    canvas.drawBitmap(sourceBitmap,
                            (this.getMeasuredWidth() - sourceBitmap.getWidth()) / 2.0f,
                            (this.getMeasuredHeight() - sourceBitmap.getHeight()) / 2.0f, paint);
                } else {

                    canvas.drawBitmap(bitmapTemp,
                            (this.getMeasuredWidth() - bitmapTemp.getWidth()) / 2.0f,
                            (this.getMeasuredHeight() - bitmapTemp.getHeight()) / 2.0f, paint);
                }
            } else {

                // An empty bitmap also returns before the text and background are drawn.
                return;
            }
        }
        // Text is drawn after the image, so it appears on top of it.
        super.onDraw(canvas);
        // Setting a background redraws the view, so it is set only when it changed.
        String background = mBackgroundColor + "/" + mStrokeColor + "/" + mStrokeRadius;
        if (!background.equals(mAppliedBackground)) {
            mAppliedBackground = background;
            // Applying the background from inside onDraw causes one more draw; on that pass the
            // key matches and nothing is reapplied.
            setBackgroundAndStroke(this, mBackgroundColor, mStrokeColor, mStrokeRadius);
        }
    }

    /**
     * Scales both axes by the same factor so the aspect ratio is kept, with filtering on for
     * smoother downscaling; each call returns a new bitmap.
     */
    private static Bitmap zoomBitmap(Bitmap sourceBitmap, float scale) {

        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        return Bitmap.createBitmap(sourceBitmap, 0, 0,
                sourceBitmap.getWidth(), sourceBitmap.getHeight(), matrix, true);
    }


    /**
     * 设置背景和空心的边框
     *
     * @param bgColor    背景颜色
     * @param borderSize 圆角半径
     */
    public void setBackgroundAndStroke(View target, int bgColor, int strokeColor, float borderSize) {
        // A null target is ignored. The fill, a 1dp border converted to pixels by
        // ScreenUtils.dip2px, and the same radius on every corner (eight values, an x and a y per
        // corner) make up the new background, which replaces the existing one.
        if (target != null) {
            int strokeWidth = ScreenUtils.dip2px(this.getContext(), 1); // 1dp 边框宽度
            GradientDrawable drawable = new GradientDrawable();
            drawable.setColor(bgColor);
            drawable.setCornerRadius(borderSize);
            drawable.setCornerRadii(new float[]{
                    borderSize, borderSize, borderSize, borderSize, borderSize, borderSize, borderSize, borderSize});
            drawable.setStroke(strokeWidth, strokeColor);//设置空心
            target.setBackgroundDrawable(drawable);
        }
    }
}
