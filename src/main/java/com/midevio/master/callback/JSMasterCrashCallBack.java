/*
 * Callback interface with one hook for success and one for failure.
 */
package com.midevio.master.callback;

public interface JSMasterCrashCallBack {
  void onSuccess();
  void onFail();
}
