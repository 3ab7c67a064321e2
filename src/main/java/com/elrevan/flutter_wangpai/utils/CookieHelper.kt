/*
 * Writes one cookie for an origin into the WebView's shared CookieManager. It builds a single
 * string from the name and value, followed by path, expires and domain attributes. The attribute
 * names come from the companion getters, so every cookie uses the same keys.
 */
package com.elrevan.flutter_wangpai.utils

import android.webkit.CookieManager

class CookieHelper {

    companion object {
        private var domainKey = "domain"
        private var pathKey = "path"
        private var expirationKey = "expires"

        fun getPathKey(): String{
            return pathKey
        }

        fun getExpirationKey(): String{
            return expirationKey
        }

        fun getDomainKey(): String{
            return domainKey
        }

        /**
         * Builds one cookie string such as "sid=1;path=/;expires=X;domain=example.com". Values
         * are joined as given, with no encoding. Failures are printed, never thrown.
         */
        @JvmStatic
        fun setCookie(origin: String, name: String, value: String, path: String, expiration: String, domain: String){
            try{
                // Nothing is escaped, so a value containing ";" adds extra attributes to the
                // cookie string.
                CookieManager.getInstance().setCookie(origin,
                    name.plus("=").plus(value).plus(";").plus(
                        getPathKey()).plus("=").plus(path).plus(";").plus(getExpirationKey()).plus("=").plus(expiration).plus(
                        ";").plus(getDomainKey()).plus("=").plus(domain))
            } catch (e: Exception){
                // Errors only go to standard output; the caller gets no sign that the cookie was
                // not set.
                println("message:${e.message}")
            }

        }
    }
}
