// Stand-in for one Tencent union native ad (outside code): it records being shown and clicked.
package com.qq.e.ads.nativ;

import android.view.View;

public class NativeADDataRef {

    private final String posId;
    public View exposuredOn, clickedOn;

    NativeADDataRef(String posId) {
        this.posId = posId;
    }

    public String getTitle() {
        return "ad " + posId;
    }

    public String getDesc() {
        return "native ad of " + posId;
    }

    public String getIconUrl() {
        return "http://127.0.0.1/" + posId + "/icon.png";
    }

    public String getImgUrl() {
        return "http://127.0.0.1/" + posId + "/img.png";
    }

    public void onExposured(View view) {
        exposuredOn = view;
    }

    public void onClicked(View view) {
        clickedOn = view;
    }
}
