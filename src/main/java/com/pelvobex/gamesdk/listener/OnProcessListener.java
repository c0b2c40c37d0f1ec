/*
 * Callback receiving a result code and Bundle when a process finishes.
 */
package com.pelvobex.gamesdk.listener;

import android.os.Bundle;

public interface OnProcessListener {
    void finishProcess(int resultCode, Bundle resultData);
}
