/*
 * Runs a picture pick from a headless fragment that is attached to the caller's fragment manager.
 * with finds the fragment by tag or adds a new one at once, and useCamera or useAlbum set the
 * source. start checks permissions and either opens the source or requests the missing ones;
 * onRequestPermissionsResult then opens the source or reports the refusal. onActivityResult
 * gathers the Uris and calls the callback. The source, the album limit and the camera's output Uri
 * are kept in the saved instance state so that a pick survives recreation of the page. The
 * callback is not saved, so it must be set again after recreation.
 */
package com.telnevio.core.utils;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks pictures from the camera or the album for a page. with(...) adds (or reuses) a headless
 * PictureSelectFragment on the page; useCamera / useAlbum choose the source, start asks for the
 * permissions the source needs and opens it, and the callback gets the picked pictures' Uris.
 */
public final class PictureSelectUtil {

    /**
     * Both with overloads use this tag, so each fragment manager holds at most one picker
     * fragment.
     */
    private static final String FRAGMENT_TAG = "PictureSelectFragment";

    private PictureSelectUtil() {
    }

    public interface PictureSelectCallback {
        /** The picked pictures, at least one. */
        void onSelected(@NonNull List<Uri> list);

        /** The permissions the user refused; nothing was opened. */
        void onNoPermission(List<String> deniedPermissions);

        /** The user left the camera or album without picking. */
        void onCancel();
    }

    /**
     * Using the child fragment manager ties the picker to this fragment; the activity overload
     * ties it to the activity.
     */
    public static PictureSelectFragment with(@NonNull Fragment fragment) {
        return attach(fragment.getChildFragmentManager());
    }

    public static PictureSelectFragment with(@NonNull FragmentActivity activity) {
        return attach(activity.getSupportFragmentManager());
    }

    private static PictureSelectFragment attach(FragmentManager manager) {
        Fragment found = manager.findFragmentByTag(FRAGMENT_TAG);
        // A picker already attached is reused together with its callback, source and limit until
        // these are set again.
        if (found instanceof PictureSelectFragment) {
            return (PictureSelectFragment) found;
        }
        PictureSelectFragment fragment = new PictureSelectFragment();
        // commitNow adds the fragment before this method returns, so start's requireContext works
        // straight away. The AllowingStateLoss variant also works after the page has saved its
        // state.
        manager.beginTransaction().add(fragment, FRAGMENT_TAG).commitNowAllowingStateLoss();
        return fragment;
    }

    /**
     * Headless fragment that runs one pick at a time for its page.
     */
    public static class PictureSelectFragment extends Fragment {

        /**
         * These codes tell this fragment's results apart; results carrying any other code are
         * ignored.
         */
        private static final int REQUEST_CAMERA = 0x5101;
        private static final int REQUEST_ALBUM = 0x5102;
        private static final int REQUEST_PERMISSIONS = 0x5103;

        @Nullable
        private PictureSelectCallback callback;
        private boolean camera;
        /**
         * The default is at least 1, and useAlbum keeps it at least 1. camera defaults to false,
         * so the album is the source when neither use method was called.
         */
        private int maxCount = 1;
        @Nullable
        private Uri cameraOutput;

        public PictureSelectFragment setCallback(PictureSelectCallback callback) {
            this.callback = callback;
            return this;
        }

        /** The next start opens the camera for one photo. */
        public void useCamera() {
            camera = true;
        }

        /** The next start opens the album, allowing up to maxCount pictures. */
        public void useAlbum(int maxCount) {
            camera = false;
            // A maxCount of 0 or a negative maxCount becomes 1.
            this.maxCount = Math.max(1, maxCount);
        }

        public void start() {
            List<String> missing = new ArrayList<>();
            // Only the permissions not yet granted are requested; when none are missing the source
            // opens without any prompt.
            for (String permission : requiredPermissions()) {
                if (ContextCompat.checkSelfPermission(requireContext(), permission) != PackageManager.PERMISSION_GRANTED) {
                    missing.add(permission);
                }
            }
            if (missing.isEmpty()) {
                open();
            } else {
                requestPermissions(missing.toArray(new String[0]), REQUEST_PERMISSIONS);
            }
        }

        private List<String> requiredPermissions() {
            List<String> permissions = new ArrayList<>();
            // The camera needs CAMERA, plus WRITE_EXTERNAL_STORAGE below Android Q. Below Android
            // 13 the album needs READ_EXTERNAL_STORAGE; from Android 13 it needs nothing, so start
            // opens it at once.
            if (camera) {
                permissions.add(Manifest.permission.CAMERA);
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                    permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }
            } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            }
            return permissions;
        }

        private void open() {
            if (camera) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
                // A MediaStore entry is reserved for the camera to write into. Its Uri is kept so
                // the result can report it, or delete it on cancel. If insert returns null, a
                // successful shot yields no Uri and the callback gets onCancel.
                cameraOutput = requireContext().getContentResolver()
                        .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraOutput);
                startActivityForResult(intent, REQUEST_CAMERA);
            } else {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                // Multiple selection is requested only when more than one picture is allowed; the
                // maxCount limit itself is applied in onActivityResult.
                intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, maxCount > 1);
                startActivityForResult(intent, REQUEST_ALBUM);
            }
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                               @NonNull int[] grantResults) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            if (requestCode != REQUEST_PERMISSIONS) {
                return;
            }
            List<String> denied = new ArrayList<>();
            for (int i = 0; i < permissions.length; i++) {
                // A permission with no matching grant result is counted as denied.
                if (i >= grantResults.length || grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    denied.add(permissions[i]);
                }
            }
            // When every permission is granted the source opens; otherwise the refused ones are
            // reported, and nothing happens if no callback is set.
            if (denied.isEmpty()) {
                open();
            } else if (callback != null) {
                callback.onNoPermission(denied);
            }
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            if (requestCode != REQUEST_CAMERA && requestCode != REQUEST_ALBUM) {
                return;
            }
            // A list that stays empty is reported as onCancel.
            List<Uri> picked = new ArrayList<>();
            if (resultCode == Activity.RESULT_OK) {
                if (requestCode == REQUEST_CAMERA) {
                    if (cameraOutput != null) {
                        picked.add(cameraOutput);
                    }
                } else if (data != null) {
                    ClipData clipData = data.getClipData();
                    if (clipData != null) {
                        // A multiple pick is cut to maxCount: with 5 pictures chosen and maxCount
                        // 3, only the first 3 are kept.
                        for (int i = 0; i < clipData.getItemCount() && picked.size() < maxCount; i++) {
                            picked.add(clipData.getItemAt(i).getUri());
                        }
                    } else if (data.getData() != null) {
                        picked.add(data.getData());
                    }
                }
            } else if (requestCode == REQUEST_CAMERA && cameraOutput != null) {
                // The reserved entry for the photo that was not taken is removed again.
                requireContext().getContentResolver().delete(cameraOutput, null, null);
            }
            // The Uri is cleared so that a later result cannot report or delete this entry again.
            cameraOutput = null;
            // Without a callback the result is dropped; a photo that was taken stays in the
            // MediaStore.
            if (callback == null) {
                return;
            }
            if (picked.isEmpty()) {
                callback.onCancel();
            } else {
                callback.onSelected(picked);
            }
        }

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Restores the state saved in onSaveInstanceState, so a result that arrives after
            // recreation is handled with the same source, limit and camera Uri.
            if (savedInstanceState != null) {
                cameraOutput = savedInstanceState.getParcelable("cameraOutput");
                camera = savedInstanceState.getBoolean("camera");
                maxCount = savedInstanceState.getInt("maxCount", 1);
            }
        }

        @Override
        public void onSaveInstanceState(@NonNull Bundle outState) {
            super.onSaveInstanceState(outState);
            outState.putParcelable("cameraOutput", cameraOutput);
            outState.putBoolean("camera", camera);
            outState.putInt("maxCount", maxCount);
        }
    }
}
