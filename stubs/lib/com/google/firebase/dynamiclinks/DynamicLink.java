// Stand-in for Firebase Dynamic Links' DynamicLink: its Builder takes a long link and shortens it locally.
package com.google.firebase.dynamiclinks;

import android.net.Uri;

import com.google.android.gms.tasks.Task;

public class DynamicLink {

    public static class Builder {
        private Uri longLink;

        Builder() {
        }

        public Builder setLongLink(Uri longLink) {
            this.longLink = longLink;
            return this;
        }

        public Task<ShortDynamicLink> buildShortDynamicLink() {
            return FirebaseDynamicLinks.getInstance().shorten(longLink);
        }
    }
}
