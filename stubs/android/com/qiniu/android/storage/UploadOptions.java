package com.qiniu.android.storage;

/**
 * Stand-in for the Qiniu upload SDK's UploadOptions (extra upload settings). The app passes
 * none (null).
 */
public class UploadOptions {
}
