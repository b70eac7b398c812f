/*
 * Shows a picture fitted into the view and lets the user place a crop frame over it by touch, then
 * cuts out the framed area. The frame lives in bitmap pixels in mFrame, while mImageRect and
 * scale() map between bitmap and view coordinates. Drawing and touch both recompute that mapping
 * first, so they agree with the current view size. onTouchEvent converts touch points to bitmap
 * pixels and chooses a mode on the first finger (corner resize, inside move, or nothing) or pinch
 * on the second. The method for that mode then rewrites mFrame, kept inside the bitmap and not
 * smaller than minFrameSide.
 */
package com.bravalio.platform.android.headicon;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shows a bitmap fitted and centred in the view with a crop frame over it. One finger inside the
 * frame moves it, one finger on a corner resizes it from the opposite corner, two fingers pinch it
 * bigger or smaller around its centre. getCropedImage returns the part of the bitmap under the frame.
 * In square mode the frame stays a square.
 */
public class MyCropView extends View {

    /**
     * The mode chosen when a finger goes down decides what ACTION_MOVE does until the fingers
     * change.
     */
    private static final int MODE_NONE = 0;
    private static final int MODE_MOVE = 1;
    private static final int MODE_RESIZE = 2;
    private static final int MODE_PINCH = 3;

    /** Share of the bitmap's shorter side that a new frame covers. */
    private static final float INITIAL_FRAME_RATIO = 0.8f;

    /**
     * Fixed at construction; setBitmap, resizeFrame and getCropedImage make square frames when it
     * is set.
     */
    private final boolean mSquare;
    /**
     * Screen density, used to turn dp sizes (2 stroke, 6 corner, 24 touch slop, 48 minimum frame)
     * into pixels.
     */
    private final float mDensity;

    private Bitmap mBitmap;
    /** The crop frame in bitmap pixels. */
    private final RectF mFrame = new RectF();
    /** Where the bitmap is drawn in the view, recomputed on every draw and touch. */
    private final RectF mImageRect = new RectF();

    private final Paint mBitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint mShadePaint = new Paint();
    private final Paint mFramePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mCornerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private int mMode = MODE_NONE;
    private float mLastX;
    private float mLastY;
    /** The fixed corner while resizing, in bitmap pixels. */
    private float mAnchorX;
    private float mAnchorY;
    /**
     * For a pinch, the start distance and start frame that every later move scales from.
     */
    private float mPinchStartDistance;
    private final RectF mPinchStartFrame = new RectF();

    public MyCropView(Context context, boolean square) {
        super(context);
        mSquare = square;
        mDensity = context.getResources().getDisplayMetrics().density;
        // Translucent black laid over the picture outside the frame.
        mShadePaint.setColor(0x99000000);
        mFramePaint.setColor(Color.WHITE);
        mFramePaint.setStyle(Paint.Style.STROKE);
        mFramePaint.setStrokeWidth(2 * mDensity);
        mCornerPaint.setColor(Color.WHITE);
        mCornerPaint.setStyle(Paint.Style.FILL);
    }

    /** Shows {@code bitmap} and puts a new frame in its middle. */
    public void setBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
        mMode = MODE_NONE;
        if (bitmap != null) {
            float w = bitmap.getWidth();
            float h = bitmap.getHeight();
            // Example: a 1000x600 bitmap in square mode gives a 480x480 frame at
            // (260,60)-(740,540); without square mode it gives 800x480 at (100,60)-(900,540).
            float fw = (mSquare ? Math.min(w, h) : w) * INITIAL_FRAME_RATIO;
            float fh = (mSquare ? Math.min(w, h) : h) * INITIAL_FRAME_RATIO;
            mFrame.set((w - fw) / 2f, (h - fh) / 2f, (w + fw) / 2f, (h + fh) / 2f);
        } else {
            mFrame.setEmpty();
        }
        // requestLayout is needed because onMeasure can take the bitmap's size.
        requestLayout();
        invalidate();
    }

    /** The part of the bitmap under the frame, or null when there is no bitmap or frame. */
    public Bitmap getCropedImage() {
        if (mBitmap == null || mBitmap.isRecycled()) {
            return null;
        }
        // Edges are rounded to whole pixels and clipped to the bitmap; a frame lying fully outside
        // gives null.
        Rect r = new Rect(Math.round(mFrame.left), Math.round(mFrame.top), Math.round(mFrame.right), Math.round(mFrame.bottom));
        if (!r.intersect(0, 0, mBitmap.getWidth(), mBitmap.getHeight()) || r.width() <= 0 || r.height() <= 0) {
            return null;
        }
        // Rounding can leave the sides a pixel apart, so the shorter side is used for both.
        if (mSquare) {
            int side = Math.min(r.width(), r.height());
            r.right = r.left + side;
            r.bottom = r.top + side;
        }
        // createBitmap can throw for a bad rect or run out of memory; both give null.
        try {
            return Bitmap.createBitmap(mBitmap, r.left, r.top, r.width(), r.height());
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Fill the space offered; with no limit, take the bitmap's own size.
        int bw = mBitmap != null ? mBitmap.getWidth() : 0;
        int bh = mBitmap != null ? mBitmap.getHeight() : 0;
        setMeasuredDimension(sizeFor(widthMeasureSpec, bw), sizeFor(heightMeasureSpec, bh));
    }

    /**
     * Example: under AT_MOST or EXACTLY 1080 it returns 1080 even for a 500-pixel bitmap; only
     * UNSPECIFIED uses the bitmap's size.
     */
    private static int sizeFor(int spec, int wanted) {
        int mode = MeasureSpec.getMode(spec);
        int size = MeasureSpec.getSize(spec);
        return mode == MeasureSpec.UNSPECIFIED ? wanted : size;
    }

    /** Fits the bitmap into the view (never enlarged) and centres it. */
    private void updateImageRect() {
        if (mBitmap == null) {
            mImageRect.setEmpty();
            return;
        }
        float bw = mBitmap.getWidth();
        float bh = mBitmap.getHeight();
        // Before the first layout getWidth is 0, so the bitmap's own size is used and the scale
        // becomes 1.
        float vw = getWidth() > 0 ? getWidth() : bw;
        float vh = getHeight() > 0 ? getHeight() : bh;
        // Capped at 1 so small pictures are never enlarged. Example: 2000x1000 in a 1000x1000 view
        // gives scale 0.5, drawn 1000x500 at (0,250)-(1000,750).
        float scale = Math.min(1f, Math.min(vw / bw, vh / bh));
        float dw = bw * scale;
        float dh = bh * scale;
        mImageRect.set((vw - dw) / 2f, (vh - dh) / 2f, (vw + dw) / 2f, (vh + dh) / 2f);
    }

    private float scale() {
        // View pixels per bitmap pixel; dividing a view distance by it gives bitmap pixels.
        return mBitmap == null || mBitmap.getWidth() == 0 ? 1f : mImageRect.width() / mBitmap.getWidth();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mBitmap == null || mBitmap.isRecycled()) {
            return;
        }
        // Recomputed on each draw because the view size can change between draws.
        updateImageRect();
        canvas.drawBitmap(mBitmap, null, mImageRect, mBitmapPaint);

        float s = scale();
        // The frame converted from bitmap pixels to view pixels.
        RectF f = new RectF(mImageRect.left + mFrame.left * s, mImageRect.top + mFrame.top * s,
                mImageRect.left + mFrame.right * s, mImageRect.top + mFrame.bottom * s);
        // Shade the picture outside the frame.
        canvas.drawRect(mImageRect.left, mImageRect.top, mImageRect.right, f.top, mShadePaint);
        // Top and bottom bands span the full width; the left and right strips only fill between
        // them, so no area is shaded twice.
        canvas.drawRect(mImageRect.left, f.bottom, mImageRect.right, mImageRect.bottom, mShadePaint);
        canvas.drawRect(mImageRect.left, f.top, f.left, f.bottom, mShadePaint);
        canvas.drawRect(f.right, f.top, mImageRect.right, f.bottom, mShadePaint);
        canvas.drawRect(f, mFramePaint);
        // Each corner mark reaches c/2 outside the frame edge and c inside it.
        float c = 6 * mDensity;
        canvas.drawRect(f.left - c / 2, f.top - c / 2, f.left + c, f.top + c, mCornerPaint);
        canvas.drawRect(f.right - c, f.top - c / 2, f.right + c / 2, f.top + c, mCornerPaint);
        canvas.drawRect(f.left - c / 2, f.bottom - c, f.left + c, f.bottom + c / 2, mCornerPaint);
        canvas.drawRect(f.right - c, f.bottom - c, f.right + c / 2, f.bottom + c / 2, mCornerPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mBitmap == null) {
            return false;
        }
        // Refreshed so the touch mapping matches what was last drawn, even after a size change.
        updateImageRect();
        float s = scale();
        if (s <= 0) {
            return false;
        }
        // Touch points in bitmap pixels.
        float x = (event.getX() - mImageRect.left) / s;
        float y = (event.getY() - mImageRect.top) / s;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The 24dp slop is divided by the scale to get bitmap pixels: at density 2 and
                // scale 0.5 it is 96 bitmap pixels.
                startSingleTouch(x, y, 24 * mDensity / s);
                return true;
            case MotionEvent.ACTION_POINTER_DOWN:
                if (event.getPointerCount() >= 2) {
                    mMode = MODE_PINCH;
                    // Each move scales from this start distance and start frame, not from the
                    // previous move, so rounding does not build up.
                    mPinchStartDistance = distance(event);
                    mPinchStartFrame.set(mFrame);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mMode == MODE_MOVE) {
                    moveFrame(x - mLastX, y - mLastY);
                    mLastX = x;
                    mLastY = y;
                } else if (mMode == MODE_RESIZE) {
                    resizeFrame(x, y);
                } else if (mMode == MODE_PINCH && event.getPointerCount() >= 2 && mPinchStartDistance > 0) {
                    pinchFrame(distance(event) / mPinchStartDistance);
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_POINTER_UP:
                // Back to one finger: it moves the frame from where it is now.
                int remaining = event.getActionIndex() == 0 ? 1 : 0;
                // Whatever the earlier mode was, the remaining finger now moves the frame. Its
                // position becomes the new base so the frame does not jump. Only pointer indices 0
                // and 1 are considered.
                mMode = MODE_MOVE;
                mLastX = (event.getX(remaining) - mImageRect.left) / s;
                mLastY = (event.getY(remaining) - mImageRect.top) / s;
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Lifting the last finger ends the gesture; the frame stays where it is.
                mMode = MODE_NONE;
                return true;
            default:
                return true;
        }
    }

    /**
     * Corners are checked before the inside, so a touch near a corner resizes even when it is also
     * inside the frame.
     */
    private void startSingleTouch(float x, float y, float slop) {
        mLastX = x;
        mLastY = y;
        float[][] corners = {{mFrame.left, mFrame.top}, {mFrame.right, mFrame.top},
                {mFrame.left, mFrame.bottom}, {mFrame.right, mFrame.bottom}};
        for (float[] corner : corners) {
            if (Math.abs(x - corner[0]) <= slop && Math.abs(y - corner[1]) <= slop) {
                mMode = MODE_RESIZE;
                // The anchor is the opposite corner: touching the top-left corner anchors at
                // (right, bottom).
                mAnchorX = corner[0] == mFrame.left ? mFrame.right : mFrame.left;
                mAnchorY = corner[1] == mFrame.top ? mFrame.bottom : mFrame.top;
                return;
            }
        }
        // A touch outside the frame and away from its corners does nothing until the finger lifts.
        mMode = mFrame.contains(x, y) ? MODE_MOVE : MODE_NONE;
    }

    private void moveFrame(float dx, float dy) {
        float w = mBitmap.getWidth();
        float h = mBitmap.getHeight();
        // The shift is clipped so the frame stops at the bitmap edge: with left at 10, a dx of -30
        // becomes -10.
        dx = Math.max(-mFrame.left, Math.min(w - mFrame.right, dx));
        dy = Math.max(-mFrame.top, Math.min(h - mFrame.bottom, dy));
        mFrame.offset(dx, dy);
    }

    /** Resizes from the anchor corner towards the finger, inside the bitmap. */
    private void resizeFrame(float x, float y) {
        float w = mBitmap.getWidth();
        float h = mBitmap.getHeight();
        float min = minFrameSide();
        // The side of the anchor the finger is on decides which way the frame grows, so dragging
        // past the anchor flips the frame.
        float dirX = x >= mAnchorX ? 1 : -1;
        float dirY = y >= mAnchorY ? 1 : -1;
        // With less than the smallest frame on the finger's side, grow to the other side.
        if ((dirX > 0 ? w - mAnchorX : mAnchorX) < min) {
            dirX = -dirX;
        }
        // The same flip for the vertical direction.
        if ((dirY > 0 ? h - mAnchorY : mAnchorY) < min) {
            dirY = -dirY;
        }
        float roomX = dirX > 0 ? w - mAnchorX : mAnchorX;
        float roomY = dirY > 0 ? h - mAnchorY : mAnchorY;
        // Each side is at least min and at most the room to the edge. Example: anchor x 100 in a
        // 1000-wide bitmap, finger at 40, min 96 gives dirX -1, room 100, width 96, so the frame
        // spans 4 to 100.
        float fw = Math.min(Math.max(Math.abs(x - mAnchorX), min), roomX);
        float fh = Math.min(Math.max(Math.abs(y - mAnchorY), min), roomY);
        if (mSquare) {
            // The square takes the larger side but no more than the smaller room, so it fits both
            // ways.
            float side = Math.min(Math.max(fw, fh), Math.min(roomX, roomY));
            fw = side;
            fh = side;
        }
        float ex = mAnchorX + dirX * fw;
        float ey = mAnchorY + dirY * fh;
        // min and max order the edges, so the rect stays valid whichever way it grew.
        mFrame.set(Math.min(mAnchorX, ex), Math.min(mAnchorY, ey), Math.max(mAnchorX, ex), Math.max(mAnchorY, ey));
    }

    /** Scales the frame from its pinch-start size around its centre, kept inside the bitmap. */
    private void pinchFrame(float factor) {
        float w = mBitmap.getWidth();
        float h = mBitmap.getHeight();
        float min = minFrameSide();
        // Scaled from the start frame: a factor of 1.5 turns 400x300 into 600x450.
        float fw = mPinchStartFrame.width() * factor;
        float fh = mPinchStartFrame.height() * factor;
        // Keep the shape: limit the factor by the smallest and largest allowed frame.
        float shrink = Math.max(min / Math.max(1f, Math.min(fw, fh)), 1f);
        float grow = Math.min(Math.min(w / Math.max(1f, fw), h / Math.max(1f, fh)), 1f);
        // A shrink above 1 means the result fell below the minimum and wins; otherwise grow (at
        // most 1) shrinks the frame to fit the bitmap. Example: min 96, a 400x300 start and factor
        // 0.2 give 80x60, shrink 1.6, and so 128x96.
        float k = shrink > 1f ? shrink : grow;
        // Capped once more at the bitmap's size.
        fw = Math.min(fw * k, w);
        fh = Math.min(fh * k, h);
        float cx = mPinchStartFrame.centerX();
        float cy = mPinchStartFrame.centerY();
        // Centred on the start frame's centre, then pushed back inside the bitmap if it would
        // cross an edge.
        float left = Math.max(0, Math.min(w - fw, cx - fw / 2f));
        float top = Math.max(0, Math.min(h - fh, cy - fh / 2f));
        mFrame.set(left, top, left + fw, top + fh);
    }

    private float minFrameSide() {
        float shortSide = Math.min(mBitmap.getWidth(), mBitmap.getHeight());
        // 48dp in bitmap pixels, at least 1 and never more than the bitmap's shorter side.
        // Example: density 3 and scale 0.5 give 288, and a 200x150 bitmap cuts that to 150.
        return Math.min(shortSide, Math.max(1f, 48 * mDensity / Math.max(scale(), 0.0001f)));
    }

    private static float distance(MotionEvent event) {
        // Uses only the first two pointers; a third finger is ignored.
        float dx = event.getX(0) - event.getX(1);
        float dy = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(dx * dx + dy * dy);
    }
}
