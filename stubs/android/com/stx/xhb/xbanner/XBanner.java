// Stand-in for XBanner (com.stx.xhb.xbanner), which is not served on Maven Central. Written from
// the app's call sites: it shows the models one at a time in an ImageView that the app's loader
// fills, steps to the next every few seconds while auto play is on, and reports taps.
package com.stx.xhb.xbanner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * The pictures change only through auto play, since there is no swipe gesture here, unlike
 * XBanner, which pages with a ViewPager.
 */
public class XBanner extends FrameLayout {

    public interface XBannerAdapter {
        void loadBanner(XBanner banner, Object model, View view, int position);
    }

    public interface OnItemClickListener {
        void onItemClick(XBanner banner, Object model, int position);
    }

    private final ImageView mImage;
    private final List<Object> mModels = new ArrayList<>();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private XBannerAdapter mAdapter;
    private OnItemClickListener mListener;
    private int mPosition;
    private final Runnable mNext = new Runnable() {
        @Override
        public void run() {
            if (!mModels.isEmpty()) {
                show((mPosition + 1) % mModels.size());
            }
            mHandler.postDelayed(this, 5000);
        }
    };

    public XBanner(Context context) {
        this(context, null);
    }

    public XBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        mImage = new ImageView(context);
        mImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(mImage, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null && mPosition < mModels.size()) {
                    mListener.onItemClick(XBanner.this, mModels.get(mPosition), mPosition);
                }
            }
        });
    }

    /**
     * The tips list is ignored here, whereas XBanner shows each tip as a caption on its page.
     */
    public void setData(List<?> models, List<String> tips) {
        mModels.clear();
        if (models != null) {
            mModels.addAll(models);
        }
        show(0);
    }

    public void loadImage(XBannerAdapter adapter) {
        mAdapter = adapter;
        show(mPosition);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    public void startAutoPlay() {
        mHandler.removeCallbacks(mNext);
        mHandler.postDelayed(mNext, 5000);
    }

    public void stopAutoPlay() {
        mHandler.removeCallbacks(mNext);
    }

    private void show(int position) {
        mPosition = position;
        if (mAdapter != null && position < mModels.size()) {
            mAdapter.loadBanner(this, mModels.get(position), mImage, position);
        }
    }
}
