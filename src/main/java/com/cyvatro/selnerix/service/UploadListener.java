/*
 * Receives upload progress text through onMessage and the final outcome through onResult.
 */
package com.cyvatro.selnerix.service;

import android.os.Bundle;

public interface UploadListener {
    void onMessage(String message);
    void onResult(int resultCode, Bundle resultData);
}
