package cache;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

/**
 * 磁盘缓存
 * Keeps serializable objects in files under one directory, one file per key, each with the time
 * it was saved and how long it stays valid. An entry read after its time is deleted and read as
 * null, and so is an entry that can no longer be deserialized.
 *
 * The validity is given in seconds and read as an unsigned 32-bit number, so the value callers
 * pass for "a hundred years" (3,153,600,000 seconds, which overflows an int to -1141367296) keeps
 * its meaning. 0 means the entry never expires.
 */
public class DiskCache {

    private static final Map<String, DiskCache> INSTANCES = new HashMap<>();

    private final File directory;

    private DiskCache(@NonNull File directory) {
        this.directory = directory;
    }

    /**
     * One cache per directory; the directory is created when missing.
     */
    @NonNull
    public static DiskCache get(@NonNull File directory) {
        synchronized (INSTANCES) {
            String path = directory.getAbsolutePath();
            DiskCache cache = INSTANCES.get(path);
            if (cache == null) {
                cache = new DiskCache(directory);
                INSTANCES.put(path, cache);
            }
            if (!directory.exists()) {
                directory.mkdirs();
            }
            return cache;
        }
    }

    /**
     * Replaces what was stored under the key.
     */
    public synchronized void put(@NonNull String key, @Nullable Serializable value, int saveTimeSeconds) {
        File file = fileOf(key);
        if (value == null) {
            file.delete();
            return;
        }
        long saveTimeMillis = Integer.toUnsignedLong(saveTimeSeconds) * 1000L;
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
            out.writeLong(System.currentTimeMillis());
            out.writeLong(saveTimeMillis);
            out.writeObject(value);
        } catch (IOException e) {
            file.delete();
        }
    }

    /**
     * Null when nothing valid is stored under the key.
     */
    @Nullable
    public synchronized Object getAsObject(@NonNull String key) {
        File file = fileOf(key);
        if (!file.exists()) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            long savedAt = in.readLong();
            long saveTimeMillis = in.readLong();
            if (saveTimeMillis > 0 && System.currentTimeMillis() - savedAt > saveTimeMillis) {
                in.close();
                file.delete();
                return null;
            }
            return in.readObject();
        } catch (IOException | ClassNotFoundException | RuntimeException e) {
            file.delete();
            return null;
        }
    }

    /**
     * Keys may hold characters a file name cannot, so the file is named by the key's digest.
     */
    private File fileOf(@NonNull String key) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8));
            StringBuilder name = new StringBuilder();
            for (byte b : digest) {
                name.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
            }
            return new File(directory, name.toString());
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
