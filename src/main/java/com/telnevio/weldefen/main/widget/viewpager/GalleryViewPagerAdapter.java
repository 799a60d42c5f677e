/*
 * Pages a list of chat image messages, showing each one in a zoomable photo view. instantiateItem
 * inflates a page, wires its taps to the shared listener and calls loadImage. loadImage shows the
 * local file when it exists; otherwise it downloads the message content URL with Glide while a
 * ProgressInterceptor listener drives the pie progress view. After a successful download, the
 * drawable is written to the download folder on a background executor and the message's file path
 * is pointed at it, so later loads take the local branch. destroyItem clears the Glide request
 * before removing the page.
 */
package com.telnevio.weldefen.main.widget.viewpager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import app.progress.ProgressInterceptor;
import app.progress.ProgressListener;
import app.util2.AppFileUtils;
import app.util2.FileExtensionUtils;

import com.blankj.utilcode.util.ImageUtils;
import com.blankj.utilcode.util.FileUtils;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.github.chrisbanes.photoview.PhotoView;
import com.zendanex.sdk.im.message.entity.Message;
import com.telnevio.weldefen.main.R;
import com.telnevio.weldefen.main.widget.ProgressPieView;
import com.telnevio.weldefen.main.widget.touchgallery.BasePagerAdapter;

import task.AsyncTask2;

import java.io.File;
import java.util.List;
import java.util.concurrent.Callable;

public class GalleryViewPagerAdapter extends BasePagerAdapter<Message> {

    /**
     * May be null. Each click handler reads it when the click happens, so setListener works
     * whether it is called before or after pages are built.
     */
    private ItemActionListener listener;

    public interface ItemActionListener {

        void onImageClick(Message message);

        void onImageLongClick(String path);
    }

    public GalleryViewPagerAdapter(Context context, List<Message> list) {
        super(context, list);
    }

    /**
     * Picks the source by whether getFilePath names an existing file. Local loads use the caches
     * and no animation, while missing files go through the remote path with progress callbacks.
     */
    private void loadImage(Message message, PhotoView imageView, ProgressPieView progressView) {
        if (FileUtils.isFileExists(message.getFilePath())) {
            Glide.with(context)
                    .load(message.getFilePath())
                    .apply(buildRequestOptions(false))
                    .dontAnimate()
                    .into(imageView);
        } else {
            downloadAndLoad(message, imageView, new ProgressListener() {
                @Override
                public void onProgress(boolean progressComplete, int percentage) {
                    // Progress callbacks are posted to UI_THREAD_EXECUTOR, because Android views may
                    // only be changed on the UI thread.
                    AsyncTask2.call(new Callable<Void>() {
                        @Override
                        public Void call() throws Exception {
                            // The view is shown on every tick and hidden once progressComplete is
                            // true. onResourceReady sends (true, 100), so a successful load ends
                            // with the view gone.
                            progressView.setVisibility(View.VISIBLE);
                            progressView.setProgress(percentage);
                            if (progressComplete) {
                                progressView.setVisibility(View.GONE);
                            }
                            return null;
                        }
                    }, AsyncTask2.UI_THREAD_EXECUTOR);
                }

                @Override
                public void onDone() {
                    // In this adapter onDone is only reached from onLoadFailed, so a failure
                    // leaves the progress view visible with the resend drawable as its background.
                    AsyncTask2.call(new Callable<Void>() {
                        @Override
                        public Void call() throws Exception {
                            progressView.setVisibility(View.VISIBLE);
                            progressView.setBackground(context.getResources().getDrawable(R.drawable.send_resend));
                            return null;
                        }
                    }, AsyncTask2.UI_THREAD_EXECUTOR);
                }
            });
        }
    }

    /**
     * The message content serves both as the URL loaded and as the ProgressInterceptor key. Every
     * add and remove below uses that same string, so the listener is dropped on ready, failure or
     * clear. The request skips disk and memory caches and cross-fades over 1000 ms.
     */
    private void downloadAndLoad(Message message, ImageView imageView, ProgressListener listener) {
        String url = message.getContent();
        ProgressInterceptor.addListener(url, listener);
        Glide.with(context)
                .load(url)
                .apply(buildRequestOptions(true))
                .transition(DrawableTransitionOptions.withCrossFade(1000))
                .into(new DrawableImageViewTarget(imageView) {

                    @Override
                    public void onResourceReady(@NonNull Drawable drawable, @Nullable Transition<? super Drawable> transition) {
                        super.onResourceReady(drawable, transition);
                        ProgressInterceptor.removeListener(url);
                        // Reports completion through the same listener, which hides the progress
                        // view on the UI thread.
                        listener.onProgress(true, 100);
                        if (!message.isDownloading()) {
                            saveImageToFile(drawable, message);
                        }
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        super.onLoadFailed(errorDrawable);
                        ProgressInterceptor.removeListener(url);
                        listener.onDone();
                    }

                    @Override
                    public void onLoadStarted(@Nullable Drawable placeholder) {
                        super.onLoadStarted(placeholder);
                        ProgressInterceptor.addListener(url, listener);
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                        super.onLoadCleared(placeholder);
                        ProgressInterceptor.removeListener(url);
                    }
                });
    }

    /**
     * When nocache is true, disk caching is turned off and the memory cache is skipped. When it is
     * false, automatic disk caching and the memory cache are used. Both cases decode as RGB_565 at
     * the original size, show black while loading, and use shape_chat_image for errors and null
     * models.
     */
    private RequestOptions buildRequestOptions(boolean nocache) {
        RequestOptions options = new RequestOptions();
        options.diskCacheStrategy(nocache ? DiskCacheStrategy.NONE : DiskCacheStrategy.AUTOMATIC)
                .skipMemoryCache(nocache)
                .placeholder(context.getResources().getDrawable(R.color.black))
                .error(R.drawable.shape_chat_image)
                .format(DecodeFormat.PREFER_RGB_565)
                .override(Target.SIZE_ORIGINAL)
                .fallback(R.drawable.shape_chat_image);
        return options;
    }

    /**
     * 图片保存文件
     */
    private void saveImageToFile(Drawable drawable, Message message) {
        // Encoding and file writes run on BACKGROUND_EXECUTOR, off the UI thread.
        AsyncTask2.call(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                File dir = AppFileUtils.getDownloadPicDir(context);
                // The name is the current millis plus the content's extension, e.g.
                // "<millis>.png". The bitmap is compressed in the format matching that extension.
                String ext = FileExtensionUtils.getFileExtensionOrJpg(message.getContent());
                String fileName = System.currentTimeMillis() + "." + ext;
                // Example: content ending in ".WEBP" gives ext "WEBP", which equalsIgnoreCase
                // matches, so the bitmap is saved as WEBP. Any other extension, including the jpg
                // fallback, is saved as JPEG.
                Bitmap.CompressFormat format = "png".equalsIgnoreCase(ext) ? Bitmap.CompressFormat.PNG
                        : "webp".equalsIgnoreCase(ext) ? Bitmap.CompressFormat.WEBP : Bitmap.CompressFormat.JPEG;
                File file = new File(dir, fileName);
                // The message path only changes when the save reports success. On failure the
                // message keeps its old path, and the next page build downloads the image again.
                if (ImageUtils.save(ImageUtils.drawable2Bitmap(drawable), file, format)) {
                    message.setFilePath(file.getAbsolutePath());
                }
                return null;
            }
        }, AsyncTask2.BACKGROUND_EXECUTOR);
    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
        // Cancelling the request stops an in-flight load from landing in a discarded page. It also
        // reaches onLoadCleared for remote loads, which removes the progress listener.
        Glide.with(context).clear(((View) object).<View>findViewById(R.id.imageView));
        container.removeView((View) object);
    }

    public void setListener(ItemActionListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final Message message = items.get(position);
        // Inflated without a parent; the page is attached by the addView call below.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_chat_msg_img, null);
        ImageView ivResend = view.findViewById(R.id.iv_operation);
        PhotoView imageView = view.findViewById(R.id.imageView);
        ProgressPieView percentage = view.findViewById(R.id.pv_load);

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onImageClick(message);
                }
            }
        });
        imageView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // The long click is forwarded only once a local path exists, either supplied or
                // set after a saved download. Returning false leaves the event unconsumed.
                if (listener != null && !TextUtils.isEmpty(message.getFilePath())) {
                    listener.onImageLongClick(message.getFilePath());
                }
                return false;
            }
        });

        // The operation icon reuses onImageLongClick with the same guard, so it does nothing until
        // the image has a local file path.
        ivResend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null && !TextUtils.isEmpty(message.getFilePath())) {
                    listener.onImageLongClick(message.getFilePath());
                }
            }
        });


        loadImage(message, imageView, percentage);
        // Inserts the page at index 0 of the container. The returned view is the key object that
        // destroyItem later casts back to View for clearing and removal.
        container.addView(view, 0);
        return view;
    }
}
