// Stand-in for Firebase Dynamic Links (no network): short links are made here from the long link
// (its host plus a code from its hash) and remembered, and an incoming link is resolved to its deep link
// (a remembered short link's long link, then the long link's "link" parameter, else the link itself).
package com.google.firebase.dynamiclinks;

import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;

public class FirebaseDynamicLinks {

    private static final FirebaseDynamicLinks INSTANCE = new FirebaseDynamicLinks();

    private final Map<String, Uri> longLinks = new HashMap<>();

    public static FirebaseDynamicLinks getInstance() {
        return INSTANCE;
    }

    public DynamicLink.Builder createDynamicLink() {
        return new DynamicLink.Builder();
    }

    public Task<PendingDynamicLinkData> getDynamicLink(Intent intent) {
        Uri data = intent == null ? null : intent.getData();
        if (data == null) {
            return Tasks.forResult(null);
        }
        synchronized (longLinks) {
            Uri longLink = longLinks.get(data.toString());
            if (longLink != null) data = longLink;
        }
        String deep = data.isHierarchical() ? data.getQueryParameter("link") : null;
        return Tasks.forResult(new PendingDynamicLinkData(deep != null ? Uri.parse(deep) : data));
    }

    Task<ShortDynamicLink> shorten(Uri longLink) {
        if (longLink == null || longLink.getScheme() == null || longLink.getAuthority() == null) {
            return Tasks.forException(new IllegalArgumentException("long link must be an absolute URL: " + longLink));
        }
        String code = Long.toString(longLink.toString().hashCode() & 0xffffffffL, 36);
        Uri shortLink = new Uri.Builder().scheme(longLink.getScheme()).authority(longLink.getAuthority())
                .path(code).build();
        synchronized (longLinks) {
            longLinks.put(shortLink.toString(), longLink);
        }
        return Tasks.forResult(new ShortDynamicLink(shortLink));
    }
}
