// Stand-in for the pull-to-refresh widget library's ILoadingLayout (not served): the labels of the loading header.
package com.handmark.pulltorefresh.library;

public interface ILoadingLayout {
    void setLastUpdatedLabel(CharSequence label);
}
