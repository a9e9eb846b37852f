/*
 * Wraps the Universal Image Loader singleton with static helpers that load a URL into an ImageView
 * and choose how the result appears: set directly, or cross-faded in over 300 ms from a
 * transparent layer. Most displayImage overloads hand ImageLoader.getInstance().displayImage a
 * DisplayImageOptions and an anonymous listener. That listener times the load from
 * onLoadingStarted to onLoadingComplete, compares the time with TIME_DIFF, and falls back to a
 * resource image when the bitmap is null. Options built from resource ids are memoised in one
 * static map of soft references, which getImageOptions and getImageOptionsNoStub share. The radius
 * variants also read and write the loader's memory cache under their own string keys, so a repeat
 * call for the same URL and radius skips the loader.
 */
package com.quadero.app.images;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.quadero.app.WMApplication;
import com.quadero.app.util.Utils;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.HashMap;

/**
 * Holds only static members and keeps no per-instance state, so no instance is needed.
 */
public class ImageLoaderUtils {

    /**
     * Milliseconds. A load that completes within this long after its own start is
     * shown at once; a slower one gets a 300 ms cross-fade. Starts at 1000 and completes at 1020
     * gives a diff of 20, shown directly; completes at 1100 gives 100, faded.
     */
    public static final long TIME_DIFF = 30;

    /**
     * Created lazily by whichever options method runs first. Soft references let the collector
     * reclaim unused options, after which they are rebuilt on the next request.
     */
    private static HashMap<Integer, SoftReference<DisplayImageOptions>> mDisplayImageOptions;

    /**
     * Resolves to the (url, view, int, boolean) overload, so faildRes becomes the stub, empty-URL
     * and failure image, and fading is enabled.
     */
    public static void displayImage(String url, ImageView imageView, int faildRes) {
        displayImage(url, imageView, faildRes, true);
    }

    /**
     * Passes fading on; through getImageOptions(localRes, faildRes), localRes is the stub shown
     * while loading and faildRes the image for an empty URL or a failure.
     */
    public static void displayImage(String url, ImageView imageView, int localRes, int faildRes) {
        displayImage(url, imageView, localRes, faildRes, true);
    }

    /**
     * Shows the bitmap with a fade only when isUseDrable is set and the load was slower than
     * TIME_DIFF. A null result is replaced by faildRes.
     */
    public static void displayImage(String url, final ImageView imageView, final int localRes, final int faildRes,
            final boolean isUseDrable) {
        ImageLoader.getInstance().displayImage(url, imageView, getImageOptions(localRes, faildRes),
                new ImageLoadingListener() {
                    // Each call builds its own listener, so this start time belongs to one load
                    // and is never shared between views.
                    private long startTime = 0;

                    @Override
                    public void onLoadingStarted(String arg0, View arg1) {
                        startTime = System.currentTimeMillis();
                    }

                    // Nothing is done here; the failure image comes from showImageOnFail in the
                    // options.
                    @Override
                    public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
                    }

                    @Override
                    public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
                        long diff = System.currentTimeMillis() - startTime;
                        Log.i("imageloader===", arg2 + arg0);
                        // Returns before the fade logic, since a BitmapDrawable needs an actual
                        // bitmap.
                        if (arg2 == null) {
                            ((ImageView) arg1).setImageResource(faildRes);
                            return;
                        }

                        // With isUseDrable false the bitmap is always set directly, whatever the
                        // load time.
                        if (isUseDrable && diff > TIME_DIFF) {

                            // The transparent first layer lets the image fade in over whatever
                            // lies behind the view, rather than over the stub.
                            Drawable[] drawable = new Drawable[] { new ColorDrawable(Color.TRANSPARENT),
                                    new BitmapDrawable(arg2) };
                            TransitionDrawable transitionDrawable = new TransitionDrawable(drawable);
                            transitionDrawable.setCrossFadeEnabled(true);
                            ((ImageView) arg1).setImageDrawable(transitionDrawable);
                            // Started after setImageDrawable so the 300 ms fade runs while the
                            // drawable is attached to the view.
                            transitionDrawable.startTransition(300);

                        } else {
                            ((ImageView) arg1).setImageBitmap(arg2);
                        }
                    }

                    @Override
                    public void onLoadingCancelled(String arg0, View arg1) {
                    }
                });
    }

    /**
     * Forwards to the ScaleType overload with getImageOptions(faildRes), so one resource serves as
     * stub, empty-URL and failure image.
     */
    public static void displayImage(String url, final ImageView imageView, final int faildRes,
            final ScaleType compScaleType, final ScaleType loadingScaleType) {

        displayImage(url, imageView, getImageOptions(faildRes), compScaleType, loadingScaleType);
    }

    /**
     * localRes is used both as every image in the options and as the fallback when the completed
     * bitmap is null.
     */
    public static void displayImage(String url, final ImageView imageView, final int localRes,
            final boolean isUseDrable) {
        ImageLoader.getInstance().displayImage(url, imageView, getImageOptions(localRes), new ImageLoadingListener() {
            private long startTime = 0;

            @Override
            public void onLoadingStarted(String arg0, View arg1) {
                startTime = System.currentTimeMillis();
            }

            @Override
            public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
            }

            @Override
            public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
                long diff = System.currentTimeMillis() - startTime;
                if (arg2 == null) {
                    ((ImageView) arg1).setImageResource(localRes);
                } else {
                    // Same rule as above: fade only when allowed and slower than TIME_DIFF.
                    if (isUseDrable && diff > TIME_DIFF) {
                        Drawable[] drawable = new Drawable[] { new ColorDrawable(Color.TRANSPARENT),
                                new BitmapDrawable(arg2) };
                        TransitionDrawable transitionDrawable = new TransitionDrawable(drawable);
                        transitionDrawable.setCrossFadeEnabled(true);
                        ((ImageView) arg1).setImageDrawable(transitionDrawable);
                        transitionDrawable.startTransition(300);
                    } else {
                        ((ImageView) arg1).setImageBitmap(arg2);
                    }
                }
            }

            @Override
            public void onLoadingCancelled(String arg0, View arg1) {
            }
        });
    }

    /**
     * radius is used only to build the cache key; the bitmap itself is not reshaped in this
     * method.
     */
    public static void displayImage(String url, ImageView imageView, int stubImage, final boolean isUseDrable,
            final int radius) {
        // For url "u" and radius 8 the key is "u_roundcorner_8", so each radius is stored as a
        // separate entry.
        final String cacheKey = url + "_roundcorner_" + radius;
        Bitmap resultBitmap = ImageLoader.getInstance().getMemoryCache().get(cacheKey);
        // On a cache hit the loader is never called. With isUseDrable set, the image always fades
        // in, because there is no load time to compare.
        if (resultBitmap != null) {
            if (isUseDrable) {
                Drawable[] drawable = new Drawable[] { new ColorDrawable(Color.TRANSPARENT),
                        new BitmapDrawable(resultBitmap) };
                TransitionDrawable transitionDrawable = new TransitionDrawable(drawable);
                transitionDrawable.setCrossFadeEnabled(true);
                imageView.setImageDrawable(transitionDrawable);
                transitionDrawable.startTransition(300);
            } else {
                imageView.setImageBitmap(resultBitmap);
            }
        } else {
            int option = stubImage;
            // Built fresh on every miss rather than taken from the map. No stub image is set, so
            // onLoadingStarted puts the placeholder in place itself.
            DisplayImageOptions options = new DisplayImageOptions.Builder().showImageForEmptyUri(option)
                    .showImageOnFail(option).cacheInMemory(true).cacheOnDisc(true).build();
            ImageLoader.getInstance().displayImage(url, imageView, options, new ImageLoadingListener() {

                @Override
                public void onLoadingStarted(String arg0, View arg1) {

                    // The placeholder is cached under the resource id plus "_roundcorner", so the
                    // resource is decoded at most once while that entry survives in the cache.
                    String key2 = option + "_roundcorner";
                    Bitmap bitmap = ImageLoader.getInstance().getMemoryCache().get(key2);
                    if (bitmap == null) {
                        bitmap = BitmapFactory.decodeResource(WMApplication.getContext().getResources(), option);
                    }
                    
                    ((ImageView) arg1).setImageBitmap(bitmap);
                    // Written back even after a cache hit; putting the same bitmap again just
                    // refreshes the entry.
                    ImageLoader.getInstance().getMemoryCache().put(key2, bitmap);
                }

                @Override
                public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {

                    // A failure shows the same placeholder as the loading state, looked up through
                    // the same key.
                    String key2 = option + "_roundcorner";
                    Bitmap bitmap = ImageLoader.getInstance().getMemoryCache().get(key2);
                    if (bitmap == null) {
                        bitmap = BitmapFactory.decodeResource(WMApplication.getContext().getResources(), option);
                    }
                    ((ImageView) arg1).setImageBitmap(bitmap);
                    ImageLoader.getInstance().getMemoryCache().put(key2, bitmap);
                }

                @Override
                public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
                    Bitmap rBitmap = arg2;
                    // A null result is replaced by the decoded stub, so the fade below always has
                    // a bitmap.
                    if (arg2 == null) {
                        rBitmap = BitmapFactory.decodeResource(WMApplication.getContext().getResources(), option);
                    }
                    if (isUseDrable) {
                        Drawable[] drawable = new Drawable[] { new ColorDrawable(Color.TRANSPARENT),
                                new BitmapDrawable(rBitmap) };
                        TransitionDrawable transitionDrawable = new TransitionDrawable(drawable);
                        transitionDrawable.setCrossFadeEnabled(true);
                        ((ImageView) arg1).setImageDrawable(transitionDrawable);
                        transitionDrawable.startTransition(300);
                    } else {
                        ((ImageView) arg1).setImageBitmap(rBitmap);
                    }
                    // Whatever was shown, including a decoded stub, is stored under cacheKey, so
                    // the next call with the same URL and radius takes the cache-hit path above.
                    ImageLoader.getInstance().getMemoryCache().put(cacheKey, rBitmap);
                }

                @Override
                public void onLoadingCancelled(String arg0, View arg1) {

                }
            });
        }
    }

    /**
     * Uses the caller's options. Fading depends only on timing, with no flag, and a null bitmap
     * leaves the view as the options left it.
     */
    public static void displayImage(String url, final ImageView imageView, DisplayImageOptions options) {
        ImageLoader.getInstance().displayImage(url, imageView, options, new ImageLoadingListener() {
            private long startTime = 0;

            @Override
            public void onLoadingStarted(String arg0, View arg1) {
                startTime = System.currentTimeMillis();
            }

            @Override
            public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
            }

            @Override
            public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
                long diff = System.currentTimeMillis() - startTime;
                if (arg2 != null) {
                    // A load that finishes in TIME_DIFF or less, such as a memory-cache hit, is
                    // set without animation.
                    if (diff <= TIME_DIFF) {
                        ((ImageView) arg1).setImageBitmap(arg2);
                    } else {
                        Drawable[] drawable = new Drawable[] { new ColorDrawable(Color.TRANSPARENT),
                                new BitmapDrawable(arg2) };
                        TransitionDrawable transitionDrawable = new TransitionDrawable(drawable);
                        transitionDrawable.setCrossFadeEnabled(true);
                        ((ImageView) arg1).setImageDrawable(transitionDrawable);
                        transitionDrawable.startTransition(300);
                    }
                }
            }

            @Override
            public void onLoadingCancelled(String arg0, View arg1) {
            }
        });
    }

    /**
     * Applies loadingScaleType while loading and switches to compScaleType only once a bitmap
     * arrives.
     */
    public static void displayImage(String url, final ImageView imageView, final DisplayImageOptions options,
            final ScaleType compScaleType, final ScaleType loadingScaleType) {
        ImageLoader.getInstance().displayImage(url, imageView, options, new ImageLoadingListener() {
            private long startTime = 0;

            @Override
            public void onLoadingStarted(String arg0, View arg1) {
                // Set at start so the stub image from the options is drawn with the loading scale
                // type.
                startTime = System.currentTimeMillis();
                ((ImageView) arg1).setScaleType(loadingScaleType);
            }

            @Override
            public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
            }

            @Override
            public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
                long diff = System.currentTimeMillis() - startTime;
                // On a null result the scale type stays at loadingScaleType, matching the stub or
                // failure image still shown.
                if (arg2 != null) {
                    ((ImageView) arg1).setScaleType(compScaleType);
                    if (diff <= TIME_DIFF) {
                        ((ImageView) arg1).setImageBitmap(arg2);
                    } else {
                        Drawable[] drawable = new Drawable[] { new ColorDrawable(Color.TRANSPARENT),
                                new BitmapDrawable(arg2) };
                        TransitionDrawable transitionDrawable = new TransitionDrawable(drawable);
                        transitionDrawable.setCrossFadeEnabled(true);
                        ((ImageView) arg1).setImageDrawable(transitionDrawable);
                        transitionDrawable.startTransition(300);
                    }
                }
            }

            @Override
            public void onLoadingCancelled(String arg0, View arg1) {
            }
        });
    }

    /**
     * Loads url, but fills the wait with originalUrl's disc-cached file if one exists, otherwise
     * with localRes. faildRes covers failure and a null result.
     */
    public static void displayMiddleImage(final String originalUrl, String url, final ImageView imageView,
            final int faildRes, final int localRes, final boolean isUseDrable) {
        // The no-stub options leave the placeholder to onLoadingStarted, so the loader does not
        // overwrite the disc-cached preview.
        ImageLoader.getInstance().displayImage(url, imageView, getImageOptionsNoStub(faildRes, localRes),
                new ImageLoadingListener() {
                    private long startTime = 0;

                    @Override
                    public void onLoadingStarted(String arg0, View arg1) {
                        startTime = System.currentTimeMillis();

                        // The disc cache is keyed by originalUrl, not by the URL being loaded, so
                        // the preview comes from the other image.
                        File file = ImageLoader.getInstance().getDiscCache().get(originalUrl);

                        if (file != null && file.exists()) {
                            ((ImageView) arg1).setImageURI(Uri.fromFile(file));
                        } else {
                            ((ImageView) arg1).setImageResource(localRes);
                        }
                    }

                    // Unlike the other overloads, failure is handled here, because the options
                    // carry no failure image.
                    @Override
                    public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
                        ((ImageView) arg1).setImageResource(faildRes);
                    }

                    @Override
                    public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
                        long diff = System.currentTimeMillis() - startTime;
                        if (arg2 == null) {
                            ((ImageView) arg1).setImageResource(faildRes);
                        } else {
                            if (isUseDrable && diff > TIME_DIFF) {
                                Drawable[] drawable = new Drawable[] { new ColorDrawable(Color.TRANSPARENT),
                                        new BitmapDrawable(arg2) };
                                TransitionDrawable transitionDrawable = new TransitionDrawable(drawable);
                                transitionDrawable.setCrossFadeEnabled(true);
                                // Only on the fade path is the view resized to the bitmap's pixel
                                // size. These params replace the current ones, so the view's
                                // parent is expected to be a RelativeLayout.
                                RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(arg2.getWidth(),
                                        arg2.getHeight());
                                arg1.setLayoutParams(rl);
                                ((ImageView) arg1).setImageDrawable(transitionDrawable);
                                transitionDrawable.startTransition(300);
                            } else {
                                ((ImageView) arg1).setImageBitmap(arg2);
                            }
                        }
                    }

                    @Override
                    public void onLoadingCancelled(String arg0, View arg1) {
                    }
                });
    }

    /**
     * One resource acts as stub, empty-URL and failure image, so the result is always cached.
     */
    public static DisplayImageOptions getImageOptions(int localRes) {

        return getImageOptions(localRes, localRes);
    }

    /**
     * The cache key is localRes alone, so options are cached and reused only when localRes2 equals
     * localRes; other pairs are built on each call.
     */
    public static DisplayImageOptions getImageOptions(int localRes, int localRes2) {
        // Lazy creation here and in getImageOptionsNoStub means neither method depends on the
        // other being called first.
        if (mDisplayImageOptions == null) {
            mDisplayImageOptions = new HashMap<Integer, SoftReference<DisplayImageOptions>>();
        }

        Integer key = Integer.valueOf(localRes);
        SoftReference<DisplayImageOptions> options = mDisplayImageOptions.get(key);
        DisplayImageOptions displayImageOptions = null;
        // A soft reference cleared by the collector returns null, which falls through to a rebuild
        // below.
        if (options != null && localRes == localRes2) {
            displayImageOptions = options.get();
        }

        if (displayImageOptions == null) {
            // RGB_565 stores two bytes per pixel with no alpha channel, half of ARGB_8888, which
            // cuts the memory used by loaded bitmaps.
            displayImageOptions = new DisplayImageOptions.Builder().showStubImage(localRes)
                    .showImageForEmptyUri(localRes2).showImageOnFail(localRes2).cacheInMemory().cacheOnDisc()
                    .bitmapConfig(Bitmap.Config.RGB_565).build();
            options = new SoftReference<DisplayImageOptions>(displayImageOptions);
            if (localRes == localRes2) {
                mDisplayImageOptions.put(key, options);
            }
        }
        return displayImageOptions;
    }

    /**
     * Returns options with memory and disc caching and RGB_565 but no stub, empty-URL or failure
     * image. Both arguments only form the cache key.
     */
    public static DisplayImageOptions getImageOptionsNoStub(int confRes, int localRes) {
        if (mDisplayImageOptions == null) {
            mDisplayImageOptions = new HashMap<Integer, SoftReference<DisplayImageOptions>>();
        }

        // The key is the sum, so (3, 4) and (2, 5) both map to 7. The built options do not depend
        // on either value, so every key holds equivalent options.
        Integer key = Integer.valueOf(confRes + localRes);
        SoftReference<DisplayImageOptions> options = mDisplayImageOptions.get(key);
        DisplayImageOptions displayImageOptions = null;
        if (options != null) {
            displayImageOptions = options.get();
        }

        if (displayImageOptions == null) {
            displayImageOptions = new DisplayImageOptions.Builder().cacheInMemory().cacheOnDisc()
                    .bitmapConfig(Bitmap.Config.RGB_565).build();
            options = new SoftReference<DisplayImageOptions>(displayImageOptions);
            // Stored unconditionally, in the same map that getImageOptions uses for its own keys.
            mDisplayImageOptions.put(key, options);
        }
        return displayImageOptions;
    }

    /**
     * For "a?x=1" this returns "a?x=1&spec=80". A value that Utils.isEmpty reports as empty is
     * returned unchanged.
     */
    public static String getResizeUrl(String url) {
        if (Utils.isEmpty(url)) {
            return url;
        } else {
            return url + "&spec=80";
        }

    }

    /**
     * Same as above with a caller-chosen spec; "a?x=1" with spec 120 gives "a?x=1&spec=120".
     */
    public static String getResizeUrl(String url, int spec) {
        if (Utils.isEmpty(url)) {
            return url;
        } else {
            return url + "&spec=" + spec;
        }

    }

    /**
     * A radius variant that also drives a spinner and an optional layout. The spinner shows only
     * during the load, and mLinearLayout is visible only once a bitmap or its stub is displayed.
     */
    public static void displayImagenew(String url, final ImageView imageView, int stubImage, final boolean isUseDrable,
            final int radius, final ProgressBar spinner, final LinearLayout mLinearLayout) {
        final String cacheKey = url + "_roundcorner_" + radius;

        Bitmap resultBitmap = ImageLoader.getInstance().getMemoryCache().get(cacheKey);
        if (resultBitmap != null) {
            if (isUseDrable) {
                Drawable[] drawable = new Drawable[] { new ColorDrawable(Color.TRANSPARENT),
                        new BitmapDrawable(resultBitmap) };
                TransitionDrawable transitionDrawable = new TransitionDrawable(drawable);
                transitionDrawable.setCrossFadeEnabled(true);
                imageView.setImageDrawable(transitionDrawable);
                transitionDrawable.startTransition(300);
                // On a cache hit the spinner is not touched, so it keeps whatever visibility it
                // already had.
                if (mLinearLayout != null) {
                    mLinearLayout.setVisibility(View.VISIBLE);
                }
            } else {
                imageView.setImageBitmap(resultBitmap);
                if (mLinearLayout != null) {
                    mLinearLayout.setVisibility(View.VISIBLE);
                }
            }
        } else {
            int option = stubImage;
            DisplayImageOptions options = new DisplayImageOptions.Builder().showImageForEmptyUri(option)
                    .showImageOnFail(option).cacheInMemory().cacheOnDisc().build();

            ImageLoader.getInstance().displayImage(url, imageView, options, new ImageLoadingListener() {

                @Override
                public void onLoadingStarted(String arg0, View arg1) {

                    // spinner is dereferenced on every loader callback, so it must be non-null
                    // whenever the cache misses.
                    spinner.setVisibility(View.VISIBLE);
                    if (mLinearLayout != null) {
                        mLinearLayout.setVisibility(View.GONE);
                    }
                    // Same placeholder caching as in the radius overload of displayImage.
                    String key2 = option + "_roundcorner";

                    Bitmap bitmap = ImageLoader.getInstance().getMemoryCache().get(key2);
                    if (bitmap == null) {
                        bitmap = BitmapFactory.decodeResource(WMApplication.getContext().getResources(), option);
                    }
                    
                    ((ImageView) arg1).setImageBitmap(bitmap);
                    ImageLoader.getInstance().getMemoryCache().put(key2, bitmap);
                }

                @Override
                public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
                    // Failure hides both the spinner and the layout, leaving only the placeholder
                    // visible.
                    spinner.setVisibility(View.GONE);
                    if (mLinearLayout != null) {
                        mLinearLayout.setVisibility(View.GONE);
                    }
                    String key2 = option + "_roundcorner";
                    Bitmap bitmap = ImageLoader.getInstance().getMemoryCache().get(key2);
                    if (bitmap == null) {
                        bitmap = BitmapFactory.decodeResource(WMApplication.getContext().getResources(), option);
                    }
                    ((ImageView) arg1).setImageBitmap(bitmap);
                    ImageLoader.getInstance().getMemoryCache().put(key2, bitmap);
                }

                @Override
                public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
                    // Completion always reveals the layout, even when the stub stands in for a
                    // null bitmap.
                    spinner.setVisibility(View.GONE);
                    if (mLinearLayout != null) {
                        mLinearLayout.setVisibility(View.VISIBLE);
                    }
                    Bitmap rBitmap = arg2;
                    if (arg2 == null) {
                        rBitmap = BitmapFactory.decodeResource(WMApplication.getContext().getResources(), option);
                    }

                    if (isUseDrable) {
                        Drawable[] drawable = new Drawable[] { new ColorDrawable(Color.TRANSPARENT),
                                new BitmapDrawable(rBitmap) };
                        TransitionDrawable transitionDrawable = new TransitionDrawable(drawable);
                        transitionDrawable.setCrossFadeEnabled(true);
                        ((ImageView) arg1).setImageDrawable(transitionDrawable);
                        transitionDrawable.startTransition(300);
                    } else {
                        ((ImageView) arg1).setImageBitmap(rBitmap);
                    }
                    // Stored under the URL-and-radius key, so the next call takes the cache-hit
                    // path and skips the spinner.
                    ImageLoader.getInstance().getMemoryCache().put(cacheKey, rBitmap);
                }

                @Override
                public void onLoadingCancelled(String arg0, View arg1) {
                    // Cancelling, such as when the view is reused for another URL, hides the
                    // spinner and layout without changing the image.
                    spinner.setVisibility(View.GONE);
                    if (mLinearLayout != null) {
                        mLinearLayout.setVisibility(View.GONE);
                    }
                }
            });
        }
    
    }
   

}
