/*
 * Pages a list of image sources through a ViewPager, where each entry is any object handed
 * straight to Glide's load. Each page is an inflated layout showing the image fitted to center in
 * a zoomable PhotoView. A per-page attacher reports taps and long presses, with the page position,
 * to the single listener set through setLongClickListener. update swaps in a new list and, because
 * getItemPosition returns POSITION_NONE, makes the pager rebuild every page.
 */
package com.sylelix.drawing.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.github.chrisbanes.photoview.PhotoView;
import com.github.chrisbanes.photoview.PhotoViewAttacher;
import com.sylelix.drawing.R;

import java.util.ArrayList;
import java.util.List;

public class PhotoPagerAdapter extends PagerAdapter {

    List<Object> mPhotoList = new ArrayList<>();
    private OnLongClickListener mListener;
    int hide = 0;
    private Context mContext;

    /**
     * Takes the caller's list by reference, replacing the empty list created at the field.
     */
    public PhotoPagerAdapter(List<Object> photoList, Context context) {
        this.mPhotoList = photoList;
        this.mContext = context;
    }

    public void setLongClickListener(OnLongClickListener listener) {
        this.mListener = listener;
    }

    public void update(List<Object> photoList) {
        this.mPhotoList = photoList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mPhotoList.size();
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // The page object is the root view returned by instantiateItem, so removing it undoes the
        // addView there.
        container.removeView((View) object);
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, final int position) {
        View convertView = LayoutInflater.from(mContext).inflate(R.layout.rb_activity_photo_preview_item, container, false);
        // The layout's photo_preview_photoview must be a PhotoView, because it is cast to one
        // below.
        final ImageView photoView = convertView.findViewById(R.id.photo_preview_photoview);
        RequestOptions options = new RequestOptions().fitCenter();
        Glide.with(convertView.getContext()).load(mPhotoList.get(position)).apply(options).into(photoView);
        ((PhotoView) photoView).getAttacher();
        // A fresh attacher is built on this page's view, so touch handling for the page goes
        // through CustomPhotoViewAttacher.onTouch.
        CustomPhotoViewAttacher customPhotoViewAttacher = new CustomPhotoViewAttacher(photoView);
        customPhotoViewAttacher.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (mListener != null)
                    mListener.onitemLongClickListener(v, position);
                // Returning false reports the long press as not consumed.
                return false;
            }
        });

        // The page must be attached to the container before it is returned, because the pager only
        // keeps the returned object.
        container.addView(convertView);
        customPhotoViewAttacher.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onClickListener(photoView, position);
                }
            }
        });
        return convertView;
    }


    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE on every call makes the pager destroy and re-instantiate all pages on
        // notifyDataSetChanged. That is what lets update show new images even at unchanged
        // indices.
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // Matches by identity, because the object for each page is the view itself.
        return view == object;
    }

    class CustomPhotoViewAttacher extends PhotoViewAttacher {

        public CustomPhotoViewAttacher(ImageView imageView) {
            super(imageView);
        }

        /**
         * Exceptions thrown by the base touch handling are printed, and the event is reported as
         * not handled instead of propagating.
         */
        @Override
        public boolean onTouch(View v, MotionEvent ev) {
            boolean handled = false;
            try {
                handled = super.onTouch(v, ev);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return handled;
        }
    }

    /**
     * Both callbacks receive the page position. The tap callback also receives the image view.
     */
    public interface OnLongClickListener {
        void onitemLongClickListener(View item, int position);

        void onClickListener(View item, int position);
    }
}
