/*
 * Static helpers that change an activity window's system bars: status bar colour and icon tone,
 * navigation bar colour, translucent layout under the status bar, fullscreen and keep-screen-on,
 * plus night-mode queries. The Context overloads find an Activity through com.deepe.c.a.a.a and
 * post the work to its UI thread. The Activity overloads act at once, so they must already be on
 * that thread. The translucent path, d and e, records state per activity in translucentStates;
 * b(Activity) reads it and the fullscreen method consults it. Colours use Integer.MAX_VALUE and
 * lightForeground uses null to mean leave unchanged.
 */
package com.uzmap.pkg.b.a;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 状态栏管理模块（黑白、颜色、透明、全屏）<br>
 */
public final class i {
        // 记录各 Activity 是否已设置透明状态栏
        private static SparseArray<Boolean> translucentStates;
        // 系统 SDK 版本
        final static int SDK_INT;

        static {
                // Runs once at class load; the map is shared by every activity in the process and
                // keyed by Activity.hashCode(), and only d(Activity) and e(Activity) write to it.
                translucentStates = new SparseArray<Boolean>();
                SDK_INT = Build.VERSION.SDK_INT;
        }


        public static int a(int uiMode) {
                // Keeps only the night bits of uiMode: for example 0x21 (night yes plus normal
                // type) masked with 0x30 gives 0x20, which is UI_MODE_NIGHT_YES.
                return uiMode & Configuration.UI_MODE_NIGHT_MASK;
        }

        public static boolean b(Context context) {
                Configuration configuration = context.getResources().getConfiguration();
                // Undefined (0) and UI_MODE_NIGHT_NO both give false, so only an explicit night
                // setting counts.
                return a(configuration.uiMode) == Configuration.UI_MODE_NIGHT_YES;

        }


        public static int c(Context context) {
                Configuration configuration = context.getResources().getConfiguration();
                // Returns the masked bits unchanged, so callers compare them with the
                // UI_MODE_NIGHT_ constants themselves.
                return a(configuration.uiMode);
        }



        public static View a(Context context) {
                // Null when com.deepe.c.a.a.a gives no Activity for this context; otherwise it
                // returns the top view of that activity's window.
                Activity activity = com.deepe.c.a.a.a(context);
                if (activity == null) {
                        return null;
                }
                return activity.getWindow().getDecorView().getRootView();
        }


        /**
         * 将状态栏设置为黑色
         *
         * @param activity
         *                Activity
         */
        public static void a(Activity activity) {
                Window window = activity.getWindow();
                // setStatusBarColor exists from API 21, so on older versions the bar is left
                // untouched.
                if (SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        window.setStatusBarColor(Color.BLACK);
                }
        }

        public static void a(Activity activity, Drawable background) {
                // Only a ColorDrawable is used; null or any other drawable is ignored.
                if (background == null || !(background instanceof ColorDrawable)) {
                        return;
                }
                final ColorDrawable drawable = (ColorDrawable) background;
                // A ColorDrawable's opacity follows its alpha: 0xFF is OPAQUE, 0x00 is
                // TRANSPARENT, anything between is TRANSLUCENT. So a half-alpha colour such as
                // 0x80FFFFFF is skipped, while fully opaque and fully transparent colours are
                // applied.
                if (PixelFormat.TRANSLUCENT == drawable.getOpacity()) {
                        return;
                }
                final View rootView = activity.getWindow().getDecorView().getRootView();
                // The view is fetched on the calling thread, but the background is set on the UI
                // thread, which view changes require.
                activity.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                                rootView.setBackground(drawable);
                        }
                });

        }

        /**
         * 设置或者取消状态栏全透明
         *
         * @param activity
         *                Activity
         * @param translucent
         *                true 设置透明，false 取消透明
         */
        public static void a(Activity activity, boolean translucent) {

                // d records true for this activity and e records false; both stop before recording
                // when the content view has no child.
                if (translucent) {
                        d(activity);

                } else {
                        e(activity);
                }

        }

        /**
         * 设置或取消全屏
         *
         * @param activity
         *                Activity
         * @param fullScreen
         *                true 全屏，false 取消全屏
         * @param immersive
         *                true 表示同时设置或取消隐藏状态栏和导航栏的沉浸式标志
         */
        public static void a(Activity activity, boolean fullScreen, boolean immersive) {
                Window window = activity.getWindow();
                // FLAG_FULLSCREEN is set or cleared every time, while the decor visibility flags
                // change only when immersive is true.
                if (fullScreen) {
                        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                } else {
                        window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                }
                if (immersive) {
                        // Read-modify-write keeps unrelated bits; the sticky immersive, fullscreen
                        // and hide-navigation bits are added or removed together.
                        int flags = window.getDecorView().getSystemUiVisibility();
                        if (fullScreen) {
                                flags |= (View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
                        } else {
                                flags &= ~(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
                        }
                        window.getDecorView().setSystemUiVisibility(flags);
                }

                // For an activity recorded as translucent, d(Activity) has already called
                // d(activity, true), so the flag changes above are the only steps taken.
                if (b(activity)) {
                        return;
                }
                d(activity, fullScreen);
        }

        public static boolean c(Activity activity, boolean keepScreenOn) {
                Window window = activity.getWindow();
                if (keepScreenOn) {
                        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                } else {
                        window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                }

                // Always returns true, whatever the SDK level.
                return true;


        }

        /**
         * 设置状态栏有关颜色，包括图标颜色。
         *
         * @param context
         *                Context
         * @param statusColor
         *                     状态栏颜色，Integer.MAX_VALUE 表示不修改
         * @param navigationColor
         *                     导航栏颜色，Integer.MAX_VALUE 表示不修改
         * @param alpha
         *                Integer.MAX_VALUE 表示不修改
         * @param lightForeground
         *                true：状态栏图标为深色，false：为浅色，null 表示不修改
         */
        public static void a(Context context, final int statusColor, final int navigationColor, final int alpha,
                        final Boolean lightForeground) {
                Activity activity = com.deepe.c.a.a.a(context);
                if (activity == null) {
                        return;
                }
                // The work is posted, so it runs after this method returns; nothing happens when
                // no Activity is found.
                activity.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                                b(activity, statusColor, navigationColor, alpha, lightForeground);

                        }
                });

        }

        public static void b(Activity activity, boolean transparent) {
                // Same as a(Activity, boolean), run directly on the calling thread.
                a(activity, transparent);
        }

        public static boolean b(Activity activity) {
                // An activity with no entry has never passed through d or e and counts as not
                // translucent; the null check also keeps the unboxing from throwing.
                Boolean applied = translucentStates.get(activity.hashCode());
                return applied != null && applied;
        }

        public static void a(Context context, final boolean translucent) {
                Activity activity = com.deepe.c.a.a.a(context);
                if (activity == null) {
                        return;
                }
                activity.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                                a(activity, translucent);

                        }
                });

        }

        @SuppressLint("NewApi")
        private static void a(Window window) {
                // Cutout modes exist from API 28; both d and e apply short-edges mode, so clearing
                // translucency does not undo it.
                if (SDK_INT >= Build.VERSION_CODES.P) {
                        WindowManager.LayoutParams lp = window.getAttributes();
                        lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                        window.setAttributes(lp);
                }
        }

        // MIUI 状态栏图标颜色
        private static boolean b(Window window, boolean lightForeground) {
                boolean result = false;
                if (window != null) {
                        Class<?> clazz = window.getClass();
                        try {
                                // Looks up the flag constant by reflection. setExtraFlags takes a
                                // value and a mask, so passing the flag twice sets it, and passing
                                // 0 with the flag as the mask clears only that bit.
                                Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                                Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
                                int darkModeFlag = field.getInt(layoutParams);
                                Method m = clazz.getMethod("setExtraFlags", int.class, int.class);
                                if (lightForeground) { // 黑色字体
                                        m.invoke(window, darkModeFlag, darkModeFlag);
                                } else {
                                        m.invoke(window, 0, darkModeFlag);
                                }
                                result = true;

                        } catch (Exception e) {
                        }

                }
                // Stays false when the window is null or any reflective step throws, for example
                // when the class is not on the device.
                return result;

        }

        // 魅族状态栏图标颜色
        private static boolean a(Window window, boolean lightForeground) {
                boolean result = false;
                try {
                        WindowManager.LayoutParams lp = window.getAttributes();
                        // getDeclaredField throws on builds whose LayoutParams lack these fields,
                        // which leaves result false; setAccessible is needed because the fields
                        // need not be public.
                        Field darkFlag = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
                        Field meizuFlags = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
                        darkFlag.setAccessible(true);
                        meizuFlags.setAccessible(true);
                        int bit = darkFlag.getInt(null);
                        int value = meizuFlags.getInt(lp);
                        // True sets the dark-icon bit and false clears it; the other bits in that
                        // field are kept.
                        if (lightForeground) {
                                value |= bit;
                        } else {
                                value &= ~bit;
                        }
                        meizuFlags.setInt(lp, value);
                        // The changed attributes take effect only once they are written back to
                        // the window.
                        window.setAttributes(lp);
                        result = true;
                } catch (Exception e) {
                }
                return result;

        }

        @SuppressLint("NewApi")
        private static void c(Window window, boolean darkIcon) {
                int flag;
                int old = window.getDecorView().getSystemUiVisibility();
                // LIGHT_STATUS_BAR is an API 23 flag, and its being set means dark icons; when it
                // already matches the request, the decor view is left alone.
                boolean isDarkIcon = (old & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) == View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                if (darkIcon == isDarkIcon) {
                        return;

                }
                if (darkIcon) {
                        flag = old | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;

                } else {
                        flag = old & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                }
                window.getDecorView().setSystemUiVisibility(flag);

        }

        private static void b(Activity activity, final int statusColor, final int navigationColor, final int alpha,
                        final Boolean lightForeground) {
                Window window = activity.getWindow();
                if (SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        // Integer.MAX_VALUE means leave unchanged, so the colour 0x7FFFFFFF itself
                        // can never be applied. A real colour clears translucent status and
                        // enables system bar backgrounds, without which setStatusBarColor shows
                        // nothing.
                        if (Integer.MAX_VALUE != statusColor) {
                                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                                window.setStatusBarColor(statusColor);
                        }
                        if (Integer.MAX_VALUE != navigationColor) {
                                // A navigation colour of 0, fully transparent black, is replaced
                                // by white and set without adding the backgrounds flag.
                                if (0 == navigationColor) {
                                        window.setNavigationBarColor(Color.WHITE);
                                } else {
                                        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                                        window.setNavigationBarColor(navigationColor);// 设置导航栏颜色
                                }
                        }
                        if (Integer.MAX_VALUE != alpha) {
                                // The alpha reaches l.a only on API 28 and later; on older
                                // versions it is ignored.
                                if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.P){
                                        l.a(activity, alpha);
                                }

                        }

                }
                if (SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        if (lightForeground != null) {
                                // The icon-tone paths are tried in order. Example: on API 30 with
                                // b.b() true and b.d() returning 12, the first test fails; if
                                // b.a() is also false, the platform-flag path c runs. On API 21 or
                                // 22 with neither b.b() nor b.a() true, nothing changes.
                                if (b.b() && (SDK_INT < Build.VERSION_CODES.M || b.d() < 9)) {
                                        b(window, lightForeground);

                                } else if (b.a() && SDK_INT < Build.VERSION_CODES.N) {
                                        a(window, lightForeground);
                                } else if (SDK_INT >= Build.VERSION_CODES.M) {
                                        c(window, lightForeground);

                                }
                        }

                }
        }

        private static void d(Activity activity) {
                Window window = activity.getWindow();
                View decorView = window.getDecorView();
                int flags = decorView.getSystemUiVisibility();
                // LAYOUT_STABLE with LAYOUT_FULLSCREEN lets content draw under the status bar with
                // stable insets; existing bits are kept.
                int newFlags = flags | (View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                decorView.setSystemUiVisibility(newFlags);
                // Below API 21 the status bar is made translucent by a window flag; from 21 on,
                // the backgrounds flag plus a transparent colour give the same look.
                window.addFlags(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP ? WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS
                                | WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                                : WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        window.setStatusBarColor(Color.TRANSPARENT);

                }
                ViewGroup contentView = activity.findViewById(android.R.id.content);
                View childView = contentView.getChildAt(0);
                // With no child in the content view, the method stops here, so d(activity, true),
                // the cutout mode and the record are all skipped and b(Activity) keeps its old
                // answer.
                if (childView == null) {
                        return;
                }
                if (childView != null) {
                        childView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                        childView.requestLayout();
                }
                d(activity, true);
                a(window);
                // Recording comes last, so b(Activity) reports true only after every earlier step
                // has run.
                translucentStates.put(activity.hashCode(), true);

        }

        // 软键盘为 adjustPan 模式时不做处理
        private static void d(Activity activity, boolean enable) {
                // SOFT_INPUT_ADJUST_PAN is 0x20. ADJUST_NOTHING is 0x30 and shares that bit, so it
                // also returns early; ADJUST_RESIZE (0x10) and unspecified (0) go on to the calls
                // below.
                int softInputMode = activity.getWindow().getAttributes().softInputMode;
                if ((softInputMode & WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN) != 0) {
                        return;
                }
                if (enable) {
                        com.deepe.c.a.c.a(activity);
                } else {
                        com.deepe.c.a.c.b(activity);
                }

        }

        private static void e(Activity activity) {
                Window window = activity.getWindow();
                View decorView = window.getDecorView();
                int flags = decorView.getSystemUiVisibility();
                // Removes exactly the two layout bits that d added and keeps the rest.
                int newFlags = flags & ~(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                decorView.setSystemUiVisibility(newFlags);
                // Below API 21 this clears translucent status; from 21 on it clears nothing, so
                // the backgrounds flag from d stays on and the bar is painted black below.
                window.clearFlags(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP ? WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                                : 0);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        window.setStatusBarColor(Color.BLACK);

                }

                ViewGroup contentView = activity.findViewById(android.R.id.content);
                View childView = contentView.getChildAt(0);
                if (childView == null) {
                        return;
                }
                if (childView != null) {
                        // SYSTEM_UI_FLAG_VISIBLE is 0, so this clears every visibility bit on the
                        // content root, not only LAYOUT_FULLSCREEN.
                        childView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                        childView.requestLayout();
                }
                d(activity, false);
                a(window);
                // Once false is recorded, a later fullscreen call runs d(activity, fullScreen)
                // again.
                translucentStates.put(activity.hashCode(), false);

        }

        public static void c(Activity activity) {
                // Calls the same helper as d(activity, false), but without the adjustPan check.
                com.deepe.c.a.c.b(activity);
        }



}
