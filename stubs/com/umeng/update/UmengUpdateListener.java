// Stand-in for the old update SDK's listener type (not served). The app only holds an instance in a field;
// no code in the tree calls or overrides a method of it, so it declares none.
package com.umeng.update;

public interface UmengUpdateListener {
}
