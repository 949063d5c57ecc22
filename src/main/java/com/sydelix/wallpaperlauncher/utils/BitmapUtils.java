/*
 * Bitmap helpers for the launcher: rounding corners, rendering drawables, recoloring pixels,
 * loading images through Glide into views or files, and choosing an icon background color. Most
 * helpers catch exceptions and return the input or null instead of throwing. changeAppBackground
 * uses AppIconEdgeColor and falls back to Palette when the edge color is 0. downloadImage,
 * saveBitmapToFile and isImage share getExtension to read file types.
 */
package com.sydelix.wallpaperlauncher.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import androidx.palette.graphics.Palette;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtils {
    private static final String TAG = "BitmapUtils";
    /**
     * Draws a rounded rectangle as a mask, then draws the source with SRC_IN so only pixels inside
     * the mask remain. The source is recycled on success and must not be used afterwards; on
     * failure the source itself is returned.
     */
    public static Bitmap createRoundConerImage(Bitmap source, int radius){
        try{
            final Paint paint = new Paint();
            paint.setAntiAlias(true);
            Bitmap target = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(target);
            RectF rect = new RectF(0, 0, source.getWidth(), source.getHeight());
            canvas.drawRoundRect(rect, radius, radius, paint);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));  //取两层绘制的交集
            canvas.drawBitmap(source, 0 ,0, paint);
            source.recycle();
            return target;
        }catch (Exception e){
            e.printStackTrace();
        }
        return source;
    }

    /**
     * Opaque drawables get RGB_565, which has no alpha, and all others get ARGB_8888. The
     * drawable's bounds are changed to the requested size as a side effect. Returns null if
     * creating or drawing fails, for example with a zero width.
     */
    public static Bitmap drawableToBitamp(Drawable drawable, int width, int height) {
        Bitmap bitmap;
        try {
            bitmap = Bitmap.createBitmap(width,
                    height,
                    drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                            : Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, width, height);
            drawable.draw(canvas);
            return bitmap;
        }catch (Exception e){
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns a mutable ARGB_4444 copy in which every pixel not equal to invColor is set to color,
     * so invColor is the only color kept. The input is returned unchanged if the copy fails or
     * throws, and null comes back only for null input.
     */
    public static Bitmap replaceBitmapColor(Bitmap bitmap, int invColor, int color) {
        if(bitmap == null){
            return null;
        }
        try {
            Bitmap mbitmap = bitmap.copy(Bitmap.Config.ARGB_4444,true);
            if (mbitmap == null) {
                return bitmap;
            }
            int w = mbitmap.getWidth();
            int h = mbitmap.getHeight();
            for (int j = 0; j < h; j++) {
                for (int i = 0; i < w; i++) {
                    int cT = mbitmap.getPixel(i, j);
                    if (cT != invColor) {
                        mbitmap.setPixel(i, j, color);
                    }
                }
            }
            return mbitmap;
        }catch (Exception e){
            e.printStackTrace();
            return bitmap;
        }

    }

    public static int getDrawableIdByName(Context context, String name){
        // getIdentifier returns 0 when no drawable has that name, so -1 comes back only after an
        // exception.
        int id = -1;
        try {
            id = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
        } catch (Exception e) {
            return id;
        }
        return id;
    }

    public static void showImage(ImageView imageView, String url, int placeholderId, int triRadius) {
        //处理不可抗力到又不报错情况 如果上下文是activity  如果已经不在前台了就不加载了
        if (imageView.getContext() instanceof Activity) {
            Activity activity = (Activity) imageView.getContext();
            if (activity.isDestroyed() || activity.isFinishing()) {
                return;
            }
        }
        // Rounded corners, placeholder and error image are the same for network and resource
        // loads.
        RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(triRadius))
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .placeholder(placeholderId)
                .error(placeholderId)
                .format(DecodeFormat.PREFER_ARGB_8888);
        // An empty url loads nothing, leaving the view's current image in place without even the
        // placeholder.
        if (!TextUtils.isEmpty(url)) {
            // A url starting with "http" after trimming is loaded remotely; anything else is
            // treated as a drawable name in this package.
            if (url.trim().startsWith("http")) {
                Glide.with(imageView.getContext()).load(url).apply(options).into(imageView);
            } else {
                int loadId = getDrawableIdByName(imageView.getContext(), url);
                Glide.with(imageView.getContext()).load(loadId).apply(options).into(imageView);
            }
        }
    }

    /**
     * Sets the view to a solid color: the icon's top edge sample when it is nonzero, otherwise a
     * Palette color computed asynchronously.
     */
    public static void changeAppBackground(Context context, final Bitmap bm, ImageView view) {
            int color = AppIconEdgeColor.getEdgeColor(context, bm);
            Log.d("changeAppBackground", "color:" + color);
            if(color == 0){
                Palette.Builder builder = Palette.from(bm);
                builder.maximumColorCount(16);
                // Swatches are tried in the order dominant, dark vibrant, light vibrant, muted,
                // dark muted, light muted; if none exists, the view keeps its image.
                builder.generate(new Palette.PaletteAsyncListener() {
                    @Override
                    public void onGenerated(Palette palette) {
                        Palette.Swatch swatch = palette.getDominantSwatch();
                        if (swatch != null) {
                            view.setImageDrawable(new ColorDrawable(swatch.getRgb()));
                            return;
                        }
                        swatch = palette.getDarkVibrantSwatch();
                        if (swatch != null) {
                            view.setImageDrawable(new ColorDrawable(swatch.getRgb()));
                            return;
                        }
                        swatch = palette.getLightVibrantSwatch();
                        if (swatch != null) {
                            view.setImageDrawable(new ColorDrawable(swatch.getRgb()));
                            return;
                        }
                        swatch = palette.getMutedSwatch();
                        if (swatch != null) {
                            view.setImageDrawable(new ColorDrawable(swatch.getRgb()));
                            return;
                        }
                        swatch = palette.getDarkMutedSwatch();
                        if (swatch != null) {
                            view.setImageDrawable(new ColorDrawable(swatch.getRgb()));
                            return;
                        }
                        swatch = palette.getLightMutedSwatch();
                        if (swatch != null) {
                            view.setImageDrawable(new ColorDrawable(swatch.getRgb()));
                            return;
                        }
                    }
                });
            }else {
                view.setImageDrawable(new ColorDrawable(color));
            }

    }

    /**
     * 参数 file 是否为图片，判断后缀名
     * 是图片返回true，其他格式返回false
     */
    public static boolean isImage(File file) {
        // Matching uses the lowercased text after the last dot, so "Photo.JPG" counts as an image
        // while "photo" and ".png" do not.
        if (file == null) return false;
        String name = file.getName();
        String extension = getExtension(name).toLowerCase(); //获取拓展名
        String[] str = new String[]{"jpeg", "jpg", "png", "gif", "bmp", "webp"};//支持的图片格式：.bmp, .gif, .jpg, .jpeg, .png, .webp
        for (int i = 0; i < str.length; i++) {
            if (extension.equals(str[i])) {
                return true;
            }
        }
        return false;
    }

    private static String getExtension(String str) {
        int lastIndexOf = str.lastIndexOf('.');
        // A dot at index 0 counts as no extension, so a name like ".png" returns an empty string.
        return lastIndexOf > 0 ? str.substring(lastIndexOf + 1) : "";
    }

    public static void downloadImage(Context context, String url, final File file) {
        // Both caches are skipped, so every call fetches the url again.
        RequestOptions options = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.NONE) // 不使用磁盘缓存
                .skipMemoryCache(true); // 不使用内存缓存
        Glide.with(context)
                .asBitmap()
                .load(url)
                .apply(options)
                .into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        try {
                            // The format comes from the text after the last dot of the url:
                            // "a.webp" gives WEBP and "a.png" gives PNG, while "a.png?s=1" yields
                            // "png?s=1" and so JPEG.
                            saveBitmapToFile(getExtension(url), resource, file);
                            Log.d(TAG, "Image downloaded successfully: " + file.getAbsolutePath());
                        } catch (IOException e) {
                            Log.e(TAG, "Error saving image to file", e);
                        }
                    }

                    @Override
                    public void onLoadCleared(Drawable placeholder) {
                        // 可以在这里清除资源或者进行其他操作
                    }

                    // Failures are only logged, and the file is not written.
                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                        Log.e(TAG, "Error loading image");
                    }
                });
    }

    /**
     * Writes at quality 100, which PNG ignores because it is lossless; the stream is closed in
     * finally even if compress or flush throws.
     */
    private static void saveBitmapToFile(String type, Bitmap bitmap, File file) throws IOException {
        if (!file.exists()) {
            file.createNewFile();
        }
        FileOutputStream fos = new FileOutputStream(file);
        Bitmap.CompressFormat format;
        if (type.equals("webp")) {
            format = Bitmap.CompressFormat.WEBP;
        } else if (type.equals("png")) {
            format = Bitmap.CompressFormat.PNG;
        } else {
            format = Bitmap.CompressFormat.JPEG;
        }
        try {
            bitmap.compress(format, 100, fos);
            fos.flush();
        } finally {
            fos.close();
        }
    }

}
