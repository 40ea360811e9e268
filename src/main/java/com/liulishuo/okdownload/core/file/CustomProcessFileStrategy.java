package com.liulishuo.okdownload.core.file;

/**
 * The file strategy that CBApplication installs on OkDownload's shared instance. Nothing in the
 * project asks more of it than the library's own strategy gives, so it keeps that behaviour.
 */
public class CustomProcessFileStrategy extends ProcessFileStrategy {
}
