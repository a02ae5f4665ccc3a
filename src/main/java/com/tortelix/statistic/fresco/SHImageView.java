package com.tortelix.statistic.fresco;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.tortelix.statistic.fresco.base.ISHImageLoadListener;

/**
 * Image view that loads an http(s) or file: URL, or a local path, through Glide, optionally resized;
 * or shows a resource. init must run once before the first load.
 */
public class SHImageView extends ImageView {
    private static Context appContext;
    private static ISHImageLoadListener loadListener;

    public SHImageView(Context context) {
        super(context);
    }

    public SHImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Prepares Glide on the application context. listener, when given, hears of every load.
     */
    public static void init(Context context, ISHImageLoadListener listener) {
        appContext = context.getApplicationContext();
        loadListener = listener;
        Glide.get(appContext);
    }

    /**
     * With wrap content on, the view takes the shape of its image.
     */
    public void setWrapContentEnable(boolean enable) {
        setAdjustViewBounds(enable);
    }

    public void setImageUrl(String url) {
        setImageUrl(url, 0, 0);
    }

    /**
     * Loads url, scaled and cropped to width x height when both are positive. An empty url clears
     * the view.
     */
    public void setImageUrl(final String url, int width, int height) {
        if (TextUtils.isEmpty(url)) {
            Glide.clear(this);
            setImageDrawable(null);
            return;
        }
        DrawableRequestBuilder<String> request = Glide.with(appContext != null ? appContext : getContext().getApplicationContext())
                .load(url).listener(new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                        if (loadListener != null) {
                            loadListener.onFailure(url, e);
                        }
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        if (loadListener != null) {
                            loadListener.onSuccess(url, resource.getIntrinsicWidth(), resource.getIntrinsicHeight());
                        }
                        return false;
                    }
                });
        if (width > 0 && height > 0) {
            request = request.override(width, height).centerCrop();
        }
        request.into(this);
    }

    public void setImageRes(int resId) {
        Glide.clear(this);
        setImageResource(resId);
    }
}
