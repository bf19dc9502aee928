/*
 * Contract a save controller uses to reach its screen: file name, numbered dialogs, export,
 * messages and a Context.
 */
package com.calridor.output;

import android.content.Context;

public interface DialogHost {
  String getFileName();

  void showDialog(int id);

  void dismissDialog(int id);

  void exportFile(String path, String fileName, int[] navigationIds);

  void showMessage(String message);

  Context getContext();
}
