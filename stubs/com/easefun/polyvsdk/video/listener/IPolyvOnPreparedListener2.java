// Stand-in for the Polyv video SDK's listener of the same name.
package com.easefun.polyvsdk.video.listener;

public interface IPolyvOnPreparedListener2 {
    void onPrepared();
}
