package com.video.collagemaker.collagestory.Classes;

import com.video.collagemaker.collagestory.model.FolderItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The folders found by the gallery or song picker, in the order found, looked up by path.
 */
public class FolderListContent {
    /**
     * Static, so the folders stay across screens until clear is called. FOLDERS keeps the order
     * found and FOLDER_MAP finds a folder by path.
     */
    public static final List<FolderItem> FOLDERS = new ArrayList<>();
    private static final Map<String, FolderItem> FOLDER_MAP = new HashMap<>();

    /**
     * Empties both together, so the map never points at a folder that is missing from the list.
     */
    public static void clear() {
        FOLDERS.clear();
        FOLDER_MAP.clear();
    }

    /**
     * A second folder with the same path is listed twice, but getItem returns only the later one.
     */
    public static void addItem(FolderItem item) {
        FOLDERS.add(item);
        FOLDER_MAP.put(item.path, item);
    }

    /** The folder with this path, or null. */
    public static FolderItem getItem(String path) {
        return FOLDER_MAP.get(path);
    }
}
