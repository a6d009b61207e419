package com.l30.api.share;

import android.support.v4.content.FileProvider;

/**
 * The file provider that hands shared files to other apps as content uris.
 */
public class SystemShareContentProvider extends FileProvider {
}
