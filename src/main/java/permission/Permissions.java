package permission;

import android.Manifest;

/**
 * Permission names used by the app, gathered in the groups that are asked for together.
 */
public final class Permissions {

    private Permissions() {
    }

    public static final class PermissionGroups {

        private PermissionGroups() {
        }

        public static final String[] CALENDAR = new String[]{
                Manifest.permission.READ_CALENDAR,
                Manifest.permission.WRITE_CALENDAR};

        public static final String[] CAMERA = new String[]{Manifest.permission.CAMERA};

        public static final String[] MICROPHONE = new String[]{Manifest.permission.RECORD_AUDIO};

        public static final String[] STORAGE = new String[]{
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE};

        /**
         * Not checked when the user has granted access to selected photos and videos only.
         */
        public static final String[] partialMediaPermissions = new String[]{
                Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_VIDEO,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE};
    }
}
