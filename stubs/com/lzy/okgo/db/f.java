// Stand-in for okgo's download record store (not served; obfuscated name kept as called): the Progress records of
// the download tasks, by tag, kept in memory. g() = the store, h() = all records.
package com.lzy.okgo.db;

import com.lzy.okgo.model.Progress;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class f {

    private static final f INSTANCE = new f();

    private final Map<String, Progress> records = new LinkedHashMap<String, Progress>();

    public static f g() {
        return INSTANCE;
    }

    public synchronized List<Progress> h() {
        return new ArrayList<Progress>(records.values());
    }

    public synchronized void replace(Progress progress) {
        records.put(progress.tag, progress);
    }

    public synchronized void delete(String tag) {
        records.remove(tag);
    }
}
