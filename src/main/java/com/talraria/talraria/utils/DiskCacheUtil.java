/*
 * Caches lists of topic, joke and stock packets as JSON files in one directory, one file per key.
 * Each typed getter and saver pair passes to the shared read and write helpers. Saving overwrites
 * the file for that key. Reading returns null when there is no file or it cannot be parsed.
 */
package com.talraria.talraria.utils;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.talraria.talraria.model.JokeListPacket;
import com.talraria.talraria.model.StockListPacket;
import com.talraria.talraria.model.TopicListPacket;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 列表的磁盘缓存，每个key一个JSON文件
 */
public class DiskCacheUtil {
    private final File dir;
    /**
     * Properties in a cached file that the packet classes no longer have are skipped instead of
     * failing the whole read.
     */
    private final ObjectMapper mapper = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    public DiskCacheUtil(File dir) {
        this.dir = dir;
        // The result of mkdirs is not checked here; isInitOk reports whether the directory exists.
        dir.mkdirs();
    }

    public boolean isInitOk() {
        return dir.isDirectory();
    }

    public List<TopicListPacket> getTopicList(String key) {
        // The anonymous TypeReference subclass keeps the element type at runtime, so Jackson
        // builds TopicListPacket objects rather than plain maps.
        return read(key, new TypeReference<List<TopicListPacket>>() {
        });
    }

    public void saveTopicList(String key, List<TopicListPacket> list) {
        write(key, list);
    }

    public List<JokeListPacket> getJokeList(String key) {
        return read(key, new TypeReference<List<JokeListPacket>>() {
        });
    }

    public void saveJokeList(String key, List<JokeListPacket> list) {
        write(key, list);
    }

    public List<StockListPacket> getStockList(String key) {
        return read(key, new TypeReference<List<StockListPacket>>() {
        });
    }

    public void saveStockList(String key, List<StockListPacket> list) {
        write(key, list);
    }

    private <T> List<T> read(String key, TypeReference<List<T>> type) {
        // The key becomes the file name, so key "topic" maps to topic.json in the cache directory.
        File file = new File(dir, key + ".json");
        if (!file.exists()) {
            return null;
        }
        try {
            return mapper.readValue(file, type);
        } catch (IOException e) {
            // A file that cannot be read or parsed is reported as null, the same as a file that
            // does not exist.
            return null;
        }
    }

    /**
     * Synchronized, so two saves never write at the same time; reads take no lock. Errors are
     * printed and never thrown to the caller.
     */
    private synchronized void write(String key, List<?> list) {
        try {
            // 列表可能正在主线程被修改，先复制一份
            mapper.writeValue(new File(dir, key + ".json"), new ArrayList<>(list));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
