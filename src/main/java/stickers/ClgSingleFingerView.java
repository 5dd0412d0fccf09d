/*
 * Builds a sticker from an inflated layout holding an image, a push button and a delete button,
 * each placed by FrameLayout margins inside this LinearLayout. setViewToAttr sizes the image from
 * XML attributes or setDrawable. It then places the image centred or at the left and top offsets
 * and pins both buttons at its right edge. onMeasure runs that layout once with the real size;
 * afterwards ClgViewOnTouchListener drags the three views together. Pressing delete hides the
 * sticker and drops entries with the same pos from the shared Utils.clgstickerviewsList.
 */
package stickers;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.video.collagemaker.R;
import com.video.collagemaker.utils.Utils;

public class ClgSingleFingerView extends LinearLayout {

    public ImageView mPushView;
    public ImageView mPushDelete;
    public ImageView mView;
    private boolean mCenterInParent = true;
    private Drawable mImageDrawable;
    private Drawable mPushImageDrawable;
    private Drawable mPushDeleteDrawable;

    private float mImageWidth;
    private float mImageHeight;
    private float mPushImageWidth;
    private float mPushImageHeight;
    private int mLeft = 0;
    private int mTop = 0;
    /**
     * Pixels per dp on this display; scales the default sizes in parseAttr.
     */
    private float _1dp;
    /**
     * Set on the first measure that has layout params, so later measures do not recompute the
     * margins over a dragged position.
     */
    private boolean hasSetParamsForView = false;


    public ClgSingleFingerView(Context context) {
        this(context, null);
    }

    public ClgSingleFingerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClgSingleFingerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        _1dp = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 1, context.getResources()
                        .getDisplayMetrics());
        // Attributes are read before inflation; the drawables and sizes are applied to the inner
        // views later, by setViewToAttr.
        parseAttr(context, attrs);
        View v = View.inflate(context, R.layout.test_image_view_with_delete,
                null);
        addView(v, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        mPushView = (ImageView) v.findViewById(R.id.push_view);
        mPushDelete = (ImageView) v.findViewById(R.id.push_delete);
        mView = (ImageView) v.findViewById(R.id.view);
        mPushView.setOnTouchListener(new PushBtnTouchListener(mView));
        mPushDelete.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Acts on the press itself; the sticker is only made invisible and stays attached
                // to its parent.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    ClgSingleFingerView.this.setVisibility(View.INVISIBLE);
                    ClgTagView tagView = (ClgTagView) getTag();
                    try {
                        for (int i = 0; i < Utils.clgstickerviewsList.size(); i++) {
                            if (Utils.clgstickerviewsList.get(i).pos == tagView.getPos()) {
                                Utils.clgstickerviewsList.remove(i);
                            }
                        }
                    } catch (Exception e) {
                    }

                }

                return true;
            }
        });

        // Dragging the image must move both buttons with it, so the listener gets their views to
        // reposition.
        mView.setOnTouchListener(new ClgViewOnTouchListener(mPushView, mPushDelete));

    }

    public void setDrawable(Drawable drawable) {
        mImageDrawable = drawable;
        // Adds 100 px to each intrinsic dimension and lays out as if this view were 1000 by 1000.
        // Example: a 200 by 150 drawable becomes 300 by 250 and, when centred, gets margins 500 -
        // 150 = 350 and 500 - 125 = 375. If onMeasure's one-time pass has not run yet, it
        // recentres later with the real size.
        mImageWidth = drawable.getIntrinsicWidth()+100;
        mImageHeight = drawable.getIntrinsicHeight()+100;
        setViewToAttr(1000, 1000);
    }

    public Drawable getBitmapDrawable() {
        return mImageDrawable;
    }

    /**
     * Returns the inner image's rotation, not this container's.
     */
    @Override
    public float getRotation() {
        return mView.getRotation();
    }

    public Bitmap getBitmapImage() {
        // The cache is copied by createBitmap before caching is turned off, since disabling the
        // drawing cache also destroys the cached bitmap.
        mView.setDrawingCacheEnabled(true);
        mView.buildDrawingCache(true);
        Bitmap b = Bitmap.createBitmap(mView.getDrawingCache());
        int angle = (int) mView.getRotation();
        mView.setDrawingCacheEnabled(false); // clear drawing cache

        Matrix matrix = new Matrix();
        matrix.postRotate(angle);

        // The snapshot is forced to 100 by 100, then rotated by the angle cut to whole degrees;
        // for angles that are not multiples of 90 the result grows to hold the rotated square.
        b = Bitmap.createScaledBitmap(b, 100, 100, true);
        b = Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), matrix, true);
        return b;
    }

    public float getImageX() {
        // Position and size are read back from the image's margins and layout size, in this view's
        // coordinates, so they follow drags.
        return ((FrameLayout.LayoutParams) mView.getLayoutParams()).leftMargin;
    }

    public float getImageY() {
        return ((FrameLayout.LayoutParams) mView.getLayoutParams()).topMargin;
    }

    public int getImageWidth() {
        return ((FrameLayout.LayoutParams) mView.getLayoutParams()).width;
    }

    public int getImageHeight() {
        return ((FrameLayout.LayoutParams) mView.getLayoutParams()).height;
    }

    private void parseAttr(Context context, AttributeSet attrs) {
        // With no attributes the defaults stand: centred, no drawables and zero sizes; setDrawable
        // later sets only the image size.
        if (attrs == null)
            return;
        TypedArray array = context.obtainStyledAttributes(attrs,
                R.styleable.SingleFingerView);
        if (array == null)
            return;
        int count = array.getIndexCount();
        for (int i = 0; i < count; i++) {
            int attr = array.getIndex(i);

            if (attr == R.styleable.SingleFingerView_centerInParent) {
                mCenterInParent = array.getBoolean(attr, true);
            } else if (attr == R.styleable.SingleFingerView_image) {
                mImageDrawable = array.getDrawable(attr);
            } else if (attr == R.styleable.SingleFingerView_image_height) {
                mImageHeight = array.getDimension(attr, 200 * _1dp);
            } else if (attr == R.styleable.SingleFingerView_image_width) {
                mImageWidth = array.getDimension(attr, 200 * _1dp);
            } else if (attr == R.styleable.SingleFingerView_push_image) {
                mPushImageDrawable = array.getDrawable(attr);
            } else if (attr == R.styleable.SingleFingerView_push_delete_image) {
                mPushDeleteDrawable = array.getDrawable(attr);
            } else if (attr == R.styleable.SingleFingerView_push_image_width) {
                mPushImageWidth = array.getDimension(attr, 50 * _1dp);
            } else if (attr == R.styleable.SingleFingerView_push_image_height) {
                mPushImageHeight = array.getDimension(attr, 50 * _1dp);
            } else if (attr == R.styleable.SingleFingerView_left) {
                mLeft = (int) array.getDimension(attr, 0 * _1dp);
            } else if (attr == R.styleable.SingleFingerView_top) {
                mTop = (int) array.getDimension(attr, 0 * _1dp);
            }
        }
    }

    private void setViewToAttr(int selfWidth, int selfHeight) {

        if (mImageDrawable != null) {
            mView.setBackgroundDrawable(mImageDrawable);
        }

        if (mPushDeleteDrawable != null) {
            mPushDelete.setBackgroundDrawable(mPushDeleteDrawable);
        }
        if (mPushImageDrawable != null) {
            mPushView.setBackgroundDrawable(mPushImageDrawable);
        }

        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mView.getLayoutParams();
        params.width = (int) mImageWidth;
        params.height = (int) mImageHeight;

        if (mCenterInParent) {
            // Centres the image in the given size; an image larger than that size gets negative
            // margins.
            params.leftMargin = (selfWidth / 2) - (params.width / 2);
            params.topMargin = (selfHeight / 2) - (params.height / 2);
        } else {
            // Negative offsets are clamped to 0.
            params.leftMargin = mLeft > 0 ? mLeft : 0;
            params.topMargin = mTop > 0 ? mTop : 0;
        }
        mView.setLayoutParams(params);


        FrameLayout.LayoutParams pushParams = (FrameLayout.LayoutParams) mPushView.getLayoutParams();
        pushParams.width = (int) mPushImageWidth;
        pushParams.height = (int) mPushImageHeight;
        // Centres the push button on the image's bottom-right corner. With margins 350 and 375, a
        // 300 by 250 image and a 50 by 50 button, it lands at 350 + 300 - 25 = 625 and 375 + 250 -
        // 25 = 600.
        pushParams.leftMargin = (int) (params.leftMargin + mImageWidth
                - mPushImageWidth / 2);
        pushParams.topMargin = (int) (params.topMargin + mImageHeight
                - mPushImageHeight / 2);
        mPushView.setLayoutParams(pushParams);


        FrameLayout.LayoutParams deleteParams = (FrameLayout.LayoutParams) mPushDelete.getLayoutParams();
        deleteParams.width = (int) mPushImageWidth;
        deleteParams.height = (int) mPushImageHeight;
        // The delete button takes the same x as the push button but sits half its height below the
        // image's top edge; in that example its margins are 625 and 375 + 25 = 400.
        deleteParams.leftMargin = (int) (params.leftMargin + (params.width) - mPushImageWidth / 2);
        deleteParams.topMargin = (int) (params.topMargin + (mPushImageHeight / 2));
        mPushDelete.setLayoutParams(deleteParams);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setParamsForView(widthMeasureSpec, heightMeasureSpec);
    }

    private void setParamsForView(int widthMeasureSpec, int heightMeasureSpec) {
        // Until layout params exist this returns early, and the next measure tries again; after
        // the first pass it never runs again.
        if (getLayoutParams() == null || hasSetParamsForView) {
            return;
        }
        hasSetParamsForView = true;
        // MATCH_PARENT takes the size from the measure spec; any other value is used as given.
        int pWidth = getLayoutParams().width == ViewGroup.LayoutParams.MATCH_PARENT ? MeasureSpec
                .getSize(widthMeasureSpec) : getLayoutParams().width;
        int pHeight = getLayoutParams().height == ViewGroup.LayoutParams.MATCH_PARENT ? MeasureSpec
                .getSize(heightMeasureSpec) : getLayoutParams().height;
        setViewToAttr(pWidth, pHeight);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A press that reaches this container hides both buttons before normal LinearLayout
        // handling.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            hidePushView();
        }
        return super.onTouchEvent(event);
    }

    public void hidePushView() {
        mPushView.setVisibility(View.GONE);
        mPushDelete.setVisibility(View.GONE);
    }

    public void showPushView() {
        mPushView.setVisibility(View.VISIBLE);
        mPushDelete.setVisibility(View.VISIBLE);


    }

}
