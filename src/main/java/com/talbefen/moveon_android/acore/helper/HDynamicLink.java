/*
 * Builds Firebase Dynamic Links for sharing. createDynamicLink wraps a deep-link URL in a long
 * link that carries the link domain prefix, this app's Android package and the iOS bundle and App
 * Store parameters. getCreateLinkBuilder then asks Firebase to shorten that long link and returns
 * the asynchronous Task. getShareMessage puts the inviter and the short link into a localized
 * share text.
 */
package com.talbefen.moveon_android.acore.helper;

import android.content.Context;
import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.firebase.dynamiclinks.DynamicLink;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.ShortDynamicLink;
import com.talbefen.moveon_android.R;

public class HDynamicLink {

    private static final String IOS_PACKAGE_NAME = "com.example.iosapp";
    private static final String DYNAMIC_LINK_DOMAIN = "app-links.example";
    private static final String IOS_APPSTORE_ID = "YOUR_APP_STORE_ID";

    public interface DeepLinkURL {
        // invitedBy, eventCategory, eventId
        String EVENT_LINK = "https://"
                + DYNAMIC_LINK_DOMAIN
                + "/eventLink?invitedBy=%1$s&eventCategory=%2$s&eventId=%3$s";

        // invitedBy
        String REFERRAL_LINK = "https://"
                + DYNAMIC_LINK_DOMAIN
                + "/referralCode?invitedBy=%1$s";
    }

    /**
     * Nothing is shortened on return. The caller must attach a listener to the Task, where success
     * yields a ShortDynamicLink and failure arrives as the Task's exception.
     */
    public static Task<ShortDynamicLink> getCreateLinkBuilder(Context context, String deepLinkURL) {
        DynamicLink dynamicLink = createDynamicLink(context, deepLinkURL);
        // The long link is the full URI of the dynamic link built above, so the shortened link
        // keeps its domain and platform parameters.
        return FirebaseDynamicLinks.getInstance().createDynamicLink().setLongLink(dynamicLink.getUri()).buildShortDynamicLink();
    }

    /*
     * This method creates a new dynamic link and  sets firebase dynamic domain,
     * the android parameters, such as the package name and the ios parameters, such as the bundle id.
     */
    private static DynamicLink createDynamicLink(final Context context, String deepLinkUrl) {
        return FirebaseDynamicLinks.getInstance()
                .createDynamicLink()
                .setLink(Uri.parse(deepLinkUrl))
                .setDomainUriPrefix("https://" + DYNAMIC_LINK_DOMAIN)
                .setAndroidParameters(new DynamicLink.AndroidParameters.Builder(context.getPackageName()).build())
                .setIosParameters(new DynamicLink.IosParameters.Builder(IOS_PACKAGE_NAME).setAppStoreId(IOS_APPSTORE_ID).build())
                .buildDynamicLink();
    }

    /**
     * The referral_link_desc resource must take two arguments in this order: the inviter, then the
     * short link, which is formatted through its toString.
     */
    public static String getShareMessage(Context context, String invitedBy, Uri shortLink) {
        return String.format(context.getString(R.string.referral_link_desc), invitedBy, shortLink);
    }
}
