/*
 * Builds endpoint URL strings by joining a base URL with fixed path segments and the keys the
 * caller passes. Instance methods read the base URL from the core manager's VCS parameters on
 * every call, so a changed base takes effect at once. Static methods take the CMS base as an
 * argument instead. Most builders add a trailing slash to the base only when it is missing, but
 * tipsUrl uses its base exactly as given.
 */
package com.drarara.kit.util;

import com.drarara.kit.manager.YCoreManager;

public class ApiUrls {
    private static ApiUrls instance = null;

    private ApiUrls() {
    }

    /**
     * Creates the shared instance on first use. The class lock is held across the null check, so
     * concurrent first calls still create only one instance.
     */
    public static ApiUrls getInstance() {
        synchronized (ApiUrls.class) {
            if (instance == null) {
                synchronized (ApiUrls.class) {
                    instance = new ApiUrls();
                }
            }
        }
        return instance;
    }

    private String normalizedBaseUrl() {
        String url = YCoreManager.getInstance().getVcsParams().getBaseUrl();
        return url.endsWith("/") ? url : url + "/";
    }

    /** Basic configuration — {@code {base}tkuser/basicConfig}. */
    public String basicConfigUrl() {
        return normalizedBaseUrl() + "tkuser/basicConfig";
    }

    /** CMS token — {@code {base}tkuser/cmsToken}. */
    public String cmsTokenUrl() {
        return normalizedBaseUrl() + "tkuser/cmsToken";
    }

    /** RBU uploads — {@code {cms}rbu/{rbuKey}/{subKey}/uploads}. */
    public static String uploadsUrl(String cmsBase, String rbuKey, String subKey) {
        return withSlash(cmsBase) + "rbu/" + rbuKey + "/" + subKey + "/uploads";
    }

    /** RBU profile — {@code {cms}rbu/{rbuKey}/{subKey}/profile}. */
    public static String profileUrl(String cmsBase, String rbuKey, String subKey) {
        return withSlash(cmsBase) + "rbu/" + rbuKey + "/" + subKey + "/profile";
    }

    /** RBU by key — {@code {cms}rbu/{rbuKey}/{subKey}}. */
    public static String rbuUrl(String cmsBase, String rbuKey, String subKey) {
        return withSlash(cmsBase) + "rbu/" + rbuKey + "/" + subKey;
    }

    /** RBU merge — {@code {cms}rbu/{rbuKey}/{subKey}/merge}. */
    public static String mergeUrl(String cmsBase, String rbuKey, String subKey) {
        return withSlash(cmsBase) + "rbu/" + rbuKey + "/" + subKey + "/merge";
    }

    /** RBU merge item — {@code {cms}rbu/{rbuKey}/{subKey}/merge/{uploadId}}. */
    public static String mergeItemUrl(String cmsBase, String rbuKey, String subKey, String uploadId) {
        return withSlash(cmsBase) + "rbu/" + rbuKey + "/" + subKey + "/merge/" + uploadId;
    }

    /** Transaction — {@code {cms}tenant/{tenantId}/transaction}. */
    public static String transactionUrl(String cmsBase, String tenantId) {
        return withSlash(cmsBase) + "tenant/" + tenantId + "/transaction";
    }

    /** Rejected search — {@code {base}transactions/rejected/_searchPager}. */
    public String rejectedSearchUrl() {
        return normalizedBaseUrl() + "transactions/rejected/_searchPager";
    }

    /** Tips — {@code {base}insurance/{businessNo}/tips}. */
    public static String tipsUrl(String baseUrl, String businessNo) {
        return baseUrl + "insurance/" + businessNo + "/tips";
    }

    /** Todo search — {@code {base}tenant/TodoTransaction/search}. */
    public String todoSearchUrl() {
        return normalizedBaseUrl() + "tenant/TodoTransaction/search";
    }

    /**
     * Used by every static builder except tipsUrl. A null base throws NullPointerException.
     */
    private static String withSlash(String base) {
        return base.endsWith("/") ? base : base + "/";
    }

}
