/*
 * Builds picker media entries from the files directly inside one directory. loadMedia lists the
 * non-directory files and drops any that fail the picker config's mime-type, GIF, zero-size,
 * duration or custom filters. It reads each remaining file's dimensions and duration and fills a
 * LocalMedia for it. loadMediaFolder wraps that list in a LocalMediaFolder whose cover comes from
 * the first item after sorting.
 */
package media.picker;

import android.content.Context;
import android.text.TextUtils;

import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.entity.LocalMediaFolder;

import selection.ConfigManager;
import com.luck.picture.lib.config.SelectMimeType;
import selector.config.MimeTypeUtils;
import selection.PictureConfig;

import media.model.MediaInfo;

import selector.listener.MediaFilter;

import selector.utils.MediaFileUtils;
import selector.utils.MediaSorter;
import helpers.VersionUtils;

import java.io.File;
import java.io.FileFilter;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

public abstract class LocalMediaLoader {
    /**
     * Returns null for an empty path argument, and an empty list when the directory is missing or
     * cannot be listed.
     */
    public static ArrayList loadMedia(Context context, String albumDir) {
        if (TextUtils.isEmpty(albumDir)) {
            return null;
        }
        ArrayList result = new ArrayList();
        File[] files;
        File albumDirectory = new File(albumDir);
        if (albumDirectory.exists()) {
            // Only regular entries are kept, and subdirectories are not searched.
            files = albumDirectory.listFiles(new FileFilter() {
                @Override
                public boolean accept(File pathname) {
                    if (pathname.isDirectory()) {
                        return false;
                    }
                    return true;
                }
            });
        } else {
            return result;
        }
        if (files == null) {
            return result;
        }

        PictureConfig config = ConfigManager.getInstance().getConfig();
        MessageDigest messageDigest = null;
        try {
            // If MD5 is unavailable, messageDigest stays null and ids fall back to the file time
            // in seconds.
            messageDigest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        for (File file : files) {
            String path = file.getAbsolutePath();
            String mimeType = MediaFileUtils.getMimeType(path);
            boolean accept = true;

            // The choose mode first limits files to one media kind. A mode matching none of the
            // three branches accepts every file at this stage.
            if (config.chooseMode == SelectMimeType.ofImage()) {/* 图片类型 */
                accept = MimeTypeUtils.isImage(mimeType);
            } else if (config.chooseMode == SelectMimeType.ofVideo()) {/* 视频类型 */
                accept = MimeTypeUtils.isVideo(mimeType);
            } else if (config.chooseMode == SelectMimeType.ofAudio()) {
                accept = MimeTypeUtils.isAudio(mimeType);
            }

            /* include mime type */
            List nameList = config.checkedMimeTypes;
            // A non-empty checked list further restricts the files to exactly those mime types,
            // while an empty or null list adds no restriction.
            if (nameList != null && nameList.size() > 0) {
                if (!config.checkedMimeTypes.contains(mimeType)) {
                    accept = false;
                }
            }

            if (!config.allowGif) {
                if (MimeTypeUtils.isGif(mimeType)) {/* 过滤掉gif图片 */
                    accept = false;
                }
            }

            if (!accept) {
                continue;
            }

            String oldPath = file.getAbsolutePath();
            long oldSize = file.length();

            // Empty files are skipped before any metadata is read.
            if (oldSize <= 0) {
                continue;
            }

            String md5 = null;
            if (null != messageDigest) {
                // digest() resets the instance, so one digest object can be reused for every file.
                // longValue keeps only the low 64 bits of the 128-bit hash, so the id may be
                // negative, and the string round trip below gives back that same long.
                messageDigest.update(oldPath.getBytes());
                BigInteger bigInteger = new BigInteger(1, messageDigest.digest());
                md5 = String.valueOf(bigInteger.longValue());
            }
            long id = 0L;
            if (md5 != null) {
                id = Long.parseLong(md5);
            } else {
                id = file.lastModified() / 1000;
            }

            String parentDir = albumDirectory.getName();
            // Derived from the directory name, so every file from one call shares the same bucket
            // id.
            long folderId = parentDir.hashCode();
            // Milliseconds are truncated to seconds. For example, 5,999 ms becomes 5.
            long dateMs = file.lastModified() / 1000;

            String fileName = file.getName();

            long duration = 0;
            int width = 0;
            int height = 0;
            long size = 0;

            // Anything that is neither video nor audio is read as an image and keeps a duration of
            // 0.
            if (MimeTypeUtils.isVideo(mimeType)) {
                MediaInfo mediaInfo =  MediaFileUtils.getVideoInfo(context, oldPath);
                width = mediaInfo.getWidth();
                height = mediaInfo.getHeight();
                duration = mediaInfo.getDuration();
            } else if (MimeTypeUtils.isAudio(mimeType)) {
                MediaInfo mediaInfo = MediaFileUtils.getAudioInfo(context, oldPath);
                width = mediaInfo.getWidth();
                height = mediaInfo.getHeight();
                duration = mediaInfo.getDuration();
            } else {
                MediaInfo mediaInfo = MediaFileUtils.getImageInfo(context, oldPath);
                width = mediaInfo.getWidth();
                height = mediaInfo.getHeight();
            }

            if (MimeTypeUtils.isVideo(mimeType) || MimeTypeUtils.isAudio(mimeType)) {
                // Limits are checked against the duration, and a limit of 0 is disabled. For
                // example, with minSize 3000 a duration of 2500 is skipped. A zero duration is
                // always skipped for audio and video.
                if (config.minSize > 0 && duration < config.minSize) {
                    continue;
                }

                if (config.maxSize > 0 && duration > config.maxSize) {
                    continue;
                }

                if (duration == 0) {
                    continue;
                }
            }

            size = oldSize;

            LocalMedia media = LocalMedia.create();
            media.setId(id);
            media.setPath(oldPath);
            media.setRealPath(oldPath);
            media.setFileName(fileName);
            media.setParentFolderName(parentDir);
            media.setDuration(duration);
            media.setChooseModel(config.chooseMode);
            media.setMimeType(mimeType);
            media.setWidth(width);
            media.setHeight(height);
            media.setSize(size);
            media.setBucketId(folderId);
            media.setDateAddedTime(dateMs);

            // A custom filter that returns true drops the item after it has been fully built.
            if (null != config.filter) {
                if (config.filter.isFiltered(media)) {
                    continue;
                }
            }

            // The sandbox path is the file path only when VersionUtils.isSupported() returns true,
            // and null otherwise.
            if (VersionUtils.isSupported()) {
                media.setSandboxPath(oldPath);
            } else {
                media.setSandboxPath(null);
            }

            result.add(media);
        }
        return result;
    }

    /**
     * Returns null when the directory yields no media. The list is sorted before the first item is
     * chosen for the folder's name, cover path, mime type and bucket id.
     */
    public static LocalMediaFolder loadMediaFolder(Context context, String parentDir) {
        ArrayList result = loadMedia(context, parentDir);
        LocalMediaFolder folder = null;
        if (result != null && result.size() > 0) {
            folder = new LocalMediaFolder();

            MediaSorter.sort(result);

            LocalMedia media = (LocalMedia) result.get(0);
            folder.setFolderName(media.getParentFolderName());
            folder.setFirstImagePath(media.getPath());
            folder.setFirstMimeType(media.getMimeType());
            folder.setBucketId(media.getBucketId());
            folder.setFolderTotalNum(result.size());
            folder.setData(result);
        }
        return folder;
    }
}
