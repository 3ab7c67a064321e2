// Stand-in for okserver's download listener (not served; obfuscated name kept as called). Callbacks arrive on the
// main thread; onFinish receives the downloaded File.
package com.lzy.okserver.a;

import com.lzy.okgo.model.Progress;

public abstract class a_2 {

    public final Object tag;

    public a_2(Object tag) {
        this.tag = tag;
    }

    public abstract void onStart(Progress progress);

    public abstract void onProgress(Progress progress);

    public abstract void onError(Progress progress);

    public abstract void onFinish(Object file, Progress progress);

    public abstract void onRemove(Progress progress);
}
