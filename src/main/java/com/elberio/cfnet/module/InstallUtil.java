package com.elberio.cfnet.module;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import com.elberio.cfnet.BuildConfig;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * 描述： 安装apk，交给系统安装器；apk 经本应用的 content:// Uri 读取（不暴露 file:// Uri）
 */
public class InstallUtil {

    /**
     * Follows the application id, so it changes with it; the provider declaration must use the
     * same value.
     */
    static final String AUTHORITY = BuildConfig.APPLICATION_ID + ".apk";
    static final String APK_TYPE = "application/vnd.android.package-archive";
    private final Activity activity;
    private final String path;  //apk路径

    public InstallUtil(Activity activity, String path) {
        this.activity = activity;
        this.path = path;
    }

    public void install() {
        Uri uri = new Uri.Builder().scheme("content").authority(AUTHORITY).path(path).build();
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, APK_TYPE);
        // Without this flag the installer could not open the Uri through the provider.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(intent);
    }

    /**
     * 只读提供 apk 文件给安装器
     */
    public static class ApkProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // The mode is ignored: the file is always opened read-only, and a missing file throws
            // FileNotFoundException.
            return ParcelFileDescriptor.open(new File(uri.getPath()), ParcelFileDescriptor.MODE_READ_ONLY);
        }

        @Override
        public String getType(Uri uri) {
            // Every Uri reports the apk type, matching the type install() sets on the intent.
            return APK_TYPE;
        }

        /**
         * The provider only serves file contents; the table operations return null or 0 and change
         * nothing.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }
}
