/*
 * Wraps Glide to load URLs into ImageViews through the application-level Glide instance. loadImage
 * loads straight into the view with a cross-fade. loadImageWithFallback turns a literal "null" URL
 * into an empty string, then picks the GIF path or the preview path by isInvalidUrl. The preview
 * path holds the view weakly and writes the requested URL into the view's image_tag. Each Glide
 * callback compares that tag with its own URL and drops the result when they differ, so a reused
 * view never shows an older request's image.
 */
package app.util2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.signature.ObjectKey;
import com.telnevio.core.R;
import com.telnevio.core.base.BaseApplication;

import java.lang.ref.WeakReference;

public class ImageLoaderUtil {

    /**
     * Loads the URL as a Bitmap scaled with fitCenter, applying the optional placeholder, the
     * error drawable and the optional size. The WeakReference lets the ImageView be collected
     * while the request is still pending. Each callback then returns early if the view is gone.
     */
    private static void _loadPreviewPic(final WeakReference<ImageView> weakOriginalImage
            , final String url, int w, int h, Drawable defalutDrawable
            , Drawable errorholdDrawable,boolean useDiskCache) {
        BaseApplication application = BaseApplication.getInstance();
        RequestBuilder<Bitmap> builder = Glide.with(application).asBitmap()
                .load(url).error(errorholdDrawable).fitCenter();
        // A signature built from the current time makes every call's cache key unique, so no
        // earlier cached copy matches. Together with DiskCacheStrategy.NONE, this forces a fresh
        // fetch.
        if(!useDiskCache){
            builder.signature(new ObjectKey(String.valueOf(System.currentTimeMillis())));
            builder.diskCacheStrategy(DiskCacheStrategy.NONE);
        }else {
            builder.diskCacheStrategy(DiskCacheStrategy.ALL);
        }
        if(defalutDrawable != null){
            builder.placeholder(defalutDrawable);
        }
        if(builder == null ){
            FileLogger.debug("ImageLoaderUtil" , "_loadPreviewPic builder is null");
            return  ;
        }
        // The size is overridden only when both sides are positive. For example, w=200 and h=0
        // keeps Glide's own target sizing.
        if(w > 0 && h > 0 ){
            builder.override(w,h);
        }
        // The tag records the newest URL requested for this view. A later call for another URL
        // overwrites it, which makes the callbacks of this request discard their results.
        if (weakOriginalImage.get() != null) {
            weakOriginalImage.get().setTag(R.id.image_tag, url);
        }
        builder.into(new SimpleTarget() {
            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                super.onLoadFailed(errorDrawable);
                if(weakOriginalImage == null ||  weakOriginalImage.get() == null) {
                    return;
                }
                // String.valueOf turns a missing tag into the text "null". When url itself is null
                // the inner check is skipped, so the error drawable is still shown.
                String tag = String.valueOf(weakOriginalImage.get().getTag(R.id.image_tag));
                if(!TextUtils.isEmpty(url)
                        || !TextUtils.isEmpty(tag)){
                    //url is not same
                    if(url != null && !url.equals(tag)){
                        FileLogger.debug("ImageLoaderUtil", "onLoadFailed: setImageDrawable tag is not the same!");
                        return ;
                    }
                }
                weakOriginalImage.get().setImageDrawable(errorDrawable);
            }

            @Override
            public void onLoadStarted(Drawable placeholder) {
                if(weakOriginalImage == null ||  weakOriginalImage.get() == null) {
                    return;
                }
                String tag = String.valueOf(weakOriginalImage.get().getTag(R.id.image_tag));
                if(url != null && !url.equals(tag)){
                    FileLogger.debug("ImageLoaderUtil", "onLoadStarted: setImageDrawable tag is not the same!");
                    return ;
                }
                // The placeholder, which may be null, is shown only while this request is still
                // the view's current one.
                weakOriginalImage.get().setImageDrawable(placeholder);
            }

            @Override
            public void onResourceReady(@NonNull Object resource,Transition transition) {
                if(resource == null){
                    return;
                }
                // 加载图片文件
                if (resource instanceof Bitmap) {
                    if(weakOriginalImage == null ||  weakOriginalImage.get() == null) {
                        return;
                    }
                    String tag = String.valueOf(weakOriginalImage.get().getTag(R.id.image_tag));
                    if(url != null && !url.equals(tag)){
                        FileLogger.debug("ImageLoaderUtil", "onResourceReady: setImageBitpam tag is not the same!");
                        return ;
                    }
                    weakOriginalImage.get().setImageBitmap((Bitmap) resource);
                } else if (resource instanceof Drawable) {
                    if(weakOriginalImage == null ||  weakOriginalImage.get() == null) {
                        return;
                    }
                    String tag = String.valueOf(weakOriginalImage.get().getTag(R.id.image_tag));
                    if(url != null && !url.equals(tag)){
                        FileLogger.debug("ImageLoaderUtil", "onResourceReady: setImageDrawable tag is not the same!");
                        return ;
                    }
                    weakOriginalImage.get().setImageDrawable((Drawable) resource);
                }
            }
        });
    }

    public static boolean isInvalidUrl(String url ){
        return  false ;
    }

    /**
     * Binds the GIF request to the given context's Glide lifecycle and caches only the decoded
     * resource on disk. It uses the app's loading and failure drawables and disables the
     * transition animation.
     */
    private static void loadGif(Context activity, String url, ImageView img, boolean useDiskCache){
        RequestBuilder requestBuilder = Glide.with(activity)
                .asGif()
                .load(url)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .centerCrop()
                .fitCenter()
                .placeholder(R.drawable.ic_picture_loading)
                .error(R.drawable.ic_picture_loadfailed)
                .dontAnimate();
        if(!useDiskCache){
            requestBuilder.signature(new ObjectKey(String.valueOf(System.currentTimeMillis())));
        }
        if(requestBuilder != null){
            requestBuilder.into(img);
        }
    }


    /**
     * The request uses the application context, so it is not cancelled with an activity. It caches
     * both source and decoded data on disk.
     */
    public static void loadImage(ImageView imageView, String url, int w, int h, Drawable defaultDrawable){
        BaseApplication application = BaseApplication.getInstance();
        RequestBuilder<Drawable> builder = Glide.with(application)
                .load(url)
                .transition(DrawableTransitionOptions.withCrossFade())
                .fitCenter()
                .placeholder(defaultDrawable);
        if(w > 0 && h > 0 ){
            builder.override(w,h);
        }
        builder.diskCacheStrategy(DiskCacheStrategy.ALL);
        builder.into(imageView);
    }


    /**
     * The bg drawable is used as the error image on the preview path, and defaultDrawable is used
     * as the placeholder.
     */
    public static void loadImageWithFallback(ImageView imageView, String url, int w, int h, Drawable defaultDrawable, Drawable bg ){
        String compatibleUrl = url;
        // A URL that is literally the text "null" is treated as empty instead of being requested.
        if ("null".equals(url)){
            compatibleUrl = "";
        }

        if(ImageLoaderUtil.isInvalidUrl(compatibleUrl)){
            ImageLoaderUtil.loadGif(BaseApplication.getInstance(),compatibleUrl,imageView, true);
        }else{
            WeakReference<ImageView> weakRef = new WeakReference<>(imageView) ;
            ImageLoaderUtil._loadPreviewPic(weakRef, compatibleUrl, w, h, defaultDrawable,bg , true);
        }
    }

}
