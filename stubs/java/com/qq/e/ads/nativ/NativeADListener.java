// Stand-in for Tencent union ads' native listener (outside code).
package com.qq.e.ads.nativ;

import java.util.List;

public interface NativeADListener {
    void onADLoaded(List<NativeADDataRef> list);

    void onNoAD(String message);
}
