/*
 * Mutable result of an alias, tag, tag-check or feedback operation that is passed to the matching
 * IPushMessageListener callback. Fields are set one by one through setters. Apart from sequence,
 * none can be read back through this class.
 */
package com.galdetix.push.common.entity;

import java.util.Set;

/**
 * 别名、标签操作的结果，sequence 与发起请求时的一致
 */
public class MPushMessage {
    private String alias;
    private Set<String> tags;
    private String checkTag;
    private int errorCode;
    private boolean tagCheckStateResult;
    private boolean tagCheckOperator;
    private int sequence;
    private String mobileNumber;

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public void setTags(Set<String> tags) {
        this.tags = tags;
    }

    public void setCheckTag(String checkTag) {
        this.checkTag = checkTag;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setTagCheckStateResult(boolean tagCheckStateResult) {
        this.tagCheckStateResult = tagCheckStateResult;
    }

    public void setTagCheckOperator(boolean tagCheckOperator) {
        this.tagCheckOperator = tagCheckOperator;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    /**
     * Lets a listener pair this result with the request that passed the same sequence value.
     */
    public int getSequence() {
        return sequence;
    }

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }
}
