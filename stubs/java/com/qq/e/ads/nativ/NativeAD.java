// Stand-in for Tencent union ads' native ad loader (outside code): it loads as many ads as asked.
package com.qq.e.ads.nativ;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class NativeAD {

    public static NativeADDataRef lastLoaded;
    private final String posId;
    private final NativeADListener listener;

    public NativeAD(Context context, String appId, String posId, NativeADListener listener) {
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAD(int count) {
        List<NativeADDataRef> list = new ArrayList<>();
        for (int i = 0; i < count; i++) list.add(lastLoaded = new NativeADDataRef(posId));
        listener.onADLoaded(list);
    }
}
