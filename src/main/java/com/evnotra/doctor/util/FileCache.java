/*
 * Keeps string values as files in one cache directory, one file per key, with a size and count
 * limit enforced by evicting the least recently used file. obtainForDir hands out one FileCache
 * per directory and process id. Each FileCache owns a FileLruStore that tracks every file's
 * last-use time and the running total size and count. put writes the file and then calls
 * recordFile to evict and account for it. get reads the file, refreshes its time through touch and
 * drops a value whose header says it has expired; CacheExpiry parses that optional header.
 */
package com.evnotra.doctor.util;

import android.content.Context;
import android.os.Process;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

public class FileCache {
    // Map保存缓存对象
    private static Map<String, FileCache> mInstanceMap;
    private FileLruStore mFileStore;

    static {
        mInstanceMap = new HashMap<>();
    }

    // 创建一个缓存对象
    public static FileCache obtain(Context context) {
        return obtainNamed(context, "ACache");
    }

    public static FileCache obtainNamed(Context context, String cacheName) {
        File fileDir = new File(context.getCacheDir(), cacheName);
        // Defaults are a 50,000,000-byte size limit and Integer.MAX_VALUE as the count limit.
        return obtainForDir(fileDir, 50 * 1000 * 1000, Integer.MAX_VALUE);
    }

    // 创建一个缓存对象
    public static FileCache obtainForDir(File sysCacheFileDir, long maxSysCacheSize, int maxSysCacheCount) {
        // A second call with the same directory in the same process returns the existing instance,
        // so its limits are kept and the new ones are ignored.
        FileCache manager = mInstanceMap.get(sysCacheFileDir.getAbsoluteFile() + pidSuffix());
        if (manager == null) {
            manager = new FileCache(sysCacheFileDir, maxSysCacheSize, maxSysCacheCount);
            mInstanceMap.put(sysCacheFileDir.getAbsolutePath() + pidSuffix(), manager);
        }
        return manager;
    }

    private static String pidSuffix() {
        return "_" + Process.myPid();
    }

    private FileCache(File sysCacheFileDir, long sysMaxSize, int sysMaxCount) {
        // The directory must exist before the store scans it; an unusable path fails at
        // construction rather than at the first put.
        if (!sysCacheFileDir.exists() && !sysCacheFileDir.mkdirs()) {
            throw new RuntimeException("can't make dirs in " + sysCacheFileDir.getAbsolutePath());
        }
        mFileStore = new FileLruStore(sysCacheFileDir, sysMaxSize, sysMaxCount);
    }

    public class FileLruStore {

        // 缓存目录
        protected File cacheDir;
        // 最大缓存大小
        private final long maxSize;
        // 最大缓存数量
        private final int maxCount;
        // 文件缓存时最后修改记录
        private final Map<File, Long> modifiedTimes = Collections.synchronizedMap(new HashMap<File, Long>());
        // 当前缓存大小
        private final AtomicLong totalSize;
        // 当前缓存数量
        private final AtomicInteger fileCount;

        private FileLruStore(File cacheDir, long maxSize, int maxCount) {
            this.cacheDir = cacheDir;
            this.maxSize = maxSize;
            this.maxCount = maxCount;
            totalSize = new AtomicLong();
            fileCount = new AtomicInteger();
            scanExistingFiles();
        }

        /**
         * 扫描已存在文件的大小和数量
         */
        private void scanExistingFiles() {
            // The scan runs on a new thread, so the totals read zero until it finishes and are
            // then overwritten with the scanned values.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    File[] files = cacheDir.listFiles();
                    if (files != null) {
                        int totalSizeInt = 0;
                        int totalCountInt = 0;
                        for (File outFile : files) {
                            totalSizeInt += sizeOf(outFile);
                            totalCountInt++;
                            modifiedTimes.put(outFile, outFile.lastModified());
                        }
                        totalSize.set(totalSizeInt);
                        fileCount.set(totalCountInt);
                    }
                }
            }).start();
        }

        /**
         * 对缓存添加文件时进行数量和大小判断
         */
        private void recordFile(File file) {
            // Enforces the count limit first: with maxCount 3 and 3 files, one file is evicted and
            // the count drops to 2 before this file raises it to 3 again.
            int curCacheCount = fileCount.get();
            while (curCacheCount + 1 > maxCount) {
                long freedSize = evictOldest();
                totalSize.addAndGet(-freedSize);
                curCacheCount = fileCount.addAndGet(-1);
            }
            fileCount.addAndGet(1);

            // Then enforces the size limit: with maxSize 100, 80 bytes stored and a 30-byte file,
            // the oldest files go until the total is 70 or less, or nothing is left to evict.
            long valueSize = sizeOf(file);
            long curCacheSize = totalSize.get();
            while (curCacheSize + valueSize > maxSize && !modifiedTimes.isEmpty()) {
                long freedSize = evictOldest();
                curCacheSize = totalSize.addAndGet(-freedSize);
            }
            totalSize.addAndGet(valueSize);

            // Setting the file time and the map entry to the same value keeps the disk time and
            // the eviction order in step.
            Long now = System.currentTimeMillis();
            file.setLastModified(now);
            modifiedTimes.put(file, now);
        }

        /**
         * 用于文件存取更新时间便于LRU删除
         */
        private File touch(String key) {
            // Reads refresh the time, so eviction follows the last read or write.
            File file = fileForKey(key);
            Long now = System.currentTimeMillis();
            file.setLastModified(now);
            modifiedTimes.put(file, now);
            return file;
        }

        /**
         * 根据所传入的缓存key获取具体的缓存目录文件
         */
        private File fileForKey(String key) {
            return new File(cacheDir, key.hashCode() + "");
        }

        private boolean removeKey(String key) {
            File file = fileForKey(key);
            // Untracking before deleting lets forget still measure the file's length while it
            // exists.
            forget(file);
            return file.delete();
        }

        private void forget(File file) {
            // Totals change only when the file was tracked, so removing an unknown or already
            // forgotten file leaves them untouched.
            if (modifiedTimes.remove(file) != null) {
                totalSize.addAndGet(-sizeOf(file));
                fileCount.addAndGet(-1);
            }
        }

        private void clear() {
            // Tracking and totals are reset first, and then every entry the directory lists is
            // deleted.
            modifiedTimes.clear();
            totalSize.set(0);
            fileCount.set(0);
            File[] files = cacheDir.listFiles();
            if (files != null) {
                for (File file : files) {
                    file.delete();
                }
            }
        }

        /**
         * 获取最老的文件，LRU移除
         */
        private long evictOldest() {
            long eldestModifiedTime = 0;
            if (modifiedTimes.isEmpty()) {
                return 0;
            }
            File eldestFile = null;
            Set<Map.Entry<File, Long>> entries = modifiedTimes.entrySet();
            // Iterating a synchronizedMap view requires holding the map's own lock, so a
            // concurrent put cannot change the entries mid-scan.
            synchronized (modifiedTimes) {
                for (Map.Entry<File, Long> entry : entries) {
                    if (eldestFile == null) {
                        eldestFile = entry.getKey();
                        eldestModifiedTime = entry.getValue();
                    } else {
                        Long curModifiedTime = entry.getValue();
                        if (curModifiedTime < eldestModifiedTime) {
                            eldestModifiedTime = curModifiedTime;
                            eldestFile = entry.getKey();
                        }
                    }
                }
            }
            // The size is read before deletion since a deleted file reports length 0; the map
            // entry is removed only when the delete succeeds.
            long evictSize = sizeOf(eldestFile);
            if (eldestFile.delete()) {
                modifiedTimes.remove(eldestFile);
            }
            return evictSize;
        }

        private long sizeOf(File file) {
            return file.length();
        }
        
    }

    public void put(String key, String value) {
        File file = mFileStore.fileForKey(key);
        // The old entry is untracked before overwriting so its size is not counted twice once
        // recordFile adds the new length.
        mFileStore.forget(file);
        BufferedWriter out = null;
        boolean written = false;
        try {
            out = new BufferedWriter(new FileWriter(file), 1024);
            out.write(value);
            written = true;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    try {
                        out.flush();
                    } finally {
                        out.close();
                    }
                } catch (IOException e) {
                    // A failed flush or close also counts as a failed write.
                    written = false;
                    e.printStackTrace();
                }
            }
            // Only a complete write is recorded; a failed one leaves no file behind.
            if (written) {
                mFileStore.recordFile(file);
            } else {
                file.delete();
            }
        }
    }

    public String get(String key) {
        // A missing file returns null without touching the store.
        File file = mFileStore.fileForKey(key);
        if (!file.exists()) {
            return null;
        }
        mFileStore.touch(key);
        // Starting from an empty string makes an existing empty file come back as "".
        String outstr = "";
        BufferedReader in = null;
        boolean expired = false;
        try {
            in = new BufferedReader(new FileReader(file));
            char[] buffer = new char[1024];
            int value;
            // The file is read as is, so line breaks are kept.
            while ((value = in.read(buffer)) != -1) {
                outstr += new String(buffer, 0, value);
            }

            // An expired value yields null; the flag defers deletion to the finally block, after
            // the reader is closed.
            if (CacheExpiry.isExpired(outstr)) {
                expired = true;
                return null;
            }

            // 判断是否要截取
            outstr = CacheExpiry.stripHeader(outstr);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // 已失效的缓存直接删除
            if (expired) {
                remove(key);
            }
        }

        return outstr;
    }

    public boolean remove(String key) {
        return mFileStore.removeKey(key);
    }

    public void clear() {
        mFileStore.clear();
    }

    private static class CacheExpiry {

        /**
         * 判断缓存是否已经失效
         */
        private static boolean isExpired(String str) {
            // Headers are checked on the bytes of the default platform encoding.
            return isExpired(str.getBytes());
        }

        /**
         * 判断当前的key存储的缓存数据是否失效
         */
        private static boolean isExpired(byte[] strBytes) {
            // Only a well-formed header can expire a value, so text without one never expires.
            String[] strInfo = parseHeader(strBytes);
            if (strInfo != null && strInfo.length == 2) {
                String timeStr = strInfo[0];
                // Leading zeros are removed from the 13-digit time before parsing.
                while (timeStr.startsWith("0")) {
                    timeStr = timeStr.substring(1, timeStr.length());
                }
                long saveTime = Long.valueOf(timeStr);
                long deleteAfter = Long.valueOf(strInfo[1]);
                // The lifetime is in seconds: time 1000 with lifetime 60 expires once the clock
                // passes 1000 + 60 * 1000 = 61000 ms.
                if (System.currentTimeMillis() > saveTime + deleteAfter * 1000) {
                    return true;
                }
            }
            return false;
        }

        /**
         * 判断是否要截取
         */
        private static String stripHeader(String str) {
            if (str != null) {
                byte[] bytes = str.getBytes();
                if (hasHeader(bytes)) {
                    return str.substring(str.indexOf(' ') + 1, str.length());
                }
                return str;
            }
            return str;
        }

        /**
         * For "0000000001000-60 data" the checks pass and the first space is at index 16.
         */
        private static boolean hasHeader(byte[] bytes) {
            // Requires 13 time digits, '-' at index 13 and only digits up to a first space after
            // index 14, which guarantees at least one lifetime digit.
            return bytes != null && bytes.length > 15 && bytes[13] == '-' && indexOfByte(bytes, ' ') > 14
                    && isDigits(bytes, 0, 13) && isDigits(bytes, 14, indexOfByte(bytes, ' '));
        }

        private static boolean isDigits(byte[] bytes, int start, int end) {
            for (int i = start; i < end; i++) {
                if (bytes[i] < '0' || bytes[i] > '9')
                    return false;
            }
            return true;
        }

        private static String[] parseHeader(byte[] bytes) {
            if (hasHeader(bytes)) {
                return new String[]{
                        new String(copyRange(bytes, 0, 13)),
                        new String(copyRange(bytes, 14, indexOfByte(bytes, ' ')))
                };
            }
            return null;
        }

        private static int indexOfByte(byte[] bytes, char b) {
            for (int i = 0; i < bytes.length; i++) {
                if (bytes[i] == b)
                    return i;
            }
            return -1;
        }

        private static byte[] copyRange(byte[] from, int start, int end) {
            int length = end - start;
            if (length < 0) {
                throw new IllegalArgumentException(start + " > " + end);
            }
            byte[] result = new byte[length];
            // Math.min stops the copy at the array's end, so a range past it leaves zeros at the
            // tail.
            System.arraycopy(from, start, result, 0, Math.min(from.length - start, length));
            return result;
        }

    }

}
