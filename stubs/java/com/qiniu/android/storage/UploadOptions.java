// Stand-in for the Qiniu SDK's UploadOptions: type only (the app passes null).
package com.qiniu.android.storage;

public class UploadOptions {
}
