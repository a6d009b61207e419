/*
 * Turns the settings gathered by the nested Builder into one ACTION_SEND intent and starts it for
 * a result. share() puts text under EXTRA_TEXT when the content type is ShareContentType.TEXT, and
 * otherwise puts the file uri under EXTRA_STREAM with read permission granted. A named component
 * takes precedence over the chooser, and the chooser is used only when forced. When a fragment is
 * set, it receives the result instead of the activity.
 */
package com.l30.api.share;

import android.app.Activity;
import android.app.Fragment;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

/**
 * Sends text or a file through ACTION_SEND, to a named component or through the system chooser,
 * and asks for the result under the given request code.
 */
public class SystemShare {
    private final Builder builder;

    private SystemShare(Builder builder) {
        this.builder = builder;
    }

    public void share() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(builder.contentType);
        // equals is called on the constant, so a null content type takes the stream branch instead
        // of throwing.
        if (ShareContentType.TEXT.equals(builder.contentType)) {
            intent.putExtra(Intent.EXTRA_TEXT, builder.textContent);
        } else {
            intent.putExtra(Intent.EXTRA_STREAM, builder.shareFileUri);
            // The flag lets the receiving app read a content uri it holds no permission for
            // itself.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }

        // Both names must be non-empty; with only one set, the intent falls through to the chooser
        // check.
        if (!TextUtils.isEmpty(builder.componentPackageName) && !TextUtils.isEmpty(builder.componentClassName)) {
            intent.setComponent(new ComponentName(builder.componentPackageName, builder.componentClassName));
        } else if (builder.forcedUseSystemChooser) {
            // The chooser wraps the send intent, so the request code and result belong to the
            // chooser. When neither branch applies, the bare send intent is started and the system
            // resolves it.
            intent = Intent.createChooser(intent, builder.title);
        }

        // The activity given to the Builder is used whenever no fragment was set.
        if (builder.fragment != null) {
            builder.fragment.startActivityForResult(intent, builder.requestCode);
        } else {
            builder.activity.startActivityForResult(intent, builder.requestCode);
        }
    }

    public static class Builder {
        private final Activity activity;
        /**
         * Without setContentType, a builder shares the stream uri.
         */
        private String contentType = ShareContentType.FILE;
        private Uri shareFileUri;
        private String title;
        private String textContent;
        private Fragment fragment;
        private String componentPackageName;
        private String componentClassName;
        /**
         * Stays 0 unless setOnActivityResult is called.
         */
        private int requestCode;
        private boolean forcedUseSystemChooser;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setContentType(String contentType) {
            this.contentType = contentType;
            return this;
        }

        public Builder setShareFileUri(Uri shareFileUri) {
            this.shareFileUri = shareFileUri;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setTextContent(String textContent) {
            this.textContent = textContent;
            return this;
        }

        public Builder setFragment(Fragment fragment) {
            this.fragment = fragment;
            return this;
        }

        public Builder setShareToComponent(String packageName, String className) {
            this.componentPackageName = packageName;
            this.componentClassName = className;
            return this;
        }

        public Builder setOnActivityResult(int requestCode) {
            this.requestCode = requestCode;
            return this;
        }

        public Builder forcedUseSystemChooser(boolean forcedUseSystemChooser) {
            this.forcedUseSystemChooser = forcedUseSystemChooser;
            return this;
        }

        public SystemShare build() {
            return new SystemShare(this);
        }
    }
}
