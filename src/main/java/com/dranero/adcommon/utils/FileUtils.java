package com.dranero.adcommon.utils;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * Small text-file helpers (UTF-8). Failures are printed, never thrown.
 */
public class FileUtils {

    /** Writes content to path, replacing the file and creating missing directories. */
    public static void writeStringToFile(String path, String content) {
        try {
            File file = new File(path);
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write((content == null ? "" : content).getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** The file's text, or null when it does not exist or cannot be read. */
    public static String readFileToString(String path) {
        try {
            File file = new File(path);
            if (!file.isFile()) {
                return null;
            }
            byte[] bytes = new byte[(int) file.length()];
            try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
                in.readFully(bytes);
            }
            return new String(bytes, StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /** The JSON array stored at path as a list of T, or null when there is none. */
    public static <T> List<T> readJsonFileToList(String path, Class<T> clazz) {
        return JsonUtils.parseJsonStringToObjectList(readFileToString(path), clazz);
    }

    /** Stores obj at path as JSON (a null obj is stored as "null"). */
    public static void writeObjectToJsonFile(String path, Object obj) {
        writeStringToFile(path, JsonUtils.objectToJson(obj));
    }
}
