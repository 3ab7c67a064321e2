/*
 * Holds the parsed form of one remote cache configuration: a base URL, a charset, an ordered CDN
 * base list, routers matched by regex and resources matched by exact URL. parse reads every field
 * with opt* calls, so missing keys become empty strings, and after parsing all three lists are
 * non-null, possibly empty. cdnIndex values in routers and resources index into cdnUrls.
 */
package com.galdetix.fasth5.internal.cloud;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CloudConfig {
    public List<Router> routers;
    public String baseUrl;
    public List<Resource> resources;
    public String charset;
    public List<String> cdnUrls;

    public static CloudConfig parse(JSONObject json) {
        CloudConfig config = new CloudConfig();
        json.optString("lastModified");
        config.baseUrl = json.optString("baseUrl");
        config.resources = new ArrayList<>();
        config.routers = new ArrayList<>();
        config.cdnUrls = new ArrayList<>();
        config.charset = json.optString("charset");

        // Order is kept because cdnIndex refers to positions in this list.
        JSONArray cdnUrlArray = json.optJSONArray("cdnUrls");
        if (cdnUrlArray != null) {
            for (int i = 0; i < cdnUrlArray.length(); i++) {
                config.cdnUrls.add(cdnUrlArray.optString(i));
            }
        }

        JSONArray routerArray = json.optJSONArray("routers");
        if (routerArray != null) {
            for (int i = 0; i < routerArray.length(); i++) {
                // Each array element must be a JSON object, since Router.parse reads fields from
                // it directly.
                config.routers.add(Router.parse(routerArray.optJSONObject(i)));
            }
        }

        JSONArray resourceArray = json.optJSONArray("resources");
        if (resourceArray != null) {
            for (int i = 0; i < resourceArray.length(); i++) {
                config.resources.add(Resource.parse(resourceArray.optJSONObject(i)));
            }
        }
        return config;
    }

    public List<Router> getRouters() {
        return routers;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public List<Resource> getResources() {
        return resources;
    }

    public String getCharset() {
        return charset;
    }

    public List<String> getCdnUrls() {
        return cdnUrls;
    }
    
    /**
     * One file cached under md5 and matched by exact URL in matchCache.
     */
    public static class Resource {
        public int cdnIndex;// 支持多cdn，cdnIndex指定baseUrl的全局配置下标
        public String url;
        public String md5;

        public Resource(String url, String md5, int cdnIndex) {
            this.url = url;
            this.md5 = md5;
            this.cdnIndex = cdnIndex;
        }

        /**
         * A missing cdnIndex becomes -1, which selects the base URL as the prefix; missing strings
         * become empty.
         */
        public static Resource parse(JSONObject object) {
            return new Resource(object.optString("url"), object.optString("md5"), object.optInt("cdnIndex", -1));
        }

        public String getUrl() {
            return url;
        }

        public String getMd5() {
            return md5;
        }
    }

    /**
     * One page route: regx is appended to the base in matchCache, url is what cacheConfig fetches,
     * and non-empty content is stored inline instead of downloading.
     */
    public static class Router {
        public int cdnIndex;// 支持多cdn，cdnIndex指定baseUrl的全局配置下标
        public String url;
        public String regx;
        public String content;
        public String md5;

        public Router(String url, String regx, String content, String md5, int cdnIndex) {
            this.url = url;
            this.regx = regx;
            this.content = content;
            this.md5 = md5;
            this.cdnIndex = cdnIndex;
        }

        public static Router parse(JSONObject object) {
            return new Router(object.optString("url"), object.optString("regx"), object.optString("content"), object.optString("md5"), object.optInt("cdnIndex", -1));
        }

        public String getUrl() {
            return url;
        }

        public String getRegx() {
            return regx;
        }

        public String getContent() {
            return content;
        }

        public String getMd5() {
            return md5;
        }
    }
}
