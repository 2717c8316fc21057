package com.dorrizo.siliaoshop.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Home banner: pages of images that turn by themselves every few seconds.
 */
public class ReturnView extends FrameLayout {

    private static final long DELAY = 4000;

    private final ViewPager mPager;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private String[] mImageUrls = new String[0];
    private List<String> mLinks;
    private onItemClick mOnItemClick;

    private final Runnable mPlay = new Runnable() {
        @Override
        public void run() {
            if (mImageUrls.length > 1)
                mPager.setCurrentItem((mPager.getCurrentItem() + 1) % mImageUrls.length);
            mHandler.postDelayed(this, DELAY);
        }
    };

    public interface onItemClick {
        void click(String url);
    }

    public ReturnView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPager = new ViewPager(context);
        addView(mPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setDataAndPlay(String[] imageUrls, List<String> links) {
        mImageUrls = imageUrls;
        mLinks = links;
        mPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return mImageUrls.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, final int position) {
                ImageView image = new ImageView(getContext());
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                Picasso.with(getContext()).load(mImageUrls[position]).into(image);
                image.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mOnItemClick != null)
                            mOnItemClick.click(mLinks.get(position));
                    }
                });
                container.addView(image);
                return image;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        mHandler.removeCallbacks(mPlay);
        mHandler.postDelayed(mPlay, DELAY);
    }

    public void setOnClick(onItemClick onItemClick) {
        mOnItemClick = onItemClick;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mHandler.removeCallbacks(mPlay);
    }
}
