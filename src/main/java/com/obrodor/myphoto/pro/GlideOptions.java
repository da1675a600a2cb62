/*
 * Wraps Glide's RequestOptions so that builder calls declared here return GlideOptions rather than
 * the base type. Static factories each start from a new instance and apply one setting; for
 * example, overrideOf(200, 300) is new GlideOptions().override(200, 300). Six factories instead
 * build one instance the first time they are called, store it in a static field, and return that
 * same object on later calls. Each instance method defers to the parent and casts what it returns.
 */
package com.obrodor.myphoto.pro;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

/**
 * {@link RequestOptions} whose builder methods return {@code GlideOptions} so calls can be chained.
 */
final public class GlideOptions
            extends RequestOptions
        implements Cloneable
{
    /**
     * Shared instances, each created on its first request and then reused. autoClone makes any
     * later builder call on them return a copy, so callers cannot change the shared value.
     */
    private static GlideOptions fitCenterTransform0;
    private static GlideOptions centerInsideTransform1;
    private static GlideOptions centerCropTransform2;
    private static GlideOptions circleCropTransform3;
    private static GlideOptions noTransformation4;
    /**
     * Only the matching factory assigns each field, and only while the field is null, so once set
     * a field keeps its object.
     */
    private static GlideOptions noAnimation5;

    /**
     * Non-cached factories build a fresh instance on every call, so the result can be changed
     * freely.
     */
    @SuppressWarnings("unchecked")
    public static GlideOptions bitmapTransform(Transformation<Bitmap> transformation) {
        // The result comes from the transform override below, so the chain stays typed as
        // GlideOptions with no extra cast at the call site.
        return new GlideOptions().transform(transformation);
    }

    @SuppressWarnings("unchecked")
    public static GlideOptions circleCropTransform() {
        // Only the first call finds null and builds the instance. Each later call skips this block
        // and reuses the stored object.
        if (circleCropTransform3 == null) {
            // autoClone must come last. Called before circleCrop, the crop would apply to a clone
            // and the cached object would lack it.
            circleCropTransform3 = new GlideOptions().circleCrop().autoClone();
        }
        // Because the same object comes back each time, two calls give identical references, and
        // chaining on either one works on a copy.
        return circleCropTransform3;
    }

    @SuppressWarnings("unchecked")
    public static GlideOptions centerInsideTransform() {
        if (centerInsideTransform1 == null) {
            centerInsideTransform1 = new GlideOptions().centerInside().autoClone();
        }
        return centerInsideTransform1;
    }

    @SuppressWarnings("unchecked")
    public static GlideOptions decodeTypeOf(Class<?> resourceClass) {
        // Sets the class of resource to decode, for example Bitmap.class, instead of whatever type
        // the load would otherwise produce.
        return new GlideOptions().decode(resourceClass);
    }

    @SuppressWarnings("unchecked")
    public static GlideOptions diskCacheStrategyOf(DiskCacheStrategy strategy) {
        // For example, DiskCacheStrategy.NONE stops this load from reading or writing the disk
        // cache.
        return new GlideOptions().diskCacheStrategy(strategy);
    }

    @SuppressWarnings("unchecked")
    public static GlideOptions noAnimation() {
        if (noAnimation5 == null) {
            // dontAnimate turns off the transition when the image appears. The cached object
            // carries only that setting.
            noAnimation5 = new GlideOptions().dontAnimate().autoClone();
        }
        return noAnimation5;
    }

    @SuppressWarnings("unchecked")
    public static GlideOptions downsampleOf(DownsampleStrategy strategy) {
        // The strategy decides how the source is scaled down to the target size while it is
        // decoded.
        return new GlideOptions().downsample(strategy);
    }

    @SuppressWarnings("unchecked")
    public static GlideOptions noTransformation() {
        if (noTransformation4 == null) {
            // dontTransform clears any transformation, so images appear as decoded with no crop or
            // fit applied.
            noTransformation4 = new GlideOptions().dontTransform().autoClone();
        }
        return noTransformation4;
    }

    @SuppressWarnings("unchecked")
    public static GlideOptions encodeFormatOf(Bitmap.CompressFormat format) {
        // This format is used when transformed bitmaps are written to the disk cache.
        return new GlideOptions().encodeFormat(format);
    }

    @SuppressWarnings("unchecked")
    public static GlideOptions fitCenterTransform() {
        if (fitCenterTransform0 == null) {
            fitCenterTransform0 = new GlideOptions().fitCenter().autoClone();
        }
        return fitCenterTransform0;
    }

    @SuppressWarnings("unchecked")
    public static GlideOptions errorOf(Drawable drawable) {
        // The drawable is shown when the load fails.
        return new GlideOptions().error(drawable);
    }

    @SuppressWarnings("unchecked")
    public static GlideOptions errorOf(int resourceId) {
        return new GlideOptions().error(resourceId);
    }

    @SuppressWarnings("unchecked")
    public static GlideOptions placeholderOf(Drawable drawable) {
        // The drawable is shown while the load is still running.
        return new GlideOptions().placeholder(drawable);
    }

    @SuppressWarnings("unchecked")
    public static GlideOptions encodeQualityOf(int quality) {
        // The value is a Bitmap.compress quality from 0 to 100, used together with the format from
        // encodeFormatOf.
        return new GlideOptions().encodeQuality(quality);
    }

    @SuppressWarnings("unchecked")
    public static GlideOptions formatOf(DecodeFormat format) {
        // For example, DecodeFormat.PREFER_RGB_565 asks for two bytes per pixel instead of four,
        // with no alpha.
        return new GlideOptions().format(format);
    }

    /**
     * The time is in microseconds and selects which video frame to decode.
     */
    @SuppressWarnings("unchecked")
    public static GlideOptions frameOf(long frameTimeMicros) {
        return new GlideOptions().frame(frameTimeMicros);
    }

    @SuppressWarnings("unchecked")
    public static GlideOptions centerCropTransform() {
        if (centerCropTransform2 == null) {
            centerCropTransform2 = new GlideOptions().centerCrop().autoClone();
        }
        return centerCropTransform2;
    }

    @SuppressWarnings("unchecked")
    public static GlideOptions placeholderOf(int resourceId) {
        return new GlideOptions().placeholder(resourceId);
    }

    /**
     * The value type must match the option's type parameter. For example, Option<Integer> takes an
     * Integer.
     */
    @SuppressWarnings("unchecked")
    public static <T> GlideOptions option(Option<T> option, T value) {
        return new GlideOptions().set(option, value);
    }

    @SuppressWarnings("unchecked")
    public static GlideOptions overrideOf(int width, int height) {
        // Width and height are in pixels and replace the size measured from the target view.
        return new GlideOptions().override(width, height);
    }

    /**
     * Uses the same size for width and height, so overrideOf(200) equals overrideOf(200, 200).
     */
    @SuppressWarnings("unchecked")
    public static GlideOptions overrideOf(int size) {
        return new GlideOptions().override(size);
    }

    @SuppressWarnings("unchecked")
    public static GlideOptions priorityOf(Priority priority) {
        // Priority sets the order in which pending loads are started, not how long they may run.
        return new GlideOptions().priority(priority);
    }

    @SuppressWarnings("unchecked")
    public static GlideOptions signatureOf(Key key) {
        // The key becomes part of the cache key, so giving a new key makes an earlier cached
        // result miss.
        return new GlideOptions().signature(key);
    }

    /**
     * Glide accepts only values from 0 to 1 and throws IllegalArgumentException otherwise. For
     * example, 0.5 loads at half the target size.
     */
    @SuppressWarnings("unchecked")
    public static GlideOptions sizeMultiplierOf(float sizeMultiplier) {
        return new GlideOptions().sizeMultiplier(sizeMultiplier);
    }

    @SuppressWarnings("unchecked")
    public static GlideOptions timeoutOf(int timeoutMs) {
        // The value is in milliseconds and limits how long the fetch from the source may take.
        return new GlideOptions().timeout(timeoutMs);
    }

    @SuppressWarnings("unchecked")
    public static GlideOptions skipMemoryCacheOf(boolean skip) {
        // Passing true makes the load neither read from nor write to the in-memory cache, while
        // the disk cache is still used.
        return new GlideOptions().skipMemoryCache(skip);
    }

    /**
     * The overrides below only narrow the return type to GlideOptions so chains keep it. Each cast
     * holds because the parent returns either this or a clone, and a clone keeps the runtime
     * class.
     */
    @Override
    public GlideOptions transform(Transformation<Bitmap> transformation) {
        return (GlideOptions) super.transform(transformation);
    }

    @Override
    @SafeVarargs
    public final GlideOptions transform(Transformation<Bitmap>... transformations) {
        // Several transformations run in the order given, each working on the previous one's
        // output.
        return (GlideOptions) super.transform(transformations);
    }

    /**
     * Kept deprecated to match the parent. The transform varargs form above does the same thing.
     */
    @Override
    @Deprecated
    @SafeVarargs
    public final GlideOptions transforms(Transformation<Bitmap>... transformations) {
        return (GlideOptions) super.transforms(transformations);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <Y> GlideOptions optionalTransform(Class<Y> resourceClass, Transformation<Y> transformation) {
        // Unlike transform, an optional transform is skipped rather than failing the load when the
        // resource cannot take it.
        return (GlideOptions) super.optionalTransform(resourceClass, transformation);
    }

    @Override
    public GlideOptions optionalTransform(Transformation<Bitmap> transformation) {
        // Same as above for bitmaps, so a resource that cannot be transformed as a bitmap loads
        // unchanged.
        return (GlideOptions) super.optionalTransform(transformation);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <Y> GlideOptions transform(Class<Y> resourceClass, Transformation<Y> transformation) {
        // Registers the transformation for the given resource class only, leaving other resource
        // types untouched.
        return (GlideOptions) super.transform(resourceClass, transformation);
    }

    @Override
    public GlideOptions apply(BaseRequestOptions<?> options) {
        // Copies the settings made in options onto this one, so values set there replace the
        // values set here.
        return (GlideOptions) super.apply(options);
    }

    @Override
    public GlideOptions centerCrop() {
        // centerCrop scales the image until the view is filled and trims whatever lies outside it.
        return (GlideOptions) super.centerCrop();
    }

    @Override
    public GlideOptions circleCrop() {
        // circleCrop crops to a circle whose diameter is the smaller side of the image.
        return (GlideOptions) super.circleCrop();
    }

    @Override
    public GlideOptions centerInside() {
        // centerInside scales down only as far as needed to fit, and never scales up.
        return (GlideOptions) super.centerInside();
    }

    /**
     * Object.clone keeps the runtime class, so the copy is always a GlideOptions.
     */
    @Override
    public GlideOptions clone() {
        return (GlideOptions) super.clone();
    }

    @Override
    public GlideOptions decode(Class<?> resourceClass) {
        return (GlideOptions) super.decode(resourceClass);
    }

    @Override
    public GlideOptions diskCacheStrategy(DiskCacheStrategy strategy) {
        return (GlideOptions) super.diskCacheStrategy(strategy);
    }

    @Override
    public GlideOptions downsample(DownsampleStrategy strategy) {
        return (GlideOptions) super.downsample(strategy);
    }

    @Override
    public GlideOptions encodeFormat(Bitmap.CompressFormat format) {
        return (GlideOptions) super.encodeFormat(format);
    }

    @Override
    public GlideOptions fitCenter() {
        // fitCenter scales up or down until the whole image fits, keeping its aspect ratio.
        return (GlideOptions) super.fitCenter();
    }

    @Override
    public GlideOptions error(Drawable drawable) {
        return (GlideOptions) super.error(drawable);
    }

    @Override
    public GlideOptions error(int resourceId) {
        return (GlideOptions) super.error(resourceId);
    }

    @Override
    public GlideOptions placeholder(Drawable drawable) {
        return (GlideOptions) super.placeholder(drawable);
    }

    @Override
    public GlideOptions encodeQuality(int quality) {
        return (GlideOptions) super.encodeQuality(quality);
    }

    @Override
    public GlideOptions format(DecodeFormat format) {
        return (GlideOptions) super.format(format);
    }

    @Override
    public GlideOptions frame(long frameTimeMicros) {
        return (GlideOptions) super.frame(frameTimeMicros);
    }

    @Override
    public GlideOptions disallowHardwareConfig() {
        // Stops Glide from decoding into hardware bitmaps, whose pixels cannot be read or drawn in
        // software.
        return (GlideOptions) super.disallowHardwareConfig();
    }

    @Override
    public GlideOptions optionalCenterCrop() {
        // The optional forms below apply the named transform but skip it, instead of failing, when
        // the resource cannot be transformed.
        return (GlideOptions) super.optionalCenterCrop();
    }

    @Override
    public GlideOptions optionalCenterInside() {
        return (GlideOptions) super.optionalCenterInside();
    }

    @Override
    public GlideOptions optionalCircleCrop() {
        return (GlideOptions) super.optionalCircleCrop();
    }

    @Override
    public GlideOptions optionalFitCenter() {
        return (GlideOptions) super.optionalFitCenter();
    }

    @Override
    public GlideOptions placeholder(int resourceId) {
        return (GlideOptions) super.placeholder(resourceId);
    }

    /**
     * After lock, changing these options throws IllegalStateException unless autoClone was also
     * applied.
     */
    @Override
    public GlideOptions lock() {
        return (GlideOptions) super.lock();
    }

    /**
     * Locks the options and makes later builder calls return a modified clone, leaving this
     * instance unchanged.
     */
    @Override
    public GlideOptions autoClone() {
        return (GlideOptions) super.autoClone();
    }

    @Override
    public GlideOptions priority(Priority priority) {
        return (GlideOptions) super.priority(priority);
    }

    @Override
    public GlideOptions dontTransform() {
        // Also clears any transformation chosen earlier in the chain.
        return (GlideOptions) super.dontTransform();
    }

    @Override
    public GlideOptions dontAnimate() {
        return (GlideOptions) super.dontAnimate();
    }

    @Override
    public <Y> GlideOptions set(Option<Y> option, Y value) {
        return (GlideOptions) super.set(option, value);
    }

    @Override
    public GlideOptions signature(Key key) {
        return (GlideOptions) super.signature(key);
    }

    /**
     * When true, a load that misses the caches fails instead of fetching from the source.
     */
    @Override
    public GlideOptions onlyRetrieveFromCache(boolean onlyFromCache) {
        return (GlideOptions) super.onlyRetrieveFromCache(onlyFromCache);
    }

    @Override
    public GlideOptions override(int width, int height) {
        return (GlideOptions) super.override(width, height);
    }

    /**
     * Sets both width and height to size.
     */
    @Override
    public GlideOptions override(int size) {
        // For example, override(300) asks for a 300 by 300 result.
        return (GlideOptions) super.override(size);
    }

    @Override
    public GlideOptions skipMemoryCache(boolean skip) {
        return (GlideOptions) super.skipMemoryCache(skip);
    }

    @Override
    public GlideOptions sizeMultiplier(float sizeMultiplier) {
        return (GlideOptions) super.sizeMultiplier(sizeMultiplier);
    }

    @Override
    public GlideOptions theme(Resources.Theme theme) {
        // The theme is used to resolve drawable resource ids such as the placeholder, error and
        // fallback ids.
        return (GlideOptions) super.theme(theme);
    }

    @Override
    public GlideOptions useAnimationPool(boolean flag) {
        // When true, loads with animated transitions run on a separate animation thread pool.
        return (GlideOptions) super.useAnimationPool(flag);
    }

    @Override
    public GlideOptions timeout(int timeoutMs) {
        return (GlideOptions) super.timeout(timeoutMs);
    }

    @Override
    public GlideOptions fallback(Drawable drawable) {
        // The fallback is shown when the model given to the load is null, while error covers loads
        // that fail.
        return (GlideOptions) super.fallback(drawable);
    }

    @Override
    public GlideOptions fallback(int resourceId) {
        return (GlideOptions) super.fallback(resourceId);
    }

    @Override
    public GlideOptions useUnlimitedSourceGeneratorsPool(boolean flag) {
        // When true, fetching from the source runs on a pool with no fixed thread count instead of
        // the default bounded pool.
        return (GlideOptions) super.useUnlimitedSourceGeneratorsPool(flag);
    }
}
