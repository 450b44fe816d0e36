/*
 * Keeps a list of NotifyBean entries as one JSON array in notify.json inside the app's files
 * directory. Every list operation reads the whole file through readText and parses it with Gson.
 * It then changes the list in memory and writes it back whole through writeText. Entries are
 * matched by notify id. deleteFile and its recursive helper remove files or folders under the same
 * directory.
 */
package com.weltetia.launcher.utils;

import android.content.Context;
import android.text.TextUtils;

import com.weltetia.launcher.GlobalApplication;
import com.weltetia.launcher.bean.NotifyBean;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * 本地存储工具类
 */

public class StoreUtil {

    /**
     * Resolved once when the class loads, so GlobalApplication must already hold a context when
     * this class is first used.
     */
    private static String ROOT_PATH = GlobalApplication.getContext().getFilesDir().getAbsolutePath();
    public static String NOTIFY_FILE_NAME = "notify.json";

    /**
     * Upsert by notify id: with stored ids [1, 2], saving id 2 replaces the second entry in place
     * and saving id 3 gives [1, 2, 3]. Only the first matching entry is replaced.
     */
    public static void saveNotifyBean(Context context, NotifyBean bean) {
        if (bean == null) {
            return;
        }
        String jsonValue = readText(NOTIFY_FILE_NAME);
        List<NotifyBean> resultList = new ArrayList<>();
        boolean isExist = false;
        if (!TextUtils.isEmpty(jsonValue)) {
            List<NotifyBean> list = new Gson().fromJson(jsonValue, new TypeToken<List<NotifyBean>>(){}.getType());
            if (list != null && !list.isEmpty()) {
                for (int i = 0; i < list.size(); i++) {
                    NotifyBean notifyBean = list.get(i);
                    if (notifyBean.getNotifyId() == bean.getNotifyId()) {
                        list.set(i, bean);
                        isExist = true;
                        break;
                    }
                }
                resultList.addAll(list);
            }
        }
        if (!isExist) {
            resultList.add(bean);
        }

        String newJsonValue = new Gson().toJson(resultList);
        LogUtil.d("save NotifyBean:" + new Gson().toJson(bean));
        LogUtil.d("Notify list size:" + resultList.size());
        writeText(NOTIFY_FILE_NAME, newJsonValue);
    }

    /**
     * Returns null, not an empty list, when the file is missing or empty, so callers must check
     * for null.
     */
    public static List<NotifyBean> getAllNotifyBean(Context context) {
        String jsonValue = readText(NOTIFY_FILE_NAME);
        if (!TextUtils.isEmpty(jsonValue)) {
            return new Gson().fromJson(jsonValue, new TypeToken<List<NotifyBean>>(){}.getType());
        }
        return null;
    }

    public static NotifyBean getNotifyBean(Context context, int notifyId) {
        String jsonValue = readText(NOTIFY_FILE_NAME);
        if (!TextUtils.isEmpty(jsonValue)) {
            List<NotifyBean> list = new Gson().fromJson(jsonValue, new TypeToken<List<NotifyBean>>(){}.getType());
            if (list != null && !list.isEmpty()) {
                for (int i = 0; i < list.size(); i++) {
                    NotifyBean notifyBean = list.get(i);
                    // Null entries are skipped, and the first entry with the id wins.
                    if (notifyBean != null && notifyBean.getNotifyId() == notifyId) {
                        return notifyBean;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Removes every entry with the id, duplicates included; a missing or empty file leaves nothing
     * to do.
     */
    public static void cancelWorker(int notifyId) {
        String jsonValue = readText(NOTIFY_FILE_NAME);
        if (TextUtils.isEmpty(jsonValue)) {
            return;
        }
        List<NotifyBean> list = new Gson().fromJson(jsonValue, new TypeToken<List<NotifyBean>>(){}.getType());
        if (list != null && !list.isEmpty()) {
            List<NotifyBean> resultList = new ArrayList<>();
            list.forEach( notifyBean -> {
                if (notifyBean.getNotifyId() != notifyId) {
                    resultList.add(notifyBean);
                }
            });

            if (!resultList.isEmpty()) {
                String newJsonValue = new Gson().toJson(resultList);
                writeText(NOTIFY_FILE_NAME, newJsonValue);
            } else {
                // When the last entry is removed, the file is emptied rather than deleted, and the
                // readers treat that the same as no file.
                writeText(NOTIFY_FILE_NAME, "");
            }
        }
    }

    private static void writeText(String fileName, String content) {
        if (TextUtils.isEmpty(fileName)) {
            return;
        }
        File file = new File(ROOT_PATH, fileName);
        File parentFile = file.getParentFile();
        if (parentFile != null && !parentFile.exists()) {
            parentFile.mkdirs();
        }
        // FileOutputStream without append truncates, so each write replaces the whole file; errors
        // are only logged.
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
            writer.write(content);
        } catch (Exception e) {
            LogUtil.e("writeText error:" + e);
        }
    }

    private static String readText(String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        File file = new File(ROOT_PATH, fileName);
        if (!file.exists()) {
            return "";
        }
        try(BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8))) {
            String tempString;
            while ((tempString = br.readLine()) != null) {
                // Every line gets a line separator, which adds trailing whitespace that Gson
                // ignores. On a read error the text read so far is returned.
                sb.append(tempString).append(System.lineSeparator());
            }
        } catch (Exception e) {
            LogUtil.e("readText error:" + e);
        }
        return sb.toString();
    }

    public static boolean deleteFile(String path) {
        // An empty path returns true without deleting, since new File(ROOT_PATH, "") would point
        // at the files directory itself.
        if (TextUtils.isEmpty(path)) {
            return true;
        }
        File file = new File(ROOT_PATH, path);
        return delete(file);
    }

    private static boolean delete(File file) {
        try {
            if (file != null && file.exists()) {
                if (file.isFile()) {
                    return file.delete();
                }
                // A directory must be empty before it can be deleted, so its children go first.
                // Their results are ignored, and only the directory's own deletion decides the
                // return value.
                File[] fileArr = file.listFiles();
                if (fileArr != null) {
                    for (int j = 0; j < fileArr.length; j++) {
                        delete(fileArr[j]);
                    }
                }
                return file.delete();
            } else {
                // A missing file counts as success; an exception returns false.
                return true;
            }
        } catch (Exception e) {
            LogUtil.e("delete file:" + e.getMessage());
        }
        return false;
    }

}
