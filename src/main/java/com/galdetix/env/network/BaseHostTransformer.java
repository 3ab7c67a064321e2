/*
 * Rewrites a production host name into its counterpart for a non-online environment. convertHost
 * acts only when EnvSwitcher reports the environment as not online and support finds the host in
 * the list a subclass provides through supportHostList, copied once at construction.
 * convertInternalHost then picks the first known suffix the host ends with, and getNormalHost
 * builds the new name under the environment's domain. Any other host comes back unchanged.
 */
package com.galdetix.env.network;

import envsdk.internal.core.util.Logger;

import android.text.TextUtils;

import com.galdetix.env.EnvSwitcher;

import java.util.ArrayList;
import java.util.List;

/**
 * Base implementation for switching hosts by environment
 */
public abstract class BaseHostTransformer implements IHostTransform {
    //域名列表，支持多个
    public final List<String> mSupportHost = new ArrayList<>();

    /**
     * supportHostList is called from this constructor, before subclass field initializers run, so
     * the subclass must build its list without its own instance fields.
     */
    public BaseHostTransformer() {
        mSupportHost.clear();
        mSupportHost.addAll(supportHostList());
    }

    /**
     * 生成指定环境的完整域名，SDK内部使用
     *
     * @param oldHost 线上域名
     * @param env     host的环境变量
     * @return 指定环境的域名，出错时返回原域名
     */
    private String convertInternalHost(String oldHost, String env) {
        if (TextUtils.isEmpty(oldHost)) {
            return "";
        }
        if (TextUtils.isEmpty(env)) {
            return oldHost;
        }
        // Suffixes are tried in order and the first match wins; a host that ends in none of them
        // is returned as is.
        String newHost = oldHost;
        try {
            if (oldHost.endsWith(".company.example")) {
                newHost = getNormalHost(oldHost, ".company.example", env);
            } else if (oldHost.endsWith(".company-cn.example")) {
                newHost = getNormalHost(oldHost, ".company-cn.example", env);
            } else if (oldHost.endsWith(".com")) {
                newHost = getNormalHost(oldHost, ".com", env);
            } else if (oldHost.endsWith(".cn")) {
                newHost = getNormalHost(oldHost, ".cn", env);
            } else if (oldHost.endsWith(".org")) {
                newHost = getNormalHost(oldHost, ".org", env);
            }


        } catch (Exception e) {
            e.printStackTrace();
        }

        return newHost;
    }

    /**
     * 去掉线上域名的后缀后拼接环境域名
     *
     * @param oldHost      线上域名
     * @param currentRegex 线上域名的后缀
     * @param env          host的环境变量
     * @return 指定环境的域名
     */
    private String get2345Host(String oldHost, String currentRegex, String env) {
        if (TextUtils.isEmpty(oldHost)) {
            return "";
        }
        // Keeps the dots and removes every occurrence of currentRegex, not only the trailing one,
        // before appending the environment domain.
        return !TextUtils.isEmpty(currentRegex) && !TextUtils.isEmpty(env) ?
                oldHost.replace(currentRegex, "") + getEnvDomainName(env) : oldHost;
    }

    private String getEnvDomainName(String env) {
        if (TextUtils.isEmpty(env)) {
            return "";
        }
        // For env "test" this yields ".test.company-cn.example".
        return "." + env + ".company-cn.example";
    }

    /**
     * 去掉线上域名的后缀，将其余部分的“.”替换为“-”，再拼接环境域名
     *
     * @param oldHost      线上域名
     * @param currentRegex 线上域名的后缀，如“.com”、“.cn”
     * @param env          host的环境变量
     * @return 指定环境的域名
     */
    private String getNormalHost(String oldHost, String currentRegex, String env) {
        if (TextUtils.isEmpty(oldHost)) {
            return "";
        }
        // Example: "api.shop.com" with ".com" and env "test" drops the last four characters to get
        // "api.shop", turns the dots into dashes to get "api-shop", and returns
        // "api-shop.test.company-cn.example".
        return !TextUtils.isEmpty(currentRegex) && !TextUtils.isEmpty(env) ?
                oldHost.substring(0, oldHost.length() - currentRegex.length()).replace(".", "-") + getEnvDomainName(env) : oldHost;
    }

    /**
     * 将线上域名转为指定环境的域名的地方
     *
     * @param oldHost 原域名
     * @param env     host的环境变量
     * @return 非线上环境且支持该域名时返回转换后的域名，否则返回原域名
     */
    @Override
    public String convertHost(String oldHost, String env) {
        Logger.log("originalHost:" + oldHost);
        Logger.log("env:" + env);
        if (!EnvSwitcher.isOnline(env) && support(oldHost)) {
            return convertInternalHost(oldHost, env);
        }
        return oldHost;
    }

    public boolean support(String oldHost) {
        boolean isSupportName = false;
        for (String name : mSupportHost) {
            // Matches when a listed entry contains oldHost as a substring, so a partial host name
            // that appears inside an entry also counts.
            if (name.contains(oldHost)) {
                isSupportName = true;
                break;
            }
        }
        return isSupportName;
    }

    public abstract List<String> supportHostList();
}
