/*
 * Holds one image to upload: its step, its local FileInfo, and its index within that step's file
 * list.
 */
package com.cyvatro.selnerix.service;

import com.cyvatro.selnerix.data.FileInfo;
import com.cyvatro.selnerix.data.Step;

class UploadItem {
    
    final UploaderService owner;
    
    Step step;
    FileInfo file;
    int index;
    
    UploadItem(UploaderService owner) {
        this.owner = owner;
    }

}
